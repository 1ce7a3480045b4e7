/*
 * Gson-mapped pair of nullable strings holding a user's layout mode and theme.
 */
package com.telraria.magicbox.common.pdftron.model

import com.google.gson.annotations.SerializedName

data class UserViewModeConfigModel(
    @SerializedName("layoutMode")
    val layoutMode: String?,

    @SerializedName("theme")
    val theme: String?
)
