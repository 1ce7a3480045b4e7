/*
 * Reads a school's feature configuration. The payload sits under the JSON key object and holds
 * nullable Boolean feature switches, a nested visibility setting, and a code with a diagnostic
 * message.
 */
package com.telraria.magicbox.library.model.kt

import com.google.gson.annotations.SerializedName
import com.telraria.magicbox.common.model.MasterResponse

class SchoolConfigResponse : MasterResponse() {
    /**
     * Backticks are needed because object is a Kotlin keyword, and the type Object here is the
     * nested class below, not java.lang.Object.
     */
    @SerializedName("object")
    var `object`: Object? = null

    class Object {
        @SerializedName("ltExploration")
        val ltExploration: Boolean? = null

        @SerializedName("ltAssessment")
        val ltAssessment: Boolean? = null

        @SerializedName("ltGlossary")
        val ltGlossary: Boolean? = null

        @SerializedName("ltSelfAssessment")
        val ltSelfAssessment: Boolean? = null

        @SerializedName("ltFlipToShare")
        val ltFlipToShare: Boolean? = null

        @SerializedName("webLinkContainer")
        val webLinkContainer: Boolean? = null

        /**
         * The JSON key imageLibrary feeds the property ltWebLink.
         */
        @SerializedName("imageLibrary")
        val ltWebLink: Boolean? = null

        @SerializedName("ltReport")
        val ltReport: Boolean? = null

        @SerializedName("NucleiVisibility")
        var nucleiVisibility: NucleiVisibility? = null

        @SerializedName("concurrencyEnabled")
        private val concurrencyEnabled: Boolean? = null

        @SerializedName("code")
        var code: Int? = null

        @SerializedName("diagMessage")
        var dialogMessage: String? = null
    }

    class NucleiVisibility {
        /**
         * Read from the JSON key spelled visibilty.
         */
        @SerializedName("visibilty")
        var visibility: Boolean? = null

        @SerializedName("initiateFlag")
        var initiateFlag: Boolean? = null
    }
}
