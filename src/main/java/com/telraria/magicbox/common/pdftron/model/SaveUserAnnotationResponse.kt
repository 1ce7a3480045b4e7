package com.telraria.magicbox.common.pdftron.model

import com.telraria.magicbox.common.model.MasterResponse

/**
 * The answer to a saved annotation; only the MasterResponse fields are read.
 */
class SaveUserAnnotationResponse : MasterResponse()
