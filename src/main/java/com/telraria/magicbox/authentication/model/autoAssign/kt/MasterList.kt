/*
 * A plain Parcelable for one choosable entry; it has no Gson names and is written as id, name,
 * then the selection flag, which the Parcel constructor reads in the same order.
 */
package com.telraria.magicbox.authentication.model.autoAssign.kt

import android.os.Parcel
import android.os.Parcelable

/**
 * One grade, subject or language offered for selection, and whether the user selected it.
 */
class MasterList() : Parcelable {
    var id: Int = 0
    var name: String? = null
    var isSelected: Boolean = false

    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        name = parcel.readString()
        // The flag travels as one byte: 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        isSelected = parcel.readByte().toInt() != 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeByte(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<MasterList> {
        override fun createFromParcel(parcel: Parcel): MasterList = MasterList(parcel)
        override fun newArray(size: Int): Array<MasterList?> = arrayOfNulls(size)
    }
}
