/*
 * Keeps one shared set of tenant feature flags and app connection strings for the whole process.
 * setValues takes a settings map whose entries are nested maps holding a "visibilty" value and an
 * optional "userType" list. It passes each entry through findValueForVisibility, which returns a
 * boolean and records the user-type list for that key in mapUserTypeForKey. setAppDetails copies
 * string details out of a preferences map. The getters only read fields, so until the setters run
 * they return false or null, apart from the getters hard-wired to return true.
 */
package com.telraria.magicbox.authentication.managers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TenantSettingsManager {
    /**
     * The single shared instance; getInstance creates it on first use and returns the same object
     * after that.
     */
    private static TenantSettingsManager TenantSettingsManager;
    //App Level Settings
    private String appName,appID,consumerKey,homeworkS3Path,nucleiBucketData,nucleiDomain,
            nucleiPass,nucleiRealm,tenantPrimaryDomain,tenatName,tenant,serverPath,deviceType,contentServerPath;
    /**
     * Filled by setValues; it is true when the "DRMEnable" key is absent, not false like most
     * flags.
     */
    private boolean isDRMEnable;


    /**
     * Counts the non-null setting values parsed by findValueForVisibility over the instance's
     * life; it is never reset and only appears in the console trace.
     */
    private int count = 0;
    private Object value;
    /**
     * Public, so callers can read or overwrite it directly, but the next setValues call replaces
     * it.
     */
    public boolean isSearchVisible;
    private boolean isProductOrderSortVisible,isAboutUsVisible,isLogoutVisible,isAppSyncVisible,EnableTimerBasedSync,
            isForgotPasswordVisible,isAssignmentViewVisible,isTeacherResourcesVisible,isFiltersVisible,isClassResourcesVisible,
            isNameProfilePicVisible,isGotoAdminVisible,isNotificationsVisible,isTeacherNotificationsVisible,isTitleSortVisible,isRecentSortVisible,isLexileSortVisible,
            isSettingsVisible,isProfilePicVisible,isMobihelpVisible,isZendeskHelpVisible,isZendeskLiveChatVisible,isReaderAudioRecorderVisible,isReaderAudioRecorderTeacherSubmissionVisible,
            isMyResourcesVisible;
    public boolean isInkPadVisible;
    private boolean isProductExpiryTextVisible;
    private boolean NucleiVisibility;
    private boolean isTinCanEnable,isMReadOfflineEnable,isGoogleClassRoomLogInVisible;
    private boolean isCustomLibraryBarEnable,isAuthorSortVisible,isExploreViewVisible,isFavoriteVisible,isCustomFilterVisible;
    private boolean RecentSortVisibilty;
    private boolean isAssignedBooksVisible;
    private boolean isPrivacyPolicyVisible;
    private boolean isLeftPanelVisible,isCollaborationVisible,isMultiLanguageVisible;
    private boolean isTeacherSortByVisibile,productAccessCodeRedemptionEnable, isStudentSortByVisibile,
            isPollViewVisible,isVoiceSearchEnable,LibraryCardMetaDataVisibility;
    private boolean isAccountOptionVisibility;
    private boolean isAssessmentVisible, isCleverLogInVisible,isCampionSsoVisible, isSalesForceVisible;
    private boolean isElasticSearchEnable;
    private boolean isCourseContentSupport,isFilterPersistable,SyncProductResources,ReaderDynamicConfiguration,isMobyReadViewVisible,
            isUserAnnotationStatsVisible,AllowDynamicReaderConfig,isStudentAnalyticsVisible,isHeartBeatEnable,isLibraryOptimizationEnable,
            isProfileSectionDisabled,AssessmentOnPhoneVisibilty, isPDFTRONEnabled, isDefaultAssessmentTabEnabled;

    /**
     * Holds the same map object that was passed to setAppDetails, so later changes to that map
     * show up here but not in the string fields copied from it.
     */
    public HashMap<String,String> HashMapFromPreferences ;

    //settings page

    private boolean AppLocalization,CollectionsVisibilty,PoweredByLinkVisibility,LexileSortVisibilty,AnalyticsDataCapture,
            LoginViewVisibilty,SalesForceSSOLogInVisibility,StudentAnalyticsOptionVisibility,ReaderTextDefineSearchVisibility,AssessmentV2Visibility,
            RegisterUserVisibilty,LoginUserNameEmailIdTitleVisibility,NameAndProfilePicVisibility,Mobihelp,AssignmentV2Visibility,
            HeaderUserProfileImageVisibilty,CrashLoggerAvailabilty,AppReadOnlyMode,AccountOptionVisibilty,StudentSortByVisibility;

    private boolean isJoinClassVisible;
    private boolean isLensSearchVisibility;

    /**
     * Maps a settings key to the user types listed under its "userType" entry; it stays null until
     * setValues has run.
     */
    HashMap<String, List<String>> mapUserTypeForKey ;


    /**
     * Private so the only way to get an instance is getInstance.
     */
    private TenantSettingsManager(){
    }

    /**
     * The null check makes creation lazy; every caller after the first gets the object built on
     * the first call.
     */
    public static TenantSettingsManager getInstance(){
        if (TenantSettingsManager == null){
            TenantSettingsManager = new TenantSettingsManager();
        }
        return TenantSettingsManager;
    }


    public void setValues(Map<String, Object> appSetting){
        // A new map on every call drops the user-type lists of any earlier call, so after this
        // only keys present in the current settings have entries.
        mapUserTypeForKey = new HashMap<>();
        // Each flag is false when its key is missing, when the entry has no "visibilty" value, or
        // when that value is not the text "true".
        isProductOrderSortVisible = findValueForVisibility("ProductOrderSortVisibilty",appSetting.get("ProductOrderSortVisibilty"));
        isAboutUsVisible = findValueForVisibility("AboutUsVisibilty",appSetting.get("AboutUsVisibilty"));
        isLogoutVisible = findValueForVisibility("LogoutVisibility",appSetting.get("LogoutVisibility"));
        isForgotPasswordVisible = findValueForVisibility("ForgotPasswordVisibilty",appSetting.get("ForgotPasswordVisibilty"));
        isAssignmentViewVisible = findValueForVisibility("AssignmentViewVisibilty",appSetting.get("AssignmentViewVisibilty"));
        isTeacherResourcesVisible = findValueForVisibility("TeacherResourcesVisibility",appSetting.get("TeacherResourcesVisibility"));
        isGotoAdminVisible = findValueForVisibility("GotoAdminVisibilty",appSetting.get("GotoAdminVisibilty"));

        // App sync defaults to visible when the key is absent, but a present entry without
        // "visibilty":"true" still gives false, e.g. {"userType":"teacher"} gives false.
        Object syncProductResources = appSetting.get("AppSyncVisibilty");
        isAppSyncVisible = findValueForVisibility("AppSyncVisibilty",syncProductResources);
        if(syncProductResources == null){
            isAppSyncVisible = true ;
        }
        // Same default rule as app sync: a missing key means timer-based sync is on.
        Object enableTimerBasedSync = appSetting.get("EnableTimerBasedSync");
        EnableTimerBasedSync = findValueForVisibility("EnableTimerBasedSync",enableTimerBasedSync);
        if(enableTimerBasedSync == null){
            EnableTimerBasedSync = true ;
        }


        isSearchVisible = findValueForVisibility("SearchVisibilty",appSetting.get("SearchVisibilty"));
        isNotificationsVisible = findValueForVisibility("NotificationsVisibilty",appSetting.get("NotificationsVisibilty"));
        isFiltersVisible = findValueForVisibility("FiltersVisibilty",appSetting.get("FiltersVisibilty"));
        isSettingsVisible = findValueForVisibility("SettingsVisibilty",appSetting.get("SettingsVisibilty"));
        isInkPadVisible = findValueForVisibility("InkPadVisibilty",appSetting.get("InkPadVisibilty"));
        isTitleSortVisible = findValueForVisibility("TitleSortVisibilty",appSetting.get("TitleSortVisibilty"));
        isLeftPanelVisible = findValueForVisibility("LeftPanelVisibilty",appSetting.get("LeftPanelVisibilty"));
        isPrivacyPolicyVisible = findValueForVisibility("PrivacyPolicyVisibilty",appSetting.get("PrivacyPolicyVisibilty"));
        // The collaboration flag is read from the "NucleiVisibility" key, while the field named
        // NucleiVisibility is not set here.
        isCollaborationVisible = findValueForVisibility("NucleiVisibility",appSetting.get("NucleiVisibility"));
        // The profile picture flag comes from the "HeaderUserProfileImageVisibilty" key, spelled
        // as stored.
        isProfilePicVisible = findValueForVisibility("HeaderUserProfileImageVisibilty",appSetting.get("HeaderUserProfileImageVisibilty"));
        isPollViewVisible = findValueForVisibility("PollViewVisibilty",appSetting.get("PollViewVisibilty"));
        isStudentAnalyticsVisible = findValueForVisibility("StudentAnalyticsOptionVisibility",appSetting.get("StudentAnalyticsOptionVisibility"));
        isUserAnnotationStatsVisible = findValueForVisibility("UserAnnotationStatsVisibility",appSetting.get("UserAnnotationStatsVisibility"));
        isAssessmentVisible = findValueForVisibility("AssessmentVisibilty",appSetting.get("AssessmentVisibilty"));
        isCleverLogInVisible = findValueForVisibility("CleverLogInVisibility",appSetting.get("CleverLogInVisibility"));
        isClassResourcesVisible = findValueForVisibility("ClassResourcesVisibility",appSetting.get("ClassResourcesVisibility"));
        isLexileSortVisible = findValueForVisibility("LexileSortVisibilty",appSetting.get("LexileSortVisibilty"));
        isRecentSortVisible = findValueForVisibility("RecentSortVisibilty",appSetting.get("RecentSortVisibilty"));
        isStudentSortByVisibile = findValueForVisibility("StudentSortByVisibility",appSetting.get("StudentSortByVisibility"));
        isTeacherSortByVisibile = findValueForVisibility("TeacherSortByVisibility",appSetting.get("TeacherSortByVisibility"));
        isSalesForceVisible = findValueForVisibility("SalesForceSSOLogInVisibility",appSetting.get("SalesForceSSOLogInVisibility"));
        isNameProfilePicVisible = findValueForVisibility("NameAndProfilePicVisibility",appSetting.get("NameAndProfilePicVisibility"));
        // The three help flags use keys "Mobihelp", "Zendeskhelp" and "ZendeskLiveChatSdk", whose
        // names differ from the field names.
        isMobihelpVisible = findValueForVisibility("Mobihelp",appSetting.get("Mobihelp"));
        isZendeskHelpVisible = findValueForVisibility("Zendeskhelp",appSetting.get("Zendeskhelp"));
        isZendeskLiveChatVisible = findValueForVisibility("ZendeskLiveChatSdk",appSetting.get("ZendeskLiveChatSdk"));
        isMultiLanguageVisible = findValueForVisibility("MultiLanguageVisibility",appSetting.get("MultiLanguageVisibility"));
        isTeacherNotificationsVisible = findValueForVisibility("TeacherNotificationsVisibilty",appSetting.get("TeacherNotificationsVisibilty"));
        isProductExpiryTextVisible = findValueForVisibility("ProductExpiryTextVisibility",appSetting.get("ProductExpiryTextVisibility"));
        isReaderAudioRecorderTeacherSubmissionVisible = findValueForVisibility("ReaderAudioRecorderTeacherSubmissionVisibility",appSetting.get("ReaderAudioRecorderTeacherSubmissionVisibility"));
        isReaderAudioRecorderVisible = findValueForVisibility("ReaderAudioRecorderVisibility",appSetting.get("ReaderAudioRecorderVisibility"));
        isTinCanEnable = findValueForVisibility("isTinCanEnable",appSetting.get("isTinCanEnable"));
        isMReadOfflineEnable = findValueForVisibility("isMReadOfflineEnable",appSetting.get("isMReadOfflineEnable"));
        isVoiceSearchEnable = findValueForVisibility("isVoiceSearchEnable",appSetting.get("isVoiceSearchEnable"));
        isCampionSsoVisible  = findValueForVisibility("CampionSsoVisibility",appSetting.get("CampionSsoVisibility"));
        isGoogleClassRoomLogInVisible = findValueForVisibility("isGoogleClassRoomLogInVisible",appSetting.get("isGoogleClassRoomLogInVisible"));
        isMyResourcesVisible = findValueForVisibility("MyResourcesVisibility",appSetting.get("MyResourcesVisibility"));
        isExploreViewVisible = findValueForVisibility("ExploreViewVisibility",appSetting.get("ExploreViewVisibility"));
        // Key and field names differ here: the custom library bar and filter bar flags come from
        // the "...Visibility" keys on these lines.
        isCustomLibraryBarEnable = findValueForVisibility("CustomLibraryBottomBarVisibility",appSetting.get("CustomLibraryBottomBarVisibility"));
        isCustomFilterVisible  = findValueForVisibility("CustomFilterSortingBarVisibility",appSetting.get("CustomFilterSortingBarVisibility"));
        isFavoriteVisible  = findValueForVisibility("FavoriteVisibility",appSetting.get("FavoriteVisibility"));
        isAuthorSortVisible  = findValueForVisibility("AuthorSortVisibility",appSetting.get("AuthorSortVisibility"));
        isAssignedBooksVisible  = findValueForVisibility("AssignedBooksVisibility",appSetting.get("AssignedBooksVisibility"));
        // DRM is the one flag tested for null before parsing; an absent key turns DRM on, and a
        // present entry is parsed as usual.
        Object isDRM = appSetting.get("DRMEnable");
        if (isDRM != null){
            isDRMEnable = findValueForVisibility("DRMEnable",isDRM);
        }else {
            isDRMEnable = true;
        }
        isElasticSearchEnable = findValueForVisibility("ElasticSearchEnable",appSetting.get("ElasticSearchEnable"));
        // Feeds isRedeemCodeVisible, which has a different name from both the key and the field.
        productAccessCodeRedemptionEnable = findValueForVisibility("ProductAccessCodeRedemptionEnable",appSetting.get("ProductAccessCodeRedemptionEnable"));
        LibraryCardMetaDataVisibility   = findValueForVisibility("LibraryCardMetaDataVisibility",appSetting.get("LibraryCardMetaDataVisibility"));
        isMobyReadViewVisible = findValueForVisibility("MobyReadVisibility",appSetting.get("MobyReadVisibility"));
        // The heartbeat flag comes from "HeartbeatCallBackAvailable" and library optimization from
        // "LibraryOptimization".
        isHeartBeatEnable  = findValueForVisibility("HeartbeatCallBackAvailable",appSetting.get("HeartbeatCallBackAvailable"));
        isLibraryOptimizationEnable  = findValueForVisibility("LibraryOptimization",appSetting.get("LibraryOptimization"));
        AssessmentOnPhoneVisibilty = findValueForVisibility("AssessmentOnPhoneVisibilty",appSetting.get("AssessmentOnPhoneVisibilty"));
        isCourseContentSupport  = findValueForVisibility("CourseContentSupport",appSetting.get("CourseContentSupport"));
        // The key is spelled "Filterpersistence" with a lowercase p, and lookups are
        // case-sensitive.
        isFilterPersistable = findValueForVisibility("Filterpersistence",appSetting.get("Filterpersistence"));
        isAccountOptionVisibility = findValueForVisibility("AccountOptionVisibilty",appSetting.get("AccountOptionVisibilty"));
        // These two settings-page fields are the only ones from that group that setValues assigns,
        // from the "...V2Visibilty" keys.
        AssessmentV2Visibility  = findValueForVisibility("AssessmentV2Visibilty",appSetting.get("AssessmentV2Visibilty"));
        AssignmentV2Visibility   = findValueForVisibility("AssignmentV2Visibilty",appSetting.get("AssignmentV2Visibilty"));
        // Here true means the profile section is turned off, the opposite sense of the visibility
        // flags.
        isProfileSectionDisabled   = findValueForVisibility("ProfileSectionDisabled",appSetting.get("ProfileSectionDisabled"));
        // The join class flag is read from "JoinClassEnabled".
        isJoinClassVisible   = findValueForVisibility("JoinClassEnabled",appSetting.get("JoinClassEnabled"));
        isPDFTRONEnabled   = findValueForVisibility("PDFTRONEnabled",appSetting.get("PDFTRONEnabled"));
        isDefaultAssessmentTabEnabled = findValueForVisibility("DefaultAssessmentTabEnabled",appSetting.get("DefaultAssessmentTabEnabled"));
        isLensSearchVisibility = findValueForVisibility("LensSearchVisibility",appSetting.get("LensSearchVisibility"));
     }



    /**
     * Returns false for a null value and records nothing. Otherwise the value must be a HashMap,
     * or the cast throws ClassCastException. When it holds "userType", setValues must already have
     * created mapUserTypeForKey. Example:
     * {"visibilty":"true","userType":"[\"teacher\",\"student\"]"} returns true and stores
     * [teacher, student] under the key.
     */
    public boolean findValueForVisibility(String keyFromFireBase,Object value){
        // Writes a line to standard output on every call, including calls with null.
        System.out.println("value is"+value+"count is "+count);
        boolean isVisible=false;

        if(value != null){
            isVisible=false ;
            // Each setting is a map holding a "visibilty" flag and an optional "userType" list
            for (Map.Entry<String, Object> setting : ((HashMap<String, Object>) value).entrySet()) {
                // The key match is exact and case-sensitive. The value is compared through
                // toString, so a Boolean true and the text "true" both count, while "TRUE" or "1"
                // give false. A null value here throws NullPointerException.
                if(setting.getKey().equals("visibilty")){
                    isVisible=setting.getValue().toString().equals("true");
                }

                if(setting.getKey().equals("userType")){
                    // Works on the text form of the value. A JSON-like string "[\"a\",\"b\"]"
                    // splits into two parts, and stripping brackets and quotes leaves a and b. A
                    // List prints as "[a, b]", so its second item keeps a leading space (" b")
                    // because nothing trims it.
                    String[] valuesOfUserType=setting.getValue().toString().split(",");
                    ArrayList<String> listForUserRole=new ArrayList<>();
                    for (int i=0; i<valuesOfUserType.length;i++){
                        listForUserRole.add(valuesOfUserType[i].replace("[","").replace("]","").replace("\"",""));
                    }
                    // A later call with the same key replaces the earlier list rather than merging
                    // with it.
                    mapUserTypeForKey.put(keyFromFireBase,listForUserRole);
                }
            }
            // Increments only for non-null values, whether or not a "visibilty" entry was found.
            count++;
        }


        return isVisible;
    }

    /**
     * Any key missing from the preferences leaves its field null; fields such as appName,
     * serverPath and deviceType are not set here.
     */
    public void setAppDetails(HashMap<String,String> hashMapFromPreferences) {
        HashMapFromPreferences = hashMapFromPreferences;
        appID = hashMapFromPreferences.get("appId");
        consumerKey = hashMapFromPreferences.get("consumerKey");
        homeworkS3Path = hashMapFromPreferences.get("homeWorkS3Path");
        nucleiBucketData = hashMapFromPreferences.get("nucleiBucketData");
        nucleiDomain = hashMapFromPreferences.get("nucleiDomain");
        nucleiPass = hashMapFromPreferences.get("nucleiPass");
        nucleiRealm = hashMapFromPreferences.get("nucleiRealm");
        tenantPrimaryDomain = hashMapFromPreferences.get("tenantPrimaryDomain");
        tenatName = hashMapFromPreferences.get("tenantName");
    }
    public String getAppID(){
        return appID;
    }
    public String consumerKey(){
        return consumerKey;
    }
    public String homeworkS3Path(){
        return homeworkS3Path;
    }
    public String nucleiBucketData(){
        return nucleiBucketData;
    }
    public String nucleiDomain(){
        return nucleiDomain;
    }
    public String nucleiPass(){
        return nucleiPass;
    }
    public String nucleiRealm(){
        return nucleiRealm;
    }
    public String tenantPrimaryDomain(){
        return tenantPrimaryDomain;
    }
    /**
     * Returns the value stored from the "tenantName" preference.
     */
    public String tenantName(){
        return tenatName;
    }



    public boolean isProductOrderSortVisible() {
        return isProductOrderSortVisible;
    }
    // For About Us Option comes under Settings
    public boolean isAboutVisible() {return true;}
    // For Logout Option comes under Settings
    public boolean isLogoutVisible() {return true;}
    // For Privacy Policy Option comes under Settings
    public boolean isPrivacyPolicyVisible() {return true;}

    public boolean isForgotPasswordVisible() {
        return isForgotPasswordVisible;
    }
    public boolean isAssignmentViewVisible() {
        return isAssignmentViewVisible;
    }
    public boolean isGotoAdminVisible() {
        return isGotoAdminVisible;
    }
    /**
     * True when the "AppSyncVisibilty" key was absent from the last settings map, as set in
     * setValues.
     */
    public boolean isAppSyncVisible() {
        return isAppSyncVisible;
    }
    /**
     * True when the "EnableTimerBasedSync" key was absent, following the same default as app sync.
     */
    public boolean isEnableTimerBasedSync() {
        return EnableTimerBasedSync;
    }
    public boolean isSearchVisible() {
        return isSearchVisible;
    }
    public boolean isNotificationsVisible() {
        return isNotificationsVisible;
    }
    public boolean isTeacherNotificationsVisible() {
        return isTeacherNotificationsVisible;
    }
    public boolean isFiltersVisible() {
        return isFiltersVisible;
    }
    public boolean isTitleSortVisible() {
        return isTitleSortVisible;
    }
    public boolean isRecentSortVisible() {
        return isRecentSortVisible;
    }
    public boolean isSettingsVisible() {
        return isSettingsVisible;
    }
    /**
     * Reads the flag parsed from "HeaderUserProfileImageVisibilty".
     */
    public boolean isProfilePicVisible() {return isProfilePicVisible;}
    public boolean isNameProfilePicVisible() {return isNameProfilePicVisible;}
    public boolean isMobihelpVisible() {return isMobihelpVisible;}
    public boolean isZendeskHelpVisible() {return isZendeskHelpVisible;}
    public boolean isZendeskLiveChatVisible() {return isZendeskLiveChatVisible;}
    public boolean isClassResourcesVisible() {
        return isClassResourcesVisible;
    }
    public boolean isTeacherResourcesVisible() {
        return isTeacherResourcesVisible;
    }
    public boolean isMyResourcesVisible() {
        return isMyResourcesVisible;
    }
    public boolean isReaderAudioRecorderTeacherSubmissionVisible() {
        return isReaderAudioRecorderTeacherSubmissionVisible;
    }
    public boolean isReaderAudioRecorderVisible() {
        return isReaderAudioRecorderVisible;
    }

    /**
     * Returns the same public field that callers can also change directly.
     */
    public boolean isInkPadVisible() {return isInkPadVisible;    }
    public boolean isStudentSortByVisible() {
        return isStudentSortByVisibile;
    }
    public boolean isProductExpiryTextVisible() {
        return isProductExpiryTextVisible;
    }
    public boolean isTeacherSortByVisible() {
        return isTeacherSortByVisibile;
    }
    public boolean isLeftPanelVisible() {return isLeftPanelVisible;}
    public boolean isLexileSortVisible() {return isLexileSortVisible;}
    public boolean isStudentAnalyticsVisible() {return isStudentAnalyticsVisible;}
    public boolean isUserAnnotationStatsVisible() {return isUserAnnotationStatsVisible ;}
    public boolean isPollViewVisible() {return isPollViewVisible;}
    /**
     * Reflects the "NucleiVisibility" setting.
     */
    public boolean isCollaborationVisible() {return isCollaborationVisible;}
    public boolean isMultiLanguageVisible() {return isMultiLanguageVisible;}
    public boolean isTinCanEnable() {return isTinCanEnable;}
    public boolean isMReadOfflineEnable() {return isMReadOfflineEnable;}

    /**
     * Returns the stored map itself, so changes made by the caller affect this object. It is null
     * before the first setValues call, and each setValues call swaps in a new map.
     */
    public HashMap<String, List<String>> getMapForUSerRole() {
        return mapUserTypeForKey;
    }
    public boolean isCustomLibraryBarEnable() {return isCustomLibraryBarEnable;}
    public boolean isAuthorSortVisible() {return isAuthorSortVisible;}
    /**
     * True by default when the settings lacked "DRMEnable".
     */
    public boolean isDRMEnable() {return isDRMEnable;}

    public boolean isExploreViewVisible() {return isExploreViewVisible;}

    public boolean isFavoriteVisible() {return isFavoriteVisible;}

    public boolean isAssignedBooksVisible() {return isAssignedBooksVisible;}

    public boolean isCustomFilterVisible() {return isCustomFilterVisible;}

    /**
     * Returns the parsed "AboutUsVisibilty" flag, unlike isAboutVisible, which always returns
     * true.
     */
    public boolean isAboutUsVisible() {
        return isAboutUsVisible;
    }
    /**
     * Backed by the "ProductAccessCodeRedemptionEnable" setting.
     */
    public boolean isRedeemCodeVisible() {return productAccessCodeRedemptionEnable;}

    /**
     * Reads the flag from the "LibraryCardMetaDataVisibility" key.
     */
    public boolean LibraryCardMetaDataVisibility(){return LibraryCardMetaDataVisibility;}
    public boolean isMobyReadViewVisible() {return isMobyReadViewVisible;}
    public boolean isHeartBeatEnable() {return isHeartBeatEnable;}

    public boolean isLibraryOptimizationEnable() {return isLibraryOptimizationEnable;}

    public boolean isFilterPersistable(){return isFilterPersistable;}
    /**
     * Backed by the "AccountOptionVisibilty" key, not by the settings-page field of a similar
     * name.
     */
    public boolean isAccountOptionVisibility() {return isAccountOptionVisibility;}

    /**
     * True means the profile section should be hidden.
     */
    public boolean isProfileSectionDisabled() {return isProfileSectionDisabled;}
    /**
     * Returns the same flag as isCourseContentSupport, parsed from "CourseContentSupport".
     */
    public boolean isKeaScormEnable() {return isCourseContentSupport;}

    // For CourseContent Tab visibility
    public boolean isCourseContentSupport() {return isCourseContentSupport;}

    public boolean isPDFTRONEnabled() { return isPDFTRONEnabled; }
    public boolean isDefaultAssessmentTabEnabled() { return isDefaultAssessmentTabEnabled; }

    /**
     * Parsed from the "LensSearchVisibility" key.
     */
    public boolean isLensSearchVisible() { return isLensSearchVisibility; }

    public boolean isAssessmentVisible() { return isAssessmentVisible; }
    /**
     * Reads the "AssessmentOnPhoneVisibilty" key.
     */
    public boolean isAssessmentOnPhoneVisibility() { return AssessmentOnPhoneVisibilty; }
    public boolean isAssessmentV2Visibility() { return AssessmentV2Visibility; }
    public boolean isAssignmentV2Visibility() { return AssignmentV2Visibility; }
    /**
     * Parsed from the "JoinClassEnabled" key.
     */
    public boolean isJoinClassVisible() {return isJoinClassVisible; }
}
