package com.telraria.magicbox.common.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's busy indicator: a spinner dialog with an optional message.
 */
public class LoaderAnimation extends ProgressDialog {

    public LoaderAnimation(Context context, String message) {
        super(context);
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
        setCancelable(false);
        if (message != null && !message.isEmpty()) {
            setMessage(message);
        }
    }

    /** Shows the given text (such as a download's progress) as the message. */
    public void updateText(String text) {
        setMessage(text);
    }
}
