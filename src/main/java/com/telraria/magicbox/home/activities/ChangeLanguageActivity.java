/*
 * Shows the change-language screen. onCreate sets the layout, applies the app font and sets a
 * toolbar titled with the localized label and a back control. It then calls init to fill the
 * footer text views. init uses findViewById, so it must run after setContentView.
 */
package com.telraria.magicbox.home.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.telraria.magicbox.R;
import com.telraria.magicbox.common.activity.BaseActivity;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.util.AppUtil;

import me.anwarshahriar.calligrapher.Calligrapher;

/**
 * Change Language screen class
 *
 */
public class ChangeLanguageActivity extends BaseActivity {


    TextView poweredByTextview,textViewCopyright,text_powered_by;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_language);

        new Calligrapher(this).setFont(this, AppConstants.fontPath, true);
        setupToolbar(AppUtil.getStringResourceByName(R.string.OPTION_CHANGE_LANGUAGE_LABEL), true);

        init();
    }

    /**
     * Binding UI elements
     *
     *
     */
    public void init() {

        textViewCopyright = findViewById(R.id.textView_copyright);
        textViewCopyright.setText(AppUtil.getStringResourceByName(R.string.NAVIGATION_MENU_COPYRIGHT_TEXT));

        text_powered_by = findViewById(R.id.text_powered_by);
        text_powered_by.setText(AppUtil.getStringResourceByName(R.string.USER_LOGIN_SCREEN_POWERED_BY_TEXT));

        poweredByTextview =  findViewById(R.id.textView_poweredBy);
        // The spoken accessibility description comes from its own string and differs from the
        // displayed owner text.
        poweredByTextview.setContentDescription(AppUtil.getStringResourceByName(R.string.ACCESSIBILITY_LOGIN_POWERED_BY_MAGICBOX_HINT));
        poweredByTextview.setText((AppUtil.getStringResourceByName(R.string.APP_OWNER_TEXT)));
    }
}
