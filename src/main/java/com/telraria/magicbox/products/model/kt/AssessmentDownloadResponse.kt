/*
 * Response model that extends MasterResponse and maps the JSON key "object" to an InnerObjects
 * payload, which is null when absent.
 */
package com.telraria.magicbox.products.model.kt

import com.google.gson.annotations.SerializedName
import com.telraria.magicbox.common.model.MasterResponse

class AssessmentDownloadResponse : MasterResponse() {


    /**
     * object : {"playerPath":"","diagMessage":"","code":0,"playerVersion":0}
     */

    @SerializedName("object")
    var innerObjects: InnerObjects? = null

}
