/*
 * Wraps the profile data from a server reply so it can be passed between Android components as a
 * Parcelable. Only data goes into the parcel. Fields inherited from MasterResponse are neither
 * written nor read, so they are not carried through a parcel round trip.
 */
package com.telraria.magicbox.home.model.kt

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.telraria.magicbox.authentication.model.autoAssign.kt.ProfileData
import com.telraria.magicbox.common.model.MasterResponse

class GetProfileDataResponse(): MasterResponse(),
    Parcelable {
    @SerializedName("data")
    var data: ProfileData? = ProfileData()
        /**
         * The private setter limits writes to this class, such as the Parcel constructor, or to
         * reflective parsers like Gson.
         */
        private set


    /**
     * Reads back the single value that writeToParcel writes, so the two must stay in the same
     * order if fields are added.
     */
    constructor(parcel: Parcel) : this() {
        data = parcel.readParcelable(ProfileData::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(data, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GetProfileDataResponse> {
        override fun createFromParcel(parcel: Parcel): GetProfileDataResponse {
            return GetProfileDataResponse(parcel)
        }

        override fun newArray(size: Int): Array<GetProfileDataResponse?> {
            return arrayOfNulls(size)
        }
    }
}
