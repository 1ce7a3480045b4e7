/*
 * Maps a collaboration release reply whose "module" array is read into a list of InnerObjects,
 * each holding a name, path, version and structure string.
 */
package com.telraria.magicbox.library.model.kt

import com.google.gson.annotations.SerializedName
import com.telraria.magicbox.common.model.MasterResponse
import java.util.ArrayList

/**
 * Model of Collaboration Release Web Service Response
 */
class CollaborationReleaseResponse : MasterResponse() {
    @SerializedName("module")
    private var module: ArrayList<InnerObjects> = ArrayList()

    /**
     * The list is private, so callers reach it only through this getter and setModule; without a
     * "module" key it stays the empty list it was created with.
     */
    fun getModule(): ArrayList<InnerObjects> {
        return module
    }

    fun setModule(module: ArrayList<InnerObjects>) {
        this.module = module
    }

    class InnerObjects : MasterResponse() {
        @SerializedName("name")
        var name: String? = null

        @SerializedName("path")
        var path: String? = null

        @SerializedName("version")
        var version: String? = null

        @SerializedName("structure")
        var structure: String? = null
    }
}
