/*
 * Holds one subject record that Gson fills from JSON through the SerializedName keys, and can be
 * passed between Android components as a Parcelable. The parcel constructor must read the fields
 * in the same order that writeToParcel writes them: a presence byte and an int for subjectId, then
 * tenant, then subjectName.
 */
package com.telraria.magicbox.authentication.model.autoAssign.kt

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class SubjectList() : Parcelable {
    @SerializedName("subjectId")
    var subjectId: Int? = null

    @SerializedName("tenant")
    var tenant: String? = null

    @SerializedName("subjectName")
    var subjectName: String? = null

    constructor(parcel: Parcel) : this() {
        // A zero marker byte means subjectId was null, and in that case no int follows.
        subjectId = if (parcel.readByte().toInt() == 0) null else parcel.readInt()
        tenant = parcel.readString()
        subjectName = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (subjectId == null) {
            parcel.writeByte(0)
        } else {
            parcel.writeByte(1)
            parcel.writeInt(subjectId!!)
        }
        parcel.writeString(tenant)
        parcel.writeString(subjectName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SubjectList> {
        override fun createFromParcel(parcel: Parcel): SubjectList {
            return SubjectList(parcel)
        }

        override fun newArray(size: Int): Array<SubjectList?> {
            return arrayOfNulls(size)
        }
    }

}
