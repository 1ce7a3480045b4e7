package com.telraria.magicbox.library.model.kt

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Model of Analyse Book Completion Web Service Request
 */
class AnalyseBookCompletionRequest : Serializable {
    /**
     * Gson omits this key when the value is null.
     */
    @SerializedName("bookID")
    var bookID: String? = null
}
