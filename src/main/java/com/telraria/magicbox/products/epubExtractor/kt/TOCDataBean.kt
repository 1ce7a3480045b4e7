package com.telraria.magicbox.products.epubExtractor.kt

/**
 * One table-of-contents entry of an extracted book, with up to two parent titles.
 */
class TOCDataBean {
    var productID: String? = null
    var href: String? = null
    var title: String? = null
    var parent1: String? = null
    var parent2: String? = null
    var contentID: String? = null
}
