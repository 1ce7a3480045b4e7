/*
 * Gson model of a reply whose "object" key holds two mutable string lists, naming enabled and
 * disabled elements.
 */
package com.telraria.magicbox.common.pdftron.model

import com.google.gson.annotations.SerializedName
import com.telraria.magicbox.common.model.MasterResponse
import java.util.ArrayList

data class PDFTronConfigurationResponse(
    @SerializedName("object")
    val objectClass: ObjectClass,
) : MasterResponse() {
    data class ObjectClass(
        @SerializedName("enabledElements") val enabledElements:ArrayList<String>,
        @SerializedName("disabledElements") val disabledElements:ArrayList<String>
    )
}
