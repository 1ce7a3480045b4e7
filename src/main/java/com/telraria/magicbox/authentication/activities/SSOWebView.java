/*
 * Runs a single sign-on page in a web view and turns the authorisation code that the page
 * redirects with into an app login. The caller passes userName, redirectUrl and redirectUri as
 * intent extras. redirectUrl is loaded, and PopUpWebViewClient checks each navigation for a URL
 * that starts with the decoded redirectUri. When that URL carries code=, the value is stored
 * through PersistenceManager and sent to the server through WebManager as request 28. The reply
 * comes back through onServiceSuccess into validateGetTokenResponse, which saves login details and
 * role flags, then finishes with a result for the calling activity.
 */
package com.telraria.magicbox.authentication.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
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
import com.telraria.magicbox.authentication.managers.LoginDetailsManager;
import com.telraria.magicbox.authentication.model.GetTokenResponse;
import com.telraria.magicbox.authentication.model.SSOLoginRequest;
import com.telraria.magicbox.authentication.utils.EncryptPassword;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.model.MasterResponse;
import com.telraria.magicbox.common.model.ValidationError;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.common.util.MagicBoxWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import me.anwarshahriar.calligrapher.Calligrapher;

public class SSOWebView extends Activity implements WebServiceListener {

    public MagicBoxWebView webView;
    public String loadURL;
    ProgressBar progressBar;

    private String userName;
    private String redirectUrl;
    private String redirectUri;

    private String password;
    /**
     * Tenant sent with each SSO login request; dologin sets it and encryptCredentials writes it
     * again, both times from this field.
     */
    private String tenant = "readingspot";
    /**
     * Holds the authorisation code cut from the callback URL by PopUpWebViewClient; it stays null
     * until a callback containing code= is seen.
     */
    public String SSOToken = null;
    private String timeStemp = null;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
                loadURL = "https://sso.example/resource/oauth2/authorise?response_type=code&client_id=YOUR_CLIENT_ID&redirect_uri=http://callback.example/sso/security/callback/oauth.htm";
                Log.e("url ", "https://sso.example/resource/oauth2/authorise?response_type=code&client_id=YOUR_CLIENT_ID&redirect_uri=http://callback.example/sso/security/callback/oauth.htm");
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.webview);
        new Calligrapher(this).setFont(this, AppConstants.fontPath, true);

        if (this.getResources().getBoolean(R.bool.portrait_only)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // redirectUrl becomes the page loaded below, redirectUri is the callback prefix that
        // PopUpWebViewClient intercepts, and userName marks a callback that hands control back to
        // LoginActivity instead.
        userName = getIntent().getStringExtra("userName");
        redirectUrl = getIntent().getStringExtra("redirectUrl");
        redirectUri = getIntent().getStringExtra("redirectUri");

        loadURL = redirectUrl;
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progress_bar);
        // The client is attached before loadUrl so that even the first redirect to the callback
        // reaches shouldOverrideUrlLoading.
        webView.setWebViewClient(new PopUpWebViewClient(this));

        webView.getSettings().setJavaScriptEnabled(true);
        // allow universal access from "file://", thus local file can visit the web
        WebSettings webSettings = webView.getSettings();

        webSettings.setAllowUniversalAccessFromFileURLs(true);

        // to avoid vertical scroll bar
        webView.setVerticalScrollBarEnabled(false);
        // to avoid horizontal scroll bar
        webView.setHorizontalScrollBarEnabled(false);

        webSettings.setBuiltInZoomControls(true);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setDatabaseEnabled(true);
        // ENABLE DOM STORAGE API FOR WEB VIEW
        webSettings.setDomStorageEnabled(true);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setDisplayZoomControls(false);

        // Every load goes to the network and never uses the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        Log.e("Load URL", loadURL);
        webView.loadUrl(loadURL);

        webView.setInitialScale(100);

        // Default result: if the activity finishes without setting another one, the caller
        // receives RESULT_OK with the loaded URL under path. The LoginActivity hand-off in
        // PopUpWebViewClient leaves this default in place.
        Intent fin = new Intent();
        fin.putExtra("path", loadURL);
        setResult(RESULT_OK, fin);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    public void onClose(View v) {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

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

    @Override
    public void onBackPressed() {
        // Back leaves the sign-in entirely with RESULT_CANCELED and code 0. Stepping back through
        // web history happens only through movePrevious.
        Intent fin = new Intent();
        fin.putExtra("code", 0);
        setResult(RESULT_CANCELED, fin);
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
    public void onServiceSuccess(MasterResponse response, int requestCode) {
        // Only request code 28 is handled, which is the code dologin passes to
        // WebManager.getService; replies with other codes are ignored.
        if (requestCode == 28) {
            validateGetTokenResponse((GetTokenResponse) response);
        }
    }

    @Override
    public void onServiceError(String error, int requestCode, int errorCode) {

    }

    @Override
    public void onServiceSuccessStringResponse(String response, int requestCode) {

    }

    @Override
    public void onServiceBegin(int requestCode) {

    }

    @Override
    public void onValidationError(ValidationError[] validations, int requestCode) {

    }

    public void validateGetTokenResponse(GetTokenResponse response) {
        // An empty response finishes with code 103 only when the device is online. When it is
        // offline, nothing happens and the page stays open.
        if (AppUtil.isObjectEmpty(response)) {
            if (AppUtil.isInternetAvailableOnDevice()) {
                Intent fin = new Intent();
                fin.putExtra("code", 103);
                setResult(RESULT_CANCELED, fin);
                finish();

            }
        } else {
            // The server status picks the outcome. 200 is success, 10000 and 11001 are forwarded
            // unchanged as the code extra with RESULT_CANCELED, and any other value falls to
            // default, which leaves the activity open.
            int code = response.objectClass.code;
            switch (code) {
                case 200:
                    // If Success, set Login
                    AppLogs.e("Partner SSO Successfully login. and verified token");

                    // Success is accepted only for the view names SCREEN_ONE and SCREEN_TWO. Any
                    // other view name cancels with code 103 even though the server returned 200.
                    if (AppUtil.isEqual(response.objectClass.userDetail.userAttribute.deviceViewName, "SCREEN_ONE") ||
                            AppUtil.isEqual(response.objectClass.userDetail.userAttribute.deviceViewName, "SCREEN_TWO")) {
                        PersistenceManager.persistLoginDetails(response);
                        // The user id, not a password, goes into AppConstants.LOGIN_PASSWORD, and
                        // the stored user name gets an empty string as its second value. All state
                        // is written before finish, so it is in place when the caller receives its
                        // result.
                        AppConstants.LOGIN_PASSWORD = response.objectClass.userDetail.id;
                        PersistenceManager.setUserLoginDetails(response.objectClass.userDetail.userName, "");
                        setLoginInfo(response);
                        setLoginTime();
                        setResult(RESULT_OK, new Intent());
                        finish();
                    } else {
                        Intent fin = new Intent();
                        fin.putExtra("code", 103);
                        setResult(RESULT_CANCELED, fin);
                        finish();
                    }
                    break;

                case 10000:
                    Intent fin100000 = new Intent();
                    fin100000.putExtra("code", 10000);
                    setResult(RESULT_CANCELED, fin100000);
                    finish();
                    break;

                case 11001:
                    Intent fin11001 = new Intent();
                    fin11001.putExtra("code", 11001);
                    setResult(RESULT_CANCELED, fin11001);
                    finish();
                    break;

                default:
                    break;
            }
        }
    }

    public void setLoginInfo(GetTokenResponse response) {
        // One role flag is set for each recognised type string, and an unrecognised type sets
        // none. Flags set by earlier logins are not cleared here, and the view type below is
        // stored in every case.
        switch (response.objectClass.userDetail.type) {
            case "IND_TEACHER":
                LoginDetailsManager.setIndividualTeacher(true);
                break;
            case "TEACHER":
                LoginDetailsManager.setTeacher(true);
                break;
            case "IND_LEARNER":
                LoginDetailsManager.setIndividualLearner(true);
                break;
            case "ECOM_USER":
                LoginDetailsManager.setEcomUser(true);
                break;
            case "DISTRICT_ADMIN":
                LoginDetailsManager.setDistrictAdmin(true);
                break;
            case "LEARNER":
                LoginDetailsManager.setStudent(true);
                break;
            case "IND_USER":
                LoginDetailsManager.setIndividualUser(true);
                break;
            case "SCHOOL_ADMIN":
                LoginDetailsManager.setSchoolAdmin(true);
                break;
        }
        LoginDetailsManager.setViewType(response.objectClass.userDetail.userAttribute.deviceViewName);
    }

    public void setLoginTime() {
        Calendar cal = Calendar.getInstance();
        Date currentDate = cal.getTime();
        AppLogs.e("Current time => " + cal.getTime());

        // The timestamp uses AppConstants.DATE_FORMAT_1 with the device's default locale and time
        // zone, as the one-argument SimpleDateFormat constructor does.
        SimpleDateFormat sdf = new SimpleDateFormat(AppConstants.DATE_FORMAT_1);
        String loginDateTime = sdf.format(currentDate);
        PersistenceManager.setLoginTime(loginDateTime);
    }

    /**
     * This web client will be responsible for capturing information that is being sent by Oath Server.
     * if oath authentication succeeds, it forwards a response code, which is finally swapped with original
     * userconfig credentials
     */
    private class PopUpWebViewClient extends WebViewClient {
        /**
         * The activity, used as the context for the AlertDialog in onReceivedSslError.
         */
        Context context;

        PopUpWebViewClient(Context context) {
            super();
            this.context = context;
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The progress bar stays visible from each page start until onPageFinished hides it.
            progressBar.setVisibility(View.VISIBLE);



        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            progressBar.setVisibility(View.GONE);
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Log.e("shouldOverride", url);
            String URL_CALLBACK = "";
            try {
                // Decoding turns an encoded redirectUri, for example one with %3A%2F%2F, into the
                // plain form that navigation URLs begin with.
                URL_CALLBACK = URLDecoder.decode(redirectUri, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (url.startsWith(URL_CALLBACK)) {
                webView.stopLoading();
                // A callback ending in the user name opens LoginActivity with that name, and the
                // result set in onCreate is left as it was.
                if (url.endsWith(userName)) {
                    Intent intent = new Intent(SSOWebView.this, LoginActivity.class);
                    intent.putExtra("userName", userName);

                    startActivity(intent);
                    finish();
                }
                else if (url.contains("code="))
                {
                    // The token is the value of the first parameter, cut off before "&state="
                    String[] firstSplitSoToken;
                    String js,lk;
                    // The regex //? splits on one or two slashes, so the last piece is the text
                    // after the final slash. For .../oauth.htm?code=abc123&state=xyz that piece is
                    // oauth.htm?code=abc123&state=xyz, the part after the first = is
                    // abc123&state=xyz, and splitting on &state= leaves abc123. Without &state=,
                    // the whole remainder becomes the token.
                    firstSplitSoToken=url.split("//?");
                    lk=firstSplitSoToken[(firstSplitSoToken.length)-1];
                    js=lk.substring(lk.indexOf('=')+1);
                    String[] splitSoToken=js.split("&state=");
                    SSOToken=splitSoToken[0];

                    AppLogs.e("SSO Token received");
                    // Marks the session as SSO and stores the code; startLoginWithSso stores it
                    // again before dologin reads it back.
                    AppConstants.isCampionSSOUser = true;
                    PersistenceManager.setSsoKey(SSOWebView.this, SSOToken);
                    startLoginWithSso(SSOToken);
                }
                // Cookies are cleared whenever a callback URL is matched, whichever branch ran.
                CookieManager.getInstance().removeAllCookie();
                return false;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }


        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // super applies the WebViewClient default for SSL errors, which cancels the load. The
            // dialog only informs the user and has no buttons.
            super.onReceivedSslError(view, handler, error);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("Invalid SSL Certification.");
            final AlertDialog dialog = builder.create();
            dialog.show();
        }

    }

    /**
     * This must run before dologin, because dologin takes its username and password values from
     * PersistenceManager rather than from its argument.
     */
    void startLoginWithSso(String ssoToken) {
        PersistenceManager.setSsoKey(this, ssoToken);
        dologin(ssoToken);
    }

    public void sendBackToLogin(String result) {
        Intent intent = new Intent();
        intent.putExtra("result", result);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void dologin(String token) {
        System.out.println("sso webview do Login>>>>>>>>>" + Environment.getExternalStorageState());
        // Both fields are read from the stored SSO key, so they equal the token that
        // startLoginWithSso saved. The token also goes into campionSO.accessToken.
        String username = PersistenceManager.getSsoKey(this);
        String password = PersistenceManager.getSsoKey(this);
        SSOLoginRequest request = new SSOLoginRequest();
        request.object.userName = username;
        request.object.password = password;
        request.object.tenant = tenant;
        request.object.campionSO.accessToken = token;
        // encryptCredentials changes the request in place, so its return value need not be kept.
        // The server's reply arrives later in onServiceSuccess under request code 28.
        encryptCredentials(request);
        WebManager.getService(28, this).getData(request);
    }

    private SSOLoginRequest encryptCredentials(SSOLoginRequest loginRequest) {

        try {
            EncryptPassword encryptPassword = new EncryptPassword();
            // A fresh IV of length 32 is made for each request. The key is the SHA256 value of
            // that same IV, and both fields are encrypted with this one key and IV pair.
            String ms = EncryptPassword.generateRandomIV(32);
            String key = EncryptPassword.SHA256(ms, 32);
            String decodedString = encryptPassword.encrypt(loginRequest.object.userName, key, ms);
            loginRequest.object.userName = decodedString;
            String password = encryptPassword.encrypt(loginRequest.object.password, key, ms);
            loginRequest.object.password = password;
            loginRequest.object.tenant = tenant;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return loginRequest;
    }
}
