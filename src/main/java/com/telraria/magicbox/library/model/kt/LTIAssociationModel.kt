/*
 * Holds one LTI association record as exchanged with the server, tying a context and resource link
 * to a tool credential, with grading limits and a date window. Every property is nullable, so a
 * key missing from the JSON stays null rather than becoming 0 or 0.0. toString lists all of them
 * for logging.
 */
package com.telraria.magicbox.library.model.kt

import com.google.gson.annotations.SerializedName
import com.telraria.magicbox.common.model.MasterResponse
import org.apache.commons.lang.builder.ToStringBuilder

class LTIAssociationModel : MasterResponse() {
    @SerializedName("id")
    var id: Int? = null

    @SerializedName("contextId")
    var contextId: String? = null

    @SerializedName("contextType")
    var contextType: String? = null

    @SerializedName("itemUrl")
    var itemUrl: String? = null

    @SerializedName("scoreMaximum")
    var scoreMaximum: Double? = null

    @SerializedName("label")
    var label: String? = null

    @SerializedName("resourceId")
    var resourceId: String? = null

    @SerializedName("resourceLinkId")
    var resourceLinkId: String? = null

    @SerializedName("ltiAdvantageCredentialId")
    var ltiAdvantageCredentialId: Int? = null

    @SerializedName("ltiCredentialId")
    var ltiCredentialId: Int? = null

    @SerializedName("toolVersion")
    var toolVersion: String? = null

    /**
     * Start and end times stay as strings exactly as the JSON gives them, with no date parsing and
     * no check that start comes before end.
     */
    @SerializedName("startDateTime")
    var startDateTime: String? = null

    @SerializedName("endDateTime")
    var endDateTime: String? = null

    @SerializedName("status")
    var status: String? = null

    /**
     * Kept as a raw string, like metadata below; nothing in this class parses it.
     */
    @SerializedName("customParams")
    var customParams: String? = null

    @SerializedName("defaultLaunchContainerId")
    var defaultLaunchContainerId: Int? = null

    @SerializedName("metadata")
    var metadata: String? = null

    @SerializedName("maximumGrade")
    var maximumGrade: Double? = null

    @SerializedName("gradeToPass")
    var gradeToPass: Double? = null

    /**
     * Builds the text with commons-lang ToStringBuilder in its default style, listing fields in
     * the order appended. For example, a model with only id 5 set prints the class name and hash
     * followed by [id=5,contextId=<null>,...], with every other field shown as <null>.
     */
    override fun toString(): String {
        return ToStringBuilder(this)
                .append("id", id)
                .append("contextId", contextId)
                .append("contextType", contextType)
                .append("itemUrl", itemUrl)
                .append("scoreMaximum", scoreMaximum)
                .append("label", label)
                .append("resourceId", resourceId)
                .append("resourceLinkId", resourceLinkId)
                .append("ltiAdvantageCredentialId", ltiAdvantageCredentialId)
                .append("ltiCredentialId", ltiCredentialId)
                .append("toolVersion", toolVersion)
                .append("startDateTime", startDateTime)
                .append("endDateTime", endDateTime)
                .append("status", status)
                .append("customParams", customParams)
                .append("defaultLaunchContainerId", defaultLaunchContainerId)
                .append("metadata", metadata)
                .append("maximumGrade", maximumGrade)
                .append("gradeToPass", gradeToPass)
                .toString()
    }

}
