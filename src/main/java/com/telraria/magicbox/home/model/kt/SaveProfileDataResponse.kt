/*
 * Gson model of the reply to saving a profile. It holds a code plus the saved names, GUID, and
 * lists of grade, language and subject ids. Every field is nullable because any of them may be
 * missing from the JSON.
 */
package com.telraria.magicbox.home.model.kt

import com.google.gson.annotations.SerializedName
import com.telraria.magicbox.common.model.MasterResponse

class SaveProfileDataResponse : MasterResponse() {

    @SerializedName("code")
    var code: Int? = null
    @SerializedName("data")
    var data: Data? = null

    /**
     * Data is an inner class, so each instance belongs to an enclosing SaveProfileDataResponse.
     */
    inner class Data {

        @SerializedName("firstName")
        var firstName: String? = null
        @SerializedName("lastName")
        var lastName: String? = null
        @SerializedName("userGrade")
        var userGrade: List<Int>? = null
        @SerializedName("userGuid")
        var userGuid: String? = null
        @SerializedName("userLanguage")
        var userLanguage: List<Int>? = null
        @SerializedName("userSubject")
        var userSubject: List<Int>? = null

    }
}
