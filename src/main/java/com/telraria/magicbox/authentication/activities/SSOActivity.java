/*
 * Screen where the user enters a username to start single sign-on. On creation it builds the views
 * and, below Android 11, asks for storage and camera permissions. It then parses the tenant
 * configuration XML asset and fills the shared WebConstant server paths from TenantManager. Typing
 * enables the Next button, and Next or Enter hands the trimmed username to SSOPresenter, which was
 * given this activity as its SSOContract.View. onSsoSuccess picks by response code between opening
 * the redirect URL in a browser, showing an alert, or starting LoginActivity for a result that
 * onActivityResult then handles; Cancel goes back to LoginActivity.
 */
package com.telraria.magicbox.authentication.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.constants.AuthenticationConstants;
import com.telraria.magicbox.authentication.contract.SSOContract;
import com.telraria.magicbox.authentication.managers.TenantManager;
import com.telraria.magicbox.authentication.model.SSOValidateUserResponse;
import com.telraria.magicbox.authentication.parsers.TenantConfigurationXMLParser;
import com.telraria.magicbox.authentication.presenter.SSOPresenter;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.model.MasterResponse;
import com.telraria.magicbox.common.model.ValidationError;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.common.util.DBUtils;
import com.telraria.magicbox.common.util.ImageCache;
import com.telraria.magicbox.common.util.LoaderAnimation;
import com.telraria.magicbox.common.util.UIUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import me.anwarshahriar.calligrapher.Calligrapher;

import org.xml.sax.SAXException;

/**
 * sso activity.
 */
public class SSOActivity extends AppCompatActivity implements View.OnClickListener, WebServiceListener, SSOContract.View {

    /**
     * Request code passed to requestPermissions and checked in onRequestPermissionsResult to
     * recognise this screen's permission request.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    private FrameLayout rootLayout;
    private EditText userNameEditText;
    private Button nextButton;
    private Button cancelButton;
    private ImageView imageViewBg;
    /**
     * Created in init with this activity as its view; navigateToSSOLogin calls reset on it with
     * the trimmed username.
     */
    private SSOPresenter ssoPresenter;

    /**
     * Loader shown by showProgress; null means no loader has been created, and hideProgress sets
     * it back to null after dismissing so the next showProgress builds a new one.
     */
    private LoaderAnimation dialog = null;
    /**
     * Trimmed username from the last Next or Enter; passed to LoginActivity as "userName" when the
     * SSO response code is 3 or 4.
     */
    private String username;
    /**
     * Stays null until setServerPath builds it from TenantManager paths and registers it on
     * MagicBoxApp.
     */
    private WebConstant webConstant;

    TextView text_user_name_sso,forgotPassword_textView_poweredBy,forgotPassword_textView_appName;

    /**
     * Request code for the LoginActivity started for a result in onSsoSuccess and matched in
     * onActivityResult; also put on the browser intent as the "SSO_CODE" extra.
     */
    private int SSO_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: init looks views up in the layout set here, and parseTenantConfiguration
        // must finish parsing before setServerPath reads tenant paths. The value returned by
        // isFromLogout here is not kept; navigateToSSOLogin asks again.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sso);
        // Applies the font at AppConstants.fontPath to this activity's views.
        new Calligrapher(this).setFont(this, AppConstants.fontPath, true);
        // Keeps the soft keyboard hidden when the screen first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        init();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            runTimePermissions();
        }
        isFromLogout();
        parseTenantConfiguration();
    }

    private void init(){
        // Locks the screen to portrait when the boolean resource portrait_only is true.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        userNameEditText = findViewById(R.id.sso_editText_userEmail);
        UIUtil.hideSoftKeyboard(this);
        rootLayout = findViewById(R.id.rootlayout);
        imageViewBg = findViewById(R.id.activity_imageView_bg);
        nextButton = findViewById(R.id.sso_button_next);
        cancelButton = findViewById(R.id.forgotPassword_button_cancel);
        cancelButton.setOnClickListener(this);
        text_user_name_sso = findViewById(R.id.text_user_name_sso);
        forgotPassword_textView_poweredBy = findViewById(R.id.forgotPassword_textView_poweredBy);
        forgotPassword_textView_appName = findViewById(R.id.forgotPassword_textView_appName);
        // Next starts dimmed and unclickable; it gets its click listener only once
        // enableLoginButton runs after the first typed character.
        disableLoginButton();

        ssoPresenter=new SSOPresenter(this);

        // Touches on the background hide the keyboard; returning false lets the touch continue to
        // other handlers.
        findViewById(R.id.rootlayout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                UIUtil.hideSoftKeyboard(SSOActivity.this);
                return false;
            }
        });
        // Makes the cursor visible and the field focusable on touch; returning false lets the
        // EditText still handle the touch itself.
        userNameEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                userNameEditText.setCursorVisible(true);
                userNameEditText.setFocusableInTouchMode(true);
                return false;
            }
        });
        userNameEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down is handled. Enter submits when the field is non-empty and is
                // consumed either way, so an empty field just ignores Enter; other keys and key-up
                // return false and reach the field normally.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            if(userNameEditText.getText().length() > 0){
                                navigateToSSOLogin(userNameEditText.getText().toString());
                            }
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });
        userNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Toggles Next with the field content: typing "a" enables it, deleting back to
                // empty disables it again.
                if (s.length() != 0 && userNameEditText.getText().length() > 0){
                    enableLoginButton();
                }
                else {
                    disableLoginButton();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                UIUtil.hideSoftKeyboard(SSOActivity.this);
                return false;
            }
        });

        // set the background image for the current orientation
        setInitialScreenDesign();

        // Labels and hint come from AppUtil.getStringResourceByName by resource id rather than
        // being fixed in the layout.
        text_user_name_sso.setText(AppUtil.getStringResourceByName(R.string.RESET_CAMPION_SSO_SCREEN_USERNAME));
        userNameEditText.setHint(AppUtil.getStringResourceByName(R.string.LOGIN_PLACEHOLDER_FOR_CAMPION));
        nextButton.setText(AppUtil.getStringResourceByName(R.string.RESET_CAMPION_SSO_SCREEN_NEXT_TEXT));
        cancelButton.setText(AppUtil.getStringResourceByName(R.string.CANCEL_BUTTON_TEXT));
        forgotPassword_textView_poweredBy.setText(AppUtil.getStringResourceByName(R.string.USER_LOGIN_SCREEN_POWERED_BY_TEXT));
        forgotPassword_textView_appName.setText(AppUtil.getStringResourceByName(R.string.APP_OWNER_TEXT));
    }
    private void parseTenantConfiguration() {
        // Parses the asset named by AuthenticationConstants.tenantConfigurationXML with
        // TenantConfigurationXMLParser as the SAX handler. setServerPath runs only if parsing ends
        // without an exception; on SAX, IO or parser configuration errors the trace is printed and
        // webConstant keeps its previous value.
        SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
        try {
            SAXParser saxParser = saxParserFactory.newSAXParser();
            // try-with-resources closes the asset stream even when parse throws.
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

    private void setServerPath() {
        // Builds WebConstant only when it is missing or lacks a base or assignment URL, so a
        // repeat call with complete values does nothing. The instance is registered on MagicBoxApp
        // before the assignment URL is set to the content server path.
        if (webConstant == null || webConstant.getBASE_URL()==null||webConstant.getURL_ASSIGNMENT()==null) {
            TenantManager tenantManager = TenantManager.getInstance();
            webConstant = WebConstant.getInstance(tenantManager.getServerPath(), tenantManager.getKeaServerPath());
            MagicBoxApp.getAppInstance().setWebConstantInstance(webConstant);
            webConstant.setURL_ASSIGNMENT(tenantManager.getContentServerPath());
        }
    }

    /**
     * Full opacity and clickable; setting the listener again on later calls just replaces the same
     * listener.
     */
    public void enableLoginButton(){
        nextButton.setAlpha(1.0f);
        nextButton.setClickable(true);
        nextButton.setOnClickListener(this);
    }
    /**
     * Half opacity and not clickable; a click listener attached earlier stays on the button.
     */
    public void disableLoginButton(){
        nextButton.setAlpha(0.5f);
        nextButton.setClickable(false);
    }

    /**
     * Setting the initial background screen
     */
    public void setInitialScreenDesign() {
        // Chooses the landscape or portrait background bitmap through ImageCache; any other
        // orientation value leaves the current image unchanged.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Bitmap bitmapFirst = ImageCache.getImage(R.drawable.bg_login_landscape, MagicBoxApp.appContext.getResources());
            imageViewBg.setImageBitmap(bitmapFirst);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Bitmap bitmap = ImageCache.getImage(R.drawable.bg_login_portrait, MagicBoxApp.appContext.getResources());
            imageViewBg.setImageBitmap(bitmap);
        }
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Android calls this only for configuration changes the activity is declared to handle; it
        // repeats the same landscape or portrait choice as setInitialScreenDesign using the new
        // configuration.
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Bitmap bitmapFirst = ImageCache.getImage(R.drawable.bg_login_landscape, MagicBoxApp.appContext.getResources());
            imageViewBg.setImageBitmap(bitmapFirst);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Bitmap bitmap = ImageCache.getImage(R.drawable.bg_login_portrait, MagicBoxApp.appContext.getResources());
            imageViewBg.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id: Next submits the field text, Cancel returns to the login screen.
        switch (view.getId()) {
            case R.id.sso_button_next:
                    navigateToSSOLogin(userNameEditText.getText().toString());
                break;
            case R.id.forgotPassword_button_cancel:
                onClickCancel();
                break;
        }
    }

    private void navigateToSSOLogin(String userName) {
        UIUtil.hideSoftKeyboard(this);
        DBUtils.setUpInitialDatabasePaths(isFromLogout(), this);
       username = userNameEditText.getText().toString().trim();
        ssoPresenter.reset(username);
    }

    /**
     * This method will return whether its coming from logout or not.
     *
     * @return boolean
     */
    private boolean isFromLogout() {
        // True only when the launching intent has extras and its "FROM_LOGOUT" boolean is true; a
        // missing key reads as false, and any exception is printed and also gives false.
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null && bundle.getBoolean("FROM_LOGOUT")) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
    private void onClickCancel() {
        UIUtil.hideSoftKeyboard(this);
        // Finishing after starting LoginActivity removes this screen from the back stack.
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only SSO_CODE results with non-null data are handled, so a result without data is
        // ignored even if it is RESULT_OK.
        if (requestCode == SSO_CODE && data != null) {
            Bundle extras = data.getExtras();
            if (resultCode == RESULT_OK) {

                // Logs the stored "userName" login detail before handing over to LoginActivity.
                AppLogs.e("SSO ACTIVITY onActivityResult :" + PersistenceManager.getUserLoginDetails("userName"));

                Intent loginIntent = new Intent(this, LoginActivity.class);
                // Tells LoginActivity it was opened from this screen through the CAMPION_SSO_KEY
                // extra.
                loginIntent.putExtra(AppConstants.CAMPION_SSO_KEY, "SSO_ACTIVITY");
                startActivity(loginIntent);
                finish();

            } else if (resultCode == RESULT_CANCELED && extras != null && extras.getInt("code") != 0) {
                // A cancel carrying a non-zero "code" extra shows dialog type 3 with that code; a
                // cancel with code 0 or no extras shows nothing.
                showDialogMessage(3, extras.getInt("code"));
            }
        }
    }

    /**
     * This activity takes no action on any of these WebServiceListener events.
     */
    @Override
    public void onServiceBegin(int requestId) {

    }

    @Override
    public void onServiceSuccess(MasterResponse masterResponse, int requestId) {

    }

    @Override
    public void onServiceError(String message, int requestId, int errorCode) {

    }

    @Override
    public void onValidationError(ValidationError[] error, int requestId) {

    }

    @Override
    public void onServiceSuccessStringResponse(String responseXml, int requestId) {

    }

    @Override
    public void showProgress() {
        // Creates and shows a loader only when none exists, so repeated calls do not stack
        // dialogs; setCancelable(false) keeps the user from dismissing it.
        if (AppUtil.isObjectEmpty(dialog)) {
            dialog = new LoaderAnimation(this, "");
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    public void hideProgress() {
        // Dismisses and clears the loader only while it is showing.
        if (!AppUtil.isObjectEmpty(dialog) && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void showError(String message) {
        // Hides the loader first, and an empty message is replaced with the ERROR_TECH text before
        // the snackbar is shown on rootLayout.
        hideProgress();
        if (AppUtil.isStringEmpty(message))
            message = AppUtil.getStringResourceByName(R.string.ERROR_TECH);
        UIUtil.showSnackbar(rootLayout, message, false);
    }

    @Override
    public void showDialogMessage(int dialogType, final int errorCode) {

        // Type 1 shows the no-internet message and ignores errorCode. Types 2 and 3 show
        // AppUtil.getErrorMessage(errorCode). Type 4 shows the publisher-type user message. Types
        // 6 and 7 show the error text with an empty click listener in different argument
        // positions. Any other type, such as 5, shows nothing.
        if (1 == dialogType) {
            UIUtil.showAlertDialog(this, -1, AppUtil.getStringResourceByName(R.string.app_name),
                    AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null, null,
                    AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
        } else if (2 == dialogType) {
            UIUtil.showAlertDialog(this, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getErrorMessage(errorCode),
                    null, null, null, null, null
                    , AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
        } else if (3 == dialogType) {
            UIUtil.showAlertDialog(this, -1, AppUtil.getStringResourceByName(R.string.app_name),
                    AppUtil.getErrorMessage(errorCode), null, null, null, null, null
                    , AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
        } else if (4 == dialogType) {
            UIUtil.showAlertDialog(this, -1, AppUtil.getStringResourceByName(R.string.app_name),
                    AppUtil.getStringResourceByName(R.string.ALERT_PUBLISHER_TYPE_USER_MSG), null, null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
        } else if (6 == dialogType) {
            UIUtil.showAlertDialog(this, -1, AppUtil.getStringResourceByName(R.string.app_name),
                    AppUtil.getErrorMessage(errorCode), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), null, null, null, null, false);
        } else if (7 == dialogType) {
            UIUtil.showAlertDialog(this, -1, AppUtil.getStringResourceByName(R.string.app_name),
                    AppUtil.getErrorMessage(errorCode), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }, null, null, null, null
                    , AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
        }

    }

    @Override
    public void onSsoSuccess(MasterResponse masterResponse) {
        // A null response is ignored. The cast assumes an SSOValidateUserResponse, so any other
        // MasterResponse type throws ClassCastException. Code 1 opens the redirect URL, code 2
        // shows a user-not-found alert, codes 3 and 4 open LoginActivity for a result, and any
        // other code does nothing.
        if (masterResponse != null) {
            SSOValidateUserResponse ssoValidateUserResponse = (SSOValidateUserResponse) masterResponse;
            int statusCodeResponse=ssoValidateUserResponse.Code;
            if (1==statusCodeResponse){
                String url=ssoValidateUserResponse.redirectUrl;
                String uri=ssoValidateUserResponse.redirectUri;
                // Stores the typed username with an empty second value, or two empty values when
                // the field is empty, before leaving for the browser.
                if(userNameEditText.getText().toString()!=null && userNameEditText.getText().toString().length()>0){
                    PersistenceManager.setUserLoginDetails(userNameEditText.getText().toString(), "");
                } else {
                    PersistenceManager.setUserLoginDetails("", "");
                }
                // Open the SSO redirect URL in an external browser
                Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Starts the browser in a new, cleared task and keeps it out of history.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                // The browser is started with startActivity, not for a result, so onActivityResult
                // is not called for it; finish then closes this screen.
                intent.putExtra("SSO_CODE",SSO_CODE);
                startActivity(intent);
                finish();
            } else if (2==statusCodeResponse) {
                UIUtil.showAlertDialog(this, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.ALERT_USER_DOES_NOT_EXIST_CAMPION_MSG), null,null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
            }  else if (4==statusCodeResponse || 3==statusCodeResponse){
                // Codes 3 and 4 pass the trimmed username to LoginActivity and wait for its result
                // under SSO_CODE.
                Intent loginIntent = new Intent(this, LoginActivity.class);
                loginIntent.putExtra("userName", username);
                startActivityForResult(loginIntent,SSO_CODE);
            }
        }

    }

    /**
     * Public method with an empty body; calling it has no effect.
     */
    public void ssoServiceRequest(MasterResponse response, int requestId){
    }

    public void runTimePermissions() {
        // Requests permissions only when all three checks fail. For example, if the camera is
        // already granted but storage is not, the && chain is false and no request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            int readExternalStorageStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int writeExternalStorageStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int camera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

            if (readExternalStorageStorage != PackageManager.PERMISSION_GRANTED &&
                    writeExternalStorageStorage != PackageManager.PERMISSION_GRANTED &&
                    camera != PackageManager.PERMISSION_GRANTED) {
                checkAndRequestPermissions();
            }
        }
    }
    /**
     * Collects the missing permissions in the order write, read, camera, then requests them under
     * REQUEST_ID_MULTIPLE_PERMISSIONS and returns false. It returns true without requesting when
     * nothing is missing.
     */
    private  boolean checkAndRequestPermissions() {


        int readExternalStorageStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeExternalStorageStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int camera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (writeExternalStorageStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (readExternalStorageStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (camera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS) {
            // The map starts with all three permissions granted, so a permission absent from the
            // result counts as granted. Each reported result then overwrites its entry; for
            // example, READ granted and WRITE denied leaves WRITE denied and leads to a dialog.
            Map<String, Integer> perms = new HashMap<>();
            perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
            // An empty grantResults, as when the request is interrupted, skips all handling.
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                        perms.get(Manifest.permission.CAMERA)!=PackageManager.PERMISSION_GRANTED) {
                    // If the system says a rationale should be shown for any of the three
                    // permissions, the explanatory dialog is used; otherwise the settings dialog
                    // is used. OK on either one requests the missing permissions again.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                        showDialogOK("Read and Write External Storage Permission required for this app",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                checkAndRequestPermissions();
                                                break;
                                        }
                                    }
                                });
                    }
                    else {
                        showDialogOK("Go to settings and enable permissions",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                checkAndRequestPermissions();
                                                break;
                                        }
                                    }
                                });
                    }
                }
            }
        }
    }

    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        // Non-cancelable dialog with only an OK button, so the user must press OK and the listener
        // always runs.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setCancelable(false)
                .create()
                .show();
    }
}
