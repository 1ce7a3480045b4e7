/*
 * Shows one library product's detail screen and keeps its download, extraction and reading
 * controls in step with background work. onCreate loads the BookData for the "position" extra
 * through DBConstants.dbHelper, fills in title, author, description and thumbnail, and then
 * chooses which of the progress frame, action frame, update badge or processing overlay is
 * visible. It decides this from the local path, the active-download set, the stored progress and
 * the content versions. The views and the current book live in companion fields, so download and
 * extraction code can call the @JvmStatic functions; those functions read `bd` and the views, so
 * init must have run first. The presenter's completion request answers through
 * showBookCompletionData, which switches the action button to a resume label. Taps are passed on
 * to FolderProductManager.productAccessedFor, or, for archiving, to libraryFragment after a
 * confirmation dialog.
 */
package com.telraria.magicbox.library.activities.kt

import android.animation.ObjectAnimator
import android.content.pm.ActivityInfo
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.Toolbar

import com.telraria.magicbox.R
import com.telraria.magicbox.application.MagicBoxApp
import com.telraria.magicbox.authentication.managers.TenantUIManager
import com.telraria.magicbox.common.activity.BaseActivity
import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.common.constants.DBConstants
import com.telraria.magicbox.common.database.BookData
import com.telraria.magicbox.common.database.ReadOfflineDatabaseHandler
import com.telraria.magicbox.common.util.AnimatedDotsView
import com.telraria.magicbox.common.util.AppLogs
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.common.util.ImageCache
import com.telraria.magicbox.common.util.UIUtil
import com.telraria.magicbox.library.contract.ProductDescriptionContract
import com.telraria.magicbox.library.fragments.kt.LibraryFolderFragment
import com.telraria.magicbox.library.model.kt.AnalyseBookCompletionRequest
import com.telraria.magicbox.library.presenter.kt.ProductDescriptionPresenter
import com.telraria.magicbox.products.activities.FolderProductManager

import me.anwarshahriar.calligrapher.Calligrapher

/**
 * Acts as the contract View, so ProductDescriptionPresenter reports back here, and as the click
 * listener for the cancel/download text, the action button, the archive button and the back image,
 * which init registers.
 */
class FolderProductDescriptionActivity : BaseActivity(), View.OnClickListener, ProductDescriptionContract.View {

    /**
     * Key for DBConstants.dbHelper.getBookData; init reads it from the "position" intent extra
     * with !!, so opening the screen without that extra throws.
     */
    lateinit var position: String
    private lateinit var productThumbnail: ImageView
    private lateinit var mBookMarks: TextView
    private lateinit var mBookDetailsLayout: LinearLayout
    lateinit var mTimeSpentRelativeLayout: RelativeLayout
    private lateinit var mTimeSpentOnBook: TextView
    lateinit var productTitleTextview: TextView
    lateinit var productAuthorNameTextview: TextView
    lateinit var productDescriptionTextView: TextView
    lateinit var objectAnimator: ObjectAnimator
    lateinit var mIVBackButton: ImageView


    /**
     * Companion fields are static and shared by every instance, so they point at the views of
     * whichever instance ran init last; the static update functions touch lateinit views and throw
     * UninitializedPropertyAccessException if no instance has been initialised.
     */
    companion object {
        lateinit var progressBarStatusTextview: TextView
        lateinit var progressBar: ProgressBar
        lateinit var progressBarTextview:TextView
        /**
         * Last download percentage written to the database by updateProductDownloadProgress; a
         * report with the same value skips the write.
         */
        var previous:Int=0
        @JvmField var folderProductDescriptionActivity: FolderProductDescriptionActivity? = null
        /**
         * Set true by onCreate and init and false by onDestroy, so outside code can tell whether
         * this screen is alive.
         */
        @JvmField var activityOpen:Boolean = false
        var libraryFragment: LibraryFolderFragment? = null
        /**
         * Book currently shown; init loads it from the database and
         * hideProductDownloadProgressBarAndViewProduct replaces it with the extracted record.
         */
        lateinit var bd: BookData
        /**
         * Last known download percentage. It is seeded from the "text" extra (for example "45%"
         * becomes 45), refreshed by progress reports, and copied into bd.progress when the
         * cancel/download text is tapped.
         */
        @JvmField var updatedValue:Int=0
        lateinit var mArchive: Button
        lateinit var progressBarFrameLayout: FrameLayout
        lateinit var progressBarFrameLayout2: FrameLayout
        lateinit var updateFrameLayout: FrameLayout
        lateinit var updateIconFrameLayout: FrameLayout
        lateinit var actionButton: Button
        lateinit var processingTextView:TextView
        lateinit var dotView: AnimatedDotsView
        lateinit var mProcessingFrameLayout:FrameLayout
        var productDescriptionPresenter: ProductDescriptionPresenter? =null

        //Function to update UI progress bar on download progress change.
        @JvmStatic fun updateProductDownloadProgress(progressMap: HashMap<String, String>) {
            // Reads the "BookID" and "Progress" keys. Only reports for the displayed book change
            // the screen, but the record updated is the shared entry in
            // AppConstants.bookDataDictionary. If that entry is missing, mBd!! throws, and the
            // catch below returns before anything is saved.
            val bookID: String? = progressMap["BookID"]
            AppLogs.e("bookID ", bookID)
            val mBd = AppConstants.bookDataDictionary[bookID]
            if (bookID == bd.bookID) {
                try {
                    // The literal text "null" counts as no progress. A value that isn't numeric
                    // makes toInt throw, which is caught below and returns without a database
                    // write.
                    if (progressMap["Progress"] != null && progressMap["Progress"] != "null") {
                        val progress = progressMap["Progress"]
                        mBd!!.progress = progress!!.toInt()
                        AppLogs.e(mBd.progress)
                        // The action state appears only when both the download has reached 100 and
                        // the content is extracted. A report of 100 for a book still being
                        // extracted takes the else branch and shows "100% downloaded" with CANCEL.
                        if (mBd.progress == 100 && mBd.isProductExtracted()) {
                            progressBarFrameLayout!!.visibility = View.GONE
                            progressBarFrameLayout2!!.visibility=View.VISIBLE
                            actionButton.visibility = View.VISIBLE
                            var strBookType:String?
                            try {
                                // productType is preferred over bookType; if reading it throws,
                                // bookType is used, and a null type falls through to the default
                                // label in setTextOnActionBtnForProductType.
                                strBookType=if (bd.productType != null) bd.productType!! else bd.bookType
                            }catch (ex:Exception){
                                ex.printStackTrace()
                                strBookType=bd.bookType

                            }
                            setTextOnActionBtnForProductType(false,strBookType)
                            mArchive.visibility = View.VISIBLE
                            progressBarStatusTextview.visibility = View.GONE
                        } else {
                            mArchive.visibility = View.GONE
                            progressBarFrameLayout!!.visibility = View.VISIBLE
                            progressBarFrameLayout2!!.visibility=View.GONE
                            // A negative progress hides the status line but still shows the bar
                            // and the CANCEL text.
                            if (mBd.progress >= 0) {
                                progressBarStatusTextview.visibility = View.VISIBLE
                            } else {
                                progressBarStatusTextview.visibility = View.GONE
                            }
                            progressBarTextview.visibility = View.VISIBLE
                            progressBar.visibility = View.VISIBLE
                            progressBar.progress = mBd.progress
                            progressBarTextview.text = "CANCEL"
                            progressBarStatusTextview.text = "${mBd.progress}% downloaded"
                            updatedValue = mBd.progress
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    return
                }

                // Save in database.
                try {
                    // The database write runs on a new thread and only when the percentage
                    // changed. For example, reports of 40, 40 and 41 write twice: once for 40 and
                    // once for 41.
                    if (previous != mBd!!.progress){
                        object:  Thread(){
                            override fun run() {
                                DBConstants.dbHelper.updateProduct(mBd, false)
                            }
                        }.start()
                    }
                    previous = mBd!!.progress
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }
        }


        //Function to update UI progress bar on download progress start.
        @JvmStatic fun showProductDownloadProgressBar(bookID: String) {
            // The ID check holds only when the dictionary has an entry for bookID whose own bookID
            // matches it, and the book must also be in LibraryFolderFragment.bookIds. Unlike the
            // other updaters, it doesn't compare against `bd`.
            val bookObject=AppConstants.bookDataDictionary[bookID]

            if (bookID == bookObject?.bookID&&LibraryFolderFragment.bookIds.contains(bookID)) {
                progressBarFrameLayout!!.visibility = View.VISIBLE
                progressBarFrameLayout2!!.visibility=View.GONE
                actionButton.visibility = View.GONE
                progressBarTextview.visibility = View.VISIBLE
                progressBar.visibility = View.VISIBLE
                progressBar.progress = bookObject.progress
                progressBarTextview.text = "CANCEL"

            }
        }


        //Function to update UI progress bar on download complete.
        @JvmStatic fun hideProductDownloadProgressBar(bookID: String,isComplete:Boolean) {
            // Does nothing when isComplete is false or when the book isn't both in the dictionary
            // and in the folder's list.
            val bookObject=AppConstants.bookDataDictionary[bookID]

            if (bookID == bookObject?.bookID&&LibraryFolderFragment.bookIds.contains(bookID)) {
                if (isComplete){
                    AppLogs.e("isComplete "+ isComplete)
                    progressBarFrameLayout!!.visibility = View.GONE
                    progressBarStatusTextview.visibility = View.GONE
                    progressBarTextview.visibility = View.GONE
                    // When isAvlToTeachers is 2, a finished download goes straight to the action
                    // button. Any other value shows the extracting overlay with animated dots,
                    // which remains until hideProductDownloadProgressBarAndViewProduct or another
                    // call changes it.
                    if (bookObject.isAvlToTeachers==2){
                        progressBarFrameLayout!!.visibility = View.GONE
                        progressBarStatusTextview.visibility=View.GONE
                        mProcessingFrameLayout.visibility=View.GONE
                        progressBarFrameLayout2!!.visibility=View.VISIBLE
                        actionButton.visibility = View.VISIBLE

                        var strBookType:String?
                        try {
                            strBookType=if (bookObject.productType != null) bookObject.productType!! else bookObject.bookType
                        }catch (ex:Exception){
                            ex.printStackTrace()
                            strBookType=bookObject.bookType

                        }
                        setTextOnActionBtnForProductType(false,strBookType)
                        mArchive.visibility = View.VISIBLE
                        DBConstants.dbHelper.getBookData(bookID)
                    }else{
                        mProcessingFrameLayout.visibility=View.VISIBLE
                        processingTextView.setText(AppUtil.getStringResourceByName(R.string.EPUB_PRODUCT_DOWNLOAD_EXTRACTING_CONTENT_TEXT))
                        dotView.startAnimation()
                    }
                }
            }
        }



        //Function to show the finalizing state after download complete.
        @JvmStatic fun showProductDownloadProgressBarAndViewProduct(bookData: BookData) {
            // Switches the displayed book, if it is in the folder's list, from the progress bar to
            // the processing overlay with the finalizing text.
            if (bookData.bookID == bd.bookID&&LibraryFolderFragment.bookIds.contains(bookData.bookID)) {
                progressBarFrameLayout!!.visibility = View.GONE
                progressBarStatusTextview.visibility = View.GONE
                progressBarTextview.visibility = View.GONE
                mProcessingFrameLayout.visibility=View.VISIBLE
                processingTextView.setText(AppUtil.getStringResourceByName(R.string.EPUB_PRODUCT_DOWNLOAD_FINALIZING_TEXT))

                // A running dot animation is cleared first so that startAnimation begins again
                // from the start.
                if (!dotView.isStop) {
                    dotView.clearAnimation()
                }
                dotView.startAnimation()
            }
        }

        //Function to update UI progress bar on download complete.
        @JvmStatic fun hideProductDownloadProgressBarAndViewProduct(bookData: BookData) {
            // Runs only once the displayed book is extracted. It adopts the new record so later
            // taps use its paths and versions, restores the action frame, and asks the presenter
            // for completion data; showBookCompletionData then sets the final button label.
            if (bookData.bookID == bd.bookID&&bookData.isProductExtracted()) {
                bd=bookData
                progressBarFrameLayout!!.visibility = View.GONE
                progressBarFrameLayout2!!.visibility=View.VISIBLE
                actionButton.visibility = View.VISIBLE
                val analyseBookCompletionRequest = AnalyseBookCompletionRequest()
                analyseBookCompletionRequest.bookID = bd.bookID
                productDescriptionPresenter?.callAnalyseBookCompletionWebService(analyseBookCompletionRequest)
                mArchive.visibility = View.VISIBLE
                progressBarStatusTextview.visibility = View.GONE
                mProcessingFrameLayout.visibility=View.GONE
                dotView.clearAnimation()
            }
        }


        /**
         * Picks the action-button label from the product type, comparing case-insensitively.
         * Quotes are stripped from the literals, so "'audio'" compares as "audio", and "epub" and
         * "eBook" share one label. A null or unrecognised type falls to the generic start or
         * resume text. For example, ("PDF", true) sets the resume-PDF string and ("unknown",
         * false) sets the generic start string.
         */
        fun setTextOnActionBtnForProductType(isBookCompletionGreaterThenZero:Boolean,strPcdType:String?){
            //Set text on action button according to product type.
            if (strPcdType.equals("'audio'".replace("'", ""), true)) {
                if (isBookCompletionGreaterThenZero){
                    actionButton.text = AppUtil.getStringResourceByName(R.string.READER_RESUME_READING_AUDIO_TEXT)
                }else{
                    actionButton.text = AppUtil.getStringResourceByName(R.string.READER_START_READING_AUDIO_TEXT)
                }
            } else if (strPcdType.equals("'epub'".replace("'", ""), true) ||
                strPcdType.equals("eBook",true)) {
                if (isBookCompletionGreaterThenZero){
                    actionButton.text = AppUtil.getStringResourceByName(R.string.READER_READ_BUTTON_RESUME_READING_TITLE_TEXT)
                }else{
                    actionButton.text = AppUtil.getStringResourceByName(R.string.READER_READ_BUTTON_START_READING_TITLE_TEXT)
                }
            }else if (strPcdType.equals("'EXT_RESOURCE'".replace("'", ""), true)){
                if (isBookCompletionGreaterThenZero){
                    actionButton.text = AppUtil.getStringResourceByName(R.string.READER_RESUME_READING_EXT_RESOURCE_TEXT)
                }else{
                    actionButton.text = AppUtil.getStringResourceByName(R.string.READER_START_READING_EXT_RESOURCE_TEXT)
                }
            } else if (strPcdType.equals("'game'".replace("'", ""), true)) {
                if (isBookCompletionGreaterThenZero){
                    actionButton.text = AppUtil.getStringResourceByName(R.string.READER_RESUME_READING_GAME_TEXT)
                }else{
                    actionButton.text = AppUtil.getStringResourceByName(R.string.READER_START_READING_GAME_TEXT)
                }
            } else if (strPcdType.equals("'pdf'".replace("'", ""), true)) {
                if (isBookCompletionGreaterThenZero){
                    actionButton.text = AppUtil.getStringResourceByName(R.string.READER_RESUME_READING_PDF_TEXT)
                }else{
                    actionButton.text = AppUtil.getStringResourceByName(R.string.READER_START_READING_PDF_TEXT)
                }
            } else if (strPcdType.equals("scorm_course".replace("'", ""), true)) {
                if (isBookCompletionGreaterThenZero){
                    actionButton.text = AppUtil.getStringResourceByName(R.string.READER_RESUME_READING_SCORM_TEXT)
                }else{
                    actionButton.text = AppUtil.getStringResourceByName(R.string.READER_START_READING_SCORM_TEXT)
                }
            } else if (strPcdType.equals("'simulation'".replace("'", ""), true)) {
                if (isBookCompletionGreaterThenZero){
                    actionButton.text = AppUtil.getStringResourceByName(R.string.READER_RESUME_READING_SIMULATION_TEXT)
                }else{
                    actionButton.text = AppUtil.getStringResourceByName(R.string.READER_START_READING_SIMULATION_TEXT)
                }
            } else if (strPcdType.equals("'video'".replace("'", ""), true)) {
                if (isBookCompletionGreaterThenZero){
                    actionButton.text = AppUtil.getStringResourceByName(R.string.READER_RESUME_READING_VIDEO_TEXT)
                }else{
                    actionButton.text = AppUtil.getStringResourceByName(R.string.READER_START_READING_VIDEO_TEXT)
                }
            } else if (strPcdType.equals("web_link".replace("'", ""), true)) {
                if (isBookCompletionGreaterThenZero){
                    actionButton.text = AppUtil.getStringResourceByName(R.string.READER_RESUME_READING_WEB_LINK_TEXT)
                }else{
                    actionButton.text = AppUtil.getStringResourceByName(R.string.READER_START_READING_WEB_LINK_TEXT)
                }
            } else if (strPcdType.equals("ppt", true)) {
                if (isBookCompletionGreaterThenZero){
                    actionButton.text = AppUtil.getStringResourceByName(R.string.READER_RESUME_READING_PPT_TEXT)
                }else{
                    actionButton.text = AppUtil.getStringResourceByName(R.string.READER_START_READING_PPT_TEXT)
                }
            } else if (strPcdType.equals("excel", true)) {
                if (isBookCompletionGreaterThenZero){
                    actionButton.text = AppUtil.getStringResourceByName(R.string.READER_RESUME_READING_EXCEL_TEXT)
                }else{
                    actionButton.text = AppUtil.getStringResourceByName(R.string.READER_START_READING_EXCEL_TEXT)
                }
            } else if (strPcdType.equals("word", true)) {
                if (isBookCompletionGreaterThenZero){
                    actionButton.text = AppUtil.getStringResourceByName(R.string.READER_RESUME_READING_WORD_TEXT)
                }else{
                    actionButton.text = AppUtil.getStringResourceByName(R.string.READER_START_READING_WORD_TEXT)
                }
            }else {
                if (isBookCompletionGreaterThenZero){
                    actionButton.text = AppUtil.getStringResourceByName(R.string.READER_READ_BUTTON_RESUME_READING_TITLE_TEXT)
                }else{
                    actionButton.text = AppUtil.getStringResourceByName(R.string.READER_READ_BUTTON_START_READING_TITLE_TEXT)
                }
            }
        }
    }

    lateinit var prodAccess: FolderProductManager
    lateinit var mreadOfflineDBHandler: ReadOfflineDatabaseHandler
    /**
     * setContentView must come before init, because init looks up every view. prodAccess is built
     * after init and is handed the companion libraryFragment as it stands, which may be null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_description)
        Calligrapher(this).setFont(this, AppConstants.fontPath, true)
        init()
        activityOpen = true
        mreadOfflineDBHandler = ReadOfflineDatabaseHandler.getInstance(applicationContext)
        prodAccess = FolderProductManager(libraryFragment, DBConstants.dbHelper, AppUtil.getAppUtilInstance(this), mreadOfflineDBHandler)

    }
    /**
     * Only the open flag is reset here; the companion fields keep their references.
     */
    override fun onDestroy() {
        super.onDestroy()
        activityOpen = false
    }
    /**
     * Binds the views into both instance and companion fields, creates the presenter, and reads
     * the intent extras. It then loads `bd` and sets the visible state. Later blocks can override
     * earlier ones, so the order of the checks below decides what the user sees.
     */
    fun init() {

        activityOpen = true
        AppLogs.e("init called")
        folderProductDescriptionActivity = this
        // Locks the screen to portrait only when the portrait_only resource flag is true.
        if (resources.getBoolean(R.bool.portrait_only)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        productThumbnail = findViewById(R.id.imageview_product_thumbnail)
        productTitleTextview = findViewById(R.id.product_title)
        productAuthorNameTextview = findViewById(R.id.product_author_name)
        progressBar = findViewById(R.id.progress_bar)
        progressBarTextview = findViewById(R.id.text_view_button)
        progressBarStatusTextview = findViewById(R.id.textView_product_download_status)
        productDescriptionTextView = findViewById(R.id.textview_book_details)
        progressBarFrameLayout = findViewById(R.id.progress_bar_layout)
        progressBarFrameLayout2 = findViewById(R.id.progress_bar_layout2)
        actionButton =  findViewById(R.id.product_action_button)
        mArchive = findViewById(R.id.button_archive)
        dotView=findViewById(R.id.view_processing_animation)
        processingTextView=findViewById(R.id.textView_processing_text)
        mProcessingFrameLayout=findViewById(R.id.frameLayout_processing_overlay)
        updateFrameLayout=findViewById(R.id.update_frameLayout)
        updateIconFrameLayout=findViewById(R.id.update_force_optional)
        mBookDetailsLayout = findViewById(R.id.ll_book_details)
        mTimeSpentRelativeLayout=findViewById(R.id.rl_time_spent)
        mBookMarks = findViewById(R.id.textView_bookMark)
        mTimeSpentOnBook = findViewById(R.id.textView_time_spent)

        // The presenter is created before either completion request below, and it holds this
        // activity as its View.
        productDescriptionPresenter = ProductDescriptionPresenter(this)

        mIVBackButton = findViewById(R.id.backImageView)
        progressBarTextview.setOnClickListener(this)
        actionButton.setOnClickListener(this)
        mArchive.setOnClickListener(this)
        mIVBackButton.setOnClickListener(this)
        position = intent.getStringExtra("position")!!
        // Non-empty "text" is parsed after its "%" is removed, for example "37%" becomes 37; any
        // other non-numeric text makes toInt throw.
        if (intent.getStringExtra("text") != "") {
            val value = intent.getStringExtra("text")!!
            updatedValue =  value.replace("%", "").toInt()
        }

        // `bd` is assigned here, and from then on the companion update functions compare incoming
        // IDs against it.
        bd = DBConstants.dbHelper.getBookData(position)
        productTitleTextview.text =  AppUtil.printAllCharacters(bd.bookName)
        productTitleTextview.text =  AppUtil.printAllCharacters(bd.bookName)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        if (TenantUIManager.getInstance().isToolbarApplyTheme) {
            toolbar.context.setTheme(R.style.AppToolbar)
        }

        productThumbnail.contentDescription = bd.bookName+" Image."
        // The toolbar's navigation button can sit at child 0, 1 or 2; the first of these that is
        // an AppCompatImageButton receives the accessibility hint, and none does if no such child
        // exists.
        if (toolbar.getChildAt(0) is AppCompatImageButton) {
            val imageButton = toolbar.getChildAt(0) as AppCompatImageButton
            imageButton.contentDescription = AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_LIBRARY_BACK_BTN_HINT)
        } else if (toolbar.getChildAt(1) is AppCompatImageButton) {
            val imageButton = toolbar.getChildAt(1) as AppCompatImageButton
            imageButton.contentDescription = AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_LIBRARY_BACK_BTN_HINT)
        }else if (toolbar.getChildAt(2) is AppCompatImageButton) {
            val imageButton = toolbar.getChildAt(2) as AppCompatImageButton
            imageButton.contentDescription = AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_LIBRARY_BACK_BTN_HINT)
        }

        (mArchive).contentDescription = AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_PRODUCT_ARCHIVE_LABEL)

        // Where layouts aren't portrait-only, an empty or null author hides the author line; in
        // portrait-only layouts the line is always shown, even when the author is empty.
        if (!resources.getBoolean(R.bool.portrait_only)) {
            if (bd.authorName != "" && bd.authorName != null) {
                productAuthorNameTextview.visibility=View.VISIBLE
                productAuthorNameTextview.text = bd.authorName

            }else {
                productAuthorNameTextview.visibility=View.GONE
            }
        } else {
            productAuthorNameTextview.visibility = View.VISIBLE
            productAuthorNameTextview.text = bd.authorName
        }
        productDescriptionTextView.text = bd.description


        // The cached thumbnail path is productThumbnailLibraryPath plus the bookID plus
        // pngExtension. When the cache returns null, the bundled default book image is decoded
        // instead.
        val bitmap = ImageCache.getImageBitmap(AppConstants.productThumbnailLibraryPath + bd.bookID + AppConstants.pngExtension)
        if (bitmap != null) {
            productThumbnail.setImageBitmap(bitmap)
        } else {
            val defaultBitmap = BitmapFactory.decodeResource(MagicBoxApp.getAppInstance().resources, R.drawable.ic_book_default)
            productThumbnail.setImageBitmap(defaultBitmap)
        }

        // A value of 2 in isAvlToTeachers hides the book-details block.
        if (bd.isAvlToTeachers==2){
            mBookDetailsLayout.visibility=View.GONE
        }

            // A null local path means the content isn't on the device. An ID in
            // AppConstants.productDownloads means a download is running, so the progress frame
            // with CANCEL and updatedValue is shown.
            if (bd.productLocalPath == null) {   //Not Downloaded yet
                if (AppConstants.productDownloads.contains(bd.bookID)){
                    progressBarFrameLayout!!.visibility = View.VISIBLE
                    progressBarFrameLayout2!!.visibility=View.GONE
                    progressBarTextview!!.visibility = View.VISIBLE
                    progressBar.visibility = View.VISIBLE
                    progressBar.progress = updatedValue
                    progressBarTextview!!.text = "CANCEL"
                    if (updatedValue >= 0) {
                        progressBarStatusTextview.visibility = View.VISIBLE
                    } else {
                        progressBarStatusTextview.visibility = View.GONE
                    }
                    progressBarStatusTextview!!.text = "$updatedValue% downloaded"
                }else{
                    // A progress of -1 means no download was ever started (archiving also resets
                    // to -1), so only the DOWNLOAD action is offered.
                    if (bd.progress==-1){
                        progressBarStatusTextview.visibility = View.GONE
                        progressBarTextview!!.visibility = View.GONE
                        progressBar.visibility = View.GONE
                        progressBarFrameLayout!!.visibility = View.GONE
                        progressBarFrameLayout2!!.visibility=View.VISIBLE
                        actionButton.text = "DOWNLOAD"
                    }else{
                        if (bd.progress >= 0) {
                            progressBarStatusTextview.visibility = View.VISIBLE
                        } else {
                            progressBarStatusTextview.visibility = View.GONE
                        }
                        progressBarTextview!!.visibility = View.VISIBLE
                        progressBar.visibility = View.VISIBLE
                        progressBar.progress = updatedValue
                        progressBarTextview!!.text = "DOWNLOAD"
                        AppLogs.e("else","value "+ updatedValue)
                        progressBarStatusTextview!!.text = "$updatedValue% downloaded"
                    }

                }

            } else {
                // Downloaded books that aren't selected for archiving and aren't EXT_RESOURCE get
                // the action frame. Both operands of `or` are evaluated before the result is
                // negated.
                if (!(AppConstants.selectionLinkedHashSet.contains(bd.bookID) or (bd.productType == "EXT_RESOURCE"))) {
                    progressBarFrameLayout!!.visibility = View.GONE
                    progressBarFrameLayout2!!.visibility=View.VISIBLE
                    progressBarTextview!!.visibility = View.VISIBLE
                    progressBar.visibility = View.VISIBLE
                    actionButton.visibility = View.VISIBLE
                    // An update is considered only for extracted content whose newContentVersion,
                    // contentVersion and forceUpdate are all non-null and whose newContentVersion
                    // is non-empty. An update is flagged when the two versions differ.
                    if (bd.isProductExtracted()&&bd.newContentVersion!=null&&bd.contentVersion!=null&&bd.forceUpdate!=null&&bd.newContentVersion!=""){
                        if (bd.contentVersion!=bd.newContentVersion){
                            println("============== values not equal ==============")
                            // A forced update turns the action button into UPDATE and returns.
                            // This skips the completion request and both bookIDGridItemDisable
                            // checks at the end of init.
                            if (bd.forceUpdate.equals("true",true)){
                                progressBarTextview.visibility=View.GONE
                                actionButton.text="UPDATE"
                                updateFrameLayout.visibility=View.VISIBLE
                                updateIconFrameLayout.visibility=View.VISIBLE
                                updateIconFrameLayout.setBackgroundResource(R.drawable.ic_book_update_force)
                                progressBarStatusTextview.visibility=View.GONE
                                mArchive.visibility = View.VISIBLE
                                return
                            }else if (bd.forceUpdate.equals("false",true)){
                                updateFrameLayout.visibility=View.VISIBLE
                                updateIconFrameLayout.visibility=View.VISIBLE
                                updateIconFrameLayout.setBackgroundResource(R.drawable.ic_book_update_optional)
                            }
                        }

                    }

                    // The answer arrives asynchronously in showBookCompletionData, which sets the
                    // action-button label and the completion figures.
                    val analyseBookCompletionRequest = AnalyseBookCompletionRequest()
                    analyseBookCompletionRequest.bookID = bd.bookID
                    productDescriptionPresenter?.callAnalyseBookCompletionWebService(analyseBookCompletionRequest)
                    progressBarStatusTextview.visibility = View.GONE
                    mArchive.visibility = View.VISIBLE
                }
            }

            //Logic for   handling book disable during download and extract zip.
            if (AppConstants.bookIDGridItemDisable.contains(bd.bookID)) {
                progressBarFrameLayout!!.visibility=View.GONE
                progressBarStatusTextview.visibility=View.GONE
                progressBarTextview!!.visibility=View.GONE
                mArchive.visibility=View.GONE
                progressBarFrameLayout2!!.visibility=View.GONE
                actionButton.visibility = View.GONE
                mProcessingFrameLayout.visibility=View.VISIBLE
                processingTextView.setText(AppUtil.getStringResourceByName(R.string.EPUB_PRODUCT_DOWNLOAD_EXTRACTING_CONTENT_TEXT))
                dotView.startAnimation()
            }

            // For the same membership, the overlay text is then overwritten with the literal
            // "Finalizing" and the dots restart, so a disabled book shows that text when init
            // finishes.
            if (AppConstants.bookIDGridItemDisable.contains(bd.bookID)) {
                progressBarFrameLayout!!.visibility=View.GONE
                progressBarStatusTextview.visibility=View.GONE
                progressBarTextview!!.visibility=View.GONE
                mArchive.visibility=View.GONE
                progressBarFrameLayout2!!.visibility=View.GONE
                actionButton.visibility = View.GONE
                mProcessingFrameLayout.visibility=View.VISIBLE
                processingTextView.setText("Finalizing")

                if (!dotView.isStop) {
                    dotView.clearAnimation()
                }
                dotView.startAnimation()
            }

    }

    override fun showProgress() {

    }

    override fun hideProgress() {

    }

    override fun showDialogMessage(strMessage: Int, errorCode: Int) {

    }

    override fun showError(strMessage: String?) {
    }

    /**
     * Positive completion on downloaded content reuses the progress frame to show reading
     * progress. For example, 42.5 sets the bar to 42 (toInt truncates) and the status text to
     * "42.5% completed". Otherwise only the start label is set. In both cases, secs above 0 shows
     * the time spent formatted by AppUtil.fromSecsToHHmm.
     */
    override fun showBookCompletionData(bookCompletion: Double, secs: Int) {
        if (bookCompletion > 0 && bd.productLocalPath != null) {
            actionButton.visibility = View.VISIBLE
            var strPcdType: String?
            try {
                // Here a null productType is passed on as null, so the label falls back to the
                // generic resume text.
                strPcdType = if (bd.productType != null) bd.productType else bd.bookType
            } catch (ex: Exception) {
                ex.printStackTrace()
                strPcdType = bd.bookType

            }
            //set text on action button according to product type.
            setTextOnActionBtnForProductType(true, strPcdType)

            progressBarFrameLayout!!.visibility = View.VISIBLE
            progressBarFrameLayout2!!.visibility=View.GONE
            progressBarTextview!!.visibility = View.VISIBLE
            progressBarTextview!!.text = "RESUME READING"
            progressBar.visibility = View.VISIBLE
            progressBar.progress = bookCompletion.toInt()
            progressBarStatusTextview.visibility = View.VISIBLE
            progressBarStatusTextview!!.text = "$bookCompletion% completed"
            if (secs > 0) {
                var secondsConverted:String?= AppUtil.fromSecsToHHmm(secs.toLong())
                mTimeSpentRelativeLayout.visibility = View.VISIBLE
                mTimeSpentOnBook.text = secondsConverted
            }
        } else {
            var strPcdType: String?
            try {
                strPcdType = if (bd.productType != null) bd.productType!! else bd.bookType
            } catch (ex: Exception) {
                ex.printStackTrace()
                strPcdType = bd.bookType

            }
            actionButton.visibility = View.VISIBLE
            setTextOnActionBtnForProductType(false, strPcdType)
            if (secs > 0) {
                mTimeSpentRelativeLayout.visibility = View.VISIBLE
                var secondsConverted: String? = AppUtil.fromSecsToHHmm(secs.toLong())
                mTimeSpentOnBook.text = secondsConverted
            }
        }
    }

    override fun refreshAdapter() {


    }

    override fun showAnnotationBar(isMore: Boolean, bookmarkCount: Int, annotationCount: Int, notesCount: Int) {
    }

    /**
     * A null view gives a null id, which matches only the empty else branch.
     */
    override fun onClick(view: View?) {
        var id:Int?=view?.id
        when (id) {

            // The label flips to the opposite action before the call (CANCEL becomes DOWNLOAD and
            // DOWNLOAD becomes CANCEL; any other text becomes RESUME READING). The last reported
            // percentage is then stored in bd.progress so FolderProductManager sees it.
            R.id.text_view_button -> {
                if (bd.bookID != null) {
                    if (progressBarTextview!!.text == "CANCEL") {
                        progressBarTextview.text = "DOWNLOAD"
                    } else if (progressBarTextview!!.text == "DOWNLOAD") {
                        progressBarTextview.text = "CANCEL"
                    } else {
                        progressBarTextview.text = "RESUME READING"
                    }
                    bd.progress = updatedValue
                    prodAccess.productAccessedFor(bd, -1, false)
                }
            }

            R.id.button_archive -> {
                if (bd.bookID != null) {

                // Nothing changes until the user confirms; the no button only dismisses the
                // dialog.
                UIUtil.showAlertDialog(this,
                    -1,
                    AppUtil.getStringResourceByName(R.string.ALERT_TEXT_TITLE_ARCHIVE),
                    AppUtil.getStringResourceByName(R.string.ALERT_ARCHIVE_CONTENT_MSG), { _ ->
                    AppConstants.selectionLinkedHashSet.add(bd.bookID)
                    // On confirmation the screen returns to its never-downloaded state. An update
                    // badge is hidden too, and the action button reads DOWNLOAD.
                    progressBarStatusTextview.visibility = View.GONE
                    progressBarTextview.visibility = View.GONE
                    progressBar.visibility = View.GONE
                    mArchive.visibility = View.GONE
                    // Uses -1, the same sentinel that init reads as never started.
                    bd.progress = -1
                    progressBarFrameLayout!!.visibility = View.GONE
                    progressBarFrameLayout2.visibility=View.VISIBLE
                    actionButton.visibility=View.VISIBLE
                    updateFrameLayout!!.visibility=View.GONE
                    updateIconFrameLayout.visibility=View.GONE
                    actionButton.text = "DOWNLOAD"

                    // Adding an ID already in the LinkedHashSet leaves the set unchanged. The
                    // whole selection is then handed to libraryFragment for archiving and a
                    // refresh, and both calls are skipped when the fragment is null.
                    AppConstants.selectionLinkedHashSet.add(bd.bookID)
                    libraryFragment?.archiveSelectedBooks(AppConstants.selectionLinkedHashSet, false)
                    libraryFragment?.refreshAdapter()
                        UIUtil.dismissDialog()

                }, AppUtil.getStringResourceByName(R.string.ALERT_YES_BUTTON_TEXT),
                    { _ ->

                    UIUtil.dismissDialog()
                },  AppUtil.getStringResourceByName(R.string.ALERT_NO_BUTTON_TEXT),null,null,true)}
            }

            // Every branch below makes the same call, productAccessedFor(bd, -1, false), so
            // whether the tap downloads, updates or opens the product is decided inside
            // FolderProductManager from the state of `bd`.
            R.id.product_action_button -> {
                if (bd.bookID != null) {
                    if (bd.isProductExtracted()) {
                        if (bd.newContentVersion!=null&&bd.contentVersion!=null&&bd.forceUpdate!=null&&bd.newContentVersion!=""){
                            if (bd.contentVersion!=bd.newContentVersion){
                                println("============== values not equal ==============")
                                if (bd.forceUpdate.equals("true",true)){
                                    prodAccess!!.productAccessedFor(bd, -1, false)
                                }else{
                                    prodAccess!!.productAccessedFor(bd, -1, false)
                                }

                            }else{
                                prodAccess!!.productAccessedFor(bd, -1, false)
                            }
                        }else{
                            prodAccess!!.productAccessedFor(bd, -1, false)
                        }

                    } else {
                        prodAccess!!.productAccessedFor(bd, -1, false)

                    }

                }
            }
            // The back image behaves like the system back action.
            R.id.backImageView -> {
                onBackPressed()
            }
            else -> {
            }
        }
    }
}
