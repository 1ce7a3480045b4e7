/*
 * Runs the sign-in screen: it builds the login form and the provider buttons from tenant settings,
 * then starts one of several login paths. These are typed credentials, provider web views or
 * browser links, deep-link callbacks, and a Google Classroom OAuth token. Deep links are parsed in
 * onCreate, and again in handleIntent when a new intent reaches the running activity. Each Clever,
 * ClassLink, SAML, GIIS, GG4L or Plural Publishing token is persisted, read back as JSON, built
 * into a request and sent through WebManager with a numeric service ID. onServiceSuccess routes
 * those responses to validateGetTokenResponse, which turns a 200 result into an ordinary
 * LoginPresenter.login call; the presenter reports back through LoginContract.View methods such as
 * onLoginSuccess. On older Android versions the LTI callback waits for storage permissions, and
 * its URI is held in incomingUri until the permission result arrives.
 */
package com.telraria.magicbox.authentication.activities;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.client.util.Strings;
import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.constants.AuthenticationConstants;
import com.telraria.magicbox.authentication.contract.LoginContract;
import com.telraria.magicbox.authentication.managers.TenantManager;
import com.telraria.magicbox.authentication.managers.TenantUIManager;
import com.telraria.magicbox.authentication.model.GG4LLoginRequest;
import com.telraria.magicbox.authentication.model.GetTokenResponse;
import com.telraria.magicbox.authentication.model.GiisLoginRequest;
import com.telraria.magicbox.authentication.model.GoogleClassroomLoginRequest;
import com.telraria.magicbox.authentication.model.PluralPublishingLoginRequest;
import com.telraria.magicbox.authentication.model.SamlLoginRequest;
import com.telraria.magicbox.authentication.model.autoAssign.kt.GetAutoAssignDataResponse;
import com.telraria.magicbox.authentication.model.autoAssign.kt.PostAutoAssignDataRequest;
import com.telraria.magicbox.authentication.model.kt.ClassLinkLoginRequest;
import com.telraria.magicbox.authentication.model.kt.CleverLoginRequest;
import com.telraria.magicbox.authentication.model.kt.CleverLoginTokenRequest;
import com.telraria.magicbox.authentication.parsers.TenantConfigurationXMLParser;
import com.telraria.magicbox.authentication.presenter.LoginPresenter;
import com.telraria.magicbox.authentication.utils.EncryptPassword;
import com.telraria.magicbox.common.activity.BaseActivity;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.model.MasterResponse;
import com.telraria.magicbox.common.model.ValidationError;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.common.util.CoroutineAsyncTask;
import com.telraria.magicbox.common.util.DBUtils;
import com.telraria.magicbox.common.util.DialogUtils;
import com.telraria.magicbox.common.util.ImageCache;
import com.telraria.magicbox.common.util.LoaderAnimation;
import com.telraria.magicbox.common.util.UIUtil;
import com.telraria.magicbox.home.activities.HomeActivity;
import com.telraria.magicbox.home.activities.kt.PrivacyPolicyActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.SAXException;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as four things at once: the presenter's LoginContract.View, the click listener for the
 * login, forgot-password and provider buttons, the EasyPermissions callback target, and the
 * WebManager listener for the token services it calls directly through WebManager.getService.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginContract.View,
        EasyPermissions.PermissionCallbacks, WebServiceListener {

    private ProgressDialog mProgress;
    private EditText editTextUsername;
    private EditText editTextPassword;
    private Button btnLogin;
    private LinearLayout googleClassRoomLinearLayout;
    private Button btnLoginGoogleClassRoom;
    private LinearLayout oRLinearLayout;
    private LinearLayout classLinkLinearLayout;
    private LinearLayout samlLinearLayout;
    private Button btnLoginClassLink;
    private LinearLayout cleverLinearLayout;
    private LinearLayout pearsonLtiLayout;
    private Button btnLoginClever;
    private Button btnLoginSaml;
    private Button btnLoginLti;
    private LinearLayout mLlLoginForm;
    private TextView textviewPoweredByName, textviewPoweredBy;
    private TextView textViewForgotPassword;
    private TextView textViewSignUp;
    private ImageView imageViewBg;
    private FrameLayout rootLayout;
    private WebConstant webConstant;
    private LoginPresenter loginPresenter;
    private LinearLayout mLLGiisSSO;
    private Button btnGiisSSO;
    private LinearLayout mLLGG4LSSO;
    private Button btnGG4lSSO;
    private LinearLayout mLlPluralPublishingSSO;
    private Button btnPluralPublishingSSO;
    private TextView mTvOr;

    private TextView forgotPasswordTvSeparator;
    private TextView termsAndConditionsSeparator;

    private TextView privacyPolicyLink;
    private TextView termsAndConditionsLink;
    private LinearLayout mLlPoweredBy;

    /**
     * Passed to GoogleAccountCredential.usingOAuth2 in init, so every token that getResultsFromApi
     * fetches is requested for exactly this set of scopes.
     */
    private static final String[] SCOPES = {"https://www.googleapis.com/auth/classroom.courses.readonly",
            "https://www.googleapis.com/auth/classroom.coursework.students",
            "https://www.googleapis.com/auth/classroom.courses",
            "https://www.googleapis.com/auth/classroom.coursework.students.readonly",
            "https://www.googleapis.com/auth/classroom.profile.emails",
            "https://www.googleapis.com/auth/classroom.rosters"
    };
    /**
     * The loader that MyTask shows. A null value, or one AppUtil.isObjectEmpty reports as empty,
     * means no loader is showing. That is the test that lets showProgress create a new loader and
     * stops a second one from stacking on top; hideProgress sets it back to null.
     */
    private LoaderAnimation dialog = null;

    /**
     * Built in init. Its selected account is set by chooseAccount or by the account-picker result,
     * and cleared in onClick before a Classroom SDK login so that the picker flow starts fresh.
     */
    private GoogleAccountCredential mCredential = null;
    /**
     * Written by the background step in getResultsFromApi and returned to its onPostExecute. A
     * null or empty value there ends the Classroom attempt without logging in.
     */
    private String token = "";

    private static final String BUTTON_TEXT = "Call Classroom API";

    /**
     * Request codes for the Google Classroom SDK chain. onActivityResult sends an OK result for
     * the Play Services, picker and authorization codes back into getResultsFromApi.
     * REQUEST_PERMISSION_GET_ACCOUNTS is the EasyPermissions code whose grant re-runs
     * chooseAccount.
     */
    static final int REQUEST_ACCOUNT_PICKER = 1000;
    static final int REQUEST_AUTHORIZATION = 1001;
    static final int REQUEST_GOOGLE_PLAY_SERVICES = 1002;
    static final int REQUEST_PERMISSION_GET_ACCOUNTS = 1003;
    /**
     * Key in this activity's private preferences (getPreferences) that holds the picked Google
     * account. chooseAccount reads it, the picker result writes it, and the Classroom button in
     * onClick clears it.
     */
    private static final String PREF_ACCOUNT_NAME = "accountName";
    /**
     * Request code for the storage and camera permission prompts. onRequestPermissionsResult only
     * acts on results that carry this code (and only before Android R) before forwarding them to
     * EasyPermissions.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    /**
     * Activity-result codes for the provider web views and the auto-assign form. Each one is
     * dispatched by its case in onActivityResult. CLEVER_CODE and CLASS_LINK_CODE also travel as
     * extras on the browser intents in deep-link mode.
     */
    static final int CLEVER_CODE = 1;
    static final int GOOGLE_CLASS_ROOM_CODE = 2;
    static final int CLASS_LINK_CODE = 4;
    static final int SAML_CODE = 5;
    static final int AUTO_ASSIGN_CODE = 6;


    /**
     * Builds the screen, then acts on whatever launched it: a provider deep link, an LTI callback
     * URI, or a return from logout. Each stage sits in its own try block, so an exception in one
     * stage (for example reading a missing data URI) does not stop the later stages from running.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Applies the font at AppConstants.fontPath to the views that setContentView has just
        // inflated, so this call must come after the layout is set.
        new Calligrapher(this).setFont(this, AppConstants.fontPath, true);


        // Keeps the soft keyboard closed when the screen opens, even though the username field can
        // take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        AppLogs.e("device " + AppUtil.getDeviceDensityId());

        // The views and the presenter must exist before a sign-in link below starts a login.
        init();

        // On an ordinary launch with no data URI, getData() returns null and the first read
        // throws. The catch at the end of this block absorbs it, so the whole provider-link
        // section is skipped.
        try {
            Log.e("DATA URL 0", getIntent().getData().toString());
            // Only links that carry this marker are treated as provider callbacks. Tenant UI
            // settings and tenant configuration are loaded first, because the start methods below
            // check TenantUIManager visibility flags and the TenantManager tenant before they send
            // anything.
            if (getIntent().getData().toString().contains("com.8w3y81z7b4.magicsso")) {
                TenantUIManager.getInstance().parseTenantUISettingJSON(this);
                parseTenantConfiguration();
                Log.e("DATA URL", getIntent().getData().toString());

                // Example: for a URI ending in '?loginType=Clever&redirectUrl=abc', dataArray is
                // ['…?loginType=Clever&', 'abc'] and loginType is ['…?', 'Clever&']. So
                // loginType[1] names the provider and dataArray[1] is the token. A URI with no
                // 'loginType=' has no loginType[1]; that read throws and the catch ends the block.
                String[] dataArray = getIntent().getData().toString().split("redirectUrl=");
                String[] loginType = dataArray[0].split("loginType=");
                Intent myIntent = getIntent();

                // The branches test with contains, in this order, so the first provider name found
                // in loginType[1] wins. The SSO branch exists only in onCreate; handleIntent has
                // no equivalent.
                if(loginType[1].contains("SSO")){
                    if (getIntent().getData().toString().contains("code")) {
                        // split takes a regular expression, so '//?' splits on one slash
                        // optionally followed by a second one. Example: a last segment
                        // 'cb?code=XYZ&state=1' becomes 'XYZ&state=1' after the first '=', and
                        // splitting that on '&state=' leaves 'XYZ'. That value is stored as the
                        // SSO key and passed to startLoginWithSso.
                        String[] str = getIntent().getData().toString().split("//?");
                        String code = str[str.length - 1];
                        String scope = code.substring(code.indexOf('=')+1);
                        String[] tokenArray = scope.split("&state=");
                        scope =  tokenArray[0];
                        AppLogs.e("SSO Token received");
                        AppConstants.isCampionSSOUser = true;
                        PersistenceManager.setSsoKey(LoginActivity.this, scope);
                        loginPresenter.startLoginWithSso(scope);
                    }
                    else{
                        // An SSO link that carries no code only pre-fills the username saved by an
                        // earlier login; no login is started.
                        editTextUsername.setText(PersistenceManager.getUserLoginDetails("userName"));
                    }

                }else if (loginType[1].contains("Clever")) {
                    // When the link has no 'redirectUrl=' part, dataArray[1] does not exist. The
                    // read of it throws, and the catch below ends deep-link handling for this
                    // launch.
                    if (dataArray.length > 0) {
                        AppLogs.e("Clever @@@ " + dataArray[0] + ", " + dataArray[1]);
                        startLoginWithClever(dataArray[1]);
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }


                } else if (loginType[1].contains("ClassLink")) {
                    if (dataArray.length > 0) {
                        AppLogs.e("ClassLink @@@ " + dataArray[0] + ", " + dataArray[1]);
                        startLoginWithClassLink(dataArray[1]);
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                } else if (loginType[1].contains("saml")) {
                    if (dataArray.length > 0) {
                        AppLogs.e("Saml @@@ " + dataArray[0] + ", " + dataArray[1]);
                        startLoginWithSaml(dataArray[1]);
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                } else if (loginType[1].contains("GIIS")) {
                    if (dataArray.length > 0) {
                        AppLogs.e("GIIS @@@ " + dataArray[0] + ", " + dataArray[1]);
                        startLoginWithGIISSSO(dataArray[1]);
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                } else if (loginType[1].contains("GG4L")) {
                    if (dataArray.length > 0) {
                        AppLogs.e("GG$L @@@ " + dataArray[0] + ", " + dataArray[1]);
                        startLoginWithGG4l(dataArray[1]);
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                } else if (loginType[1].contains("Plural")) {
                    if (dataArray.length > 0) {
                        AppLogs.e("Plural @@@ " + dataArray[0] + ", " + dataArray[1]);
                        startLoginWithPluralPublishing(dataArray[1]);
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Before Android R, storage and camera permissions are checked together. From R on, only
        // the camera permission is requested here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            runTimePermissions();
        } else {
            runTimeCameraPermission();
        }

        isFromLogout();

        // Parsed on every launch, after any deep-link branch above. This way setServerPath runs
        // with the tenant configuration even when no provider link arrived.
        parseTenantConfiguration();

        try {
            // LTI callback. The URI is kept in incomingUri so that onRequestPermissionsResult and
            // navigateToHomeScreen can read it later, after a permission prompt or a successful
            // login.
            if (getIntent().getData() != null && getIntent().getData().toString().contains("com.magiccallbacks.connect")) {
                incomingUri = getIntent().getData();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // When checkAndRequestPermissions has to ask for permissions, it returns false
                    // and nothing more happens here. onRequestPermissionsResult then repeats the
                    // same errorCode, code and password checks once storage access is granted.
                    if (checkAndRequestPermissions() == true) {
                        String code = incomingUri.getQueryParameter("code");
                        String username = incomingUri.getQueryParameter("username");
                        String errorCode = incomingUri.getQueryParameter("errorCode");

                        AppLogs.e("code " + code + " username " + username + " errorCode " + errorCode);

                        // Order of precedence: a non-empty errorCode beats code, and code beats
                        // password auto-login. Example: '?code=A&errorCode=E' shows the
                        // authentication-failure alert and never starts the LTI login.
                        if (errorCode != null && !errorCode.isEmpty()) {
                            UIUtil.showAlertDialog(LoginActivity.this, -1, AppUtil.getStringResourceByName
                                            (R.string.app_name), AppUtil.getStringResourceByName(
                                            R.string.ALERT_AUTHENTICATION_FAILURE), null, (String) null,
                                    null, null, null, AppUtil.getStringResourceByName
                                            (R.string.ALERT_OK_BUTTON_TEXT), false);

                            // Returning here also skips the logout handling at the end of
                            // onCreate.
                            return;
                        } else if (code != null && !code.isEmpty()) {
                            // Database paths are set up, passing whether this launch came from
                            // logout, before the presenter logs in with the LTI code, the username
                            // and the optional book id.
                            DBUtils.setUpInitialDatabasePaths(isFromLogout(), LoginActivity.this);
                            loginPresenter.startLoginWithLTI(code, username, incomingUri.getQueryParameter("bookid"));
                        } else {
                            // With neither errorCode nor code present, a password parameter
                            // triggers credential auto-login. If the URI has no password
                            // parameter, getQueryParameter returns null, the isEmpty call throws,
                            // and the catch ends handling.
                            if (!incomingUri.getQueryParameter("password").isEmpty()) {
                                doAutoLoginFromUri(incomingUri);
                            }
                        }

                    }
                } else {

                    // Below Android M there are no runtime permission prompts, so the same checks
                    // run immediately without the permission step.
                    String code = incomingUri.getQueryParameter("code");
                    String username = incomingUri.getQueryParameter("username");
                    String errorCode = incomingUri.getQueryParameter("errorCode");

                    AppLogs.e("code " + code + " username " + username + " errorCode " + errorCode);

                    if (errorCode != null && !errorCode.isEmpty()) {
                        UIUtil.showAlertDialog(LoginActivity.this, -1, AppUtil.getStringResourceByName
                                        (R.string.app_name), AppUtil.getStringResourceByName(
                                        R.string.ALERT_AUTHENTICATION_FAILURE), null, (String) null,
                                null, null, null, AppUtil.getStringResourceByName
                                        (R.string.ALERT_OK_BUTTON_TEXT), false);

                        return;
                    } else if (code != null && !code.isEmpty()) {
                        DBUtils.setUpInitialDatabasePaths(isFromLogout(), LoginActivity.this);
                        loginPresenter.startLoginWithLTI(code, username, incomingUri.getQueryParameter("bookid"));
                    } else {
                        if (!incomingUri.getQueryParameter("password").isEmpty()) {
                            doAutoLoginFromUri(incomingUri);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Runs only when the logout flow started this screen with FROM_LOGOUT set, for tenants
        // with the LTI row visible whose stored login type is the easy-bridge or Google Classroom
        // type. A user logout opens the provider logout URL in a browser. A heartbeat logout
        // (isHeartBeatLogout true) shows the session-expired alert instead.
        try {
            //Pearson LTI LogOut Process//
            if (isFromLogout()) {
                if (TenantUIManager.getInstance().isPearsonLtiVisible() && (PersistenceManager.getLoginType(this).equalsIgnoreCase(AppConstants.PEARSON_EASY_BRIDGE_LOGIN)
                        || (PersistenceManager.getLoginType(this).equalsIgnoreCase(AppConstants.GOOGLE_CLASSROOM_LOGIN))) &&
                        !getIntent().getBooleanExtra("isHeartBeatLogout", false)) {
                    // complete logout from Pearson Server //
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.PEARSON_LOGOUT_URL)));
                } else if (TenantUIManager.getInstance().isPearsonLtiVisible() && (PersistenceManager.getLoginType(this).equalsIgnoreCase(AppConstants.PEARSON_EASY_BRIDGE_LOGIN)
                        || (PersistenceManager.getLoginType(this).equalsIgnoreCase(AppConstants.GOOGLE_CLASSROOM_LOGIN)))) {

                    // This branch is reached only when isHeartBeatLogout is true, because the
                    // first branch already took the false case under the same conditions.
                    if (getIntent().getBooleanExtra("isHeartBeatLogout", false)) {
                        UIUtil.showAlertDialog(LoginActivity.this, -1, AppUtil.getStringResourceByName
                                        (R.string.app_name), AppUtil.getStringResourceByName(
                                        R.string.ID_SESSION_EXPIRED_MSG), null, (String) null,
                                null, null, null, AppUtil.getStringResourceByName
                                        (R.string.ALERT_OK_BUTTON_TEXT), false);

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * When the user returns to this screen, for example from the app settings page opened after a
     * denial, the pre-R storage and camera permissions are checked again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            runTimePermissions();
        }
    }

    /**
     * Returns true only when the launching intent's extras carry FROM_LOGOUT set to true. Missing
     * extras, a false value or an exception all give false. The result is passed to
     * DBUtils.setUpInitialDatabasePaths at most login entry points.
     */
    private boolean isFromLogout() {
        try {
            Bundle extras = getIntent().getExtras();

            if (extras != null && extras.getBoolean("FROM_LOGOUT")) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();

            return false;
        }
        return false;
    }

    /**
     * Logs in with the username and password taken straight from the LTI callback URI. A non-empty
     * bookid switches the presenter into LTI mode and adds the id to its LtiBookIds list, which
     * starts from the persisted ids when there are any. Without a bookid, isLoginFromLTI is reset
     * to false before the login call.
     */
    private void doAutoLoginFromUri(Uri url) {
        loginPresenter.isLoginFromLTI = true;
        UIUtil.hideSoftKeyboard(LoginActivity.this);
        DBUtils.setUpInitialDatabasePaths(isFromLogout(), LoginActivity.this);

        String userName = url.getQueryParameter("username");
        String password = url.getQueryParameter("password");
        showProgress();
        if (!Strings.isNullOrEmpty(url.getQueryParameter("bookid"))) {
            if (PersistenceManager.getLtiBookIds().size() > 0) {
                loginPresenter.LtiBookIds = (ArrayList<String>) PersistenceManager.getLtiBookIds();
            } else {
                loginPresenter.LtiBookIds = new ArrayList<String>();
            }
            // Duplicate ids are skipped. Example: a callback with bookid 'B1' while the persisted
            // list is already ['B1'] leaves the list as ['B1'].
            if (!loginPresenter.LtiBookIds.contains(url.getQueryParameter("bookid"))) {
                loginPresenter.LtiBookIds.add(url.getQueryParameter("bookid"));
            }
        } else {
            // No book id means this is a plain credential login, so the flag set at the top of the
            // method is cleared again.
            loginPresenter.isLoginFromLTI = false;
        }
        loginPresenter.login(userName, password);
    }

    /**
     * Streams the tenant configuration XML asset through TenantConfigurationXMLParser and calls
     * setServerPath only after a parse that completes without an exception. A SAX, IO or
     * parser-configuration error is printed and leaves the server path as it was.
     */
    private void parseTenantConfiguration() {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        SAXParser saxParser = null;

        try {
            saxParser = factory.newSAXParser();
            // try-with-resources closes the asset stream even when parsing throws.
            try (InputStream inputStream = getAssets().open(AuthenticationConstants.tenantConfigurationXML)) {
                saxParser.parse(inputStream, new TenantConfigurationXMLParser());
            }

            setServerPath();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
    }


    /**
     * Rebuilds the shared WebConstant when the user logs in with a company name, or when the
     * current one is missing or lacks its base or assignment URL. Otherwise the instance that init
     * read from the app is kept. The result is registered on the app instance so that other
     * screens reading getWebConstantInstance see it.
     */
    private void setServerPath() {
        if (PersistenceManager.getLoginWithCompanyName(this) || webConstant == null || webConstant.getBASE_URL() == null || webConstant.getURL_ASSIGNMENT() == null) {
            TenantManager _tntInstance = TenantManager.getInstance();

            // The TenantManager server paths are tried first. When WebConstant.getInstance returns
            // null for them, the persisted tenant config values under tenantPrimaryDomain and
            // kea_tenant_url are used instead.
            webConstant = (WebConstant.getInstance(_tntInstance.getServerPath(), _tntInstance.getKeaServerPath()) != null)
                    ? WebConstant.getInstance(_tntInstance.getServerPath(), _tntInstance.getKeaServerPath())
                    : WebConstant.getInstance((String) PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext).get("tenantPrimaryDomain"), (String) PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext).get("kea_tenant_url"));

            MagicBoxApp.getAppInstance().setWebConstantInstance(webConstant);
            webConstant.setURL_ASSIGNMENT(_tntInstance.getContentServerPath());
        }
    }

    /**
     * Binds views, wires listeners and applies the tenant UI flags. The order inside matters:
     * webConstant is read from the app before the presenter is created, the background image must
     * be bound before setInitialScreenDesign runs, and the login-form flag near the end overrides
     * the OR divider visibility set earlier.
     */
    private void init() {


        // Builds whose portrait_only resource is true are locked to portrait. The same flag
        // chooses the device string in the ClassLink and SAML requests.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        rootLayout = findViewById(R.id.rootlayout);
        textviewPoweredByName = findViewById(R.id.forgotPassword_textView_appName);
        textviewPoweredBy = findViewById(R.id.forgotPassword_textView_poweredBy);


        privacyPolicyLink = findViewById(R.id.activity_login_textView_privacy_policy);
        termsAndConditionsSeparator = findViewById(R.id.terms_and_conditions_textView_separator_vertical);
        termsAndConditionsLink = findViewById(R.id.activity_login_textView_terms_and_condition);
        mTvOr = findViewById(R.id.or);

        // One specific tenant name hides the powered-by labels; every other tenant shows them. The
        // container holding them is shown or hidden separately by isHidePoweredByMagicBox further
        // down.
        if (PersistenceManager.getLoginDetails("tenantName").equalsIgnoreCase("puertoestradadigita")) {
            textviewPoweredByName.setVisibility(View.GONE);
            textviewPoweredBy.setVisibility(View.GONE);
        } else {
            textviewPoweredByName.setVisibility(View.VISIBLE);
            textviewPoweredBy.setVisibility(View.VISIBLE);

        }

        editTextUsername = findViewById(R.id.activity_login_editText_UserName);
        editTextPassword = findViewById(R.id.activity_login_editText_Password);
        editTextPassword.setTransformationMethod(new PasswordTransformationMethod());


        try {
            // Pre-fills the username passed in by the screen that started this one. A missing
            // extra gives null, which an EditText shows as empty text.
            editTextUsername.setText(getIntent().getStringExtra("userName"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A touch makes the cursor visible and the field focusable in touch mode. Returning false
        // lets the normal touch handling (focus, cursor placement) continue.
        editTextUsername.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                editTextUsername.setCursorVisible(true);
                editTextUsername
                        .setFocusableInTouchMode(true);

                return false;
            }
        });
        // Enter on key-down submits only when both fields have text, and it is consumed in either
        // case, so no newline reaches the field. Unlike the login button path in onClick, this
        // path does not store EMAIL_LOGIN as the login type.
        editTextPassword.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            if (editTextUsername.getText().length() > 0 && editTextPassword.getText().length() > 0) {
                                onClickLogin();
                            }
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });

        // Every text change checks both fields, and the button is enabled only when both are
        // non-empty. Example: username 'a' with an empty password gives disabled; typing 'x' into
        // the password then gives enabled.
        editTextUsername.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0 || editTextUsername.getText().length() <= 0 || editTextPassword.getText().length() <= 0) {
                    disableLoginButton();
                } else {
                    enableLoginButton();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {

            }
        });
        // Same rule as the username watcher, so a change in either field can flip the button
        // state.
        editTextPassword.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() == 0 || editTextUsername.getText().length() <= 0 || editTextPassword.getText().length() <= 0) {
                    disableLoginButton();
                } else {
                    enableLoginButton();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {

            }
        });

        // Reads WebConstant from the app at click time, so the link follows whatever setServerPath
        // last registered rather than the field captured in init.
        textviewPoweredByName.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webConstant.URL_POWERED_BY));
                startActivity(intent);
            }
        });

        // The button starts disabled. It gets its click listener only from enableLoginButton,
        // which the text watchers call once both fields hold text.
        btnLogin = findViewById(R.id.activity_login_button_login);
        disableLoginButton();

        googleClassRoomLinearLayout = findViewById(R.id.activity_login_linearLayout_login_google_class_room);
        btnLoginGoogleClassRoom = findViewById(R.id.activity_login_button_login_google_class_room);
        btnLoginGoogleClassRoom.setOnClickListener(this);

        oRLinearLayout = findViewById(R.id.linearLayoutOR);

        classLinkLinearLayout = findViewById(R.id.activity_login_linearLayout_login_class_link);
        btnLoginClassLink = findViewById(R.id.activity_login_button_login_class_link);
        btnLoginClassLink.setOnClickListener(this);

        samlLinearLayout = findViewById(R.id.activity_login_linearLayout_login_saml);
        btnLoginSaml = findViewById(R.id.activity_login_button_login_saml);
        btnLoginSaml.setOnClickListener(this);


        pearsonLtiLayout = findViewById(R.id.activity_login_linearLayout_login_lti);
        btnLoginLti = findViewById(R.id.activity_login_button_login_lti);
        btnLoginLti.setOnClickListener(this);


        cleverLinearLayout = findViewById(R.id.activity_login_linearLayout_login_clever);
        btnLoginClever = findViewById(R.id.activity_login_button_login_clever);
        btnLoginClever.setOnClickListener(this);


        mLlLoginForm = findViewById(R.id.activity_login_linearLayout);
        mLlPoweredBy = findViewById(R.id.ll_powered_by);
        mLLGiisSSO = findViewById(R.id.activity_login_linearLayout_login_giis_sso);
        btnGiisSSO = findViewById(R.id.activity_login_button_login_giis_sso);
        btnGiisSSO.setOnClickListener(this);

        mLLGG4LSSO = findViewById(R.id.activity_login_linearLayout_login_gg4l_sso);
        btnGG4lSSO = findViewById(R.id.activity_login_button_login_gg4l_sso);
        btnGG4lSSO.setOnClickListener(this);

        mLlPluralPublishingSSO = findViewById(R.id.activity_login_linearLayout_login_plural_publishing);
        btnPluralPublishingSSO = findViewById(R.id.activity_login_button_login_plural_publishing);
        btnPluralPublishingSSO.setOnClickListener(this);


        PersistenceManager.setTenantModuleConfigurationDetails();

        // These flags only control which rows are visible. The deep-link start methods check the
        // same flags again before sending any request, so a hidden provider also refuses incoming
        // tokens.
        if (TenantUIManager.getInstance().isCleverLogInVisible()) {
            cleverLinearLayout.setVisibility(View.VISIBLE);
        } else {
            cleverLinearLayout.setVisibility(View.GONE);
        }

        if (TenantUIManager.getInstance().isGiisSSOVisible()) {
            mLLGiisSSO.setVisibility(View.VISIBLE);
        } else {
            mLLGiisSSO.setVisibility(View.GONE);
        }

        if (TenantUIManager.getInstance().isGG4lSSOVisible()) {
            mLLGG4LSSO.setVisibility(View.VISIBLE);
        } else {
            mLLGG4LSSO.setVisibility(View.GONE);
        }

        if (TenantUIManager.getInstance().isPluralPublishingSSOVisible()) {
            mLlPluralPublishingSSO.setVisibility(View.VISIBLE);
        } else {
            mLlPluralPublishingSSO.setVisibility(View.GONE);
        }

        if (TenantUIManager.getInstance().isGoogleClassRoomLogInVisible()) {
            googleClassRoomLinearLayout.setVisibility(View.VISIBLE);
        } else {
            googleClassRoomLinearLayout.setVisibility(View.GONE);
        }

        if (TenantUIManager.getInstance().isClassLinkLogInVisible()) {
            classLinkLinearLayout.setVisibility(View.VISIBLE);
        } else {
            classLinkLinearLayout.setVisibility(View.GONE);
        }

        if (TenantUIManager.getInstance().isSamlLogInVisible()) {
            samlLinearLayout.setVisibility(View.VISIBLE);
        } else {
            samlLinearLayout.setVisibility(View.GONE);
        }

        if (TenantUIManager.getInstance().isPearsonLtiVisible()) {
            pearsonLtiLayout.setVisibility(View.VISIBLE);
        } else {
            pearsonLtiLayout.setVisibility(View.GONE);
        }

        try {
            // The OR divider shows when Clever, Google Classroom, ClassLink, SAML or GIIS is
            // enabled; the GG4L, Plural Publishing and LTI rows do not count. Example: with only
            // GG4L enabled, the divider stays hidden. The login-form flag further down can still
            // force it hidden afterwards.
            if ((TenantUIManager.getInstance().isCleverLogInVisible() ||
                    TenantUIManager.getInstance().isGoogleClassRoomLogInVisible()) ||
                    TenantUIManager.getInstance().isClassLinkLogInVisible() ||
                    TenantUIManager.getInstance().isSamlLogInVisible() || TenantUIManager.getInstance().isGiisSSOVisible()) {
                oRLinearLayout.setVisibility(View.VISIBLE);
            } else {
                oRLinearLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        textViewForgotPassword = findViewById(R.id.activity_login_textView_forgotPassword);
        textViewSignUp = findViewById(R.id.activity_login_textView_signUp);
        textViewSignUp.setText(AppUtil.getStringResourceByName(R.string.USER_LOGIN_SCREEN_SIGNUP_LABEL));

        // Sign up keeps its layout visibility unless the tenant both enables it and supplies a
        // non-empty URL.
        if (TenantUIManager.getInstance().isSignUpVisible() && !TenantUIManager.getInstance().getSignUpURL().equalsIgnoreCase("")) {
            textViewSignUp.setVisibility(View.VISIBLE);
        }

        // The URL is read again at click time and ignored when empty. The browser is started with
        // CLEAR_TASK and NO_HISTORY.
        textViewSignUp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String signUpURL = TenantUIManager.getInstance().getSignUpURL();
                if (!signUpURL.equalsIgnoreCase("")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(signUpURL));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);
                }
            }

        });

        /** Setting color filter on the background image **/
        imageViewBg = findViewById(R.id.activity_imageView_bg);
        imageViewBg.setColorFilter(getResources().getColor(R.color.colorLogin_transparent));

        /** Getting web constant **/
        webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();


        textViewForgotPassword.setOnClickListener(this);

        // Passing this makes the activity the presenter's view, the receiver of showProgress,
        // showDialogMessage, setSSOuserName and onLoginSuccess.
        loginPresenter = new LoginPresenter(this);

        // Any touch on the root layout hides the keyboard. Returning false does not consume the
        // event.
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                UIUtil.hideSoftKeyboard(LoginActivity.this);
                return false;
            }
        });
        setInitialScreenDesign();


        // This is the credential that getResultsFromApi, chooseAccount and the picker result all
        // share. ExponentialBackOff sets the retry policy it applies while fetching tokens.
        mCredential = GoogleAccountCredential.usingOAuth2(
                getApplicationContext(), Arrays.asList(SCOPES))
                .setBackOff(new ExponentialBackOff());

        // Tenants that hide the login form keep only the provider rows. The LTI row is then given
        // full width, wrapped height and a 5dp top margin, converted by dpToPx.
        if (TenantUIManager.getInstance().isLoginFormHide()) {
            try {
                mLlLoginForm.setVisibility(View.GONE);
                btnLogin.setVisibility(View.GONE);
                textViewForgotPassword.setVisibility(View.GONE);
                oRLinearLayout.setVisibility(View.GONE);
                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, dpToPx(5), 0, 0);


                pearsonLtiLayout.setLayoutParams(params);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


        // The powered-by container follows the tenant flag, independent of the single-tenant label
        // rule applied earlier.
        if (TenantUIManager.getInstance().isHidePoweredByMagicBox()) {
            try {
                mLlPoweredBy.setVisibility(View.GONE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            try {
                mLlPoweredBy.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        // When user consent is enabled, the terms web-view dialog opens as soon as the screen is
        // built, before the user touches anything.
        if (TenantUIManager.getInstance().isUserConsentOnLoginVisible()) {
            DialogUtils.termsAndConditionsWebViewDialogShow(this);
        }

        /**
         * Privacy Policy menus
         */
        if (!TenantUIManager.getInstance().isLoginPrivacyPolicyVisible()) {
            privacyPolicyLink.setVisibility(View.GONE);
            termsAndConditionsSeparator.setVisibility(View.GONE);
        } else {
            privacyPolicyLink.setVisibility(View.VISIBLE);
            termsAndConditionsSeparator.setVisibility(View.VISIBLE);
        }
        // The separator is shared by both links, and this terms check runs second, so its result
        // wins. Example: privacy visible with terms hidden leaves the separator GONE.
        if (!TenantUIManager.getInstance().isLoginTermsAndConditionsVisible()) {
            termsAndConditionsSeparator.setVisibility(View.GONE);
            termsAndConditionsLink.setVisibility(View.GONE);
        } else {
            termsAndConditionsSeparator.setVisibility(View.VISIBLE);
            termsAndConditionsLink.setVisibility(View.VISIBLE);
        }
        // Privacy policy opens the in-app screen only when a connection is available; offline, it
        // shows the no-internet alert.
        privacyPolicyLink.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppUtil.isInternetAvailableOnDevice()) {
                    Intent intent = new Intent(LoginActivity.this, PrivacyPolicyActivity.class);

                    LoginActivity.this.startActivity(intent);
                } else {
                    UIUtil.showAlertDialog(LoginActivity.this, -1, AppUtil.getStringResourceByName
                                    (R.string.app_name), AppUtil.getStringResourceByName(
                                    R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, (String) null,
                            null, null, null, AppUtil.getStringResourceByName
                                    (R.string.ALERT_OK_BUTTON_TEXT), false);
                }
            }

        });
        termsAndConditionsLink.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogUtils.termsAndConditionsWebViewDialogShow(LoginActivity.this);
            }

        });

        mTvOr = findViewById(R.id.or);

        // Every visible label is set from AppUtil.getStringResourceByName. This replaces any text
        // defined in the layout, so label changes belong in that lookup.
        editTextUsername.setHint(AppUtil.getStringResourceByName(R.string.LOGIN_PLACEHOLDER_USERNAME));
        editTextPassword.setHint(AppUtil.getStringResourceByName(R.string.LOGIN_PLACEHOLDER_PASSWORD));
        btnLogin.setText(AppUtil.getStringResourceByName(R.string.USER_LOGIN_SCREEN_LOGIN_TEXT));
        textViewForgotPassword.setText(AppUtil.getStringResourceByName(R.string.RESET_SCREEN_RESET_PASSWORD_TEXT));
        mTvOr.setText(AppUtil.getStringResourceByName(R.string.RESET_PASSWORD_SCREEN_OR_TEXT));
        btnLoginClever.setText(AppUtil.getStringResourceByName(R.string.BUTTON_LOGIN_CLEVER));
        btnLoginLti.setText(AppUtil.getStringResourceByName(R.string.BUTTON_LOGIN_WITH_PEARSON_EASY_BRIDGE));
        btnLoginClassLink.setText(AppUtil.getStringResourceByName(R.string.LOGIN_SCREEN_LOGIN_WITH_CLASSLINK_TEXT));
        btnLoginGoogleClassRoom.setText(AppUtil.getStringResourceByName(R.string.BUTTON_LOGIN_GOOGLE_CLASSROOM));
        btnLoginSaml.setText(AppUtil.getStringResourceByName(R.string.BUTTON_LOGIN_SAML));
        textviewPoweredBy.setText(AppUtil.getStringResourceByName(R.string.USER_LOGIN_SCREEN_POWERED_BY_TEXT));
        textviewPoweredByName.setText(AppUtil.getStringResourceByName(R.string.APP_OWNER_TEXT));
        textviewPoweredByName.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_LOGIN_POWERED_BY_MAGICBOX_HINT));
        privacyPolicyLink.setText(AppUtil.getStringResourceByName(R.string.LOGIN_PRIVACY_POLICY));
        termsAndConditionsLink.setText(AppUtil.getStringResourceByName(R.string.TERMS_AND_CONDITIONS));
        btnGiisSSO.setText(AppUtil.getStringResourceByName(R.string.LOGIN_WITH_GIIS_SSO_TEXT));
        btnGG4lSSO.setText(AppUtil.getStringResourceByName(R.string.LOGIN_WITH_SCHOOL_PASSPORT_TEXT));
    }

    /**
     * Converts dp to pixels with the display density and rounds to the nearest pixel. Example: 5dp
     * at density 1.5 is 7.5, which rounds to 8; at density 2.0 it is 10.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return Math.round(dp * displayMetrics.density);
    }

    /**
     * Callback URI kept by onCreate or handleIntent. onRequestPermissionsResult reads it again
     * after a permission prompt, and navigateToHomeScreen hands it to HomeActivity. It stays null
     * when no callback link arrived.
     */
    Uri incomingUri;

    /**
     * Each branch stores its login type through PersistenceManager before starting its flow. The
     * logout branch in onCreate later reads that type to decide whether to open the provider
     * logout page.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.activity_login_button_login:

                PersistenceManager.setLoginType(this, AppConstants.EMAIL_LOGIN);
                onClickLogin();

                break;
            case R.id.activity_login_textView_forgotPassword:
                navigateToForgotPasswordScreen();
                break;
            case R.id.activity_login_button_login_clever:

                PersistenceManager.setLoginType(this, AppConstants.CLEVER_LOGIN);
                navigateToCleverLogin();

                break;
            case R.id.activity_login_button_login_google_class_room:

                // SDK mode clears both the credential's account and the saved preference, so
                // chooseAccount shows the picker. commit writes synchronously, so the cleared
                // value is already stored when chooseAccount reads it. Without SDK mode, the
                // tenant's Classroom URL opens in a browser.
                if (TenantUIManager.getInstance().isGoogleClassSDKLogIn()) {
                    PersistenceManager.setLoginType(this, AppConstants.GOOGLE_SDK_CLASSROOM_LOGIN);
                    mCredential.setSelectedAccountName(null);
                    SharedPreferences settings =
                            getPreferences(Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString(PREF_ACCOUNT_NAME, null);
                    editor.commit();
                    navigateToGoogleClassRoomLogin();
                } else {
                    PersistenceManager.setLoginType(this, AppConstants.GOOGLE_CLASSROOM_LOGIN);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(TenantUIManager.getInstance().getGoogleClassRoomURL())));
                }


                break;
            case R.id.activity_login_button_login_class_link:

                PersistenceManager.setLoginType(this, AppConstants.CLASSLINK_LOGIN);
                navigateToClassLinkLogin();

                break;
            case R.id.activity_login_button_login_saml:
                PersistenceManager.setLoginType(this, AppConstants.SAML_LOGIN);
                navigateToSamlLogin();
                break;
            // LTI opens the tenant's LTI URL in a browser; nothing here waits for a result.
            case R.id.activity_login_button_login_lti:
                PersistenceManager.setLoginType(this, AppConstants.PEARSON_EASY_BRIDGE_LOGIN);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(TenantUIManager.getInstance().getLtiURL())));
                break;
            // GIIS, GG4L and Plural Publishing each prepare database paths and open a tenant link
            // in a browser with CLEAR_TASK and NO_HISTORY. In this class their tokens are consumed
            // only from a later deep link whose loginType names the provider, in onCreate or
            // handleIntent.
            case R.id.activity_login_button_login_giis_sso:
                DBUtils.setUpInitialDatabasePaths(isFromLogout(), LoginActivity.this);
                PersistenceManager.setLoginType(this, AppConstants.GIIS_LOGIN);
                String url = TenantUIManager.getInstance().getGiisSSOLink();
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(i);
                break;
            case R.id.activity_login_button_login_gg4l_sso:
                DBUtils.setUpInitialDatabasePaths(isFromLogout(), LoginActivity.this);
                PersistenceManager.setLoginType(this, AppConstants.GG4L_LOGIN);
                url = TenantUIManager.getInstance().getGg4lLink();
                i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(i);
                break;
            case R.id.activity_login_button_login_plural_publishing:
                DBUtils.setUpInitialDatabasePaths(isFromLogout(), LoginActivity.this);
                PersistenceManager.setLoginType(this, AppConstants.PLURAL_PUBLISHING_LOGIN);
                url = TenantUIManager.getInstance().getPluralPublishingLink();
                i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(i);
                break;

            default:
                break;
        }
    }

    /**
     * Deep-link mode opens the tenant's Clever URL in a browser and relies on a later
     * loginType=Clever link. Otherwise CleverWebView runs for a result, which comes back to
     * onActivityResult under CLEVER_CODE.
     */
    private void navigateToCleverLogin() {

        UIUtil.hideSoftKeyboard(this);
        DBUtils.setUpInitialDatabasePaths(isFromLogout(), LoginActivity.this);

        if (AppConstants.isLaunchCleverWithDeepLinking) {
            String cleverURL = TenantUIManager.getInstance().getCleverURL();
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(cleverURL));
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            i.putExtra("Clever", CLEVER_CODE);
            startActivity(i);
        } else {
            startActivityForResult(new Intent(this, CleverWebView.class), CLEVER_CODE);
        }


    }

    /**
     * Both fields are trimmed before the call, so '  user ' is sent as 'user', and a password also
     * loses its leading and trailing spaces.
     */
    private void onClickLogin() {
        UIUtil.hideSoftKeyboard(LoginActivity.this);
        DBUtils.setUpInitialDatabasePaths(isFromLogout(), LoginActivity.this);

        String userName = editTextUsername.getText().toString().trim();
        String password = editTextPassword.getText().toString().trim();

        loginPresenter.login(userName, password);
    }

    /**
     * setIntent must come before handleIntent, because handleIntent reads both its argument and
     * getIntent() and needs them to be the same intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Deep-link callbacks can arrive while this activity already exists
        setIntent(intent);

        handleIntent(intent);
    }

    /**
     * Repeats the provider-link parsing from onCreate for an activity that is already running,
     * without the SSO branch or the tenant reload, and then runs the LTI callback checks. Example:
     * an LTI link with no 'loginType=' gives a one-element loginType array, matches no provider
     * and still reaches the LTI test below. A provider link that has no 'redirectUrl=' throws on
     * dataArray[1], and the LTI test is skipped.
     */
    private void handleIntent(Intent intent) {
        try {
            String[] dataArray = intent.getData().toString().split("redirectUrl=");
            String[] loginType = dataArray[0].split("loginType=");
            if (loginType.length < 2) {
                // A link that names no sign-in provider (LTI) is handled below.
            } else if (loginType[1].contains("Clever")) {
                if (dataArray.length > 0) {
                    AppLogs.e("Clever @@@ " + dataArray[0] + ", " + dataArray[1]);
                    startLoginWithClever(dataArray[1]);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }


            } else if (loginType[1].contains("ClassLink")) {
                if (dataArray.length > 0) {
                    AppLogs.e("ClassLink @@@ " + dataArray[0] + ", " + dataArray[1]);
                    startLoginWithClassLink(dataArray[1]);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            } else if (loginType[1].contains("saml")) {
                if (dataArray.length > 0) {
                    AppLogs.e("Saml @@@ " + dataArray[0] + ", " + dataArray[1]);
                    startLoginWithSaml(dataArray[1]);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            } else if (loginType[1].contains("GIIS")) {
                if (dataArray.length > 0) {
                    AppLogs.e("GIIS @@@ " + dataArray[0] + ", " + dataArray[1]);
                    startLoginWithGIISSSO(dataArray[1]);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            } else if (loginType[1].contains("GG4L")) {
                if (dataArray.length > 0) {
                    AppLogs.e("GG$L @@@ " + dataArray[0] + ", " + dataArray[1]);
                    startLoginWithGG4l(dataArray[1]);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            } else if (loginType[1].contains("Plural")) {
                if (dataArray.length > 0) {
                    AppLogs.e("Plural @@@ " + dataArray[0] + ", " + dataArray[1]);
                    startLoginWithPluralPublishing(dataArray[1]);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            }

            // Reads getIntent(), which onNewIntent has just replaced with this intent, so it sees
            // the new link rather than the one that first launched the activity.
            if (getIntent().getData() != null && getIntent().getData().toString().contains("com.magiccallbacks.connect")) {
                incomingUri = getIntent().getData();


                // Same sequence as in onCreate: permissions on M and later, then errorCode, code
                // and password in that order of precedence.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkAndRequestPermissions() == true) {
                        String code = incomingUri.getQueryParameter("code");
                        String username = incomingUri.getQueryParameter("username");
                        String errorCode = incomingUri.getQueryParameter("errorCode");

                        AppLogs.e("code " + code + " username " + username + " errorCode " + errorCode);

                        if (errorCode != null && !errorCode.isEmpty()) {
                            UIUtil.showAlertDialog(LoginActivity.this, -1, AppUtil.getStringResourceByName
                                            (R.string.app_name), AppUtil.getStringResourceByName(
                                            R.string.ALERT_AUTHENTICATION_FAILURE), null, (String) null,
                                    null, null, null, AppUtil.getStringResourceByName
                                            (R.string.ALERT_OK_BUTTON_TEXT), false);

                            return;
                        } else if (code != null && !code.isEmpty()) {
                            DBUtils.setUpInitialDatabasePaths(isFromLogout(), LoginActivity.this);
                            loginPresenter.startLoginWithLTI(code, username, incomingUri.getQueryParameter("bookid"));
                        } else {
                            if (!incomingUri.getQueryParameter("password").isEmpty()) {
                                doAutoLoginFromUri(incomingUri);
                            }
                        }

                    }
                } else {

                    String code = incomingUri.getQueryParameter("code");
                    String username = incomingUri.getQueryParameter("username");
                    String errorCode = incomingUri.getQueryParameter("errorCode");

                    AppLogs.e("code " + code + " username " + username + " errorCode " + errorCode);

                    if (errorCode != null && !errorCode.isEmpty()) {
                        UIUtil.showAlertDialog(LoginActivity.this, -1, AppUtil.getStringResourceByName
                                        (R.string.app_name), AppUtil.getStringResourceByName(
                                        R.string.ALERT_AUTHENTICATION_FAILURE), null, (String) null,
                                null, null, null, AppUtil.getStringResourceByName
                                        (R.string.ALERT_OK_BUTTON_TEXT), false);

                        return;
                    } else if (code != null && !code.isEmpty()) {
                        DBUtils.setUpInitialDatabasePaths(isFromLogout(), LoginActivity.this);
                        loginPresenter.startLoginWithLTI(code, username, incomingUri.getQueryParameter("bookid"));
                    } else {
                        if (!incomingUri.getQueryParameter("password").isEmpty()) {
                            doAutoLoginFromUri(incomingUri);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keyboard and database setup happen once here. getResultsFromApi may then be entered several
     * more times as each prerequisite comes back through onActivityResult.
     */
    private void navigateToGoogleClassRoomLogin() {
        UIUtil.hideSoftKeyboard(this);
        DBUtils.setUpInitialDatabasePaths(isFromLogout(), LoginActivity.this);
        getResultsFromApi();

    }

    /**
     * Mirrors the Clever launcher. Deep-link mode opens the tenant's ClassLink URL in a browser;
     * otherwise ClassLinkWebView runs for a result under CLASS_LINK_CODE.
     */
    private void navigateToClassLinkLogin() {
        UIUtil.hideSoftKeyboard(this);
        DBUtils.setUpInitialDatabasePaths(isFromLogout(), LoginActivity.this);
        if (AppConstants.isLaunchClassLinkWithDeepLinking) {
            String classLinkURL = TenantUIManager.getInstance().getClassLinkURL();
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(classLinkURL));
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            i.putExtra("ClassLink", CLASS_LINK_CODE);
            startActivity(i);
        } else {
            startActivityForResult(new Intent(this, ClassLinkWebView.class), CLASS_LINK_CODE);
        }
    }

    private void navigateToSamlLogin() {
        UIUtil.hideSoftKeyboard(this);
        DBUtils.setUpInitialDatabasePaths(isFromLogout(), LoginActivity.this);

        String samlUrl;
        String protocol = "http://";

        if (PersistenceManager.getHttpsEnabled("httpsEnabled")) {
            protocol = "https://";
        }

        if (AppConstants.isLaunchSamlWithDeepLinking) {
            String samlService = protocol + TenantManager.getInstance().getServerPath();
            samlUrl = samlService + TenantUIManager.getInstance().getSamlURL();
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(samlUrl));
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            i.putExtra("Saml", SAML_CODE);
            startActivity(i);
        } else {
            // The non-deep-link path reuses ClassLinkWebView with SAML_CODE, so its result is
            // handled by the SAML case in onActivityResult.
            startActivityForResult(new Intent(this, ClassLinkWebView.class), SAML_CODE);
        }
    }

    /**
     * Synchronized on the activity. The loader itself is created in MyTask.onPreExecute, where the
     * dialog-field check keeps only one loader at a time.
     */
    @Override
    public synchronized void showProgress() {

        new MyTask().execute();
    }

    /**
     * Exists only to show the loader from onPreExecute; its background and post steps do nothing.
     * The isFinishing check stops a dialog from being shown for an activity that is closing.
     */
    public class MyTask extends CoroutineAsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            if (AppUtil.isObjectEmpty(dialog) && !isFinishing()) {
                dialog = new LoaderAnimation(LoginActivity.this, "");
                dialog.setCancelable(false);
                dialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }
    }

    /**
     * Dismisses only a loader that is currently showing, then nulls the field so the next
     * showProgress builds a fresh one. Exceptions from the dismiss are printed.
     */
    @Override
    public void hideProgress() {
        try {
            if (null != dialog && !AppUtil.isObjectEmpty(dialog) && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearFields() {
        editTextUsername.setText("");
        editTextPassword.setText("");
    }

    @Override
    public void clearUserName() {
        editTextUsername.setText("");
    }

    @Override
    public void clearPassword() {
        editTextPassword.setText("");
    }

    /**
     * Maps the presenter's message type to an alert. Type 1 is no internet, 2 and 3 show the text
     * for errorCode, and 4 is the publisher-user message. Type 6 shows an error whose button also
     * clears both fields, and 7 and 9 show an error with a plain dismiss. Any other type, such as
     * 5 or 8, shows nothing.
     */
    @Override
    public void showDialogMessage(int type, int errorCode) {

        if (1 == type) {

            UIUtil.showAlertDialog(LoginActivity.this, -1, AppUtil.getStringResourceByName(
                    R.string.app_name), AppUtil.getStringResourceByName(
                    R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, (String) null,
                    null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                    false);
        } else if (2 == type) {

            UIUtil.showAlertDialog(LoginActivity.this, -1, AppUtil.getStringResourceByName(
                    R.string.app_name), AppUtil.getErrorMessage(errorCode), null, (String) null,
                    null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                    false);
        } else if (3 == type) {

            UIUtil.showAlertDialog(LoginActivity.this, -1, AppUtil.getStringResourceByName(
                    R.string.app_name), AppUtil.getErrorMessage(errorCode), null, (String) null,
                    null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                    false);
        } else if (4 == type) {
            UIUtil.showAlertDialog(LoginActivity.this, -1, AppUtil.getStringResourceByName(
                    R.string.app_name), AppUtil.getStringResourceByName(
                    R.string.ALERT_PUBLISHER_TYPE_USER_MSG), null, (String) null,
                    null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                    false);
        } else if (6 == type) {

            UIUtil.showAlertDialog(LoginActivity.this, -1, AppUtil.getStringResourceByName(
                    R.string.app_name), AppUtil.getErrorMessage(errorCode), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            editTextUsername.setText("");
                            editTextPassword.setText("");
                            UIUtil.dismissDialog();
                        }
                    }, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), null,
                    null, null, null, false);

        } else if (7 == type) {
            AppLogs.e("@@@CODE 10000" + errorCode);
            UIUtil.showAlertDialog(LoginActivity.this, -1, AppUtil.getStringResourceByName(
                    R.string.app_name), AppUtil.getErrorMessage(errorCode), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIUtil.dismissDialog();
                        }
                    }, null, null, null, null,
                    AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
        } else if (9 == type) {
            AppLogs.e("@@@CODE: " + errorCode);
            UIUtil.showAlertDialog(LoginActivity.this, -1, AppUtil.getStringResourceByName
                            (R.string.app_name), AppUtil.getErrorMessage
                            (errorCode), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIUtil.dismissDialog();
                        }
                    }, null, null, null, null,
                    AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
        }
    }

    /**
     * Hides the loader, then shows the message as a snackbar on rootLayout. An empty message falls
     * back to the generic technical error text.
     */
    @Override
    public void showError(String message) {
        hideProgress();
        if (AppUtil.isStringEmpty(message)) {
            message = AppUtil.getStringResourceByName(R.string.ERROR_TECH);
        }

        UIUtil.showSnackbar(rootLayout, message, false);
    }

    /**
     * Full opacity, clickable and listener attached; it also moves focus to the button. The text
     * watchers call it on every change that leaves both fields non-empty.
     */
    public void enableLoginButton() {
        btnLogin.requestFocus();
        btnLogin.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        btnLogin.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_LOGIN_BUTTON_DISABLED_HINT));
        btnLogin.setAlpha(1.0F);
        btnLogin.setClickable(true);
        btnLogin.setOnClickListener(this);
    }

    /**
     * Half opacity and not clickable. The listener stays attached, but the button cannot be tapped
     * while setClickable is false. It is also removed from accessibility with a blank description.
     */
    public void disableLoginButton() {
        btnLogin.setContentDescription(" ");
        btnLogin.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        btnLogin.setAlpha(0.5F);
        btnLogin.setClickable(false);
    }

    /**
     * Opens the publisher view URL from the app-wide WebConstant in a browser.
     */
    @Override
    public void startPublisherView(boolean fromOfflineMode) {
        WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webConstant.URL_PUBLISHER_VIEW)));
    }

    /**
     * Called by the presenter once its login succeeds; it moves to the home screen and closes this
     * one.
     */
    @Override
    public void onLoginSuccess() {
        navigateToHomeScreen();
    }

    /**
     * Forwards the request to the presenter, the same call onActivityResult makes for an OK result
     * under AUTO_ASSIGN_CODE.
     */
    public void callSaveAutoAssignationService(PostAutoAssignDataRequest request) {
        loginPresenter.callSaveAutoAssignationService(request);
    }

    /**
     * An empty name clears the field; otherwise the presenter-supplied name is shown.
     */
    @Override
    public void setSSOuserName(String UserName) {

        if (!UserName.isEmpty())
            editTextUsername.setText(UserName);
        else
            editTextUsername.setText("");
    }

    @Override
    public void setSSOPassword(String password) {
        if (!password.isEmpty())
            editTextPassword.setText(password);
        else
            editTextPassword.setText("");

    }

    /**
     * AutoAssignActivity receives the response as 'list' and type 0. Its result comes back under
     * AUTO_ASSIGN_CODE, where OK saves the chosen data and a cancel activates the product instead.
     */
    @Override
    public void navigateToAutoAssignForm(GetAutoAssignDataResponse obj) {
        Intent intent = new Intent(this, AutoAssignActivity.class);
        intent.putExtra("list", obj);
        intent.putExtra("type", 0);
        startActivityForResult(intent, AUTO_ASSIGN_CODE);

    }

    /**
     * Passes incomingUri on as the home intent's data, which is null when no callback arrived. A
     * callback link makes home the root of a new task and clears this one. In every case this
     * screen finishes, so Back does not return to login.
     */
    private void navigateToHomeScreen() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setData(incomingUri);
        if (incomingUri != null && incomingUri.toString().contains("com.magiccallbacks.connect")) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
        finish();
    }

    /**
     * The web-view reset needs a connection and keeps this screen on the back stack. The native
     * reset screen replaces it by calling finish.
     */
    private void navigateToForgotPasswordScreen() {
        if (TenantUIManager.getInstance().isResetPasswordInWebView()) {
            if (AppUtil.isInternetAvailableOnDevice()) {
                startActivity(new Intent(LoginActivity.this, ResetPasswordWebView.class));
            } else {
                UIUtil.showAlertDialog(LoginActivity.this, -1, AppUtil.getStringResourceByName
                                (R.string.app_name), AppUtil.getStringResourceByName(
                                R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, (String) null,
                        null, null, null, AppUtil.getStringResourceByName
                                (R.string.ALERT_OK_BUTTON_TEXT), false);
            }
        } else {
            startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
            finish();
        }
    }

    /**
     * Requests permissions only on M and later, and only when storage read and write are both
     * missing or the camera is missing. Example: read granted, write missing and camera granted
     * gives no request, because the storage test needs both permissions to be missing.
     */
    public void runTimePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ((ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(this, android.Manifest.permission
                .CAMERA) != PackageManager.PERMISSION_GRANTED))) {
            checkAndRequestPermissions();
        }
    }

    /**
     * Used from Android R on, where only the camera permission is asked for, under the same
     * request code as the storage prompt.
     */
    private void runTimeCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission
                .CAMERA) != PackageManager.PERMISSION_GRANTED) {
            int hasWriteStoragePermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission
                    .CAMERA);
            List<String> permissionListMissing = new ArrayList<>();
            if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                permissionListMissing.add(android.Manifest.permission.CAMERA);
            }
            if (!permissionListMissing.isEmpty()) {
                ActivityCompat.requestPermissions(this, permissionListMissing.toArray
                        (new String[permissionListMissing.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            }
        }
    }

    /**
     * Before R, collects each missing permission (write, read, camera), requests them together and
     * returns false so the caller waits for onRequestPermissionsResult. It returns true when
     * nothing is missing. From R on it returns true without checking anything.
     */
    private boolean checkAndRequestPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            int permissionReadExternalStorage = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
            int permissionWriteExternalStorage = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int permissionWriteCamera = ContextCompat.checkSelfPermission(this, android.Manifest.permission
                    .CAMERA);
            List<String> permissionListMissing = new ArrayList<>();
            if (permissionWriteExternalStorage != PackageManager.PERMISSION_GRANTED) {
                permissionListMissing.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (permissionReadExternalStorage != PackageManager.PERMISSION_GRANTED) {
                permissionListMissing.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (permissionWriteCamera != PackageManager.PERMISSION_GRANTED) {
                permissionListMissing.add(android.Manifest.permission
                        .CAMERA);

            }
            if (!permissionListMissing.isEmpty()) {
                ActivityCompat.requestPermissions(this, permissionListMissing.toArray
                        (new String[permissionListMissing.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
                return false;
            }
        }
        return true;
    }

    /**
     * Handles only the shared permission code before Android R, then forwards every result to
     * EasyPermissions. Storage read and write are seeded as 0, which equals PERMISSION_GRANTED, so
     * a permission that was not part of this request counts as granted. Example: a request for
     * only CAMERA that the user denies still passes the storage test below and processes the
     * callback URI.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[]
            grantResults) {
        if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // Each returned result overwrites the seeded value for its permission name; the loop
            // pairs permissions[i] with grantResults[i].
            Map<String, Integer> permissionResults = new HashMap<>();
            int permissionReadExternalStorage = 0;
            int permissionWriteExternalStorage = 0;
            permissionResults.put(android.Manifest.permission.READ_EXTERNAL_STORAGE, permissionReadExternalStorage);
            permissionResults.put(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, permissionWriteExternalStorage);
            // Success is judged on storage alone. The camera result is recorded in the map but
            // never tested.
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    permissionResults.put(permissions[i], grantResults[i]);
                }
                // With storage granted, a kept LTI callback is processed exactly as in onCreate,
                // including the precedence of errorCode over code over password.
                if (permissionResults.get(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && permissionResults.get
                        (android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    //received permission
                    // Getting data from intent
                    if (incomingUri != null) {
                        String code = incomingUri.getQueryParameter("code");
                        String username = incomingUri.getQueryParameter("username");
                        String errorCode = incomingUri.getQueryParameter("errorCode");

                        AppLogs.e("code " + code + " username " + username + " errorCode " + errorCode);

                        if (errorCode != null && !errorCode.isEmpty()) {
                            UIUtil.showAlertDialog(LoginActivity.this, -1, AppUtil.getStringResourceByName
                                            (R.string.app_name), AppUtil.getStringResourceByName(
                                            R.string.ALERT_AUTHENTICATION_FAILURE), null, (String) null,
                                    null, null, null, AppUtil.getStringResourceByName
                                            (R.string.ALERT_OK_BUTTON_TEXT), false);

                            return;
                        } else if (code != null && !code.isEmpty()) {
                            DBUtils.setUpInitialDatabasePaths(isFromLogout(), LoginActivity.this);
                            loginPresenter.startLoginWithLTI(code, username, incomingUri.getQueryParameter("bookid"));
                        } else {
                            if (!incomingUri.getQueryParameter("password").isEmpty()) {
                                doAutoLoginFromUri(incomingUri);
                            }
                        }

                    }


                } else {
                    // Both rationale cases show the same non-cancelable dialog, and its OK button
                    // opens this app's system settings page so the user can grant storage there.
                    if (!(ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)) &&
                            !(ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                        showDialogOK("It seems you have forcefully denied some of the required permissions for this action. Please enable the permission for data storage.",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE: {
                                                //this will open settings screen.
                                                Intent i = new Intent();
                                                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                                i.setData(uri);
                                                startActivity(i);
                                                break;
                                            }

                                        }
                                    }
                                });
                    } else {
                        showDialogOK("It seems you have forcefully denied some of the required permissions for this action. Please enable the permission for data storage.",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE: {
                                                //this will open settings screen.
                                                Intent i = new Intent();
                                                i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                                i.setData(uri);
                                                startActivity(i);
                                                break;
                                            }

                                        }
                                    }
                                });

                    }
                }
            }

        }

        // Forwarded at the end, unless the errorCode branch above returned first. This lets
        // EasyPermissions call onPermissionsGranted or onPermissionsDenied and re-run
        // chooseAccount, through its annotation, for the GET_ACCOUNTS request.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * A non-cancelable alert with only an OK button, so the listener's BUTTON_POSITIVE case is the
     * only way the dialog closes.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * No extra handling here. A granted GET_ACCOUNTS request is acted on through the
     * AfterPermissionGranted annotation on chooseAccount.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {

    }

    /***
     * Set initial screen design
     */

    public void setInitialScreenDesign() {

        // Picks the landscape or portrait background through ImageCache, using the application
        // context's resources. An undefined orientation leaves the image as the layout set it.
        Bitmap bitmap = null;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            bitmap = ImageCache.getImage(R.drawable.bg_login_landscape, MagicBoxApp.appContext.getResources());
            imageViewBg.setImageBitmap(bitmap);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            bitmap = ImageCache.getImage(R.drawable.bg_login_portrait, MagicBoxApp.appContext.getResources());
            imageViewBg.setImageBitmap(bitmap);
        }
    }

    /**
     * Updates the background image for the new orientation
     */

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Android calls this only for configuration changes the activity is declared to handle
        // itself. Otherwise the activity is recreated, and init sets the background instead.
        super.onConfigurationChanged(newConfig);

        Bitmap bitmap = null;

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            bitmap = ImageCache.getImage(R.drawable.bg_login_landscape, MagicBoxApp.appContext.getResources());
            imageViewBg.setImageBitmap(bitmap);

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            bitmap = ImageCache.getImage(R.drawable.bg_login_portrait, MagicBoxApp.appContext.getResources());
            imageViewBg.setImageBitmap(bitmap);
        }
    }

    /**
     * Dispatches results by request code. The four login web-view cases read data's extras before
     * checking the result code. On OK they log in with the credentials PersistenceManager holds; a
     * cancel with a non-zero 'code' extra shows that code in a type-3 dialog. The Google cases
     * resume getResultsFromApi.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Bundle extras;

        switch (requestCode) {
            case CLEVER_CODE:
                extras = data.getExtras();
                if (resultCode == Activity.RESULT_OK) {
                    editTextUsername.setText(PersistenceManager.getUserLoginDetails("userName"));
                    editTextPassword.setText(PersistenceManager.getUserLoginDetails("password"));
                    loginPresenter.login(PersistenceManager.getUserLoginDetails("userName"), PersistenceManager.getUserLoginDetails("password"));
                } else if (resultCode == Activity.RESULT_CANCELED && extras.getInt("code") != 0) {
                    showDialogMessage(3, extras.getInt("code"));

                }
                break;
            case GOOGLE_CLASS_ROOM_CODE:
                extras = data.getExtras();
                if (resultCode == Activity.RESULT_OK) {
                    editTextUsername.setText(PersistenceManager.getUserLoginDetails("userName"));
                    editTextPassword.setText(PersistenceManager.getUserLoginDetails("password"));
                    loginPresenter.login(PersistenceManager.getUserLoginDetails("userName"), PersistenceManager.getUserLoginDetails("password"));
                } else if (resultCode == Activity.RESULT_CANCELED && extras.getInt("code") != 0) {
                    showDialogMessage(3, extras.getInt("code"));

                }
                break;

            case CLASS_LINK_CODE:
                extras = data.getExtras();
                // ClassLink and SAML blank the fields instead of showing the stored credentials,
                // but they still log in with those credentials.
                if (resultCode == Activity.RESULT_OK) {
                    //clear default values so we start clean
                    editTextUsername.setText("");
                    editTextPassword.setText("");
                    loginPresenter.login(PersistenceManager.getUserLoginDetails("userName"), PersistenceManager.getUserLoginDetails("password"));
                } else if (resultCode == Activity.RESULT_CANCELED && extras.getInt("code") != 0) {
                    showDialogMessage(3, extras.getInt("code"));

                }
                break;
            case SAML_CODE:
                extras = data.getExtras();
                if (resultCode == Activity.RESULT_OK) {
                    //clear default values so we start clean
                    editTextUsername.setText("");
                    editTextPassword.setText("");
                    loginPresenter.login(PersistenceManager.getUserLoginDetails("userName"), PersistenceManager.getUserLoginDetails("password"));
                } else if (resultCode == Activity.RESULT_CANCELED && extras.getInt("code") != 0) {
                    showDialogMessage(3, extras.getInt("code"));

                }
                break;
            case AUTO_ASSIGN_CODE:
                // Auto-assign: OK saves the parcelable 'data' extra through the presenter, and a
                // cancel activates the product without it. Any exception, including a missing data
                // intent, is printed.
                try {
                    extras = data.getExtras();
                    if (resultCode == Activity.RESULT_OK) {
                        loginPresenter.callSaveAutoAssignationService(extras.getParcelable("data"));

                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        loginPresenter.callActivateProductService();

                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
                break;
            case REQUEST_GOOGLE_PLAY_SERVICES:
                if (resultCode == RESULT_OK) {
                    getResultsFromApi();
                }
                break;
            case REQUEST_ACCOUNT_PICKER:
                // The picked account is saved with apply, which is asynchronous, and also set
                // directly on the credential. So the retry does not depend on the preference write
                // having finished.
                if (resultCode == RESULT_OK && data != null &&
                        data.getExtras() != null) {
                    String accountName =
                            data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    if (accountName != null) {
                        SharedPreferences settings =
                                getPreferences(Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString(PREF_ACCOUNT_NAME, accountName);
                        editor.apply();
                        mCredential.setSelectedAccountName(accountName);
                        getResultsFromApi();
                    }
                }
                break;
            case REQUEST_AUTHORIZATION:
                if (resultCode == RESULT_OK) {
                    getResultsFromApi();
                }
                break;


        }
    }

    /**
     * Obtains a Google Classroom OAuth token and logs in with it. If no account
     * is selected yet, chooseAccount() lets the user pick one.
     */
    private void getResultsFromApi() {
        // Each prerequisite is resolved on another screen whose OK result calls this method again:
        // Play Services under REQUEST_GOOGLE_PLAY_SERVICES, account choice under
        // REQUEST_ACCOUNT_PICKER and consent under REQUEST_AUTHORIZATION. Being offline stops the
        // chain with an alert.
        if (!isGooglePlayServicesAvailable()) {
            acquireGooglePlayServices();
        } else if (mCredential.getSelectedAccountName() == null) {
            chooseAccount();
        } else if (!AppUtil.isInternetAvailableOnDevice()) {

            UIUtil.showAlertDialog(LoginActivity.this, -1, AppUtil.getStringResourceByName(
                    R.string.app_name), AppUtil.getStringResourceByName(
                    R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, (String) null,
                    null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                    false);
        } else {


            new CoroutineAsyncTask<Void, Void, String>() {
                protected String doInBackground(Void... params) {
                    try {
                        // getToken blocks on the network, which is why it runs in the background
                        // step. A UserRecoverableAuthException carries the consent screen, which
                        // is started under REQUEST_AUTHORIZATION. Any other failure clears the
                        // token and shows the message for error code 3001 through runOnUiThread.
                        token = mCredential.getToken();
                        if (token == null) {
                            getResultsFromApi();
                        }

                    } catch (UserRecoverableAuthException e) {
                        e.printStackTrace();
                        token = null;
                        startActivityForResult(e.getIntent(), REQUEST_AUTHORIZATION);

                    } catch (Exception e) {
                        e.printStackTrace();
                        token = null;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UIUtil.showAlertDialog(LoginActivity.this, -1, AppUtil.getStringResourceByName(
                                                R.string.app_name), AppUtil.getErrorMessage(3001), new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                UIUtil.dismissDialog();
                                            }
                                        },
                                        AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), null, null, null, null, false);
                            }
                        });

                    }
                    return token;
                }

                // A null or empty output ends the attempt without a message. A real token is
                // stored as the SSO key and then used for the Classroom login.
                protected void onPostExecute(String output) {
                    try {
                        if (Strings.isNullOrEmpty(output)) {
                            return;
                        }
                        AppLogs.e("Google Classroom Token received");
                        PersistenceManager.setSsoKey(LoginActivity.this, output);
                        doLoginWithGoogleClassroom(output);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.execute();
        }
    }

    /**
     * Reads back the SSO key that onPostExecute stored just before and uses it as both the SDK id
     * and the concurrency id, then hands them to the presenter together with the token.
     */
    private void doLoginWithGoogleClassroom(String token) {
        String SDKId;

        System.out.println("sso webview do Login>>>>>>>>>" + Environment.getExternalStorageState());

        SDKId = PersistenceManager.getSsoKey(LoginActivity.this);
        String ConcurrencyID = PersistenceManager.getSsoKey(LoginActivity.this);
        loginPresenter.googleClassroomLogin(SDKId, ConcurrencyID, token);

    }

    /**
     * Every encryptCredentials overload uses one scheme: a fresh random IV from
     * generateRandomIV(32), a key from SHA256 of that IV, and the user name and password both
     * encrypted with that key and IV before they replace the plain fields. This version also sets
     * the tenant, but it does not put the key into the request. On an exception the request comes
     * back with whatever fields had already been replaced.
     */
    private GoogleClassroomLoginRequest encryptCredentials(GoogleClassroomLoginRequest request) {

        try {

            EncryptPassword encryptPassword = new EncryptPassword();
            String randomIV = EncryptPassword.generateRandomIV(32);
            String randomKey = EncryptPassword.SHA256(randomIV, 32);
            String userName = encryptPassword.encrypt(request.object.userName, randomKey, randomIV);
            String pwd = encryptPassword.encrypt(request.object.password, randomKey, randomIV);

            request.object.userName = userName;
            request.object.password = pwd;
            request.object.tenant = TenantManager.getInstance().getTenant();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return request;
    }

    /**
     * Same scheme over email and password. The derived key is placed in key, next to the tenant
     * id, in the request sent as service 67.
     */
    private GiisLoginRequest encryptCredentials(GiisLoginRequest request) {

        try {

            EncryptPassword encryptPassword = new EncryptPassword();
            String randomIV = EncryptPassword.generateRandomIV(32);
            String randomKey = EncryptPassword.SHA256(randomIV, 32);
            String userName = encryptPassword.encrypt(request.object.email, randomKey, randomIV);
            String pwd = encryptPassword.encrypt(request.object.password, randomKey, randomIV);

            request.object.email = userName;
            request.object.password = pwd;
            request.object.tenantID = TenantManager.getInstance().getTenant();
            request.object.key = randomKey;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return request;
    }

    /**
     * Same as the GIIS version: email and password are encrypted, and the tenant id and derived
     * key are added to the request sent as service 68.
     */
    private GG4LLoginRequest encryptCredentials(GG4LLoginRequest request) {

        try {

            EncryptPassword encryptPassword = new EncryptPassword();
            String randomIV = EncryptPassword.generateRandomIV(32);
            String randomKey = EncryptPassword.SHA256(randomIV, 32);
            String userName = encryptPassword.encrypt(request.object.email, randomKey, randomIV);
            String pwd = encryptPassword.encrypt(request.object.password, randomKey, randomIV);

            request.object.email = userName;
            request.object.password = pwd;
            request.object.tenantID = TenantManager.getInstance().getTenant();
            request.object.key = randomKey;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return request;
    }

    /**
     * Starts an activity in Google Play Services so the user can pick an
     * account.
     */
    @AfterPermissionGranted(REQUEST_PERMISSION_GET_ACCOUNTS)
    private void chooseAccount() {
        // A saved account name skips the picker and goes straight back to getResultsFromApi.
        // Without GET_ACCOUNTS, EasyPermissions asks for it and, once it is granted, calls this
        // method again through the annotation.
        if (EasyPermissions.hasPermissions(
                this, android.Manifest.permission.GET_ACCOUNTS)) {
            String accountName = getPreferences(Context.MODE_PRIVATE)
                    .getString(PREF_ACCOUNT_NAME, null);
            if (accountName != null) {
                mCredential.setSelectedAccountName(accountName);
                getResultsFromApi();
            } else {
                // Start a dialog from which the user can choose an account
                startActivityForResult(
                        mCredential.newChooseAccountIntent(),
                        REQUEST_ACCOUNT_PICKER);
            }
        } else {
            // Request the GET_ACCOUNTS permission via a user dialog
            EasyPermissions.requestPermissions(
                    this,
                    "This app needs to access your Google account (via Contacts).",
                    REQUEST_PERMISSION_GET_ACCOUNTS,
                    android.Manifest.permission.GET_ACCOUNTS);
        }
    }

    /**
     * Check that Google Play services APK is installed and up to date.
     *
     * @return true if Google Play Services is available and up to
     * date on this device; false otherwise.
     */
    private boolean isGooglePlayServicesAvailable() {
        // Only SUCCESS counts as available. Any other status, including one that needs an update,
        // sends getResultsFromApi into acquireGooglePlayServices.
        GoogleApiAvailability apiAvailability =
                GoogleApiAvailability.getInstance();
        final int connectionStatusCode =
                apiAvailability.isGooglePlayServicesAvailable(this);
        return connectionStatusCode == ConnectionResult.SUCCESS;
    }

    /**
     * Attempt to resolve a missing, out-of-date, invalid or disabled Google
     * Play Services installation via a user dialog, if possible.
     */
    private void acquireGooglePlayServices() {
        // Statuses the user cannot resolve show nothing, so the Classroom flow stops there without
        // a message.
        GoogleApiAvailability apiAvailability =
                GoogleApiAvailability.getInstance();
        final int connectionStatusCode =
                apiAvailability.isGooglePlayServicesAvailable(this);
        if (apiAvailability.isUserResolvableError(connectionStatusCode)) {
            showGooglePlayServicesAvailabilityErrorDialog(connectionStatusCode);
        }
    }

    /**
     * Display an error dialog showing that Google Play Services is missing
     * or out of date.
     *
     * @param connectionStatusCode code describing the presence (or lack of)
     *                             Google Play Services on this device.
     */
    void showGooglePlayServicesAvailabilityErrorDialog(
            final int connectionStatusCode) {
        // The dialog's result comes back under REQUEST_GOOGLE_PLAY_SERVICES, where an OK result
        // retries getResultsFromApi.
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        Dialog dialog = apiAvailability.getErrorDialog(
                LoginActivity.this,
                connectionStatusCode,
                REQUEST_GOOGLE_PLAY_SERVICES);
        dialog.show();
    }

    /**
     * The token string from the deep link is persisted first, and doLoginWithClever then reads it
     * back as JSON through getCleverJSON. These two calls must stay in this order; the other start
     * methods below follow the same pattern with their own key.
     */
    public void startLoginWithClever(String cleverToken) {
        PersistenceManager.setCleverKey(this, cleverToken);
        doLoginWithClever();
    }

    /**
     * Stores the GIIS token, which doLoginWithGIIS reads back through getGIISJSON.
     */
    public void startLoginWithGIISSSO(String giisToken) {
        PersistenceManager.setGIISKEY(this, giisToken);
        doLoginWithGIIS();
    }

    public void startLoginWithGG4l(String gg4lToken) {
        PersistenceManager.setGG4lKEY(this, gg4lToken);
        doLoginWithGG4l();
    }

    public void startLoginWithPluralPublishing(String pluralPublishingToken) {
        PersistenceManager.setPluralPublishingKey(this, pluralPublishingToken);
        doLoginWithPluralPublishing();
    }

    void startLoginWithClassLink(String classLinkToken) {
        PersistenceManager.setClassLinkKey(this, classLinkToken);
        doLoginWithClassLink();
    }

    void startLoginWithSaml(String samlToken) {
        PersistenceManager.setSamlKey(this, samlToken);
        doLoginWithSaml();
    }


    /**
     * Builds one of two request shapes. For one specific tenant name, the stored access_token and
     * scope fill a CleverLoginTokenRequest sent as service 48. For every other tenant, code and
     * scope fill a CleverLoginRequest with deepLinking set to true, sent as service 20. In both
     * cases the token value doubles as email and password before encryption. A missing JSON, a
     * hidden Clever row or an empty required field sends nothing and shows no message.
     */
    public void doLoginWithClever() {

        System.out.println("LoginActivity.onCreate()>>>>>>>>>" + Environment.getExternalStorageState());

        JSONObject cleverJson = PersistenceManager.getCleverJSON(LoginActivity.this);

        if (TenantManager.getInstance().getTenant().equalsIgnoreCase("BigIdea")) {
            if (cleverJson != null && TenantUIManager.getInstance().isCleverLogInVisible() &&
                    !cleverJson.optString("scope", "").equalsIgnoreCase("") &&
                    !cleverJson.optString("access_token", "").equalsIgnoreCase("")) {
                String email = cleverJson.optString("access_token", "");
                String password = cleverJson.optString("access_token", "");

                CleverLoginTokenRequest cleverLoginTokenRequest = new CleverLoginTokenRequest();
                cleverLoginTokenRequest.getObject().setEmail(email);
                cleverLoginTokenRequest.getObject().setPassword(password);
                cleverLoginTokenRequest.getObject().setTenantID(TenantManager.getInstance().getTenant());

                try {
                    cleverLoginTokenRequest.getObject().getCleverSo().setAccessToken(cleverJson.getString("access_token"));
                    cleverLoginTokenRequest.getObject().getCleverSo().setScope(cleverJson.getString("scope"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                cleverLoginTokenRequest = encryptCredentials(cleverLoginTokenRequest);
                WebManager.getService(48, this).getData(cleverLoginTokenRequest);
            }
        } else {
            if (cleverJson != null && TenantUIManager.getInstance().isCleverLogInVisible() && !cleverJson.optString("scope", "").equalsIgnoreCase("") && !cleverJson.optString("code", "").equalsIgnoreCase("")) {
                String email = cleverJson.optString("code", "");
                String password = cleverJson.optString("code", "");

                CleverLoginRequest cleverLoginRequest = new CleverLoginRequest();
                cleverLoginRequest.getObject().setEmail(email);
                cleverLoginRequest.getObject().setPassword(password);
                cleverLoginRequest.getObject().setTenantID(TenantManager.getInstance().getTenant());

                try {
                    cleverLoginRequest.getObject().getCleverInstantLogin().setCode(cleverJson.getString("code"));
                    cleverLoginRequest.getObject().getCleverInstantLogin().setScope(cleverJson.getString("scope"));
                    cleverLoginRequest.getObject().getCleverInstantLogin().setDeepLinking(true);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                cleverLoginRequest = encryptCredentials(cleverLoginRequest);
                WebManager.getService(20, this).getData(cleverLoginRequest);
            }
        }

    }

    /**
     * Requires GIIS to be enabled and the JSON to have a non-empty access_token. That token
     * becomes the email, the password and giisSO.code before encryption.
     */
    public void doLoginWithGIIS() {

        System.out.println("LoginActivity.onCreate()>>>>>>>>>" + Environment.getExternalStorageState());

        JSONObject giisJson = PersistenceManager.getGIISJSON(LoginActivity.this);

        if (giisJson != null && TenantUIManager.getInstance().isGiisSSOVisible() && !giisJson.optString("access_token", "").equalsIgnoreCase("")) {
            String email = giisJson.optString("access_token", "");
            String password = giisJson.optString("access_token", "");

            GiisLoginRequest giisLoginRequest = new GiisLoginRequest();
            giisLoginRequest.object.email = email;
            giisLoginRequest.object.password = password;
            giisLoginRequest.object.tenantID = TenantManager.getInstance().getTenant();

            try {
                giisLoginRequest.object.giisSO.code = giisJson.getString("access_token");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            giisLoginRequest = encryptCredentials(giisLoginRequest);
            WebManager.getService(67, this).getData(giisLoginRequest);

        }

    }

    /**
     * Requires GG4L to be enabled and the JSON to have a non-empty code. That code becomes the
     * email, the password and gg4lSo.code before encryption.
     */
    public void doLoginWithGG4l() {

        System.out.println("LoginActivity.onCreate()>>>>>>>>>" + Environment.getExternalStorageState());

        JSONObject gg4lJson = PersistenceManager.getGG4lJSON(LoginActivity.this);

        if (gg4lJson != null && TenantUIManager.getInstance().isGG4lSSOVisible() && !gg4lJson.optString("code", "").equalsIgnoreCase("")) {
            String email = gg4lJson.optString("code", "");
            String password = gg4lJson.optString("code", "");

            GG4LLoginRequest gg4lLoginRequest = new GG4LLoginRequest();
            gg4lLoginRequest.object.email = email;
            gg4lLoginRequest.object.password = password;
            gg4lLoginRequest.object.tenantID = TenantManager.getInstance().getTenant();

            try {
                gg4lLoginRequest.object.gg4lSo.code = gg4lJson.getString("code");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            gg4lLoginRequest = encryptCredentials(gg4lLoginRequest);
            System.out.println("LoginActivity.onCreate()>>>>>>>>>GG4L login");
            WebManager.getService(68, this).getData(gg4lLoginRequest);

        }

    }


    /**
     * Requires Plural Publishing to be enabled and the JSON to have a non-empty code. That code
     * becomes the email, the password and ssoDeviceSO.code, and the encrypted request goes out as
     * service 86.
     */
    public void doLoginWithPluralPublishing() {

        System.out.println("LoginActivity.onCreate()>>>>>>>>>" + Environment.getExternalStorageState());

        JSONObject pluralPublishingJson = PersistenceManager.getPluralPublishingJSON(LoginActivity.this);

        if (pluralPublishingJson != null && TenantUIManager.getInstance().isPluralPublishingSSOVisible() && !pluralPublishingJson.optString("code", "").equalsIgnoreCase("")) {
            String email = pluralPublishingJson.optString("code", "");
            String password = pluralPublishingJson.optString("code", "");

            PluralPublishingLoginRequest pluralPublishingLoginRequest = new PluralPublishingLoginRequest();
            pluralPublishingLoginRequest.object.email = email;
            pluralPublishingLoginRequest.object.password = password;
            pluralPublishingLoginRequest.object.tenantID = TenantManager.getInstance().getTenant();

            try {
                pluralPublishingLoginRequest.object.ssoDeviceSO.code = pluralPublishingJson.getString("code");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            pluralPublishingLoginRequest = encryptCredentials(pluralPublishingLoginRequest);

            System.out.println("LoginActivity.onCreate()>>>>>>>>>Plural Publishing login");
            WebManager.getService(86, this).getData(pluralPublishingLoginRequest);
        }

    }

    /**
     * Same scheme as the GIIS version, and it also sets device to 'android', so the Plural
     * Publishing request always reports that device string.
     */
    private PluralPublishingLoginRequest encryptCredentials(PluralPublishingLoginRequest request) {

        try {
            EncryptPassword encryptPassword = new EncryptPassword();
            String randomIV = EncryptPassword.generateRandomIV(32);
            String randomKey = EncryptPassword.SHA256(randomIV, 32);
            String userName = encryptPassword.encrypt(request.object.email, randomKey, randomIV);
            String pwd = encryptPassword.encrypt(request.object.password, randomKey, randomIV);

            request.object.email = userName;
            request.object.password = pwd;
            request.object.tenantID = TenantManager.getInstance().getTenant();
            request.object.key = randomKey;
            request.object.device = "android";

        } catch (Exception e) {
            e.printStackTrace();
        }

        return request;
    }

    /**
     * An empty password is first replaced by the stored login password, so encryption always has a
     * value to work on. The tenant id is set afterwards; the derived key is not placed in the
     * request.
     */
    private CleverLoginRequest encryptCredentials(CleverLoginRequest request) {

        if (AppUtil.isStringEmpty(request.getObject().getPassword())) {
            request.getObject().setPassword(PersistenceManager.getUserLoginDetails("password"));
        }
        try {

            EncryptPassword encryptPassword = new EncryptPassword();
            String randomIV = EncryptPassword.generateRandomIV(32);
            String randomKey = EncryptPassword.SHA256(randomIV, 32);
            String userName = encryptPassword.encrypt(request.getObject().getEmail(), randomKey, randomIV);
            String pwd = encryptPassword.encrypt(request.getObject().getPassword(), randomKey, randomIV);

            request.getObject().setEmail(userName);
            request.getObject().setPassword(pwd);
            request.getObject().setTenantID(TenantManager.getInstance().getTenant());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return request;
    }

    /**
     * Requires ClassLink to be enabled and the JSON to have a non-empty code. That code becomes
     * the email, the password and the instant-login code, and the encrypted request goes out as
     * service 47.
     */
    public void doLoginWithClassLink() {

        JSONObject classLinkInstantJson = PersistenceManager.getClassLinkJSON(this);

        if (classLinkInstantJson != null && TenantUIManager.getInstance().isClassLinkLogInVisible() && !classLinkInstantJson.optString("code", "").equalsIgnoreCase("")) {
            String email = classLinkInstantJson.optString("code", "");
            String password = classLinkInstantJson.optString("code", "");

            ClassLinkLoginRequest classLinkLoginRequest = new ClassLinkLoginRequest();
            classLinkLoginRequest.getObject().setEmail(email);
            classLinkLoginRequest.getObject().setPassword(password);
            classLinkLoginRequest.getObject().setTenantID(TenantManager.getInstance().getTenant());
            // Phone builds (portrait_only) send 'Android-phone'; all others send 'android'.
            if (MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only)) {
                classLinkLoginRequest.getObject().setDevice("Android-phone");
            } else {
                classLinkLoginRequest.getObject().setDevice("android");
            }

            try {
                classLinkLoginRequest.getObject().getClassLinkInstantLogin().setCode(classLinkInstantJson.getString("code"));

            } catch (JSONException e) {
                e.printStackTrace();
            }

            classLinkLoginRequest = encryptCredentials(classLinkLoginRequest);
            WebManager.getService(47, this).getData(classLinkLoginRequest);

        }
    }


    /**
     * Requires SAML to be enabled and the JSON to have a non-empty code. A code equal to 11002 is
     * not sent: it is shown as the type-9 dialog for that error code. Any other code becomes the
     * password, with the JSON username as the email, and the request goes out as service 49.
     */
    public void doLoginWithSaml() {

        JSONObject samlJson = PersistenceManager.getSamlJSON(this);

        if (samlJson != null && TenantUIManager.getInstance().isSamlLogInVisible() && !samlJson.optString("code", "").equalsIgnoreCase("")) {

            // The code is compared as text, so the string "11002" matches but a value such as "
            // 11002" with a leading space does not.
            if (samlJson.optString("code", "").equalsIgnoreCase(String.valueOf(11002))) {

                AppLogs.e("Error Code: " + samlJson.optString("code", ""));
                showDialogMessage(9, 11002);

            } else {

                String username = samlJson.optString("username", "");
                String password = samlJson.optString("code", "");

                SamlLoginRequest samlLoginRequest = new SamlLoginRequest();
                samlLoginRequest.object.email = username;
                samlLoginRequest.object.password = password;
                samlLoginRequest.object.tenantID = TenantManager.getInstance().getTenant();
                if (MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only)) {
                    samlLoginRequest.object.device = "Android-phone";
                } else {
                    samlLoginRequest.object.device = "android";
                }

                try {
                    samlLoginRequest.object.samlInstantLogin.code = samlJson.getString("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                WebManager.getService(49, this).getData(samlLoginRequest);
            }

        }
    }

    /**
     * Same as the CleverLoginRequest version: an empty password is filled from the stored details,
     * email and password are encrypted, and the tenant id is set. No key is added to the request.
     */
    private CleverLoginTokenRequest encryptCredentials(CleverLoginTokenRequest request) {

        if (AppUtil.isStringEmpty(request.getObject().getPassword())) {
            request.getObject().setPassword(PersistenceManager.getUserLoginDetails("password"));
        }
        try {

            EncryptPassword encryptPassword = new EncryptPassword();
            String randomIV = EncryptPassword.generateRandomIV(32);
            String randomKey = EncryptPassword.SHA256(randomIV, 32);
            String userName = encryptPassword.encrypt(request.getObject().getEmail(), randomKey, randomIV);
            String pwd = encryptPassword.encrypt(request.getObject().getPassword(), randomKey, randomIV);

            request.getObject().setEmail(userName);
            request.getObject().setPassword(pwd);
            request.getObject().setTenantID(TenantManager.getInstance().getTenant());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return request;
    }

    /**
     * Fills an empty password from the stored details, encrypts email and password, and sets key.
     * The tenant id stays as doLoginWithClassLink set it.
     */
    private ClassLinkLoginRequest encryptCredentials(ClassLinkLoginRequest request) {

        if (AppUtil.isStringEmpty(request.getObject().getPassword())) {
            request.getObject().setPassword(PersistenceManager.getUserLoginDetails("password"));
        }
        try {

            EncryptPassword encryptPassword = new EncryptPassword();
            String randomIV = EncryptPassword.generateRandomIV(32);
            String randomKey = EncryptPassword.SHA256(randomIV, 32);
            String userName = encryptPassword.encrypt(request.getObject().getEmail(), randomKey, randomIV);
            String pwd = encryptPassword.encrypt(request.getObject().getPassword(), randomKey, randomIV);

            request.getObject().setEmail(userName);
            request.getObject().setPassword(pwd);
            request.getObject().setKey(randomKey);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return request;
    }

    /**
     * Fills an empty password from the stored details, encrypts email and password, and sets key.
     * The tenant id and device stay as the caller set them.
     */
    private SamlLoginRequest encryptCredentials(SamlLoginRequest request) {

        if (AppUtil.isStringEmpty(request.object.password)) {
            request.object.password = PersistenceManager.getUserLoginDetails("password");
        }
        try {

            EncryptPassword encryptPassword = new EncryptPassword();
            String randomIV = EncryptPassword.generateRandomIV(32);
            String randomKey = EncryptPassword.SHA256(randomIV, 32);
            String userName = encryptPassword.encrypt(request.object.email, randomKey, randomIV);
            String pwd = encryptPassword.encrypt(request.object.password, randomKey, randomIV);
            request.object.email = userName;
            request.object.password = pwd;
            request.object.key = randomKey;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return request;
    }

    @Override
    public void onServiceBegin(int serviceID) {

    }

    /**
     * All seven token services this class calls directly (47, 48, 49, 20, 67, 68 and 86) return a
     * GetTokenResponse and share one validation path. Any other service ID is ignored here.
     */
    @Override
    public void onServiceSuccess(MasterResponse response, int serviceID) {

        switch (serviceID) {
            case 47:
                validateGetTokenResponse((GetTokenResponse) response);
                break;
            case 49:
                validateGetTokenResponse((GetTokenResponse) response);
                break;
            case 67:
                validateGetTokenResponse((GetTokenResponse) response);
                break;
            case 68:
                validateGetTokenResponse((GetTokenResponse) response);
                break;
            case 86:
                validateGetTokenResponse((GetTokenResponse) response);
                break;
            case 20:
                validateGetTokenResponse((GetTokenResponse) response);
                break;
            case 48:
                validateGetTokenResponse((GetTokenResponse) response);
                break;
            default:
                break;
        }
    }

    @Override
    public void onServiceSuccessStringResponse(String response, int serviceID) {

    }

    @Override
    public void onValidationError(ValidationError[] errors, int serviceID) {

    }

    @Override
    public void onServiceError(String message, int serviceID, int errorCode) {

    }


    /**
     * An empty response is ignored. For code 200, deviceViewName decides the path. Any value other
     * than SCREEN_ONE or SCREEN_TWO logs in with the credentials already stored and finishes this
     * activity. SCREEN_ONE or SCREEN_TWO first persists the response and stores the user name with
     * userDetail.id as the password, then logs in with those values without finishing. Example:
     * userName 'u' and id '42' are stored through setUserLoginDetails and then read back for the
     * login call.
     */
    public void validateGetTokenResponse(GetTokenResponse response) {
        if (AppUtil.isObjectEmpty(response)) {
            return;
        }
        switch (response.objectClass.code) {
            case 200:
                // The id assigned to AppConstants.LOGIN_PASSWORD is also the password stored next
                // to the user name, so the login that follows uses that id as its password.
                if (!(AppUtil.isEqual(response.objectClass.userDetail.userAttribute.deviceViewName, "SCREEN_ONE") || (AppUtil.isEqual(response.objectClass.userDetail.userAttribute.deviceViewName, "SCREEN_TWO")))) {
                    editTextUsername.setText(PersistenceManager.getUserLoginDetails("userName"));
                    editTextPassword.setText(PersistenceManager.getUserLoginDetails("password"));
                    loginPresenter.login(PersistenceManager.getUserLoginDetails("userName"), PersistenceManager.getUserLoginDetails("password"));
                    finish();
                } else {
                    PersistenceManager.persistLoginDetails(response);
                    AppConstants.LOGIN_PASSWORD = response.objectClass.userDetail.id;
                    PersistenceManager.setUserLoginDetails(response.objectClass.userDetail.userName, AppConstants.LOGIN_PASSWORD);
                    editTextUsername.setText(PersistenceManager.getUserLoginDetails("userName"));
                    editTextPassword.setText(PersistenceManager.getUserLoginDetails("password"));
                    loginPresenter.login(PersistenceManager.getUserLoginDetails("userName"), PersistenceManager.getUserLoginDetails("password"));
                }
                break;

            // Code 10000 shows the type-3 dialog, 781 wipes the stored login data, and 11001 hides
            // the loader and shows its error text. Any other code leaves the screen unchanged.
            case 10000:
                showDialogMessage(3, 10000);
                break;

            case 781:
                clearPreferencesData();
                break;

            case 11001:
                hideProgress();
                UIUtil.showAlertDialog(LoginActivity.this, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getErrorMessage(11001), null, (String) null, null, null, null,
                        AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                break;

        }
    }

    /**
     * Resets the static login flags, then removes the stored login details and resets the AES
     * encryption key, both through the application context, so the next login starts without saved
     * credentials.
     */
    private void clearPreferencesData() {
        AppConstants.isLoginDetailsPresent = false;
        AppConstants.LICENSE_KEYCODE = 0;
        PersistenceManager.removeLoginDetails(MagicBoxApp.appContext);
        PersistenceManager.resetAESEncryptionKey(MagicBoxApp.appContext);

    }
}
