/*
 * Holds one search hit as six nullable, settable string fields that all start as null, with no
 * behavior.
 */
package com.telraria.magicbox.products.databeans.kt

/**
 * Search Result Data Bean
 */

class SearchDATFileDataBean {
    var spineIndex: String? = null
    var pageRef: String? = null
    var bodyText: String? = null
    var bookMarkId: String? = null
    var spineRef: String? = null
    var tag: String? = null
}
