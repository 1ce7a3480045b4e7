/*
 * Gson serializes the private fields under their SerializedName keys, and callers fill all four
 * through the setters before sending.
 */
package com.telraria.magicbox.home.model.kt

import com.google.gson.annotations.SerializedName

/**
 * Body of the change password request (74). Both passwords travel encrypted with the random key
 * sent beside them.
 */
class ChangePasswordRequest {
    @SerializedName("currentPassword")
    private var currentPassword: String? = null
    @SerializedName("newPassword")
    private var newPassword: String? = null
    @SerializedName("userGuid")
    private var userGuid: String? = null
    /**
     * This is set beside the encrypted passwords, and any field left unset stays null.
     */
    @SerializedName("key")
    private var key: String? = null

    /**
     * Only the two passwords can be read back, so userGuid and key can be written from Kotlin but
     * not read.
     */
    fun getCurrentPassword(): String? = currentPassword
    fun setCurrentPassword(currentPassword: String?) { this.currentPassword = currentPassword }
    fun getNewPassword(): String? = newPassword
    fun setNewPassword(newPassword: String?) { this.newPassword = newPassword }
    fun setUserGuid(userGuid: String?) { this.userGuid = userGuid }
    fun setKey(key: String?) { this.key = key }
}
