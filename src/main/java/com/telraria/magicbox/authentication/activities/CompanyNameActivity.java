/*
 * Collects a company name, sends it to a web service, and on a code-200 reply saves the returned
 * tenant configuration, marks company-name login in PersistenceManager and moves to LoginActivity.
 * onCreate inflates the layout and calls init, which wires the views, localized texts, listeners
 * and the background image. Next stays dimmed and unclickable until the field has text. The Enter
 * key or Next calls onClickSubmit, which shows a loader and starts the request with this activity
 * as the listener. The service callbacks and the forgot-password view callbacks then hide the
 * loader and show dialogs, sharing the single dialog field.
 */
package com.telraria.magicbox.authentication.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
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

import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.contract.ForgotPasswordContract;
import com.telraria.magicbox.authentication.model.TenantConfigurationResponse;
import com.telraria.magicbox.authentication.model.kt.ForgotPasswordResponse;
import com.telraria.magicbox.authentication.presenter.ForgotPasswordPresenter;
import com.telraria.magicbox.common.activity.BaseActivity;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.constants.ResponseCodes;
import com.telraria.magicbox.common.model.MasterResponse;
import com.telraria.magicbox.common.model.ValidationError;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.common.util.ImageCache;
import com.telraria.magicbox.common.util.LoaderAnimation;
import com.telraria.magicbox.common.util.UIUtil;

import me.anwarshahriar.calligrapher.Calligrapher;

/**
 * One instance acts as click listener, forgot-password view and web-service listener. Implementing
 * ResponseCodes lets CODE_200, CODE_705 and CODE_2020 be used unqualified.
 */
public class CompanyNameActivity extends BaseActivity implements View.OnClickListener, ForgotPasswordContract.View, WebServiceListener, ResponseCodes {

    private TextView mTvCompanyName;
    private FrameLayout rootLayout;
    private ImageView imageViewBg;
    private TextView mTvPoweredBy;
    private TextView mTvAppName;
    private EditText companyNameEditText;
    private WebConstant webConstant;
    private Button cancelButton;
    private Button nextButton;
    /**
     * Null means no loader is showing. showProgress only creates one when this is empty, and
     * hideProgress dismisses it and sets it back to null, so at most one loader exists at a time.
     */
    private LoaderAnimation dialog = null;
    /**
     * Built in init with this activity as its view, so its results arrive through showProgress,
     * showError, showDialogMessage and onForgotPasswordSuccess.
     */
    ForgotPasswordPresenter forgotPasswordPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_name);
        new Calligrapher(this).setFont(this, AppConstants.fontPath, true);
        // Keeps the soft keyboard closed when the screen opens, even though the layout starts with
        // an editable field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Must run after setContentView, because every findViewById in init needs the inflated
        // layout.
        init();

    }

    private void init() {
        // Any exception during setup is printed and swallowed, so the activity stays open with
        // only the views and listeners that were set before the failure.
        try {
            // The orientation is locked only when the portrait_only resource is true; otherwise
            // both orientations are allowed and onConfigurationChanged swaps the background.
            if (getResources().getBoolean(R.bool.portrait_only)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            companyNameEditText = findViewById(R.id.editText_companyName);
            UIUtil.hideSoftKeyboard(this);
            rootLayout = findViewById(R.id.rootlayout);
            imageViewBg = findViewById(R.id.activity_imageView_bg);
            nextButton = findViewById(R.id.companyname_button_next);
            cancelButton = findViewById(R.id.forgotPassword_button_cancel);
            mTvCompanyName = findViewById(R.id.tv_company_name);
            mTvPoweredBy = findViewById(R.id.forgotPassword_textView_poweredBy);
            mTvAppName = findViewById(R.id.forgotPassword_textView_appName);

            mTvCompanyName.setText(AppUtil.getStringResourceByName(R.string.LOGIN_COMPANY_NAME_TEXT));
            companyNameEditText.setHint(AppUtil.getStringResourceByName(R.string.LOGIN_COMPANY_NAME_TEXT));
            nextButton.setText(AppUtil.getStringResourceByName(R.string.USER_LOGIN_SCREEN_NEXT_TEXT));
            cancelButton.setText(AppUtil.getStringResourceByName(R.string.CANCEL_BUTTON_TEXT));
            mTvPoweredBy.setText(AppUtil.getStringResourceByName(R.string.USER_LOGIN_SCREEN_POWERED_BY_TEXT));
            mTvAppName.setText(AppUtil.getStringResourceByName(R.string.APP_OWNER_TEXT));
            mTvAppName.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_LOGIN_POWERED_BY_MAGICBOX_HINT));
            // The field is empty at start, so Next begins disabled; the text watcher below is what
            // enables it later.
            disableLoginButton();
            forgotPasswordPresenter = new ForgotPasswordPresenter(this);


            // Turns the cursor back on at the first touch. Returning false leaves the touch
            // unconsumed, so the EditText still takes focus and places the cursor as usual.
            companyNameEditText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    companyNameEditText.setCursorVisible(true);
                    companyNameEditText.setFocusableInTouchMode(true);
                    return false;
                }
            });

            companyNameEditText.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the key-down of Enter is consumed, and it is consumed even when the
                    // field is empty, so Enter never reaches the default handling. For example,
                    // Enter on "acme" submits, while Enter on "" does nothing. The key-up of Enter
                    // returns false.
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                        if (companyNameEditText.getText().length() > 0) {
                            onClickSubmit();
                        }
                        return true;
                    }
                    return false;
                }
            });
            companyNameEditText.addTextChangedListener(new TextWatcher() {

                                                           @Override
                                                           public void afterTextChanged(Editable s) {}

                                                           @Override
                                                           public void beforeTextChanged(CharSequence s, int start,
                                                                                         int count, int after) {

                                                           }

                                                           @Override
                                                           public void onTextChanged(CharSequence s, int start,
                                                                                     int before, int count) {
                                                               // s is the field's current text, so both checks test
                                                               // the same length. Typing "a" enables Next, and
                                                               // deleting back to "" disables it again.
                                                               if (s.length() != 0 && companyNameEditText.getText().length() > 0) {
                                                                   enableLoginButton();

                                                               } else {
                                                                   disableLoginButton();
                                                               }
                                                           }
                                                       });

            // A touch anywhere on the root hides the keyboard. Returning false lets child views
            // still receive the event.
            rootLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    UIUtil.hideSoftKeyboard(CompanyNameActivity.this);
                    return false;
                }
            });

            // Picks the background for the orientation the activity starts in.
            setInitialScreenDesign();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Restores full opacity and registers this activity as the click listener. Repeated calls
     * simply set the same listener again.
     */
    public void enableLoginButton() {

        nextButton.setAlpha((float) 1);
        nextButton.setClickable(true);
        nextButton.setOnClickListener(this);

    }

    /**
     * Dims Next to half opacity and makes it unclickable. The click listener set by
     * enableLoginButton is left in place.
     */
    public void disableLoginButton() {
        nextButton.setAlpha((float) 0.5);
        nextButton.setClickable(false);

    }

    /**
     * Method to set initial design when activity is rendered for the first time.
     */
    public void setInitialScreenDesign() {
        // Each orientation gets its own cached bitmap from the application context's resources. An
        // orientation that is neither landscape nor portrait leaves the current image unchanged.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Bitmap bitmap = ImageCache.getImage(R.drawable.bg_login_landscape, MagicBoxApp.appContext.getResources());
            imageViewBg.setImageBitmap(bitmap);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Bitmap bitmap = ImageCache.getImage(R.drawable.bg_login_portrait, MagicBoxApp.appContext.getResources());
            imageViewBg.setImageBitmap(bitmap);
        }
    }


    /**
     * Method gets called during device orientation changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Chooses the image the same way as setInitialScreenDesign, but reads the new orientation
        // from newConfig rather than from the current resources.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Bitmap bitmap = ImageCache.getImage(R.drawable.bg_login_landscape, MagicBoxApp.appContext
                    .getResources());
            imageViewBg.setImageBitmap(bitmap);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Bitmap bitmap = ImageCache.getImage(R.drawable.bg_login_portrait, MagicBoxApp.appContext.getResources());
            imageViewBg.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onClick(View v) {
        // Routes by view id: Next submits the company name and Cancel returns to login. Any other
        // id is ignored.
        int id = v.getId();
        switch (id) {
            case R.id.companyname_button_next:
                onClickSubmit();
                break;
            case R.id.forgotPassword_button_cancel:
                onClickCancel();
                break;
        }
    }

    private void onClickSubmit() {
            // Hides the keyboard first so it does not cover the loader or any result dialog.
            UIUtil.hideSoftKeyboard(this);
            // When the web constant instance is null, the tap is ignored silently: no loader is
            // shown and no request is sent.
            if (MagicBoxApp.getAppInstance().getWebConstantInstance() != null) {
                // The loader is shown before the request so that onServiceSuccess or
                // onServiceError can dismiss it when a reply arrives.
                showProgress();
                // Sends the field text exactly as typed, without trimming. The reply comes back to
                // this activity's onServiceSuccess or onServiceError.
                WebManager.getService(34, this).getData(companyNameEditText.getText().toString());
            }
    }


    private void onClickCancel() {
        UIUtil.hideSoftKeyboard(this);
        // finish() after starting LoginActivity removes this screen, so Back from login does not
        // return here.
        Intent i = new Intent(this, LoginActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public void showProgress() {
        // The empty check stops a second loader from opening if submit fires twice, for example
        // Enter followed by a tap on Next.
        if (AppUtil.isObjectEmpty(dialog)) {
            dialog = new LoaderAnimation(this, "");
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    public void hideProgress() {
        if (!AppUtil.isObjectEmpty(dialog)) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Cleared even when the dialog was no longer showing, so the next showProgress always
            // builds a fresh one.
            dialog = null;
        }
    }

    @Override
    public void showError(String message) {
        //Hide loading widget
        hideProgress();
        String str;
        // A null or empty message falls back to the generic technical error text, so the snackbar
        // is never blank.
        if (AppUtil.isStringEmpty(message)) {
            str = AppUtil.getStringResourceByName(R.string.ERROR_TECH);
        } else {
            str = message;
        }
        UIUtil.showSnackbar(rootLayout, str, false);
    }

    @Override
    public void showDialogMessage(int id, int errorCode) {
        // id picks the alert: 1 is internet unavailable, 2 and 3 both show the text from
        // errorCode, and 4 is the publisher-type message. errorCode is read only for 2 and 3, and
        // any other id shows nothing.
        switch (id) {
            case 1:
                UIUtil.showAlertDialog(this, -1,
                        AppUtil.getStringResourceByName(R.string.app_name),
                        AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null,
                        null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                        false);

                break;

            case 2:
                UIUtil.showAlertDialog(this, -1,
                        AppUtil.getStringResourceByName(R.string.app_name),
                        AppUtil.getErrorMessage(errorCode), null, null,
                        null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                        false);
                break;
            case 3:
                UIUtil.showAlertDialog(this, -1,
                        AppUtil.getStringResourceByName(R.string.app_name),
                        AppUtil.getErrorMessage(errorCode), null, null,
                        null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                        false);
                break;
            case 4:
                UIUtil.showAlertDialog(this, -1,
                        AppUtil.getStringResourceByName(R.string.app_name),
                        AppUtil.getStringResourceByName(R.string.ALERT_PUBLISHER_TYPE_USER_MSG), null,
                        null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                        false);
                break;
            default:
                break;
        }

    }

    @Override
    public void onForgotPasswordSuccess(MasterResponse response) {
        // A null response is ignored. Otherwise the response is cast to ForgotPasswordResponse and
        // its inner code chooses the dialog.
        if (response != null) {
            int code = ((ForgotPasswordResponse) response).getUserAccSrvRes().getCode();
            // Only 200 gets a listener, which opens LoginActivity and finishes this one. 2020 and
            // 705 both show the incorrect-user message. Any other code shows the email-sent text
            // with no navigation.
            if (code == CODE_200) {
                UIUtil.showAlertDialog(this, -1,
                        AppUtil.getStringResourceByName(R.string.app_name),
                        AppUtil.getStringResourceByName(R.string.ALERT_LOGIN_EMAIL_SENT_FOR_PASSWORD_MSG),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent i = new Intent(CompanyNameActivity.this, LoginActivity.class);
                                startActivity(i);
                                finish();
                            }
                        }, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), null,
                        AppUtil.getStringResourceByName(R.string.ALERT_CANCEL_BUTTON_TEXT), null, null, false);

            } else if (code == CODE_2020) {
                UIUtil.showAlertDialog(this, -1,
                        AppUtil.getStringResourceByName(R.string.app_name),
                        AppUtil.getStringResourceByName(R.string.ALERT_LOGIN_INCORRECT_USER_ERROR_MSG), null,
                        null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                        false);
            } else if (code == CODE_705) {
                UIUtil.showAlertDialog(this, -1,
                        AppUtil.getStringResourceByName(R.string.app_name),
                        AppUtil.getStringResourceByName(R.string.ALERT_LOGIN_INCORRECT_USER_ERROR_MSG), null,
                        null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                        false);
            } else {
                UIUtil.showAlertDialog(this, -1,
                        AppUtil.getStringResourceByName(R.string.app_name),
                        AppUtil.getStringResourceByName(R.string.ALERT_LOGIN_EMAIL_SENT_FOR_PASSWORD_MSG), null,
                        null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                        false);
            }
        }
    }

    /**
     * No work is done when a request starts; the loader is already shown by onClickSubmit.
     */
    @Override
    public void onServiceBegin(int serviceId) {

    }

    @Override
    public void onServiceSuccess(MasterResponse masterResponse, int serviceId) {
        // The loader is hidden before the code is checked, so it closes whatever the outcome.
        hideProgress();
        // The cast assumes every success here is a tenant configuration reply. A code other than
        // 200 does nothing more, leaving the user on this screen with the text intact.
        TenantConfigurationResponse tenantConfigurationResponse = (TenantConfigurationResponse) masterResponse;
        if(tenantConfigurationResponse.innerObjects.code ==CODE_200){
            // Both the flag and the configuration are written before LoginActivity is started, so
            // they are already stored when it opens.
            PersistenceManager.setLoginWithCompanyName(true);
            PersistenceManager.persistTenantConfiguration(tenantConfigurationResponse);
            Intent i = new Intent(this, LoginActivity.class);
            startActivity(i);
            finish();
        }

    }

    /**
     * String replies are not used by this screen.
     */
    @Override
    public void onServiceSuccessStringResponse(String response, int serviceId) {

    }

    @Override
    public void onServiceError(String errorMsg, int serviceId, int errorCode) {
           // The loader is dismissed first, so it closes even when no dialog follows.
           hideProgress();
        // Error code 10 closes the loader without a dialog and keeps the typed text. Any other
        // code shows errorMsg and clears the field. Clearing fires onTextChanged with length 0,
        // which disables Next again.
        if (errorCode != 10) {
            UIUtil.showAlertDialog(this, -1,
                    AppUtil.getStringResourceByName(R.string.app_name),
                    errorMsg, null, null, null,
                    null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                    false);
            companyNameEditText.setText("");
        }
    }

    @Override
    public void onValidationError(ValidationError[] errorList, int serviceId) {

    }
}
