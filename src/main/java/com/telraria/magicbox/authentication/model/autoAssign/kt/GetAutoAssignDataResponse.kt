/*
 * Gson fills this from the auto-assign lookup reply, and the Parcelable side lets the same object
 * be put into an Intent or Bundle. Only code and masterData go into the parcel, code first, and
 * the Parcel constructor reads them back in that order.
 */
package com.telraria.magicbox.authentication.model.autoAssign.kt

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.telraria.magicbox.common.model.MasterResponse

/**
 * Reply of the auto-assign lookup (task 69): what the user may choose from.
 */
class GetAutoAssignDataResponse() : MasterResponse(), Parcelable {
    @SerializedName("code")
    var code: Int = 0

    @SerializedName("masterData")
    var masterData: MasterData? = null

    constructor(parcel: Parcel) : this() {
        code = parcel.readInt()
        // A null masterData survives the trip: writeParcelable records null and readParcelable
        // then returns null.
        masterData = parcel.readParcelable(MasterData::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(code)
        parcel.writeParcelable(masterData, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<GetAutoAssignDataResponse> {
        override fun createFromParcel(parcel: Parcel): GetAutoAssignDataResponse = GetAutoAssignDataResponse(parcel)
        override fun newArray(size: Int): Array<GetAutoAssignDataResponse?> = arrayOfNulls(size)
    }
}
