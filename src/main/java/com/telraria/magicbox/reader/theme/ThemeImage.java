/*
 * Holds one theme element's image file names for the normal, selected and disabled states; nothing
 * checks that a file exists, and a state that was never set returns null.
 */
package com.telraria.magicbox.reader.theme;

/**
 * Image file names (under the theme's images/ folder) of a theme element by state.
 */
public class ThemeImage {

    private String normalImage;
    private String selectedImage;
    private String disabledImage;

    public String getNormalImage() {
        return normalImage;
    }

    public void setNormalImage(String normalImage) {
        this.normalImage = normalImage;
    }

    public String getSelectedImage() {
        return selectedImage;
    }

    public void setSelectedImage(String selectedImage) {
        this.selectedImage = selectedImage;
    }

    public String getDisabledImage() {
        return disabledImage;
    }

    public void setDisabledImage(String disabledImage) {
        this.disabledImage = disabledImage;
    }
}
