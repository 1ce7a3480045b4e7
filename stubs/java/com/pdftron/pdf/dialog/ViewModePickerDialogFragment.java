/*
 * Stand-in for the PDF SDK (com.pdftron, not served; a renderer, not rebuilt): the view mode picker's item ids.
 */
package com.pdftron.pdf.dialog;

public class ViewModePickerDialogFragment {

    public enum ViewModePickerItems {
        ITEM_ID_CONTINUOUS, ITEM_ID_TEXT_SIZE, ITEM_ID_ROTATION, ITEM_ID_USERCROP, ITEM_ID_REFLOW,
        ITEM_ID_COLORMODE, ITEM_ID_FACING_COVER
    }
}
