/*
 * Holds the properties of one piece of extracted content as mutable fields, each starting as null,
 * zero or false until a caller assigns it; the class itself does no validation or computation.
 */
package com.telraria.magicbox.products.epubExtractor.kt

class ContentInfo {
    var href: String? = null;
    var pageID = 0;
    var contentID: String? = null;
    var type: String? = null;
    var bodyText: String? = null;
    var htmlContent: String? = null;
    var smilFileName: String? = null;
    var smilAudioFileName: String? = null;
    var title: String? = null
    var caption: String? = null
    var dataVisibility: String? = null
    var spineId: String? = null;
    var topMargin: String? = null;
    var leftMargin: String? = null;
    var dataMultiplier = 0;
    var pageHeight = 0.0;
    var pageWidth = 0.0;
    var isSMILPresent = false;
    var baseURL: String? = null;
    var productID: String? = null;
}
