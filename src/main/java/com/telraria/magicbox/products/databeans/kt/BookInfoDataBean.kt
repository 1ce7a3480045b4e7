package com.telraria.magicbox.products.databeans.kt

/**
 * One BookInfo row of the native reader database: how an extracted book is rendered.
 */
class BookInfoDataBean {
    var productID: String? = null
    var renderType: String? = null
    var bookTitle: String? = null
    var date: String? = null
    var author: String? = null
    var language: String? = null
    var orientation: String? = null
    var viewType: String? = null
    var fontStyle: String? = null
    var fontSize: String? = null
    var pageViewType: String? = null
    var contentImageType: String? = null
    var smilHighlight: String? = null
    var pageBgColor: String? = null
    var pageTextColor: String? = null
}
