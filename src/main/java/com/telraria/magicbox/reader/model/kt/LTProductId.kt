package com.telraria.magicbox.reader.model.kt

import com.google.gson.annotations.SerializedName

/**
 * One downloaded product in ValidateLTHotspotDataRequest, with the time its LT data last changed.
 */
class LTProductId {
    @SerializedName("id")
    var id: String? = null

    @SerializedName("assessmentModifiedDate")
    var assessmentModifiedDate: String? = null
}
