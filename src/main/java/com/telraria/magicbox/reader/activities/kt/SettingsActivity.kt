/*
 * Hosts the reader settings screen. onCreate inflates the view binding, applies the app font and
 * builds the toolbar, colouring it from the parsed reader theme's "Header" entry. It then fills
 * the title and Done button in init and places a SettingsFragment in the fragment frame. The
 * launching intent is stored in `in` during onCreate, and finish returns it with the
 * KEY_READER_SETTING result code. callBackSettingCount only logs the flags it receives.
 */
package com.telraria.magicbox.reader.activities.kt

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.telraria.magicbox.R
import com.telraria.magicbox.authentication.managers.TenantUIManager
import com.telraria.magicbox.common.activity.BaseActivity
import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.common.util.AppLogs
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.databinding.ActivitySettingsBinding
import com.telraria.magicbox.reader.constants.kt.ReaderConstants
import com.telraria.magicbox.reader.fragments.SettingsFragment
import com.telraria.magicbox.reader.interfaces.CallBackSetting
import com.telraria.magicbox.reader.theme.ReaderThemeParser
import com.telraria.magicbox.reader.theme.ThemeItem

import me.anwarshahriar.calligrapher.Calligrapher

class SettingsActivity : BaseActivity(), CallBackSetting {

    private lateinit var binding: ActivitySettingsBinding
    var `in`: Intent? = null
     private lateinit var title : TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.layout)


        Calligrapher(this).setFont(this, AppConstants.fontPath, true)

        setupToolbar(AppUtil.getStringResourceByName(R.string.TITLE_ACTIVITY_SETTINGS), true)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)

        // A missing Header entry leaves rootTheme null, so the `!!` below throws inside the try
        // and the catch applies temporarytheme. A colour string that Color.parseColor cannot read
        // takes the same fallback.
        val rootTheme: ThemeItem? = ReaderThemeParser.themeDict["Header"]
        try {
            val headerColor = rootTheme!!.backgroundColor.normalColor

            toolbar.background = (ColorDrawable(Color.parseColor(headerColor)))
        } catch (e: Exception) {
            e.printStackTrace()
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.temporarytheme))
        }
        // The launching intent is kept so finish can hand it back as the result data.
        `in` = intent
        init()
        // Replace swaps the fragment into fragment_frame under the tag "Settings". If the activity
        // is recreated, onCreate runs again and replaces any restored instance.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_frame, SettingsFragment(), "Settings").commit()
    }

    override fun finish() {
        // Every exit through finish reports KEY_READER_SETTING with the stored launching intent as
        // data.
        setResult(ReaderConstants.KEY_READER_SETTING, `in`)
        super.finish()
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    fun init() {
        title = findViewById(R.id.title)
        title.text = AppUtil.getStringResourceByName(R.string.READER_SETTINGS_SCREEN_TITLE_TEXT)
        // The title is tinted only when the tenant enables toolbar theming; otherwise it keeps its
        // layout colour.
        if (TenantUIManager.getInstance().isToolbarApplyTheme){
            title.setTextColor(ContextCompat.getColor(this,R.color.temporarytheme));
        }
        binding.buttonDone.text = AppUtil.getStringResourceByName(R.string.DONE)

        // The label is set before hiding; with GONE the button also takes no layout space.
        binding.buttonDone.visibility = View.GONE
    }

    /**
     * Required by CallBackSetting; it writes the three flags to the error log and changes no
     * state.
     */
    override fun callBackSettingCount(isTurnPageAutoSMIL: Boolean, isHighlightWordSMIL: Boolean, isShowHotspots: Boolean) {
        AppLogs.e("Setting Activity isTurnPageAutoSMIL :$isTurnPageAutoSMIL, isHighlightWordSMIL :$isHighlightWordSMIL, isShowHotspots :$isShowHotspots")
    }
}
