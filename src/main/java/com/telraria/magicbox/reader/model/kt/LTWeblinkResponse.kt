/*
 * Gson model for weblink annotations: the top-level annotations key holds a code and a list of
 * Object entries, each giving integer coordinates, an icon path, ids and a launch URL. Every class
 * builds a debug toString of the form ClassName@identityHash[field=value,...] and prints <null>
 * for unset fields. Object also defines equals and hashCode over the same seven fields, so entries
 * can be compared or used as keys in sets and maps.
 */
package com.telraria.magicbox.reader.model.kt

import com.google.gson.annotations.SerializedName
import com.telraria.magicbox.common.model.MasterResponse

class LTWeblinkResponse : MasterResponse() {
    @SerializedName("annotations")
    var annotations: Annotations? = null

    /**
     * The identity hash follows the @ instead of field values, so two responses with the same
     * content still print differently.
     */
    override fun toString(): String {
        val builder = StringBuilder()
        builder.append(LTWeblinkResponse::class.java.getName()).append('@')
            .append(Integer.toHexString(System.identityHashCode(this))).append('[')
        builder.append("annotations")
        builder.append('=')
        builder.append(if (annotations == null) "<null>" else annotations)
        builder.append(',')
        // The last append is always a comma, so this branch swaps it for the closing bracket, and
        // the output ends in annotations=...].
        if (builder.get(builder.length - 1) == ',') {
            builder.setCharAt(builder.length - 1, ']')
        } else {
            builder.append(']')
        }
        return builder.toString()
    }

    inner class Annotations {
        @SerializedName("code")
        var code: Int? = null

        /**
         * Backticks are needed because object is a Kotlin keyword, and the element type is the
         * inner Object class, not java.lang.Object.
         */
        @SerializedName("object")
        var `object`: List<Object>? = null

        /**
         * For example, code 200 with no object list prints as
         * ...LTWeblinkResponse$Annotations@<hex>[code=200,object=<null>], and a non-null list
         * prints through each element's own toString.
         */
        override fun toString(): String {
            val builder = StringBuilder()
            builder.append(Annotations::class.java.getName()).append('@')
                .append(Integer.toHexString(System.identityHashCode(this))).append('[')
            builder.append("code")
            builder.append('=')
            builder.append(if (code == null) "<null>" else code)
            builder.append(',')
            builder.append("object")
            builder.append('=')
            builder.append(if (`object` == null) "<null>" else `object`)
            builder.append(',')
            if (builder.get(builder.length - 1) == ',') {
                builder.setCharAt(builder.length - 1, ']')
            } else {
                builder.append(']')
            }
            return builder.toString()
        }
    }

    inner class Object {
        @SerializedName("coord_x")
        var cordX: Int? = null

        @SerializedName("coord_y")
        var cordY: Int? = null

        @SerializedName("iconPaths")
        var iconPaths: String? = null

        @SerializedName("annotationId")
        var annotationId: Int? = null

        @SerializedName("launch_url")
        var launchUrl: String? = null

        @SerializedName("object_id")
        var objectId: Int? = null

        @SerializedName("transactionId")
        var transactionId: String? = null

        @SerializedName("contentId")
        var contentId: Int? = null

        /**
         * Fields print in a fixed order that differs from declaration order, and launchUrl is left
         * out.
         */
        override fun toString(): String {
            val builder = StringBuilder()
            builder.append(Object::class.java.getName()).append('@')
                .append(Integer.toHexString(System.identityHashCode(this))).append('[')
            builder.append("annotationId")
            builder.append('=')
            builder.append(if (annotationId == null) "<null>" else annotationId)
            builder.append(',')
            builder.append("contentId")
            builder.append('=')
            builder.append(if (contentId == null) "<null>" else contentId)
            builder.append(',')
            builder.append("coordX")
            builder.append('=')
            builder.append(if (cordX == null) "<null>" else cordX)
            builder.append(',')
            builder.append("coordY")
            builder.append('=')
            builder.append(if (cordY == null) "<null>" else cordY)
            builder.append(',')
            builder.append("objectId")
            builder.append('=')
            builder.append(if (objectId == null) "<null>" else objectId)
            builder.append(',')
            builder.append("transactionId")
            builder.append('=')
            builder.append(if (transactionId == null) "<null>" else transactionId)
            builder.append(',')
            builder.append("iconPaths")
            builder.append('=')
            builder.append(if (iconPaths == null) "<null>" else iconPaths)
            builder.append(',')
            if (builder.get(builder.length - 1) == ',') {
                builder.setCharAt(builder.length - 1, ']')
            } else {
                builder.append(']')
            }
            return builder.toString()
        }

        /**
         * Combines the seven fields with the usual multiply-by-31 scheme and counts null as 0;
         * launchUrl is not included, which matches equals.
         */
        override fun hashCode(): Int {
            var result = 1
            // For example, cordX 2 and cordY 3 give 1*31+2 = 33, then 33*31+3 = 1026; later steps
            // keep multiplying, and Int arithmetic wraps on overflow.
            result = result * 31 + (if (cordX == null) 0 else cordX.hashCode())
            result = result * 31 + (if (cordY == null) 0 else cordY.hashCode())
            result = result * 31 + (if (iconPaths == null) 0 else iconPaths.hashCode())
            result = result * 31 + (if (contentId == null) 0 else contentId.hashCode())
            result = result * 31 + (if (annotationId == null) 0 else annotationId.hashCode())
            result = result * 31 + (if (objectId == null) 0 else objectId.hashCode())
            result = result * 31 + (if (transactionId == null) 0 else transactionId.hashCode())
            return result
        }

        override fun equals(other: kotlin.Any?): Boolean {
            if (other === this) {
                return true
            }
            // Object here names the inner class, so null and instances of any other type are
            // unequal.
            if (other !is Object) {
                return false
            }
            // Kotlin == compares each nullable field by value, so two null fields match, and
            // entries that differ only in launchUrl compare equal.
            return cordX == other.cordX && cordY == other.cordY && iconPaths == other.iconPaths && contentId == other.contentId && annotationId == other.annotationId && objectId == other.objectId && transactionId == other.transactionId
        }
    }
}
