package com.telraria.magicbox.library.model.kt

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Model of Analyse Annotation Web Service Request
 */
class AnalyseAnnotationRequest : Serializable {
    /**
     * Gson leaves this key out when the value is null, because nulls are skipped by default.
     */
    @SerializedName("bookID")
    var bookID: String? = null
}
