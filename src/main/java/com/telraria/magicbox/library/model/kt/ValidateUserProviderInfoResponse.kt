/*
 * Maps a server reply about user provider info with Gson. It extends MasterResponse and adds a
 * nested ExternalToolValueServiceRes block, whose seven @Expose fields are bound to JSON keys
 * through @SerializedName. The outer toString and hashCode look only at that nested block. The
 * nested class defines equals and hashCode over all seven of its own fields.
 */
package com.telraria.magicbox.library.model.kt

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.telraria.magicbox.common.model.MasterResponse

import org.apache.commons.lang.builder.EqualsBuilder
import org.apache.commons.lang.builder.HashCodeBuilder
import org.apache.commons.lang.builder.ToStringBuilder

public class ValidateUserProviderInfoResponse: MasterResponse() {
    public var bookID: String? = null
    public var indexHash: String? = null
    public var isKeaCourse: Boolean = false
    public var movingDirection: String? = null

    /**
     * Describes the response through the nested block alone, so bookID, indexHash, isKeaCourse and
     * movingDirection never appear in the output.
     */
    override fun toString(): String {
        return ToStringBuilder(this).append("externalToolValueServiceRes", this.externalToolValueServiceRes).toString()
    }

    /**
     * Hashes only the nested block, so two responses that differ only in the four plain fields get
     * the same hash; the result comes from ExternalToolValueServiceRes.hashCode.
     */
    override fun hashCode(): Int {
        return HashCodeBuilder().append(this.externalToolValueServiceRes).toHashCode()
    }


    @Expose
    @SerializedName("externalToolValueServiceRes")
    public var externalToolValueServiceRes: ExternalToolValueServiceRes? = null

    public class ExternalToolValueServiceRes {
        @Expose
        @SerializedName("code")
        public var code: Int? = null

        /**
         * The JSON key is diagMessage while the Kotlin property is dialogMessage; the property can
         * be renamed freely as long as the annotation keeps the key.
         */
        @Expose
        @SerializedName("diagMessage")
        public var dialogMessage: String? = null

        @Expose
        @SerializedName("iTotalDisplayRecords")
        public var iTotalDisplayRecords: Int? = null

        @Expose
        @SerializedName("iTotalRecords")
        public var iTotalRecords: Int? = null

        @Expose
        @SerializedName("infoAvailable")
        public var infoAvailable: Boolean? = null

        @Expose
        @SerializedName("sEcho")
        public var sEcho: Int? = null

        @Expose
        @SerializedName("toolAvailable")
        public var toolAvailable: Boolean? = null

        override fun toString(): String {
            return ToStringBuilder(this).append("code", this.code).append("diagMessage", this.dialogMessage).
                    append("infoAvailable", this.infoAvailable).append("toolAvailable", this.toolAvailable).
                    append("iTotalDisplayRecords", this.iTotalDisplayRecords).append("iTotalRecords", this.iTotalRecords).
                    append("sEcho", this.sEcho).toString()
        }

        /**
         * Uses the same seven fields as equals, so equal objects always hash alike; a field added
         * to one of the two methods must be added to the other to keep that rule.
         */
        override fun hashCode(): Int {
            return HashCodeBuilder().append(this.iTotalRecords).append(this.code).append(this.dialogMessage).
                    append(this.infoAvailable).append(this.iTotalDisplayRecords).append(this.sEcho).
                    append(this.toolAvailable).toHashCode()
        }

        /**
         * Identity returns true first, and any object that is not an ExternalToolValueServiceRes,
         * null included, is unequal. Otherwise all seven nullable fields are compared pair by
         * pair, and two nulls count as equal.
         */
        override fun equals(other: Any?): Boolean {
            if (other === this) {
                return true
            } else {
                if (other !is ExternalToolValueServiceRes) {
                    return false
                } else {
                    val res = other as ExternalToolValueServiceRes
                    return EqualsBuilder().append(this.iTotalRecords, res.iTotalRecords).append(this.code, res.code).
                            append(this.dialogMessage, res.dialogMessage).append(this.infoAvailable, res.infoAvailable).
                            append(this.iTotalDisplayRecords, res.iTotalDisplayRecords).append(this.sEcho, res.sEcho).
                            append(this.toolAvailable, res.toolAvailable).isEquals
                }
            }
        }
    }
}
