package com.telraria.magicbox.common.util.maskededittext;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Keeps an access code field in its mask while the user types or pastes, and hides the error
 * text once the user edits the code. isPasteClicked is set by the paste handler before it puts
 * the pasted text in.
 */
public class MaskedWatcher implements TextWatcher {
    private final MaskedFormatter formatter;
    private final EditText editText;
    private final TextView errorText;
    private boolean isFormatting;
    public boolean isPasteClicked;

    public MaskedWatcher(MaskedFormatter formatter, EditText editText, TextView errorText) {
        this.formatter = formatter;
        this.editText = editText;
        this.errorText = errorText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (isFormatting) {
            return;
        }
        String formatted = formatter.formatString(s.toString());
        if (!formatted.equals(s.toString())) {
            isFormatting = true;
            s.replace(0, s.length(), formatted);
            isFormatting = false;
            editText.setSelection(s.length());
        }
        if (!isPasteClicked && errorText != null) {
            errorText.setVisibility(View.INVISIBLE);
        }
        isPasteClicked = false;
    }
}
