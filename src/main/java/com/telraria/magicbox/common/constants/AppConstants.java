/*
 * Gathers the app's fixed strings, such as preference file names, service-URL keys, login-type
 * tags, date patterns and storage paths, together with mutable statics that other code reads and
 * assigns to share state. The final storage paths chain from basePackagePath, each built by
 * appending to one above it, so they are all fixed during class initialisation and do not follow
 * later changes. No code here resets the mutable members; each keeps its last assigned value for
 * the life of the process.
 */
package com.telraria.magicbox.common.constants;

import android.app.Activity;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.common.database.BookData;
import com.telraria.magicbox.library.adapters.kt.LibraryRecyclerViewAdapter;
import com.telraria.magicbox.products.downloader.FolderProductDownloadThread;
import com.telraria.magicbox.products.downloader.kt.ProductDownloadThread;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * App-wide names and process-wide state. The non-final members are shared state that callers
 * assign; the paths are computed on first use of the class, so MagicBoxApp.appContext must be set.
 */
public class AppConstants {

    // Shared-preferences file names
    public static final String SHARED_PREFERENCES_AUTO_LOGIN = "AUTO_LOGIN";
    public static final String SHARED_PREFERENCES_AUTO_LOGIN_SYNC = "AUTO_LOGIN_ON_SYNC";
    public static final String SHARED_PREFERENCES_AUTO_LOGIN_TYPE = "AUTO_LOGIN_TYPE";
    public static final String SHARED_PREFERENCES_TENANT_CONFIG = "TENANT_CONFIG";
    public static final String SHARED_PREFERENCES_TENANT_MODULE = "TENANT_MODULE";
    public static final String SHARED_PREFERENCES_LOGIN_READER_CONFIG = "LOGIN_READER_CONFIG";
    public static final String SHARED_PREFERENCES_LOGIN_WITH_COMPANY_NAME = "LOGIN_WITH_COMPANY_NAME";
    public static final String SHARED_PREFERENCES_ARCHIVE_BOOK_DATA = "ARCHIVE_BOOK_DATA";
    public static final String SHARED_PREFERENCES_ASSESSMENT_TYPE_PRODUCT = "ASSESSMENT_TYPE_PRODUCT";
    public static final String SHARED_PREFERENCES_LTI_BOOK_DATA = "LTI_BOOK_DATA";
    public static final String SHARED_PREFERENCES_PDFTRON_CONFIG_JSON = "PDFTRON_CONFIG_JSON";
    public static final String SHARED_PREFERENCES_VIEWMODE_CONFIG_JSON = "VIEWMODE_CONFIG_JSON";
    public static final String SHARED_PREFERENCES_USER_PRODUCT_FILTER_RESPONSE = "USER_PRODUCT_FILTER_RESPONSE";
    public static final String LIBRARY_FILTER_APPLIED_COUNTER = "LIBRARY_FILTER_APPLIED_COUNTER";

    // Keys of the tenant "serviceUrls" list, also the prefs keys their hosts are stored under
    public static final String AUTH_SERVER_SERVICE_URL = "authServer";
    /**
     * The same string is the key in the tenant list and the prefs key, so changing it loses hosts
     * already stored under the old one.
     */
    public static final String COURSE_SERVICE_URL = "courseService";
    public static final String ASSIGNMENT_SERVICE_URL = "assignmentService";

    // Keys, tags and tokens
    public static final String ACTION_FAVORITE = "favorite";
    public static final String CAMPION_SSO_KEY = "CAMPION_SSO";
    public static final String DOWNLOAD_COMPLETED = "completed";
    public static final String Learnosity = "learnosity";
    public static final String Exploration = "exploration";
    public static final String MOVING_FORWARD = "forward";
    public static final String MOVING_BACKWARD = "backward";

    // Login-type tags
    public static final String EMAIL_LOGIN = "EMAIL";
    public static final String CLEVER_LOGIN = "CLEVER";
    public static final String CLASSLINK_LOGIN = "CLASSLINK";
    public static final String GG4L_LOGIN = "GG4L";
    public static final String GIIS_LOGIN = "GIIS";
    public static final String GOOGLE_CLASSROOM_LOGIN = "GOOGLE_CLASSROOM";
    public static final String GOOGLE_SDK_CLASSROOM_LOGIN = "GOOGLE_SDK_CLASSROOM";
    public static final String PEARSON_EASY_BRIDGE_LOGIN = "PEARSON_EASY_BRIDGE";
    public static final String PLURAL_PUBLISHING_LOGIN = "PLURAL_PUBLISHING";
    public static final String SAML_LOGIN = "SAML";

    // Date formats
    public static final String DATE_FORMAT_1 = "yyyy-MM-dd HH:mm:ss";
    /**
     * DATE_FORMAT_2, 3, 9 and 11 hold the same pattern, but each is a separate constant, so
     * editing one leaves the others unchanged.
     */
    public static final String DATE_FORMAT_2 = "yyyy-MM-dd";
    public static final String DATE_FORMAT_3 = "yyyy-MM-dd";
    /**
     * The quoted T is a literal separator, and the pattern carries no zone or fraction of a
     * second.
     */
    public static final String DATE_FORMAT_5 = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String DATE_FORMAT_9 = "yyyy-MM-dd";
    public static final String DATE_FORMAT_11 = "yyyy-MM-dd";

    // Paths and file names
    public static final String basePackagePath = MagicBoxApp.appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath() + "/.MagicFolder";
    /**
     * The trailing slash lets the paths below append names directly.
     */
    public static final String BOOK_SHELF_DATA_PATH = basePackagePath + "/";
    /**
     * Not final, so unlike its neighbours it can be pointed elsewhere at run time.
     */
    public static String ProductLocation = BOOK_SHELF_DATA_PATH + "content/en/";
    public static final String PRODUCT_FILTER_DATA_PATH = BOOK_SHELF_DATA_PATH + "product_filter.json";
    public static final String productThumbnailLibraryFolder = BOOK_SHELF_DATA_PATH + "product_thumbnails_library";
    /**
     * The Folder constant names the directory itself; this one adds the slash for joining a file
     * name, such as one ending in pngExtension.
     */
    public static final String productThumbnailLibraryPath = productThumbnailLibraryFolder + "/";
    public static final String productThumbnailAssignmentPath = BOOK_SHELF_DATA_PATH + "product_thumbnails_assignment/";
    public static final String ReaderImageDownloadPath = BOOK_SHELF_DATA_PATH + "reader_images/";
    public static final String teacherImagePath = BOOK_SHELF_DATA_PATH + "teacher_images/";
    public static final String themeDownloadFolderPath = BOOK_SHELF_DATA_PATH + "themes/";
    /**
     * Holds the same string as themeDownloadFolderPath.
     */
    public static final String themeZipPath = themeDownloadFolderPath;
    public static final String ASSESSMENT_PLAYER_TEMP_PATH = BOOK_SHELF_DATA_PATH + "assessment_player_temp";
    public static final String ASSESSMENT_PLAYER_UNZIP_FILE_PATH = BOOK_SHELF_DATA_PATH + "assessment_player";
    /**
     * A bare file name without a directory.
     */
    public static final String ASSESSMENT_PLAYER_TEMP_FILE_NAME = "assessment_player.zip";
    public static final String fontPath = "fonts/Nunito-Regular.ttf";
    public static final String pngExtension = ".png";

    // Other constants
    public static final String CUSTOMER_NAME = "MagicBox";
    /**
     * Both values are read from android.os.Build once, when the class initialises.
     */
    public static final String DEVICE_NAME = android.os.Build.MODEL;
    public static final String OS_VERSION = android.os.Build.VERSION.RELEASE;
    public static final String PEARSON_LOGOUT_URL = "https://easybridge.example/logout";
    public static final String defaultMaxAudioLimit = "120";
    public static final boolean defaultTitle = true;
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000; the L suffix makes the whole product use long arithmetic.
     */
    public static final long millisecondsInADay = 24L * 60 * 60 * 1000;
    public static final int progressNull = -1;
    /**
     * Holds null itself, so calling a method on it throws.
     */
    public static final String stringNull = null;
    public static final String pssText = "<html><body><h3>toolName</h3></body></html>";
    public static final String pssxText = "<html><body><h3>toolName</h3></body></html>";

    // Process-wide state
    public static String AES_ENCRYPTION_DECRYPTION_KEY;
    public static String UUID;
    /**
     * Captured from the default Locale at class load, for example "en", and not updated by a later
     * locale change unless reassigned.
     */
    public static String deviceLanguageCode = java.util.Locale.getDefault().getLanguage();
    public static String launchPath;
    public static String LOGIN_PASSWORD;
    public static String pageIndex = "";
    public static String readerSearchString = "";
    public static String searchText = "";
    public static String TEXT_SUB_TAB_EXPLORE = "All";
    public static int LICENSE_KEYCODE = 0;
    public static int RESOURCE = 0;
    public static int SORTING = 1;
    public static int appliedFilters = 0;
    public static long totalDownloadingContentDataSize = 0;

    /**
     * Boolean statics without an initialiser start as false.
     */
    public static boolean IS_FILTER_SNYC;
    /**
     * BaseActivity sets this true in onResume and false in onPause, so screens not based on it do
     * not update it.
     */
    public static boolean isAppInForeGround;
    public static boolean isAppUpgrade;
    public static boolean isCampionSSOUser;
    public static boolean isInteractivityLink;
    // Clever, ClassLink and SAML sign in through the tenant's Link in the browser and come back by
    // the app's sign-in link (the tenant UI settings' Links are read only in this form); false
    // opens CleverWebView / ClassLinkWebView on the providers' own fixed addresses instead.
    public static boolean isLaunchClassLinkWithDeepLinking = true;
    public static boolean isLaunchCleverWithDeepLinking = true;
    public static boolean isLaunchSamlWithDeepLinking = true;
    public static boolean isLoginDetailsPresent;
    public static boolean iSLoginWithCompanyName;
    public static boolean isNotificationAvailable;
    public static boolean isProductLinking;
    public static boolean isResetClicked;
    public static boolean isSelectionMode;
    public static boolean isShowDialogAfterHideProgressBar;
    public static boolean isUriConsumed;
    public static boolean isUserExit;
    public static boolean resourcesTab;
    /**
     * Starts from defaultTitle, which is true, and can be reassigned while defaultTitle stays
     * fixed.
     */
    public static boolean showTitle = defaultTitle;
    public static boolean SwitchStateDisable;

    public static BookData bookDataLaunched;
    public static GoogleAccountCredential mCredential;
    public static Activity productLaunchActivity;
    public static LibraryRecyclerViewAdapter libraryRecyclerViewAdapter;
    public static RecyclerView.Adapter exploreRecyclerViewAdapter;
    public static RecyclerView.Adapter libraryFolderRecyclerViewAdapter;
    public static RecyclerView.Adapter myFavoritesRecyclerViewAdapter;

    /**
     * These are two separate arrays, so changes to one are not seen in the other.
     */
    public static JSONArray appliedFilterObject = new JSONArray();
    public static JSONArray appliedFilterObjectLibraryOptimization = new JSONArray();
    /**
     * Keyed by string, so putting a second BookData under the same key replaces the first.
     */
    public static HashMap<String, BookData> bookDataDictionary = new HashMap<>();
    public static HashMap<String, BookData> exploreSearchDataDictionary = new HashMap<>();
    public static HashMap<String, BookData> tocDataDictionary = new HashMap<>();
    public static HashMap<String, String> tocLevelDictionary = new HashMap<>();
    public static List<String> viewIds = new ArrayList<>();
    public static ArrayList<String> exploreViewIds = new ArrayList<>();
    public static ArrayList<String> archiveBooks = new ArrayList<>();
    public static ArrayList<String> productDownloads = new ArrayList<>();
    /**
     * A HashSet keeps each string once and has no order.
     */
    public static HashSet<String> bookIDGridItemDisable = new HashSet<>();
    /**
     * Keeps each entry once and iterates in first-insertion order; adding an existing entry again
     * does not move it.
     */
    public static LinkedHashSet<String> selectionLinkedHashSet = new LinkedHashSet<>();
    public static HashMap<Integer, Boolean> displayMainDataMap = new HashMap<>();
    /**
     * Each outer Integer key maps to its own inner map of Integer to Boolean; selectedFiltersList
     * and selectedFilters are separate maps.
     */
    public static HashMap<Integer, HashMap<Integer, Boolean>> selectedFiltersList = new HashMap<>();
    public static HashMap<Integer, HashMap<Integer, Boolean>> selectedFilters = new HashMap<>();
    /**
     * One thread per key: putting a new thread under an existing key drops the map's reference to
     * the old one but does not stop it.
     */
    public static HashMap<String, ProductDownloadThread> connectionPool = new HashMap<>();
    public static HashMap<String, FolderProductDownloadThread> folderConnectionPool = new HashMap<>();
}
