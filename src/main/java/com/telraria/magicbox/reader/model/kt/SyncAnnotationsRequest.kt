package com.telraria.magicbox.reader.model.kt

/**
 * Content id of the annotations that ReaderWorkerTimer posts to URL_SYNC_ANNOTATIONS.
 */
class SyncAnnotationsRequest {
    var contentId: String? = null
}
