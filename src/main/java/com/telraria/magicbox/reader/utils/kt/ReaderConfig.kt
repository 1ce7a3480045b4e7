/*
 * Converts org.json data into plain Kotlin collections. setValues copies each top-level key of an
 * object into the string map readerValues. The companion functions walk a JSONObject or JSONArray
 * depth-first, turning nested objects into HashMaps and nested arrays into Lists. toMap and toList
 * call each other at each nesting level, so the result nests exactly as the JSON does; any other
 * value is stored as org.json returns it. readerValues is lateinit and is set only by setValues,
 * so reading it before that call throws.
 */
package com.telraria.magicbox.reader.utils.kt

import android.app.Activity

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ReaderConfig(val mActivity: Activity) {

    lateinit var readerValues: HashMap<String, String>
    var json: JSONObject? = null
    public var isAssessmentEnabled = false

    /**
     * Each call replaces readerValues with a new map, so keys from an earlier call are dropped.
     * Values are read as strings through getString. If reading any value throws, the loop stops
     * and the exception is printed. readerValues then keeps only the keys copied before the
     * failure.
     */
    public fun setValues(json: JSONObject) {
        readerValues = HashMap()
        json.keys().let {
            try {
                while (it.hasNext()) {
                    val key = it.next()
                    val value = json.getString(key)

                    readerValues?.put(key, value)
                    readerValues.put(key, value)

                    recursiveMethod()
                }
                println("readerValues" + readerValues)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun recursiveMethod() {
        try {
            val jsonArray = JSONArray()

            val length = jsonArray.length()
            if (length > 0) {
                var i = 0
                while (true) {
                    val sLabel = jsonArray.getJSONObject(i).keys()
                    val s = sLabel.next()
                    val t = sLabel.next()
                    readerValues.put(s, t)
                    recursiveMethod()
                    if (i + 1 < length) {
                        i++
                    } else break
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {

        @JvmStatic
        @Throws(JSONException::class)
        fun jsonToMap(json: JSONObject): HashMap<String, Any> {
            var map = HashMap<String, Any>()

            // json is non-null by type, so this compares against the JSONObject.NULL sentinel.
            // When they match, the empty map is returned.
            if (json != JSONObject.NULL) {
                map = toMap(json)
            }
            return map
        }

        @Throws(JSONException::class)
        fun toMap(jsonobj: JSONObject?): HashMap<String, Any> {
            val map = HashMap<String, Any>()

            if (jsonobj != null) {
                val keysItr = jsonobj.keys()
                while (keysItr.hasNext()) {
                    val key = keysItr.next()
                    var value = jsonobj.get(key)

                    if (value is JSONArray) {
                        value = ReaderConfig.toList(value)
                    } else if (value is JSONObject) {
                        value = ReaderConfig.toMap(value)
                    }
                    map.put(key, value)
                }

            }
            return map

        }

        @Throws(JSONException::class)
        fun toList(array: JSONArray): List<Any> {
            val list = ArrayList<Any>()
            val length = array.length()
            if (length > 0)
                for (i in 0..length - 1) {
                    var value = array.get(i)
                    if (value is JSONArray) {
                        value = ReaderConfig.toList(value)
                    } else if (value is JSONObject) {
                        value = ReaderConfig.toMap(value)
                    }
                    list.add(value)
                }
            return list
        }
    }

}
