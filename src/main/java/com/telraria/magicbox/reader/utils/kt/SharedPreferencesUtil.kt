package com.telraria.magicbox.reader.utils.kt

import android.app.Activity
import com.telraria.magicbox.R

//Shared Preferences Util
class SharedPreferencesUtil {

    companion object {

        /**
         * store highlight color
         */
        private val HIGHLIGHT_COLOR = "highlight_color"
        private val HIGHLIGHT_STYLE = "highlight_style"

        /**
         * get Highlight Color
         *
         * @param act the Activity
         * @return the 'int' value
         */
        fun getHighlightColor(act: Activity): Int {
            // Each setting lives in its own preferences file named after its key; 0 is returned
            // until a colour is saved.
            return act.getSharedPreferences(HIGHLIGHT_COLOR, Activity.MODE_PRIVATE).getInt(HIGHLIGHT_COLOR, 0)
        }

        /**
         * Set Highlight Colour in Shared Preference
         *
         * @param act            the Activity
         * @param highlightColor the Hightlight Colour
         * @return 'true' if set else 'false'
         */
        fun setHighlightColor(act: Activity, highlightColor: Int): Boolean {
            val editor = act.getSharedPreferences(HIGHLIGHT_COLOR, Activity.MODE_PRIVATE).edit()
            editor.putInt(HIGHLIGHT_COLOR, highlightColor)
            // commit writes synchronously on the calling thread and returns whether the write
            // succeeded.
            return editor.commit()
        }

        /**
         * get Highlight Style
         *
         * @param act the Activity
         * @return the 'int' value
         */
        fun getHighlightStyle(act: Activity): Int {
            // Until a style is saved, R.id.rbunderlinehighlight is returned.
            return act.getSharedPreferences(HIGHLIGHT_STYLE, Activity.MODE_PRIVATE).getInt(HIGHLIGHT_STYLE, R.id.rbunderlinehighlight)
        }

        /**
         * Set Highlight Style in Shared Preference
         *
         * @param act            the Activity
         * @param highlightStyle the Hightlight  Type
         * @return 'true' if set else 'false'
         */
        fun setHighlightStyle(act: Activity, highlightStyle: Int): Boolean {
            val editor = act.getSharedPreferences(HIGHLIGHT_STYLE, Activity.MODE_PRIVATE).edit()
            editor.putInt(HIGHLIGHT_STYLE, highlightStyle)
            return editor.commit()
        }
    }
}
