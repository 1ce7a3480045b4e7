/*
 * Shows a content note's title and caption text, either as a 450dp dialog or as a full-screen
 * page, depending on the portrait_only boolean resource. onCreate picks the theme for that mode
 * before calling super, inflates the binding, applies the app font and toolbar, then calls init.
 * init reads the "title" and "caption" intent extras and sets up the views for the chosen mode.
 */
package com.telraria.magicbox.reader.contentNotes.activities.kt

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.Window
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.telraria.magicbox.R
import com.telraria.magicbox.application.MagicBoxApp
import com.telraria.magicbox.common.activity.BaseActivity
import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.databinding.ActivityContentNotesTextBinding
import me.anwarshahriar.calligrapher.Calligrapher

class ContentNotesTextActivity : BaseActivity() {

    private lateinit var binding: ActivityContentNotesTextBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme and the no-title feature are set before super.onCreate and setContentView,
        // because window features must be requested before content is added.
        if (!MagicBoxApp.appContext.resources.getBoolean(R.bool.portrait_only)) {
            setTheme(R.style.DialogActivityTheme)
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        } else {
            setTheme(R.style.AppTheme)
        }
        super.onCreate(savedInstanceState)
        binding = ActivityContentNotesTextBinding.inflate(layoutInflater)
        setContentView(binding.layout)
        Calligrapher(this).setFont(this, AppConstants.fontPath, true)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        init()
    }

    fun init() {
        if (!MagicBoxApp.appContext.resources.getBoolean(R.bool.portrait_only)) {
            // The dialog layout centres the title, while the full-screen layout aligns it to the
            // start.
            binding.textviewTitle.gravity = Gravity.CENTER_HORIZONTAL
        } else binding.textviewTitle.gravity = Gravity.START

        val caption = intent.getStringExtra("caption")
        val title = intent.getStringExtra("title")


        binding.textviewTitle.text = title
        // The caption extra is required: if it is missing, the !! throws. The trim removes leading
        // and trailing characters up to the space character, which covers whitespace and control
        // characters.
        binding.contentNotesTextLayout.textViewNoCaption.text =AppUtil.getXMLEscapedString(caption!!.trim { it <= ' ' })
        binding.contentNotesTextLayout.textViewNoCaption.text =AppUtil.getDBOptimizedString(caption.trim { it <= ' ' })
        if (!MagicBoxApp.appContext.resources.getBoolean(R.bool.portrait_only)) {

            val params = window.attributes
            // The dialog window is forced to a 450dp square. For example, at a display density of
            // 2.0 this gives 900 px for each side.
            params.height = dipToPixels(450f).toInt()
            params.width = dipToPixels(450f).toInt()
            window.attributes = params
            binding.closeButton.visibility = View.VISIBLE
            binding.textviewTitle.setTextColor(ContextCompat.getColor(this, R.color.black))

        } else {
            binding.backImageView.visibility = View.VISIBLE

            binding.textviewTitle.setTextColor(ContextCompat.getColor(this, R.color.white))
        }

        // Only one of the close button or the back image is made visible, but both simply finish
        // the activity.
        binding.closeButton.setOnClickListener { finish() }

        binding.backImageView.setOnClickListener { finish() }

    }

    private fun dipToPixels(dipValue: Float): Float {

        // Converts dp to pixels by multiplying by the display density.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, resources.displayMetrics)
    }
}
