/*
 * Holds one theme element's colour strings for the normal, selected and disabled states as plain
 * get and set pairs, with no parsing or checking; a state that was never set returns null, so
 * callers must handle null.
 */
package com.telraria.magicbox.reader.theme;

/**
 * Colour strings of a theme element in its normal, selected and disabled states.
 */
public class ThemeColor {

    private String normalColor;
    private String selectedColor;
    private String disabledColor;

    public String getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(String normalColor) {
        this.normalColor = normalColor;
    }

    public String getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(String selectedColor) {
        this.selectedColor = selectedColor;
    }

    public String getDisabledColor() {
        return disabledColor;
    }

    public void setDisabledColor(String disabledColor) {
        this.disabledColor = disabledColor;
    }
}
