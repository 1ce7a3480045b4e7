/*
 * Opens ChangePasswordActivity directly and checks its local validation. type fills the old, new
 * and confirm fields and presses update; error reads the error text of one TextInputLayout. Each
 * bad combination must put a specific string resource on a specific layout.
 */
package com.telraria.magicbox.home.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.telraria.magicbox.R;
import com.telraria.magicbox.StubBackend;
import com.telraria.magicbox.common.util.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The profile and change-password screens that the drawer opens. */
@RunWith(StubBackend.FreshApp.class)
public class AccountScreensTest extends StubBackend {

    private static ChangePasswordActivity openChangePassword() {
        return StubBackend.open(ChangePasswordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChangePasswordActivity.class));
    }

    private static void type(ChangePasswordActivity screen, String old, String fresh, String confirm) {
        ((EditText) screen.findViewById(R.id.textInputEditTextOldPassword)).setText(old);
        ((EditText) screen.findViewById(R.id.textInputEditTextNewPassword)).setText(fresh);
        ((EditText) screen.findViewById(R.id.textInputEditTextConfirmPassword)).setText(confirm);
        // Every call fills all three fields again before pressing update, so one screen can be
        // reused for each case.
        screen.findViewById(R.id.updateButton).performClick();
    }

    private static String error(ChangePasswordActivity screen, int layout) {
        CharSequence error = ((TextInputLayout) screen.findViewById(layout)).getError();
        // Null when the layout shows no error, otherwise its text, so assertEquals compares plain
        // strings.
        return error == null ? null : error.toString();
    }

    @Test
    public void changePasswordChecksItsRules() {
        ChangePasswordActivity screen = openChangePassword();
        // An empty old password must flag the old-password field even when the new password and
        // its confirmation are valid and equal.
        type(screen, "", "secret12", "secret12");
        assertEquals(AppUtil.getStringResourceByName(R.string.ALERT_FIELD_EMPTY), error(screen, R.id.textInputLayoutOldPassword));
        // A three-character new password, confirmed identically, must raise the length error on
        // the new-password field.
        type(screen, "old", "abc", "abc");
        assertEquals(AppUtil.getStringResourceByName(R.string.ALERT_PASSWORD_LENGTH), error(screen, R.id.textInputLayoutNewPassword));
        // Two passwords that differ only in their last character must raise the mismatch error on
        // the confirmation field.
        type(screen, "old", "secret12", "secret13");
        assertEquals(AppUtil.getStringResourceByName(R.string.ALERT_PASSWORD_MISMATCH), error(screen, R.id.textInputLayoutConfirmPassword));
    }

}
