package com.telraria.magicbox.products.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.managers.LoginDetailsManager;
import com.telraria.magicbox.authentication.managers.TenantSettingsManager;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.constants.ResponseCodes;
import com.telraria.magicbox.common.database.BookData;
import com.telraria.magicbox.common.database.SqliteHandler;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.common.util.UIUtil;
import com.telraria.magicbox.explore.fragments.ExploreFragment;
import com.telraria.magicbox.library.activities.CourseTocActivity;
import com.telraria.magicbox.library.fragments.LibraryFragment;
import com.telraria.magicbox.products.activities.kt.ProductImageActivity;
import com.telraria.magicbox.products.activities.kt.ProductLaunchActivity;
import com.telraria.magicbox.products.activities.kt.ProductVideoActivity;
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity;
import com.telraria.magicbox.reader.activities.kt.ScormLaunchDataActivity;
import com.telraria.magicbox.reader.theme.NativeReaderTinCanHandler;
import java.io.File;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

/**
 * Launch state lives in fields (activity, key, decrypted file, handler) that delayed callbacks
 * read later. One instance therefore serves one launch at a time.
 */
public class ProductManager implements ResponseCodes, WebServiceListener, Serializable {

    /**
     * Rebuilt on each encrypted VIDEO or AUDIO launch; only the latest handler is held.
     */
    private Handler launchDecryptedProductHandler;
    private Activity mActivity;
    private String decryptionKEY = "";
    /**
     * This is null until a decryption sets it. The decrypted-launch handlers read it when their
     * message arrives.
     */
    private File decryptedContentInput;
    private SqliteHandler dbHelper;
    /**
     * This field is static and shared by all instances. It decides which fragment starts the
     * reader launch for result.
     */
    public static Fragment fragment;
    public NativeReaderTinCanHandler nativeReaderTinCanHandler;


    /**
     * Opens a downloaded product: picks the launch path by product type, decrypts the content
     * when a key is stored for it, and starts the matching activity or viewer.
     * A failure while launching an activity, game, SCORM or simulation product falls through
     * to the reader launch at the end.
     */
    public void openProduct(final BookData BD, final boolean isKeaCourse, final String indexHash,
                            String movingDirection) {
        Intent intent;
        // This activity hosts the toasts, dialogs and launches below. For isKeaCourse it is
        // replaced by CourseTocActivity.context, which must then be a CourseTocActivity, or the
        // cast throws.
        mActivity = AppUtil.getTopActivity();
        TenantSettingsManager.getInstance();

        if (isKeaCourse) {
            mActivity = (CourseTocActivity) CourseTocActivity.context;
        }

        try {
            // These are reset on every call so that a key or decrypted file from the previous
            // product is never reused. decryptionKEY stays "" when no key is stored.
            decryptedContentInput = null;
            decryptionKEY = "";
            String aesKey = SqliteHandler.getInstance(mActivity).getAESKey(BD.bookID);

            // An empty stored key means the content is opened as stored, without decryption.
            if (!aesKey.equals("")) {
                try {
                    decryptionKEY = DecrData(aesKey);
                } catch (Exception e) {
                    // If DecrData throws, the whole launch stops after the toast. No branch runs
                    // with the content undecrypted.
                    Toast.makeText(mActivity,
                            AppUtil.getStringResourceByName(R.string.DECRYPTION_FAIL_MSG),
                            Toast.LENGTH_LONG).show();
                    return;
                }
            }

            String bookType;

            // productType takes precedence whenever it is non-null; bookType is only the fallback.
            try {
                if (BD.productType != null)
                    bookType = BD.productType;

                else
                    bookType = BD.bookType;

            } catch (Exception e) {
                e.printStackTrace();
                bookType = BD.bookType;
            }

            // If productType and bookType are both null, this call throws, and the outer catch
            // ends the launch with nothing shown.
            if (bookType.equalsIgnoreCase("ACTIVITY")) {
                try {
                    // runOnUiThread runs the block at once when already on the UI thread and posts
                    // it otherwise. Tracking may therefore start after the intent below has been
                    // sent.
                    mActivity.runOnUiThread(() -> {
                        if (!isKeaCourse) {

                            if (PersistenceManager.getLoginDetails("userName") != null) {
                                initiatingTINCANForProduct(BD);
                            }

                        } else {
                            // nativeReaderTinCanHandler is not assigned in openProduct. The caller
                            // must set it before opening an isKeaCourse product.
                            nativeReaderTinCanHandler.initializeAttempt();
                        }
                    });

                    // The JWT is appended directly, with no separator. The stored URL must already
                    // end with the text that belongs just before the token.
                    if (BD.zipDownloadPath.startsWith("https://") || BD.zipDownloadPath.startsWith("http://")) {

                        openActivityUrl(BD.zipDownloadPath + PersistenceManager.getJWTToken(), BD.bookName, indexHash, movingDirection);
                        return;

                    } else {

                        // With productLocalPath "/p/" and bookID "42", the first lookup is
                        // "/p//index.html" and the fallback is "/p/42/index.html". index.htm wins
                        // whenever it exists. The fallback inserts no separator, so
                        // productLocalPath must end with one.
                        File indexFile = new File(BD.productLocalPath + File.separator + "index.html");
                        File indexHtmFile = new File(BD.productLocalPath + File.separator + "index.htm");

                        if (indexFile.exists() || indexHtmFile.exists()) {

                            if (indexHtmFile.exists())
                                AppConstants.launchPath = "file:///" + BD.productLocalPath + File.separator + "index.htm";
                            else
                                AppConstants.launchPath = "file:///" + BD.productLocalPath + File.separator + "index.html";

                        } else {

                            File indexFileMBClues = new File(BD.productLocalPath + BD.bookID + "/index.html");
                            File indexHtmFileMBClues = new File(BD.productLocalPath + BD.bookID + "/index.htm");

                            if (indexFileMBClues.exists() || indexHtmFileMBClues.exists()) {

                                if (indexHtmFileMBClues.exists())
                                    AppConstants.launchPath = "file:///" + BD.productLocalPath + BD.bookID + "/index.htm";
                                else
                                    AppConstants.launchPath = "file:///" + BD.productLocalPath + BD.bookID + "/index.html";

                            } else {

                                // Neither layout has an index page. The product is archived and
                                // the launch stops here, without reaching the reader branches.
                                archiveCorruptedContent(BD.bookID);
                                return;
                            }
                        }

                        Context ctx = mActivity.getApplicationContext();
                        intent = new Intent(ctx, ProductLaunchActivity.class);

                        intent.putExtra("IsLandscapeOnly", false);
                        intent.putExtra("IsGame", true);
                        intent.putExtra("title", BD.bookName);
                        intent.putExtra("isKeaCourse", isKeaCourse);
                        intent.putExtra("productId", BD.bookID);
                        intent.putExtra("indexHash", indexHash);

                        // Logged-in users are launched for result; without a stored user name a
                        // plain start is used. The same rule applies in every branch.
                        if (PersistenceManager.getLoginDetails("userName") != null)
                            loadActivityForResult(intent, movingDirection);

                        else
                            loadActivity(intent, movingDirection);

                        // The activity is already started when updateDate runs. An exception here
                        // is caught at the end of this branch, and since "ACTIVITY" matches none
                        // of the later type checks, control goes on to the final branches and may
                        // start the reader as well.
                        dbHelper.updateDate(BD);

                        return;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (bookType.equalsIgnoreCase("'game'".replace("'", ""))) {
                try {

                    mActivity.runOnUiThread(() -> {

                        if (!isKeaCourse) {
                            if (PersistenceManager.getLoginDetails("userName") != null)
                                initiatingTINCANForProduct(BD);

                        } else {
                            nativeReaderTinCanHandler.initializeAttempt();
                        }
                    });

                    String path1 = "";

                    // Unlike the ACTIVITY branch, no separator is inserted, so productLocalPath
                    // must end with one: "/p/" gives "/p/index.html".
                    File indexFile = new File(BD.productLocalPath + "index.html");
                    File indexHtmFile = new File(BD.productLocalPath + "index.htm");

                    if (indexFile.exists() || indexHtmFile.exists()) {

                        if (indexHtmFile.exists())
                            path1 = "file:///" + BD.productLocalPath + "index.htm";
                        else
                            path1 = "file:///" + BD.productLocalPath + "index.html";

                    } else {

                        File indexFileMBClues = new File(BD.productLocalPath + BD.bookID + "/index.html");
                        File indexHtmFileMBClues = new File(BD.productLocalPath + BD.bookID + "/index.htm");

                        if (indexFileMBClues.exists() || indexHtmFileMBClues.exists()) {

                            if (indexHtmFileMBClues.exists())
                                path1 = "file:///" + BD.productLocalPath + BD.bookID + "/index.htm";
                            else
                                path1 = "file:///" + BD.productLocalPath + BD.bookID + "/index.html";

                        } else {
                            archiveCorruptedContent(BD.bookID);
                            return;
                        }
                    }

                    try {

                        // launchPath is a static value written just before each launch. The next
                        // openProduct call overwrites it.
                        AppConstants.launchPath = path1;
                        Context ctx = mActivity.getApplicationContext();
                        intent = new Intent(ctx, ProductLaunchActivity.class);

                        // Games open landscape-only, while the ACTIVITY branch passes false.
                        intent.putExtra("IsLandscapeOnly", true);
                        intent.putExtra("IsGame", true);
                        intent.putExtra("title", BD.bookName);
                        intent.putExtra("isKeaCourse", isKeaCourse);
                        intent.putExtra("productId", BD.bookID);
                        intent.putExtra("indexHash", indexHash);

                        if (PersistenceManager.getLoginDetails("userName") != null)
                            loadActivityForResult(intent, movingDirection);

                        else
                            loadActivity(intent, movingDirection);

                        dbHelper.updateDate(BD);

                        return;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (bookType.equalsIgnoreCase("SCORM")
                    || bookType.equalsIgnoreCase("SCORM_COURSE".replace("'", ""))) {

                // SCORM needs a connection. The check comes before tracking, so an offline attempt
                // records nothing.
                if (!AppUtil.isInternetAvailableOnDevice()) {

                    UIUtil.showAlertDialog(mActivity, -1,
                            AppUtil.getStringResourceByName(R.string.app_name),
                            AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG),
                            null, null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                            false);
                    return;
                }

                try {
                    mActivity.runOnUiThread(() -> {

                        if (!isKeaCourse) {

                            if (PersistenceManager.getLoginDetails("userName") != null)
                                initiatingTINCANForProduct(BD);

                        } else {
                            nativeReaderTinCanHandler.initializeAttempt();
                        }
                    });

                    File indexFile  = new File(BD.productLocalPath + "indexmb.html");

                    // launchPath is left empty when indexmb.html is missing, yet the intent below
                    // still passes the indexmb.html path.
                    AppConstants.launchPath = indexFile.exists() ? ("file:///" + BD.productLocalPath + "indexmb.html") : "";

                    if (!isKeaCourse) {

                        // The stored launch data must be non-empty and contain the exact text
                        // "code":200, with no space after the colon. Data holding "code": 200 is
                        // rejected with the LRS alert and nothing launches.
                        if (PersistenceManager.getScormLaunchData().equals("") || !PersistenceManager.getScormLaunchData().contains("\"code\":200")) {
                            UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name),
                                    AppUtil.getStringResourceByName(R.string.ALERT_LRS_DATA_NOT_FOUND_MSG), null, null, null, null, null,
                                    AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                            return;
                        }

                        // The chatbot data path is ProductLocation + bookID +
                        // "/chatbot/script/data.json", e.g.
                        // "<ProductLocation>42/chatbot/script/data.json". A missing file is
                        // skipped. The whole-file read and write throw IOException on failure,
                        // which is caught at the end of this branch.
                        String filePath = AppConstants.ProductLocation + BD.bookID + File.separator + "chatbot" + File.separator + "script" + File.separator + "data.json";
                        File file = new File(filePath);

                        // Put the current JWT token into the chatbot script data
                        if (file.exists()) {

                            AppLogs.e("yes file exists");

                            Path path2 = Paths.get(AppConstants.ProductLocation + BD.bookID +
                                    File.separator + "chatbot" + File.separator + "script" + File.separator + "data.json");
                            Charset charset = StandardCharsets.UTF_8;

                            String content = new String(Files.readAllBytes(path2), charset);
                            // replaceAll reads its first argument as a regular expression, so each
                            // dot in the placeholder matches any character. The token is used as a
                            // replacement string, where "$" and "\" would be special; a JWT's
                            // base64url segments and dots contain neither. The file is rewritten
                            // in place, so only a launch that still finds the placeholder writes a
                            // token. Later launches leave the earlier token in the file.
                            content = content.replaceAll("window.parent.iframeJwtToken", PersistenceManager.getJWTToken());
                            Files.write(path2, content.getBytes(charset));
                        }

                        Context ctx = mActivity.getApplicationContext();
                        intent = new Intent(ctx, ScormLaunchDataActivity.class);

                        intent.putExtra("IsLandscapeOnly", true);
                        intent.putExtra("IsGame", true);
                        intent.putExtra("bookId", BD.bookID);
                        // Outside a course, content is addressed by productLocalPath. The course
                        // branch below uses ProductLocation + bookID instead.
                        intent.putExtra("product_path", BD.productLocalPath);
                        intent.putExtra("isKeaCourse", isKeaCourse);
                        intent.putExtra("productId", BD.bookID);
                        intent.putExtra("indexHash", indexHash);
                        intent.putExtra("path", BD.productLocalPath + "indexmb.html");
                        intent.putExtra("title", BD.bookName);

                        if (PersistenceManager.getLoginDetails("userName") != null)
                            loadActivityForResult(intent, movingDirection);

                        else
                            loadActivity(intent, movingDirection);

                        dbHelper.updateDate(BD);
                        return;

                    } else {

                        if (PersistenceManager.getScormLaunchDataKea().equals("") || !PersistenceManager.getScormLaunchDataKea().contains("\"code\":200")) {

                            UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name),
                                    AppUtil.getStringResourceByName(R.string.ALERT_LRS_DATA_NOT_FOUND_MSG), null, null, null, null, null,
                                    AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                            return;
                        }

                        String filePathchatBot = AppConstants.ProductLocation + BD.bookID + File.separator + "chatbot" + File.separator + "script" + File.separator +  "data.json";
                        File filechatbot = new File(filePathchatBot);

                        if (filechatbot.exists()) {

                            AppLogs.e("yes file exists");

                            Path path2 = Paths.get(AppConstants.ProductLocation + BD.bookID +
                                    File.separator + "chatbot" + File.separator + "script" + File.separator +  "data.json");
                            Charset charset = StandardCharsets.UTF_8;

                            String content = new String(Files.readAllBytes(path2), charset);
                            content = content.replaceAll("window.parent.iframeJwtToken", PersistenceManager.getJWTToken());
                            Files.write(path2, content.getBytes(charset));
                        }

                        Context ctx = mActivity.getApplicationContext();
                        intent = new Intent(ctx, ScormLaunchDataActivity.class);


                        intent.putExtra("IsLandscapeOnly", true);
                        intent.putExtra("IsGame", true);
                        intent.putExtra("bookId", BD.bookID);
                        // Course content lives under ProductLocation by bookID, e.g.
                        // "<ProductLocation>42/" and "<ProductLocation>42/indexmb.html".
                        intent.putExtra("product_path", AppConstants.ProductLocation + BD.bookID + File.separator);
                        intent.putExtra("isKeaCourse", isKeaCourse);
                        intent.putExtra("productId", BD.bookID);
                        intent.putExtra("indexHash", indexHash);
                        intent.putExtra("path", AppConstants.ProductLocation + BD.bookID + File.separator + "indexmb.html");
                        intent.putExtra("title", BD.bookName);

                        if (PersistenceManager.getLoginDetails("userName") != null)
                            loadActivityForResult(intent, movingDirection);

                        else
                            loadActivity(intent, movingDirection);

                        dbHelper.updateDate(BD);
                        return;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (bookType.equalsIgnoreCase("SIMULATION".replace("'", ""))) {

                try {

                    // simulationLaunched is shared with the COURSE branch and set before the
                    // launch. Nothing in openProduct clears it, so once it is set, later
                    // SIMULATION and COURSE opens return here silently.
                    if (AppUtil.getAppUtilInstance(mActivity).simulationLaunched)
                        return;
                    else
                        AppUtil.getAppUtilInstance(mActivity).simulationLaunched = true;

                    mActivity.runOnUiThread(() -> {

                        if (!isKeaCourse) {
                            if (PersistenceManager.getLoginDetails("userName") != null)
                                initiatingTINCANForProduct(BD);

                        } else {
                            nativeReaderTinCanHandler.initializeAttempt();
                        }
                    });

                    File indexFile = new File(BD.productLocalPath + "index.html");

                    File indexHtmFile = new File(BD.productLocalPath + "index.htm");

                    if (indexFile.exists() || indexHtmFile.exists()) {

                        AppConstants.launchPath =
                                indexHtmFile.exists() ? ("file:///" + BD.productLocalPath + "index.htm")
                                        : ("file:///" + BD.productLocalPath + "index.html");

                    } else {

                        AppConstants.launchPath = indexHtmFile.exists() ? ("file:///" + BD.productLocalPath + BD.bookID +
                                "/index.htm")
                                : ("file:///" + BD.productLocalPath + BD.bookID +
                                "/index.html");
                    }

                    Context ctx = mActivity.getApplicationContext();
                    intent = new Intent(ctx, ProductLaunchActivity.class);

                    intent.putExtra("IsLandscapeOnly", true);
                    intent.putExtra("title", BD.bookName);
                    intent.putExtra("isKeaCourse", isKeaCourse);
                    intent.putExtra("productId", BD.bookID);
                    intent.putExtra("indexHash", indexHash);

                    if (PersistenceManager.getLoginDetails("userName") != null)
                        loadActivityForResult(intent, movingDirection);

                    else
                        loadActivity(intent, movingDirection);

                    dbHelper.updateDate(BD);
                    return;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // This branch has no try of its own, so any exception reaches the outer catch and no
            // other branch is tried.
            if (bookType.equalsIgnoreCase("COURSE".replace("'", ""))) {

                if (AppUtil.getAppUtilInstance(mActivity).simulationLaunched)
                    return;
                else
                    AppUtil.getAppUtilInstance(mActivity).simulationLaunched = true;

                mActivity.runOnUiThread(() -> {

                    if (!isKeaCourse) {
                        if (PersistenceManager.getLoginDetails("userName") != null)
                            initiatingTINCANForProduct(BD);

                    } else {
                        nativeReaderTinCanHandler.initializeAttempt();
                    }
                });

                File indexFile = new File
                        (BD.productLocalPath + "index.html");
                File indexHtmFile = new File
                        (BD.productLocalPath + "index.htm");

                if (indexFile.exists() || indexHtmFile.exists()) {

                    AppConstants.launchPath =
                            indexHtmFile.exists() ? "file:///" + BD.productLocalPath + "index.htm"
                                    : "file:///" + BD.productLocalPath + "index.html";

                } else
                    AppConstants.launchPath = indexHtmFile.exists() ? "file:///" + BD.productLocalPath + "index.htm"
                            : "file:///" + BD.productLocalPath + "index.html";


                Context ctx = mActivity.getApplicationContext();
                intent = new Intent(ctx, ProductLaunchActivity.class);

                intent.putExtra("IsLandscapeOnly", true);
                intent.putExtra("title", BD.bookName);

                if (PersistenceManager.getLoginDetails("userName") != null)
                    loadActivityForResult(intent, movingDirection);

                else
                    loadActivity(intent, movingDirection);

                dbHelper.updateDate(BD);

                return;

            } else if ("'EXT_RESOURCE'".contains(bookType)) {

                validateUserForPSSPSSX(BD.bookID, isKeaCourse, indexHash, movingDirection);
                return;

            } else if (bookType.equalsIgnoreCase("VIDEO".replace("'", ""))) {

                if (PersistenceManager.getLoginDetails("userName") != null) {

                    // Together with the delayed post at the end of this branch, a logged-in
                    // non-course VIDEO open calls initiatingTINCANForProduct twice, both about
                    // 1000 ms later. new Handler() binds to the calling thread's Looper, so
                    // openProduct must run on a thread that has one, such as the main thread.
                    new Handler().postDelayed(() -> initiatingTINCANForProduct(BD), 1000);
                }

                if (!isKeaCourse) {

                    if (decryptionKEY != null && !decryptionKEY.equals("")) {

                        try {
                            showProductLaunchingMask();

                            // The handler runs later, on the thread that created it, and reads
                            // decryptedContentInput and mActivity from the fields at that moment.
                            // decryptedContentInput was cleared at the top of openProduct, so the
                            // decryption must set it before sending the message. A second
                            // openProduct call in between replaces both. The mask shown above is
                            // hidden only here.
                            launchDecryptedProductHandler = new Handler() {
                                public void handleMessage(Message msgs) {
                                    hideProductLaunchingMask();

                                    String bookID = msgs.getData().getString("bookID");

                                    // A non-empty bookID in the message marks a failed decryption
                                    // and archives that product. Success must send an empty
                                    // string: a missing "bookID" entry gives null and throws
                                    // inside handleMessage, outside every catch in openProduct.
                                    if (!bookID.equalsIgnoreCase("")) {
                                        archiveCorruptedContent(bookID);
                                        return;
                                    }

                                    Intent intVideo = new Intent(mActivity, ProductVideoActivity.class);
                                    intVideo.putExtra("video_path", decryptedContentInput.getAbsolutePath());
                                    intVideo.putExtra("title", BD.bookName);
                                    intVideo.putExtra("isKeaCourse", isKeaCourse);
                                    intVideo.putExtra("productId", BD.bookID);
                                    intVideo.putExtra("indexHash", indexHash);

                                    if (PersistenceManager.getLoginDetails("userName") != null)
                                        loadActivityForResult(intVideo, movingDirection);

                                    else
                                        loadActivity(intVideo, movingDirection);

                                    dbHelper.updateDate(BD);
                                }
                            };

                            String extension = getExtension(BD);
                            AppLogs.e
                                    (BD.productLocalPath + BD.bookID + "." + extension);
                            // With productLocalPath "/p/", bookID "42" and extension "mp4", the
                            // input is "/p/42.mp4" and the output is "<external
                            // downloads>/.MagicFolder/content/en/42.mp4". getExternalFilesDir
                            // returns null when shared storage is unavailable, and the resulting
                            // exception is caught below.
                            String input = BD.productLocalPath + BD.bookID + "." + extension;
                            String output = MagicBoxApp.appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                                    .getPath() +"/.MagicFolder/content/en/" + BD.bookID + "." + extension;

                            decryptContent(input, output, decryptionKEY, BD.bookID, "." + extension);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {

                        try {
                            String extension = getExtension(BD);
                            AppLogs.e
                                    (BD.productLocalPath + BD.bookID + "." + extension);

                            intent = new Intent(mActivity, ProductVideoActivity.class);
                            intent.putExtra("video_path", BD.productLocalPath + BD.bookID + "." + extension);
                            intent.putExtra("title", BD.bookName);
                            intent.putExtra("isKeaCourse", isKeaCourse);
                            intent.putExtra("productId", BD.bookID);
                            intent.putExtra("indexHash", indexHash);

                            if (PersistenceManager.getLoginDetails("userName") != null)
                                loadActivityForResult(intent, movingDirection);

                            else
                                loadActivity(intent, movingDirection);

                            dbHelper.updateDate(BD);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {

                    if (decryptionKEY != null && !decryptionKEY.equals("")) {

                        try {
                            showProductLaunchingMask();

                            launchDecryptedProductHandler = new Handler() {
                                public void handleMessage(Message msgs) {
                                    hideProductLaunchingMask();

                                    String bookID = msgs.getData().getString("bookID");

                                    if (!bookID.equalsIgnoreCase("")) {
                                        archiveCorruptedContent(bookID);
                                        return;
                                    }

                                    Intent intVideo = new Intent(mActivity, ProductVideoActivity.class);
                                    intVideo.putExtra("video_path", decryptedContentInput.getAbsolutePath());
                                    intVideo.putExtra("title", BD.bookName);
                                    intVideo.putExtra("isKeaCourse", isKeaCourse);
                                    intVideo.putExtra("productId", BD.bookID);
                                    intVideo.putExtra("indexHash", indexHash);

                                    if (PersistenceManager.getLoginDetails("userName") != null)
                                        loadActivityForResult(intVideo, movingDirection);

                                    else
                                        loadActivity(intVideo, movingDirection);

                                    dbHelper.updateDate(BD);
                                }
                            };

                            String extension = getExtension(BD);
                            String input = BD.productLocalPath + BD.bookID + "." + extension;
                            String output = MagicBoxApp.appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                                    .getPath() +"/.MagicFolder/content/en/" + BD.bookID + "." + extension;

                            AppLogs.e
                                    (BD.productLocalPath + BD.bookID + "." + extension);
                            decryptContent(input, output, decryptionKEY, BD.bookID, "." + extension);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {

                        try {
                            String extension = getExtension(BD);
                            AppLogs.e
                                    (BD.productLocalPath + BD.bookID + "." + extension);

                            intent = new Intent(mActivity, ProductVideoActivity.class);
                            intent.putExtra("video_path", BD.productLocalPath + BD.bookID + "." + extension);
                            intent.putExtra("title", BD.bookName);
                            intent.putExtra("isKeaCourse", isKeaCourse);
                            intent.putExtra("productId", BD.bookID);
                            intent.putExtra("indexHash", indexHash);

                            if (PersistenceManager.getLoginDetails("userName") != null)
                                loadActivityForResult(intent, movingDirection);

                            else
                                loadActivity(intent, movingDirection);

                            dbHelper.updateDate(BD);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // The lambda reads the mActivity field when it fires, not when it is posted.
                // Another openProduct call within the 1000 ms changes which activity runs it.
                new Handler().postDelayed(() -> mActivity.runOnUiThread(() -> {

                    if (!isKeaCourse) {
                        if (PersistenceManager.getLoginDetails("userName") != null)
                            initiatingTINCANForProduct(BD);

                    } else {
                        nativeReaderTinCanHandler.initializeAttempt();
                    }
                }), 1000);

                return;

            } else if (bookType.equalsIgnoreCase("AUDIO".replace("'", ""))) {

                if (decryptionKEY != null && !decryptionKEY.equals("")) {

                    try {
                        showProductLaunchingMask();
                        launchDecryptedProductHandler = new Handler() {
                            public void handleMessage(Message msgs) {
                                hideProductLaunchingMask();

                                String bookID = msgs.getData().getString("bookID");

                                if (!bookID.equalsIgnoreCase("")) {
                                    archiveCorruptedContent(bookID);
                                    return;
                                }

                                Intent intVideo = new Intent(mActivity, ProductVideoActivity.class);
                                intVideo.putExtra("video_path", decryptedContentInput.getAbsolutePath());
                                intVideo.putExtra("isKeaCourse", isKeaCourse);
                                // Audio reuses ProductVideoActivity; only the isAudio flag tells
                                // them apart.
                                intVideo.putExtra("isAudio", true);
                                intVideo.putExtra("productId", BD.bookID);
                                intVideo.putExtra("indexHash", indexHash);
                                intVideo.putExtra("title", BD.bookName);

                                if (PersistenceManager.getLoginDetails("userName") != null)
                                    loadActivityForResult(intVideo, movingDirection);

                                else
                                    loadActivity(intVideo, movingDirection);

                                dbHelper.updateDate(BD);
                            }
                        };

                        String input = BD.productLocalPath
                                + BD.bookID + ".mp3";

                        // Encrypted audio is always handled as .mp3 and decrypted into internal
                        // storage. For bookID "42" this gives
                        // "<filesDir>/Android/.tempFilesMusic/42.mp3".
                        String output = MagicBoxApp.appContext.getFilesDir().getPath() + "/Android/.tempFilesMusic/"
                                + BD.bookID + ".mp3";

                        decryptContent(input, output, decryptionKEY, BD.bookID, ".mp3");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {

                    if (isKeaCourse) {

                        intent = new Intent(mActivity, ProductVideoActivity.class);
                        // For course audio, the extension comes from the files in the course
                        // folder rather than from the product record.
                        intent.putExtra("video_path", AppConstants.ProductLocation + BD.bookID + File.separator + BD.bookID + "." + getExtensionForArtifact(AppConstants.ProductLocation + BD.bookID + File.separator));
                        intent.putExtra("title", BD.bookName);
                        intent.putExtra("isKeaCourse", isKeaCourse);
                        intent.putExtra("productId", BD.bookID);
                        intent.putExtra("isAudio", true);
                        intent.putExtra("indexHash", indexHash);

                        if (PersistenceManager.getLoginDetails("userName") != null)
                            loadActivityForResult(intent, movingDirection);

                        else
                            loadActivity(intent, movingDirection);

                    } else {

                        String extension = getExtension(BD);

                        intent = new Intent(mActivity, ProductVideoActivity.class);
                        intent.putExtra("video_path", BD.productLocalPath + BD.bookID + "." + extension);
                        intent.putExtra("isAudio", true);
                        intent.putExtra("title", BD.bookName);

                        if (PersistenceManager.getLoginDetails("userName") != null)
                            loadActivityForResult(intent, movingDirection);

                        else
                            loadActivity(intent, movingDirection);

                        dbHelper.updateDate(BD);
                    }
                }

                new Handler().postDelayed(() -> mActivity.runOnUiThread(() -> {

                    if (!isKeaCourse) {
                        if (PersistenceManager.getLoginDetails("userName") != null)
                            initiatingTINCANForProduct(BD);

                    } else {
                        nativeReaderTinCanHandler.initializeAttempt();
                    }
                }), 1000);

                return;

            } else if (bookType.equalsIgnoreCase("IMAGE")) {

                mActivity.runOnUiThread(() -> {

                    if (!isKeaCourse) {

                        if (PersistenceManager.getLoginDetails("userName") != null)
                            initiatingTINCANForProduct(BD);

                    } else {
                        nativeReaderTinCanHandler.initializeAttempt();
                    }
                });

                // Tracking has already been started above when this Chromebook check refuses the
                // image. The PDF branch checks before tracking.
                if (AppUtil.isChromebookEnvironment()) {
                    Toast.makeText(mActivity,
                            AppUtil.getStringResourceByName(R.string.ALERT_NON_ACCESSIBLE_CONTENT_DUE_TO_LICENCE_MSG),
                            Toast.LENGTH_LONG).show();
                    return;
                }

                Context ctx = mActivity.getApplicationContext();
                intent = new Intent(ctx, ProductImageActivity.class);
                intent.putExtra("image_path", AppConstants.ProductLocation + BD.bookID + File.separator + BD.bookID + "." + getExtensionForArtifact(AppConstants.ProductLocation + BD.bookID + File.separator));
                intent.putExtra("discription", BD.description);
                intent.putExtra("title", BD.bookName);
                intent.putExtra("isKeaCourse", isKeaCourse);
                intent.putExtra("productId", BD.bookID);
                intent.putExtra("indexHash", indexHash);

                if (PersistenceManager.getLoginDetails("userName") != null)
                    loadActivityForResult(intent, movingDirection);

                else
                    loadActivity(intent, movingDirection);

                return;

            } else if (bookType.equalsIgnoreCase("ePUB")) {

                mActivity.runOnUiThread(() -> {

                    if (!isKeaCourse) {

                        if (PersistenceManager.getLoginDetails("userName") != null)
                            initiatingTINCANForProduct(BD);

                    } else {
                        nativeReaderTinCanHandler.initializeAttempt();
                    }
                });

                // Outside a course, an ePUB open only records the date. No reader activity starts
                // in this branch.
                if (!isKeaCourse) {
                    dbHelper.updateDate(BD);
                    return;
                }

                intent = new Intent(mActivity, ReaderLaunchActivity.class);
                intent.putExtra("BookPath", BD.productLocalPath + "/");

                // mbProductID falls back to bookID when it is null, "0", the text "null" (any
                // case) or empty.
                if (BD.mbProductID != null)

                    if (!BD.mbProductID.equalsIgnoreCase("0") && !BD.mbProductID.equalsIgnoreCase("null")
                            && !BD.mbProductID.equalsIgnoreCase(""))
                        intent.putExtra("mbProductID", BD.mbProductID);

                    else
                        intent.putExtra("mbProductID", BD.bookID);

                else
                    intent.putExtra("mbProductID", BD.bookID);

                intent.putExtra("BookID", BD.bookID);
                // This is passed as "" when no key is stored for the product.
                intent.putExtra("EncryptionKey", decryptionKEY);
                intent.putExtra("Object_ID", -1);
                intent.putExtra("ReaderThemeID", "" + BD.readerThemeId);
                intent.putExtra("isKeaCourse", isKeaCourse);
                intent.putExtra("productId", BD.bookID);
                intent.putExtra("indexHash", indexHash);
                intent.putExtra("BookName", BD.bookName);

                System.out.println("BD.readerThemeId >>>>>>>>>>  " + BD.readerThemeId);

                // A static reference to the launched book, overwritten by the next ePUB launch.
                AppConstants.bookDataLaunched = BD;
                loadActivityForResult(intent, movingDirection);
                dbHelper.updateDate(BD);
                return;

            } else if (bookType.equalsIgnoreCase("PDF")) {

                try {
                    if (AppUtil.isChromebookEnvironment()) {

                        Toast.makeText(mActivity, AppUtil.getStringResourceByName(R.string.PDF_UNSUPPORTED_MSG),
                                Toast.LENGTH_LONG).show();
                        return;
                    }

                    mActivity.runOnUiThread(() -> {

                        if (!isKeaCourse) {

                            if (PersistenceManager.getLoginDetails("userName") != null)
                                initiatingTINCANForProduct(BD);

                        } else {
                            nativeReaderTinCanHandler.initializeAttempt();
                        }
                    });

                    String pathPrl = isKeaCourse ? (AppConstants.ProductLocation + BD.bookID + File.separator + BD.bookID + "." + getExtensionForArtifact(AppConstants.ProductLocation + BD.bookID + File.separator))
                            : (BD.productLocalPath + BD.bookID + ".pdf");

                    File file = new File(pathPrl);

                    // The viewer is chosen as follows. With the tenant setting off, the external
                    // viewer is used. With it on, openPDFTRonDocs is used only when the role map
                    // has a "PDFTRONEnabled" entry listing the user's role. Every other case uses
                    // the external viewer.
                    if (!TenantSettingsManager.getInstance().isPDFTRONEnabled()) {
                        openProductFormExternal(isKeaCourse, pathPrl, movingDirection, BD, file, "application/pdf", "PDF");
                        dbHelper.updateDate(BD);
                        return;
                    }
                    if(TenantSettingsManager.getInstance().getMapForUSerRole().containsKey("PDFTRONEnabled")) {
                        // This is an unchecked cast: the map value must be a List of role strings.
                        // A null value throws, and the exception is caught at the end of this
                        // branch.
                        List<String> userRole = (List) TenantSettingsManager.getInstance().getMapForUSerRole().get("PDFTRONEnabled");
                        if (userRole.contains(LoginDetailsManager.getUserRole())) {
                            openPDFTRonDocs(file, BD, bookType, isKeaCourse, indexHash);

                        } else {
                            openProductFormExternal(isKeaCourse, pathPrl, movingDirection, BD, file, "application/pdf", "PDF");
                        }

                    }else{
                        openProductFormExternal(isKeaCourse, pathPrl, movingDirection, BD, file, "application/pdf", "PDF");
                    }

                    // Only the PDF branch records the open date. The PPT, Word and Excel branches
                    // never call updateDate.
                    dbHelper.updateDate(BD);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (bookType.equalsIgnoreCase("PPT") || bookType.equalsIgnoreCase("PPTX")) {

                try {
                    if (AppUtil.isChromebookEnvironment()) {
                        Toast.makeText(mActivity, AppUtil.getStringResourceByName(R.string.PDF_UNSUPPORTED_MSG), Toast.LENGTH_LONG).show();
                        return;
                    }

                    mActivity.runOnUiThread(() -> {

                        if (!isKeaCourse) {

                            if (PersistenceManager.getLoginDetails("userName") != null)
                                initiatingTINCANForProduct(BD);

                        } else {
                            nativeReaderTinCanHandler.initializeAttempt();
                        }
                    });

                    String pathProd = isKeaCourse ? (AppConstants.ProductLocation + BD.bookID + File.separator + BD.bookID + "." + getExtensionForArtifact(AppConstants.ProductLocation + BD.bookID + File.separator))
                            : (BD.productLocalPath + BD.bookID + "." + getExtension(BD));

                    File file = new File(pathProd);
                    String ms_powerpoint = "application/vnd.ms-powerpoint";

                    if (!TenantSettingsManager.getInstance().isPDFTRONEnabled()) {

                        openProductFormExternal(isKeaCourse, pathProd, movingDirection, BD, file, ms_powerpoint, "PPT_PPTX");
                        return;
                    }
                    if(TenantSettingsManager.getInstance().getMapForUSerRole().containsKey("PDFTRONEnabled")) {
                        List<String> userRole = (List) TenantSettingsManager.getInstance().getMapForUSerRole().get("PDFTRONEnabled");
                        if (userRole.contains(LoginDetailsManager.getUserRole())) {
                            openPDFTRonDocs(file, BD, bookType, isKeaCourse, indexHash);

                        } else {
                            openProductFormExternal(isKeaCourse, pathProd, movingDirection, BD, file, ms_powerpoint, "PPT_PPTX");
                        }

                    }else{
                        openProductFormExternal(isKeaCourse, pathProd, movingDirection, BD, file, ms_powerpoint, "PPT_PPTX");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (bookType.equalsIgnoreCase("WORD") ||bookType.equalsIgnoreCase("DOCX")|| bookType.equalsIgnoreCase("DOC")){
                try {
                    if (AppUtil.isChromebookEnvironment()) {
                        Toast.makeText(mActivity, AppUtil.getStringResourceByName(R.string.PDF_UNSUPPORTED_MSG), Toast.LENGTH_LONG).show();
                        return;
                    }

                    mActivity.runOnUiThread(() -> {

                        if (!isKeaCourse) {

                            if (PersistenceManager.getLoginDetails("userName") != null)
                                initiatingTINCANForProduct(BD);

                        } else {
                            nativeReaderTinCanHandler.initializeAttempt();
                        }
                    });

                    String pathProd = isKeaCourse ? (AppConstants.ProductLocation + BD.bookID + File.separator + BD.bookID + "." + getExtensionForArtifact(AppConstants.ProductLocation + BD.bookID + File.separator))
                            : (BD.productLocalPath + BD.bookID + "." + getExtension(BD));

                    File file = new File(pathProd);
                    String msword = "application/msword";

                    if (!TenantSettingsManager.getInstance().isPDFTRONEnabled()) {
                        // The last argument is "PDF" here, as in the Excel branch; only PPT passes
                        // its own tag.
                        openProductFormExternal(isKeaCourse, pathProd, movingDirection, BD, file, msword, "PDF");
                        return;
                    }

                    if(TenantSettingsManager.getInstance().getMapForUSerRole().containsKey("PDFTRONEnabled")) {
                        List<String> userRole = (List) TenantSettingsManager.getInstance().getMapForUSerRole().get("PDFTRONEnabled");
                        if (userRole.contains(LoginDetailsManager.getUserRole())) {
                            openPDFTRonDocs(file, BD, bookType, isKeaCourse, indexHash);

                        } else {
                            openProductFormExternal(isKeaCourse, pathProd, movingDirection, BD, file, msword, "PDF");
                        }

                    }else{
                        openProductFormExternal(isKeaCourse, pathProd, movingDirection, BD, file, msword, "PDF");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if (bookType.equalsIgnoreCase("EXCEL") ||bookType.equalsIgnoreCase("XLS")|| bookType.equalsIgnoreCase("XLSX")) {
                try {
                    if (AppUtil.isChromebookEnvironment()) {
                        Toast.makeText(mActivity, AppUtil.getStringResourceByName(R.string.PDF_UNSUPPORTED_MSG), Toast.LENGTH_LONG).show();
                        return;
                    }

                    mActivity.runOnUiThread(() -> {

                        if (!isKeaCourse) {

                            if (PersistenceManager.getLoginDetails("userName") != null)
                                initiatingTINCANForProduct(BD);

                        } else {
                            nativeReaderTinCanHandler.initializeAttempt();
                        }
                    });

                    String pathProd = isKeaCourse ? (AppConstants.ProductLocation + BD.bookID + File.separator + BD.bookID + "." + getExtensionForArtifact(AppConstants.ProductLocation + BD.bookID + File.separator))
                            : (BD.productLocalPath + BD.bookID + "." + getExtension(BD));

                    File file = new File(pathProd);
                    String ms_excel = "application/vnd.ms-excel";

                    if (!TenantSettingsManager.getInstance().isPDFTRONEnabled()) {
                        openProductFormExternal(isKeaCourse, pathProd, movingDirection, BD, file, ms_excel, "PDF");
                        return;
                    }

                    if(TenantSettingsManager.getInstance().getMapForUSerRole().containsKey("PDFTRONEnabled")) {
                        List<String> userRole = (List) TenantSettingsManager.getInstance().getMapForUSerRole().get("PDFTRONEnabled");
                        // Only the Excel branch checks for null. A null role list there opens
                        // nothing at all.
                        if(userRole != null) {
                            if (userRole.contains(LoginDetailsManager.getUserRole())) {
                                openPDFTRonDocs(file, BD, bookType, isKeaCourse, indexHash);
                            } else {
                                openProductFormExternal(isKeaCourse, pathProd, movingDirection, BD, file, ms_excel, "PDF");
                            }
                        }
                    }else{
                        openProductFormExternal(isKeaCourse, pathProd, movingDirection, BD, file, ms_excel, "PDF");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if(BD.metaData.startsWith("readerseparated")) {

                if (PersistenceManager.getLoginDetails("userName") != null) {

                    WebConstant webConstants = MagicBoxApp.getAppInstance().getWebConstantInstance();

                    try {

                        String readerPath = "file:///" + AppConstants.BOOK_SHELF_DATA_PATH + "classicreader/index.html?userName="
                                + PersistenceManager.getLoginDetails("userName") + "&url="
                                + webConstants.URL_ACTIVATE_PRODUCT + "&productType=eBook&tenant="
                                + PersistenceManager.getLoginDetails("tenantName") + "&productID=" + BD.bookID + "&productTitle="
                                + BD.bookName + "&isNative=true&deviceName=" +
                                AppUtil.getDeviceName() + "&OsVersion=" +
                                AppUtil.getOSVersion() + "&appVersion=" + AppUtil.getAppVersionCode();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    String readerPath = "file:///" + AppConstants.BOOK_SHELF_DATA_PATH + "classicreader/index.html?userName="
                            + "&tenant="
                            + "&url="
                            + "&productType="
                            + "&productID="
                            + "&productTitle=";
                }

                AppConstants.launchPath = BD.productLocalPath;

            } else {

                if (PersistenceManager.getLoginDetails("userName") != null) {
                    WebConstant webConstants = MagicBoxApp.getAppInstance().getWebConstantInstance();
                    TenantSettingsManager tenantSettingsManager1 = TenantSettingsManager.getInstance();

                    try {
                        // Query values are appended without encoding, so the reader page receives
                        // names, the title and the key exactly as stored. The key is "" when none
                        // is stored.
                        AppConstants.launchPath = "file:///" + AppConstants.BOOK_SHELF_DATA_PATH + "reader/index.html?isNative=true&userName="
                                + PersistenceManager.getLoginDetails("userName") + "&url="
                                + webConstants.URL_ACTIVATE_PRODUCT + "&productID="
                                + BD.bookID + "&productType=" + BD.productType + "&productTitle="
                                + BD.bookName + "&tenant=" + PersistenceManager.getLoginDetails("tenantName") + "&id="
                                + BD.bookID + "&domain=" + webConstants.getBASE_URL() + "&protocol=normal&isTinCanEnable="
                                + tenantSettingsManager1.isTinCanEnable() + "&isMReadOfflineEnable="
                                + tenantSettingsManager1.isMReadOfflineEnable() + "&key=" + decryptionKEY
                                + "&deviceName=" + AppUtil.getDeviceName()
                                + "&OsVersion=" + AppUtil.getOSVersion()
                                + "&appVersion=" + AppUtil.getAppVersionCode();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {

                    // When logged out, only id and key are filled; every other parameter is empty.
                    AppConstants.launchPath = "file:///" + AppConstants.BOOK_SHELF_DATA_PATH + "reader/index.html?id=" + BD.bookID + "&isNative=true&userName=&url=&productID=&productType=&productTitle=&tenant=&domain=&protocol=normal&key="
                            + decryptionKEY;
                }

                intent = new Intent(mActivity, ProductLaunchActivity.class);
                intent.putExtra("IsLandscapeOnly", false);
                intent.putExtra("isbook", true);
                intent.putExtra("bookid", BD.bookID);
                intent.putExtra("isKeaCourse", isKeaCourse);
                intent.putExtra("productId", BD.bookID);
                intent.putExtra("indexHash", indexHash);

                // The request code is Integer.parseInt(BD.bookID), so bookID must be a decimal
                // integer. "42" gives request code 42. A non-numeric id throws
                // NumberFormatException, the outer catch swallows it, and no reader opens. The
                // CourseTocActivity path passes -1, and Android returns no result for a negative
                // request code. If none of the three conditions holds, no activity starts, but
                // updateDate below still runs.
                if (fragment instanceof LibraryFragment && !CourseTocActivity.activityOpen) {

                    ((LibraryFragment) fragment).startActivityForResult(intent, Integer.parseInt(BD.bookID),
                            getBundleAnimation(mActivity, movingDirection));

                } else if (fragment instanceof ExploreFragment && !CourseTocActivity.activityOpen) {

                    ((ExploreFragment) fragment).startActivityForResult(intent, Integer.parseInt(BD.bookID),
                            getBundleAnimation(mActivity, movingDirection));

                } else if (CourseTocActivity.activityOpen && mActivity instanceof CourseTocActivity) {

                    ((CourseTocActivity) mActivity).startActivityForResult(intent, -1,
                            getBundleAnimation(mActivity, movingDirection));
                }

                dbHelper.updateDate(BD);
            }

            return;

        } catch (Exception e) {
            // Any failure not caught in a branch ends here with only a stack trace. No message is
            // shown to the user.
            e.printStackTrace();
        }
    }

}
