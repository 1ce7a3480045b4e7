/*
 * Gson model whose object key holds a code and a public key string.
 */
package com.telraria.magicbox.authentication.model.kt

import com.google.gson.annotations.SerializedName
import com.telraria.magicbox.common.model.MasterResponse

class GetAESKeyResponse : MasterResponse() {
    /**
     * The property name differs from the JSON key object, and the annotation maps the two.
     */
    @SerializedName("object")
    var innerObjects: InnerObjects? = null

    class InnerObjects {
        @SerializedName("code")
         var code = 0

       @SerializedName("publicKey")
         var publicKey: String? = null
    }
}
