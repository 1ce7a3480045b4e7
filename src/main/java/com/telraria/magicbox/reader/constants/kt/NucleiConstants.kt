/*
 * Holds relative asset paths for the reader's scripts and stylesheets, each paired with a _MAIN
 * variant.
 */
package com.telraria.magicbox.reader.constants.kt

class NucleiConstants {

    companion object {

        /**
         * Plain names point under nucleiclient/, while each _MAIN twin points to the matching file
         * under native/.
         */
        const val nucleiJS = "nucleiclient/scripts/nuclei.js"
        const val nucleiJS_MAIN = "native/scripts/native.js"

        const val nucleiLibJS = "nucleiclient/scripts/nuclei-lib.js"
        const val nucleiLibJS_MAIN = "native/scripts/native-vendor.js"

        const val nucleiCSS = "nucleiclient/styles/nuclei.css"
        const val nucleiCSS_MAIN = "native/styles/native.css"

        const val nucleiLibCSS = "nucleiclient/styles/nuclei-lib.css"
        const val nucleiLibCSS_MAIN = "native/styles/native-vendor.css"

    }
}
