/*
 * Groups everything the theme gives one element under its elementName: three ThemeColor sets for
 * background, tint and text, and a ThemeImage. Each is a plain get and set pair with no defaults,
 * so an element that lacks a given colour set or image returns null for it.
 */
package com.telraria.magicbox.reader.theme;

/**
 * One element of the reader theme (readertheme.json): its colours by state and its images.
 */
public class ThemeItem {

    private String elementName;
    private ThemeColor backgroundColor;
    /**
     * Tint colours are kept separate from the background and text colours, each with its own
     * normal, selected and disabled value.
     */
    private ThemeColor tintColor;
    private ThemeColor textColor;
    private ThemeImage elementImage;

    public String getElementName() {
        return elementName;
    }

    public void setElementName(String elementName) {
        this.elementName = elementName;
    }

    public ThemeColor getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(ThemeColor backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public ThemeColor getTintColor() {
        return tintColor;
    }

    public void setTintColor(ThemeColor tintColor) {
        this.tintColor = tintColor;
    }

    public ThemeColor getTextColor() {
        return textColor;
    }

    public void setTextColor(ThemeColor textColor) {
        this.textColor = textColor;
    }

    public ThemeImage getElementImage() {
        return elementImage;
    }

    public void setElementImage(ThemeImage elementImage) {
        this.elementImage = elementImage;
    }
}
