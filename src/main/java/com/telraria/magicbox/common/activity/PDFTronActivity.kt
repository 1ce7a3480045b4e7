/*
 * Opens one downloaded document in a PDFNet viewer and keeps the reader's annotations and
 * bookmarks in a local offline store. onCreate reads the file details from the launching intent
 * and initializes PDFNet. Offline, it builds the viewer from the cached configuration; online, it
 * requests the configuration, and the reply is cached and turned into the viewer in
 * onServiceSuccess. When the tab host reports the document loaded, onTabDocumentLoaded wires
 * listeners that write each annotation add, update or delete through insertData, applies saved
 * view settings, and then either starts a sync or replays stored records through setAnnotation. On
 * back press the bookmarks are exported to the same store and a close-time sync starts, and for
 * course documents the arrow buttons move to neighbouring items through the course
 * table-of-contents screen.
 */
package com.telraria.magicbox.common.activity

import android.app.AlertDialog
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.telraria.magicbox.R
import com.telraria.magicbox.application.MagicBoxApp
import com.telraria.magicbox.authentication.managers.TenantManager
import com.telraria.magicbox.common.constants.TinCanConstants
import com.telraria.magicbox.common.database.AESCrypt
import com.telraria.magicbox.common.database.ReadOfflineDatabaseHandler
import com.telraria.magicbox.common.model.MasterResponse
import com.telraria.magicbox.common.model.ValidationError
import com.telraria.magicbox.common.network.StaticWebConstants
import com.telraria.magicbox.common.network.WebConstant
import com.telraria.magicbox.common.network.WebManager
import com.telraria.magicbox.common.network.WebServiceListener
import com.telraria.magicbox.common.pdftron.CustomTabHostFragment
import com.telraria.magicbox.common.pdftron.model.GetUserAnnotationResponse
import com.telraria.magicbox.common.pdftron.model.PDFTronConfigurationResponse
import com.telraria.magicbox.common.pdftron.model.PostUserConfigurationResponse
import com.telraria.magicbox.common.pdftron.model.SaveUserAnnotationResponse
import com.telraria.magicbox.common.pdftron.model.UserViewModeConfigModel
import com.telraria.magicbox.common.pdftron.model.XFDFJson
import com.telraria.magicbox.common.persistance.PersistenceManager
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.common.util.LoaderAnimation
import com.telraria.magicbox.library.activities.CourseTocActivity
import com.telraria.magicbox.reader.utils.ReaderWorkerTimer
import com.pdftron.pdf.Annot
import com.pdftron.pdf.PDFNet
import com.pdftron.pdf.PDFViewCtrl
import com.pdftron.pdf.config.ToolManagerBuilder
import com.pdftron.pdf.config.ViewerBuilder2
import com.pdftron.pdf.config.ViewerConfig
import com.pdftron.pdf.controls.PdfViewCtrlTabHostFragment2
import com.pdftron.pdf.dialog.ViewModePickerDialogFragment.ViewModePickerItems
import com.pdftron.pdf.model.FileInfo
import com.pdftron.pdf.tools.ToolManager
import com.pdftron.pdf.utils.BookmarkManager
import com.pdftron.pdf.utils.PdfViewCtrlSettingsManager
import com.pdftron.pdf.widget.preset.component.PresetBarComponent
import com.pdftron.pdf.widget.toolbar.component.AnnotationToolbarComponent
import com.pdftron.pdf.widget.toolbar.component.DefaultToolbars
import com.pdftron.sdf.SDFDoc
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import org.json.JSONObject

/**
 * Acts as the web-service callback target, the tab host listener for the viewer fragment and the
 * click listener for the two course navigation arrows, so all three event streams arrive on this
 * one activity.
 */
class PDFTronActivity : BaseActivity(), WebServiceListener, PdfViewCtrlTabHostFragment2.TabHostListener,
    View.OnClickListener {

    /**
     * Current page as last reported by the page change listener added in onTabDocumentLoaded;
     * insertData stores it as the page of each annotation change, and it stays 0 until the first
     * page change.
     */
    var pageNo: Int = 0
    /**
     * Id of the first annotation in the latest JSON passed to the annotation manager callback;
     * insertData writes whatever value is held at that moment, and it is empty until that callback
     * has fired.
     */
    var annotId: String = ""
    /**
     * Loader created in onCreate and shown or hidden by showProgress and hideProgress.
     */
    lateinit var dialog: LoaderAnimation
    lateinit var webConstant: WebConstant
    /**
     * Identifier used to key bookmark records: mbProductID when that is usable, otherwise bookId,
     * as chosen in onCreate.
     */
    lateinit var productID: String
    /**
     * Viewer host built in buildViewerFragment; every method that reaches the current viewer
     * fragment goes through it, so those calls are only valid after a configuration has arrived
     * and the host has been built.
     */
    private lateinit var mPdfViewCtrlTabHostFragment: PdfViewCtrlTabHostFragment2
    /**
     * Raw file value from the intent; only its last path segment names the local file, and its
     * ending decides the unsupported-type check in onCreate.
     */
    lateinit var uri: String
    /**
     * Directory prefix joined directly to the file name with no separator added, so it is expected
     * to end with one.
     */
    lateinit var path: String
    /**
     * Product id from the intent; the values "0", "null" or empty mean there is no product, and
     * the document is then keyed by bookId or by course ids instead.
     */
    lateinit var mbProductID: String
    lateinit var bookId: String
    /**
     * Key of this document in the course table-of-contents list, used to find its position and to
     * move to neighbouring items.
     */
    lateinit var indexHash: String
    /**
     * Controls the bottom navigation bar, the fields written by insertData and onBackPressed, and
     * the time update in onDestroy.
     */
    var isKeaCourse = false
    /**
     * Both flags hide the save-copy and print options in buildViewerFragment when false.
     */
    var isDownloadable = false
    var isPrintable = false
    /**
     * Viewer configuration builder, assigned a new instance each time buildViewerFragment runs.
     */
    lateinit var builder: ViewerConfig.Builder
    lateinit var mClBottomLayout: ConstraintLayout
    lateinit var mIvLeftNavigation: ImageView
    lateinit var mIvRightNavigation: ImageView
    /**
     * Direction of the last successful navigation tap, true for next; replayed in
     * onConfigurationChanged while the course screen still shows its download dialog.
     */
    private var isNext: Boolean = false
    /**
     * True when mbProductID held a usable product id; passed to the offline store and the sync
     * timer, and used to pick product or course fields when building records.
     */
    private var isMbProductId: Boolean = false
    var viewMode: String = ""
    var theme: String = ""
    lateinit var mPresetContainer: FrameLayout
    lateinit var mAnnotationToolbarComponent: AnnotationToolbarComponent
    lateinit var mPresetBarComponent: PresetBarComponent

    /* File to open */
    lateinit var cFile: File

    /**
     * Created in onTabDocumentLoaded; onBackPressed checks isInitialized before using it because
     * back can be pressed before any document has loaded.
     */
    lateinit var readerWorkerTimer: ReaderWorkerTimer

    /**
     * Request start is ignored; the progress bar from the layout stays visible until the document
     * loads or the configuration request fails.
     */
    override fun onServiceBegin(taskCode: Int) {

    }

    /**
     * Reads the launch details, chooses the product key, rejects unsupported file types and then
     * starts the viewer from the cached configuration or after a configuration request.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdftron)
        val context = applicationContext
        // The literal is only used when no stored key exists; a stored key is passed through
        // decrData first.
        var licenseKey="YOUR_PDFTRON_LICENSE_KEY"
        if(!PersistenceManager.getPDFTronLicenseKey().isEmpty()){
            licenseKey= decrData(PersistenceManager.getPDFTronLicenseKey())
        }
        // PDFNet is initialized before any viewer can be built, so this runs ahead of both the
        // offline and online branches below.
        PDFNet.initialize(context,R.raw.pdfnet,licenseKey)
        webConstant = MagicBoxApp.getAppInstance().webConstantInstance
        /*Getting details of the file */
        try {
            // All four string extras are required; a missing one throws at the non-null assertion,
            // the exception is printed, and every field assigned after it in this block is left
            // unset.
            uri = intent.getStringExtra("file")!!
            path = intent.getStringExtra("path")!!
            mbProductID= intent.getStringExtra("mbProductID")!!
            bookId = intent.getStringExtra("bookID")!!
            // Example: mbProductID "0" with bookID "B1" gives productID "B1" and isMbProductId
            // false, while mbProductID "P7" gives productID "P7" and isMbProductId true.
            if (mbProductID.equals("0") || mbProductID.equals("null") || mbProductID.isEmpty()) {
                productID = bookId
                isMbProductId = false
            } else {
                productID = mbProductID
                isMbProductId = true
            }
            // Missing boolean extras fall back to not downloadable, not printable and treated as a
            // course.
            isDownloadable = intent.getBooleanExtra("isDownloadable", false)
            isPrintable = intent.getBooleanExtra("isPrintable", false)
            isKeaCourse = intent.getBooleanExtra("isKeaCourse", true)
            indexHash = intent.getStringExtra("indexHash")!!
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Example: path "/data/books/" with uri "a/b/doc.pdf" gives the local file
        // "/data/books/doc.pdf".
        cFile = File("$path${File(uri).getName()}")

        Log.e("bookId", bookId)
        Log.e("mbProductId", mbProductID)

        // The loader is created before initView so that showProgress and hideProgress have an
        // instance to work with.
        dialog = LoaderAnimation(this, "")
        initView()
        // The shared error dialog closes the activity when acknowledged, because no viewer will be
        // shown behind it.
        val alertDialog: AlertDialog.Builder = AlertDialog.Builder(this)
                .setTitle("Error!!!")
                .setPositiveButton(android.R.string.ok) { dialog, _ ->
                    dialog.dismiss()
                    finish()
                }

        // lastUriChar drops one trailing 'x' before the check, so "notes.rtfx" and "notes.odtx"
        // are rejected as well as "notes.rtf" and "notes.odt"; the return keeps the viewer from
        // being built.
        if (lastUriChar(uri)!!.endsWith(".rtf", ignoreCase = true) || lastUriChar(uri)!!.endsWith(".odt", ignoreCase = true)) {
                alertDialog.setMessage("File type not supported on Android platform.")
                alertDialog.show()
                return
        }

        // Offline, the viewer is built from the configuration JSON cached by the last successful
        // request; if nothing parseable was cached, the exception is printed and no viewer
        // appears.
        if (!AppUtil.isInternetAvailableOnDevice()) {
            try {
                val response = Gson().fromJson(PersistenceManager.getPDFTronConfigJson(), PDFTronConfigurationResponse::class.java)
                buildViewerFragment(this,cFile,response)
            }catch (ex:Exception){
                ex.printStackTrace()
            }
        }else{
            // Online, the configuration arrives in onServiceSuccess, which builds the viewer, or a
            // failure is reported in onServiceError, which closes the activity.
            WebManager.getService(StaticWebConstants.WS_CODE_GET_PDFTRON_CONFIGRATION, this).getData()
        }


    }


    /**
     * Returns the license key decrypted with the tenant app id on Android 9 and later, and
     * unchanged on older versions. The app id comes from the stored tenant configuration when it
     * has an appId entry, otherwise from TenantManager.
     */
    @Throws(Exception::class)
    fun decrData(licenseKey: String):String {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val appId = if (PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext).get("appId") != null) {
                PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext).get("appId") as String
            } else {
                TenantManager.getInstance().appID
            }
            return AESCrypt.decPdftronLicenseKey(licenseKey, appId)
        }
        return licenseKey
    }

    /**
     * Replays annotations and bookmarks stored in the offline database for this user and document
     * into the open viewer; onTabDocumentLoaded uses it instead of a sync when there is no
     * network.
     */
    fun setAnnotation(){
        val offlineDBHandler = ReadOfflineDatabaseHandler.getInstance(this)
        // Records are looked up by user name, product id, course and artefact ids, and whether the
        // product id is in use.
        val pdfTronData = offlineDBHandler.getPDFTronData(PersistenceManager.getLoginDetails("userName"),mbProductID,TinCanConstants.tincan_courseId,TinCanConstants.tincan_artefactId,isMbProductId)

        // Each record is applied inside its own try block, so one record that fails to apply does
        // not stop the rest.
        if(pdfTronData!=null && pdfTronData.size>0){
            for(mPDFTronData in pdfTronData) {
                try{
                    // "annotation" records hold XFDF commands applied through the annotation
                    // manager as remote changes, "bookmark" records are imported into the viewer,
                    // and any other type is skipped.
                    if (mPDFTronData!!.annotationType.equals("annotation")) {
                        val toolManager = mPdfViewCtrlTabHostFragment.currentPdfViewCtrlFragment.toolManager
                        toolManager.annotManager?.onRemoteChange(mPDFTronData.pdftronAnnotation!!)
                    } else if (mPDFTronData.annotationType.equals("bookmark")) {
                        Log.e("bookmark_print",mPDFTronData.pdftronAnnotation)
                        // PDF files take the bookmarks into the document itself; other files store
                        // them as user bookmarks tied to the file path, matching how onBackPressed
                        // exports them.
                        if (cFile.extension == "pdf") {
                            BookmarkManager.importPdfBookmarks(mPdfViewCtrlTabHostFragment.currentPdfViewCtrlFragment.pdfViewCtrl, mPDFTronData.pdftronAnnotation)
                        } else {
                            BookmarkManager.importUserBookmarks(this, mPdfViewCtrlTabHostFragment.currentPdfViewCtrlFragment.filePath, mPDFTronData.pdftronAnnotation)
                        }
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        }

    }

    /**
     * Shows the loader as non-cancelable, first creating a new one if AppUtil reports the current
     * one as empty.
     */
    fun showProgress() {
        if (AppUtil.isObjectEmpty(dialog)) {
            dialog = LoaderAnimation(this, "")
            dialog.setCancelable(false)
            dialog.show()
        } else {
            dialog.setCancelable(false)
            dialog.show()
        }
    }

    /**
     * Dismisses the loader only when it exists and is showing, so calling this when nothing is
     * shown does nothing.
     */
    fun hideProgress() {
        if (!AppUtil.isObjectEmpty(dialog) && dialog.isShowing && dialog != null) {
            dialog.dismiss()
        }
    }

    /**
     * String responses are not used by this screen.
     */
    override fun onServiceSuccessStringResponse(masterResponse: String?, taskCode: Int) {

    }

    /*Handling response from the get/update annotation call*/
    override fun onServiceSuccess(masterResponse: MasterResponse?, taskCode: Int) {
        // Only the configuration and user-annotation responses are acted on; the two post
        // responses are cast and then not used.
        when (taskCode) {
            StaticWebConstants.WS_CODE_GET_PDFTRON_CONFIGRATION -> {
                // A null configuration is ignored and leaves the progress bar up; a non-null one
                // is cached as JSON for the offline path in onCreate before the viewer is built
                // from it.
                val response = masterResponse as PDFTronConfigurationResponse?
                if(response!=null){
                    PersistenceManager.setPDFTronConfigJson(Gson().toJson(response))
                    buildViewerFragment(this,cFile,response)
                }

            }
            StaticWebConstants.WS_CODE_POST_USER_CONFIGURATION -> {

                val response = masterResponse as PostUserConfigurationResponse
            }
            StaticWebConstants.WS_CODE_POST_USER_ANNOTATION -> {

                val response = masterResponse as SaveUserAnnotationResponse
            }
            StaticWebConstants.WS_CODE_GET_USER_ANNOTATION -> {

                // Fetched annotations are applied as in setAnnotation, except that bookmarks are
                // always imported as PDF bookmarks; an exception while applying an annotation ends
                // this loop, while a failed bookmark import is printed and the loop continues.
                val response = masterResponse as GetUserAnnotationResponse
                Log.e("responce_d", "" + response)
                for (mAnnotations in response.annotationData.annotationList) {
                    if(mAnnotations.annotationType == "annotation"){
                        val toolManager = mPdfViewCtrlTabHostFragment.currentPdfViewCtrlFragment.toolManager
                        toolManager.annotManager?.onRemoteChange(mAnnotations.annotationObject)
                    }else if(mAnnotations.annotationType == "bookmark") {
                        try {
                            Log.e("Bookmark-->",mAnnotations.annotationObject)
                            BookmarkManager.importPdfBookmarks(mPdfViewCtrlTabHostFragment.currentPdfViewCtrlFragment.pdfViewCtrl, mAnnotations.annotationObject)
                        }catch(e:Exception){
                            e.printStackTrace()
                        }
                    }
                }

            }
        }
    }

    /**
     * Applies a saved layout and color theme from JSON to the current viewer; a missing or
     * unrecognized layout or theme leaves that setting as it is.
     */
    private fun setUserViewModeConfig(configurationObject: String) {
        val mConfigObj = Gson().fromJson(configurationObject, UserViewModeConfigModel::class.java)
        val layout = mConfigObj.layoutMode
        if (layout != null) {
            // Example: layoutMode "FacingContinuous" sets FACING_CONT, "Cover" maps to
            // FACING_COVER_VERT and "CoverFacing" maps to FACING_COVER.
            when (layout) {
                "Single" -> mPdfViewCtrlTabHostFragment.currentPdfViewCtrlFragment.pdfViewCtrl.pagePresentationMode = PDFViewCtrl.PagePresentationMode.SINGLE
                "Continuous" -> mPdfViewCtrlTabHostFragment.currentPdfViewCtrlFragment.pdfViewCtrl.pagePresentationMode = PDFViewCtrl.PagePresentationMode.SINGLE_CONT
                "Facing" -> mPdfViewCtrlTabHostFragment.currentPdfViewCtrlFragment.pdfViewCtrl.pagePresentationMode = PDFViewCtrl.PagePresentationMode.FACING
                "FacingContinuous" -> mPdfViewCtrlTabHostFragment.currentPdfViewCtrlFragment.pdfViewCtrl.pagePresentationMode = PDFViewCtrl.PagePresentationMode.FACING_CONT
                "Cover" -> mPdfViewCtrlTabHostFragment.currentPdfViewCtrlFragment.pdfViewCtrl.pagePresentationMode = PDFViewCtrl.PagePresentationMode.FACING_COVER_VERT
                "CoverFacing" -> mPdfViewCtrlTabHostFragment.currentPdfViewCtrlFragment.pdfViewCtrl.pagePresentationMode = PDFViewCtrl.PagePresentationMode.FACING_COVER
            }
        }

        val theme = mConfigObj.theme
        if (theme != null) {
            /* color modes: 1 = normal, 2 = sepia, 3 = night */
            when (theme) {
                "dark" -> PdfViewCtrlSettingsManager.setColorMode(this, 3)
                "light" -> PdfViewCtrlSettingsManager.setColorMode(this, 1)
                "sepia" -> PdfViewCtrlSettingsManager.setColorMode(this, 2)
            }
        }
        // Runs even when no theme was given, reapplying whatever color mode is already stored.
        mPdfViewCtrlTabHostFragment.updateColorMode()
    }

    /* Initializes the fragment */
    private fun buildViewerFragment(activity: FragmentActivity, fileUri: File?, response: PDFTronConfigurationResponse) {

        /* List of items to be disabled from the action and overflow bar in the viewer */
        val mToolEnabled = ToolManagerBuilder.from()
        // Every switch below reads this one list of names: a listed name disables the matching
        // view-mode item, tool mode or viewer option, while a listed Default toolbar name keeps
        // that toolbar from being added.
        val disabledElements = response.objectClass.disabledElements

        // Example: a list holding "ShowRotation" and "ShowReflow" hides the rotation and reflow
        // items from the view-mode picker.
        val viewModePickerItemsList = ArrayList<ViewModePickerItems>()
        if (disabledElements.contains("ShowRotation")) {
            viewModePickerItemsList.add(ViewModePickerItems.ITEM_ID_ROTATION)
        }
        if (disabledElements.contains("ShowUserCrop")) {
            viewModePickerItemsList.add(ViewModePickerItems.ITEM_ID_USERCROP)
        }
        if (disabledElements.contains("ShowReflow")) {
            viewModePickerItemsList.add(ViewModePickerItems.ITEM_ID_REFLOW)
        }
        if (disabledElements.contains("ShowColorMode")) {
            viewModePickerItemsList.add(ViewModePickerItems.ITEM_ID_COLORMODE)
        }
        if (disabledElements.contains("ShowFacingCover")) {
            viewModePickerItemsList.add(ViewModePickerItems.ITEM_ID_FACING_COVER)
        }

        // Each name must match its ToolManager mode exactly; listed names with no branch below
        // have no effect.
        val toolModesList = ArrayList<ToolManager.ToolMode>()
        if (disabledElements.contains("PAN")) {
            toolModesList.add(ToolManager.ToolMode.PAN)
        }
        if (disabledElements.contains("ANNOT_EDIT")) {
            toolModesList.add(ToolManager.ToolMode.ANNOT_EDIT)
        }
        if (disabledElements.contains("LINE_CREATE")) {
            toolModesList.add(ToolManager.ToolMode.LINE_CREATE)
        }
        if (disabledElements.contains("ARROW_CREATE")) {
            toolModesList.add(ToolManager.ToolMode.ARROW_CREATE)
        }
        if (disabledElements.contains("RECT_CREATE")) {
            toolModesList.add(ToolManager.ToolMode.RECT_CREATE)
        }
        if (disabledElements.contains("OVAL_CREATE")) {
            toolModesList.add(ToolManager.ToolMode.OVAL_CREATE)
        }
        if (disabledElements.contains("INK_CREATE")) {
            toolModesList.add(ToolManager.ToolMode.INK_CREATE)
        }
        if (disabledElements.contains("TEXT_ANNOT_CREATE")) {
            toolModesList.add(ToolManager.ToolMode.TEXT_ANNOT_CREATE)
        }
        if (disabledElements.contains("LINK_ACTION")) {
            toolModesList.add(ToolManager.ToolMode.LINK_ACTION)
        }
        if (disabledElements.contains("TEXT_SELECT")) {
            toolModesList.add(ToolManager.ToolMode.TEXT_SELECT)
        }
        if (disabledElements.contains("FORM_FILL")) {
            toolModesList.add(ToolManager.ToolMode.FORM_FILL)
        }
        if (disabledElements.contains("TEXT_CREATE")) {
            toolModesList.add(ToolManager.ToolMode.TEXT_CREATE)
        }
        if (disabledElements.contains("ANNOT_EDIT_LINE")) {
            toolModesList.add(ToolManager.ToolMode.ANNOT_EDIT_LINE)
        }
        if (disabledElements.contains("RICH_MEDIA")) {
            toolModesList.add(ToolManager.ToolMode.RICH_MEDIA)
        }
        if (disabledElements.contains("DIGITAL_SIGNATURE")) {
            toolModesList.add(ToolManager.ToolMode.DIGITAL_SIGNATURE)
        }
        if (disabledElements.contains("TEXT_UNDERLINE")) {
            toolModesList.add(ToolManager.ToolMode.TEXT_UNDERLINE)
        }
        if (disabledElements.contains("TEXT_HIGHLIGHT")) {
            toolModesList.add(ToolManager.ToolMode.TEXT_HIGHLIGHT)
        }
        if (disabledElements.contains("TEXT_SQUIGGLY")) {
            toolModesList.add(ToolManager.ToolMode.TEXT_SQUIGGLY)
        }
        if (disabledElements.contains("TEXT_STRIKEOUT")) {
            toolModesList.add(ToolManager.ToolMode.TEXT_STRIKEOUT)
        }
        if (disabledElements.contains("INK_ERASER")) {
            toolModesList.add(ToolManager.ToolMode.INK_ERASER)
        }
        if (disabledElements.contains("ANNOT_EDIT_TEXT_MARKUP")) {
            toolModesList.add(ToolManager.ToolMode.ANNOT_EDIT_TEXT_MARKUP)
        }
        if (disabledElements.contains("TEXT_HIGHLIGHTER")) {
            toolModesList.add(ToolManager.ToolMode.TEXT_HIGHLIGHTER)
        }
        if (disabledElements.contains("SIGNATURE")) {
            toolModesList.add(ToolManager.ToolMode.SIGNATURE)
        }
        if (disabledElements.contains("STAMPER")) {
            toolModesList.add(ToolManager.ToolMode.STAMPER)
        }
        if (disabledElements.contains("RUBBER_STAMPER")) {
            toolModesList.add(ToolManager.ToolMode.RUBBER_STAMPER)
        }
        if (disabledElements.contains("RECT_LINK")) {
            toolModesList.add(ToolManager.ToolMode.RECT_LINK)
        }
        if (disabledElements.contains("FORM_SIGNATURE_CREATE")) {
            toolModesList.add(ToolManager.ToolMode.FORM_SIGNATURE_CREATE)
        }
        if (disabledElements.contains("FORM_TEXT_FIELD_CREATE")) {
            toolModesList.add(ToolManager.ToolMode.FORM_TEXT_FIELD_CREATE)
        }
        if (disabledElements.contains("TEXT_LINK_CREATE")) {
            toolModesList.add(ToolManager.ToolMode.TEXT_LINK_CREATE)
        }
        if (disabledElements.contains("FORM_CHECKBOX_CREATE")) {
            toolModesList.add(ToolManager.ToolMode.FORM_CHECKBOX_CREATE)
        }
        if (disabledElements.contains("FORM_RADIO_GROUP_CREATE")) {
            toolModesList.add(ToolManager.ToolMode.FORM_RADIO_GROUP_CREATE)
        }
        if (disabledElements.contains("TEXT_REDACTION")) {
            toolModesList.add(ToolManager.ToolMode.TEXT_REDACTION)
        }
        if (disabledElements.contains("FREE_HIGHLIGHTER")) {
            toolModesList.add(ToolManager.ToolMode.FREE_HIGHLIGHTER)
        }
        if (disabledElements.contains("POLYLINE_CREATE")) {
            toolModesList.add(ToolManager.ToolMode.POLYLINE_CREATE)
        }
        if (disabledElements.contains("POLYGON_CREATE")) {
            toolModesList.add(ToolManager.ToolMode.POLYGON_CREATE)
        }
        if (disabledElements.contains("CLOUD_CREATE")) {
            toolModesList.add(ToolManager.ToolMode.CLOUD_CREATE)
        }
        if (disabledElements.contains("ANNOT_EDIT_RECT_GROUP")) {
            toolModesList.add(ToolManager.ToolMode.ANNOT_EDIT_RECT_GROUP)
        }
        if (disabledElements.contains("ANNOT_EDIT_ADVANCED_SHAPE")) {
            toolModesList.add(ToolManager.ToolMode.ANNOT_EDIT_ADVANCED_SHAPE)
        }
        if (disabledElements.contains("RULER_CREATE")) {
            toolModesList.add(ToolManager.ToolMode.RULER_CREATE)
        }
        if (disabledElements.contains("CALLOUT_CREATE")) {
            toolModesList.add(ToolManager.ToolMode.CALLOUT_CREATE)
        }
        if (disabledElements.contains("SOUND_CREATE")) {
            toolModesList.add(ToolManager.ToolMode.SOUND_CREATE)
        }
        if (disabledElements.contains("FILE_ATTACHMENT_CREATE")) {
            toolModesList.add(ToolManager.ToolMode.FILE_ATTACHMENT_CREATE)
        }
        if (disabledElements.contains("RECT_REDACTION")) {
            toolModesList.add(ToolManager.ToolMode.RECT_REDACTION)
        }
        if (disabledElements.contains("PERIMETER_MEASURE_CREATE")) {
            toolModesList.add(ToolManager.ToolMode.PERIMETER_MEASURE_CREATE)
        }
        if (disabledElements.contains("AREA_MEASURE_CREATE")) {
            toolModesList.add(ToolManager.ToolMode.AREA_MEASURE_CREATE)
        }
        if (disabledElements.contains("FORM_COMBO_BOX_CREATE")) {
            toolModesList.add(ToolManager.ToolMode.FORM_COMBO_BOX_CREATE)
        }
        if (disabledElements.contains("FORM_LIST_BOX_CREATE")) {
            toolModesList.add(ToolManager.ToolMode.FORM_LIST_BOX_CREATE)
        }
        if (disabledElements.contains("FREE_TEXT_SPACING_CREATE")) {
            toolModesList.add(ToolManager.ToolMode.FREE_TEXT_SPACING_CREATE)
        }
        if (disabledElements.contains("FREE_TEXT_DATE_CREATE")) {
            toolModesList.add(ToolManager.ToolMode.FREE_TEXT_DATE_CREATE)
        }
        if (disabledElements.contains("RECT_AREA_MEASURE_CREATE")) {
            toolModesList.add(ToolManager.ToolMode.RECT_AREA_MEASURE_CREATE)
        }
        if (disabledElements.contains("SMART_PEN_INK")) {
            toolModesList.add(ToolManager.ToolMode.SMART_PEN_INK)
        }
        if (disabledElements.contains("SMART_PEN_TEXT_MARKUP")) {
            toolModesList.add(ToolManager.ToolMode.SMART_PEN_TEXT_MARKUP)
        }

        // disableToolModes is called only when at least one mode was named.
        if (toolModesList.size > 0) {
            mToolEnabled.disableToolModes(toolModesList.toTypedArray())
        }

        // A new builder is created on each call, so building again starts from the library
        // defaults rather than from the previous settings.
        builder = ViewerConfig.Builder()


        // The export-copy menu entries are always hidden and the viewer runs with a single tab,
        // whatever the server list holds.
        val viewerConfigBuilder = builder.toolManagerBuilder(mToolEnabled).hideSaveCopyOptions(intArrayOf(R.id.menu_export_copy, R.id.menu_export_cropped_copy, R.id.menu_export_flattened_copy, R.id.menu_export_optimized_copy, R.id.menu_export_password_copy)).multiTabEnabled(false)
        // These options start from the viewer defaults and are only ever turned off here, never
        // turned on.
        if (disabledElements.contains("ShowAnnotationToolbarLabel")) { viewerConfigBuilder.showAnnotationToolbarOption(false) }
        if (disabledElements.contains("ShowToolbarSwitcher")) {viewerConfigBuilder.showToolbarSwitcher(false) }
        if (disabledElements.contains("ShowCropOption")) {viewerConfigBuilder.showCropOption(false) }
        if (disabledElements.contains("ShowShareOption")) {viewerConfigBuilder.showShareOption(false) }
        if (disabledElements.contains("ShowEditPagesOption")) {viewerConfigBuilder.showEditPagesOption(false) }
        if (disabledElements.contains("ShowFileAttachmentOption")) {viewerConfigBuilder.showFileAttachmentOption(false) }
        if (disabledElements.contains("ShowPageNumberIndicator")) {viewerConfigBuilder.showPageNumberIndicator(false) }
        if (disabledElements.contains("ShowBookmarksView")) {viewerConfigBuilder.showBookmarksView(false) }
        if (disabledElements.contains("ShowReflowOption")) {viewerConfigBuilder.showReflowOption(false) }
        if (disabledElements.contains("ShowSearchView")) {viewerConfigBuilder.showSearchView(false) }
        if (disabledElements.contains("ShowThumbnailView")) {viewerConfigBuilder.showThumbnailView(false) }
        if (disabledElements.contains("ShowBottomToolbar")) {viewerConfigBuilder.showBottomToolbar(false) }
        if (disabledElements.contains("ShowTopToolbar")) {viewerConfigBuilder.showTopToolbar(false) }
        if (disabledElements.contains("ShowAnnotationsList")) {viewerConfigBuilder.showAnnotationsList(false) }
        if (disabledElements.contains("ShowOutlineList")) {viewerConfigBuilder.showOutlineList(false) }
        if (disabledElements.contains("ShowUserBookmarksList")) {viewerConfigBuilder.showUserBookmarksList(false) }
        if (disabledElements.contains("ShowDocumentSettingsOption")) {viewerConfigBuilder.showDocumentSettingsOption(false) }
        if (disabledElements.contains("ShowAppBar")) {viewerConfigBuilder.showAppBar(false) }
        if (disabledElements.contains("ShowDocumentSlider")) {viewerConfigBuilder.showDocumentSlider(false) }
        // Toolbars are opt-out: each default toolbar is added unless its name is listed, so an
        // empty list adds all ten in this order.
        if (!disabledElements.contains("DefaultViewToolbar")){viewerConfigBuilder.addToolbarBuilder(DefaultToolbars.defaultViewToolbar)}
        if (!disabledElements.contains("DefaultAnnotateToolbar")) {viewerConfigBuilder.addToolbarBuilder(DefaultToolbars.defaultAnnotateToolbar)}
        if (!disabledElements.contains("DefaultDrawToolbar")) {viewerConfigBuilder.addToolbarBuilder(DefaultToolbars.defaultDrawToolbar)}
        if (!disabledElements.contains("DefaultFillAndSignToolbar")) {viewerConfigBuilder.addToolbarBuilder(DefaultToolbars.defaultFillAndSignToolbar)}
        if (!disabledElements.contains("DefaultPrepareFormToolbar")) {viewerConfigBuilder.addToolbarBuilder(DefaultToolbars.defaultPrepareFormToolbar)}
        if (!disabledElements.contains("DefaultInsertToolbar")) {viewerConfigBuilder.addToolbarBuilder(DefaultToolbars.defaultInsertToolbar)}
        if (!disabledElements.contains("DefaultMeasureToolbar")) {viewerConfigBuilder.addToolbarBuilder(DefaultToolbars.defaultMeasureToolbar)}
        if (!disabledElements.contains("DefaultPensToolbar")) {viewerConfigBuilder.addToolbarBuilder(DefaultToolbars.defaultPensToolbar)}
        if (!disabledElements.contains("DefaultRedactionToolbar")) {viewerConfigBuilder.addToolbarBuilder(DefaultToolbars.defaultRedactionToolbar)}
        if (!disabledElements.contains("DefaultFavoriteToolbar")) {viewerConfigBuilder.addToolbarBuilder(DefaultToolbars.defaultFavoriteToolbar)}

        if (viewModePickerItemsList.size > 0) {
            viewerConfigBuilder.hideViewModeItems(viewModePickerItemsList.toTypedArray())
        }
        // Save-copy and print follow the intent flags rather than the server list.
        if(!isDownloadable){
            viewerConfigBuilder.showSaveCopyOption(false)
        }
        if(!isPrintable){
            viewerConfigBuilder.showPrintOption(false)
        }
        // Closing the only tab is not offered, fullscreen mode is allowed and the library's
        // read-only check is skipped when the file opens.
        viewerConfigBuilder.showCloseTabOption(false)
        viewerConfigBuilder.fullscreenModeEnabled(true)
        viewerConfigBuilder.skipReadOnlyCheck(true)
        // The host is created as a CustomTabHostFragment holding only this file, using the
        // configuration assembled above.
        mPdfViewCtrlTabHostFragment = ViewerBuilder2.withFile(fileUri).usingConfig(viewerConfigBuilder.build()).usingTabHostClass(CustomTabHostFragment::class.java).build(activity.baseContext)

        /* places the viewer fragment in the activity */
        val ft = activity.supportFragmentManager.beginTransaction()
        // replace removes any viewer already in the container, so building again shows only the
        // newest one.
        ft.replace(R.id.pdf_container, mPdfViewCtrlTabHostFragment).commit() //Editing reader's content layout
        // Registering this activity lets onTabDocumentLoaded, onTabHostShown and the toolbar
        // callbacks run; commit only schedules the transaction, so those callbacks come later.
        mPdfViewCtrlTabHostFragment.addHostListener(this)

    }


    /**
     * Showing a file in a folder is not handled, and canShowFileInFolder returns false as well.
     */
    override fun onShowFileInFolder(filePath: String?, fileName: String?, type: Int) {

    }

    /* No use of this as of now */
    override fun onValidationError(validationError: Array<ValidationError>?, taskCode: Int) {
    }

    /**
     * Only a failed configuration request is reported: the progress bar is hidden and the dialog
     * closes the activity, because no viewer can be built without a configuration. Nothing is
     * shown once the activity is already finishing.
     */
    override fun onServiceError(errorMessage: String?, taskCode: Int, errorCode: Int) {
        if (taskCode == StaticWebConstants.WS_CODE_GET_PDFTRON_CONFIGRATION && !isFinishing) {
            findViewById<ProgressBar>(R.id.progress_bar_view).visibility = View.GONE
            AlertDialog.Builder(this)
                .setTitle("Error!!!")
                .setMessage(errorMessage)
                .setPositiveButton(android.R.string.ok) { dialog, _ ->
                    dialog.dismiss()
                    finish()
                }
                .show()
        }
    }


    /* Drops a trailing 'x' from the uri */
    fun lastUriChar(uri: String?): String? {
        // Null gives null; example: "doc.pdfx" becomes "doc.pdf", while "doc.pdf" and an empty
        // string come back unchanged.
        return uri?.let {
            if (it.isNotEmpty() && it[uri.length - 1] == 'x') {
                uri.substring(0, uri.length - 1)
            } else {
                uri
            }
        }
    }

    /**
     * Returning false here and in canShowFileInFolder and canRecreateActivity turns off the host's
     * close snackbar, show-in-folder action and activity recreation.
     */
    override fun canShowFileCloseSnackbar(): Boolean {
        return false
    }

    override fun canShowFileInFolder(): Boolean {
        return false
    }

    override fun canRecreateActivity(): Boolean {
        return false
    }

    override fun onOpenDocError(): Boolean {
        return false
    }

    /* do not allow default behaviour */
    override fun onNavButtonPressed() {
    }

    /**
     * Entering search only logs, and onExitSearchMode does nothing.
     */
    override fun onStartSearchMode() {
        Log.e("log", "onStartSearchMode")
    }

    /* No use of this as of now */
    override fun onToolbarCreateOptionsMenu(
        item: Menu?,
        inflater: MenuInflater?
    ): Boolean {
        return false
    }

    /**
     * No toolbar menu items are added or changed before the menu shows.
     */
    override fun onToolbarPrepareOptionsMenu(menu: Menu?): Boolean {
        return false
    }

    /* Saves a copy of the document to the downloads folder when chosen from the overflow menu */
    override fun onToolbarOptionsItemSelected(menu: MenuItem?): Boolean {

        // Matches the menu item by its visible title. The copy goes to the app's external
        // downloads folder as name_millis.extension, for example doc_1700000000000.pdf, with
        // unused objects removed; false is returned in every case.
        if (menu!!.title == "Save a copy") {
            // docLock runs the save while holding the document lock.
            mPdfViewCtrlTabHostFragment.currentPdfViewCtrlFragment.pdfViewCtrl.docLock(true) {
                val file = mPdfViewCtrlTabHostFragment.currentPdfViewCtrlFragment.file
                val pdfDoc = mPdfViewCtrlTabHostFragment.currentPdfViewCtrlFragment.pdfDoc
                pdfDoc.save(
                    getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.path + "/" + file.nameWithoutExtension + "_" + System.currentTimeMillis() + "." + file.extension,
                    SDFDoc.SaveMode.REMOVE_UNUSED,
                    null

                )

            }
        }
        return false
    }

    /**
     * Runs once the host has opened the file: fits pages to width, starts tracking pages and
     * annotation edits, applies saved view settings, hides the progress bar and then loads earlier
     * data by syncing or from the offline store.
     */
    override fun onTabDocumentLoaded(tag: String?) {


        val pdfViewCtrl = mPdfViewCtrlTabHostFragment.currentPdfViewCtrlFragment.pdfViewCtrl //Getting the PDFViewCtrl of the current fragment
        pdfViewCtrl.setPageViewMode(PDFViewCtrl.PageViewMode.FIT_WIDTH)

        // Keeps pageNo in step with the viewer so that insertData can record the page each edit
        // was made on.
        mPdfViewCtrlTabHostFragment.currentPdfViewCtrlFragment.pdfViewCtrl.addPageChangeListener { old, current, state ->
            pageNo = current
        }

        // The annotation manager reports local changes with XFDF and JSON; only the id of the
        // first annotation in the JSON is kept, in annotId, for insertData.
        mPdfViewCtrlTabHostFragment.currentPdfViewCtrlFragment.toolManager.enableAnnotManager("12345-67890-ABCD-MuuEN9IEDZK_tIFkvKL") { action, xfdfCommand, xfdfJson ->
            annotId = Gson().fromJson(xfdfJson,XFDFJson::class.java).annots.get(0).id.toString()
            Log.e("pdftron_annotid",annotId)
        }
        // Adds, modifications and removals are all recorded through insertData with the matching
        // action; the pre-change, page-level and failure callbacks are left empty.
        mPdfViewCtrlTabHostFragment.currentPdfViewCtrlFragment.toolManager.addAnnotationModificationListener(object : ToolManager.AnnotationModificationListener{
            override fun onAnnotationsAdded(annots: Map<Annot, Int>) {
                insertData(annots,"ADD")
            }

            override fun onAnnotationsPreModify(annots: Map<Annot, Int>) {

            }


            override fun onAnnotationsModified(annots: Map<Annot, Int>, extra: Bundle) {
                insertData(annots,"UPDATE")
            }

            override fun onAnnotationsPreRemove(annots: Map<Annot, Int>) {

            }

            override fun onAnnotationsRemoved(annots: Map<Annot, Int>) {
                insertData(annots,"DELETE")
            }

            override fun onAnnotationsRemovedOnPage(pageNum: Int) {

            }

            override fun annotationsCouldNotBeAdded(errorMessage: String) {

            }

        })

        // Saved view settings are optional: a missing value skips them, and a value that fails to
        // apply is printed without stopping the load.
        try {
            val configJson = PersistenceManager.getPDFTronViewModeConfigJson()
            if(configJson!=null){
                setUserViewModeConfig(configJson)
            }

        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("Exception", e.toString())
        }

        val progressView = findViewById<ProgressBar>(R.id.progress_bar_view)
        progressView.visibility = View.GONE


        // The timer receives the same course flag and the same product and course keys that
        // insertData writes. Online, earlier data is synced through it; offline, records already
        // in the local store are applied with setAnnotation.
        readerWorkerTimer = ReaderWorkerTimer(this,isKeaCourse,mbProductID,TinCanConstants.tincan_courseId,TinCanConstants.tincan_artefactId,isMbProductId)
        if (AppUtil.isInternetAvailableOnDevice()) {
            readerWorkerTimer.syncPDFTronDataBeforeOpening()
        }else{
            setAnnotation()
        }
    }

    /**
     * Turns an annotation change into one JSON record and writes it to the offline store. Only the
     * first annotation in the map is exported, as XFDF through fdfExtract, and it is stored with
     * the current annotId and pageNo.
     */
    fun insertData(aList:Map<Annot, Int>,action:String){
        val annot = aList.keys.first()
        var annotList = ArrayList<Annot>()
        annotList.add(annot)
        val result =
            mPdfViewCtrlTabHostFragment.currentPdfViewCtrlFragment.pdfViewCtrl.doc.fdfExtract(annotList)
        val annotXfdf = result.saveAsXFDF()
        Log.e("Annot-->", annotXfdf)

        val jsonObject = JSONObject()
        // Both timestamps share one formatted value of the current device time.
        val simpleDate = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault()).format(Date())
        // Course documents without a product id are keyed by the course and artefact ids with
        // source "course"; every other case is keyed by mbProductID with source "product" and
        // empty course fields.
        if(isKeaCourse){
            if(!isMbProductId){
                jsonObject.putOpt("productId","")
                jsonObject.putOpt("courseId", TinCanConstants.tincan_courseId)
                jsonObject.putOpt("courseArtifactId", TinCanConstants.tincan_artefactId)
                jsonObject.putOpt("documentSource","course")
            }
            else{
                jsonObject.putOpt("productId",mbProductID)
                jsonObject.putOpt("courseId","")
                jsonObject.putOpt("courseArtifactId","")
                jsonObject.putOpt("documentSource","product")
            }
        }else{
            jsonObject.putOpt("productId",mbProductID)
            jsonObject.putOpt("courseId","")
            jsonObject.putOpt("courseArtifactId","")
            jsonObject.putOpt("documentSource","product")
        }
        jsonObject.putOpt("annotationId",annotId)
        jsonObject.putOpt("annotationType","annotation")
        jsonObject.putOpt("pageNumber",pageNo)
        jsonObject.putOpt("pdftronAnnotation",annotXfdf)
        jsonObject.putOpt("createdAt", simpleDate.toString())
        jsonObject.putOpt("modifiedAt", simpleDate.toString())
        jsonObject.putOpt("loginId", PersistenceManager.getLoginDetails("userName"))
        // Records are written with isDirty 0 and the action ADD, UPDATE or DELETE passed in by the
        // listener that fired.
        jsonObject.putOpt("isDirty",0)
        jsonObject.putOpt("action",action)

        ReadOfflineDatabaseHandler.getInstance(applicationContext).insertOrUpdatePDFTronData(jsonObject)

    }

    /**
     * Saving is turned off when the host is shown and again on each tab change, so the viewer's
     * own save stays off after both events.
     */
    override fun onTabHostShown() {
        /* Saving of the document is disabled */
        mPdfViewCtrlTabHostFragment.currentPdfViewCtrlFragment.setSavingEnabled(false)


    }

    /**
     * Exports the current bookmarks into the offline store and starts a close-time sync. The
     * isInitialized check returns early when no viewer was ever built, for example when the
     * configuration never arrived.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (!::mPdfViewCtrlTabHostFragment.isInitialized) {
            return
        }

        var bookmarkStr: String
        // PDF files export bookmarks from the document; other files export user bookmarks tied to
        // the file path, matching how setAnnotation imports them.
        if (cFile.extension == "pdf") {
            bookmarkStr =  BookmarkManager.exportPdfBookmarks(mPdfViewCtrlTabHostFragment.currentPdfViewCtrlFragment.pdfDoc)
        } else {
            bookmarkStr = BookmarkManager.exportUserBookmarks(this, mPdfViewCtrlTabHostFragment.currentPdfViewCtrlFragment.filePath)
        }
        Log.e("bookmark-->", bookmarkStr)
        // An empty export or an empty JSON object means there are no bookmarks, and nothing is
        // stored.
        if(!bookmarkStr.isEmpty() && !bookmarkStr.equals("{}")){
            val jsonObject = JSONObject()
            val simpleDate = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault()).format(Date())
            // Bookmark records use one id per user and document rather than one per bookmark:
            // course documents use courseId_artefactId_userName, and product documents use
            // productID_userName, for example P7_user1.
            if(isKeaCourse){
                if(!isMbProductId){
                    jsonObject.putOpt("productId","")
                    jsonObject.putOpt("courseId", TinCanConstants.tincan_courseId)
                    jsonObject.putOpt("courseArtifactId", TinCanConstants.tincan_artefactId)
                    jsonObject.putOpt("annotationId", TinCanConstants.tincan_courseId+"_"+TinCanConstants.tincan_artefactId+"_"+PersistenceManager.getLoginDetails("userName"))
                    jsonObject.putOpt("documentSource","course")
                }else{
                    jsonObject.putOpt("documentSource","product")
                    jsonObject.putOpt("productId", mbProductID)
                    jsonObject.putOpt("courseId","null")
                    jsonObject.putOpt("courseArtifactId","null")
                    jsonObject.putOpt("annotationId", productID+"_"+ PersistenceManager.getLoginDetails("userName"))
                }
            }else{
                jsonObject.putOpt("documentSource","product")
                jsonObject.putOpt("productId", mbProductID)
                jsonObject.putOpt("courseId","null")
                jsonObject.putOpt("courseArtifactId","null")
                jsonObject.putOpt("annotationId",productID+"_"+ PersistenceManager.getLoginDetails("userName"))
            }

            jsonObject.putOpt("annotationType","bookmark")
            jsonObject.putOpt("pageNumber","")
            jsonObject.putOpt("pdftronAnnotation", bookmarkStr)
            jsonObject.putOpt("createdAt", simpleDate.toString())
            jsonObject.putOpt("modifiedAt", simpleDate.toString())
            jsonObject.putOpt("loginId", PersistenceManager.getLoginDetails("userName"))
            jsonObject.putOpt("isDirty",0)
            jsonObject.putOpt("action","ADD")

            ReadOfflineDatabaseHandler.getInstance(this).insertOrUpdatePDFTronData(jsonObject)
        }


        // The timer exists only if a document finished loading; it is marked as closed, and data
        // is synced only when the device is online.
        if (::readerWorkerTimer.isInitialized) {
            readerWorkerTimer.isBookOpen = false
            if (AppUtil.isInternetAvailableOnDevice()) {
                readerWorkerTimer.syncPDFTronDataOnClose()
            }
        }

    }

    /**
     * Repeats the saving switch-off from onTabHostShown for the newly selected tab.
     */
    override fun onTabChanged(tag: String?) {
        /* Saving of the document is disabled */
        mPdfViewCtrlTabHostFragment.currentPdfViewCtrlFragment.setSavingEnabled(false)
    }

    /**
     * Binds the navigation arrows and shows the bar only for course documents. The position of
     * indexHash in the course list hides the left arrow on the first item and the right arrow on
     * the last; a one-item list hides both, and an indexHash not in the list leaves both visible.
     */
    private fun initView() {
        mClBottomLayout = findViewById(R.id.bottom_navigation_for_folder_hierarchy)
        mIvLeftNavigation = findViewById(R.id.left_navigation)
        mIvRightNavigation = findViewById(R.id.right_navigation)
        mIvLeftNavigation.setOnClickListener(this)
        mIvRightNavigation.setOnClickListener(this)
        if(isKeaCourse){
            mClBottomLayout.visibility= View.VISIBLE
            // CourseTocActivity.context is cast to CourseTocActivity here, so this path expects
            // that screen to have been opened before this one.
            if((CourseTocActivity.context as CourseTocActivity).productIdList.contains(indexHash)){
                var index=(CourseTocActivity.context as CourseTocActivity).productIdList.indexOf(indexHash)
                if(index==0){
                    mIvLeftNavigation.visibility=View.INVISIBLE
                }
                if(index==(CourseTocActivity.context as CourseTocActivity).productIdList.size-1){
                    mIvRightNavigation.visibility=View.INVISIBLE
                }
            }
        }
        else{
            mClBottomLayout.visibility= View.GONE
        }

    }

    override fun onJumpToSdCardFolder() {}

    override fun onLastTabClosed() {}


    /* Nothing to display on pausing a document */
    override fun onTabPaused(fileInfo: FileInfo?, paused: Boolean) {

    }


    override fun onExitSearchMode() {
    }


    override fun onTabHostHidden() {
    }

    /**
     * After the normal teardown, asks the course screen's product access object, if there is one,
     * to record time spent, passing whether this was a course document.
     */
    override fun onDestroy() {
        super.onDestroy()
        CourseTocActivity.prodAccess?.updateTimeTakenOnProduct(isKeaCourse)
    }


    /**
     * Each arrow asks the course screen to move away from indexHash. On success the direction is
     * saved in isNext and the neighbouring content is downloaded; otherwise the activity finishes
     * after 500 ms. Exceptions from the course screen are printed and the tap is ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.left_navigation -> {
                try {
                    if ((CourseTocActivity.context as CourseTocActivity).movePrev(indexHash, this)) {
                        isNext=false
                        (CourseTocActivity.context as CourseTocActivity).downloadNextOrPreviousContent(indexHash, this,false)
                    }else{
                        Handler(Looper.getMainLooper()).postDelayed({
                            finish();
                        }, 500)
                    }
                }catch (ex:Exception){
                    ex.printStackTrace()
                }

            }
            R.id.right_navigation -> {
                try {
                    if ((CourseTocActivity.context as CourseTocActivity).moveNext(indexHash, this)) {
                        isNext=true
                        (CourseTocActivity.context as CourseTocActivity).downloadNextOrPreviousContent(indexHash, this,true)
                    }else{
                        Handler(Looper.getMainLooper()).postDelayed({
                            finish();
                        }, 500)
                    }
                }catch (ex:Exception){
                    ex.printStackTrace()
                }

            }

        }
    }


    /**
     * When the course screen is open and still showing its download dialog, the next or previous
     * download is requested again with the saved direction after a configuration change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Log.d("MagicBox", "onConfigurationChanged ")
        try {
            if (CourseTocActivity.activityOpen) {
                if ((CourseTocActivity.context as CourseTocActivity).isShowingDownloadDialog()) {
                    (CourseTocActivity.context as CourseTocActivity).downloadNextOrPreviousContent(indexHash,this,isNext)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }


}
