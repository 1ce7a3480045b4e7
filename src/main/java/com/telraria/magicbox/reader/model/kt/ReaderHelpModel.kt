/*
 * Plain holder for one help entry: image path, title and description.
 */
package com.telraria.magicbox.reader.model.kt

class ReaderHelpModel {
    var imagePath: String? = null
    var helpTitle: String? = null
    var helpDescription: String? = null
}
