package com.telraria.magicbox.products.databeans.kt

/**
 * One page or teacher audio recording of a book: its local file, its server copy and its sync
 * state.
 */
class ContentAudioPageDataBean {
    var actionType: String? = null
    var fileChecksum: String? = null
    var fileDownloadPath: String? = null
    var fileLocalPath: String? = null
    var isDirty: String? = null
    var objectID: String? = null
    var pageTitle: String? = null
    var productID: String? = null
    var resourceType: String? = null
    var transactionID: String? = null
    var userID: String? = null
    var hotspotId: String? = null
    var status: String? = null
    var isSubmitted: String? = null
}
