package com.telraria.magicbox.library.model.kt

import com.telraria.magicbox.common.model.MasterResponse

/**
 * Reply of the book download status report; only its error fields are read.
 */
class BookDownloadStatusResponse : MasterResponse()
