/*
 * Gson model for the "object" payload of a download response. It carries a player path and
 * version, a diagnostic message with its numeric code, and an optional list of page recordings.
 * Fields missing from the JSON keep their declared defaults.
 */
package com.telraria.magicbox.products.model.kt

import com.google.gson.annotations.SerializedName
import com.telraria.magicbox.common.model.MasterResponse
import com.telraria.magicbox.products.databeans.kt.ContentAudioPageDataBean

class InnerObjects : MasterResponse() {
    /**
     * playerPath :
     * diagMessage :
     * code : 0
     * playerVersion : 0
     */

    @SerializedName("playerPath")
    var playerPath: String? = null

    @SerializedName("diagMessage")
    var diagMessage: String? = null

    @SerializedName("code")
    var code = 0

    @SerializedName("playerVersion")
    var playerVersion = 0

    /** The reader's page recordings (get-page-audio), each with its download address. */
    @SerializedName("audioList")
    var audioList: ArrayList<ContentAudioPageDataBean>? = null

}
