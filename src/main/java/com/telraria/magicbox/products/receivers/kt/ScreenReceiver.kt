/*
 * Broadcast receiver that invalidates the held activity's options menu when the screen turns on,
 * so the menu is rebuilt. Screen-off and user-present broadcasts match a branch but do nothing.
 */
package com.telraria.magicbox.products.receivers.kt

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ScreenReceiver(val activity: Activity) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent!!.action) {
            Intent.ACTION_SCREEN_OFF -> {
            }
            Intent.ACTION_SCREEN_ON -> {
                activity.invalidateOptionsMenu()
            }
            Intent.ACTION_USER_PRESENT -> {
            }
        }
    }
}
