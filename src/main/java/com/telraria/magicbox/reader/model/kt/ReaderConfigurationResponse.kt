/*
 * Gson model whose object key maps to a code, a diagMessage text and configReaderJson, a reader
 * configuration left as an unparsed JSON string for callers.
 */
package com.telraria.magicbox.reader.model.kt

import com.google.gson.annotations.SerializedName
import com.telraria.magicbox.common.model.MasterResponse

class ReaderConfigurationResponse : MasterResponse() {
    inner class InnerObjects {
        @SerializedName("code")
        var code = 0

        @SerializedName("diagMessage")
        var message: String? = null

        @SerializedName("configReaderJson")
        var configReaderJson: String? = null
    }

    @SerializedName("object")
    var innerObjects: InnerObjects? = null
}
