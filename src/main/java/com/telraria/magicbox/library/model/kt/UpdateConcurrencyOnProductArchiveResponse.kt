package com.telraria.magicbox.library.model.kt

import com.telraria.magicbox.common.model.MasterResponse

/**
 * Reply of the concurrency release sent when a product is archived; only its error fields are
 * read.
 */
class UpdateConcurrencyOnProductArchiveResponse : MasterResponse()
