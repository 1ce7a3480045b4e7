/*
 * Holds the grade, subject and language choices as MasterList entries, so all three lists can
 * travel as one Parcelable. The lists are written and read in the same fixed order.
 */
package com.telraria.magicbox.authentication.model.autoAssign.kt

import android.os.Parcel
import android.os.Parcelable

/**
 * The three lists the auto-assign and profile screens choose from.
 */
class MasterParentList() : Parcelable {
    var gradeParentList: ArrayList<MasterList> = ArrayList()
    var subjectParentList: ArrayList<MasterList> = ArrayList()
    var langaugeParentList: ArrayList<MasterList> = ArrayList()

    constructor(parcel: Parcel) : this() {
        // Entries are read into the lists the primary constructor created; each call must use
        // MasterList.CREATOR and keep the order of writeToParcel.
        parcel.readTypedList(gradeParentList, MasterList.CREATOR)
        parcel.readTypedList(subjectParentList, MasterList.CREATOR)
        parcel.readTypedList(langaugeParentList, MasterList.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(gradeParentList)
        parcel.writeTypedList(subjectParentList)
        parcel.writeTypedList(langaugeParentList)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<MasterParentList> {
        override fun createFromParcel(parcel: Parcel): MasterParentList = MasterParentList(parcel)
        override fun newArray(size: Int): Array<MasterParentList?> = arrayOfNulls(size)
    }
}
