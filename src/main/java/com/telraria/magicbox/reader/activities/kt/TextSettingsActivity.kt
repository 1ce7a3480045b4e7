/*
 * Hosts the reader's text settings screen. onCreate applies the font and sets up the toolbar,
 * coloured from the theme's Header entry with a temporarytheme fallback. It stores the launching
 * intent and sets the KEY_READER_SETTING result immediately, then init fills the title and Done
 * button and a TextSettingsFragment is placed in the fragment frame.
 */
package com.telraria.magicbox.reader.activities.kt

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.telraria.magicbox.R
import com.telraria.magicbox.common.activity.BaseActivity
import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.reader.constants.kt.ReaderConstants
import com.telraria.magicbox.reader.fragments.TextSettingsFragment
import com.telraria.magicbox.reader.theme.ReaderThemeParser
import com.telraria.magicbox.reader.theme.ThemeItem

import me.anwarshahriar.calligrapher.Calligrapher

class TextSettingsActivity : BaseActivity() {
   lateinit var  title : TextView
    lateinit var  mDone : Button

    lateinit var `in` : Intent


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_text_settings)

        Calligrapher(this).setFont(this, AppConstants.fontPath, true)

        setupToolbar(AppUtil.getStringResourceByName(R.string.TITLE_ACTIVITY_SETTINGS), true)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)

        val rootTheme: ThemeItem? = ReaderThemeParser.themeDict["Header"]

        try {
            // A null Header entry throws at `!!`, and an unreadable colour throws in parseColor;
            // both land in the catch, which applies temporarytheme.
            val headerColor = rootTheme!!.backgroundColor.normalColor

            toolbar.background = (ColorDrawable(Color.parseColor(headerColor)))
        } catch (e: Exception) {
            e.printStackTrace()
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.temporarytheme))
        }
        // Kept so it can be returned as the result data.
        `in` = intent
        // Because the result is set during onCreate, it is already in place however the screen
        // closes, unless a later setResult call replaces it.
        setResult(ReaderConstants.KEY_READER_SETTING, `in`)
        init()
        // The fragment is swapped into fragment_frame under the tag "TextSettings", after init has
        // filled the title and button.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_frame, TextSettingsFragment(), "TextSettings").commit()
    }

    fun init() {

        // These throw ClassCastException if the layout ids are bound to other view types.
        title = findViewById(R.id.title)
        mDone = findViewById(R.id.button_done)

        title.text = AppUtil.getStringResourceByName(R.string.READER_FEATURE_OPTION_TEXT_SETTINGS_TEXT)
        mDone.text = AppUtil.getStringResourceByName(R.string.DONE)

        // Done keeps its label but is hidden; GONE also removes it from layout.
        mDone.visibility = View.GONE
    }

}
