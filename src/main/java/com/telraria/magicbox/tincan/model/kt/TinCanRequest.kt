/*
 * Models an xAPI (Tin Can) statement for Gson: an actor, a verb, a context and an object, each a
 * nested class tree whose fields map to wire keys through @SerializedName. Every nested object is
 * created eagerly with its defaults, so a caller can set deep fields, such as the object's
 * definition extensions, without building the parents first. The fields that start null are the
 * plain strings.
 */
package com.telraria.magicbox.tincan.model.kt

import com.google.gson.annotations.SerializedName
import com.telraria.magicbox.common.model.MasterResponse

class TinCanRequest {

    @SerializedName("id")
    var id: String? = null

    /**
     * Kept as a String, so the caller must supply it already formatted; nothing here converts a
     * time value.
     */
    @SerializedName("timestamp")
    var timestamp: String? = null

    @SerializedName("version")
    var version: String? = null

    @SerializedName("actor")
    var actor: Actor? = Actor()

    @SerializedName("verb")
    var verb: Verb? = Verb()

    @SerializedName("context")
    var context: Context? = Context()

    /**
     * Backticks are needed because object is a Kotlin keyword; the JSON key is still object.
     */
    @SerializedName("object")
    var `object`: InnerObject? = InnerObject()

    class Actor: MasterResponse() {
        @SerializedName("objectType")
        var objectType: String? = null

        @SerializedName("name")
        var name: String? = null

        @SerializedName("account")
        var account: Account = Account()

        // Declared inner rather than nested, so an Account can only be created through an Actor;
        // the default value of account does that.
        inner class Account : MasterResponse(){
            @SerializedName("homePage")
            var homePage: String? = null
            @SerializedName("name")
            var name: String? = null
        }
    }

    class Verb: MasterResponse() {
        @SerializedName("id")
        var id: String? = null

        @SerializedName("display")
        var display: Display = Display()

        inner class Display: MasterResponse(){
            // The en-US key is one language-map entry, so this class carries a single US English
            // display string.
            @SerializedName("en-US")
            var englishUS: String? = null
        }
    }

    class Context: MasterResponse() {
        @SerializedName("contextActivities")
        var contextActivities: ContextActivities = ContextActivities()

        inner class ContextActivities: MasterResponse(){
            @SerializedName("parent")
            var parent: Parent = Parent()

            inner class Parent : MasterResponse(){
                @SerializedName("id")
                var id : String? = null

                @SerializedName("objectType")
                var objectType :String? = null
            }
        }
    }

    class InnerObject: MasterResponse() {
        @SerializedName("objectType")
        var objectType: String? = null

        @SerializedName("id")
        var id: String? = null

        @SerializedName("definition")
        var definition: Definition = Definition()

        inner class Definition: MasterResponse() {
            @SerializedName("name")
            var name: Name = Name()

            @SerializedName("type")
            var type: String? = null

            @SerializedName("extensions")
            var extensions: Extensions = Extensions()

            inner class Name: MasterResponse(){
                @SerializedName("en-US")
                var englishUS: String? = null
            }

            // The wire keys are full URI-style extension identifiers, so the Kotlin property names
            // differ from them, and renaming a property leaves the JSON unchanged.
            inner class Extensions: MasterResponse(){
                @SerializedName("http://www.telraria.com/mAnalytics/DeviceID")
                var deviceID: String? = null
                @SerializedName("http://www.telraria.com/mAnalytics/UserType")
                var userType: String? = null
                @SerializedName("http://www.telraria.com/mAnalytics/DeviceType")
                var deviceType: String? = null
                @SerializedName("http://www.telraria.com/mAnalytics/AppName")
                var appName: String? = null
                /**
                 * Time spent is sent as a String, not a number, so callers must format it before
                 * setting it.
                 */
                @SerializedName("http://www.telraria.com/mAnalytics/timeSpent")
                var timeSpent: String? = null
            }
        }
    }
}
