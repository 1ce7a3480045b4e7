/*
 * Builds two untitled, non-cancellable dialogs from view-binding layouts: an app update prompt and
 * a terms-of-use web view. Each button first dismisses its dialog and then runs its action. Button
 * and title texts come through AppUtil's string lookup.
 */
package com.telraria.magicbox.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.telraria.magicbox.R;
import com.telraria.magicbox.authentication.managers.TenantUIManager;
import com.telraria.magicbox.databinding.DialogLayoutBinding;
import com.telraria.magicbox.databinding.DialogTermsAndConditionWebviewBinding;

/**
 * Dialogs of the start and sign-in screens: the app update offer and the terms of use.
 */
public class DialogUtils {

    /**
     * The update offer: "update" runs onUpdate; a non-mandatory update also offers "skip", which
     * runs onSkip. The dialog closes on either button.
     */
    public static void showUpdateDialog(Activity activity, String title, String message, boolean isMandatory,
                                        final View.OnClickListener onUpdate, final View.OnClickListener onSkip) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Because the dialog is not cancellable, back presses and outside taps cannot close it,
        // and a button is the only way out.
        dialog.setCancelable(false);
        DialogLayoutBinding binding = DialogLayoutBinding.inflate(activity.getLayoutInflater());
        dialog.setContentView(binding.getRoot());
        binding.title.setText(title);
        binding.header.setText(message);
        binding.buttonPositive.setText(AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON));
        binding.buttonPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // onUpdate is called on every tap without a null check, so callers must pass one.
                onUpdate.onClick(v);
            }
        });
        // The shared layout's neutral button is not used by this dialog.
        binding.buttonNeutral.setVisibility(View.GONE);
        // A null onSkip hides the skip button even for an optional update, which leaves only the
        // update button.
        if (isMandatory || onSkip == null) {
            binding.buttonNegative.setVisibility(View.GONE);
        } else {
            binding.buttonNegative.setText(AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_NOT_NOW_BUTTON_TEXT));
            binding.buttonNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    onSkip.onClick(v);
                }
            });
        }
        dialog.show();
    }

    /**
     * Shows the tenant's terms of use; agreeing closes the dialog, disagreeing also leaves the
     * screen.
     */
    public static void termsAndConditionsWebViewDialogShow(final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        DialogTermsAndConditionWebviewBinding binding = DialogTermsAndConditionWebviewBinding.inflate(activity.getLayoutInflater());
        dialog.setContentView(binding.getRoot());
        binding.textView2.setText(AppUtil.getStringResourceByName(R.string.TERMS_AND_CONDITIONS));
        String link = TenantUIManager.getInstance().getTermsOfUseLink();
        // With no link, the web view stays blank but both buttons still work.
        if (link != null) {
            binding.webView.loadUrl(link);
        }
        binding.btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        binding.btnDisAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Finishing the host activity after the dismiss closes the screen that asked for
                // agreement, so the user cannot go on without accepting.
                activity.finish();
            }
        });
        dialog.show();
    }
}
