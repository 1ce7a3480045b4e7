/*
 * Builds a resources screen over the book open in ReaderLaunchActivity, with one tab per resource
 * type the reader offers. init gathers the tab titles from tenant settings, the reader's
 * listTitleData and stored external-link JSON. It then creates one Button per title, tags each
 * with a type id and opens the first tab. A tab tap goes through onClick, and the All/Teacher
 * radio toggle goes through getResourcesItemData; both record the type in resourceItemId and
 * readerAct.currentMenuOption, redraw the tab images and hand the type to ReaderMenuHelper1.
 * Companion fields expose the list, buttons and this instance, so init must run before any code
 * reads them.
 */
package com.telraria.magicbox.reader.activities.kt

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.AdapterView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.telraria.magicbox.R
import com.telraria.magicbox.application.MagicBoxApp
import com.telraria.magicbox.authentication.managers.LoginDetailsManager
import com.telraria.magicbox.authentication.managers.TenantSettingsManager
import com.telraria.magicbox.authentication.model.kt.ExternalLinksResponse
import com.telraria.magicbox.common.activity.BaseActivity
import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.common.persistance.PersistenceManager
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity
import com.telraria.magicbox.reader.adapters.kt.AssessmentAdapter
import com.telraria.magicbox.reader.adapters.kt.ExternalLinksAdapter
import com.telraria.magicbox.reader.adapters.kt.ReaderTextAdapter
import com.telraria.magicbox.reader.interfaces.ReaderWebInterface
import com.telraria.magicbox.reader.theme.ReaderThemeParser

import java.util.ArrayList
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import kotlin.math.roundToInt

import me.anwarshahriar.calligrapher.Calligrapher

/**
 * Acts as its own View.OnClickListener, so every generated tab button shares the one onClick,
 * which dispatches on the button's Int tag.
 */
class ResourcesTabsActivityTemp : BaseActivity(),View.OnClickListener {
    /**
     * Set in init from ReaderLaunchActivity.readerLaunchActivity. Every handler here reads or
     * writes the reader's currentMenuOption, theme parser and assessment data through it, so
     * nothing may touch it before init runs.
     */
    lateinit var readerAct : ReaderLaunchActivity
    /**
     * Holds the All Resources and Teacher Resources radio buttons; its listener is attached at the
     * end of onCreate.
     */
    lateinit var radioGroup : RadioGroup
    lateinit var allResourcesRadioButton : RadioButton
    private lateinit var teacherResourcesRadioButton : RadioButton
    /**
     * Localised tab titles in display order; index i matches dynamicButtons[i]. The titles are
     * also what later code compares, case-insensitively, to work out which type a tab or button
     * stands for.
     */
    lateinit var tabs: ArrayList<String>
    /**
     * Both flags start false and the radio listener always sets them as a pair, one true and one
     * false. checkVisibilityOfToggleButtons clears both when the toggle is hidden. They are passed
     * straight to setTextDataOption for types 1 to 7.
     */
    var isTeacherResourcesEnable = false
    var isAllResourcesEnable = false
    var resourceItemId = 0     // 0-> Assessments    1-> Text    2-> Images      3-> Audio
    // 4-> Video        5-> Doc     6-> Animation       7-> Web links       8->External links
    lateinit var appBarLayout : AppBarLayout
    /**
     * Calls one ReaderMenuHelper1 option on readerAct according to the shared current_button: 0, 1
     * and 2 call setBookmarksOption, setHighlightOption and setNotesOption, and any other value
     * does nothing. The three checks are separate ifs, but at most one can match.
     */
    fun callTab(){
        if(current_button == 0) {
            ReaderMenuHelper1.setBookmarksOption(readerAct)
        }
        if(current_button == 1)
        {
            ReaderMenuHelper1.setHighlightOption(readerAct)

        }
        if(current_button == 2)
        {
            ReaderMenuHelper1.setNotesOption(readerAct)

        }

    }
    /**
     * Static handles shared across the program. Those assigned in this class are set in init or
     * onCreate, and reading a lateinit one earlier throws UninitializedPropertyAccessException.
     * Each new instance overwrites them, so they refer to the most recently created screen.
     */
    companion object {
        lateinit var mToggleLayout : RelativeLayout
        lateinit var noAssessmentsText : TextView
        var sorting = 2
        /**
         * Read only by callTab; it starts at 0, which selects the bookmarks branch.
         */
        var current_button = 0
        lateinit var assessmentsListViewAdapter : AssessmentAdapter
        lateinit var textsListViewAdapter : ReaderTextAdapter
        lateinit var externalLinksAdapter : ExternalLinksAdapter
        lateinit var listViewAssessments: ListView
        lateinit var dynamicButtons : Array<Button>
        lateinit var activity : ResourcesTabsActivityTemp
        /**
         * Set true on every tab tap in onClick and reset in onDestroy.
         */
        var isClickableFromHeaderTab = false
    }

    /**
     * Equals tabs.size once init has built the buttons; the loops over dynamicButtons use it as
     * their bound.
     */
    private var iNumberOfButtons : Int = 0
    /**
     * The R.id.tabs container that receives the generated buttons; onConfigurationChanged resets
     * its gravity.
     */
    private lateinit var dynamicButtonsLinearLayout : LinearLayout

    /**
     * Order matters here. The toolbar accessibility and colour setup runs first. init then assigns
     * readerAct, listViewAssessments and dynamicButtons, which the adapter and listener code below
     * dereferences; the radio listener is attached last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_resources_scrollable_tabs)
        Calligrapher(this).setFont(this,AppConstants.fontPath,true)
        setupToolbar(AppUtil.getStringResourceByName(R.string.TITLE_ACTIVITY_RESOURCES),true)

        // Child 0 and child 1 are each tested for both kinds of view, since the code does not
        // assume which of them is the title and which is the back button. A title gets a focus
        // event, so screen readers announce it; a back button gets a spoken hint.
        val toolbar:Toolbar = findViewById(R.id.toolbar)
        appBarLayout = findViewById(R.id.appBarLayout)
        try {
            val runnable = Runnable {
                if (toolbar.getChildAt(0) is AppCompatTextView) {
                    val titleText = toolbar.getChildAt(0) as AppCompatTextView
                    titleText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                } else {
                    if (toolbar.getChildAt(0) is AppCompatImageButton) {
                        val titleBackBtn = toolbar.getChildAt(0) as AppCompatImageButton
                        titleBackBtn.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_LIBRARY_BACK_BTN_HINT))
                    }
                }
            }
            // Child 0 is handled one second later on the toolbar's message queue, while child 1 is
            // handled straight away below. The announcement for child 0 therefore comes about a
            // second after creation.
            toolbar.postDelayed(runnable, 1000)

            // getChildAt returns null past the last child, and null fails both is checks, so a
            // toolbar with fewer children skips these branches without error.
            if (toolbar.getChildAt(1) is AppCompatTextView) {
                val titleText = toolbar.getChildAt(1) as AppCompatTextView
                titleText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            } else {
                if (toolbar.getChildAt(1) is AppCompatImageButton) {
                    val titleBackBtn = toolbar.getChildAt(1) as AppCompatImageButton
                    titleBackBtn.contentDescription = AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_LIBRARY_BACK_BTN_HINT)
                }
            }
        }
        catch (e : Exception){
            e.printStackTrace()
        }

        try {
            // The header colour comes from themeDict's "Header" entry. If that entry or its
            // backgroundColor is missing, or the colour string does not parse, the !! or
            // parseColor throws and the catch paints both bars with temporarytheme.
            if (ReaderThemeParser.themeDict != null) {
                val themeTextColor = ReaderThemeParser.themeDict["Header"]!!.backgroundColor!!.normalColor
                toolbar.background = ColorDrawable(Color.parseColor(themeTextColor))
                appBarLayout.background = ColorDrawable(Color.parseColor(themeTextColor))
            }
            // This is a separate check, not an else: a null themeDict reaches the fallback colour
            // here directly, without going through the exception path.
            if (ReaderThemeParser.themeDict == null) {
                toolbar.setBackgroundColor(ContextCompat.getColor(this,R.color.temporarytheme))
                appBarLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.temporarytheme))
            }

        } catch (e: Exception) {
            e.printStackTrace()
            toolbar.setBackgroundColor(ContextCompat.getColor(this,R.color.temporarytheme))
            appBarLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.temporarytheme))
        }

        // Must come before the adapter setup below, which reads the readerAct, listViewAssessments
        // and dynamicButtons that init assigns.
        init()

        // The else-if tests the exact negation, so exactly one branch runs. The two branches share
        // the same listener logic and differ only in how dynamicButtons[0] is styled afterwards.
        if (!MagicBoxApp.appContext.resources.getBoolean(R.bool.portrait_only)) {
            // The adapter is built from readerAct. When currentMenuOption is 8 the listener casts
            // parent.adapter to ExternalLinksAdapter, so the list must hold that adapter by then
            // or the cast throws.
            assessmentsListViewAdapter = AssessmentAdapter(readerAct)
            listViewAssessments.adapter = assessmentsListViewAdapter
            // Option 8 rows open their link in whatever app handles ACTION_VIEW. Every other
            // option treats position as an index into readerAct.assessmentData, so that list's
            // order must match the rows shown.
            listViewAssessments.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
                if(readerAct.currentMenuOption == 8){
                    // The tapped row is read from the list view's own adapter. A null menuLink
                    // throws at the prefix check below.
                    val externallinksurl = (parent.adapter as ExternalLinksAdapter).list[position].menuLink
                    val uri = Uri.parse(externallinksurl)
                    var correctedUri = uri
                    if (externallinksurl?.startsWith("http://")!! == false && externallinksurl.startsWith("https://") == false)
                        correctedUri = Uri.parse("http://$externallinksurl")
                    val openLinkIntent = Intent(android.content.Intent.ACTION_VIEW, correctedUri)
                    // resolveActivity returns null when no app can handle the intent; the tap then
                    // does nothing instead of throwing ActivityNotFoundException.
                    if (openLinkIntent.resolveActivity(packageManager) != null)
                        startActivity(openLinkIntent)
                }else {
                    // The jump is posted 500 ms ahead on the main looper and finish() runs at
                    // once, so this screen is already closing when the runnable fires. The
                    // runnable uses only readerAct, not this activity's views.
                    val handler = Handler(Looper.getMainLooper())
                    handler.postDelayed({
                        try {
                            // Reflowable books locate the question by assignment and question ids
                            // alone. Fixed-layout books first move to the stored page, which is
                            // 1-based: a pageNum of "12" moves to index 11. Any exception from
                            // reading the entry or parsing pageNum is printed and swallowed.
                            if (readerAct.isReflowable) {
                                ReaderWebInterface(readerAct.currentFragment).getAssessmentValue(readerAct.assessmentData[position].getString("assignmentId").toString(), readerAct.assessmentData[position].getString("questionId").toString())
                            } else {
                                val pageNumber: Int = readerAct.assessmentData[position].getString("pageNum").toInt()
                                readerAct.moveToPage(pageNumber - 1)
                                ReaderWebInterface(readerAct.currentFragment).getAssessmentValue(readerAct.assessmentData[position].getString("assignmentId").toString(), readerAct.assessmentData[position].getString("questionId").toString())
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }, 500)
                    finish()
                }

            }

            // Requires at least one tab. dynamicButtons[0] is drawn with the selected assessment
            // image whatever type that first tab holds.
            readerAct.readerThemeParser.setReaderMyResourcesItemImage(true, dynamicButtons[0], "Reader_Header_Resources_Assessment_Tabbar", true)
        } else if (MagicBoxApp.appContext.resources.getBoolean(R.bool.portrait_only)) {
            assessmentsListViewAdapter = AssessmentAdapter(readerAct)
            listViewAssessments.adapter = assessmentsListViewAdapter
            // Same handling as the listener in the other branch; a change to link opening or
            // assessment navigation has to be made in both.
            listViewAssessments.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
                if(readerAct.currentMenuOption == 8){
                    val externallinksurl = (parent.adapter as ExternalLinksAdapter).list[position].menuLink
                    val uri = Uri.parse(externallinksurl)
                    var correctedUri = uri
                    if (externallinksurl?.startsWith("http://")!! == false && externallinksurl.startsWith("https://") == false)
                        correctedUri = Uri.parse("http://$externallinksurl")
                    val openLinkIntent = Intent(android.content.Intent.ACTION_VIEW, correctedUri)
                    if (openLinkIntent.resolveActivity(packageManager) != null)
                        startActivity(openLinkIntent)
                }
                else {
                    val handler = Handler(Looper.getMainLooper())
                    handler.postDelayed({
                        try {
                            if (readerAct.isReflowable) {
                                ReaderWebInterface(readerAct.currentFragment).getAssessmentValue(readerAct.assessmentData[position].getString("assignmentId").toString(), readerAct.assessmentData[position].getString("questionId").toString())
                            } else {
                                val pageNumber: Int = readerAct.assessmentData[position].getString("pageNum").toInt()
                                readerAct.moveToPage(pageNumber - 1)
                                ReaderWebInterface(readerAct.currentFragment).getAssessmentValue(readerAct.assessmentData[position].getString("assignmentId").toString(), readerAct.assessmentData[position].getString("questionId").toString())
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }, 500)
                    finish()
                }
            }
            // With portrait_only true, the first button gets the fixed selected-assessment
            // drawable directly instead of a theme key, whatever type it holds.
            readerAct.readerThemeParser.setUpReaderButtonThemeForState(dynamicButtons[0], 0, R.drawable.reader_resources_tab_assessment_selected, false)
        }
        // Each choice sets the two flags, swaps the on/off backgrounds and text colours, then
        // reloads the current type with the new flags. resourceItemId still holds the last type
        // chosen, so switching the filter keeps the same tab.
        radioGroup.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.radioButton_AllResources -> {
                    isAllResourcesEnable = true
                    isTeacherResourcesEnable = false
                    allResourcesRadioButton.setBackgroundResource(R.drawable.ic_name1_on)
                    allResourcesRadioButton.setTextColor(ContextCompat.getColor(this,R.color.white))
                    teacherResourcesRadioButton.setBackgroundResource(R.drawable.ic_name1_off)
                    teacherResourcesRadioButton.setTextColor(ContextCompat.getColor(this,R.color.colorToggleButtonOff))
                    getResourcesItemData(resourceItemId, true)
                }
                R.id.radioButton_TeacherResources -> {
                    isAllResourcesEnable = false
                    isTeacherResourcesEnable = true
                    allResourcesRadioButton.setBackgroundResource(R.drawable.ic_name1_off)
                    allResourcesRadioButton.setTextColor(ContextCompat.getColor(this,R.color.colorToggleButtonOff))
                    teacherResourcesRadioButton.setBackgroundResource(R.drawable.ic_name1_on)
                    teacherResourcesRadioButton.setTextColor(ContextCompat.getColor(this,R.color.white))
                    getResourcesItemData(resourceItemId, true)
                }

            }
        }
    }

    /**
     * Both orientations get the same centred gravity. Android calls this method only for
     * configuration changes the activity declares it handles itself; otherwise the activity is
     * recreated.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dynamicButtonsLinearLayout.gravity = Gravity.CENTER
        }
        else{
            dynamicButtonsLinearLayout.gravity = Gravity.CENTER
        }
    }



    /**
     * Builds the tab list in a fixed order: assessments if the tenant allows them, then one tab
     * per recognised entry of readerAct.listTitleData in that list's order, then external links if
     * stored data has any. It then creates and themes one button per title and opens the first
     * tab.
     */
    fun init() {
        tabs = ArrayList()
        // Published first, so other classes can reach this instance through the companion.
        activity = this
        // This screen works on whatever reader instance that static holds when init runs.
        readerAct = ReaderLaunchActivity.readerLaunchActivity
        mToggleLayout = findViewById(R.id.layout_toggle_buttons)
        radioGroup = findViewById<RadioGroup>(R.id.radioGroup)
        allResourcesRadioButton = findViewById<RadioButton>(R.id.radioButton_AllResources)
        // All Resources starts drawn as on, but isAllResourcesEnable stays false until the radio
        // listener fires.
        allResourcesRadioButton.setBackgroundResource(R.drawable.ic_name1_on)
        allResourcesRadioButton.setTextColor(ContextCompat.getColor(this,R.color.white))
        teacherResourcesRadioButton = findViewById<RadioButton>(R.id.radioButton_TeacherResources)
        teacherResourcesRadioButton.setBackgroundResource(R.drawable.ic_name1_off)
        teacherResourcesRadioButton.setTextColor(ContextCompat.getColor(this,R.color.colorToggleButtonOff))
        noAssessmentsText = findViewById<TextView>(R.id.textView)
        // The field is typed ListView, so the view under id viewpager must be a ListView or the
        // assignment throws ClassCastException.
        listViewAssessments = findViewById(R.id.viewpager)
        allResourcesRadioButton.text = AppUtil.getStringResourceByName(R.string.READER_DETAIL_TITLE_ALL_RESOURCES)
        teacherResourcesRadioButton.text = AppUtil.getStringResourceByName(R.string.READER_DETAIL_SECTION_TEACHER_RESOURCES_TEXT)
        noAssessmentsText.text = AppUtil.getStringResourceByName(R.string.MENU_ACCOUNT_OPTION_ACTIVITY_TEXT)

        // Assessment visibility is read from a different tenant flag for each mode:
        // isAssessmentVisible when portrait_only is false, isAssessmentOnPhoneVisibility when it
        // is true.
        if (!MagicBoxApp.appContext.resources.getBoolean(R.bool.portrait_only)) {

            if (TenantSettingsManager.getInstance().isAssessmentVisible) {
                tabs.add(AppUtil.getStringResourceByName(R.string.TAB_BAR_ASSESSMENT_OPTION_TEXT))
            }
        }
        else if(TenantSettingsManager.getInstance().isAssessmentOnPhoneVisibility){
            tabs.add(AppUtil.getStringResourceByName(R.string.TAB_BAR_ASSESSMENT_OPTION_TEXT))
        }

        // Matching is case-insensitive against fixed English type names. For example, ["Video",
        // "text", "Quiz"] adds the Video and Text tabs in that order and skips Quiz. A repeated
        // entry adds a repeated tab, and a null list adds nothing.
        val resourceTypes = readerAct.listTitleData
        if(resourceTypes != null) {
            var i=0
            while (i < resourceTypes.size) {
                if (resourceTypes[i].equals("Text", ignoreCase = true)) {
                    tabs.add(AppUtil.getStringResourceByName(R.string.READER_RESOURCE_TYPE_TEXT_TITLE))
                }
                if (resourceTypes[i].equals("Image", ignoreCase = true)) {
                    tabs.add(AppUtil.getStringResourceByName(R.string.READER_IS_RESOURCE_TYPE_IMAGE_TEXT))
                }
                if (resourceTypes[i].equals("Audio", ignoreCase = true)) {
                    tabs.add(AppUtil.getStringResourceByName(R.string.READER_IS_RESOURCE_TYPE_AUDIO_TEXT))
                }
                if (resourceTypes[i].equals("Video", ignoreCase = true)) {
                    tabs.add(AppUtil.getStringResourceByName(R.string.READER_IS_RESOURCE_TYPE_VIDEO_TEXT))
                }
                if (resourceTypes[i].equals("Document", ignoreCase = true)) {
                    tabs.add(AppUtil.getStringResourceByName(R.string.READER_IS_RESOURCE_TYPE_DOC_TEXT))
                }
                if (resourceTypes[i].equals("Animation", ignoreCase = true)) {
                    tabs.add(AppUtil.getStringResourceByName(R.string.READER_IS_RESOURCE_TYPE_ANIMATION_TEXT))
                }
                if (resourceTypes[i].equals("Web Link", ignoreCase = true)) {
                    tabs.add(AppUtil.getStringResourceByName(R.string.READER_IS_RESOURCE_TYPE_WEB_LINK_TEXT))
                }
                i++;
            }
        }

        // Parsing is skipped entirely when the stored value is empty or null.
        val objExternalLinks = PersistenceManager.getExternalLinks()
        if (objExternalLinks != "" && objExternalLinks != null) {
            val gson = Gson()
            // Malformed stored JSON makes Gson throw JsonSyntaxException, which propagates out of
            // init.
            val externalLinksResponse = gson.fromJson(objExternalLinks, ExternalLinksResponse::class.java)
            // code is a float, so a 200 from the JSON matches 200f. Any other code, a null
            // response object, or a null or empty menuNameAndUrl leaves the tab out.
            if (externalLinksResponse.userTypeUrlLinkSrvRes?.code == 200f && externalLinksResponse.userTypeUrlLinkSrvRes?.menuNameAndUrl != null && externalLinksResponse.userTypeUrlLinkSrvRes?.menuNameAndUrl!!.size > 0) {
                // getResourcesItemData finds this button by the same localised title, so both
                // places must change together.
                tabs.add(AppUtil.getStringResourceByName(R.string.READER_IS_RESOURCE_TYPE_EXTERNAL_LINK_TEXT))
            }
        }

        // The array is sized to the tab count and filled with placeholder buttons, each replaced
        // in the loop below. With zero tabs it is empty and the loop is skipped.
        iNumberOfButtons = tabs.size
        dynamicButtons = Array(iNumberOfButtons) { Button(this) }

        dynamicButtonsLinearLayout = findViewById(R.id.tabs)
        // The tab strip uses the same Header colour as the toolbar and falls back to
        // temporarytheme when the entry is absent or its colour does not parse.
        val themeColorItem = ReaderThemeParser.themeDict?.get("Header")
        try {
            val themeTextColor: String = themeColorItem!!.backgroundColor!!.normalColor
            dynamicButtonsLinearLayout.background = ColorDrawable(Color.parseColor(themeTextColor))
        } catch (e: Exception) {
            e.printStackTrace()
            dynamicButtonsLinearLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.temporarytheme))
        }
        // One LayoutParams instance is shared by all the buttons; each is sized to its own text.
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        if(iNumberOfButtons>0) {
            var i=0
            while (i < iNumberOfButtons) {
                dynamicButtons[i] = Button(this)
                dynamicButtons[i].text = tabs[i]
                try {
                    // The text colour comes from the bookmark tab-bar theme entry, and any missing
                    // piece falls back to white. themeDict is indexed without a null check, so a
                    // null dictionary also reaches the fallback through the caught exception.
                    val themeItem = ReaderThemeParser.themeDict["Reader_Header_Bookmark_Tabbar"]
                    val themeTextColor: String = themeItem!!.textColor.normalColor
                    dynamicButtons[i].setTextColor(Color.parseColor(themeTextColor))

                } catch (e: Exception) {
                    e.printStackTrace()
                    dynamicButtons[i].setTextColor(ContextCompat.getColor(this,R.color.colorWhite))
                }

                // The padding is in raw pixels (50 on each side), not dp, so its visual width
                // varies with screen density.
                dynamicButtons[i].textSize = 15f
                dynamicButtons[i].setPadding(50,0,50,0)
                dynamicButtons[i].setBackgroundColor(Color.TRANSPARENT)
                // Every title added above matches one of the branches below, so every button gets
                // an Int tag, and onClick depends on that cast.
                dynamicButtons[i].setOnClickListener(this)
                // The tag is the type id from resourceItemId's legend. Only the assessment button
                // is first drawn with selected set to true; all the others start unselected.
                if(tabs[i].equals(AppUtil.getStringResourceByName(R.string.READER_RESOURCE_TYPE_TEXT_TITLE), ignoreCase = true)) {
                    dynamicButtons[i].tag = 1
                    readerAct.readerThemeParser.setReaderMyResourcesItemImage(true, dynamicButtons[i], "Reader_Header_Resources_Text_Tabbar", false)
                }
                else if(tabs[i].equals(AppUtil.getStringResourceByName(R.string.TAB_BAR_ASSESSMENT_OPTION_TEXT), ignoreCase = true)) {
                    dynamicButtons[i].tag = 0
                    readerAct.readerThemeParser.setReaderMyResourcesItemImage(true, dynamicButtons[i], "Reader_Header_Resources_Assessment_Tabbar", true)
                }
                else if(tabs[i].equals(AppUtil.getStringResourceByName(R.string.READER_IS_RESOURCE_TYPE_IMAGE_TEXT), ignoreCase = true)) {
                    dynamicButtons[i].tag = 2
                    readerAct.readerThemeParser.setReaderMyResourcesItemImage(true, dynamicButtons[i], "Reader_Header_Resources_Image_Tabbar", false)
                }
                else if(tabs[i].equals(AppUtil.getStringResourceByName(R.string.READER_IS_RESOURCE_TYPE_AUDIO_TEXT), ignoreCase = true)) {
                    dynamicButtons[i].tag = 3
                    readerAct.readerThemeParser.setReaderMyResourcesItemImage(true, dynamicButtons[i], "Reader_Header_Resources_Audio_Tabbar", false)
                }
                else if(tabs[i].equals(AppUtil.getStringResourceByName(R.string.READER_IS_RESOURCE_TYPE_VIDEO_TEXT), ignoreCase = true)) {
                    dynamicButtons[i].tag = 4
                    readerAct.readerThemeParser.setReaderMyResourcesItemImage(true, dynamicButtons[i], "Reader_Header_Resources_Video_Tabbar", false)
                }
                else if(tabs[i].equals(AppUtil.getStringResourceByName(R.string.READER_IS_RESOURCE_TYPE_DOC_TEXT), ignoreCase = true)) {
                    dynamicButtons[i].tag = 5
                    readerAct.readerThemeParser.setReaderMyResourcesItemImage(true, dynamicButtons[i], "Reader_Header_Resources_Doc_Tabbar", false)
                }
                else if(tabs[i].equals(AppUtil.getStringResourceByName(R.string.READER_IS_RESOURCE_TYPE_ANIMATION_TEXT), ignoreCase = true)) {
                    dynamicButtons[i].tag = 6
                    readerAct.readerThemeParser.setReaderMyResourcesItemImage(true, dynamicButtons[i], "Reader_Header_Resources_Animation_Tabbar", false)
                }
                else if(tabs[i].equals(AppUtil.getStringResourceByName(R.string.READER_IS_RESOURCE_TYPE_WEB_LINK_TEXT), ignoreCase = true)) {
                    dynamicButtons[i].tag = 7
                    readerAct.readerThemeParser.setReaderMyResourcesItemImage(true, dynamicButtons[i], "Reader_Header_Resources_Link_Tabbar", false)
                }
                else if(tabs[i].equals(AppUtil.getStringResourceByName(R.string.READER_IS_RESOURCE_TYPE_EXTERNAL_LINK_TEXT), ignoreCase = true)) {
                    // External links reuse the web-link theme image but keep their own tag, 8, so
                    // onClick can tell them apart.
                    dynamicButtons[i].tag = 8
                    readerAct.readerThemeParser.setReaderMyResourcesItemImage(true, dynamicButtons[i], "Reader_Header_Resources_Link_Tabbar", false)
                }
                dynamicButtons[i].layoutParams = lp
                dynamicButtonsLinearLayout.addView(dynamicButtons[i])
                i++
            }
        }

        // The first tab sets the initial type; for example, first titles Audio then Video give
        // resourceItemId 3, and audio loads. When external links come first, only
        // setExternalLinksOption is called and resourceItemId keeps its starting value, 0.
        if(MagicBoxApp.appContext.resources.getBoolean(R.bool.portrait_only)) {
            if(!tabs.isEmpty()) {
                if (tabs[0].equals(AppUtil.getStringResourceByName(R.string.TAB_BAR_ASSESSMENT_OPTION_TEXT), ignoreCase = true)) {
                    resourceItemId = 0
                    getResourcesItemData(0, true)
                } else if (tabs[0].equals(AppUtil.getStringResourceByName(R.string.READER_IS_RESOURCE_TYPE_IMAGE_TEXT), ignoreCase = true)) {
                    resourceItemId = 2
                    getResourcesItemData(2, true)
                } else if (tabs[0].equals(AppUtil.getStringResourceByName(R.string.READER_IS_RESOURCE_TYPE_AUDIO_TEXT), ignoreCase = true)) {
                    resourceItemId = 3
                    getResourcesItemData(3, true)
                } else if (tabs[0].equals(AppUtil.getStringResourceByName(R.string.READER_IS_RESOURCE_TYPE_VIDEO_TEXT), ignoreCase = true)) {
                    resourceItemId = 4
                    getResourcesItemData(4, true)
                } else if (tabs[0].equals(AppUtil.getStringResourceByName(R.string.READER_RESOURCE_TYPE_TEXT_TITLE), ignoreCase = true)) {
                    resourceItemId = 1
                    getResourcesItemData(1, true)
                } else if (tabs[0].equals(AppUtil.getStringResourceByName(R.string.READER_IS_RESOURCE_TYPE_WEB_LINK_TEXT), ignoreCase = true)) {
                    resourceItemId = 7
                    getResourcesItemData(7, true)
                } else if (tabs[0].equals(AppUtil.getStringResourceByName(R.string.READER_IS_RESOURCE_TYPE_DOC_TEXT), ignoreCase = true)) {
                    resourceItemId = 5
                    getResourcesItemData(5, true)
                } else if (tabs[0].equals(AppUtil.getStringResourceByName(R.string.READER_IS_RESOURCE_TYPE_ANIMATION_TEXT), ignoreCase = true)) {
                    resourceItemId = 6
                    getResourcesItemData(6, true)
                } else if (tabs[0].equals(AppUtil.getStringResourceByName(R.string.READER_IS_RESOURCE_TYPE_EXTERNAL_LINK_TEXT), ignoreCase = true)) {
                    ReaderMenuHelper1.setExternalLinksOption(readerAct)
                }
            }
        }
        else {
            // Same selection as the branch above for portrait_only false; an edit to either branch
            // has to be copied to the other.
            if(!tabs.isEmpty()) {
                if (tabs[0].equals(AppUtil.getStringResourceByName(R.string.TAB_BAR_ASSESSMENT_OPTION_TEXT), ignoreCase = true)) {
                    resourceItemId = 0
                    getResourcesItemData(0, true)
                } else if (tabs[0].equals(AppUtil.getStringResourceByName(R.string.READER_IS_RESOURCE_TYPE_IMAGE_TEXT), ignoreCase = true)) {
                    resourceItemId = 2
                    getResourcesItemData(2, true)
                } else if (tabs[0].equals(AppUtil.getStringResourceByName(R.string.READER_IS_RESOURCE_TYPE_AUDIO_TEXT), ignoreCase = true)) {
                    resourceItemId = 3
                    getResourcesItemData(3, true)
                } else if (tabs[0].equals(AppUtil.getStringResourceByName(R.string.READER_IS_RESOURCE_TYPE_VIDEO_TEXT), ignoreCase = true)) {
                    resourceItemId = 4
                    getResourcesItemData(4, true)
                } else if (tabs[0].equals(AppUtil.getStringResourceByName(R.string.READER_RESOURCE_TYPE_TEXT_TITLE), ignoreCase = true)) {
                    resourceItemId = 1
                    getResourcesItemData(1, true)
                } else if (tabs[0].equals(AppUtil.getStringResourceByName(R.string.READER_IS_RESOURCE_TYPE_WEB_LINK_TEXT), ignoreCase = true)) {
                    resourceItemId = 7
                    getResourcesItemData(7, true)
                } else if (tabs[0].equals(AppUtil.getStringResourceByName(R.string.READER_IS_RESOURCE_TYPE_DOC_TEXT), ignoreCase = true)) {
                    resourceItemId = 5
                    getResourcesItemData(5, true)
                } else if (tabs[0].equals(AppUtil.getStringResourceByName(R.string.READER_IS_RESOURCE_TYPE_ANIMATION_TEXT), ignoreCase = true)) {
                    resourceItemId = 6
                    getResourcesItemData(6, true)
                } else if (tabs[0].equals(AppUtil.getStringResourceByName(R.string.READER_IS_RESOURCE_TYPE_EXTERNAL_LINK_TEXT), ignoreCase = true)) {
                    ReaderMenuHelper1.setExternalLinksOption(readerAct)
                }
            }
        }

    }

    /**
     * Shows the All/Teacher toggle only for fixed-layout books, and only to two kinds of user:
     * loginType 1 users who are neither individual nor e-commerce users, and users whose stored
     * otherSystemUserRole equals TEACHER in any case. Reflowable books hide it but keep the flags;
     * every other user loses both.
     */
    private fun checkVisibilityOfToggleButtons() {

        val loginType = 1

        if (MagicBoxApp.loginDetails.loginType == loginType && !LoginDetailsManager.isIndividualUser() && !LoginDetailsManager.isEcomUser())
        {
            if(readerAct.isReflowable)
                mToggleLayout.visibility = View.GONE
            else
                mToggleLayout.visibility = View.VISIBLE
        }
        else
        {
            if(PersistenceManager.getLoginDetails("otherSystemUserRole").equals("TEACHER", ignoreCase = true))
            {
                if(readerAct.isReflowable)
                    mToggleLayout.visibility = View.GONE
                else
                    mToggleLayout.visibility = View.VISIBLE
            }
            else
            {
                // Clearing both flags drops any choice the radio listener made earlier, so types 1
                // to 7 then receive false for both.
                mToggleLayout.visibility = View.GONE
                isTeacherResourcesEnable = false
                isAllResourcesEnable = false
            }
        }
    }

    /**
     * Uses xdpi, the screen's physical horizontal dots per inch, over DENSITY_DEFAULT (160)
     * instead of the density bucket. For example, 10 dp on a 320 xdpi screen gives 10 × 2.0 = 20
     * px after rounding.
     */
    fun dpToPx(dp: Int): Int {
        return (dp * (resources.displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT)).roundToInt()
    }

    /**
     * Redraws every tab button unselected by mapping each title back to its theme key; callers
     * then select one button. With no tabs the range 0..-1 is empty and nothing happens.
     */
    fun disableAllImages(){
        for (i in 0..(tabs.size-1)) {
            if(tabs[i].equals(AppUtil.getStringResourceByName(R.string.TAB_BAR_ASSESSMENT_OPTION_TEXT), ignoreCase = true)) {
                readerAct.readerThemeParser.setReaderMyResourcesItemImage(true, dynamicButtons[i], "Reader_Header_Resources_Assessment_Tabbar", false)
            }
            else if(tabs[i].equals(AppUtil.getStringResourceByName(R.string.READER_IS_RESOURCE_TYPE_IMAGE_TEXT), ignoreCase = true)) {
                readerAct.readerThemeParser.setReaderMyResourcesItemImage(true, dynamicButtons[i], "Reader_Header_Resources_Image_Tabbar", false)
            }
            else if(tabs[i].equals(AppUtil.getStringResourceByName(R.string.READER_IS_RESOURCE_TYPE_AUDIO_TEXT), ignoreCase = true)) {
                readerAct.readerThemeParser.setReaderMyResourcesItemImage(true, dynamicButtons[i], "Reader_Header_Resources_Audio_Tabbar", false)
            }
            else if(tabs[i].equals(AppUtil.getStringResourceByName(R.string.READER_IS_RESOURCE_TYPE_VIDEO_TEXT), ignoreCase = true)){
                readerAct.readerThemeParser.setReaderMyResourcesItemImage(true, dynamicButtons[i], "Reader_Header_Resources_Video_Tabbar", false)
            }
            else if(tabs[i].equals(AppUtil.getStringResourceByName(R.string.READER_RESOURCE_TYPE_TEXT_TITLE), ignoreCase = true)){
                readerAct.readerThemeParser.setReaderMyResourcesItemImage(true, dynamicButtons[i], "Reader_Header_Resources_Text_Tabbar", false)
            }
            else if(tabs[i].equals(AppUtil.getStringResourceByName(R.string.READER_IS_RESOURCE_TYPE_WEB_LINK_TEXT), ignoreCase = true)){
                readerAct.readerThemeParser.setReaderMyResourcesItemImage(true, dynamicButtons[i], "Reader_Header_Resources_Link_Tabbar", false)
            }
            else if(tabs[i].equals(AppUtil.getStringResourceByName(R.string.READER_IS_RESOURCE_TYPE_DOC_TEXT), ignoreCase = true)){
                readerAct.readerThemeParser.setReaderMyResourcesItemImage(true, dynamicButtons[i], "Reader_Header_Resources_Doc_Tabbar", false)
            }
            else if(tabs[i].equals(AppUtil.getStringResourceByName(R.string.READER_IS_RESOURCE_TYPE_ANIMATION_TEXT), ignoreCase = true)){
                readerAct.readerThemeParser.setReaderMyResourcesItemImage(true, dynamicButtons[i], "Reader_Header_Resources_Animation_Tabbar", false)
            }
            else if(tabs[i].equals(AppUtil.getStringResourceByName(R.string.READER_IS_RESOURCE_TYPE_EXTERNAL_LINK_TEXT), ignoreCase = true)){
                readerAct.readerThemeParser.setReaderMyResourcesItemImage(true, dynamicButtons[i], "Reader_Header_Resources_Link_Tabbar", false)
            }
        }

    }

    /**
     * The order is to unselect all, select the tapped tab, then switch the reader option.
     * Assessments (0) and external links (8) always hide the toggle; types 1 to 7 recheck it, so
     * the flags passed on reflect checkVisibilityOfToggleButtons. Unlike getResourcesItemData,
     * this path sets option 0 for assessments whatever portrait_only is.
     */
    override fun onClick(v: View?) {
        resourceItemId = v?.tag as Int
        disableAllImages()
        selectedTabBarImages(resourceItemId)
        isClickableFromHeaderTab = true
        when (v!!.tag as Int) {

            0-> {
                mToggleLayout.visibility = View.GONE
                readerAct.currentMenuOption = 0
                ReaderMenuHelper1.setAssessmentOption(readerAct)
            }
            1-> {
                checkVisibilityOfToggleButtons()
                readerAct.currentMenuOption = 1
                ReaderMenuHelper1.setTextDataOption(readerAct,readerAct.currentMenuOption,"Text",isAllResourcesEnable,isTeacherResourcesEnable)
            }
            2-> {
                checkVisibilityOfToggleButtons()
                readerAct.currentMenuOption = 2
                ReaderMenuHelper1.setTextDataOption(readerAct,readerAct.currentMenuOption,"Image",isAllResourcesEnable,isTeacherResourcesEnable)
            }
            3-> {
                checkVisibilityOfToggleButtons()
                readerAct.currentMenuOption = 3
                ReaderMenuHelper1.setTextDataOption(readerAct,readerAct.currentMenuOption,"Audio",isAllResourcesEnable,isTeacherResourcesEnable)
            }
            4-> {
                checkVisibilityOfToggleButtons()
                readerAct.currentMenuOption = 4
                ReaderMenuHelper1.setTextDataOption(readerAct,readerAct.currentMenuOption,"Video",isAllResourcesEnable,isTeacherResourcesEnable)
            }
            5-> {
                checkVisibilityOfToggleButtons()
                readerAct.currentMenuOption = 5
                ReaderMenuHelper1.setTextDataOption(readerAct,readerAct.currentMenuOption,"Document",isAllResourcesEnable,isTeacherResourcesEnable)
            }
            6-> {
                checkVisibilityOfToggleButtons()
                readerAct.currentMenuOption = 6
                ReaderMenuHelper1.setTextDataOption(readerAct,readerAct.currentMenuOption,"Animation",isAllResourcesEnable,isTeacherResourcesEnable)
            }
            7-> {
                checkVisibilityOfToggleButtons()
                readerAct.currentMenuOption = 7
                ReaderMenuHelper1.setTextDataOption(readerAct,readerAct.currentMenuOption,"Web Link",isAllResourcesEnable,isTeacherResourcesEnable)
            }
            8 ->{
                mToggleLayout.visibility = View.GONE
                readerAct.currentMenuOption = 8
                ReaderMenuHelper1.setExternalLinksOption(readerAct)
            }

        }

    }
    /**
     * Draws the first button whose tag equals tabId as selected and then stops. Tags 7 and 8 share
     * the link image, and an id with no matching button changes nothing.
     */
    private fun selectedTabBarImages(tabId: Int){
        if(iNumberOfButtons>0) {
            var l=0;
            while (l < iNumberOfButtons) {
                // tag is Any?, so == compares the boxed Int set in init by equals; a button tagged
                // 0 matches only tabId 0.
                if(dynamicButtons[l].tag == 0 && tabId == 0) {
                    readerAct.readerThemeParser.setReaderMyResourcesItemImage(true, dynamicButtons[l], "Reader_Header_Resources_Assessment_Tabbar", true)
                    break
                }
                else if(dynamicButtons[l].tag == 1 && tabId == 1) {
                    readerAct.readerThemeParser.setReaderMyResourcesItemImage(true, dynamicButtons[l], "Reader_Header_Resources_Text_Tabbar", true)
                    break
                }
                else if(dynamicButtons[l].tag == 3 && tabId == 3) {
                    readerAct.readerThemeParser.setReaderMyResourcesItemImage(true, dynamicButtons[l], "Reader_Header_Resources_Audio_Tabbar", true)
                    break
                }
                else if(dynamicButtons[l].tag == 4 && tabId == 4) {
                    readerAct.readerThemeParser.setReaderMyResourcesItemImage(true, dynamicButtons[l], "Reader_Header_Resources_Video_Tabbar", true)
                    break
                }
                else if(dynamicButtons[l].tag == 5 && tabId == 5) {
                    readerAct.readerThemeParser.setReaderMyResourcesItemImage(true, dynamicButtons[l], "Reader_Header_Resources_Doc_Tabbar", true)
                    break
                }
                else if(dynamicButtons[l].tag == 6 && tabId == 6) {
                    readerAct.readerThemeParser.setReaderMyResourcesItemImage(true, dynamicButtons[l], "Reader_Header_Resources_Animation_Tabbar", true)
                    break
                }
                else if((dynamicButtons[l].tag == 7 && tabId == 7) || (dynamicButtons[l].tag == 8 && tabId == 8)) {
                    readerAct.readerThemeParser.setReaderMyResourcesItemImage(true, dynamicButtons[l], "Reader_Header_Resources_Link_Tabbar", true)
                    break
                }
                else if(dynamicButtons[l].tag == 2 && tabId == 2) {
                    readerAct.readerThemeParser.setReaderMyResourcesItemImage(true, dynamicButtons[l], "Reader_Header_Resources_Image_Tabbar", true)
                    break
                }
                l++;
            }
        }

    }


    /**
     * Selects a type from code (the initial tab and the radio toggle). It unselects all tabs,
     * finds the button whose text equals the type's title, draws it selected, sets
     * readerAct.currentMenuOption and calls ReaderMenuHelper1. When several buttons share a title
     * the last one wins. An id outside 0 to 8 only unselects every tab.
     */
    fun getResourcesItemData(resourceItemId: Int, isDefault: Boolean){
        // Falls back to the first button when no text matches, so at least one button must exist
        // or this line throws.
        var button = dynamicButtons[0]
        disableAllImages()

        when(resourceItemId){
            0->{
                if(resourceItemId == 0) {
                    try {
                        for (i in 0 until iNumberOfButtons) {
                            if (dynamicButtons[i].text.toString().equals(AppUtil.getStringResourceByName(R.string.TAB_BAR_ASSESSMENT_OPTION_TEXT), ignoreCase = true)) {
                                button = dynamicButtons[i]
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // With portrait_only true, the assessment button gets the Text theme image,
                    // currentMenuOption becomes 1 and the toggle is shown. Otherwise it gets the
                    // Assessment image and option 0, and the toggle stays hidden.
                    // setAssessmentOption runs in both cases.
                    mToggleLayout.visibility = View.GONE
                    if (MagicBoxApp.appContext.resources.getBoolean(R.bool.portrait_only)) {
                        readerAct.readerThemeParser.setReaderMyResourcesItemImage(true, button, "Reader_Header_Resources_Text_Tabbar", true)
                        readerAct.currentMenuOption = 1
                        mToggleLayout.visibility = View.VISIBLE
                    } else {
                        readerAct.readerThemeParser.setReaderMyResourcesItemImage(true, button, "Reader_Header_Resources_Assessment_Tabbar", true)
                        readerAct.currentMenuOption = 0
                    }
                    ReaderMenuHelper1.setAssessmentOption(readerAct)
                }
            }
            1 ->{  // Text
                if(resourceItemId == 1) {

                    try {
                        for (i in 0 until iNumberOfButtons) {
                            if (dynamicButtons[i].text.toString().equals(AppUtil.getStringResourceByName(R.string.READER_RESOURCE_TYPE_TEXT_TITLE), ignoreCase = true)) {
                                button = dynamicButtons[i]
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    checkVisibilityOfToggleButtons()
                    // Only the Text case posts its selected image 300 ms later on the main looper,
                    // so that image appears after setTextDataOption below has already run.
                    val handler = Handler(Looper.getMainLooper())
                    handler.postDelayed({
                        readerAct.readerThemeParser.setReaderMyResourcesItemImage(true, button, "Reader_Header_Resources_Text_Tabbar", true)
                    }, 300)
                    readerAct.currentMenuOption = 1
                    ReaderMenuHelper1.setTextDataOption(readerAct,readerAct.currentMenuOption,"Text",isAllResourcesEnable,isTeacherResourcesEnable)

                }
            }
            2 ->{  // Image
                if(resourceItemId == 2) {
                    try {
                        for (i in 0 until iNumberOfButtons) {
                            if (dynamicButtons[i].text.toString().equals(AppUtil.getStringResourceByName(R.string.READER_IS_RESOURCE_TYPE_IMAGE_TEXT), ignoreCase = true)) {
                                button = dynamicButtons[i]
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    checkVisibilityOfToggleButtons()
                    // Both branches are identical, so portrait_only makes no difference for
                    // images; the same holds for types 3 to 7 below.
                    if (MagicBoxApp.appContext.resources.getBoolean(R.bool.portrait_only)) {
                        readerAct.readerThemeParser.setReaderMyResourcesItemImage(true, button, "Reader_Header_Resources_Image_Tabbar", true)
                        readerAct.currentMenuOption = 2
                    } else {
                        readerAct.readerThemeParser.setReaderMyResourcesItemImage(true, button, "Reader_Header_Resources_Image_Tabbar", true)
                        readerAct.currentMenuOption = 2
                    }
                    ReaderMenuHelper1.setTextDataOption(readerAct,readerAct.currentMenuOption,"Image",isAllResourcesEnable,isTeacherResourcesEnable)

                }
            }
            3 ->{  // Audio
                if(resourceItemId == 3) {
                    try {
                        for (i in 0 until iNumberOfButtons) {
                            if (dynamicButtons[i].text.toString().equals(AppUtil.getStringResourceByName(R.string.READER_IS_RESOURCE_TYPE_AUDIO_TEXT), ignoreCase = true)) {
                                button = dynamicButtons[i]
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    checkVisibilityOfToggleButtons()
                    // Same in both modes. currentMenuOption is set after the styling, just before
                    // setTextDataOption reads it.
                    if (MagicBoxApp.appContext.resources.getBoolean(R.bool.portrait_only)) {
                        readerAct.readerThemeParser.setReaderMyResourcesItemImage(true, button, "Reader_Header_Resources_Audio_Tabbar", true)
                    } else {
                        readerAct.readerThemeParser.setReaderMyResourcesItemImage(true, button, "Reader_Header_Resources_Audio_Tabbar", true)
                    }
                    readerAct.currentMenuOption = 3
                    ReaderMenuHelper1.setTextDataOption(readerAct,readerAct.currentMenuOption,"Audio",isAllResourcesEnable,isTeacherResourcesEnable)

                }
            }
            4 ->{  // Video
                if(resourceItemId == 4) {

                    try {
                        for (i in 0 until iNumberOfButtons) {
                            if (dynamicButtons[i].text.toString().equals(AppUtil.getStringResourceByName(R.string.READER_IS_RESOURCE_TYPE_VIDEO_TEXT), ignoreCase = true)) {
                                button = dynamicButtons[i]
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    checkVisibilityOfToggleButtons()
                    if (MagicBoxApp.appContext.resources.getBoolean(R.bool.portrait_only)) {
                        readerAct.readerThemeParser.setReaderMyResourcesItemImage(true, button, "Reader_Header_Resources_Video_Tabbar", true)
                    } else {
                        readerAct.readerThemeParser.setReaderMyResourcesItemImage(true, button, "Reader_Header_Resources_Video_Tabbar", true)
                    }
                    readerAct.currentMenuOption = 4
                    ReaderMenuHelper1.setTextDataOption(readerAct,readerAct.currentMenuOption,"Video",isAllResourcesEnable,isTeacherResourcesEnable)

                }
            }
            5 ->{  // Document
                if(resourceItemId == 5) {
                    try {
                        for (i in 0 until iNumberOfButtons) {
                            if (dynamicButtons[i].text.toString().equals(AppUtil.getStringResourceByName(R.string.READER_IS_RESOURCE_TYPE_DOC_TEXT), ignoreCase = true)) {
                                button = dynamicButtons[i]
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    checkVisibilityOfToggleButtons()
                    // Document tabs are looked up by the DOC title and passed to setTextDataOption
                    // as "Document", the same name init matched in listTitleData.
                    if (MagicBoxApp.appContext.resources.getBoolean(R.bool.portrait_only)) {
                        readerAct.readerThemeParser.setReaderMyResourcesItemImage(true, button, "Reader_Header_Resources_Doc_Tabbar", true)
                    } else {
                        readerAct.readerThemeParser.setReaderMyResourcesItemImage(true, button, "Reader_Header_Resources_Doc_Tabbar", true)
                    }
                    readerAct.currentMenuOption = 5
                    ReaderMenuHelper1.setTextDataOption(readerAct,readerAct.currentMenuOption,"Document",isAllResourcesEnable,isTeacherResourcesEnable)

                }
            }
            6 ->{  // Animation
                if(resourceItemId == 6) {

                    try {
                        for (i in 0 until iNumberOfButtons) {
                            if (dynamicButtons[i].text.toString().equals(AppUtil.getStringResourceByName(R.string.READER_IS_RESOURCE_TYPE_ANIMATION_TEXT), ignoreCase = true)) {
                                button = dynamicButtons[i]
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    checkVisibilityOfToggleButtons()
                    if (MagicBoxApp.appContext.resources.getBoolean(R.bool.portrait_only)) {
                        readerAct.readerThemeParser.setReaderMyResourcesItemImage(true, button, "Reader_Header_Resources_Animation_Tabbar", true)
                    } else {
                        readerAct.readerThemeParser.setReaderMyResourcesItemImage(true, button, "Reader_Header_Resources_Animation_Tabbar", true)
                    }
                    readerAct.currentMenuOption = 6
                    ReaderMenuHelper1.setTextDataOption(readerAct,readerAct.currentMenuOption,"Animation",isAllResourcesEnable,isTeacherResourcesEnable)

                }
            }
            7 ->{  // Web Links
                if(resourceItemId == 7) {
                    try {
                        for (i in 0 until iNumberOfButtons) {
                            if (dynamicButtons[i].text.toString().equals(AppUtil.getStringResourceByName(R.string.READER_IS_RESOURCE_TYPE_WEB_LINK_TEXT), ignoreCase = true)) {
                                button = dynamicButtons[i]
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    checkVisibilityOfToggleButtons()
                    // Web links pass the type name "Web Link", with its space, matching the name
                    // init recognised.
                    if (MagicBoxApp.appContext.resources.getBoolean(R.bool.portrait_only)) {
                        readerAct.readerThemeParser.setReaderMyResourcesItemImage(true, button, "Reader_Header_Resources_Link_Tabbar", true)
                    } else {
                        readerAct.readerThemeParser.setReaderMyResourcesItemImage(true, button, "Reader_Header_Resources_Link_Tabbar", true)
                    }
                    readerAct.currentMenuOption = 7
                    ReaderMenuHelper1.setTextDataOption(readerAct,readerAct.currentMenuOption,"Web Link",isAllResourcesEnable,isTeacherResourcesEnable)

                }
            }
            8 ->{  //External Links
                if(resourceItemId == 8) {
                    try {
                        for (i in 0 until iNumberOfButtons) {
                            if (dynamicButtons[i].text.toString().equals(AppUtil.getStringResourceByName(R.string.READER_IS_RESOURCE_TYPE_EXTERNAL_LINK_TEXT), ignoreCase = true)) {
                                button = dynamicButtons[i]
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // External links hide the toggle and get the fixed selected link drawable
                    // through setUpReaderButtonThemeForState instead of a theme key, as onCreate
                    // does for the first button.
                    mToggleLayout.visibility = View.GONE
                    if (MagicBoxApp.appContext.resources.getBoolean(R.bool.portrait_only)) {
                        readerAct.readerThemeParser.setUpReaderButtonThemeForState(button, 0, R.drawable.reader_resources_tab_link_selected, true)
                        readerAct.currentMenuOption = 8
                    } else {
                        readerAct.readerThemeParser.setUpReaderButtonThemeForState(button, 0, R.drawable.reader_resources_tab_link_selected, true)
                        readerAct.currentMenuOption = 8
                    }
                    ReaderMenuHelper1.setExternalLinksOption(readerAct)

                }
            }

            else -> {

            }
        }
    }

    /**
     * Resets the shared tap flag so it does not carry over past this screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        isClickableFromHeaderTab = false
    }
}
