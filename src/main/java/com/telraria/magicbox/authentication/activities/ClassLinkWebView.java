/*
 * Hosts a web view that opens the ClassLink authorization page, watches its navigation for the
 * redirect back to the app's return address, and turns that redirect into a token request. When
 * the redirect is caught, startLoginWithClassLink stores the URL through PersistenceManager.
 * dologin then reads the parsed JSON back, builds a ClassLinkLoginRequest, encrypts its email and
 * password with a fresh key, and sends it as request 47. onServiceSuccess routes the reply for
 * request 47 to validateGetTokenResponse, which saves login details on success and finishes with a
 * "code" extra telling the caller the outcome.
 */
package com.telraria.magicbox.authentication.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.managers.TenantUIManager;
import com.telraria.magicbox.authentication.model.GetTokenResponse;
import com.telraria.magicbox.authentication.model.kt.ClassLinkLoginRequest;
import com.telraria.magicbox.authentication.utils.EncryptPassword;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.model.MasterResponse;
import com.telraria.magicbox.common.model.ValidationError;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.common.util.MagicBoxWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassLinkWebView extends Activity implements WebServiceListener {

	/**
	 * Assigned from the layout in onCreate and used by the navigation buttons and by the redirect
	 * handler in PopUpWebViewClient.
	 */
	public MagicBoxWebView webView;
    ProgressBar progressBar;
    /**
     * Fixed authorization address; its redirect_uri parameter, once decoded, must match the prefix
     * checked in shouldOverrideUrlLoading, or the redirect loads as an ordinary page instead of
     * starting login.
     */
    public String loadURL;

    /**
     * Both are filled in dologin from the stored "code" value; the request itself carries its own
     * encrypted copies.
     */
    private String userName;
    private String password;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		try {
			loadURL = "https://launchpad.classlink.com/oauth2/v2/auth?scope=full&redirect_uri=https%3A%2F%2Fsso.app.example%2FclassLink%2Fdeeplinking%2FdeviceLogin.htm&client_id=CLASSLINK_CLIENT_ID&response_type=code";
			Log.e("url ",loadURL);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setContentView(R.layout.webview);

		// Orientation is locked to portrait only when the resource flag is set; otherwise the
		// screen may rotate.
		if (getResources().getBoolean(R.bool.portrait_only)) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progress_bar);

		// The custom client is attached before loadUrl, so the very first redirect already passes
		// through shouldOverrideUrlLoading.
		webView.setWebViewClient(new PopUpWebViewClient(this));
		webView.getSettings().setJavaScriptEnabled(true);
		WebSettings webViewSetting = webView.getSettings();
		webViewSetting.setAllowUniversalAccessFromFileURLs(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webViewSetting.setBuiltInZoomControls(true);
		webViewSetting.setUseWideViewPort(true);
		webViewSetting.setLoadWithOverviewMode(true);
		webViewSetting.setDatabaseEnabled(true);
		webViewSetting.setDomStorageEnabled(true);
		webViewSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webViewSetting.setDisplayZoomControls(false);
		// Caching is off, so each visit fetches a fresh sign-in page.
		webViewSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.loadUrl(loadURL);
		webView.setInitialScale(100);

		// A default OK result with the start URL under "path" is set up front; any later setResult
		// replaces it, so the caller gets this one only if the activity finishes without another.
		Intent intentNew = new Intent();
		intentNew.putExtra("path", loadURL);
		setResult(RESULT_OK, intentNew);
	}


	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Takes a View so it can serve as a click handler; it cancels with an empty intent, unlike
	 * onBackPressed, which adds a "code" extra.
	 */
	public void onClose(View v) {
		// use this for browser close with return result(optional)
		setResult(RESULT_CANCELED, new Intent());
		finish();
	}

	/**
	 * Steps back only when the page history allows it; otherwise it does nothing and the activity
	 * stays open.
	 */
	public void movePrevious(View v) {
		if (webView.canGoBack()) {
			webView.goBack();
		}
	}

	public void moveNext(View v) {
		if (webView.canGoForward()) {
			webView.goForward();
		}

	}

	/**
	 * Shows the progress bar while a page loads, intercepts the return redirect and refuses pages
	 * with certificate errors; context is the activity, used to build the dialog.
	 */
	private class PopUpWebViewClient extends WebViewClient {
		Context context;

		public PopUpWebViewClient(Context context) {
			this.context = context;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
		}

		/**
		 * Decides for each navigation whether the web view loads it itself. Example: a URL made of
		 * the return address followed by "?code=abc" is stopped, passed to
		 * startLoginWithClassLink, and reported as handled by returning true.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			String returnUrl;
			try {
				// The return address is stored percent-encoded, as in loadURL, and is decoded here
				// so it can be compared as a prefix with the plain URL the web view passes in.
				returnUrl = URLDecoder.decode("https%3A%2F%2Fsso.app.example%2FclassLink%2Fdeeplinking%2FdeviceLogin.htm", "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				returnUrl = "";
			}

			// The redirect back from ClassLink carries the login code
			if (url.startsWith(returnUrl)) {
				// Stopping the load keeps the return page from being fetched; login starts from
				// the captured URL, and afterwards all cookies are removed so a later visit begins
				// a new sign-in session.
				webView.stopLoading();
				startLoginWithClassLink(url);
				CookieManager.getInstance().removeAllCookie();
				return true;

			} else {
				// Any other URL goes to the default handling, which lets the web view load it.
				return super.shouldOverrideUrlLoading(view, url);
			}
		}

		@Override
		public void onLoadResource(WebView view, String url) {

		}

		/**
		 * Cancels the load at once, so a page with a certificate error is never shown, then
		 * explains why in a dialog; its cancel button only cancels again and closes the dialog,
		 * leaving the activity open.
		 */
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			handler.cancel();
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("Invalid SSL Certification.");

			builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					handler.cancel();
					dialog.dismiss();
				}
			});

			AlertDialog dialog = builder.create();
			dialog.show();
		}

	}

	/**
	 * Back always leaves the activity rather than stepping back in page history; the "code" extra
	 * here is RESULT_CANCELED itself (0), not one of the codes set in validateGetTokenResponse.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("code", Activity.RESULT_CANCELED);
		setResult(Activity.RESULT_CANCELED, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	public void onServiceBegin(int instanceId) {

	}

	/**
	 * Errors and validation failures are not acted on, so after a failed request the page stays
	 * open and the earlier result is kept.
	 */
	@Override
	public void onServiceError(String errorMsg, int instanceId, int responseCode) {

	}
	@Override
	public void onServiceSuccess(MasterResponse response, int instanceId) {
		// Only replies tagged 47, the id dologin passes to WebManager.getService, are handled; the
		// cast expects that request to yield a GetTokenResponse.
		if (instanceId == 47) {
			validateGetTokenResponse((GetTokenResponse) response);
		}
	}

	@Override
	public void onServiceSuccessStringResponse(String response, int instanceId) {

	}

	@Override
	public void onValidationError(ValidationError[] arrayList, int instanceId) {

	}
	/*Handles the SSO login response and returns the result code to the caller*/
	public void validateGetTokenResponse(GetTokenResponse response) {
		// An empty response finishes with code 103 only when the device is online; offline, the
		// activity stays open with its earlier result.
		if (AppUtil.isObjectEmpty(response)) {
			if (AppUtil.isInternetAvailableOnDevice()) {
				Intent intent = new Intent();
				intent.putExtra("code", 103);
				setResult(Activity.RESULT_CANCELED, intent);
				finish();
			}
		} else {
			// Codes other than 10000 and 200 match no case, so the activity stays open and keeps
			// its current result.
			switch (response.objectClass.code) {
				case 10000:
					Intent intentScreen = new Intent();
					intentScreen.putExtra("code", 10000);
					setResult(Activity.RESULT_CANCELED, intentScreen);
					finish();
					break;
				case 200:
					// A 200 counts as success only for the SCREEN_ONE or SCREEN_TWO view names.
					// Example: deviceViewName "SCREEN_TWO" saves the details and finishes
					// RESULT_OK with code 200, while any other name finishes RESULT_CANCELED with
					// code 103.
					if (AppUtil.isEqual(response.objectClass.userDetail.userAttribute.deviceViewName,
							"SCREEN_ONE")
							|| AppUtil.isEqual(response.objectClass.userDetail.userAttribute.deviceViewName,
							"SCREEN_TWO")) {
						// Details are saved before finish(), so they are in place when the caller
						// gets code 200; the user id is stored as the login password both in
						// AppConstants and through PersistenceManager.
						PersistenceManager.persistLoginDetails(response);
						AppConstants.LOGIN_PASSWORD = response.objectClass.userDetail.id;
						PersistenceManager.setUserLoginDetails(response.objectClass.userDetail.userName,
								AppConstants.LOGIN_PASSWORD);
						Intent intent = new Intent();
						intent.putExtra("code", 200);
						setResult(Activity.RESULT_OK, intent);
						finish();
					} else {
						Intent intent = new Intent();
						intent.putExtra("code", 103);
						setResult(Activity.RESULT_CANCELED, intent);
						finish();

					}
					break;

			}
		}
	}


	/**
	 * dologin reads the code back through PersistenceManager.getClassLinkJSON rather than from
	 * url, so the URL must be stored first.
	 */
	void startLoginWithClassLink(String url) {
		PersistenceManager.setClassLinkKey(this, url);
		dologin();
	}


	/**
	 * Finishes with RESULT_OK and the given text under "result", replacing any result set earlier.
	 */
	public void sendBackToLogin(String result) {
		Intent intent = new Intent();
		intent.putExtra("result", result);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/*Call SSO Service*/
	public void dologin() {
		// Nothing is sent when the stored JSON is null, when ClassLink login is not visible for
		// the tenant, or when its "code" is empty; the page then stays as it is.
		JSONObject classLinkJSONKeys = PersistenceManager.getClassLinkJSON(this);
		if (classLinkJSONKeys != null && TenantUIManager.getInstance().isClassLinkLogInVisible()) {
			if (!classLinkJSONKeys.optString("code", "").equalsIgnoreCase("")) {
				userName = classLinkJSONKeys.optString("code", "");
				password = classLinkJSONKeys.optString("code", "");

				ClassLinkLoginRequest classLinkLoginRequest = new ClassLinkLoginRequest();
				classLinkLoginRequest.getObject().setEmail(userName);
				classLinkLoginRequest.getObject().setPassword(password);
				// The tenant id is the "tenantName" entry of the stored tenant config.
				classLinkLoginRequest.getObject().setTenantID(
						(String) PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext).get("tenantName"));
				// The device string follows the same portrait flag as onCreate: "Android-phone"
				// for portrait-only builds, "android" otherwise.
				if (MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only)) {
					classLinkLoginRequest.getObject().setDevice("Android-phone");
				} else {
					classLinkLoginRequest.getObject().setDevice("android");
				}
				try {
					// The non-empty check above means "code" is present, so getString is expected
					// to succeed here and the catch only logs.
					classLinkLoginRequest.getObject().getClassLinkInstantLogin().setCode(classLinkJSONKeys.getString("code"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Encryption rewrites the email and password on this same request object, so it
				// has to run before getData sends it.
				encryptCredentials(classLinkLoginRequest);
				WebManager.getService(47, this).getData(classLinkLoginRequest);
			}
		}
	}


	/**
	 * An empty password is first filled from the saved login details. Each call makes a new random
	 * key of length 32 and uses its SHA256 value as the IV; both fields are encrypted with that
	 * pair, and the IV is sent as the request key. If any step throws, the exception is logged and
	 * the request keeps the values set so far.
	 */
	private ClassLinkLoginRequest encryptCredentials(ClassLinkLoginRequest classLinkLoginRequest) {
		if (AppUtil.isStringEmpty(classLinkLoginRequest.getObject().getPassword())) {
			classLinkLoginRequest.getObject().setPassword(PersistenceManager.getUserLoginDetails("password"));
		}

		/* Encrypt the credentials before they are sent */
		try {
			EncryptPassword encryptPassword = new EncryptPassword();
			String key = EncryptPassword.generateRandomIV(32);
			String IV = EncryptPassword.SHA256(key, 32);
			classLinkLoginRequest.getObject().setEmail(encryptPassword.encrypt(classLinkLoginRequest.getObject().getEmail(), IV, key));
			classLinkLoginRequest.getObject().setPassword(encryptPassword.encrypt(classLinkLoginRequest.getObject().getPassword(), IV, key));
			classLinkLoginRequest.getObject().setKey(IV);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return classLinkLoginRequest;
	}
}
