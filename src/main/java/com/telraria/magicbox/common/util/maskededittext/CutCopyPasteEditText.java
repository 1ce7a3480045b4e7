/*
 * An EditText whose context-menu paste, while a listener is set, goes only to that listener
 * instead of the default paste. Cut, copy and every other menu item behave as usual.
 */
package com.telraria.magicbox.common.util.maskededittext;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText that hands a paste from its context menu to its listener, which puts the text in.
 */
public class CutCopyPasteEditText extends AppCompatEditText {
    private OnCutCopyPasteListener onCutCopyPasteListener;

    public CutCopyPasteEditText(Context context) {
        super(context);
    }

    public CutCopyPasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CutCopyPasteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnCutCopyPasteListener(OnCutCopyPasteListener listener) {
        onCutCopyPasteListener = listener;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste && onCutCopyPasteListener != null) {
            onCutCopyPasteListener.onPaste();
            // Returning true marks the paste as handled, so the view never inserts the clipboard
            // text itself; the listener has to put it in.
            return true;
        }
        return super.onTextContextMenuItem(id);
    }

    public interface OnCutCopyPasteListener {
        void onPaste();
    }
}
