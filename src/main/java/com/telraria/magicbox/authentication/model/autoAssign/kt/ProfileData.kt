/*
 * Gson fills this from the profile reply, and as a Parcelable it carries the same eight
 * properties: three names, three nullable required flags, then the nested masterData and userData.
 * writeToParcel and the Parcel constructor must list them in the same order, because a Parcel
 * holds no field names.
 */
package com.telraria.magicbox.authentication.model.autoAssign.kt

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The user's profile: names, which choices are required, what may be chosen and what is chosen.
 */
class ProfileData() : Parcelable {
    @SerializedName("userName")
    var userName: String? = null

    @SerializedName("firstName")
    var firstName: String? = null

    @SerializedName("lastName")
    var lastName: String? = null

    @SerializedName("gradeRequired")
    var gradeRequired: Boolean? = null

    @SerializedName("subjectRequired")
    var subjectRequired: Boolean? = null

    @SerializedName("languageRequired")
    var languageRequired: Boolean? = null

    @SerializedName("masterData")
    var masterData: MasterData? = null

    @SerializedName("userData")
    var userData: UserData? = null

    constructor(parcel: Parcel) : this() {
        // readString returns null for a name that was written as null.
        userName = parcel.readString()
        firstName = parcel.readString()
        lastName = parcel.readString()
        // The required flags go through readValue and writeValue, so a missing flag stays null
        // rather than turning into false.
        gradeRequired = parcel.readValue(Boolean::class.java.classLoader) as Boolean?
        subjectRequired = parcel.readValue(Boolean::class.java.classLoader) as Boolean?
        languageRequired = parcel.readValue(Boolean::class.java.classLoader) as Boolean?
        masterData = parcel.readParcelable(MasterData::class.java.classLoader)
        userData = parcel.readParcelable(UserData::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(userName)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeValue(gradeRequired)
        parcel.writeValue(subjectRequired)
        parcel.writeValue(languageRequired)
        // masterData uses MasterData's own parcel layout, and either nested object may be null, in
        // which case readParcelable returns null.
        parcel.writeParcelable(masterData, flags)
        parcel.writeParcelable(userData, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ProfileData> {
        override fun createFromParcel(parcel: Parcel): ProfileData = ProfileData(parcel)
        override fun newArray(size: Int): Array<ProfileData?> = arrayOfNulls(size)
    }
}
