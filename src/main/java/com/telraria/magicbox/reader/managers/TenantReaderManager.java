/*
 * Holds per-tenant reader feature flags read from a nested configuration map, plus the login type
 * used to check tenant lists. setValues must run before the getters mean anything; until then
 * every flag is false, except where a getter ignores its field. Each flag comes from hashMapper.
 * It picks the current tenant's sub-map by the tenant name from PersistenceManager (lower-cased
 * first, then exact), finds the feature entry and reads its "enabled" value through recursiveFunc.
 * recursiveFunc1 and recursiveFunc2 test whether the static LoginType, loaded from shared
 * preferences by the public constructor, appears in a list stored under a given key.
 */
package com.telraria.magicbox.reader.managers;

import android.app.Activity;
import android.content.SharedPreferences;

import com.telraria.magicbox.authentication.managers.TenantUIManager;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.persistance.PersistenceManager;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TenantReaderManager {

    /**
     * Created lazily by getInstance through the private constructor; the public constructor builds
     * separate instances and does not assign it.
     */
    public static TenantReaderManager TenantReaderManager;
    /**
     * Static, so the most recent public-constructor call decides what recursiveFunc2 compares
     * against; it is null if no such call ran or the preference has no "type".
     */
    public static String LoginType;
    private boolean isTextToSpeechVisible;
    private boolean isDrawingToolVisible;
    private boolean isGoogleVisible;
    private boolean isWikipediaVisible;
    private boolean isThumbnailVisible;
    private boolean isDefineVisible;
    private boolean isAudioRecordingVisible;
    private boolean isReaderOnTapNoteVisible;
    private boolean isReaderCreateNoteVisible;
    private boolean isReaderCreateHighlightVisible;
    private boolean isPageLevelAudioRecordingVisible;
    private boolean isReaderPageLoaderVisible;
    private boolean isReaderReadSpeakerVisible;
    private boolean isReaderSearchVisible;
    private boolean isReaderSmilManualPageTurnVisible;
    private boolean isReaderVoiceSearchEnable;
    private boolean isToggleButtonEnable = false;
    private boolean isPIPAudioVisible = false;
    public static SharedPreferences sharedPreference;
    public boolean isNotificationsVisible;
    private boolean isPollViewVisible;
    public Map<String, Object> readerValues = null;
    public Activity mActivity;
    public Map<String, Object> JsonReader;


    private TenantReaderManager() {
    }

    public TenantReaderManager(Activity activity, Map<String, Object> json) {
        this.mActivity = activity;
        this.JsonReader = json;
        // Mode 0 is Context.MODE_PRIVATE; this assigns a static field, so it is shared by all
        // instances.
        sharedPreference = mActivity.getSharedPreferences(AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, 0);
        LoginType = sharedPreference.getString("type", null);
    }

    /**
     * The instance made here has null mActivity and JsonReader until setValues stores the map.
     */
    public static TenantReaderManager getInstance() {
        if (TenantReaderManager == null) {
            TenantReaderManager = new TenantReaderManager();
        }
        return TenantReaderManager;
    }

    public void setValues(Map<String, Object> Json) {
        try {
            this.JsonReader = Json;
            // Boolean.parseBoolean gives true only for "true" in any letter case; null or any
            // other text gives false, so a missing feature or a missing "enabled" entry leaves the
            // flag off.
            isTextToSpeechVisible = Boolean.parseBoolean(hashMapper(Json, "textToSpeech"));
            isDrawingToolVisible = Boolean.parseBoolean(hashMapper(Json, "Drawing"));
            isDefineVisible = Boolean.parseBoolean(hashMapper(Json, "Define"));
            isGoogleVisible = Boolean.parseBoolean(hashMapper(Json, "Google"));
            isWikipediaVisible = Boolean.parseBoolean(hashMapper(Json, "Wikipedia"));
            isThumbnailVisible = Boolean.parseBoolean(hashMapper(Json, "Thumbnail"));
            isAudioRecordingVisible = Boolean.parseBoolean(hashMapper(Json, "AudioRecording"));
            isReaderPageLoaderVisible = Boolean.parseBoolean(hashMapper(Json, "ReaderPageLoader"));
            isPageLevelAudioRecordingVisible = Boolean.parseBoolean(hashMapper(Json, "PageLevelAudioRecording"));
            isReaderOnTapNoteVisible = Boolean.parseBoolean(hashMapper(Json, "OnTapNote"));
            isReaderCreateNoteVisible = Boolean.parseBoolean(hashMapper(Json, "createNote"));
            isReaderCreateHighlightVisible = Boolean.parseBoolean(hashMapper(Json, "createHighlight"));
            isReaderReadSpeakerVisible = Boolean.parseBoolean(hashMapper(Json, "ReadSpeaker"));
            isReaderSearchVisible = Boolean.parseBoolean(hashMapper(Json, "Search"));
            isReaderSmilManualPageTurnVisible = Boolean.parseBoolean(hashMapper(Json, "SmilManualPageTurn"));
            isReaderVoiceSearchEnable = Boolean.parseBoolean(hashMapper(Json, "ReaderVoiceSearchEnable"));
            isToggleButtonEnable = Boolean.parseBoolean(hashMapper(Json, "ReaderFullNormalMode"));
            isPIPAudioVisible = Boolean.parseBoolean(hashMapper(Json, "PIPAudio"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static String hashMapper(Map<String, Object> Json, String key) throws ParseException {
        HashMap<String, Object> hm = null;
        String isEnabledString = "false";

        try {
            // Lower-cased name first, then the name as stored; e.g. a stored name "MyTenant"
            // matches a key "mytenant" before "MyTenant".
            hm = (HashMap<String, Object>) Json.get(PersistenceManager.getTenantDetails("tenantName").toLowerCase());
            if (hm == null) {
                hm = (HashMap<String, Object>) Json.get(PersistenceManager.getTenantDetails("tenantName"));
            }
            // If neither lookup finds a map, hm is null and the exception is caught, so the method
            // returns "false"; a value that is not a HashMap fails the cast with the same result.
            Iterator<Map.Entry<String, Object>> itr = hm.entrySet().iterator();
            while (itr.hasNext()) {
                Map.Entry<String, Object> entry = itr.next();
                // Stops at the first matching feature, whose value must itself be a map; that
                // map's "enabled" entry becomes the result as text, or null if absent.
                if (entry.getKey().equals(key)) {
                    Map<String, Object> value = (HashMap<String, Object>) entry.getValue();
                    isEnabledString = recursiveFunc(value, "enabled");
                    break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isEnabledString;

    }

    /**
     * Scans only the top level of the given map and returns the matched value's toString, e.g.
     * Boolean true becomes "true". Returns null when the key is absent, or when its value is null,
     * because that exception is caught.
     */
    public static String recursiveFunc(Map<String, Object> json, String key) {

        String isEnabledString = null;
        try {
            for (Map.Entry<String, Object> entry : json.entrySet()) {
                if (entry.getKey().equals(key)) {
                    isEnabledString = entry.getValue().toString();
                    System.out.println("isEnabled" + isEnabledString);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isEnabledString;
    }

    /**
     * Returns true only if the key maps to an ArrayList containing LoginType; a missing key,
     * another value type or an empty list gives false.
     */
    public static boolean recursiveFunc1(Map<String, Object> json, String key) {
        ArrayList<Object> tenants;
        boolean check = false;
        try {
            for (Iterator<Map.Entry<String, Object>> it = json.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, Object> entry = it.next();

                if (entry.getKey().equals(key)) {
                    System.out.println(entry.getValue());
                    if (entry.getValue() instanceof ArrayList<?>) {
                        tenants = (ArrayList<Object>) entry.getValue();
                        check = recursiveFunc2(tenants);
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return check;
    }

    public static boolean recursiveFunc2(ArrayList<? extends Object> tenants) {
        boolean valid = false;
        try {
            for (int i = 0; i < tenants.size(); i++) {
                // LoginType is the receiver, so a null LoginType throws on the first element and
                // the result stays false; String.equals means only String elements can match.
                if (LoginType.equals(tenants.get(i))) {
                    valid = true;
                    System.out.println("logintype is" + tenants.get(i));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return valid;
    }

    public boolean isTextToSpeechVisible() {
        return isTextToSpeechVisible;
    }

    public boolean isDrawingToolVisible() {
        return isDrawingToolVisible;
    }

    public boolean isDefineVisible() {
        return isDefineVisible;
    }

    public boolean isGoogleVisible() {
        return isGoogleVisible;
    }

    public boolean isWikipediaVisible() {
        return isWikipediaVisible;
    }

    /**
     * Returns true whatever "Thumbnail" setting setValues parsed.
     */
    public boolean isThumbnailVisible() {
        return true;
    }

    public boolean isAudioRecordingVisible() {
        return isAudioRecordingVisible;
    }

    public boolean ReaderPageLoaderVisible() {
        return isReaderPageLoaderVisible;
    }

    public boolean isPageLevelAudioRecordingVisible() {
        return isPageLevelAudioRecordingVisible;
    }

    public boolean isReaderCreateNoteVisible() {
        return isReaderCreateNoteVisible;
    }

    public boolean isReaderCreateHighlightVisible() {
        return isReaderCreateHighlightVisible;
    }

    public boolean isReaderOnTapNoteVisible() {
        return isReaderOnTapNoteVisible;
    }

    public boolean isReaderReadSpeakerVisible() {
        return isReaderReadSpeakerVisible;
    }

    public boolean isReaderSearchVisible() {
        return isReaderSearchVisible;
    }

    public boolean isReaderSmilManualPageTurnVisible() {
        return isReaderSmilManualPageTurnVisible;
    }

    /**
     * Ignores the "ReaderVoiceSearchEnable" flag read in setValues and asks TenantUIManager
     * instead; if that throws, voice search is reported as enabled.
     */
    public boolean isReaderVoiceSearchEnable() {
        try {
            return TenantUIManager.getInstance().isVoiceSearchEnable();
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public boolean isToggleButtonEnable() {
        return isToggleButtonEnable;
    }

    public boolean isPIPAudioVisible() {
        return isPIPAudioVisible;
    }

}
