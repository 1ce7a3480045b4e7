/*
 * Receives text commands from JavaScript running in a WebView and forwards audio-recording
 * requests to the hosting activity.
 */
package com.telraria.magicbox.products.interfaces

import android.app.Activity
import android.webkit.JavascriptInterface

import com.telraria.magicbox.common.util.AppLogs
import com.telraria.magicbox.products.activities.kt.ProductLaunchActivity

class ActivityWebInterface(var mActivity: Activity) {
    @JavascriptInterface
    fun executeCommand(command: String) {
        AppLogs.e("command receive $command")

        // This is a prefix match, so any command beginning with this text qualifies; the activity
        // must then be a ProductLaunchActivity or the cast throws, and all other commands are only
        // logged.
        if (command.startsWith("AUDIO_RECORDING")){
             (mActivity as ProductLaunchActivity).runTimePermissionsForPageLevelAudioRecording()
        }
    }
}
