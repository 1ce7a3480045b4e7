/*
 * Gson sends the chosen ids as three integer arrays; for example, grades 3 and 7 become
 * "userGrade":[3,7]. The Parcelable side carries the same three lists in a fixed order.
 */
package com.telraria.magicbox.authentication.model.autoAssign.kt

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The grades, subjects and languages the user chose, saved by task 70.
 */
class PostAutoAssignDataRequest() : Parcelable {
    @SerializedName("userGrade")
    var userGrade: ArrayList<Int> = ArrayList()

    @SerializedName("userSubjects")
    var userSubjects: ArrayList<Int> = ArrayList()

    @SerializedName("userLanguages")
    var userLanguages: ArrayList<Int> = ArrayList()

    constructor(parcel: Parcel) : this() {
        // writeList stores each Integer through writeValue, so readList with a class loader
        // restores Integer entries into the preset empty lists, in the order written.
        parcel.readList(userGrade, Int::class.java.classLoader)
        parcel.readList(userSubjects, Int::class.java.classLoader)
        parcel.readList(userLanguages, Int::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeList(userGrade)
        parcel.writeList(userSubjects)
        parcel.writeList(userLanguages)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PostAutoAssignDataRequest> {
        override fun createFromParcel(parcel: Parcel): PostAutoAssignDataRequest = PostAutoAssignDataRequest(parcel)
        override fun newArray(size: Int): Array<PostAutoAssignDataRequest?> = arrayOfNulls(size)
    }
}
