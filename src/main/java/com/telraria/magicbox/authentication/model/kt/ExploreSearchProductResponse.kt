/*
 * Describes the JSON body of a product search result so that Gson can fill it by reflection. Each
 * property's SerializedName string is the key Gson matches, whatever the Kotlin name is. The top
 * level holds a status object under "response", a count, and the item list under "data". Each item
 * is an InnerObjects record whose filterList holds FilterList entries. These classes declare no
 * methods, so no call order applies and they are only read after parsing. Keys missing from the
 * JSON leave the declared defaults: nullable fields stay null, and the Long and Double fields stay
 * zero.
 */
package com.telraria.magicbox.authentication.model.kt

import com.google.gson.annotations.SerializedName
import com.telraria.magicbox.common.model.MasterResponse

/**
 * Extends MasterResponse, so it also carries whatever members that base class defines besides the
 * three below.
 */
class ExploreSearchProductResponse : MasterResponse() {


    /**
     * Holds the status block parsed into Response; it stays null when the body has no "response"
     * key.
     */
    @SerializedName("response")
    var response: Response? = null


    /**
     * Nullable, so a missing count can be told apart from a real count of 0.
     */
    @SerializedName("totalCount")
    var totalCount: Int? = null

    /**
     * The JSON key is "data" while the property is productDetail. It starts as an empty list, so
     * an absent "data" key yields zero items rather than null.
     */
    @SerializedName("data")
    var productDetail: List<InnerObjects> = ArrayList()


    /**
     * One entry of an item's filterList, holding a name, a range string and an ordering number.
     * Like Response, it extends MasterResponse.
     */
    class FilterList : MasterResponse() {

        @SerializedName("name")
        var name: String? = null

        @SerializedName("range")
        var range: String? = null

        // Nullable Int. An entry without "displayOrder" stays null, so any sort on it must handle
        // null.
        @SerializedName("displayOrder")
        var displayOrder: Int? = null
    }

    /**
     * One search result item. Unlike FilterList and Response it extends nothing, so it has only
     * the fields declared here.
     */
    class InnerObjects {


        @SerializedName("tenantId")
        var tenantId: Int? = null

        @SerializedName("ageFrom")
        var ageFrom: Int? = null

        @SerializedName("ageTo")
        var ageTo: Int? = null

        @SerializedName("assigned")
        var assigned: Boolean? = null

        @SerializedName("author")
        var author: String? = null

        @SerializedName("bookType")
        var bookType: String? = null

        @SerializedName("bookTypeId")
        var bookTypeId: Int? = null

        @SerializedName("cartImage")
        var cartImage: String? = null

        @SerializedName("contentAesKey")
        var contentAesKey: String? = null

        @SerializedName("contentGroup")
        var contentGroup: Int? = null

        @SerializedName("contentGroupName")
        var contentGroupName: String? = null

        @SerializedName("contentModifiedDate")
        var contentModifiedDate: String? = null

        @SerializedName("contentVersion")
        var contentVersion: String? = null

        @SerializedName("coverHeight")
        var coverHeight: Int? = null

        @SerializedName("coverImage")
        var coverImage: String? = null

        @SerializedName("coverWidth")
        var coverWidth: Int? = null

        @SerializedName("createdBy")
        var createdBy: String? = null

        /**
         * A non-null Long defaulting to 0. A missing "createdDate" and a sent value of 0 therefore
         * look the same after parsing.
         */
        @SerializedName("createdDate")
        var createdDate: Long = 0

        @SerializedName("currencySymbol")
        var currencySymbol: String? = null

        @SerializedName("productCode")
        var productCode: String? = null

        @SerializedName("productId")
        var productId: Int? = null

        @SerializedName("productType")
        var productType: String? = null

        @SerializedName("productTypeId")
        var productTypeId: Int? = null

        @SerializedName("demoImgHgt")
        var demoImgHgt: Int? = null

        @SerializedName("demoImgWdt")
        var demoImgWdt: Int? = null

        @SerializedName("demoLink")
        var demoLink: String? = null

        @SerializedName("description")
        var description: String? = null

        @SerializedName("downloadPath")
        var downloadPath: String? = null

        @SerializedName("dra")
        var dra: Int? = null

        @SerializedName("draLevelDisplayName")
        var draLevelDisplayName: String? = null

        @SerializedName("earlyInterventionLevel")
        var earlyInterventionLevel: String? = null

        @SerializedName("earlyInterventionLevelTitle")
        var earlyInterventionLevelTitle: String? = null

        @SerializedName("renderMetadata")
        var renderMetadata: String? = null

        @SerializedName("enabled")
        var enabled: Boolean? = null

        @SerializedName("favoriteModifiedTime")
        var favoriteModifiedTime: String? = null

        @SerializedName("favourite")
        var favourite: Boolean? = null

        @SerializedName("gradeFrom")
        var gradeFrom: Int? = null

        @SerializedName("gradeFromName")
        var gradeFromName: String? = null

        @SerializedName("gradeTo")
        var gradeTo: Int? = null

        @SerializedName("gradeToName")
        var gradeToName: String? = null

        @SerializedName("guidedReadingLevel")
        var guidedReadingLevel: String? = null

        @SerializedName("guidedReadingLevelTitle")
        var guidedReadingLevelTitle: String? = null

        @SerializedName("isAvlToTeachers")
        var isAvlToTeachers: Boolean? = null

        @SerializedName("readContent")
        var readContent: Boolean? = null

        @SerializedName("isbn13")
        var isbn13: String? = null

        @SerializedName("languageId")
        var languageId: Int? = null

        @SerializedName("languageTitle")
        var languageTitle: String? = null

        @SerializedName("launchToolId")
        var launchToolId: Int? = null

        @SerializedName("launchToolType")
        var launchToolType: String? = null

        @SerializedName("launcherType")
        var launcherType: String? = null

        @SerializedName("modifiedBy")
        var modifiedBy: String? = null

        /**
         * Same rule as createdDate: absent means 0, not null.
         */
        @SerializedName("modifiedDate")
        var modifiedDate: Long = 0

        @SerializedName("orientation")
        var orientation: String? = null

        @SerializedName("publisher")
        var publisher: Int? = null

        @SerializedName("publisherTitle")
        var publisherTitle: String? = null

        @SerializedName("readerThemeId")
        var readerThemeId: Int? = null

        @SerializedName("readerThemeIdV2")
        var readerThemeIdV2: Int? = null

        @SerializedName("readerThemeV2Version")
        var readerThemeV2Version: Int? = null

        @SerializedName("readerThemeVersion")
        var readerThemeVersion: Int? = null

        @SerializedName("readingLevel")
        var readingLevel: String? = null

        @SerializedName("readingLevelColor")
        var readingLevelColor: String? = null

        /**
         * Typed Any?, so Gson stores whatever JSON kind arrives. A string stays a String, a number
         * becomes a Double (1600 is read as 1600.0), and an object becomes a map. Readers must
         * check the type before using it.
         */
        @SerializedName("releaseDate")
        var releaseDate: Any? = null

        @SerializedName("releaseTime")
        var releaseTime: Int? = null


        @SerializedName("source")
        var source: String? = null

        @SerializedName("subject")
        var subject: String? = null

        @SerializedName("subject2")
        var subject2: String? = null

        @SerializedName("tcmReadingLevel")
        var tcmReadingLevel: String? = null

        @SerializedName("theme")
        var theme: Int? = null

        @SerializedName("themeDisplayName")
        var themeDisplayName: String? = null

        @SerializedName("title")
        var title: String? = null

        /**
         * The annotation's "thumnailImage" is the key actually matched. Changing that string to
         * match the property name would stop the value from being filled.
         */
        @SerializedName("thumnailImage")
        var thumbnailImage: String? = null

        @SerializedName("thumbnailImgHgt")
        var thumbnailImgHgt: Int? = null

        @SerializedName("thumbnailImgWdt")
        var thumbnailImgWdt: Int? = null

        @SerializedName("thumbnailVersion")
        var thumbnailVersion: Int? = null

        @SerializedName("version")
        var version: String? = null

        /**
         * Null when the key is absent, not empty, so callers should guard before iterating.
         */
        @SerializedName("listTagName")
        var listTagName: ArrayList<String>? = null

        /**
         * Elements are parsed as the nested FilterList type. Like listTagName, this is null rather
         * than empty when the key is missing.
         */
        @SerializedName("filterList")
        var filterList: ArrayList<FilterList>? = null

        @SerializedName("isAvlFreeOnContentStore")
        var isAvlFreeOnContentStore: Boolean? = null

        @SerializedName("forceUpdate")
        var forceUpdate: Boolean? = null

        @SerializedName("totalContent")
        var totalContent: Int? = null

        /**
         * Another non-null Long left at 0 when the key is absent.
         */
        @SerializedName("lastContentModifiedDate")
        var lastContentModifiedDate: Long = 0

        @SerializedName("free")
        var free: Boolean? = null

        @SerializedName("genreNames")
        var genreNames: ArrayList<String>? = null

        /**
         * A non-null Double defaulting to 0.0. An item with no "price" key reads as priced 0.0,
         * and that is indistinguishable from a sent zero.
         */
        @SerializedName("price")
        var price: Double = 0.0

    }



    /**
     * The status block found under the top-level "response" key, holding a numeric code and a
     * message.
     */
    class Response : MasterResponse() {

        @SerializedName("responseCode")
        var responseCode: Int? = null

        @SerializedName("message")
        var message: String? = null

        /**
         * This field and the two below are Any?. Their runtime type follows the JSON, for example
         * String for a string value and Double for a number, and each is null when absent.
         */
        @SerializedName("detailexists")
        var detailexists: Any? = null

        @SerializedName("providerusername")
        var providerusername: Any? = null

        @SerializedName("provideruserpassword")
        var provideruserpassword: Any? = null

    }
}
