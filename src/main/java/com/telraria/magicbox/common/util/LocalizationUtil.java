package com.telraria.magicbox.common.util;

import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.common.constants.AppConstants;

import org.json.JSONObject;

import java.io.File;

/**
 * The tenant's localization file (basePackagePath/localization.json, an object of string
 * resource name to text), whose texts win over the bundled strings.
 */
public class LocalizationUtil {
    private static JSONObject localizationJson;

    /**
     * Loads the localization file when it is there.
     *
     * @return whether the file exists
     */
    public static boolean checkLocalizationFileExistInDir() {
        File file = new File(AppConstants.basePackagePath, "localization.json");
        localizationJson = null;
        if (file.exists()) {
            try {
                localizationJson = new JSONObject(AppUtil.readFileData(file.getPath()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file.exists();
    }

    /**
     * @return the localized text of the string resource id, or null when the file has none
     */
    public static String isStringInJson(int id) {
        if (localizationJson == null) {
            return null;
        }
        try {
            String name = MagicBoxApp.appContext.getResources().getResourceEntryName(id);
            return localizationJson.has(name) ? localizationJson.getString(name) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
