package com.telraria.magicbox.home.activities.kt

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.MailTo
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar

import com.telraria.magicbox.R
import com.telraria.magicbox.authentication.managers.TenantUIManager
import com.telraria.magicbox.common.activity.BaseActivity
import com.telraria.magicbox.common.constants.AppConstants
import com.telraria.magicbox.common.util.AppUtil
import com.telraria.magicbox.home.interfaces.PrivacyPolicyJSInterface

import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import me.anwarshahriar.calligrapher.Calligrapher

/**
 * Shows the tenant's copyright page.
 */
class CopyrightActivity : BaseActivity() {

  var privacyPolicyWebView: WebView? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(R.layout.activity_privacy_policy)
    val calligrapher = Calligrapher(this)
    calligrapher.setFont(this, AppConstants.fontPath, true)

    setupToolbar(AppUtil.getStringResourceByName(R.string.TITLE_ACTIVITY_COPYRIGHT), true)

    init()
  }

  /**
   * Sets the back button's content description and loads the copyright page.
   */
  fun init() {
    val toolbar = findViewById<Toolbar>(R.id.toolbar)

    /*ACCESSIBILITY : Setting Content Description*/
    if (toolbar.getChildAt(0) is AppCompatImageButton) {
      (toolbar.getChildAt(0) as AppCompatImageButton).contentDescription =
        AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_LIBRARY_BACK_BTN_HINT)
    }
    else if (toolbar.getChildAt(1) is AppCompatImageButton) {
      (toolbar.getChildAt(1) as AppCompatImageButton).contentDescription =
        AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_LIBRARY_BACK_BTN_HINT)
    }

    privacyPolicyWebView = findViewById(R.id.privacyPolicyWebView)
    privacyPolicyWebView!!.settings.setJavaScriptEnabled(true)
    privacyPolicyWebView!!.settings.setLoadWithOverviewMode(true)
    privacyPolicyWebView!!.getSettings().setUseWideViewPort(true)
    privacyPolicyWebView!!.getSettings().setBuiltInZoomControls(true)
    privacyPolicyWebView?.setWebViewClient(WebViewController(this))
    privacyPolicyWebView?.loadUrl(TenantUIManager.getInstance().copyRightURL)
    privacyPolicyWebView?.addJavascriptInterface(PrivacyPolicyJSInterface(this), "JS_INTERFACE")
    // Returning true consumes every long press, so the WebView's own long-press handling never
    // runs.
    privacyPolicyWebView?.setOnLongClickListener(View.OnLongClickListener { true })
  }

  /**
   * mActivity is this activity, passed from init; when it is null, mailto links are dropped
   * without opening anything.
   */
  inner class WebViewController(private val mActivity: Activity?) : WebViewClient() {
    override fun shouldOverrideUrlLoading(
      view: WebView,
      url: String
    ): Boolean {
      // Every branch returns true, so the WebView never follows a link on its own; after a mailto
      // link the current page is reloaded.
      if (url.startsWith("mailto:")) {
        if (mActivity != null) {
          val mt = MailTo.parse(url)
          this.newEmailIntent(mActivity, mt.to, mt.subject, mt.body, mt.cc)
          view.reload()
        }
      } else if (isCopyrightHost(url)) {
        view.loadUrl(url)
      } else {
        openExternally(url)
      }
      return true
    }

    private fun isCopyrightHost(url: String): Boolean {
      val uri = Uri.parse(url)
      val scheme = uri.scheme ?: return false
      if (!scheme.equals("https", ignoreCase = true) && !scheme.equals("http", ignoreCase = true)) {
        return false
      }
      val pageHost = Uri.parse(TenantUIManager.getInstance().copyRightURL ?: return false).host ?: return false
      return pageHost.equals(uri.host, ignoreCase = true)
    }

    private fun openExternally(url: String) {
      try {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
      } catch (ex: ActivityNotFoundException) {
        ex.printStackTrace()
      }
    }

    private fun newEmailIntent(
      context: Activity,
      address: String,
      subject: String,
      body: String,
      cc: String
    ) {
      val intent = Intent(Intent.ACTION_SEND)
      // The rfc822 type limits the chooser to apps that send email; EXTRA_EMAIL takes an array of
      // addresses, while the cc value is passed as one string.
      intent.type = "message/rfc822"
      intent.putExtra(Intent.EXTRA_SUBJECT, subject)
      intent.putExtra(Intent.EXTRA_TEXT, body)
      intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(address))
      intent.putExtra(Intent.EXTRA_CC, cc)
      try {
        context.startActivity(intent)
      } catch (ex: ActivityNotFoundException) {
        // Shown when no app accepts the send intent.
        Toast.makeText(
          mActivity,
          AppUtil.getStringResourceByName(R.string.GMAIL_NOT_INSTALLED_MSG),
          Toast.LENGTH_LONG
        )
          .show()
      }

    }

    override fun onPageStarted(
      view: WebView,
      url: String,
      favicon: Bitmap?
    ) {
      showProgressDialog()
      super.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(
      view: WebView,
      url: String
    ) {
      hideProgressDialog()

      //ACCESSIBILITY : Setting ShowTitle.
      try {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        // Posted 500 ms later on the toolbar so the focus event follows the page load; the title
        // is sought at child 0, then at child 1, as with the back button.
        val runnable = Runnable {
          if (toolbar.getChildAt(0) is AppCompatTextView) {
            (toolbar.getChildAt(0) as AppCompatTextView).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
          }
          else if (toolbar.getChildAt(1) is AppCompatTextView) {
            (toolbar.getChildAt(1) as AppCompatTextView).sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
          }
        }
        toolbar.postDelayed(runnable, 500)
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }


    /**
     * Dismiss the progress dialog.
     */
    private fun hideProgressDialog() {
      // loader is cleared even when the activity is finishing and the dismiss is skipped, so the
      // next page start builds a fresh dialog.
      if (loader != null) {
        if (loader!!.isShowing) {
          val isActivityFinishing: Boolean? =
            if (mActivity == null) null else mActivity.isFinishing
          if (!isActivityFinishing!!) {
            loader!!.dismiss()
          }
        }
        loader = null
      }
    }

    /**
     * Show the progress dialog.
     */
    private fun showProgressDialog() {
      // A tracked dialog means a load is already in progress; returning here keeps repeated page
      // starts from stacking dialogs.
      if (loader != null) {
        return
      }

      loader = Dialog(this@CopyrightActivity, R.style.DialogTheme)
      loader!!.setContentView(R.layout.progress_dialog)
      if (loader!!.window != null) {
        loader!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
      }
      val isActivityFinishing: Boolean? =
        if (mActivity == null) null else mActivity.isFinishing
      // Not cancelable, so it stays until onPageFinished; nothing is shown on a finishing
      // activity, though loader is still set.
      if (!isActivityFinishing!!) {
        loader!!.setCancelable(false)
        loader!!.show()
      }
    }
  }

  /**
   * Shared by both dialog helpers: null means no dialog is tracked; it is set when a load starts
   * and cleared when one finishes.
   */
  private var loader: Dialog? = null

}
