/*
 * WebView JavaScript calls executeCommand on this bridge, and a command starting with
 * AUDIO_RECORDING asks the hosting activity for recording permissions.
 */
package com.telraria.magicbox.reader.interfaces

import android.app.Activity
import android.webkit.JavascriptInterface
import com.telraria.magicbox.common.util.AppLogs
import com.telraria.magicbox.reader.activities.kt.ScormLaunchDataActivity

class ScormWebInterface(var mActivity: Activity) {

    @JavascriptInterface
    fun executeCommand(command:String){
        AppLogs.e("command receive $command");
        // mActivity must be a ScormLaunchDataActivity, or the cast throws.
        if(command.startsWith("AUDIO_RECORDING")){
            (mActivity as ScormLaunchDataActivity).runTimePermissionsForPageLevelAudioRecording();
        }
    }
}
