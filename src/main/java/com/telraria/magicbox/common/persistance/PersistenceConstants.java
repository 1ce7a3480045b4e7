/*
 * Collects string constants, mostly short names for stored or exchanged values, grouped by area:
 * login providers, notification fields, product metadata, KEA settings and feature visibility
 * flags. Each member is implicitly public, static and final. Every member except OS_VERSION,
 * DEVICE_NAME and context is a String literal, a compile-time constant that Java copies into each
 * class that reads it. Those three are computed once, when the interface is first initialized.
 * Several members share one literal, so they name the same string rather than separate keys.
 */
package com.telraria.magicbox.common.persistance;

import android.content.Context;
import android.os.Build;

import com.telraria.magicbox.application.MagicBoxApp;

/**
 * A class that implements this interface inherits every constant and can use it unqualified. Code
 * that names a constant as PersistenceConstants.KEY_X gets the same value without implementing it.
 */
public interface PersistenceConstants
{
    String KEY_LAUNCH_TOOL_ID = "launchToolId";
    String KEY_LAUNCH_TOOL_TYPE = "launchToolType";
    String KEY_API_HOST_NAME = "apiHostName";
    String KEY_API_ACCESS_TOKEN = "apiAccessToken";
    String KEY_CONFIG_READER_JSON = "configReaderJson";
    String KEY_CONFIG_DEVICE_JSON = "configDeviceJson";
    String KEY_TOOL_ID = "toolId";
    String KEY_TOOL_NAME = "toolName";
    String KEY_TOOL_TYPE = "toolType";
    String KEY_JSON_NOTIFICATION = "notificationList";
    String KEY_FILTER_LIST = "filterList";
    String KEY_OBJECT = "object";
    String KEY_NOTIFICATION_ID = "notificationId";
    String KEY_NOTIFICATION_MESSAGE = "message";
    /**
     * Matching on these strings is case-sensitive, so the all-lowercase "isread" is a different
     * string from a camel-case "isRead".
     */
    String KEY_NOTIFICATION_IS_READ = "isread";
    String KEY_NOTIFICATION_CREATED_ON = "createdOn";
    String KEY_NOTIFICATION_CREATOR_USER_NAME = "creatorUserName";
    String KEY_NOTIFICATION_IMAGE_URL = "imgURL";
    String KEY_NOTIFICATION_TYPE = "notificationType";
    String KEY_NOTIFICATION_LEARNER_USER_NAME = "learnerUserName";
    /**
     * The literal "title" is shared by KEY_NOTIFICATION_TITLE, KEY_TITLE and KEY_PRODUCT_TITLE.
     * All three address the same entry wherever they are used on one map or object.
     */
    String KEY_NOTIFICATION_TITLE = "title";
    String KEY_ACTION = "action";
    String KEY_PATH = "path";
    String KEY_NUCLEI_REALM = "nucleiRealm";
    String KEY_NUCLEI_DOMAIN = "nucleiDomain";
    String KEY_NUCLEI_PASSWORD = "nucleiPass";
    String KEY_PDFTRON_LICENSE = "pdftronLicenseKey";
    String KEY_PDFTRON_CONFIG_JSON = "pdftronConfigJson";
    String KEY_PDFTRON_VIEWMODE_CONFIG_JSON = "pdftronViewModeConfigJson";
    String KEY_SHOW_EXPIRY_NOTIFICATION = "showExpiryNotification";

    String KEY_SYSDATE = "sysDate";
    String KEY_VERSION_NAME = "versionName";
    String KEY_DOWNLOAD_PATH = "downloadPath";
    String KEY_LASTNAME = "lastName";
    String KEY_FIRSTNAME = "firstName";
    /**
     * The literal uses an underscore ("login_type") where most keys here are camel case. Callers
     * must use the literal exactly as written.
     */
    String KEY_LOGIN_TYPE = "login_type";
    String KEY_FILTER_APPLIED_COUNT = "filterAppliedCount";
    String KEY_SUB_EXPIRY_DATE = "subExpiryDate";
    String KEY_PRODUCT_ID = "productId";
    String KEY_USERNAME = "userName";
    /**
     * KEY_PASSWORD ("password") and KEY_PASSWORD_FINAL ("passWord") differ only in letter case, so
     * they are separate keys.
     */
    String KEY_PASSWORD = "password";
    String KEY_AUTHOR = "author";
    String KEY_AMZS3_URL_PATH = "amzS3UrlPath";
    String KEY_ISBN13 = "isbn13";
    String KEY_TOTAL_CONTENT = "totalContent";
    String KEY_THUMBNAIL_VERSION = "thumbnailVersion";
    String KEY_DISPLAY_METADATA_NAME = "metadata_name";
    String KEY_DISPLAY_METADATA = "metadata";
    String KEY_RENDER_METADATA = "renderMetadata";
    String KEY_SERVER_TIME = "serverTime";
    String KEY_TITLE = "title";
    String KEY_SUBJECT = "subject";
    String KEY_SUBJECT2 = "subject2";
    String KEY_DESCRIPTION = "description";
    String KEY_ISBN10 = "isbn10";
    String KEY_PRODUCT_ORDER = "productOrder";
    String KEY_PRICE = "price";
    String KEY_CART_IMAGE = "cartImage";
    String KEY_READING_LEVEL = "readingLevel";
    String KEY_GRADE_TO = "gradeTo";
    String KEY_GRADE_FROM = "gradeFrom";
    String KEY_AGE_FROM = "ageFrom";
    String KEY_AGE_TO = "ageTo";
    String KEY_THUMBNAIL_IMAGE_HEIGHT = "thumbnailImgHgt";
    String KEY_THUMBNAIL_IMAGE_WIDTH = "thumbnailImgWdt";
    /**
     * Lookups match the literal character for character, so editing this spelling changes which
     * entry the constant addresses.
     */
    String KEY_THUMBNAIL_IMAGE =  "thumnailImage";
    String KEY_FILTER_NAME =  "filter_key_item";
    String KEY_LIST_TAG_NAME =  "listTagName";
    String KEY_LISTPRODUCTID =  "listProductId";
    String KEY_BOOK_ID = "bookID";
    String KEY_COURSE_ID = "courseId";
    String KEY_COURSE_ARTIFACT_ID = "courseArtifactId";
    String KEY_DOCUMENT_SOURCE = "documentSource";
    /**
     * The value is the plain word "android", which differs from KEY_DEVICE_TYPE_PHONE
     * ("Android-phone") in case and suffix.
     */
    String KEY_DEVICE_TYPE = "android";
    String KEY_LAST_USED_TIME = "lastUsedTime";
    String KEY_MODIFYDATE = "modifyDate";
    String KEY_CREATIONDATE = "creationDate";
    String KEY_TYPE = "type";
    String KEY_KEA_STATUS = "kea_status";
    String KEY_TENANT_NAME = "tenantName";
    String KEY_KEA_TENANT_NAME = "kea_tenant_name";
    String KEY_KEA_TENANT_URL = "kea_tenant_url";
    String KEY_KEA_TENANT_ID = "kea_tenant_id";
    String KEY_NUCLEI_BUCKET_DATA = "nucleiBucketData";
    String KEY_LICENSINGSRVRES = "licensingSrvRes";
    String KEY_TENANTID = "tenantId";
    String KEY_USER_FILTER_PRODUCT_RESPONSE = "userProductFilterResponse";
    String KEY_VIEW_TYPE = "deviceViewName";
    String KEY_ANNOTATIONS = "annotations";
    String KEY_PDFTRON_ANNOTATION = "pdftronAnnotation";

    /**
     * The value repeats the constant's own name, as do the LT_ constants and
     * IS_ASSESSMENT_TYPE_PRODUCT_AVAILABLE.
     */
    String LAUNCH_URL_MOBY_READ = "LAUNCH_URL_MOBY_READ";
    String SKIP = "skip";

    /**
     * These login keys are upper-case strings ending in _KEY, distinct from the lower-case token
     * field names below.
     */
    String KEY_FOR_SSO = "SSO_LOGIN_KEY";
    String KEY_ISDIRTY = "isDirty";
    String KEY_LOGIN_ID = "loginId";
    String KEY_PASSWORD_FINAL = "passWord";
    String KEY_PRODUCTSIDS = "productsIds";

    //3rd party
    String KEY_FOR_CLEVER =  "CLEVER_LOGIN_KEY";
    String KEY_FOR_CLASS_LINK =  "CLASS_LOGIN_KEY";
    String KEY_FOR_SAML =  "SAML_LOGIN_KEY";
    String KEY_FOR_GG4L =  "GG4L_LOGIN_KEY";
    String KEY_FOR_PLURAL_PUBLISHING = "PLURAL_PUBLISHING_LOGIN_KEY";
    String KEY_FOR_GIIS = "GIIS_LOGIN_KEY";
    String KEY_FOR_SALESFORCE = "SALESFORCE_LOGIN_KEY";

    /**
     * The literal "code" is held by six constants: CLEVER_CODE, SAML_CODE, PLURAL_PUBLISHING_CODE,
     * GG4l_CODE, CLASS_LINK_CODE and KEY_CODE. Changing one leaves the other five unchanged.
     */
    String CLEVER_CODE = "code";
    String CLEVER_STATE = "state";
    String SAML_CODE = "code";
    String PLURAL_PUBLISHING_CODE = "code";
    String GG4l_CODE = "code";
    /**
     * CLEVER_TOKEN, GIIS_TOKEN and SAML_TOKEN all hold "access_token", and CLEVER_SCOPE and
     * SAML_SCOPE both hold "scope".
     */
    String CLEVER_TOKEN = "access_token";
    String GIIS_TOKEN = "access_token";
    String CLEVER_SCOPE = "scope";
    String CLEVER_TOKEN_TYPE = "token_type";

    String CLASS_LINK_CODE = "code";
    String LOGIN_TIME = "LOGIN_TIME_KEY";


    String SAML_TOKEN = "access_token";

    String SAML_SCOPE = "scope";

    /**
     * "username" here and KEY_USERNAME ("userName") differ only in case, so they do not match each
     * other.
     */
    String SAML_USER_NAME = "username";


    String LOGIN_DETAILS_PRESENT = "login_details_present";
    String IS_LOGIN_WITH_COMPANYNAME ="IS_LOGIN_WITH_COMPANY_KEY";

    //KEA
    String KEY_KEA_LRS_STATUS = "kea_lrs_status";
    String KEY_KEA_MESSAGE = "kea_message";
    String KEY_KEA_LRS_AUTH_TOKEN = "kea_lrs_auth_token";
    String KEY_KEA_LRS_LEAP_URL = "kea_lrs_leap_url";
    String KEY_KEA_LRS_END_POINT = "kea_lrs_end_point";
    String KEY_KEA_LRS_HEADER_INFO = "kea_lrs_header_info";
    String KEY_KEA_LRS_LRS_END_POINT = "kea_lrs_lrs_end_point";
    String KEY_KEA_LRS_USER = "kea_lrs_user";
    String KEY_KEA_LRS_PASSWORD = "kea_lrs_password";
    /**
     * The value is "kea_deviceViewName", not a token-like string. It differs from KEY_VIEW_TYPE
     * ("deviceViewName") only by the kea_ prefix, so the two never share an entry.
     */
    String KEY_KEA_REFRESH_TOKEN = "kea_deviceViewName";
    String KEY_KEA_ACCESS_TOKEN = "kea_accessToken";
    String KEY_KEA_APP_VERSION = "kea_app_version";

    String KEY_KEA_LRS_ACTIVITY_ID = "kea_lrs_activity_id";

    String KEY_USERSTATUS = "userStatus";

    //Book Search Values

    String KEY_PAGE_NUMBER = "pageNumber";
    String KEY_PRODUCT_TITLE = "title";

    //User Management Permissions
    String KEY_USERDETAIL = "userdetail";
    String KEY_TOKEN = "token";
    String KEY_PROVIDER_USERNAME = "providerUserName";
    String KEY_PROVIDER_USER_PASSWORD = "providerUserPassword";
    String KEY_OTHERSYSTEMUSERID = "otherSystemUserId";
    String KEY_OTHERSYSTEMUSERROLE = "otherSystemUserRole";
    String KEY_TRANSACTIONID = "transactionId";
    String KEY_PRODUCT_TYPE = "productType";


    String KEY_HOMEWORK_S3_PATH = "homeWorkS3Path";
    String KEY_TYPE_ID = "type_id";
    /**
     * KEY_RESOURCES and KEY_DISPLAY hold phrases with spaces and capitals ("Resource Type",
     * "Download Status") rather than camel-case keys.
     */
    String KEY_RESOURCES = "Resource Type";
    String KEY_DISPLAY = "Download Status";
    String KEY_CONSUMER_KEY = "consumerKey";
    String KEY_TENANT = "tenant";
    String KEY_PARENT_DOMAIN = "parentDomain";

    String KEY_APP_ID = "appId";
    String KEY_ANNOTATION_ID = "annotationId";
    String KEY_CODE = "code";
    String KEY_CREATEDAT = "createdAt";
    String KEY_MODIFIEDAT ="modifiedAt";

    String KEY_DEVICE = "device";
    /**
     * Concatenating a non-constant value makes this an ordinary static field, set once at
     * initialization. For example, a device reporting RELEASE "13" gives "Android 13".
     */
    String OS_VERSION = "Android " + android.os.Build.VERSION.RELEASE;
    /**
     * Holds the model string Build reports at initialization. Unlike the literals, it is read at
     * run time, so it is never copied into callers.
     */
    String DEVICE_NAME = android.os.Build.MODEL;
    String KEY_DEVICE_TYPE_PHONE = "Android-phone";


    String IS_ASSESSMENT_TYPE_PRODUCT_AVAILABLE = "IS_ASSESSMENT_TYPE_PRODUCT_AVAILABLE";


    //Date
    String KEY_SUB_START_DATE = "subStartDate";


    //User info
    String KEY_CONTENT_AES_KEY = "contentAesKey";
    String KEY_CLOUD_FRONT_KEY = "cloudFrontKey";

    String KEY_OBJECT_ID = "object_id";

    /**
     * KEY_DIRTY ("dirty") and KEY_ISDIRTY ("isDirty") are different strings and address different
     * entries.
     */
    String KEY_DIRTY = "dirty";

    String KEY_IGNORE_781_783 = "ignore781and783";

    String KEY_GUID = "guid";
    String KEY_HTTPS_ENABLED = "httpsEnabled";
    String KEY_CLOUD_FRONT_POLICY = "cloudFrontPolicy";
    String KEY_CLOUD_FRONT_KEY_PAIR_ID = "cloudFrontKeyPairId";
    String KEY_CLOUD_FRONT_SIGNATURE = "cloudFrontSignature";
    String KEY_CLOUD_FRONT_DOMAIN = "cloudfrontDomain";

    //Auto Assign with Metadata
    String KEY_AUTO_ASSIGN_WITH_METADATA = "autoAssignWithMeta";

    /**
     * Each LT_ value equals its constant name, so code can match the name and the value
     * interchangeably.
     */
    String LT_FLIP_TO_SHARE = "LT_FLIP_TO_SHARE";
    String LT_EXPLORATION = "LT_EXPLORATION";
    String LT_REPORT = "LT_REPORT";
    String LT_GLOSSARY = "LT_GLOSSARY";
    String LT_ASSESSMENT = "LT_ASSESSMENT";
    String LT_SELF_ASSESSMENT = "LT_SELF_ASSESSMENT";

    //Salesforce Logins
    String KEY_VISIBILITY_NAME_PROFILE_PIC = "NameAndProfilePicVisibility";
    String KEY_VISIBILITY_MULTI_LANGUAGE = "MultiLanguageVisibility";
    String KEY_VISIBILITY_PRODUCT_EXPIRY_DATE = "ProductExpiryTextVisibility";

    String KEY_VISIBILITY_SALES_FORCE_SSO_LOGIN = "SalesForceSSOLogInVisibility";
    String KEY_VISIBILITY_CLEVER_LOGIN = "CleverLogInVisibility";


    /**
     * The visibility strings mix the spellings "Visibility" and "Visibilty". Each constant must be
     * used with its exact literal for a lookup to match.
     */
    String KEY_VISIBILITY_HEADER_USER_PROFILE_IMAGE = "HeaderUserProfileImageVisibilty";
    String KEY_VISIBILITY_INK_PAD = "InkPadVisibilty";
    String KEY_VISIBILITY_SETTINGS = "SettingsVisibilty";
    String KEY_VISIBILITY_FORGOT_PASSWORD = "ForgotPasswordVisibilty";

    //Sortings
    String KEY_VISIBILITY_PRODUCT_ORDER_SORT = "ProductOrderSortVisibilty";
    String KEY_VISIBILITY_TENANT_TITLE_SORT = "TitleSortVisibilty";
    String KEY_VISIBILITY_RECENT_SORT = "RecentSortVisibilty";
    String KEY_VISIBILITY_LEXILE_SORT = "LexileSortVisibilty";
    //Filter & Panels
    String KEY_VISIBILITY_FILTERS = "FiltersVisibilty";
    String KEY_VISIBILITY_ASSESSMENT = "AssessmentVisibilty";
    String KEY_VISIBILITY_SEARCH = "SearchVisibilty";
    String KEY_VISIBILITY_LEFT_PANEL = "LeftPanelVisibilty";
    //Teacher Tabs
    String KEY_VISIBILITY_TEACHER_RESOURCES = "TeacherResourcesVisibility";
    String KEY_VISIBILITY_CLASS_RESOURCES = "ClassResourcesVisibility";
    String KEY_VISIBILITY_NOTIFICATIONS = "NotificationsVisibilty";

    //Teacher Sorting
    String KEY_VISIBILITY_TEACHER_SORT = "TeacherSortByVisibility";
    String KEY_VISIBILITY_STUDENT_SORT = "StudentSortByVisibility";
    //Teacher Notifications
    String KEY_VISIBILITY_TEACHER_NOTIFICATION = "TeacherNotificationsVisibility";
    String KEY_VISIBILITY_ASSIGNMENT_VIEW = "AssignmentViewVisibilty";
    String KEY_VISIBILITY_STUDENT_ANALYTICS_OPTION = "StudentAnalyticsOptionVisibility";
    String KEY_VISIBILITY_POLL_VIEW = "PollViewVisibilty";
    String KEY_VISIBILITY_NUCLEI = "NucleiVisibility";

    String KEY_VISIBILITY_MOBI_HELP = "Mobihelp";
    String KEY_VISIBILITY_PRIVACY_POLICY = "PrivacyPolicyVisibilty";
    /**
     * Copies MagicBoxApp.appContext once, when the interface is first initialized. Reading a
     * literal constant does not trigger that initialization, but reading this field or OS_VERSION
     * or DEVICE_NAME does. Whatever appContext holds at that moment, null included, stays in this
     * final field for the life of the process, even if appContext is later reassigned.
     */
    Context context = MagicBoxApp.appContext;


    String KEY_TENANT_PRIMARY_DOMAIN = "tenantPrimaryDomain";
    String KEY_LOCALIZATION_VERSION_NAME = "localizationVersionName";
    String KEY_READER_THEME_VERSION = "readerThemeVersion";
    String KEY_READER_THEME_ID = "readerThemeId";
    String KEY_CONTENT_VERSION = "contentVersion";
    /**
     * "content_id" is snake case, while the neighbouring keys are camel case.
     */
    String KEY_CONTENT_ID = "content_id";

    // Mobi Help
    String KEY_GDPR_ENABLED = "gdprEnabled";
    String KEY_GDPR_ACCEPTED = "gdprAccepted";


    String KEY_VISIBILITY_GO_TO_ADMIN = "GotoAdminVisibilty";

    String KEY_CLEVERSO = "cleverSo";
    String KEY_STUDENT_PORTAL_V2_ENABLE = "studentPortalV2Enabled";

    /**
     * LT_WEBLINK is a prefix of LT_WEBLINK_CONTAINER, so only exact equality tells the two values
     * apart.
     */
    String LT_WEBLINK = "LT_WEBLINK";
    String LT_WEBLINK_CONTAINER = "LT_WEBLINK_CONTAINER";

    /**
     * ASSIGNED_BOOK_IDS, ASSIGNED_BOOK_IDS_STORED and ASSIGNED_BOOK_IDS_TEMP are three distinct
     * strings, so each addresses its own entry.
     */
    String ASSIGNED_BOOK_IDS = "assigned_book_ids";

    String ASSIGNED_BOOK_IDS_STORED  = "assigned_book_ids_stored";

    String ASSIGNED_BOOK_IDS_TEMP  = "assigned_book_ids_temp";

    String KEY_ANNOTATION_TYPE = "annotationType";

    String KEY_CONCURRENCY_ARCHIVE_BOOK_DATA = "concurrencyArchiveBookData";
    /**
     * Like the assigned book keys above, this key is snake case.
     */
    String LTI_BOOK_IDS = "lti_book_ids";

}
