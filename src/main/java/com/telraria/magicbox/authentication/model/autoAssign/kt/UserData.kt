/*
 * Holds three lists of integer ids, for grades, subjects and languages, which Gson fills from JSON
 * and which can be passed between Android components as a Parcelable. The backing lists are
 * private and may be null after Gson parsing. The public getters return a new empty list in that
 * case, so callers get a list even when the key was absent. The parcel order is grades, then
 * subjects, then languages, in both directions.
 */
package com.telraria.magicbox.authentication.model.autoAssign.kt

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class UserData() : Parcelable {

    @SerializedName("userGrade")
    private var userGradeList: ArrayList<Int>? = null

    @SerializedName("userSubjects")
    private var userSubjectsList: ArrayList<Int>? = null

    @SerializedName("userLanguages")
    private var userLanguagesList: ArrayList<Int>? = null

    /**
     * The lists are created empty here because readList adds items to an existing list.
     */
    constructor(parcel: Parcel) : this() {
        userGradeList = arrayListOf()
        userSubjectsList = arrayListOf()
        userLanguagesList = arrayListOf()
        parcel.readList(userGradeList!!, Int::class.java.classLoader)
        parcel.readList(userSubjectsList!!, Int::class.java.classLoader)
        parcel.readList(userLanguagesList!!, Int::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeList(userGradeList)
        parcel.writeList(userSubjectsList)
        parcel.writeList(userLanguagesList)
    }

    val userGrade: ArrayList<Int>
        get() = userGradeList ?: arrayListOf()

    val userSubjects: ArrayList<Int>
        get() = userSubjectsList ?: arrayListOf()

    val userLanguages: ArrayList<Int>
        get() = userLanguagesList ?: arrayListOf()

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserData> {
        override fun createFromParcel(parcel: Parcel): UserData {
            return UserData(parcel)
        }

        override fun newArray(size: Int): Array<UserData?> {
            return arrayOfNulls(size)
        }
    }

}
