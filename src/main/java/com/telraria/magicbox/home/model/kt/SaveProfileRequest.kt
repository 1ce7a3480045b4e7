/*
 * Request body for saving a profile. It uses the same JSON keys as the saved data returned in
 * SaveProfileDataResponse, with grade, language and subject sent as lists of integer ids.
 */
package com.telraria.magicbox.home.model.kt

import com.google.gson.annotations.SerializedName

class SaveProfileRequest {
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
