/*
 * Mutable holder for one nucleus record, keeping every field as a nullable string that starts as
 * null.
 */
package com.telraria.magicbox.reader.nuclei.kt

class NucleiBean {
    var userId: String? = null
    var nucleusId: String? = null
    var statusId: String? = null
    var pageRef: String? = null
    var title: String? = null
    /**
     * Stored as raw text and never parsed or checked here.
     */
    var timeToLive: String? = null
    var dateCreated: String? = null
    var userName: String? = null
    var id: String? = null
    var moderated: String? = null
}
