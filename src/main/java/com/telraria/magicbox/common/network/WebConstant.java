/*
 * Builds the full set of server endpoint strings the app calls, for one domain and one second
 * host, and keeps them in public mutable instance fields. The constructor first picks the scheme
 * from a persisted https flag and derives BASE_URL and KEA_URL from it. Most other fields are then
 * joined from one of those two, from the bare domain name, or left as paths with no host. Some
 * values are templates with %s slots, some end in a query key that needs a value, and the rest are
 * complete. Tenant data is read from PersistenceManager and TenantManager during construction, so
 * both must be ready before getInstance is called.
 */
package com.telraria.magicbox.common.network;

import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.managers.TenantManager;
import com.telraria.magicbox.common.persistance.PersistenceManager;

public class WebConstant implements StaticWebConstants {

    static WebConstant webConstant;

    /**
     * Reads persisted settings and tenant state on every construction, so the result reflects
     * whatever is stored at the time of the call.
     */
    private WebConstant(String domainName,String keaHost) {
        BASE_URL = PROTOCOL + "://" + domainName;

        // PROTOCOL must be settled here, before KEA_URL, URL_PUBLISHER_VIEW and URL_ASSESSMENT are
        // built, because they read PROTOCOL directly instead of going through BASE_URL.
        if (PersistenceManager.getHttpsEnabled("httpsEnabled")) {
            BASE_URL = "https://" + domainName;
            PROTOCOL = "https";
        } else {
            BASE_URL = "http://" + domainName;
            PROTOCOL = "http";
        }

        try {

            if(keaHost.contains("http") ) {
                KEA_URL = keaHost;
            }else{
                KEA_URL = PROTOCOL + "://" + keaHost;
            }
        } catch (Exception ex) {
            KEA_URL = "";
            ex.printStackTrace();
        }

        URL_LOGIN = "" + BASE_URL;

        URL_FORGOT_PASSWORD = BASE_URL + "/services/user/account/forgetpassword.json?username=";

        // The appId comes from the persisted tenant config when that map has one, and otherwise
        // from TenantManager. The same choice is repeated for URL_TENANT_MODULE_CONFIGURATION.
        URL_TENANT_CONFIGURATION = BASE_URL + "/services/configuration/getDeviceConfigInfo.json?appId="
                + (PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext).get("appId") != null ?
                PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext).get("appId") :
                TenantManager.getInstance().getAppID());

        // Ends at the deviceType key, so the caller appends the device type value.
        URL_COMPANY_NAME_CONFIGURATION = BASE_URL + "/services/configuration/getDeviceConfigInfo.json?deviceType=";
        URL_TENANT_MODULE_CONFIGURATION = BASE_URL + "/services/configuration/getDeviceConfigAppInfo.json?appId="
                + (PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext).get("appId") != null ?
                PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext).get("appId") :
                TenantManager.getInstance().getAppID());
        // Holds a %s slot for the token, so it has to be formatted rather than appended to.
        URL_VALIDATE_TOKEN = BASE_URL + "/services/secure/authenticate/validateToken.json?token=%s&version=2";
        URL_GET_TOKEN = BASE_URL + "/services/authenticate/getToken.json?version=1";
        URL_ACTIVATE_PRODUCT = BASE_URL + "/services/secure/licensing/accesscode/activation.json";
        URL_AES_KEY = BASE_URL + "/services/encryption/content/database/activate.json";
        // Joins the current scheme to TenantManager's server path, or to the persisted
        // tenantPrimaryDomain when that path is null. The host here can therefore differ from
        // domainName, and the tenant name is read from the stored login details.
        URL_PUBLISHER_VIEW =
                PROTOCOL + "://" + (TenantManager.getInstance().getServerPath() == null ? (PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext).get("tenantPrimaryDomain")) : TenantManager.getInstance().getServerPath()) +
                        "/login.htm?tenant=" + PersistenceManager.getUserLoginDetails("tenantName");

        URL_PRODUCT_CATALOGUE = BASE_URL + "/services/catalog/productdetaillist.json";

        URL_GET_NOTIFICATION = BASE_URL + "/services/secure/notification/getusernotifications.json?start=1&pageLength=15&userName=";
        URL_GET_NOTIFICATION_COUNT = BASE_URL + "/services/secure/notification/getNotificationCountDetails.json?token=";
        URL_GET_NOTIFICATION_READ_UNREAD = BASE_URL + "/services/secure/notification/readunreadnotification?token=";
        URL_GET_FILTER = BASE_URL + "/services/common/getFiltersUsingToken.json?token=";
        URL_ASSESSMENT_HOTSPOT_DOWNLOAD = BASE_URL + "/services/assessment/offline/getBookAssignment.json?content_id=";

        // This is not a complete URL: it begins with the bare domain and carries the scheme as a
        // query value. With domain "d" and https enabled it reads
        // "d&domainprotocol=https&tenant=", and the caller appends the tenant.
        URL_ASSESSMENT = domainName + "&domainprotocol=" + PROTOCOL + "&tenant=";

        URL_READER_THEME_DOWNLOAD = BASE_URL + "/product/downloadReaderThemejsonAndAssets.htm?readerThemeId=";

        URL_MY_RESOURCES = BASE_URL + "/services/catalog/getMyResources.json";
        URL_ANALYSE_BOOK_COMPLETION = BASE_URL + "/services/analytic/v1.0/book-completion/user/";
        URL_ANALYSE_ANNOTATION = BASE_URL + "/services/analytic/v1.0/annotation/user/";
        URL_TIN_CAN_WEB_SERVICE = BASE_URL + "/services/secure/tincanreceiver/insertstatement.json";
        URL_PROFILE_IMAGE_UPLOAD_PATH = BASE_URL + "/upload/uploadprofileimage.htm?tenant=";
        URL_GET_PROFILE_IMAGE_DOWNLOAD_PATH = BASE_URL + "/upload/getprofileimage.htm?tenant=";

        // Uses domainName without a scheme, unlike the BASE_URL-based entries.
        URL_ADMIN = domainName + "/security/users/userlogin.htm?usertoken=";

        EXT_RESOURCE_LAUNCH_PATH = BASE_URL + "/product/launchProduct.htm";
        // Fixed external address that does not depend on the domain or the scheme.
        URL_POWERED_BY = "https://www.getmagicbox.com/";
        URL_GOTO_ADMIN = BASE_URL + "/login.htm?tenant=";

        URL_GET_USER_PROVIDER_INFO = BASE_URL + "/services/epl/getUserProviderInfo.json";
        URL_SAVE_USER_PROVIDER_INFO = BASE_URL + "/services/epl/saveUserProviderInfo.json";
        URL_VALIDATE_USER_PROVIDER_INFO = BASE_URL + "/services/epl/validateUserProviderInfo.json";

        URL_GET_ANNOTATIONS = BASE_URL + "/services/secure/annotation/getannotation";
        URL_SYNC_ANNOTATIONS = BASE_URL + "/services/secure/annotation/syncannotation";
        URL_READER_CONFIG = BASE_URL + "/services/secure/configuration/reader.json?token=";
        URL_BOOK_DOWNLOAD_STATUS = BASE_URL + "/services/catalog/downloadContentStatus.json";
        URL_LTI_TOOL_LAUNCH = BASE_URL + "/ltiConsumerLauncher/ltiLauncher.htm?productid=";
        URL_ASSESSMENT_DOWNLOAD = BASE_URL +
                "/services/secure/assessment/rendering/get-player-status.json?deviceType=android&token=";

        // A path only, with no host; the caller supplies the host to resolve it against.
        URL_COLLABORATION_RELEASE_CHECK = "/api/Releases/current";


        URL_ASSIGNMENT_LAUNCH = domainName + "/security/users/userlogin.htm?usertoken=";


        URL_ASSESSMENT_IMAGE_UPLOAD_PATH = BASE_URL + "/services/assessment/rendering/save-attachment.json?assignmentId=";

        URL_GET_NUCLEI_LISTING = BASE_URL + "/api/Nucleus/getNucleusWithFilter?access_token=";

        URL_SSO_VALIDATE_USER = BASE_URL + "/api/campionsso/security/usercheck.json?username=";

        URL_CAMPION_ASSESSMENT_LAUNCH = BASE_URL + "/security/users/userlogin.htm?usertoken=";

        URL_DELETE_AUDIO_FILE = BASE_URL + "/services/secure/reader/resource/delete-page-audio.json?product_id=";
        URL_UPLOAD_AUDIO_FILE = BASE_URL + "/services/secure/reader/resource/save-page-audio.json?product_id=";
        URL_DOWNLOAD_AUDIO_FILE = BASE_URL + "/services/secure/reader/resource/get-page-audio.json?product_id=";
        URL_DOWNLOAD_AUDIO_FILE_TEACHER = BASE_URL + "/services/secure/reader/resource/get-page-hotspot.json?product_id=";

        URL_SCHOOL_CONFIG = BASE_URL + "/services/configuration/getSchoolConfig.json?userName=";

        URL_SELECT_ALL_NOTIFICATION_READ = BASE_URL + "/services/secure/notification/readAllUnreadNotifications.json?userName=";

        URL_SCORM_LAUNCH_DATA = BASE_URL + "/api/admin/scrom/getLRSDetails.json?userToken=";

        URL_EXTERNAL_LINKS = BASE_URL + "/services/common/getMacDesktopURLUsingToken.json?token=";

        URL_DELETE_FAVORITE = BASE_URL + "/services/secure/favouriteProduct/delete-favourite-product?token=";
        URL_ADD_FAVORITE = BASE_URL + "/services/secure/favouriteProduct/add-update-favourite-product?token=";

        // These search endpoints are host-less paths, so BASE_URL is not applied to them.
        URL_EXPLORE_SEARCH_PRODUCTS = "/services/product/v1.0/es/searchProducts?token=";
        URL_FAVORITE_OR_ASSIGNED_PRODUCTS = "/services/product/v1.0/es/searchFavOrAssignedProducts?token=";
        URL_GET_USER_FILTER = "/services/product/v1.0/es/getUserProductFilter";

        URL_ASSESSMENT_HOTSPOT_DOWNLOAD_QUESTIONS = BASE_URL + "/services/assessment/delivery/getBookAssignmentQuestion.json?content_id=";
        // Ends with "?" so that query parameters can be appended directly.
        URL_ARCHIVE_BOOK_RELEASE_CONCURRENCY = BASE_URL + "/api/concurrencymoblie/release-concurrency.json?";

        // Two %s slots, filled in order: access code, then token.
        URL_REDEEM_ACCESS_CODE = BASE_URL + "/services/licensing/accesscode/classEnrollment.json?accessCode=%s&token=%s";

        URL_DRM_GET_PERSISTENT_FILTER = BASE_URL + "/api/persistentfilter/managelibraryfilterDevice.json";
        URL_DRM_SAVE_PERSISTENT_FILTER = BASE_URL + "/api/persistentfilter/addUpdatemanagelibraryfilterDevice.json";
        // Unlike the two DRM filter entries above, this one has no host prefix.
        URL_NON_DRM_SAVE_PERSISTENT_FILTER = "/services/product/v1.0/es/addUpdateUserProductFilter?token=";

        URL_GET_MOBY_READ = BASE_URL + "/services/getMobyReadDetails.json?token=";
        URL_GET_HEART_BEAT = BASE_URL + "/services/checkHeartbeat.json?token=";
        URL_LIBRARY_OPTIMIZATION = BASE_URL +"/services/catalog/filterproductlist?token=%s&version=2.0";

        // Service paths without a host. The localization path keeps a %s slot for the tenant id.
        URL_GET_COURSE_DETAILS ="/course-service/v1/users/courses/";
        URL_GET_LOCALIZATION_FILE = "/utility-service/v1/config/resources/device/assessment-player_2.0/localization?tenantId=%s";

        // The artifact and SCORM entries are built on KEA_URL, so they follow keaHost rather than
        // domainName.
        URL_DOWNLOAD_KEA_ARTIFACT =KEA_URL + "/v1/course/courseartficates/";

        URL_SCORM_LAUNCH_DATA_KEA = KEA_URL + "/v1/course/lrsdetails";

        // Host-less auth-server paths; the token value is appended to the validate path.
        URL_VALIDATE_JWT_TOKEN="/auth-server/v1/oauth/validate?token=";

        URL_GET_JWT_TOKEN="/auth-server/v1/oauth/token";

        URL_GET_ASSESSMENT_LISTING = BASE_URL + "/api/assignment/grading/assessment-list.json?token=";

        URL_LAUNCH_ASSESSMENT = BASE_URL + "/assessment-app/";

        URL_GET_AUTO_ASSIGN_DATA = BASE_URL + "/api/user-setting/product-assign-metas?token=";
        URL_POST_AUTO_ASSIGN_DATA = BASE_URL + "/api/user-setting/save-product-assign-metas?token=";
        // Host-less path that ends at the id key, which takes the activity id.
        URL_LTI_ASSOCIATION = "/mag/lti-service/v1/activity/association?id="; // activity id.
        // The %s slots are filled in order: version, activityId, user, productid. URL_LTI_1_1 uses
        // the same template.
        URL_LTI_1_0 = BASE_URL + "/api/ltiLinkLauncher/linkLauncher.htm?version=%s&activityId=%s&user=%s&productid=%s";
        URL_LTI_1_1 = BASE_URL + "/api/ltiLinkLauncher/linkLauncher.htm?version=%s&activityId=%s&user=%s&productid=%s";
        // This template orders its slots differently: token, activityId, version.
        URL_LTI_1_3 = BASE_URL + "/ltiConsumerLauncher/ltiLauncher.htm?token=%s&activityId=%s&version=%s";

        // Profile and password entries are based on KEA_URL. The profile fetch keeps a %s slot for
        // the user.
        URL_GET_PROFILE_DATA = KEA_URL + "/v1/user/users/userprofile/%s";
        URL_SAVE_PROFILE_DATA = KEA_URL + "/v1/user/users/update-profile";
        URL_CHANGE_PASSWORD = KEA_URL + "/v1/role/users/change-password";

        // Host-less, while the assessment count below is prefixed with BASE_URL and takes a
        // jwtToken.
        URL_ASSIGNMENT_V2_COUNT = "/assignment-service/v1/assignment/student/count?userName=";
        URL_ASSESSMENT_V2_COUNT = BASE_URL + "/api/assignment/grading/assessment-count.json?jwtToken=";

        // Most of these document-service entries are host-less paths; only the weblink icon entry
        // carries BASE_URL.
        URL_GET_LT_ASSESSMENT_DATA ="/document-service/v1/hotspots/";
        URL_GET_LT_TOKEN="/document-service/v1/token/getToken";
        URL_GET_LT_WEBLINK_ICON=BASE_URL + "/services/mread/annotation/hotSpot/web-link-icons?userToken=";
        URL_LT_VALIDATE_HOTSPOT_DATA="/document-service/v1/hotspot/validate";
        URL_GET_LT_EXPLORATION_DATA="/document-service/v1/hotspots/Exploration/";
        URL_GET_LT_GLOSSARY_DATA="/document-service/v1/glossary-urls/by-grade/";
        // Seven %s slots, filled in order: serviceURL, jwtToken, productCode, othersSystemUserId,
        // othersSystemUserRole, eReaderCurrentPageNumber, languageCode.
        URL_GET_LT_SELF_ASSESSMENT=BASE_URL + "/react-apps/self-assessment/index.html?serviceURL=%s&jwtToken=%s&productCode=%s&othersSystemUserId=%s&othersSystemUserRole=%s&eReaderCurrentPageNumber=%s&languageCode=%s";
        URL_APP_UPDATE_INFORMATION= "/utility-service/v1/config/device/update";
        // Three slots: assignment id, userName, tenant. The V1 variant below takes token,
        // assignmentId and tenant.
        URL_FEEDBACK_NOTIFICATION_ASSIGNMENT_V2="/assignment-service/v1/assignment/student/%s?userName=%s&tenant=%s";
        URL_FEEDBACK_NOTIFICATION_ASSIGNMENT_V1 = BASE_URL + "/services/social/assignment/getStudentAssignemntsWeb.json?token=%s&assignmentId=%s&tenant=%s";
        URL_FEEDBACK_NOTIFICATION_ASSESSMENT_V2 = BASE_URL + "/api/assignment/grading/user-assignment-response.json?jwtToken=%s";
        URL_ASSIGN_ASSESSMENT_V2 = BASE_URL + "/services/assessment/rendering/save-assessment-order-for-user.json?token=%s";
        URL_GET_GDPR_DATA = BASE_URL + "/api/user-privacy/getUserPrivacy.json?privacyType=privacy&token=%s";
        URL_POST_GDPR_DATA = BASE_URL + "/api/user-privacy/saveprivacy.json?token=%s";
        // Two slots: class token, then user token.
        URL_JOIN_CLASS = BASE_URL + "/services/licensing/accesscode/classEnrollment.json?classToken=%s&token=%s&source=device";

        // The query values are fixed in the string itself and have no slots.
        URL_PDFTRON_CONFIGRATION = BASE_URL + "/services/configuration/pdftron/config.json?tenantId=1&source=android";

        // Host-less analytics paths. Only the annotation fetch has slots: productId, courseId,
        // courseArtifactId. The user config GET and POST share one path.
        URL_GET_USER_ANNOTATION ="/analytics-service/v1/pdftron/document/annotation?productId=%s&courseId=%s&courseArtifactId=%s";
        URL_POST_USER_ANNOTATION ="/analytics-service/v1/pdftron/document/annotation";
        URL_POST_SYNC_ANNOTATION ="/analytics-service/v1/pdftron/document/sync/annotations";
        URL_GET_USER_CONFIGURATION = "/analytics-service/v1/pdftron/users/config";
        URL_POST_USER_CONFIGURATION = "/analytics-service/v1/pdftron/users/config";
    }

    /**
     * Both branches construct a new instance from the given arguments, so each call returns a
     * fresh object built from current persisted state.
     */
    public  static synchronized WebConstant getInstance(String domainName,String keaHost)
    {
        if(webConstant == null){
            return new WebConstant(domainName,keaHost);
        }else {
            return new WebConstant(domainName,keaHost);
        }
    }

    public String getBASE_URL() {
        return BASE_URL;
    }

    public String getKEA_URL() {
        return KEA_URL;
    }

    /**
     * Changing BASE_URL does not rebuild the derived fields, because they were joined once in the
     * constructor and keep the old base.
     */
    public void setBASE_URL(String BASE_URL) {
        this.BASE_URL = BASE_URL;
    }

    public String getURL_LOGIN() {
        return URL_LOGIN;
    }

    public void setURL_LOGIN(String URL_LOGIN) {
        this.URL_LOGIN = URL_LOGIN;
    }

    /**
     * The constructor never assigns URL_ASSIGNMENT, so this returns null unless setURL_ASSIGNMENT
     * was called first.
     */
    public String getURL_ASSIGNMENT() {
        return URL_ASSIGNMENT;
    }

    public void setURL_ASSIGNMENT(String URL_ASSIGNMENT) {
        this.URL_ASSIGNMENT = URL_ASSIGNMENT;
    }

    public String URL_ASSIGNMENT ;

    /**
     * Starts as "http" and is overwritten by the constructor according to the persisted
     * httpsEnabled flag.
     */
    public String PROTOCOL = "http";

    /**
     * Set in the constructor and read by almost every derived field.
     */
    public String BASE_URL;

    /**
     * Either keaHost as given, the scheme plus keaHost, or empty when keaHost could not be read.
     */
    public String KEA_URL;

    public String URL_LOGIN;

    public String URL_FORGOT_PASSWORD;

    public String URL_TENANT_CONFIGURATION;
    
    public String URL_COMPANY_NAME_CONFIGURATION;

    public String URL_TENANT_MODULE_CONFIGURATION;
    public String URL_VALIDATE_TOKEN;
    public String URL_GET_TOKEN;
    public String URL_ACTIVATE_PRODUCT;
    public String URL_AES_KEY;
    public String URL_PUBLISHER_VIEW;
    public String URL_PRODUCT_CATALOGUE;
    public String URL_GET_NOTIFICATION;
    public String URL_GET_NOTIFICATION_COUNT;
    public String URL_GET_NOTIFICATION_READ_UNREAD;
    public String URL_GET_FILTER;
    public String URL_ASSESSMENT_HOTSPOT_DOWNLOAD;
    public String URL_ASSESSMENT;
    public String URL_READER_THEME_DOWNLOAD;
    public String URL_MY_RESOURCES;
    public String URL_ANALYSE_BOOK_COMPLETION;
    public String URL_ANALYSE_ANNOTATION;
    public String URL_TIN_CAN_WEB_SERVICE;
    public String URL_PROFILE_IMAGE_UPLOAD_PATH;
    public String URL_GET_PROFILE_IMAGE_DOWNLOAD_PATH;
    public String URL_ADMIN;
    public String EXT_RESOURCE_LAUNCH_PATH;
    public String URL_POWERED_BY;
    public String URL_GOTO_ADMIN;
    public String URL_GET_USER_PROVIDER_INFO;
    public String URL_SAVE_USER_PROVIDER_INFO;
    public String URL_VALIDATE_USER_PROVIDER_INFO;
    public String URL_GET_ANNOTATIONS;
    public String URL_SYNC_ANNOTATIONS;
    public String URL_READER_CONFIG;
    public String URL_BOOK_DOWNLOAD_STATUS;
    public String URL_LTI_TOOL_LAUNCH;
    public String URL_ASSESSMENT_DOWNLOAD;

    /**
     * Host-less path; the caller must supply a base.
     */
    public String URL_COLLABORATION_RELEASE_CHECK;

    public String URL_ASSIGNMENT_LAUNCH;

    public String URL_ASSESSMENT_IMAGE_UPLOAD_PATH;

    public String URL_GET_NUCLEI_LISTING;

    public String URL_SSO_VALIDATE_USER;

    public String URL_CAMPION_ASSESSMENT_LAUNCH;

    public String URL_DELETE_AUDIO_FILE;

    public String URL_UPLOAD_AUDIO_FILE;

    public String URL_DOWNLOAD_AUDIO_FILE;

    public String URL_DOWNLOAD_AUDIO_FILE_TEACHER;

    public String URL_SCHOOL_CONFIG;

    public String URL_SELECT_ALL_NOTIFICATION_READ;

    public String URL_SCORM_LAUNCH_DATA;

    public String URL_EXTERNAL_LINKS;

    public String URL_DELETE_FAVORITE;

    public String URL_ADD_FAVORITE;
    //#####ES--EndPoints###/
    public String URL_EXPLORE_SEARCH_PRODUCTS;
    public String URL_FAVORITE_OR_ASSIGNED_PRODUCTS;
    public String URL_GET_USER_FILTER;

    public String URL_ASSESSMENT_HOTSPOT_DOWNLOAD_QUESTIONS;
    public String URL_ARCHIVE_BOOK_RELEASE_CONCURRENCY ;

    public String URL_REDEEM_ACCESS_CODE;

    public String URL_DRM_GET_PERSISTENT_FILTER;
    public String URL_DRM_SAVE_PERSISTENT_FILTER;
    public String URL_NON_DRM_SAVE_PERSISTENT_FILTER;

    public String URL_GET_MOBY_READ;
    public String URL_GET_HEART_BEAT;
    public String URL_LIBRARY_OPTIMIZATION;
    /**
     * Host-less path; the rest of the course lookup is appended by the caller.
     */
    public String URL_GET_COURSE_DETAILS;

    public String URL_GET_LOCALIZATION_FILE;

    public String URL_DOWNLOAD_KEA_ARTIFACT;

    public String URL_SCORM_LAUNCH_DATA_KEA;

    public String URL_VALIDATE_JWT_TOKEN;

    public String URL_GET_JWT_TOKEN;

    public String URL_GET_ASSESSMENT_LISTING;

    public String URL_LAUNCH_ASSESSMENT;

    public String URL_GET_AUTO_ASSIGN_DATA;
    public String URL_POST_AUTO_ASSIGN_DATA;
    /**
     * Host-less path that ends at the id key.
     */
    public String URL_LTI_ASSOCIATION;
    public String URL_LTI_1_0;
    public String URL_LTI_1_1;
    public String URL_LTI_1_3;

    public String URL_GET_PROFILE_DATA;
    public String URL_SAVE_PROFILE_DATA;

    public String URL_CHANGE_PASSWORD;

    public String URL_ASSIGNMENT_V2_COUNT;
    public String URL_ASSESSMENT_V2_COUNT;

    public String URL_GET_LT_ASSESSMENT_DATA;
    public String URL_GET_LT_TOKEN;
    public String URL_GET_LT_WEBLINK_ICON;
    public String URL_LT_VALIDATE_HOTSPOT_DATA;
    public String URL_GET_LT_EXPLORATION_DATA;
    public String URL_GET_LT_GLOSSARY_DATA;
    public String URL_GET_LT_SELF_ASSESSMENT;

    /**
     * Host-less path with no query parameters.
     */
    public String URL_APP_UPDATE_INFORMATION;

    public String URL_FEEDBACK_NOTIFICATION_ASSIGNMENT_V2;
    public String URL_FEEDBACK_NOTIFICATION_ASSIGNMENT_V1;
    public String URL_FEEDBACK_NOTIFICATION_ASSESSMENT_V2;
    public String URL_ASSIGN_ASSESSMENT_V2;
    public String URL_GET_GDPR_DATA;
    public String URL_POST_GDPR_DATA;
    public String URL_JOIN_CLASS;
    public String URL_PDFTRON_CONFIGRATION;
    public String URL_GET_USER_ANNOTATION;
    public String URL_POST_USER_ANNOTATION;
    public String URL_POST_SYNC_ANNOTATION;
    public String URL_GET_USER_CONFIGURATION;
    public String URL_POST_USER_CONFIGURATION;
}
