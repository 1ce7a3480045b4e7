/*
 * Shows a list of MasterList items received through the intent, laid out as wrapping rows in a
 * RecyclerView, and lets the user toggle each item's isSelected flag in place. Next returns the
 * same list, now carrying the changed flags, together with the unchanged tab value under
 * RESULT_OK. When the mandatory extra is true, every toggle restyles the Next button from the
 * current selection. Next is then refused with a toast until at least one item is selected.
 * onCreate must read the extras before init and setAdapter, because both use masterList and tab.
 */
package com.telraria.magicbox.home.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.telraria.magicbox.R
import com.telraria.magicbox.application.MagicBoxApp
import com.telraria.magicbox.authentication.model.autoAssign.kt.MasterList
import com.telraria.magicbox.common.activity.BaseActivity
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.databinding.ActivityAutoAssignBinding
import com.telraria.magicbox.home.adapters.ProfileSelectionRVAdapter

class ProfileSelectionActivity : BaseActivity() {

    lateinit var profileActivity: ProfileActivity
    lateinit var layoutManager: com.google.android.flexbox.FlexboxLayoutManager
    lateinit var recyclerViewAdapter: ProfileSelectionRVAdapter
    lateinit var masterList: List<MasterList>
    var tab: Int = 0
    private lateinit var binding: ActivityAutoAssignBinding
    var mandatory = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAutoAssignBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val extras = intent.extras
        // This cast requires the extra to be present, since a null bundle or a missing entry makes
        // the cast to a non-null List fail.
        masterList = extras?.get("masterList") as List<MasterList>
        // This value picks the header texts in settingTabTexts and is returned unchanged in the
        // result intent.
        tab = intent.getIntExtra("tab", 0)
        mandatory = intent.getBooleanExtra("mandatory", false)
        init()
        setAdapter()
        binding.imageViewBack.setOnClickListener {
            finish()
        }
        binding.buttonNext.setOnClickListener {
            if (mandatory) {
                if (!passMinimumItemSelectedCriteria()) {
                    Toast.makeText(
                        this,
                        AppUtil.getStringResourceByName(R.string.AUTO_ASSIGN_ALERT_NO_ITEM_SELECTED),
                        Toast.LENGTH_SHORT
                    ).show()
                    // Returning here keeps the activity open with no result set.
                    return@setOnClickListener
                }
            }
            val intent = Intent()
            intent.putExtra("tab", tab)
            // These are the same objects the adapter callback toggled, so their selection flags
            // reach the caller. The cast succeeds only if the received list is an ArrayList.
            intent.putExtra("masterList", masterList as ArrayList<MasterList>)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    fun init() {
        with(binding) {
            profileActivity = ProfileActivity()
            // A ROW direction with FLEX_START places items left to right and wraps them into new
            // rows.
            layoutManager = FlexboxLayoutManager(this@ProfileSelectionActivity)
            layoutManager.flexDirection = FlexDirection.ROW
            layoutManager.justifyContent = JustifyContent.FLEX_START
            include.recyclerView.layoutManager = layoutManager
            topBar.background =
                ResourcesCompat.getDrawable(
                    MagicBoxApp.getAppInstance().resources,
                    R.color.next_button_bg,
                    null
                )
            textViewTitle.setTextColor(
                ContextCompat.getColor(
                    this@ProfileSelectionActivity,
                    R.color.colorWhite
                )
            )
            // This relies on onCreate having read tab from the intent before calling init.
            settingTabTexts(tab)
            imageViewBack.visibility = View.VISIBLE
            textViewStep.visibility = View.GONE
            buttonNext.text =
                AppUtil.getStringResourceByName(R.string.PROFILE_UPDATE_TEXT)
        }
    }

    fun setAdapter() {
        with(binding) {
            recyclerViewAdapter =
                ProfileSelectionRVAdapter(
                    this@ProfileSelectionActivity,
                    masterList
                ) { position: Int ->
                    try {
                        // The flag is flipped on the shared masterList object, which is the list
                        // later returned from Next.
                        masterList[position].isSelected =
                            !masterList[position].isSelected
                        if (mandatory) {
                            // The return value is ignored here, because the call is made only to
                            // restyle Next. For example, deselecting the last selected item
                            // switches the button to the disabled colours.
                            passMinimumItemSelectedCriteria()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            include.recyclerView.adapter = recyclerViewAdapter
        }
    }

    fun settingTabTexts(tab: Int) {
        with(binding) {
            // Tab values other than 1, 2 or 3 leave the title and subtitle texts as the layout
            // sets them.
            when (tab) {
                1 -> {
                    textViewTitle.text =
                        AppUtil.getStringResourceByName(R.string.AUTO_ASSIGN_GRADE_HEADER_TEXT)
                    include.textViewSubTitle.text =
                        AppUtil.getStringResourceByName(R.string.AUTO_ASSIGN_GRADE_SUB_HEADER_TEXT)
                }

                2 -> {
                    textViewTitle.text =
                        AppUtil.getStringResourceByName(R.string.AUTO_ASSIGN_SUBJECT_HEADER_TEXT)
                    include.textViewSubTitle.text =
                        AppUtil.getStringResourceByName(R.string.AUTO_ASSIGN_SUBJECT_SUB_HEADER_TEXT)
                }

                3 -> {
                    textViewTitle.text =
                        AppUtil.getStringResourceByName(R.string.AUTO_ASSIGN_LANGUAGE_HEADER_TEXT)
                    include.textViewSubTitle.text =
                        AppUtil.getStringResourceByName(R.string.AUTO_ASSIGN_LANGUAGE_SUB_HEADER_TEXT)
                }
            }
        }

    }

    /**
     * This scans the whole list and returns true if any item is selected. For example, flags
     * [false, true, false] give true, while an empty list gives false. It also enables or disables
     * the Next styling to match the result.
     */
    fun passMinimumItemSelectedCriteria(): Boolean {
        var passMinimumCriteria = false
        for (i in masterList.indices) {
            if (masterList[i].isSelected) {
                passMinimumCriteria = true
            }
        }
        if (passMinimumCriteria) {
            enableNextButton()
        } else {
            disableNextButton()
        }
        return passMinimumCriteria
    }

    fun enableNextButton() {
        with(binding) {
            buttonNext.requestFocus()
            buttonNext.alpha = 1.0f
            buttonNext.background =
                ResourcesCompat.getDrawable(MagicBoxApp.getAppInstance().resources, R.color.next_button_bg, null)
            buttonNext.setTextColor(
                ResourcesCompat.getColor(MagicBoxApp.getAppInstance().resources, R.color.next_button_text, null)
            )
        }
    }

    fun disableNextButton() {
        with(binding) {
            // Alpha is 1.0 in both states, so the disabled look comes only from the background and
            // text colours. The button stays clickable, and the Next handler re-checks the
            // selection.
            buttonNext.alpha = 1.0f
            buttonNext.background =
                ResourcesCompat.getDrawable(MagicBoxApp.getAppInstance().resources, R.color.selection_label_bg, null)
            buttonNext.setTextColor(
                ResourcesCompat.getColor(MagicBoxApp.getAppInstance().resources, R.color.item_text_normal, null)
            )
        }
    }

}
