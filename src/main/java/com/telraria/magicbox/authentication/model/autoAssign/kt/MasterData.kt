/*
 * Carries the grade, subject and language lists both as Gson-filled reply data and as a
 * Parcelable. MasterData writes its three lists in a fixed order, and its Parcel constructor reads
 * them into the empty lists that the primary constructor made. GradeList and LanguageList each
 * parcel a nullable id followed by a name, read back in the same mirrored order.
 */
package com.telraria.magicbox.authentication.model.autoAssign.kt

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The grades, subjects and languages the tenant offers.
 */
class MasterData() : Parcelable {
    @SerializedName("gradeList")
    var gradeList: ArrayList<GradeList> = ArrayList()

    @SerializedName("subjectList")
    var subjectList: ArrayList<SubjectList> = ArrayList()

    @SerializedName("languageList")
    var languageList: ArrayList<LanguageList> = ArrayList()

    constructor(parcel: Parcel) : this() {
        // readTypedList fills the existing list in place, so the order grade, subject, language
        // must match writeToParcel exactly; swapping two calls would read one list's entries with
        // another list's creator.
        parcel.readTypedList(gradeList, GradeList.CREATOR)
        parcel.readTypedList(subjectList, SubjectList.CREATOR)
        parcel.readTypedList(languageList, LanguageList.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(gradeList)
        parcel.writeTypedList(subjectList)
        parcel.writeTypedList(languageList)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<MasterData> {
        override fun createFromParcel(parcel: Parcel): MasterData = MasterData(parcel)
        override fun newArray(size: Int): Array<MasterData?> = arrayOfNulls(size)
    }
}

class GradeList() : Parcelable {
    @SerializedName("gradeId")
    var gradeId: Int? = null

    @SerializedName("gradeName")
    var gradeName: String? = null

    constructor(parcel: Parcel) : this() {
        // readValue pairs with writeValue, which stores a type marker, so a null gradeId comes
        // back as null instead of 0.
        gradeId = parcel.readValue(Int::class.java.classLoader) as Int?
        gradeName = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(gradeId)
        parcel.writeString(gradeName)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<GradeList> {
        override fun createFromParcel(parcel: Parcel): GradeList = GradeList(parcel)
        override fun newArray(size: Int): Array<GradeList?> = arrayOfNulls(size)
    }
}

class LanguageList() : Parcelable {
    @SerializedName("languageId")
    var languageId: Int? = null

    @SerializedName("name")
    var name: String? = null

    constructor(parcel: Parcel) : this() {
        // Same null-keeping pairing as gradeId; name is read after it because writeToParcel writes
        // it second.
        languageId = parcel.readValue(Int::class.java.classLoader) as Int?
        name = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(languageId)
        parcel.writeString(name)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<LanguageList> {
        override fun createFromParcel(parcel: Parcel): LanguageList = LanguageList(parcel)
        override fun newArray(size: Int): Array<LanguageList?> = arrayOfNulls(size)
    }
}
