/*
 * Loads per-tenant login and UI settings from the bundled asset TenantUISettings.json and serves
 * them to the app through one shared instance. parseTenantUISettingJSON gets the text from
 * loadJSONFromAsset and walks each top-level key. When a key matches one of the setting-key
 * constants, it copies that entry's "Visibility" boolean and, for some keys, its "Link" string
 * into fields. The getters only read those fields. Until parsing has run, every flag is false and
 * every link is null, which most string getters turn into an empty string or a bundled asset page,
 * so parsing must run with an Activity before the values mean anything.
 */
package com.telraria.magicbox.authentication.managers;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all settings in plain instance fields on the one object handed out by getInstance, so
 * every caller sees the values written by the most recent parse.
 */
public class TenantUIManager {

    /**
     * The lone instance, created on the first getInstance call. Because this field shares the
     * class's name, the bare name TenantUIManager used as a value inside this class refers to this
     * field, not the type.
     */
    private static TenantUIManager TenantUIManager = null;

    /**
     * Private so that instances come only from getInstance.
     */
    private TenantUIManager() {

    }

    public static TenantUIManager getInstance() {
        // The first call creates the instance. Later calls return that same object, including any
        // settings already parsed into it.
        if (TenantUIManager == null) {
            TenantUIManager = new TenantUIManager();
        }
        return TenantUIManager;
    }

    /**
     * Each flag takes the "Visibility" value of its matching JSON entry. It stays false when the
     * entry is absent, when the entry has no Visibility, or when parsing stops before reaching it.
     * For the flags whose names contain Hide, the stored value is that Visibility as is, so true
     * means the item is hidden.
     */
    private boolean isClassLinkLogInVisible;
    private boolean isSamlLogInVisible;
    private boolean isPearsonLtiVisible;
    private boolean isLoginFormHide;
    private boolean isNavHeaderLine;
    private boolean isHidePoweredByMagicBox;
    private boolean isHideCopyRightTextInsideAboutPopup;
    private boolean isCleverLogInVisible;
    private boolean isGoogleClassRoomLogInVisible;
    private boolean isGoogleClassSDKLogIn;
    private boolean isCampionSsoVisible;
    private boolean isVoiceSearchEnable;
    private boolean isLocalHelpVisible;
    private boolean isLocalCopyrightVisible;
    private boolean isAboutUsVisible;
    private boolean isPrivacyPolicyVisible;
    private boolean isToolbarApplyTheme;
    private boolean isUserConsentOnLoginVisible;
    private boolean isLoginPrivacyPolicyVisible;
    private boolean isLoginTermsAndConditionsVisible;
    private boolean isSupportScriptEnable;
    private boolean isResetPasswordInWebView;
    private boolean isFlurryEnabled;
    private boolean isLibraryCardImageFitXY;
    private boolean isSignUpVisible;
    private boolean isGiisSSOVisible;
    private boolean isGG4lSSOVisible;
    private boolean isPluralPublishingVisible;
    private boolean isTermsOfUseVisible;
    private boolean isHideResourcesFilter;

    /**
     * Each link comes from the "Link" string of one JSON entry and stays null until an entry
     * carrying a Link is parsed. flurryKey and assessmentPlayerVersion use the same Link slot for
     * values that are not URLs.
     */
    private String classLinkURL;
    private String samlURL;
    private String ltiURL;
    private String localHelpURL;
    private String copyRightURL;
    private String googleClassRoomURL;
    private String cleverURL;
    private String aboutUsURL;
    private String privacyPolicyURL;
    private String userAcceptanceURL;
    private String resetPasswordURL;
    private String flurryKey;
    private String assessmentPlayerVersion;
    private String signUpURL;
    private String giisSSOLink;
    private String gg4lLink;
    private String pluralPublishingLink;
    private String termsOfUseLink;

    // region Setting keys
    private final String isClassLinkLogInVisibleString = "isClassLinkLogInVisible";
    /**
     * The key constants in this region are the exact top-level names looked for in
     * TenantUISettings.json. Being final fields with constant initializers, they can serve as case
     * labels in the parse switch. An entry whose name differs from every constant is skipped.
     */
    private final String isSamlLogInVisibleString = "isSamlLogInVisible";
    private final String isPearsonLtiVisibleString = "isPearsonLtiVisible";
    private final String isLoginFormHideString = "isLoginFormHide";
    private final String isNavHeaderLineString = "isNavHeaderLine";
    private final String isHidePoweredByMagicBoxString = "isHidePoweredByMagicBox";
    private final String isHideCopyRightTextInsideAboutPopupString = "isHideCopyRightTextInsideAboutPopup";
    private final String isCleverLogInVisibleString = "isCleverLogInVisible";
    private final String isGoogleClassRoomLogInVisibleString = "isGoogleClassRoomLogInVisible";
    private final String isGoogleClassSDKLogInString = "isGoogleClassSDKLogIn";
    private final String isCampionSsoVisibleString = "isCampionSsoVisible";
    private final String isVoiceSearchEnableString = "isVoiceSearchEnable";
    private final String isLocalHelpVisibleString = "isLocalHelpVisible";
    private final String isLocalCopyrightVisibleString = "isLocalCopyrightVisible";
    private final String isAboutUsVisibleString = "isAboutUsVisible";
    private final String isPrivacyPolicyVisibleString = "isPrivacyPolicyVisible";
    private final String isToolbarApplyThemeString = "isToolbarApplyTheme";
    private final String isUserConsentOnLoginVisibleString = "isUserConsentOnLoginVisible";
    private final String isLoginPrivacyPolicyVisibleString = "isLoginPrivacyPolicyVisible";
    private final String isLoginTermsAndConditionsVisibleString = "isLoginTermsAndConditionsVisible";
    private final String isSupportScriptEnableString = "isSupportScriptEnable";
    private final String isResetPasswordInWebViewString = "isResetPasswordInWebView";
    private final String isFlurryEnabledString = "isFlurryEnabled";
    private final String isLibraryCardImageFitXYString = "isLibraryCardImageFitXY";

    private final String isSignUpVisibleString = "isSignUpVisible";
    /**
     * This key's entry is read only for its Link, which becomes the version string; its Visibility
     * is never looked at.
     */
    private final String assessmentPlayerVersionString = "assessmentPlayerVersion";
    private final String isGiisSSOVisibleString = "isGiisSSOVisible";
    /**
     * The JSON name is isGG4lVisible, while the flag and getter it feeds are named
     * isGG4lSSOVisible.
     */
    private final String isGg4lVisibleString = "isGG4lVisible";
    /**
     * This key feeds isPluralPublishingVisible, which callers read through
     * isPluralPublishingSSOVisible.
     */
    private final String isPluralPublishingVisibleString = "isPluralPublishingVisible";
    private final String isTermsOfUseVisibleString = "isTermsOfUseVisible";
    private final String isHideResourcesFilterString = "isHideResourcesFilter";
    // endregion

    // region Getter
    public boolean isGoogleClassRoomLogInVisible() {
        return isGoogleClassRoomLogInVisible;
    }

    public boolean isGoogleClassSDKLogIn() {
        return isGoogleClassSDKLogIn;
    }

    public boolean isCampionSsoVisible() {
        return isCampionSsoVisible;
    }

    public boolean isVoiceSearchEnable() {
        return isVoiceSearchEnable;
    }

    public boolean isLocalHelpVisible() {
        return isLocalHelpVisible;
    }

    public boolean isLocalCopyrightVisible() {
        return isLocalCopyrightVisible;
    }

    public boolean isClassLinkLogInVisible() {
        return isClassLinkLogInVisible;
    }

    public boolean isSamlLogInVisible() {
        return isSamlLogInVisible;
    }

    public boolean isPearsonLtiVisible() {
        return isPearsonLtiVisible;
    }

    /**
     * True when the isLoginFormHide entry has Visibility true; here, true means the form is
     * hidden, not shown.
     */
    public boolean isLoginFormHide() {
        return isLoginFormHide;
    }

    public boolean isNavHeaderLine() {
        return isNavHeaderLine;
    }

    public boolean isHidePoweredByMagicBox() {
        return isHidePoweredByMagicBox;
    }

    public boolean isHideCopyRightTextInsideAboutPopup() {
        return isHideCopyRightTextInsideAboutPopup;
    }

    public boolean isCleverLogInVisible() {
        return isCleverLogInVisible;
    }

    public boolean isGiisSSOVisible() {
        return isGiisSSOVisible;
    }

    public boolean isGG4lSSOVisible() {
        return isGG4lSSOVisible;
    }

    /**
     * Reads the flag filled from the JSON key isPluralPublishingVisible; the getter's name adds
     * SSO, which the key lacks.
     */
    public boolean isPluralPublishingSSOVisible() {
        return isPluralPublishingVisible;
    }

    public boolean isAboutUsVisible() {
        return isAboutUsVisible;
    }

    public boolean isPrivacyPolicyVisible() {
        return isPrivacyPolicyVisible;
    }

    public boolean isToolbarApplyTheme() {
        return isToolbarApplyTheme;
    }

    public boolean isUserConsentOnLoginVisible() {
        return isUserConsentOnLoginVisible;
    }

    public boolean isLoginPrivacyPolicyVisible() {
        return isLoginPrivacyPolicyVisible;
    }

    /**
     * Filled from isLoginTermsAndConditionsVisible, whose Link goes to userAcceptanceURL rather
     * than to a field named after the key.
     */
    public boolean isLoginTermsAndConditionsVisible() {
        return isLoginTermsAndConditionsVisible;
    }

    public boolean isSupportScriptEnable() {
        return isSupportScriptEnable;
    }

    public boolean isResetPasswordInWebView() {
        return isResetPasswordInWebView;
    }

    /**
     * Set from the isFlurryEnabled entry, whose Link also supplies getFlurryKey's value.
     */
    public boolean isFlurryEnabled() {
        return isFlurryEnabled;
    }

    public boolean isLibraryCardImageFitXY() {
        return isLibraryCardImageFitXY;
    }

    public boolean isSignUpVisible() {
        return isSignUpVisible;
    }

    public boolean isTermsOfUseVisible() {
        return isTermsOfUseVisible;
    }

    public boolean isHideResourcesFilter(){
        return  isHideResourcesFilter;
    }


    /**
     * Unlike the other link getters, this one returns the field unchanged, so it gives null until
     * an isTermsOfUseVisible entry with a Link has been parsed.
     */
    public String getTermsOfUseLink() {
        return termsOfUseLink;
    }

    @NonNull
    public String getAboutUsURL() {
        // TextUtils.isEmpty treats null and "" alike, so a missing Link and an empty Link both
        // give "". The same rule holds for every link getter below that returns "".
        if (TextUtils.isEmpty(aboutUsURL)) {
            return "";
        }

        return aboutUsURL;
    }

    @NonNull
    public String getPrivacyPolicyURL() {
        if (TextUtils.isEmpty(privacyPolicyURL)) {
            return "file:///android_asset/PrivacyHtml/privacy-policy.html";
        }

        return privacyPolicyURL;
    }

    @NonNull
    public String getUserAcceptanceURL() {
        // This URL is filled from the Link of the isLoginTermsAndConditionsVisible entry. Without
        // that Link, the bundled user-acceptance page is returned.
        if (TextUtils.isEmpty(userAcceptanceURL)) {
            return "file:///android_asset/PrivacyHtml/user-acceptance.html";
        }

        return userAcceptanceURL;
    }


    @NonNull
    public String getLocalHelpURL() {
        // Without a Link on isLocalHelpVisible, the bundled help page is returned.
        if (TextUtils.isEmpty(localHelpURL)) {
            return "file:///android_asset/html/help.html";
        }

        return localHelpURL;
    }

    @NonNull
    public String getResetPasswordURL() {
        // Without a Link on isResetPasswordInWebView, this returns the same bundled help page that
        // getLocalHelpURL uses.
        if (TextUtils.isEmpty(resetPasswordURL)) {
            return "file:///android_asset/html/help.html";
        }

        return resetPasswordURL;
    }

    @NonNull
    public String getCopyRightURL() {
        if (TextUtils.isEmpty(copyRightURL)) {
            return "";
        }

        return copyRightURL;
    }

    @NonNull
    public String getGoogleClassRoomURL() {
        if (TextUtils.isEmpty(googleClassRoomURL)) {
            return "";
        }

        return googleClassRoomURL;
    }

    @NonNull
    public String getCleverURL() {
        if (TextUtils.isEmpty(cleverURL)) {
            return "";
        }

        return cleverURL;
    }

    @NonNull
    public String getClassLinkURL() {
        if (TextUtils.isEmpty(classLinkURL)) {
            return "";
        }

        return classLinkURL;
    }

    @NonNull
    public String getGiisSSOLink() {
        if (TextUtils.isEmpty(giisSSOLink)) {
            return "";
        }
        return giisSSOLink;
    }

    @NonNull
    public String getGg4lLink() {
        if (TextUtils.isEmpty(gg4lLink)) {
            return "";
        }
        return gg4lLink;
    }

    @NonNull
    public String getPluralPublishingLink() {
        if (TextUtils.isEmpty(pluralPublishingLink)) {
            return "";
        }
        return pluralPublishingLink;
    }

    @NonNull
    public String getSamlURL() {
        if (TextUtils.isEmpty(samlURL)) {
            return "";
        }

        return samlURL;
    }

    @NonNull
    public String getFlurryKey() {
        // Holds the Link of the isFlurryEnabled entry. It is "" when that entry is absent or has
        // no Link, even if isFlurryEnabled is true.
        if (TextUtils.isEmpty(flurryKey)) {
            return "";
        }

        return flurryKey;
    }

    @NonNull
    public String getAssessmentPlayerVersion() {
        try {
            // A missing or empty version gives the fixed default string, the same value the catch
            // branch returns.
            if (TextUtils.isEmpty(assessmentPlayerVersion)) {
                return "68491";
            }
            return assessmentPlayerVersion;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "68491";
        }
    }

    @NonNull
    public String getLtiURL() {
        if (TextUtils.isEmpty(ltiURL)) {
            return "";
        }

        return ltiURL;
    }

    @NonNull
    public String getSignUpURL() {
        if (TextUtils.isEmpty(signUpURL)) {
            return "";
        }

        return signUpURL;
    }
    //endregion

    private String loadJSONFromAsset(Activity activity) throws IOException {
        // Stays null when opening or reading the asset fails, and that null is what the caller
        // receives.
        String json = null;
        InputStream is = null;
        try {

            is = activity.getAssets().open("TenantUISettings.json");

            // The value from available() is taken as the whole file's length, and the buffer is
            // sized to it for a single read call.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, StandardCharsets.UTF_8);


        } catch (Exception ex) {
            // Any failure while opening or reading, such as a missing asset, is logged and
            // swallowed, so the method returns null instead of throwing.
            ex.printStackTrace();
        } finally {
            // Closes the stream whenever open succeeded, including after a failed read. An
            // IOException from this close escapes the method, which is why it declares IOException
            // and the caller catches it.
            if (is != null) {
                is.close();
            }
        }
        return json;

    }

    /**
     * Copies recognized settings from the asset into this instance. Fields are only ever
     * overwritten, never reset, so a second call keeps earlier values for any key or Link the new
     * text omits. A JSONException or IOException ends the walk and is logged, and any settings
     * already copied stay in place.
     */
    public void parseTenantUISettingJSON(Activity activity) {
        try {
            // The whole text is parsed before any field changes, so malformed JSON leaves every
            // setting as it was.
            JSONObject obj = new JSONObject(loadJSONFromAsset(activity));
            Iterator<String> keys = obj.keys();
            String key;
            JSONObject econtentNode;
            boolean isLinkExists;
            while (keys.hasNext()) {
                key = keys.next();
                // Each top-level value must itself be an object. Otherwise getJSONObject throws a
                // JSONException, which ends the loop at that key with the earlier keys already
                // applied.
                econtentNode = obj.getJSONObject(key);
                // A missing Visibility counts as false. For example, {"isSignUpVisible": {"Link":
                // "x"}} sets isSignUpVisible to false and signUpURL to "x".
                boolean isVisible = econtentNode.has("Visibility") && econtentNode.getBoolean("Visibility");
                // A Link is copied only when present, so an entry without one leaves the link
                // field at its earlier value, which starts out null.
                isLinkExists = econtentNode.has("Link");
                // Keys that match no case fall through the switch with no effect.
                switch (key) {
                    case isClassLinkLogInVisibleString:
                        isClassLinkLogInVisible = isVisible;
                        if (isLinkExists)
                            classLinkURL = econtentNode.getString("Link");
                        break;
                    case isSamlLogInVisibleString:
                        isSamlLogInVisible = isVisible;
                        if (isLinkExists)
                            samlURL = econtentNode.getString("Link");
                        break;
                    case isPearsonLtiVisibleString:
                        isPearsonLtiVisible = isVisible;
                        if (isLinkExists)
                            ltiURL = econtentNode.getString("Link");
                        break;
                    case isLoginFormHideString:
                        // The entry's Visibility is stored directly, so Visibility true hides the
                        // form.
                        isLoginFormHide = isVisible;
                        break;
                    case isNavHeaderLineString:
                        isNavHeaderLine = isVisible;
                        break;
                    case isHidePoweredByMagicBoxString:
                        isHidePoweredByMagicBox = isVisible;
                        break;
                    case isHideCopyRightTextInsideAboutPopupString:
                        isHideCopyRightTextInsideAboutPopup = isVisible;
                        break;
                    case isCleverLogInVisibleString:
                        isCleverLogInVisible = isVisible;
                        if (isLinkExists)
                            cleverURL = econtentNode.getString("Link");
                        break;
                    case isGoogleClassRoomLogInVisibleString:
                        isGoogleClassRoomLogInVisible = isVisible;
                        if (isLinkExists)
                            googleClassRoomURL = econtentNode.getString("Link");
                        break;
                    case isCampionSsoVisibleString:
                        isCampionSsoVisible = isVisible;
                        break;
                    case isVoiceSearchEnableString:
                        isVoiceSearchEnable = isVisible;
                        break;
                    case isLocalHelpVisibleString:
                        isLocalHelpVisible = isVisible;
                        if (isLinkExists) {
                            localHelpURL = econtentNode.getString("Link");
                        }
                        break;
                    case isGiisSSOVisibleString:
                        isGiisSSOVisible = isVisible;
                        if (isLinkExists) {
                            giisSSOLink = econtentNode.getString("Link");
                        }
                        break;
                    case isGg4lVisibleString:
                        // Entries under the JSON name isGG4lVisible land here, filling the
                        // isGG4lSSOVisible flag and gg4lLink.
                        isGG4lSSOVisible = isVisible;
                        if (isLinkExists) {
                            gg4lLink = econtentNode.getString("Link");
                        }
                        break;
                    case isPluralPublishingVisibleString:
                        isPluralPublishingVisible = isVisible;
                        if (isLinkExists) {
                            pluralPublishingLink = econtentNode.getString("Link");
                        }
                        break;
                    case isLocalCopyrightVisibleString:
                        isLocalCopyrightVisible = isVisible;
                        if (isLinkExists) {
                            copyRightURL = econtentNode.getString("Link");
                        }
                        break;
                    case isGoogleClassSDKLogInString:
                        isGoogleClassSDKLogIn = isVisible;
                        break;
                    case isAboutUsVisibleString:
                        isAboutUsVisible = isVisible;
                        if (isLinkExists) {
                            aboutUsURL = econtentNode.getString("Link");
                        }
                        break;
                    case isPrivacyPolicyVisibleString:
                        isPrivacyPolicyVisible = isVisible;
                        if (isLinkExists) {
                            privacyPolicyURL = econtentNode.getString("Link");
                        }
                        break;
                    case isToolbarApplyThemeString:
                        isToolbarApplyTheme = isVisible;
                        break;
                    case isUserConsentOnLoginVisibleString:
                        isUserConsentOnLoginVisible = isVisible;
                        break;
                    case isLoginPrivacyPolicyVisibleString:
                        isLoginPrivacyPolicyVisible = isVisible;
                        break;
                    case isLoginTermsAndConditionsVisibleString:
                        isLoginTermsAndConditionsVisible = isVisible;
                        if (isLinkExists) {
                            // This Link fills userAcceptanceURL, which is read through
                            // getUserAcceptanceURL.
                            userAcceptanceURL = econtentNode.getString("Link");
                        }
                        break;
                    case isSupportScriptEnableString:
                        isSupportScriptEnable = isVisible;
                        break;
                    case isResetPasswordInWebViewString:
                        isResetPasswordInWebView = isVisible;
                        if (isLinkExists) {
                            resetPasswordURL = econtentNode.getString("Link");
                        }
                        break;
                    case isFlurryEnabledString:
                        isFlurryEnabled = isVisible;
                        if (isLinkExists) {
                            // This entry's Link is kept as the value returned by getFlurryKey, not
                            // as a URL.
                            flurryKey = econtentNode.getString("Link");
                        }
                        break;
                    case isLibraryCardImageFitXYString:
                        isLibraryCardImageFitXY = isVisible;
                        break;
                    case isSignUpVisibleString:
                        isSignUpVisible = isVisible;
                        if (isLinkExists) {
                            signUpURL = econtentNode.getString("Link");
                        }
                        break;
                    case assessmentPlayerVersionString:
                        // Only Link is read here. If the entry has no Link, the version stays
                        // unset and the getter returns its default.
                        if (isLinkExists) {
                            assessmentPlayerVersion = econtentNode.getString("Link");
                        }
                        break;
                    case isTermsOfUseVisibleString:
                        isTermsOfUseVisible = isVisible;
                        if (isLinkExists) {
                            termsOfUseLink = econtentNode.getString("Link");
                        }
                        break;
                    case isHideResourcesFilterString:
                        isHideResourcesFilter = isVisible;
                        break;
                }
            }
        } catch (JSONException | IOException e) {
            // Parsing errors are only logged. The caller gets no sign of failure and keeps reading
            // whatever the fields hold.
            e.printStackTrace();
        }
    }

    @NonNull
    public String getGDPRURL() {
        // Always returns the bundled GDPR page path; no entry in TenantUISettings.json changes it.
        return "file:///android_asset/GDPR/gdpr.html";
    }


}
