/*
 * Adds nothing to MaskedWatcher: it passes the formatter, field and error text on, so it formats
 * and hides the error exactly like its parent.
 */
package com.telraria.magicbox.common.util.maskededittext;

import android.widget.EditText;
import android.widget.TextView;

/**
 * The MaskedWatcher of the join-class code field.
 */
public class MaskedWatcherJoinClass extends MaskedWatcher {

    public MaskedWatcherJoinClass(MaskedFormatter formatter, EditText editText, TextView errorText) {
        super(formatter, editText, errorText);
    }
}
