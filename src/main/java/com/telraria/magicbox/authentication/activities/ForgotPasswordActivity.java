/*
 * Presents a one-field password-reset screen: the user types a user name or email, and
 * onClickSubmit trims it and passes it to ForgotPasswordPresenter.reset. The presenter is built
 * with this activity as its view, and the ForgotPasswordContract.View methods here handle its
 * progress, error, alert and result callbacks. The submit button is dimmed and unclickable until
 * the field holds text, and the Enter key can also submit. Progress uses one LoaderAnimation held
 * in dialog, created only when none exists and cleared on hide. A success response's code picks
 * the alert, and only code 200 offers a route back to LoginActivity; Cancel goes there directly.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.contract.ForgotPasswordContract;
import com.telraria.magicbox.authentication.managers.TenantUIManager;
import com.telraria.magicbox.authentication.model.kt.ForgotPasswordResponse;
import com.telraria.magicbox.authentication.presenter.ForgotPasswordPresenter;
import com.telraria.magicbox.common.activity.BaseActivity;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.model.MasterResponse;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.common.util.ImageCache;
import com.telraria.magicbox.common.util.LoaderAnimation;
import com.telraria.magicbox.common.util.UIUtil;

import me.anwarshahriar.calligrapher.Calligrapher;

public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener, ForgotPasswordContract.View {

	private WebConstant webConstant;
	private EditText userNameEditText;
	private ImageView imageViewBg;
	private Button submitButton;
	private Button cancelButton;
	TextView forgotPassword_textView_appName;
	TextView forgotPassword_textView_poweredBy;
	LinearLayout mLlPoweredBy;
	TextView mTvTitle_reset_password;

	private FrameLayout rootLayout;

	/**
	 * Null means no loader is on screen; showProgress creates one only while this is null, and
	 * hideProgress sets it back to null so the next call builds a fresh loader.
	 */
	private LoaderAnimation dialog = null;
	ForgotPasswordPresenter forgotPasswordPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgot_password);
		// Keeps the soft keyboard closed when the screen opens, even though the email field is the
		// only input.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		Calligrapher calligrapher = new Calligrapher(this);
		calligrapher.setFont(this, AppConstants.fontPath, true);
		init();
	}

	private void init() {

		// The portrait_only boolean resource decides whether rotation is locked; when false, both
		// background bitmaps below can be used.
		if (getResources().getBoolean(R.bool.portrait_only))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		mLlPoweredBy = findViewById(R.id.ll_powered_by);

		cancelButton = findViewById(R.id.forgotPassword_button_cancel);
		userNameEditText = findViewById(R.id.forgotPassword_editText_userEmail);
		UIUtil.hideSoftKeyboard(this);

		rootLayout = findViewById(R.id.rootlayout);

		imageViewBg = findViewById(R.id.activity_imageView_bg);
		// The tint is set once here; setInitialScreenDesign and onConfigurationChanged only swap
		// the bitmap, so this filter stays over both backgrounds.
		imageViewBg.setColorFilter(getResources().getColor(R.color.colorLogin_transparent));
		submitButton = findViewById(R.id.forgotPassword_button_submit);

		mTvTitle_reset_password = findViewById(R.id.title_reset_password);
		forgotPassword_textView_poweredBy = findViewById(R.id.forgotPassword_textView_poweredBy);
		forgotPassword_textView_appName = findViewById(R.id.forgotPassword_textView_appName);

		mTvTitle_reset_password.setText(AppUtil.getStringResourceByName(R.string.RESET_SCREEN_RESET_PASSWORD_TEXT));
		userNameEditText.setHint(AppUtil.getStringResourceByName(R.string.RESET_PASSWORD_USER_NAME_EMAIL));
		submitButton.setText(AppUtil.getStringResourceByName(R.string.SUBMIT_BUTTON_TEXT));
		cancelButton.setText(AppUtil.getStringResourceByName(R.string.CANCEL_BUTTON_TEXT));
		forgotPassword_textView_poweredBy.setText(AppUtil.getStringResourceByName(R.string.USER_LOGIN_SCREEN_POWERED_BY_TEXT));
		forgotPassword_textView_appName.setText(AppUtil.getStringResourceByName(R.string.APP_OWNER_TEXT));

		// The field starts empty, so submit starts disabled; the TextWatcher below is what enables
		// it.
		disableLoginButton();

		cancelButton.setOnClickListener(this);

		// Returning false hides the keyboard but lets the touch carry on to other handlers.
		findViewById(R.id.rootlayout).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				UIUtil.hideSoftKeyboard(ForgotPasswordActivity.this);
				return false;
			}
		});

		// Must exist before any submit, since onClickSubmit calls it without a null check.
		forgotPasswordPresenter = new ForgotPasswordPresenter(this);

		/**
		 * Touch to show cursor in text view instead of showing keyboard
		 */
		userNameEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Returning false after showing the cursor lets the EditText still handle the
				// touch itself, so focus and typing work as usual.
				userNameEditText.setCursorVisible(true);
				userNameEditText.setFocusableInTouchMode(true);

				return false;
			}
		});

		/**
		 * hardware ENTER key event get on submit click
		 **/

		userNameEditText.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View arg0, int keyCode, KeyEvent event) {

				// Only key-down is handled; Enter is consumed even on an empty field, so an empty
				// field plus Enter does nothing at all, while "a" plus Enter submits.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {

					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						if (userNameEditText.getText().length() > 0) {
							onClickSubmit();
						}

						return true;
					}

					return false;
				}
				return false;

			}
		});

		userNameEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Both checks read the same current text, so the button tracks emptiness: typing
				// "a" enables it, deleting back to nothing disables it. Whitespace-only text
				// counts as non-empty here, though onClickSubmit trims it to an empty string
				// before passing it on.
				if (s.length() != 0 && userNameEditText.getText().length() > 0) {
					enableLoginButton();
				} else {
					disableLoginButton();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		/*
		 * implementation for hide keyboard on click of outside the keypad
		 */
		rootLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				UIUtil.hideSoftKeyboard(ForgotPasswordActivity.this);
				return false;
			}
		});

		// The tenant setting can hide the whole powered-by row.
		if (TenantUIManager.getInstance().isHidePoweredByMagicBox()) {
			try {
				mLlPoweredBy.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		setInitialScreenDesign();

	}

	/**
	 * The click listener is attached only here, so the submit button has no listener until text is
	 * first entered.
	 */
	public void enableLoginButton() {
		submitButton.setAlpha(1.0f);
		submitButton.setClickable(true);
		submitButton.setOnClickListener(this);
	}

	/**
	 * The listener set by enableLoginButton is left in place; setClickable(false) is what blocks
	 * further clicks.
	 */
	public void disableLoginButton() {
		submitButton.setAlpha(0.5f);
		submitButton.setClickable(false);

	}

	/**
	 * Chooses the background bitmap from the current orientation through ImageCache; an undefined
	 * orientation matches neither branch and leaves the image as it is.
	 */
	public void setInitialScreenDesign() {
		Bitmap bm;
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			bm = ImageCache.getImage(R.drawable.bg_login_landscape, MagicBoxApp.appContext.getResources());
			imageViewBg.setImageBitmap(bm);
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			bm = ImageCache.getImage(R.drawable.bg_login_portrait, MagicBoxApp.appContext.getResources());
			imageViewBg.setImageBitmap(bm);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Bitmap bm;
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			bm = ImageCache.getImage(R.drawable.bg_login_landscape, MagicBoxApp.appContext.getResources());
			imageViewBg.setImageBitmap(bm);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			bm = ImageCache.getImage(R.drawable.bg_login_portrait, MagicBoxApp.appContext.getResources());
			imageViewBg.setImageBitmap(bm);
		}

	}

	@Override
	public void onClick(View v) {
		// Only the cancel and submit buttons register this activity as their click listener.
		switch (v.getId()) {

		case R.id.forgotPassword_button_cancel:
			onClickCancel();
			break;

		case R.id.forgotPassword_button_submit:
			onClickSubmit();
			break;

		default:
			break;
		}

	}

	private void onClickSubmit() {
		UIUtil.hideSoftKeyboard(this);
		// Surrounding spaces are removed, so "  name@host  " is sent as "name@host".
		String userName = this.userNameEditText.getText().toString().trim();
		forgotPasswordPresenter.reset(userName);
	}

	private void onClickCancel() {
		UIUtil.hideSoftKeyboard(this);
		// Finishing after starting LoginActivity keeps this screen off the back stack.
		startActivity(new Intent(
				this,
				LoginActivity.class));
		this.finish();
	}

	@Override
	public void showProgress() {
		// The null check keeps at most one loader showing; it is not cancelable, so only
		// hideProgress removes it.
		if (AppUtil.isObjectEmpty(this.dialog)) {
			dialog = new LoaderAnimation(this, "");
			dialog.setCancelable(false);
			this.dialog.show();
		}
	}

	@Override
	public void hideProgress() {
		if (!AppUtil.isObjectEmpty(this.dialog)) {
			if (this.dialog.isShowing()) {
				this.dialog.dismiss();
			}
			this.dialog = null;
		}
	}

	@Override
	public void showError(String errorMsg) {
		// Any loader is removed before the message; a null or empty message falls back to the
		// ERROR_TECH text.
		this.hideProgress();
		if (AppUtil.isStringEmpty(errorMsg)) {
			errorMsg = AppUtil.getStringResourceByName(R.string.ERROR_TECH);
		}
		UIUtil.showSnackbar(rootLayout, errorMsg, false);
	}

	@Override
	public void showDialogMessage(int alertMsgIndex, int serverErrorCode) {
		if (1 == alertMsgIndex) {
			UIUtil.showAlertDialog(this, -1,
					AppUtil.getStringResourceByName(R.string.app_name),
					AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null, null,
					AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
		} else if (2 == alertMsgIndex) {
			UIUtil.showAlertDialog(this, -1,
					AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getErrorMessage(serverErrorCode),
					null, null, null, null, null,
					AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
		} else if (3 == alertMsgIndex) {
			UIUtil.showAlertDialog(this, -1,
					AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getErrorMessage(serverErrorCode),
					null, null, null, null, null,
					AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
		} else if (4 == alertMsgIndex) {
			UIUtil.showAlertDialog(this, -1, AppUtil.getStringResourceByName(R.string.app_name),
					AppUtil.getStringResourceByName(R.string.ALERT_PUBLISHER_TYPE_USER_MSG), null, null, null, null, null,
					AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);

		}

	}

	@Override
	public void onForgotPasswordSuccess(MasterResponse response) {
		if (response != null) {
			int code = ((ForgotPasswordResponse) response).getUserAccSrvRes().getCode();
			// Only 200 offers navigation back to login. 2020 and 705 both mean an unknown user.
			// Any other code shows the error text mapped from that code and stays on this screen.
			if (code == 200) {
				// The OK handler dismisses the dialog, opens LoginActivity and finishes this
				// screen; the Cancel handler only dismisses, leaving the user here.
				UIUtil.showAlertDialog(this, -1, AppUtil.getStringResourceByName(R.string.app_name),
						AppUtil.getStringResourceByName(R.string.ALERT_LOGIN_EMAIL_SENT_FOR_PASSWORD_MSG),
						new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								UIUtil.dismissDialog();
								Intent screenLogin = new Intent(ForgotPasswordActivity.this, LoginActivity.class);
								startActivity(screenLogin);
								finish();
							}
						}, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), v -> UIUtil.dismissDialog(),
						AppUtil.getStringResourceByName(R.string.ALERT_CANCEL_BUTTON_TEXT), null, null,false);
			} else if (code == 2020){
				UIUtil.showAlertDialog(this, -1,
						AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.ALERT_LOGIN_INCORRECT_USER_ERROR_MSG),
						null, null, null, null, null,
						AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
			} else if (code == 705){
				UIUtil.showAlertDialog(this, -1,
						AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.ALERT_LOGIN_INCORRECT_USER_ERROR_MSG),
						null, null, null, null, null,
						AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
			}else {
				UIUtil.showAlertDialog(this, -1, AppUtil.getStringResourceByName(R.string.app_name),
						AppUtil.getErrorMessage(code), null, null, null, null, null,
						AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
			}
		}
	}
}
