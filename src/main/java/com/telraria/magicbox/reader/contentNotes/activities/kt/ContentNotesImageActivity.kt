/*
 * Shows a full-screen image read from the file path in the "image_path" extra, with an optional
 * "title" and a "discription" text that the user can show or hide by tapping the image. onCreate
 * fills the views and records in descriptionVisibility whether a description exists. onResume uses
 * that flag to reveal the text and installs the tap and back handlers, so the toggle only works
 * once the activity has resumed. init posts a delayed accessibility focus event to the toolbar
 * title.
 */
package com.telraria.magicbox.reader.contentNotes.activities.kt

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityEvent
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import com.telraria.magicbox.R
import com.telraria.magicbox.common.activity.BaseActivity
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.databinding.ActivityContentNotesImageBinding
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class ContentNotesImageActivity : BaseActivity() {
    private lateinit var binding: ActivityContentNotesImageBinding
    /**
     * True while the description text should be shown; onCreate seeds it, onResume reads it, and
     * the image tap listener flips it.
     */
    private var descriptionVisibility = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any exception in this block, including the one from a missing "image_path" extra, is
        // printed and skips the remaining setup while the activity stays open.
        try {
            binding = ActivityContentNotesImageBinding.inflate(layoutInflater)
            setContentView(binding.layout)
            init()
            if (intent.hasExtra("discription")) {
                binding.contentNotesImageLayout.textViewAudioDescription.text = intent.extras!!.getString("discription")
                // Screen readers hear the resource prefix, a space, and then the description text
                // itself.
                binding.contentNotesImageLayout.textViewAudioDescription.contentDescription = AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_READER_PAGE_RESOURCES_LAUNCH_IMAGE_DESCRIPTION) + " " + intent.extras!!.getString("discription")
                descriptionVisibility = true
            } else {
                descriptionVisibility = false
                binding.contentNotesImageLayout.textViewAudioDescription.visibility = View.INVISIBLE
            }
            if (intent.hasExtra("title")) {
                binding.textViewVideoTitle.text = intent.getStringExtra("title")
            }
            val imagePath = intent.getStringExtra("image_path")!!
            val f = File(imagePath)
            if (f.exists()) {
                // decodeFile loads the whole image at full size; if the file cannot be decoded it
                // returns null and the ImageView is left empty.
                val imageBitMap = BitmapFactory.decodeFile(f.absolutePath)
                binding.contentNotesImageLayout.imageViewContentNotesImage.setImageBitmap(imageBitMap)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun init() {
        try {
            val toolbar = findViewById<Toolbar>(R.id.toolbar)
            // Moves accessibility focus to the toolbar title once it has been laid out.
            toolbar.postDelayed(Runnable {
                // Only the first two toolbar children are checked, index 0 before index 1; if
                // neither is an AppCompatTextView, no event is sent.
                if (toolbar.getChildAt(0) is AppCompatTextView) {
                    (toolbar.getChildAt(0) as AppCompatTextView).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                } else if (toolbar.getChildAt(1) is AppCompatTextView) {
                    (toolbar.getChildAt(1) as AppCompatTextView).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                }
            }, 500)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        // Restores the text after onCreate or an earlier tap set it, provided the flag is still
        // true.
        if (descriptionVisibility) {
            binding.contentNotesImageLayout.textViewAudioDescription.visibility = View.VISIBLE
        }
        // Re-registered on every resume, which replaces the previous listener; the hide state uses
        // GONE, while onCreate uses INVISIBLE.
        binding.contentNotesImageLayout.imageViewContentNotesImage.setOnClickListener {
            if (descriptionVisibility) {
                descriptionVisibility = false
                binding.contentNotesImageLayout.textViewAudioDescription.visibility = View.GONE
            } else {
                descriptionVisibility = true
                binding.contentNotesImageLayout.textViewAudioDescription.visibility = View.VISIBLE
            }
        }
        binding.imageViewBack.setOnClickListener { onBackPressed() }
    }
}
