package com.telraria.magicbox.reader.model.kt

/**
 * Request of task 23 (GetAnnotationsService): the annotations of one content id.
 */
class GetAnnotationsRequest {
    var contentId: String? = null
}
