package com.telraria.magicbox.home.model.kt

/**
 * Request of the profile picture path service; the user and tenant travel in its URL.
 */
class UploadProfilePictureRequest
