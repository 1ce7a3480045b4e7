/*
 * Collects a user name and password for an external tool linked to a book and saves them through a
 * web service. onCreate reads the intent extras, chooses a layout, then calls init to bind views
 * and size the window before it fills the fields and loads an HTML description into the WebView.
 * The save button checks the fields and connectivity, builds a SaveUserProviderInfoRequest and
 * calls WebManager with this activity as the listener. The service callbacks forward to
 * HomeActivity.homePresenter, and a successful save closes the screen. On devices where
 * portrait_only is false the screen is a fixed-size dialog window; otherwise it is full screen
 * with a back icon.
 */
package com.telraria.magicbox.library.activities.kt

import android.graphics.Bitmap
import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.telraria.magicbox.R
import com.telraria.magicbox.application.MagicBoxApp
import com.telraria.magicbox.common.activity.BaseActivity
import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.common.model.MasterResponse
import com.telraria.magicbox.common.model.ValidationError
import com.telraria.magicbox.common.network.WebManager
import com.telraria.magicbox.common.network.WebServiceListener
import com.telraria.magicbox.common.persistance.PersistenceManager
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.common.util.ImageCache
import com.telraria.magicbox.common.util.LoaderAnimation
import com.telraria.magicbox.common.util.UIUtil
import com.telraria.magicbox.home.activities.HomeActivity
import com.telraria.magicbox.library.model.kt.SaveUserProviderInfoRequest
import com.telraria.magicbox.library.model.kt.SaveUserProviderInfoResponse

import me.anwarshahriar.calligrapher.Calligrapher

class PSSXActivity : BaseActivity(), WebServiceListener {
    private lateinit var productImageView: ImageView
    private lateinit var tvLoginUsername: TextView
    private lateinit var tvLoginPassword: TextView
    private lateinit var pssxWebView: WebView

    lateinit var backImageView: ImageView

    lateinit var closeButton: ImageView

    lateinit var titleTextview: TextView

    lateinit var linearLayout: LinearLayout

    var bmp: Bitmap? = null

    lateinit var userNameEditText: EditText

    lateinit var passwordEditText: EditText

    lateinit var saveButton: Button

    lateinit var bookID: String

    lateinit var providerUserName: String

    lateinit var providerUserPassword: String

    lateinit var toolID: String

    lateinit var toolType: String

    lateinit var toolName: String

    lateinit var dialog: LoaderAnimation

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme has to be set before super.onCreate, and supportRequestWindowFeature has to
        // run before setContentView. So when portrait_only is false, the dialog theme and the
        // no-title feature are applied here first.
        if (!MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only)) {
            setTheme(R.style.DialogActivityTheme)
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        } else {
            setTheme(R.style.AppTheme)
        }
        super.onCreate(savedInstanceState)
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        Calligrapher(this).setFont(this, AppConstants.fontPath, true)
        // Every extra is required. If the extras bundle or any one of these keys is missing, the
        // !! operator throws a NullPointerException and the screen never opens.
        bookID = getIntent().getExtras()!!.getString("bookID")!!
        providerUserName = getIntent().getExtras()!!.getString("providerUserName")!!
        providerUserPassword = getIntent().getExtras()!!.getString("providerUserPassword")!!
        toolID = getIntent().getExtras()!!.getString("toolId")!!
        toolType = getIntent().getExtras()!!.getString("toolType")!!
        toolName = getIntent().getExtras()!!.getString("toolName")!!


        // activity_pss is used only for PSS on a portrait-only device; every other case, unknown
        // tool types included, gets activity_pssx. For example, PSS on a device where
        // portrait_only is false uses activity_pssx.
        if (toolType == "PSSX") {
            setContentView(R.layout.activity_pssx)
        } else if (toolType == "PSS" && MagicBoxApp.appContext.getResources()
                .getBoolean(R.bool.portrait_only)
        ) {
            setContentView(R.layout.activity_pss)
        } else {
            setContentView(R.layout.activity_pssx)
        }


        // setContentView must run before this and before init, because both look up views in the
        // chosen layout.
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        init()
        // Product thumbnail from the image cache
        bmp = ImageCache.getImageBitmap(AppConstants.productThumbnailLibraryPath + bookID + AppConstants.pngExtension)

        if (!MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only)) {
            productImageView.setImageBitmap(bmp)
        }
        // For PSSX the name stays editable. For any other type the name is shown greyed out and
        // disabled, so only the password can change. Either branch replaces the save label that
        // init set.
        if (toolType == "PSSX") {
            titleTextview.setText(
                AppUtil.getStringResourceByName(R.string.PRODUCT_TYPE_PSSX_ID_AND_PASSWORD_SET_UP_TEXT)
            )
            userNameEditText.setText(providerUserName)
            saveButton.setText(
                AppUtil.getStringResourceByName(R.string.PRODUCT_TYPE_PSSX_USER_DETAILS_SAVE_LABEL_TEXT)
            )
        } else {
            titleTextview.setText(
                AppUtil.getStringResourceByName(R.string.PRODUCT_TYPE_PSSX_PASSWORD_SETUP_TEXT)
            )
            userNameEditText.setText(providerUserName)
            userNameEditText.setBackgroundResource(R.color.light_grey)
            userNameEditText.setAlpha(0.5f)
            userNameEditText.setEnabled(false)
            saveButton.setText(
                AppUtil.getStringResourceByName(R.string.PSS_USER_DETAILS_UPDATE_LABEL_TEXT)
            )
        }

        // The password is filled in from the extras, and the transformation set in init masks it.
        passwordEditText.setText(providerUserPassword)

        if (toolType == "PSSX") {
            // Regex("toolName") replaces every literal occurrence of toolName in the template. For
            // example, a template of "Open toolName" with the name "Atlas" becomes "Open Atlas".
            // Only PSSX uses pssxText; every other type uses pssText.
            val htmlStr: String = Regex("toolName").replace(AppConstants.pssxText, toolName)
            pssxWebView.loadData(htmlStr, "text/html; charset=utf-8", "UTF-8")
        } else {
            val htmlStr: String = Regex("toolName").replace(AppConstants.pssText, toolName)
            pssxWebView.loadData(htmlStr, "text/html; charset=utf-8", "UTF-8")
        }

        // The order is validation first, which shows its own alert, then connectivity; only after
        // both is the request built.
        saveButton.setOnClickListener(View.OnClickListener {
            if (validateTextFields()) {
                if (AppUtil.isInternetAvailableOnDevice()) {
                    val saveUserProviderInfoRequest = SaveUserProviderInfoRequest()
                    saveUserProviderInfoRequest.data
                        .providerUserName = userNameEditText.getText().toString().trim { it <= ' ' }
                    saveUserProviderInfoRequest.data
                        .providerUserPassword = passwordEditText.getText().toString().trim { it <= ' ' }
                    saveUserProviderInfoRequest.data.toolID = toolID
                    // The session token is read from the persisted login details and travels with
                    // the request.
                    saveUserProviderInfoRequest.data
                        .token =
                            PersistenceManager.getLoginDetails(
                                "token"
                            )
                    // The activity is passed as the WebServiceListener, so the onService callbacks
                    // below handle this request's outcome.
                    WebManager.getService(22, this)
                        .getData(saveUserProviderInfoRequest)
                } else {
                    // When the device is offline, only this alert is shown and nothing is sent.
                    UIUtil.showAlertDialog(
                        this, -1, AppUtil.getStringResourceByName(
                            R.string.app_name
                        ), AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null, null,
                        AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), true
                    )
                }
            }
        })
    }

    /**
     * Stops at the first empty field and shows one alert for it. A field that is empty once
     * trimmed counts as empty. The user name is checked only when toolType is PSSX or PSS.
     */
    fun validateTextFields(): Boolean {
        var flg = true
        // Example: PSS with a name of "  " and an empty password shows only the empty-name alert
        // and returns false. The password alert comes on a later tap, once the name is filled in.
        if (toolType == "PSSX"
            && userNameEditText.getText().toString().trim { it <= ' ' } == ""
        ) {
            UIUtil.showAlertDialog(
                this,
                -1,
                AppUtil.getStringResourceByName(R.string.app_name),
                AppUtil.getStringResourceByName(R.string.ERROR_EMPTY_EMAIL),
                null,
                null,
                null,
                null,
                null,
                AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                true
            )
            flg = false
        } else if (toolType == "PSS"
            && userNameEditText.getText().toString().trim { it <= ' ' } == ""
        ) {
            UIUtil.showAlertDialog(
                this,
                -1,
                AppUtil.getStringResourceByName(R.string.app_name),
                AppUtil.getStringResourceByName(R.string.ERROR_EMPTY_EMAIL),
                null,
                null,
                null,
                null,
                null,
                AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                true
            )
            flg = false
        } else if (passwordEditText.getText().toString().trim { it <= ' ' } == "") {
            UIUtil.showAlertDialog(
                this,
                -1,
                AppUtil.getStringResourceByName(R.string.app_name),
                AppUtil.getStringResourceByName(R.string.ERROR_EMPTY_PASSWORD),
                null,
                null,
                null,
                null,
                null,
                AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                true
            )
            flg = false
        }
        return flg
    }

    fun init() {
        // These lines read the same extras as onCreate, so init does not depend on onCreate having
        // set these fields first.
        bookID = getIntent().getExtras()!!.getString("bookID")!!
        providerUserName = getIntent().getExtras()!!.getString("providerUserName")!!
        providerUserPassword = getIntent().getExtras()!!.getString("providerUserPassword")!!
        toolID = getIntent().getExtras()!!.getString("toolId")!!
        toolType = getIntent().getExtras()!!.getString("toolType")!!
        toolName = getIntent().getExtras()!!.getString("toolName")!!
        titleTextview = findViewById(R.id.textviewTitle)
        backImageView = findViewById(R.id.backImageView)
        closeButton = findViewById(R.id.closeButton)
        productImageView = findViewById(R.id.imageView_product_thumbnail_pssx)
        linearLayout = findViewById(R.id.content_about)
        saveButton = findViewById<Button>(R.id.activity_pss_button_save)
        pssxWebView = findViewById(R.id.pssxWebView)
        tvLoginUsername = findViewById(R.id.tv_login_username)
        tvLoginPassword = findViewById(R.id.tv_login_password)

        tvLoginUsername.setText(AppUtil.getStringResourceByName(R.string.LOGIN_PLACEHOLDER_USERNAME))
        tvLoginPassword.setText(AppUtil.getStringResourceByName(R.string.LOGIN_PLACEHOLDER_PASSWORD))
        // onCreate overwrites this label after init returns.
        saveButton.setText(
            AppUtil.getStringResourceByName(R.string.PRODUCT_TYPE_PSSX_USER_DETAILS_SAVE_LABEL_TEXT)
        )
        userNameEditText = findViewById<EditText>(R.id.activity_pss_editText_UserName)
        passwordEditText = findViewById<EditText>(R.id.activity_pss_editText_Password)

        passwordEditText.setTransformationMethod(PasswordTransformationMethod())

        userNameEditText.setHint(
            AppUtil.getStringResourceByName(R.string.RESET_PASSWORD_USER_NAME_EMAIL)
        )
        passwordEditText.setHint(
            AppUtil.getStringResourceByName(R.string.LOGIN_PLACEHOLDER_PASSWORD)
        )

        // Returning false leaves the touch unconsumed, so the field still takes focus and places
        // the caret as usual.
        userNameEditText.setOnTouchListener(View.OnTouchListener { v, event ->
            userNameEditText.setCursorVisible(true)
            userNameEditText.setFocusableInTouchMode(true)
            false
        })

        // A tap on the content area hides the keyboard. Returning false lets the event carry on to
        // other handlers.
        linearLayout.setOnTouchListener(View.OnTouchListener { v, event ->
            UIUtil.hideSoftKeyboard(this@PSSXActivity)
            false
        })
        // When portrait_only is false, the window is sized to 550 by 650 dp in both branches.
        // setAttributes is needed to apply the changed layout params to the window.
        if (!MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only)) {
            val LP: WindowManager.LayoutParams = getWindow().getAttributes()
            if (toolType == "PSSX") {
                LP.height = UIUtil.dpToPx(650, this)
                LP.width = UIUtil.dpToPx(550, this)
            } else {
                LP.height = UIUtil.dpToPx(650, this)
                LP.width = UIUtil.dpToPx(550, this)
            }

            this.getWindow().setAttributes(LP)

            //for tablet
            closeButton.setVisibility(View.VISIBLE)
            titleTextview.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.black
                )
            )
        } else {
            backImageView.setVisibility(View.VISIBLE)
            titleTextview.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.black
                )
            )
        }

        //hide soft keyboard
        UIUtil.hideSoftKeyboard(this)

        closeButton.setOnClickListener(View.OnClickListener {
            finish()
        })

        backImageView.setOnClickListener(View.OnClickListener {
            finish()
        })
    }

    /**
     * Validation errors from the service are shown as a general error, and the screen stays open.
     */
    override fun onValidationError(validationError: Array<ValidationError>?, taskCode: Int) {
        // The individual validation errors are not shown. Error type 1 is passed, and
        // onServiceError ignores it.
        onServiceError(AppUtil.getStringResourceByName(R.string.ERROR_AT_OUR_END_MSG), taskCode, 1)
    }

    override fun onServiceBegin(taskCode: Int) {
        // Showing progress is left to the home presenter; showProgress is not called from this
        // class.
        HomeActivity.homePresenter.onServiceBegin(taskCode)
    }

    /**
     * After the presenter handles the saved details, this screen closes. On error, a reply's code
     * other than 200 included, it stays open and shows the error.
     */
    override fun onServiceSuccess(masterResponse: MasterResponse, taskCode: Int) {
        // A missing externalToolValueServiceRes or a missing code counts as 200. For example, a
        // code of 401 shows AppUtil.getErrorMessage(401) and skips the presenter. The cast throws
        // if a different response type arrives.
        val code = (masterResponse as SaveUserProviderInfoResponse).externalToolValueServiceRes?.code ?: 200
        if (code != 200) return onServiceError(AppUtil.getErrorMessage(code), taskCode, 1)
        HomeActivity.homePresenter.onServiceSuccess(masterResponse, taskCode)
        finish()
    }

    /**
     * This screen does not use string replies.
     */
    override fun onServiceSuccessStringResponse(masterResponse: String, taskCode: Int) {

    }

    override fun onServiceError(message: String, taskCode: Int, errorType: Int) {
        // Every error becomes a single-button alert with the message shown as given; taskCode and
        // errorType are not used.
        UIUtil.showAlertDialog(
            this, -1, AppUtil.getStringResourceByName(R.string.app_name), message, null, null, null, null, null,
            AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), true
        )
    }


    /**
     * The method is synchronized on the activity, so showProgress and hideProgress never overlap.
     * Each call creates a new non-cancelable LoaderAnimation that replaces the previous one in
     * dialog and hands it to MyTask.
     */
    @Synchronized
    fun showProgress() {
        dialog = LoaderAnimation(this, "")
        dialog.setCancelable(false)
        val myTask = MyTask(dialog, this)
        myTask.execute()
    }

    @Synchronized
    fun hideProgress() {
        // The loader is dismissed only while it is showing, so calling this more than once is
        // harmless.
        if (!AppUtil.isObjectEmpty(dialog) && dialog.isShowing()) {
            dialog.dismiss()
        }
    }
}
