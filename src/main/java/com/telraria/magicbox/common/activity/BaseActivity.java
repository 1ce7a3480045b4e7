package com.telraria.magicbox.common.activity;

import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.telraria.magicbox.R;
import com.telraria.magicbox.common.constants.AppConstants;

/**
 * The base of the app's screens: the toolbar with its title and back button, and
 * AppConstants.isAppInForeGround kept up to date.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Makes the layout's R.id.toolbar the action bar, with the title and, when isBackEnabled, the
     * back button, which goes back.
     */
    public void setupToolbar(String title, boolean isBackEnabled) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(isBackEnabled);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppConstants.isAppInForeGround = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppConstants.isAppInForeGround = false;
    }
}
