/*
 * Gson-mapped request body carrying one user configuration string under the key userConfiguration.
 */
package com.telraria.magicbox.common.pdftron.model

import com.google.gson.annotations.SerializedName

data class PostUserConfigurationRequest(
    @SerializedName("userConfiguration")
    val userConfiguration: String?
)
