/*
 * Builds the reader's help screen as a grid of help cards, each a title, description and image
 * name shown only when the matching reader feature applies to the current book and user. onCreate
 * inflates the layout, sets the font through Calligrapher, sets up the toolbar, schedules a
 * delayed accessibility pass over it and colours it from the parsed reader theme. It then loads
 * two parallel string arrays and calls init, which sets the column count and runs prepareHelpData.
 * prepareHelpData pairs each title with the description and image at the same index and passes
 * them to addHelpItem. addHelpItem appends to mList only when the checks on the shared
 * ReaderLaunchActivity instance, tenant settings or login role pass, and the filtered list is then
 * handed to ReaderHelpAdapter.
 */
package com.telraria.magicbox.reader.activities.kt

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.accessibility.AccessibilityEvent
import android.widget.GridView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.telraria.magicbox.R
import com.telraria.magicbox.authentication.managers.LoginDetailsManager
import com.telraria.magicbox.authentication.managers.TenantSettingsManager
import com.telraria.magicbox.common.activity.BaseActivity
import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.common.util.AppLogs
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity
import com.telraria.magicbox.reader.adapters.kt.ReaderHelpAdapter
import com.telraria.magicbox.reader.database.NativeReaderDatabaseHandler
import com.telraria.magicbox.reader.model.kt.ReaderHelpModel
import com.telraria.magicbox.reader.theme.ReaderThemeParser
import com.telraria.magicbox.reader.utils.kt.ThumbnailUtilities
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import me.anwarshahriar.calligrapher.Calligrapher

/**
 * Needs ReaderLaunchActivity.readerLaunchActivity to be set before construction, because the
 * database handler field is built from it and every help item check reads from it.
 */
class HelpActivity : BaseActivity() {
    /**
     * Filled in title-array order by addHelpItem, then pruned in onCreate; the adapter receives
     * this same list object.
     */
    var mList: ArrayList<ReaderHelpModel> = ArrayList()
    /**
     * Assigned from resources in onCreate before init runs, because prepareHelpData iterates over
     * it; titles[i] and descriptions[i] describe the same card.
     */
    lateinit var titles: Array<String>
    lateinit var descriptions: Array<String>
    /**
     * Set to true only when the drawing-tool card is added. The pen, highlighter, eraser, drag and
     * erase-all branches require it, so those cards appear only if their titles come after the
     * drawing-tool title in the array.
     */
    private var isHelpDrawingToolEnables = false
    /**
     * Read by position alongside titles, so it needs at least titles.size entries (it has 28); an
     * index past its end would throw in prepareHelpData.
     */
    private var myImageList = arrayOf(
        "highlight_help.png",
        "note_help.png",
        "read_help.png",
        "define_help.png",
        "google_help.png",
        "wikipedia_help.png",
        "bookmarks_help.png",
        "thumbnail_help.png",
        "add_note_help.png",
        "toc_help.png",
        "resources_help.png",
        "assessment_help.png",
        "my_notes_help.png",
        "collaboration_help.png",
        "go_to_page_help.png",
        "search_help.png",
        "drawing_tool_help.png",
        "drawing_pen_tool_help.png",
        "highlights_help.png",
        "drawing_eraser_tool_help.png",
        "drawing_eraser_drag_help.png",
        "drawing_eraser_all_help.png",
        "audio_recording_help.png",
        "setting_help.png",
        "smil_help.png",
        "tts_help.png",
        "expand.png",
        "expand.png"
    )


    /**
     * Taken from the launching intent in init and only logged in this class.
     */
    lateinit var readerThemeID: String
    /**
     * Used by the read-aloud branch to ask whether SMIL data exists for the current productID.
     */
    private val nativeReaderDatabaseHandler = NativeReaderDatabaseHandler
        .getInstance(ReaderLaunchActivity.readerLaunchActivity)
    /**
     * Must be initialised (prepareHelpData does this first) before addHelpItem reads
     * isThumbnailsExist.
     */
    private val thumbNailUtils = ThumbnailUtilities()
    lateinit var adapter: ReaderHelpAdapter
    private lateinit var gridView: GridView
    /**
     * Order matters here: titles and descriptions are assigned before init, which reads them, and
     * init assigns gridView before the adapter is attached at the end.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reader_help_gridview)
        val calligraphy = Calligrapher(this)
        calligraphy.setFont(this, AppConstants.fontPath, true)

        setupToolbar(
            AppUtil.getStringResourceByName(R.string.TITLE_ACTIVITY_HELP),
            true
        )
        // The same toolbar reference is used by the delayed accessibility task and by the theme
        // colouring below.
        val myToolbar = findViewById<Toolbar>(R.id.toolbar)
        try {
            // A new single-thread scheduler is created on each onCreate, used for one delayed task
            // only.
            val handler = Executors.newSingleThreadScheduledExecutor()
            // This is posted from the executor's thread to the main thread one second after
            // scheduling. It looks at the
            // first two toolbar children. Text children are announced with a focus event, and
            // image buttons get a spoken description instead.
            val runnable = Runnable {
                // The task runs on the executor's thread, so the view changes are posted back to
                // the main thread.
                runOnUiThread {
                // getChildAt returns null when the toolbar has fewer children; null fails the is
                // check and the as? cast, so nothing happens for that slot.
                val firstView = myToolbar.getChildAt(0)
                val secondView = myToolbar.getChildAt(1)
                if (firstView is AppCompatTextView) {
                    firstView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                } else {
                    (firstView as? AppCompatImageButton)?.contentDescription =
                        AppUtil.getStringResourceByName(
                            R.string.ACCESSIBILITY_LIBRARY_BACK_BTN_HINT
                        )
                }
                // The second child gets the same treatment as the first, and an image button here
                // also receives the back-button hint.
                if (secondView is AppCompatTextView) {
                    secondView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                } else {
                    (secondView as? AppCompatImageButton)?.contentDescription =
                        AppUtil.getStringResourceByName(
                            R.string.ACCESSIBILITY_LIBRARY_BACK_BTN_HINT
                        )
                }
                }
            }
            // The announcement fires about one second after onCreate reaches this line.
            handler.schedule(runnable, 1, TimeUnit.SECONDS)
            // shutdown does not cancel the pending task: a scheduled executor by default still
            // runs already-delayed tasks after shutdown, and then its thread ends.
            handler.shutdown()
        } catch (e: Exception) {
            // Only catches failures while creating or scheduling; exceptions thrown inside the
            // delayed task are not caught here.
            e.printStackTrace()
        }
        // May be null when the theme has no Header entry; the !! below then throws and the catch
        // falls back to the default colour.
        val headerData =
            ReaderThemeParser.themeDict["Header"]
        // for header view background color set
        try {
            // Color.parseColor accepts values such as "#RRGGBB"; a malformed string throws
            // IllegalArgumentException, which also lands in the fallback.
            myToolbar.background = ColorDrawable(
                Color.parseColor(
                    headerData!!.backgroundColor.normalColor
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
            // Fallback used for both a missing header and an unparsable colour.
            myToolbar.setBackgroundColor(
                ContextCompat.getColor(
                    applicationContext, R.color.temporarytheme
                )
            )
        }
        // The length of this array sets how many candidate cards addHelpItem sees.
        titles = resources.getStringArray(R.array.reader_help_title)
        descriptions = resources.getStringArray(R.array.reader_help_description)
        // Fills mList; must run after setContentView, because it looks up the grid view.
        init()
        // Remove items whose title remained null
        this.mList.removeAll { it.helpTitle == null }

        // Built after the null-title pruning, so the grid shows only accepted cards.
        adapter = ReaderHelpAdapter(this, this.mList)
        gridView.adapter = adapter
    }

    /**
     * Prepares the grid and then builds the card list; called once from onCreate.
     */
    private fun init() {
        gridView = findViewById(R.id.grid_view)
        // The !! throws if the launching intent has no "readerThemeID" extra, so callers must
        // always supply it.
        readerThemeID = intent.getStringExtra("readerThemeID")!!
        AppLogs.e("+++++++ ReaderThemeID +++++++ :: $readerThemeID")
        // A true portrait_only resource gives one column; otherwise two columns with 30 pixels of
        // vertical spacing.
        if (resources.getBoolean(R.bool.portrait_only)) {
            gridView.numColumns = 1
        } else {
            gridView.numColumns = 2
            gridView.verticalSpacing = 30
        }
        prepareHelpData()
    }

    private fun prepareHelpData() {
        // Done before the loop because the thumbnail branch in addHelpItem depends on its result.
        thumbNailUtils.initialize(ReaderLaunchActivity.readerLaunchActivity!!)
        var i = 0
        // Visits every index of titles once; with 28 titles, i runs from 0 to 27 and reads
        // descriptions[i] and myImageList[i] each time.
        while (i < this.titles.size) {
            addHelpItem(
                this.titles[i], descriptions[i], this.myImageList[i]
            )
            i++
        }
    }

    /**
     * Tries the title against each resource string in turn, case-insensitively. The first branch
     * whose title and feature checks both pass decides the card. If a title's own check fails,
     * evaluation falls through the remaining branches and normally adds nothing, leaving that card
     * out of the screen.
     */
    private fun addHelpItem(title: String, description: String, imagePath: String) {
        val mHelpBean = ReaderHelpModel()
        // Highlight, note, read, define, Google and Wikipedia cards go through setBookInfoData,
        // which also drops them for image-based books.
        if (title.equals(
                AppUtil.getStringResourceByName(R.string.READER_HELP_OPTION_HIGHLIGHT_TEXT),
                ignoreCase = true
            ) && ReaderLaunchActivity.readerLaunchActivity.multiTenancyReaderManager
                .isReaderCreateHighlightVisible()
        ) {
            setBookInfoData(mHelpBean, title, description, imagePath)
        } else if (title.equals(
                AppUtil.getStringResourceByName(R.string.READER_HELP_NOTE),
                ignoreCase = true
            ) && ReaderLaunchActivity.readerLaunchActivity.multiTenancyReaderManager
                .isReaderCreateNoteVisible()
        ) {
            setBookInfoData(mHelpBean, title, description, imagePath)
        } else if (ReaderLaunchActivity.readerLaunchActivity.multiTenancyReaderManager.isToggleButtonEnable() && title.equals(
                AppUtil.getStringResourceByName(R.string.READER_HELP_TOGGLE_BUTTON),
                ignoreCase = true
            )
        ) {
            mHelpBean.helpTitle = title
            mHelpBean.helpDescription = description
            mHelpBean.imagePath = imagePath
            this.mList.add(mHelpBean)
        } else if (title.equals(
                AppUtil.getStringResourceByName(R.string.READER_HELP_READ),
                ignoreCase = true
            ) && ReaderLaunchActivity.readerLaunchActivity.multiTenancyReaderManager.isTextToSpeechVisible()
        ) {
            setBookInfoData(mHelpBean, title, description, imagePath)
        } else if (title.equals(
                AppUtil.getStringResourceByName(R.string.READER_HELP_DEFINE),
                ignoreCase = true
            ) && ReaderLaunchActivity.readerLaunchActivity.multiTenancyReaderManager.isDefineVisible()
        ) {
            setBookInfoData(mHelpBean, title, description, imagePath)
        } else if (title.equals(
                AppUtil.getStringResourceByName(R.string.READER_HELP_GOOGLE),
                ignoreCase = true
            ) && ReaderLaunchActivity.readerLaunchActivity.multiTenancyReaderManager.isGoogleVisible()
        ) {
            setBookInfoData(mHelpBean, title, description, imagePath)
        } else if (title.equals(
                AppUtil.getStringResourceByName(R.string.READER_HELP_WIKIPEDIA),
                ignoreCase = true
            ) && ReaderLaunchActivity.readerLaunchActivity.multiTenancyReaderManager
                .isWikipediaVisible()
        ) {
            setBookInfoData(mHelpBean, title, description, imagePath)
        } else if (title.equals(
                AppUtil.getStringResourceByName(R.string.READER_HELP_ON_PAGE_BOOKMARK),
                ignoreCase = true
            )
        ) {
            // The on-page bookmark card is always added when its title matches.
            mHelpBean.helpTitle = title
            mHelpBean.helpDescription = description
            mHelpBean.imagePath = imagePath
            this.mList.add(mHelpBean)
        } else if (title.equals(
                AppUtil.getStringResourceByName(R.string.READER_HELP_ALL_PAGES),
                ignoreCase = true
            ) && ReaderLaunchActivity.readerLaunchActivity.multiTenancyReaderManager
                .isThumbnailVisible() && !ReaderLaunchActivity.readerLaunchActivity.isReflowable
        ) {
            // Even when thumbnails are enabled and the book is fixed layout, the card is shown
            // only if thumbnails actually exist.
            if (thumbNailUtils.isThumbnailsExist) {
                mHelpBean.helpTitle = title
                mHelpBean.helpDescription = description
                mHelpBean.imagePath = imagePath

                this.mList.add(mHelpBean)
            }
        } else if (title.equals(
                AppUtil.getStringResourceByName(R.string.READER_HELP_ADD_NOTE),
                ignoreCase = true
            ) && ReaderLaunchActivity.readerLaunchActivity.multiTenancyReaderManager
                .isReaderOnTapNoteVisible() && !ReaderLaunchActivity.readerLaunchActivity.isReflowable
        ) {
            // The tap-to-add-note card needs the tenant flag and a non-reflowable book.
            mHelpBean.helpTitle = title
            mHelpBean.helpDescription = description
            mHelpBean.imagePath = imagePath
            this.mList.add(mHelpBean)
        } else if (title.equals(
                AppUtil.getStringResourceByName(R.string.READER_HELP_CONTENTS),
                ignoreCase = true
            ) && ReaderLaunchActivity.readerLaunchActivity.tocJSONArray.length() > 0
        ) {
            // Shown only when the table of contents has at least one entry.
            mHelpBean.helpTitle = title
            mHelpBean.helpDescription = description
            mHelpBean.imagePath = imagePath
            this.mList.add(mHelpBean)
        } else if (title.equals(
                AppUtil.getStringResourceByName(R.string.READER_HELP_ASSESSMENT),
                ignoreCase = true
            ) && TenantSettingsManager.getInstance().isAssessmentVisible
        ) {
            // Requires both the tenant assessment setting and at least one loaded assessment item.
            if (ReaderLaunchActivity.readerLaunchActivity.assessmentData.isNotEmpty()) {
                mHelpBean.helpTitle = title
                mHelpBean.helpDescription = description
                mHelpBean.imagePath = imagePath
                this.mList.add(mHelpBean)
            }
        } else if (title.equals(
                AppUtil.getStringResourceByName(R.string.READER_HELP_COLLABORATION),
                ignoreCase = true
            ) && !ReaderLaunchActivity.readerLaunchActivity.isReflowable && TenantSettingsManager.getInstance().isCollaborationVisible
            && (LoginDetailsManager.isStudent() || LoginDetailsManager.isIndividualLearner() || LoginDetailsManager
                .isTeacher() || LoginDetailsManager.isIndividualTeacher())
        ) {
            // Collaboration needs a fixed-layout book, the tenant setting and one of the four
            // listed roles.
            mHelpBean.helpTitle = title
            mHelpBean.helpDescription = description
            mHelpBean.imagePath = imagePath
            this.mList.add(mHelpBean)
        } else if (title.equals(
                AppUtil.getStringResourceByName(R.string.READER_HELP_GO_TO_PAGE),
                ignoreCase = true
            ) && !ReaderLaunchActivity.readerLaunchActivity.isReflowable
        ) {
            // Go-to-page is offered only for non-reflowable books.
            mHelpBean.helpTitle = title
            mHelpBean.helpDescription = description
            mHelpBean.imagePath = imagePath
            this.mList.add(mHelpBean)
        } else if (title.equals(
                AppUtil.getStringResourceByName(R.string.READER_HELP_SEARCH),
                ignoreCase = true
            ) && ReaderLaunchActivity.readerLaunchActivity.multiTenancyReaderManager
                .isReaderSearchVisible()
        ) {
            mHelpBean.helpTitle = title
            mHelpBean.helpDescription = description
            mHelpBean.imagePath = imagePath
            this.mList.add(mHelpBean)
        } else if (title.equals(
                AppUtil.getStringResourceByName(R.string.READER_HELP_SETTINGS),
                ignoreCase = true
            )
        ) {
            // Settings always gets a card; only its description changes with the book layout.
            mHelpBean.helpTitle = title
            mHelpBean.helpDescription = description
            mHelpBean.imagePath = imagePath
            // Reflowable books replace the array description with a fixed English sentence about
            // hotspot visibility; other books keep the text from the resource array.
            if (ReaderLaunchActivity.readerLaunchActivity.isReflowable) {
                mHelpBean.helpDescription =
                    "Tap this icon on the top panel and change the hotspot visibility within the page."
            } else {
                mHelpBean.helpDescription = description
            }
            this.mList.add(mHelpBean)
        } else if (title.equals(
                AppUtil.getStringResourceByName(R.string.READER_HELP_RESOURCES),
                ignoreCase = true
            )
        ) {
            // Resources is shown when any one of the three lists has entries, for example no
            // assessments but two list titles.
            if (ReaderLaunchActivity.readerLaunchActivity.assessmentData.size != 0 || ReaderLaunchActivity.readerLaunchActivity.listTitleData.size != 0 || ReaderLaunchActivity.readerLaunchActivity.teacherListTitleData.size != 0) {
                mHelpBean.helpTitle = title
                mHelpBean.helpDescription = description
                mHelpBean.imagePath = imagePath
                this.mList.add(mHelpBean)
            }
        } else if (title.equals(
                AppUtil.getStringResourceByName(R.string.READER_HELP_MY_NOTES),
                ignoreCase = true
            )
        ) {
            mHelpBean.helpTitle = title
            mHelpBean.helpDescription = description
            mHelpBean.imagePath = imagePath
            this.mList.add(mHelpBean)
        } else if (title.equals(
                AppUtil.getStringResourceByName(R.string.READER_HELP_RECORD_AUDIO),
                ignoreCase = true
            )
        ) {
            // Audio recording requires the tenant flag and a student, individual-user or
            // individual-learner login.
            if (ReaderLaunchActivity.readerLaunchActivity.multiTenancyReaderManager
                    .isAudioRecordingVisible && (LoginDetailsManager.isStudent() || LoginDetailsManager.isIndividualUser() || LoginDetailsManager.isIndividualLearner())
            ) {
                mHelpBean.helpTitle = title
                mHelpBean.helpDescription = description
                mHelpBean.imagePath = imagePath
                this.mList.add(mHelpBean)
            }
        } else if (title.equals(
                AppUtil.getStringResourceByName(R.string.READER_HELP_ALOUD_ONE),
                ignoreCase = true
            ) && this.nativeReaderDatabaseHandler.isSMILPresent(ReaderLaunchActivity.readerLaunchActivity.productID)
        ) {
            // The match above ignores case, but this replace is case-sensitive: "Read Aloud1"
            // becomes "Read Aloud", while any other casing leaves the title unchanged.
            mHelpBean.helpTitle = title.replace("Read Aloud1", "Read Aloud")
            mHelpBean.helpDescription = description
            mHelpBean.imagePath = imagePath
            this.mList.add(mHelpBean)
        } else if (title.equals(
                AppUtil.getStringResourceByName(R.string.READER_HELP_ALOUD_TWO),
                ignoreCase = true
            ) && ReaderLaunchActivity.readerLaunchActivity.multiTenancyReaderManager
                .isTextToSpeechVisible()
        ) {
            // The second read-aloud card is never added for reflowable books, even when
            // text-to-speech is enabled.
            if (!ReaderLaunchActivity.readerLaunchActivity.isReflowable) {
                val mBookType =
                    ReaderLaunchActivity.readerLaunchActivity.bookInfoData.contentImageType!!
                // Trim surrounding whitespace before comparing the content type
                var start = 0
                // start moves forward past leading characters with code 32 or less, then end moves
                // back past trailing ones; the kept range is start to end inclusive.
                var end = mBookType.length - 1
                var startFound = 0
                while (start <= end) {
                    // While the first visible character is still being searched for, the character
                    // at start is tested; after that, the character at end is tested.
                    val isBlank = mBookType[if (startFound == 0) start else end].code <= 32
                    if (startFound == 0) {
                        if (!isBlank)
                            startFound = 1
                        else
                            start += 1
                    } else {
                        if (!isBlank)
                            break
                        else
                            end -= 1
                    }
                }
                // For example, " ImageBased\n" trims to "ImageBased" and suppresses the card;
                // "imagebased" also matches because case is ignored.
                if (!mBookType.subSequence(start, end + 1).toString()
                        .equals("ImageBased", ignoreCase = true)
                ) {
                    mHelpBean.helpTitle = title.replace("Read Aloud2", "Read Aloud")
                    mHelpBean.helpDescription = description
                    mHelpBean.imagePath = imagePath
                    this.mList.add(mHelpBean)
                }
            }
        } else if (title.equals(
                AppUtil.getStringResourceByName(R.string.READER_HELP_DRAWING_TOOL),
                ignoreCase = true
            ) && ReaderLaunchActivity.readerLaunchActivity.multiTenancyReaderManager
                .isDrawingToolVisible && !ReaderLaunchActivity.readerLaunchActivity
                .isReflowable
        ) {
            mHelpBean.helpTitle = title
            mHelpBean.helpDescription = description
            mHelpBean.imagePath = imagePath
            this.mList.add(mHelpBean)
            // Turns on the drawing sub-tool cards that follow in the title array.
            this.isHelpDrawingToolEnables = true
        } else if (this.isHelpDrawingToolEnables && title.equals(
                AppUtil.getStringResourceByName(R.string.READER_HELP_PEN_TOOL),
                ignoreCase = true
            ) && !ReaderLaunchActivity.readerLaunchActivity.isReflowable
        ) {
            mHelpBean.helpTitle = title
            mHelpBean.helpDescription = description
            mHelpBean.imagePath = imagePath
            this.mList.add(mHelpBean)
        } else if (this.isHelpDrawingToolEnables && title.equals(
                AppUtil.getStringResourceByName(R.string.READER_HELP_HIGHLIGHTER_TEXT),
                true
            ) && !ReaderLaunchActivity.readerLaunchActivity.isReflowable
        ) {
            mHelpBean.helpTitle = title
            mHelpBean.helpDescription = description
            mHelpBean.imagePath = imagePath
            this.mList.add(mHelpBean)
        } else if (this.isHelpDrawingToolEnables && title.equals(
                AppUtil.getStringResourceByName(R.string.READER_HELP_ERASER),
                true
            ) && !ReaderLaunchActivity.readerLaunchActivity.isReflowable
        ) {
            mHelpBean.helpTitle = title
            mHelpBean.helpDescription = description
            mHelpBean.imagePath = imagePath
            this.mList.add(mHelpBean)
        } else if (this.isHelpDrawingToolEnables && title.equals(
                AppUtil.getStringResourceByName(R.string.READER_HELP_ERASER_DRAG),
                true
            ) && !ReaderLaunchActivity.readerLaunchActivity.isReflowable
        ) {
            mHelpBean.helpTitle = title
            mHelpBean.helpDescription = description
            mHelpBean.imagePath = imagePath
            this.mList.add(mHelpBean)
        } else if (this.isHelpDrawingToolEnables && title.equals(
                AppUtil.getStringResourceByName(R.string.READER_HELP_ERASE_ALL),
                true
            ) && !ReaderLaunchActivity.readerLaunchActivity.isReflowable
        ) {
            mHelpBean.helpTitle = title
            mHelpBean.helpDescription = description
            mHelpBean.imagePath = imagePath
            this.mList.add(mHelpBean)
        } else if (title.equals(
                AppUtil.getStringResourceByName(R.string.READER_HELP_TEXT_SETTINGS),
                true
            ) && ReaderLaunchActivity.readerLaunchActivity.isReflowable
        ) {
            mHelpBean.helpTitle = title
            mHelpBean.helpDescription = description
            mHelpBean.imagePath = imagePath
            this.mList.add(mHelpBean)
        }
    }

    /**
     * Shared by six branches of addHelpItem; the !! on contentImageType throws if the book info
     * has no content type. The trimming matches the read-aloud branch, so the two checks agree on
     * which books count as image based.
     */
    private fun setBookInfoData(
        mHelpBean: ReaderHelpModel,
        title: String,
        description: String,
        imagePath: String
    ) {
        // Only add the item when the book is not image based.
        val mBookType =
            ReaderLaunchActivity.readerLaunchActivity.bookInfoData.contentImageType!!
        var start: Int
        start = 0

        var end: Int
        end = mBookType.length - 1
        var startFound = 0
        // For "ImageBased  " start stops at 0 and end moves back two places, leaving exactly
        // "ImageBased", so nothing is added.
        while (start <= end) {
            val isBlank = mBookType[if (startFound == 0) start else end].code <= 32
            if (startFound==0){
                if (!isBlank)
                    startFound = 1
                else
                    start += 1
            }else{
                if (!isBlank)
                    break
                else
                    end -= 1
            }

        }
        // Any other trimmed value, such as a different type name, lets the card through with the
        // original title, description and image.
        if (!mBookType.subSequence(start, end + 1).toString()
                .equals("ImageBased", ignoreCase = true)
        ) {
            mHelpBean.helpTitle = title
            mHelpBean.helpDescription = description
            mHelpBean.imagePath = imagePath
            this.mList.add(mHelpBean)
        }
    }

}
