/*
 * Gson response model that keeps the annotations key as a raw JsonObject instead of typed classes.
 */
package com.telraria.magicbox.reader.model.kt

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.telraria.magicbox.common.model.MasterResponse

class GetAnnotationsResponse : MasterResponse() {
    @SerializedName("annotations")
    var annotations: JsonObject? = null
}
