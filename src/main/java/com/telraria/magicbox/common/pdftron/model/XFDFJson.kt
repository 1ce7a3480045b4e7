/*
 * Gson-mapped wrapper for a JSON list of annotation entries, each carrying an operation, ids,
 * author and XFDF text.
 */
package com.telraria.magicbox.common.pdftron.model

import com.google.gson.annotations.SerializedName

data class XFDFJson(@SerializedName("annots") val annots: List<Annots>) {

    /**
     * Only xfdf is non-null, and the JSON key op maps to the property opration.
     */
    data class Annots(@SerializedName("op") val opration: String?,
                      @SerializedName("id") val id: String?,
                      @SerializedName("parent_id") val parent_id: String?,
                      @SerializedName("author") val author: String?,
                      @SerializedName("xfdf") val xfdf: String)
}
