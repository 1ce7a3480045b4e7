package com.telraria.magicbox.library.sort.kt

/**
 * One teacher resource of a product page, as listed in the reader's resources panel.
 */
class TeacherResourcesData {
    var title: String? = null
    var hrefPath: String? = null
    var contentId: String? = null
    var spineId: String? = null
    var mimeType: String? = null
}
