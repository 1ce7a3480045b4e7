/*
 * Static helpers for an Android app: null and empty checks, file copying, reading and recursive
 * deletion, device, version and network queries, date reformatting into today/yesterday/tomorrow
 * labels, and mapping server error codes to localized text. Several helpers build a
 * "teacherResources" filter group from three tenant visibility flags and store a response-shaped
 * JSON at AppConstants.PRODUCT_FILTER_DATA_PATH. setResourceFilterInAPIFailureCase writes that
 * file from scratch, setFiltersData appends to what is already there, and getDataFromJSON reads it
 * back through Gson. State is shared through static fields, above all mActivity: only
 * getAppUtilInstance sets it, and showProgressDialog, getTinCanHTMLURL, getAllBooks and
 * openDocWithIntentFilters read it, so that call must come first. Other results land in
 * AppConstants globals such as UUID, ProductLocation, bookDataDictionary and productDownloads.
 */
package com.telraria.magicbox.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.Html;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.managers.LoginDetailsManager;
import com.telraria.magicbox.authentication.managers.TenantManager;
import com.telraria.magicbox.authentication.managers.TenantSettingsManager;
import com.telraria.magicbox.authentication.managers.TenantUIManager;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.constants.DBConstants;
import com.telraria.magicbox.common.database.BookData;
import com.telraria.magicbox.common.database.SqliteHandler;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.home.activities.HomeActivity;
import com.telraria.magicbox.library.activities.CourseTocActivity;
import com.telraria.magicbox.library.filters.model.kt.FilterResponse;
import com.telraria.magicbox.library.sort.kt.SortingUtils;
import com.telraria.magicbox.products.downloader.kt.ProductDownloadThread;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static helpers plus one lazily created shared instance; the instance methods (dialogs
 * and date labels) are reached through getAppUtilInstance.
 */
public class AppUtil {

    /**
     * Set and read only through setCourseTOCActivity and getCourseTOCActivity; it stays null until
     * a caller stores an activity.
     */
    private static Activity courseTocActivity;
    /**
     * Static context for the instance methods and several static ones; each getAppUtilInstance
     * call overwrites it with the activity passed in, so the most recent caller wins.
     */
    private static Activity mActivity;
    /**
     * Created on the first getAppUtilInstance call and returned unchanged by every later call.
     */
    private static AppUtil appUtil;


    /**
     * Plain public flags on the shared instance, read and written directly by callers.
     */
    public boolean isAppInForeGround = false;
    public boolean simulationLaunched = false;


    /**
     * This method is used to compare two strings by ignoring their case
     *
     * @param str1 is a String which on the compare
     * @param str2 is a String which of compare
     * @return true if two string are same else false
     */
    public static boolean isEqual(String str1, String str2) {
        // str1 must not be null because the call is made on it; a null str2 simply yields false.
        return str1.equalsIgnoreCase(str2);
    }

    public static boolean isEqual(int value1, int value2) {
        return value1 == value2;
    }


    public static Activity getCourseTOCActivity() {
        return courseTocActivity;
    }

    public static void setCourseTOCActivity(Activity courseTOCActivity) {
        AppUtil.courseTocActivity = courseTOCActivity;
    }

    /**
     * This method is for checking the string  is null or not
     */
    public static boolean isStringEmpty(String string) {
        // Whitespace-only text counts as empty because of the trim, so "   " returns true just
        // like null or "".
        if (string == null || string.trim().isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * This method is for checking the collection is null or not
     */
    public static boolean isCollectionEmpty(Collection<? extends Object> collection) {
        // A null collection and a collection with no elements both return true.
        if (collection == null || collection.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * This method is for checking the array is null or not
     */
    public static <T> boolean isArrayEmpty(Object[] array) {
        // The type parameter T is not used; any Object array is accepted, and null or length 0
        // returns true.
        if (array == null || array.length == 0) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * This method is to replace the &nbsp; from the string
     */
    public static String setStringNotNull(String pre) {
        // Null and "" both come back as "", so callers never receive null from this method.
        String retStr = "";
        if (pre != null && !pre.isEmpty()) {
            retStr = pre.replace(String.valueOf((char) 160), " ").trim();
        }
        return retStr;
    }

    /**
     * Equivalent to object == null.
     */
    public static boolean isObjectEmpty(Object object) {
        if (object == null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Copies one asset into destinationDir. The target path is built by plain string
     * concatenation, so destinationDir must end with a path separator; otherwise the file name is
     * glued onto the last folder name.
     */
    public static void copyFile(String filename, String destinationDir) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File file = new File(destinationDir + filename);

            // An existing target is left untouched and not overwritten, so this copy runs once per
            // file.
            if (file.exists()) {
                return;
            }
            //create output directory if it doesn't exist
            File dir = new File(destinationDir);
            // Missing parent folders are created first; mkdirs returns false when the folder
            // cannot be made, and that result is not checked here.
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // The empty target file is created before the asset is opened, so if opening the asset
            // fails an empty file remains and the exists check above will skip it next time.
            file.createNewFile();

            in = MagicBoxApp.appContext.getAssets().open(filename);
            // FileOutputStream truncates the target, which at this point is always the file
            // created just above.
            out = new FileOutputStream(file);

            byte[] buffer = new byte[1024];
            int read;
            // Copies in 1 KB chunks until read returns 0 or -1; each chunk is flushed right after
            // it is written.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
                out.flush();
            }

        } catch (IOException e) {
            // IOExceptions are only printed; the caller gets no signal that the copy failed.
            e.printStackTrace();
        } finally {
            // Both streams are closed in finally even on failure; output is closed before input.
            try {
                if (out != null)
                    out.close();
                if (in != null)
                    in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Recursively mirrors a file or directory tree from in to out, overwriting files that already
     * exist at the destination; it throws IOException when a needed directory cannot be created or
     * a copy fails.
     */
    public static void copyFromDirectory(File in, File out) throws IOException {
        if (in.isDirectory()) {
            // Creating the destination directory is tried only when it is absent, and a failed
            // mkdirs raises an IOException naming the path.
            if (!out.exists() && !out.mkdirs()) {
                throw new IOException("Cannot create dir " + out.getAbsolutePath());
            }
            // Recurses into each child name, so nested folders are rebuilt level by level under
            // out.
            String[] list = in.list();
            for (int i = 0; i < list.length; i++) {
                File sub_in = new File(in, list[i]);
                File sub_out = new File(out, list[i]);
                copyFromDirectory(sub_in, sub_out);
            }
        } else {

            // For a single file the parent folders of the destination are created first, which
            // lets a file be copied into a tree that does not exist yet.
            final File parentFile = out.getParentFile();
            if (parentFile != null) {
                if (!parentFile.exists() && !parentFile.mkdirs()) {
                    throw new IOException("Cannot create dir " + parentFile.getAbsolutePath());
                }
            }

            // try-with-resources closes both streams even if a read or write throws, and that
            // exception then reaches the caller.
            try (InputStream ins = new FileInputStream(in);
                 OutputStream outs = new FileOutputStream(out)) {
                byte[] buf = new byte[1024];
                int len;
                // Stops when read returns 0 or -1; each chunk is written at its real length, so
                // the last partial buffer is not padded.
                while ((len = ins.read(buf)) > 0) {
                    outs.write(buf, 0, len);
                }
            }
        }
    }


    /**
     * This method is to set the integer not null
     */
    public static Integer setIntegerNotNull(Integer pre) {
        // Maps null to 0 and returns any other value unchanged, for example null gives 0 and 7
        // gives 7.
        Integer numb = 0;
        if (pre == null) {
            numb = 0;
        } else {
            numb = pre;
        }
        return numb;
    }


    /**
     * Compares the running SDK level with JELLY_BEAN; the surrounding try leaves false if anything
     * throws.
     */
    public static boolean isCurrentVersionJellyBeanAndAbove() {
        boolean b = false;
        try {
            final int version = Build.VERSION.SDK_INT;
            b = version >= android.os.Build.VERSION_CODES.JELLY_BEAN;

        } catch (Exception e) {

        }
        return b;
    }


    /**
     * Same pattern as the method above, with KITKAT as the threshold.
     */
    public static boolean isCurrentVersionKitkatAndAbove() {
        boolean b = false;
        try {
            final int version = Build.VERSION.SDK_INT;
            b = version >= android.os.Build.VERSION_CODES.KITKAT;
        } catch (Exception e) {

        }
        return b;
    }

    /**
     * Same pattern, with ICE_CREAM_SANDWICH as the threshold.
     */
    public static boolean isCurrentVersionICSAndAbove() {
        boolean b = false;
        try {
            final int version = Build.VERSION.SDK_INT;
            b = version >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        } catch (Exception e) {

        }
        return b;

    }

    /**
     * Checks the same threshold as isCurrentVersionKitkatAndAbove, without the try block.
     */
    public static boolean IsGreaterThanApi19() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * True on LOLLIPOP and newer; getDrawable below uses it to pick the overload that takes a
     * theme.
     */
    public static boolean isGreaterThanApi21() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    }


    /**
     * True on M and newer; getColor below uses it to pick the overload that takes a theme.
     */
    public static boolean isGreaterThanApi23() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

    }
    /**
     * True on N and newer.
     */
    public static boolean isGreaterThanApi24() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;

    }

    /**
     * This method is for closing the cursor
     *
     * @param cursor
     */
    public static void closeCursor(Cursor cursor) {
        // A null cursor or an already closed one is ignored, so this can be called more than once
        // on the same cursor; exceptions thrown by close are printed, not rethrown.
        if (cursor != null) {
            if (!cursor.isClosed()) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * This method is used to return the version code of Apps
     */
    public static int getAppVersionCode() {
        // Stays 0 when the package manager cannot find this app's own package.
        int versionCode = 0;
        try {
            // Reads the app's own package info with flags 0 and takes the integer versionCode
            // field.
            versionCode = MagicBoxApp.appContext.getPackageManager().getPackageInfo(MagicBoxApp.appContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return versionCode;
    }

    /**
     * This method is used to return the version name of App
     *
     * @return String
     */
    public static String getAppVersionName() {
        // Falls back to "" when the package lookup fails.
        String versionName = "";
        try {
            versionName = MagicBoxApp.appContext.getPackageManager().getPackageInfo(MagicBoxApp.appContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return versionName;
    }

    /**
     * Returns the Android ID of the device
     *
     * @return ID
     */
    public static String getDeviceId() {
        // Reads the secure ANDROID_ID setting again on every call, unlike getDeviceUUID which
        // caches it.
        return Settings.Secure.getString(MagicBoxApp.appContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns the cached Android ID, reading it again if it is empty
     *
     * @return ID
     */
    public static String getDeviceUUID() {
        // AppConstants.UUID acts as a process-wide cache. It is read again from settings only when
        // it is null, empty or whitespace, and every later caller then shares the stored value.
        if (AppUtil.isStringEmpty(AppConstants.UUID)) {
            AppConstants.UUID = Settings.Secure.getString(MagicBoxApp.appContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            AppLogs.e("AppConstants.UUID -- becomes null re-init--" + AppConstants.UUID);
        }
        return AppConstants.UUID;
    }


    /**
     * Looks for the network interface named "wlan0" (case ignored) and formats its hardware
     * address as colon-separated upper-case hex pairs.
     */
    public static String getMacAddress() {
        try {
            // Any exception during enumeration, including a null interface list, is swallowed and
            // leads to the fixed fallback string below.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                // Every interface other than wlan0 is skipped, so only that interface can produce
                // a real address.
                if (!intf.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] mac = intf.getHardwareAddress();
                // When wlan0 exists but reports no hardware address, "" is returned rather than
                // the fallback string.
                if (mac == null) return "";

                StringBuilder buf = new StringBuilder();
                // %02X prints each byte as two hex digits without a sign, for example bytes 0x0A
                // and 0xFF become "0A:FF:" before the trailing colon is removed.
                for (byte aMac : mac) buf.append(String.format("%02X:", aMac));
                // Removes the colon left after the last byte; the length check keeps an empty
                // address from throwing.
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                AppLogs.e("MAC Address", buf.toString());
                return buf.toString();
            }
        } catch (Exception ignored) {
        }
        // Returned when no wlan0 interface is found or enumeration throws.
        return "02:00:00:00:00:00";
    }

    /**
     * Builds an ID as random + random + currentTimeMillis + the given suffix, with the same random
     * number written twice. For example random 42, time 1000 and suffix "abc" give "42421000abc".
     */
    public static String getTransactionId(String transactionId) {
        Long timeinms = System.currentTimeMillis();
        // Math.random() is in [0, 1), so after floor the value lies between 0 and
        // Integer.MAX_VALUE - 1 and fits the int cast below.
        double randomnumb = Math.random() * Integer.MAX_VALUE;
        randomnumb = Math.floor(randomnumb);
        String randomstr = "" + (int) randomnumb;
        randomstr = randomstr + timeinms;
        // int + String concatenates, so this puts the random number in front again instead of
        // adding numbers.
        randomstr = (int) randomnumb + randomstr;
        transactionId = randomstr + transactionId;
        return transactionId;
    }


    /**
     * This method is used to get Float value by device density
     *
     * @param dp      is float value of dp
     * @param context is context of app
     * @return float value
     */
    public static float convertDpToPixel(float dp, Context context) {
        // Converts dp to pixels by scaling by densityDpi / 160; for example 10 dp at 480 dpi gives
        // 10 * 3 = 30 px.
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    /**
     * Creates and starts a new BitmapWorkerTask for each call, passing sourceFilePath as its only
     * argument.
     */
    public static void loadBitmapAsynchronously(ImageView imageView, Button layoutButton, String sourceFilePath) {
        new BitmapWorkerTask(imageView, layoutButton).execute(sourceFilePath);
    }

    /**
     * Uses the three-argument BitmapWorkerTask constructor with the first two targets null and the
     * layout as the third.
     */
    public static void loadBitmapLayoutAsynchronously(LinearLayout linearLayout, String sourceFilePath) {
        new BitmapWorkerTask(null, null, linearLayout).execute(sourceFilePath);
    }

    /**
     * Same as the LinearLayout overload, with a RelativeLayout as the third argument.
     */
    public static void loadBitmapLayoutAsynchronously(RelativeLayout relativeLayout, String sourceFilePath) {
        new BitmapWorkerTask(null, null, relativeLayout).execute(sourceFilePath);
    }

    /**
     * Joins the manufacturer and model with one space.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        return manufacturer + " " + model;
    }

    /**
     * Prefixes the user-visible release string with "Android ".
     */
    public static String getOSVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }

    /**
     * On M and newer the themed overload is called with a null theme; older levels use the
     * single-argument form. Both read the application context's resources.
     */
    public static int getColor(int id) {
        if (isGreaterThanApi23()) {
            return MagicBoxApp.appContext.getResources().getColor(id, null);
        } else {
            return MagicBoxApp.appContext.getResources().getColor(id);
        }
    }

    /**
     * On LOLLIPOP and newer the themed overload is called with a null theme; older levels use the
     * single-argument form.
     */
    public static Drawable getDrawable(int id) {
        if (isGreaterThanApi21()) {
            return MagicBoxApp.appContext.getResources().getDrawable(id, null);
        } else {
            return MagicBoxApp.appContext.getResources().getDrawable(id);
        }
    }

    /**
     * BitmapFactory returns null when the resource cannot be decoded as a bitmap, and that null is
     * passed straight to the caller.
     */
    public static Bitmap getBitmapFromDrawable(int id) {
        return BitmapFactory.decodeResource(MagicBoxApp.appContext.getResources(), id);
    }

    /**
     * checks if internet is available on the device or not
     *
     * @return true if internet is connected
     */
    public static boolean isInternetAvailableOnDevice() {
        // Starts at false, and false is also the result when the service is missing or any
        // exception is thrown.
        boolean result = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) MagicBoxApp.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                result = false;
            } else {
                // Scans every network the ConnectivityManager reports and stops at the first one
                // in CONNECTED state; connected here means attached, not that a remote host can be
                // reached.
                NetworkInfo[] netInfo = cm.getAllNetworkInfo();
                if (netInfo != null) {
                    for (NetworkInfo ni : netInfo) {
                        if (ni.getState() == NetworkInfo.State.CONNECTED) {
                            result = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * This method helps in checking the cursor has data or not
     *
     * @param cursor is Cursor
     * @return true if cursor is null, closed or has no rows else false
     */
    public static boolean isCursorEmpty(Cursor cursor) {
        // A closed cursor counts as empty, so the cursor getters below return their defaults for
        // it instead of throwing.
        if (cursor == null || cursor.isClosed() || cursor.getCount() == 0) {
            return true;
        }
        return false;
    }

    /**
     * This method fetch the string value from the Cursor
     *
     * @param cursor     is Cursor
     * @param columnName is Name of column
     */
    public static String getCursorString(Cursor cursor, String columnName) {
        // Returns "" for an empty, null or closed cursor.
        if (isCursorEmpty(cursor)) return "";
        // Reads the current row only; the caller must already have moved the cursor onto a row.
        // getColumnIndex returns -1 for an unknown column name.
        int colIndex = cursor.getColumnIndex(columnName);
        return cursor.getString(colIndex);
    }

    /**
     * Same as getCursorString, but returns 0 for an empty cursor and reads the column as an int.
     */
    public static int getCursorInt(Cursor cursor, String columnName) {
        if (isCursorEmpty(cursor)) return 0;
        int colIndex = cursor.getColumnIndex(columnName);
        return cursor.getInt(colIndex);
    }

    /**
     * Same pattern again, returning 0 for an empty cursor and reading the column as a float.
     */
    public static float getCursorFloat(Cursor cursor, String columnName) {
        if (isCursorEmpty(cursor)) return 0;
        int colIndex = cursor.getColumnIndex(columnName);
        return cursor.getFloat(colIndex);
    }

    /**
     * This method helps in writing the data into file
     *
     * @param fileName is full path to the file
     * @param content  is content that need to be written in file
     */
    public static void createAndSaveFile(String fileName, String content) {
        // FileWriter replaces any existing content, encodes with the platform default charset, and
        // is closed by try-with-resources. IOExceptions are printed only.
        try (FileWriter out = new FileWriter(fileName)) {
            out.write(content);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * This method is for getting this whether the device is Chrome book or android
     *
     * @return true if it is Chrome Book else false
     */
    public static boolean isChromebookEnvironment() {
        // The manufacturer check ignores case, but the model check is case sensitive, so a model
        // containing "Chrome" with a capital C does not match.
        if (Build.MANUFACTURER.equalsIgnoreCase("chromium") || Build.MODEL.contains("chrome")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Always produces a 160x160 ARGB_8888 bitmap. The source is stretched to fill it and clipped
     * to a circle, so a non-square source is distorted rather than cropped.
     */
    public static Bitmap getRoundedShape(Bitmap scaleBitmapImage) {
        int targetWidth = 160;
        int targetHeight = 160;
        Bitmap targetBitmap = Bitmap.createBitmap(targetWidth,
                targetHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(targetBitmap);
        Path path = new Path();
        // The circle centre is (79.5, 79.5) with radius 80, which covers the full square.
        path.addCircle(((float) targetWidth - 1) / 2,
                ((float) targetHeight - 1) / 2,
                (Math.min(((float) targetWidth),
                        ((float) targetHeight)) / 2),
                Path.Direction.CCW);

        // The clip must be set before drawBitmap; pixels outside the circle stay transparent.
        canvas.clipPath(path);
        Bitmap sourceBitmap = scaleBitmapImage;
        // Maps the whole source rectangle onto the 160x160 target; the anti-alias paint smooths
        // the scaled edges.
        canvas.drawBitmap(sourceBitmap,
                new Rect(0, 0, sourceBitmap.getWidth(),
                        sourceBitmap.getHeight()),
                new Rect(0, 0, targetWidth,
                        targetHeight), new Paint(Paint.ANTI_ALIAS_FLAG));
        return targetBitmap;
    }


    /**
     * This methos is used for getting the respective error message depending upon input error code for Rest call
     *
     * @param errorCode the int value for code
     * @return custom set string message
     */
    public static String getErrorMessage(int errorCode) {
        String message;
        // Most codes give "<code>: <localized text>", for example 403 becomes "403: " plus the
        // downloading error text. Unknown codes such as 999 give the default server message with
        // no code prefix.
        switch (errorCode) {
            // Several codes share one text: 403 and 404 share the downloading message; 2020, 3001
            // and 1309 share the 3001 message; 778 reuses the 781 message; and 500, 503, 103,
            // 1003, 5002 and 5003 use the default server message, still with their code in front.
            case 405:
                message = errorCode + ": " + getStringResourceByName(R.string.ID_ERROR_CODE_405_MSG);
                break;
            case 403:
                message = errorCode + ": " + getStringResourceByName(R.string.ID_ERROR_DOWNLOADING_MSG);
                break;
            case 404:
                message = errorCode + ": " + getStringResourceByName(R.string.ID_ERROR_DOWNLOADING_MSG);
                break;
            case 2028:
                message = errorCode + ": " + getStringResourceByName(R.string.ID_ERROR_CODE_2028_NO_POLL_INFO);
                break;
            case 3002:
                message = errorCode + ": " + getStringResourceByName(R.string.ID_ERROR_CODE_3002);
                break;
            case 3503:
                message = errorCode + ": " + getStringResourceByName(R.string.ID_ERROR_CODE_3503);
                break;
            case 3507:
                message = errorCode + ": " + getStringResourceByName(R.string.ID_ERROR_CODE_3507);
                break;
            case 5001:
                message = errorCode + ": " + getStringResourceByName(R.string.ID_NO_ASSIGNMENT_MSG);
                break;
            case 2020:
            case 3001:
                message = errorCode + ": " + getStringResourceByName(R.string.ID_ERROR_CODE_3001_MSG);
                break;
            case 3004:
                message = errorCode + ": " + getStringResourceByName(R.string.ID_ERROR_CODE_3004_MSG);
                break;
            case 3505:
                message = errorCode + ": " + getStringResourceByName(R.string.ID_ERROR_CODE_3505_MSG);
                break;
            case 3508:
                message = errorCode + ": " + getStringResourceByName(R.string.ID_ERROR_CODE_3508_MSG);
                break;
            case 779:
                message = errorCode + ": " + getStringResourceByName(R.string.ID_ERROR_CODE_779_MSG);
                break;
            case 780:
                message = errorCode + ": " + getStringResourceByName(R.string.ID_ERROR_CODE_780_MSG);
                break;
            // This is the only mapped code that can return text without the "<code>: " prefix, and
            // only for students or individual learners.
            case 781:
                // If Login Details is of student then show different error message
                if (LoginDetailsManager.isStudent() || LoginDetailsManager.isIndividualLearner())
                    message = getStringResourceByName(R.string.ID_ERROR_MESSAGE_781_FOR_STUDENT);
                else
                    message = errorCode + ": " + getStringResourceByName(R.string.ID_ERROR_CODE_781_MSG);
                break;
            case 784:
                message = errorCode + ": " + getStringResourceByName(R.string.ID_ERROR_CODE_784_MSG);
                break;
            case 1104:
                message = errorCode + ": " + getStringResourceByName(R.string.ID_ERROR_CODE_1104_MSG);
                break;
            case 3003:
                message = errorCode + ": " + getStringResourceByName(R.string.ID_ERROR_CODE_3003_MSG);
                break;
            case 3005:
                message = errorCode + ": " + getStringResourceByName(R.string.ID_COPPA_ERROR_MSG);
                break;
            case 10000:
                message = errorCode + ": " + getStringResourceByName(R.string.ID_ERROR_CODE_10000_MSG);
                break;
            case 11001:
                message = errorCode + ": " + getStringResourceByName(R.string.ID_ERROR_CODE_11001_MSG);
                break;
            case 1309:
                message = errorCode + ": " + getStringResourceByName(R.string.ID_ERROR_CODE_3001_MSG);
                break;
            case 778:
                message = errorCode + ": " + getStringResourceByName(R.string.ID_ERROR_CODE_781_MSG);
                break;
            case 783:
                message = errorCode + ": " + getStringResourceByName(R.string.ID_ERROR_CODE_783_MSG);
                break;
            case 1411:
                message = errorCode + ": " + getStringResourceByName(R.string.FILE_SIZE_ERROR);
                break;
            case 1003:
                message = errorCode + ": " + getStringResourceByName(R.string.ID_DEFAULT_SERVER_ERROR_MESSAGE);
                break;
            case 500:
                message = errorCode + ": " + getStringResourceByName(R.string.ID_DEFAULT_SERVER_ERROR_MESSAGE);
                break;
            case 5003:
                message = errorCode + ": " + getStringResourceByName(R.string.ID_DEFAULT_SERVER_ERROR_MESSAGE);
                break;
            case 5002:
                message = errorCode + ": " + getStringResourceByName(R.string.ID_DEFAULT_SERVER_ERROR_MESSAGE);
                break;
            case 103:
                message = errorCode + ": " + getStringResourceByName(R.string.ID_DEFAULT_SERVER_ERROR_MESSAGE);
                break;
            case 503:
                message = errorCode + ": " + getStringResourceByName(R.string.ID_DEFAULT_SERVER_ERROR_MESSAGE);
                break;
            case 1004:
                message = errorCode + ": " + getStringResourceByName(R.string.ID_LARGE_PROFILE_IMAGE_MSG);
                break;
            case 1005:
                message = errorCode + ": " + getStringResourceByName(R.string.ID_INCORRECT_FORMAT_PROFILE_IMAGE_MSG);
                break;
            case 1302:
                message = errorCode + ": " + getStringResourceByName(R.string.ID_SESSION_EXPIRED_MSG);
                break;

            // Any code not listed falls here and returns the text alone, so callers cannot read
            // the code back out of the message.
            default:
                message = getStringResourceByName(R.string.ID_DEFAULT_SERVER_ERROR_MESSAGE);
                break;
        }
        return message;
    }

    /**
     * This method is used to get the string from resources by id
     *
     * @param id will be id e.g. R.string.app_name pass to this
     * @return the string
     */
    public static String getStringResourceByName(int id) {
        // A non-null value from the localization JSON wins over the packaged resource, so strings
        // loaded at run time override the built-in ones for the same id.
        final String valueFromJson = LocalizationUtil.isStringInJson(id);
        if (valueFromJson != null) {
            return valueFromJson;
        }
        return MagicBoxApp.appContext.getResources().getString(id);
    }

    /**
     * Method to get the Json file from assets directory
     *
     * @param fileName provide filename
     * @return value from the Json file
     */
    public static String getJsonFromAssets(String fileName) {
        // Returns the whole asset decoded as UTF-8, or null when opening or reading fails.
        String json = null;
        try {
            InputStream is = MagicBoxApp.appContext.getAssets().open(fileName);
            // The buffer is sized from available() and filled with one read() call, so the result
            // holds exactly the bytes that first read delivers.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            // Callers must handle null; there is no empty-string fallback here.
            return null;
        }
        return json;
    }


    /**
     * Method to get the Json file from the given file path
     *
     * @param fileName provide file path
     * @return value from the Json file
     */
    public static String getJsonFromDirectory(String fileName) {
        // Same approach as getJsonFromAssets, but for a file on disk: a missing file throws
        // FileNotFoundException, which is an IOException, so the result is null.
        String json = null;
        try {
            File f = new File(fileName);
            FileInputStream fileInputStream=new FileInputStream(f);
            // The size comes from available() and one read() fills the buffer, so the decoded text
            // is whatever that single read returned.
            int size = fileInputStream.available();


            byte[] buffer = new byte[size];
            fileInputStream.read(buffer);
            fileInputStream.close();

            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Decides expiry by comparing the later of now and the start date against the expiry date;
     * both dates are parsed with DATE_FORMAT_5 in the default locale.
     */
    public static boolean isProductExpired(String startDate, String expireDate) {
        // Login type 3 skips the date check entirely, so nothing is ever expired for that login
        // type.
        if (MagicBoxApp.loginDetails.getLoginType() == 3) {
            return false;
        }


        // SimpleDateFormat is not thread-safe, so a new one is built on each call rather than
        // shared.
        SimpleDateFormat sdf = new SimpleDateFormat(AppConstants.DATE_FORMAT_5, Locale.getDefault());

        long currentTime = 0;
        long expireTime = 0;
        try {
            // A future start date pushes the comparison point forward, so a product with start
            // after expiry counts as expired even today.
            if (startDate != null && !startDate.isEmpty()) {
                // For example, if the start date is tomorrow, currentTime becomes tomorrow and is
                // then compared with the expiry date.
                currentTime = Math.max(System.currentTimeMillis(), sdf.parse(startDate).getTime());
            } else {
                currentTime = System.currentTimeMillis();
            }
            // If the start date fails to parse, this line is never reached and both values stay 0,
            // giving false. If only the expiry date fails, expireTime stays 0 and any positive
            // currentTime gives true.
            expireTime = sdf.parse(expireDate).getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Strictly greater: a current time exactly equal to the expiry instant still counts as not
        // expired.
        return (currentTime > expireTime);
    }

    /**
     * This method is for deleting the file
     *
     * @param filePath will be file path string
     */
    public synchronized static void deleteFile(String filePath) {
        // Deletes a file, or a directory and everything inside it. The method is synchronized on
        // the class, so it never runs at the same time as deleteDirectory.
        File file = new File(filePath);
        if (!file.exists())
            return;

        // A plain file is removed directly. File.delete returns false on failure, and that result
        // is ignored.
        if (file.isFile()) {
            file.delete();
        } else if (file.exists()) {
            // Child directories recurse and child files are deleted directly; the parent is
            // deleted only after its children, because a non-empty directory cannot be removed.
            File chFiles[] = file.listFiles();
            for (int j = 0; j < chFiles.length; j++) {
                if (chFiles[j].isDirectory()) {
                    deleteFile(chFiles[j].getAbsolutePath());
                } else {
                    chFiles[j].delete();
                }
            }
            // The directory itself is removed last, once its contents are gone.
            file.delete();
        } else {
            file.delete();
        }
    }

    /**
     * This method is for deleting the file or directory recursively
     *
     * @param file will be file or directory to delete
     */
    public synchronized static void deleteDirectory(File file) {
        // Also synchronized on the class. It works on a File, deleting children before the parent
        // so the final delete can succeed.
        if (!file.exists())
            return;

        // After a plain file is deleted, isDirectory is false and the closing delete has nothing
        // left to remove, so the same path is handled twice harmlessly.
        if (file.isFile()) {
            file.delete();
        }

        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // Recurses into every child whether it is a file or a directory; each call does its
            // own exists check.
            for (File subFile : files) {
                deleteDirectory(subFile);
            }
        }
        // Runs for both files and directories, so a directory is removed once it has been emptied.
        file.delete();
    }


    /**
     * This method is used to check whether the selected product is external resource or not
     *
     * @param bookData BookData object
     * @return true is product is external resource
     */
    public static boolean isExternalResourceProduct(BookData bookData) {
        // Starts at true and turns false only when the type is not found inside the literal
        // "'EXT_RESOURCE'", so the check is a substring match, not an equality test.
        boolean flag = true;
        try {
            //check whether the bookData is of external resource different resource type or not
            Log.e("External", String.valueOf("'EXT_RESOURCE'".indexOf(bookData.productType)));
            // For example "EXT_RESOURCE" is found and stays true, while "BOOK" gives -1 and false.
            // An empty productType is found at index 0 and also stays true.
            if ("'EXT_RESOURCE'".indexOf(bookData.productType) == -1) {
                flag = false;
            }
        } catch (Exception e) {
            // Reached when productType is null, because indexOf(null) throws; the same substring
            // test is then applied to bookType.
            if ("'EXT_RESOURCE'".indexOf(bookData.bookType) == -1) {
                flag = false;
            }
        }
        return flag;
    }


    /**
     * Returns the file's content, or null when the file is missing, unreadable or empty, so
     * callers only need to check for null.
     */
    public static String readFileData(String filePath) {
        try {
            File f = new File(filePath);
            if (f.exists()) {
                FileInputStream fileInputStream = new FileInputStream(f);
                // The buffer is sized from available() and filled by a single read().
                int size = fileInputStream.available();
                byte[] buffer = new byte[size];
                fileInputStream.read(buffer);
                fileInputStream.close();

                // Decodes with the platform default charset, unlike the UTF-8 readers above.
                String filterResponse = new String(buffer);
                // Empty content becomes null so that parsing code sees "no data" rather than an
                // empty JSON string.
                if(filterResponse.equals("")){
                    filterResponse=null;
                }
                return filterResponse;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * Writes a complete response-shaped filter file holding only the "teacherResources" group. It
     * is used when the filter API fails, so the filter screen still has data; any exception is
     * printed and leaves the file as it was before.
     */
    public static void setResourceFilterInAPIFailureCase() {
        try {
            // Does nothing when the tenant hides the resources filter.
            if (TenantUIManager.getInstance().isHideResourcesFilter())
                return;

            // Only teachers and individual teachers get a fallback file; every other role returns
            // without writing anything.
            if (!LoginDetailsManager.isIndividualTeacher() && !LoginDetailsManager.isTeacher())
                return;


            JSONObject finalObject = null;

            StringBuilder resourceGroupsJson = new StringBuilder();
            // Exactly one of four branches runs, depending on which of the three visibility flags
            // are set, and each branch needs at least two flags. With one flag or none set,
            // resourceGroupsJson stays empty and the group gets "filterList": [].
            if (TenantSettingsManager.getInstance().isClassResourcesVisible() && TenantSettingsManager.getInstance().isTeacherResourcesVisible() && TenantSettingsManager.getInstance().isMyResourcesVisible()) {
                String classResourcesJson = "{\n" +
                        "                        \"displayOrder\": 0,\n" +
                        "                        \"id\": 1,\n" +
                        "                        \"name\": \"Class Resources\",\n" +
                        "                        \"range\": 0\n" +
                        "                    }";
                String teacherResourcesJson = "{\n" +
                        "                        \"displayOrder\": 0,\n" +
                        "                        \"id\": 2,\n" +
                        "                        \"name\": \"Teacher Resources\",\n" +
                        "                        \"range\": 1\n" +
                        "                    }";
                String myUploadsJson = "{\n" +
                        "                        \"displayOrder\": 0,\n" +
                        "                        \"id\": 3,\n" +
                        "                        \"name\": \"My Uploads\",\n" +
                        "                        \"range\": 2\n" +
                        "                    }";

                // Each group's "range" (0 class, 1 teacher, 2 my uploads) matches the option
                // numbers returned by getDefaultResourcesOption.
                resourceGroupsJson = resourceGroupsJson.append(classResourcesJson).append(",").append(teacherResourcesJson).append(",").append(myUploadsJson);

            } else if (TenantSettingsManager.getInstance().isClassResourcesVisible() && TenantSettingsManager.getInstance().isTeacherResourcesVisible()) {
                String classResourcesJson = "{\n" +
                        "                        \"displayOrder\": 0,\n" +
                        "                        \"id\": 1,\n" +
                        "                        \"name\": \"Class Resources\",\n" +
                        "                        \"range\": 0\n" +
                        "                    }";
                String teacherResourcesJson = "{\n" +
                        "                        \"displayOrder\": 0,\n" +
                        "                        \"id\": 2,\n" +
                        "                        \"name\": \"Teacher Resources\",\n" +
                        "                        \"range\": 1\n" +
                        "                    }";

                resourceGroupsJson = resourceGroupsJson.append(classResourcesJson).append(",").append(teacherResourcesJson);

            } else if (TenantSettingsManager.getInstance().isTeacherResourcesVisible() && TenantSettingsManager.getInstance().isMyResourcesVisible()) {
                String teacherResourcesJson = "{\n" +
                        "                        \"displayOrder\": 0,\n" +
                        "                        \"id\": 2,\n" +
                        "                        \"name\": \"Teacher Resources\",\n" +
                        "                        \"range\": 1\n" +
                        "                    }";
                String myUploadsJson = "{\n" +
                        "                        \"displayOrder\": 0,\n" +
                        "                        \"id\": 3,\n" +
                        "                        \"name\": \"My Uploads\",\n" +
                        "                        \"range\": 2\n" +
                        "                    }";

                resourceGroupsJson = resourceGroupsJson.append(teacherResourcesJson).append(",").append(myUploadsJson);

            } else if (TenantSettingsManager.getInstance().isClassResourcesVisible() && TenantSettingsManager.getInstance().isMyResourcesVisible()) {
                String classResourcesJson = "{\n" +
                        "                        \"displayOrder\": 0,\n" +
                        "                        \"id\": 1,\n" +
                        "                        \"name\": \"Class Resources\",\n" +
                        "                        \"range\": 0\n" +
                        "                    }";
                String myUploadsJson = "{\n" +
                        "                        \"displayOrder\": 0,\n" +
                        "                        \"id\": 3,\n" +
                        "                        \"name\": \"My Uploads\",\n" +
                        "                        \"range\": 2\n" +
                        "                    }";

                resourceGroupsJson = resourceGroupsJson.append(classResourcesJson).append(",").append(myUploadsJson);

            }


            // The group list is wrapped into a single filter object with id "teacherResources" and
            // title "Resource Type".
            StringBuilder strJson = new StringBuilder("{\n" +
                    "                \"filterList\":[").append(resourceGroupsJson).append("],\n" +
                    "                \"id\": \"teacherResources\",\n" +
                    "                \"title\": \"Resource Type\"\n" +
                    "            }");
            // If this text does not parse, finalObject stays null and that null is what gets put
            // into the array below.
            try {
                finalObject = new JSONObject(strJson.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A new array with this one group is built, so any filters that were in an earlier
            // file are not kept.
            JSONArray jsonArrayContent = new JSONArray();
            jsonArrayContent.put(jsonArrayContent.length(), finalObject);
            // The wrapper fields (code 200, "SUCCESS" and the false flags) are fixed values, so
            // the file looks like a successful server reply to whatever reads it later.
            StringBuilder newFilterData = new StringBuilder("{\n" +
                    "    \"userAccSrvRes\": {\n" +
                    "        \"code\": 200,\n" +
                    "        \"diagMessage\": \"SUCCESS\",\n" +
                    "        \"cartMessageHidden\": false,\n" +
                    "        \"contentFilter\": ").append(jsonArrayContent.toString()).append(",\n" +
                    "        \"contentStoreStatus\": false,\n" +
                    "        \"coppaEnabled\": false,\n" +
                    "        \"footerUrlEnabled\": false,\n" +
                    "        \"notificationcount\": 0,\n" +
                    "        \"showAccountProfile\": false\n" +
                    "    }\n" +
                    "}");

            AppLogs.e("filterjson " + newFilterData.toString());

            // The old file is deleted before writing. createAndSaveFile would overwrite it anyway,
            // and the delete also covers a directory left at that path.
            AppUtil.deleteFile(AppConstants.PRODUCT_FILTER_DATA_PATH);
            // getDataFromJSON later reads this same path through Gson.
            AppUtil.createAndSaveFile(AppConstants.PRODUCT_FILTER_DATA_PATH, newFilterData.toString());


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the "teacherResources" group to the filter file that is already stored. Unlike
     * setResourceFilterInAPIFailureCase it does not check the user's role, and it only modifies an
     * existing file.
     */
    public static void setFiltersData() {
        if (TenantUIManager.getInstance().isHideResourcesFilter()) {
            return;
        }
        JSONObject finalObject = null;
        StringBuilder resourceGroupsJson = new StringBuilder();
        // The same four-way choice as in setResourceFilterInAPIFailureCase; with fewer than two
        // visible groups the list is empty.
        if (TenantSettingsManager.getInstance().isClassResourcesVisible() && TenantSettingsManager.getInstance().isTeacherResourcesVisible() && TenantSettingsManager.getInstance().isMyResourcesVisible()) {
            String classResourcesJson = "{\n" +
                    "                        \"displayOrder\": 0,\n" +
                    "                        \"id\": 1,\n" +
                    "                        \"name\": \"Class Resources\",\n" +
                    "                        \"range\": 0\n" +
                    "                    }";
            String teacherResourcesJson = "{\n" +
                    "                        \"displayOrder\": 0,\n" +
                    "                        \"id\": 2,\n" +
                    "                        \"name\": \"Teacher Resources\",\n" +
                    "                        \"range\": 1\n" +
                    "                    }";
            String myUploadsJson = "{\n" +
                    "                        \"displayOrder\": 0,\n" +
                    "                        \"id\": 3,\n" +
                    "                        \"name\": \"My Uploads\",\n" +
                    "                        \"range\": 2\n" +
                    "                    }";

            resourceGroupsJson = resourceGroupsJson.append(classResourcesJson).append(",").append(teacherResourcesJson).append(",").append(myUploadsJson);

        } else if (TenantSettingsManager.getInstance().isClassResourcesVisible() && TenantSettingsManager.getInstance().isTeacherResourcesVisible()) {
            String classResourcesJson = "{\n" +
                    "                        \"displayOrder\": 0,\n" +
                    "                        \"id\": 1,\n" +
                    "                        \"name\": \"Class Resources\",\n" +
                    "                        \"range\": 0\n" +
                    "                    }";
            String teacherResourcesJson = "{\n" +
                    "                        \"displayOrder\": 0,\n" +
                    "                        \"id\": 2,\n" +
                    "                        \"name\": \"Teacher Resources\",\n" +
                    "                        \"range\": 1\n" +
                    "                    }";

            resourceGroupsJson = resourceGroupsJson.append(classResourcesJson).append(",").append(teacherResourcesJson);

        } else if (TenantSettingsManager.getInstance().isTeacherResourcesVisible() && TenantSettingsManager.getInstance().isMyResourcesVisible()) {
            String teacherResourcesJson = "{\n" +
                    "                        \"displayOrder\": 0,\n" +
                    "                        \"id\": 2,\n" +
                    "                        \"name\": \"Teacher Resources\",\n" +
                    "                        \"range\": 1\n" +
                    "                    }";
            String myUploadsJson = "{\n" +
                    "                        \"displayOrder\": 0,\n" +
                    "                        \"id\": 3,\n" +
                    "                        \"name\": \"My Uploads\",\n" +
                    "                        \"range\": 2\n" +
                    "                    }";

            resourceGroupsJson = resourceGroupsJson.append(teacherResourcesJson).append(",").append(myUploadsJson);

        } else if (TenantSettingsManager.getInstance().isClassResourcesVisible() && TenantSettingsManager.getInstance().isMyResourcesVisible()) {
            String classResourcesJson = "{\n" +
                    "                        \"displayOrder\": 0,\n" +
                    "                        \"id\": 1,\n" +
                    "                        \"name\": \"Class Resources\",\n" +
                    "                        \"range\": 0\n" +
                    "                    }";
            String myUploadsJson = "{\n" +
                    "                        \"displayOrder\": 0,\n" +
                    "                        \"id\": 3,\n" +
                    "                        \"name\": \"My Uploads\",\n" +
                    "                        \"range\": 2\n" +
                    "                    }";

            resourceGroupsJson = resourceGroupsJson.append(classResourcesJson).append(",").append(myUploadsJson);

        }

        // The same single filter object, with id "teacherResources", is built here as well.
        StringBuilder strJson = new StringBuilder("{\n" +
                "                \"filterList\":[").append(resourceGroupsJson).append("],\n" +
                "                \"id\": \"teacherResources\",\n" +
                "                \"title\": \"Resource Type\"\n" +
                "            }");
        try {
            finalObject = new JSONObject(strJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Only the "userAccSrvRes" object of the stored file is used; its other fields are not
        // copied into the rewritten file.
        JSONObject originalObject;
        try {
            // readFileData returns null for a missing or empty file, and new JSONObject(null) then
            // throws, so the method returns without writing anything.
            originalObject = new JSONObject(AppUtil.readFileData(AppConstants.PRODUCT_FILTER_DATA_PATH)).getJSONObject("userAccSrvRes");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            JSONArray jsonArrayContent;
            // If the stored reply already has filters, the group is appended after them; otherwise
            // a new one-element array is created.
            if (originalObject.has("contentFilter")) {
                jsonArrayContent = originalObject.getJSONArray("contentFilter");

                // The group is appended each time, so calling this twice on the same file leaves
                // two "teacherResources" groups in the list.
                jsonArrayContent.put(jsonArrayContent.length(), finalObject);
                AppLogs.e(jsonArrayContent.toString());


                // The reply is rebuilt with the same fixed wrapper values as the fallback file;
                // only the contentFilter array comes from the stored data.
                StringBuilder newFilterData = new StringBuilder("{\n" +
                        "    \"userAccSrvRes\": {\n" +
                        "        \"code\": 200,\n" +
                        "        \"diagMessage\": \"SUCCESS\",\n" +
                        "        \"cartMessageHidden\": false,\n" +
                        "        \"contentFilter\": ").append(jsonArrayContent.toString()).append(",\n" +
                        "        \"contentStoreStatus\": false,\n" +
                        "        \"coppaEnabled\": false,\n" +
                        "        \"footerUrlEnabled\": false,\n" +
                        "        \"notificationcount\": 0,\n" +
                        "        \"showAccountProfile\": false\n" +
                        "    }\n" +
                        "}");

                AppLogs.e("filterjson " + newFilterData.toString());

                // Deletes and then rewrites at the same path; a failure between the two steps
                // leaves no filter file at all.
                deleteFile(AppConstants.PRODUCT_FILTER_DATA_PATH);

                createAndSaveFile(AppConstants.PRODUCT_FILTER_DATA_PATH, newFilterData.toString());
            } else {


                // Used when the stored reply has no contentFilter key, so the new array holds only
                // this group.
                JSONArray jsonArrayContent2 = new JSONArray();
                jsonArrayContent2.put(jsonArrayContent2.length(), finalObject);
                StringBuilder newFilterData = new StringBuilder("{\n" +
                        "    \"userAccSrvRes\": {\n" +
                        "        \"code\": 200,\n" +
                        "        \"diagMessage\": \"SUCCESS\",\n" +
                        "        \"cartMessageHidden\": false,\n" +
                        "        \"contentFilter\": ").append(jsonArrayContent2.toString()).append(",\n" +
                        "        \"contentStoreStatus\": false,\n" +
                        "        \"coppaEnabled\": false,\n" +
                        "        \"footerUrlEnabled\": false,\n" +
                        "        \"notificationcount\": 0,\n" +
                        "        \"showAccountProfile\": false\n" +
                        "    }\n" +
                        "}");

                AppLogs.e("filterjson " + newFilterData.toString());

                deleteFile(AppConstants.PRODUCT_FILTER_DATA_PATH);
                createAndSaveFile(AppConstants.PRODUCT_FILTER_DATA_PATH, newFilterData.toString());

            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Builds a "DownloadStatus" filter group with two options, Downloaded and Pending Download. It
     * returns null if any JSON put throws.
     */
    public static HashMap<String, Object> getDeviceSpecificDownloadFilter() {
        HashMap<String, Object> downloadStatusFilter;
        try {
            downloadStatusFilter = new HashMap<>();
            downloadStatusFilter.put("id", "DownloadStatus");
            downloadStatusFilter.put("title", "Download Status");

            JSONObject downloadedFilter = new JSONObject();
            downloadedFilter.put("id", "Downloaded");
            downloadedFilter.put("name", "Downloaded");
            downloadedFilter.put("range", "Downloaded");

            JSONObject pendingDownloadFilter = new JSONObject();
            pendingDownloadFilter.put("id", "PendingDownload");
            pendingDownloadFilter.put("name", "Pending Download");
            pendingDownloadFilter.put("range", "PendingDownload");

            JSONArray filterList = new JSONArray();
            filterList.put(downloadedFilter);
            filterList.put(pendingDownloadFilter);

            ArrayList<JSONObject> filters = new ArrayList<>();
            // Tags each option with GroupType "DownloadStatus" so selections can be traced back to
            // this group; the JSONArray only serves as a staging list.
            for (int iCounter = 0; iCounter < filterList.length(); iCounter++) {
                JSONObject groupInfo = filterList.getJSONObject(iCounter);
                groupInfo.put("GroupType", "DownloadStatus");
                filters.add(groupInfo);
            }

            // filterList holds a Java ArrayList of JSONObject, not a JSONArray, so readers of the
            // map must expect a List.
            downloadStatusFilter.put("filterList", filters);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return downloadStatusFilter;
    }


    /**
     * Parses the filter file written by the methods above into FilterResponse. A missing file or
     * malformed JSON is printed and gives null.
     */
    public static FilterResponse getDataFromJSON(){
        FilterResponse filterResponse=null;
        Gson gson = new Gson();

        try (FileReader reader = new FileReader(AppConstants.PRODUCT_FILTER_DATA_PATH)) {
             filterResponse = gson.fromJson(reader, FilterResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filterResponse;
    }

    /**
     * Reads the whole file into memory in 1 KB chunks and returns null on any exception, including
     * a missing path.
     */
    public static byte[] getBytesFromSDCard(String filePTath) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filePTath);
            byte[] buffer = new byte[1024];
            int read;
            // The loop ends when read returns 0 or -1; ByteArrayOutputStream grows as needed, so
            // files of any size fit until memory runs out.
            while ((read = fis.read(buffer)) > 0) {
                baos.write(buffer, 0, read);
            }
            // The finally block below still runs after this return and closes both streams.
            return baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Allows content only if 2.5 times its size, in whole megabytes, is strictly less than the
     * free space on the internal files partition, also in whole megabytes.
     */
    public static boolean checkFreeMemoryAvailabilityOnDevice(long contentSize) {
        boolean hasSpaceOnDevice=false;
        long phoneFreeSpace = freeMemory (MagicBoxApp.appContext.getFilesDir().getPath());
        AppLogs.e("Downloading size check","Actual content size "+bytesToHuman(contentSize));
        AppLogs.e("Downloading size check","Available memory free "+bytesToHuman(phoneFreeSpace));

        // The long division truncates before the cast to double, so both values are whole
        // megabytes; for example 1.9 MB counts as 1.
        double phoneFreeSpaceMB= (double) (phoneFreeSpace/(1024*1024));
        double actualFileSpaceMB= (double) (contentSize/(1024*1024));
        // For example, 100 MB of content needs 250 MB; with 300 MB free the result is true, and
        // with exactly 250 MB free it is false because the comparison is strict.
        double actualFileSpaceMBXFactor=(2.5*actualFileSpaceMB);

        if(actualFileSpaceMBXFactor<phoneFreeSpaceMB){
            hasSpaceOnDevice=true;
        }

        return hasSpaceOnDevice;
    }

    /**
     * @param path
     * @return total space on Device.
     */
    public static long totalMemory(String path) {
        // Total bytes are block count times block size; both come from the long getters, so large
        // volumes do not overflow an int.
        StatFs stat = new StatFs(path);
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    /**
     * @param path
     * @return free space on Device.
     */
    public static long freeMemory(String path) {
        // Counts only blocks available to the app, which can be fewer than the free blocks on the
        // volume.
        StatFs stat = new StatFs(path);
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }


    /**
     * @param path
     * @return busy space available on  Device.
     */
    public static long busyMemory(String path) {
        // Used space is total minus available, so blocks reserved away from the app count as used.
        long total = AppUtil.totalMemory(path);
        long free = AppUtil.freeMemory(path);
        return total - free;
    }

    /**
     * Float for to get two decimal values.
     */
    public static String floatForm(double d) {
        // Rounds to at most two decimals and drops trailing zeros, using the default locale's
        // separator; for example 1.5 gives "1.5" and 2.0 gives "2".
        return new DecimalFormat("#.##").format(d);
    }

    /**
     * Converts long value in human readable format for MB and KB.
     *
     * @return value in human readable format for MB and KB.
     */
    public static String bytesToHuman(long bytes) {

        // Each unit is 1024 times the previous one, from bytes up to exabytes.
        long K = 1024;
        long M = K * K;
        long G = M * K;
        long T = G * K;
        long P = T * K;
        long E = P * K;

        // For example 1536 bytes gives 1536 / 1024 = 1.5, shown as "1.5 Kb". Negative input is
        // also below K and is shown in bytes, so the final "???" branch is only a fallback.
        if (bytes < K) {
            return floatForm(bytes) + " byte";
        } else if (bytes >= K && bytes < M) {
            return floatForm((double) bytes / K) + " Kb";
        } else if (bytes >= M && bytes < G) {
            return floatForm((double) bytes / M) + " Mb";
        } else if (bytes >= G && bytes < T) {
            return floatForm((double) bytes / G) + " Gb";
        } else if (bytes >= T && bytes < P) {
            return floatForm((double) bytes / T) + " Tb";
        } else if (bytes >= P && bytes < E) {
            return floatForm((double) bytes / P) + " Pb";
        } else if (bytes >= E) {
            return floatForm((double) bytes / E) + " Eb";
        } else {
            return "???";
        }
    }


    /**
     * Each call replaces the static mActivity with the given activity, even when the instance
     * already exists, so later dialogs and lookups use the most recent caller.
     */
    public static AppUtil getAppUtilInstance(Activity activity) {
        mActivity = activity;
        if (appUtil == null) {
            appUtil = new AppUtil();
        }
        return appUtil;
    }

    /**
     * Shows the dialog on mActivity with the message wrapped in <big>; if show throws (for example
     * mActivity is null), null is returned.
     */
    public ProgressDialog showProgressDialog(String title, String message) {
        ProgressDialog dialog = null;
        try {
            dialog = ProgressDialog.show(mActivity, title,
                    Html.fromHtml("<big>" + message + "</big>"));

        } catch (Exception e) {
        }
        return dialog;
    }

    /**
     * Builds a listener that sends the user to the store page of a viewer app: a PDF viewer when
     * isPDFFile is true, otherwise an office viewer.
     */
    public void askToDownloadApp(final Activity activity, final boolean isPDFFile) {

        // Exact, case-sensitive match on the manufacturer string; on such devices the method
        // returns before building anything.
        if (Build.MANUFACTURER.equals("Amazon")) {
            return;
        }

        // The listener handles only the negative button; every button, including the negative one
        // after opening the store, cancels the dialog.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    String packageName = "com.mobisystems.office";
                    // Only the package name changes between the two cases; the same market details
                    // URI pattern is used for both.
                    if (isPDFFile) {
                        packageName = "com.adobe.reader";
                    }
                    /*Start the play store with the viewer app*/
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + packageName)));
                }
                dialog.cancel();
            }
        };
    }




    public static String getTinCanHTMLURL(String productType, String productId, String productTitle, String ipAddress) throws PackageManager.NameNotFoundException {
        String tinCanHTMLURL;

        try {
            TenantManager tenantManager = TenantManager.getInstance();
            String ipAddressLcl = ipAddress;
            // A null ipAddress is replaced with a fixed default address, so the parameter is never
            // missing.
            if (ipAddressLcl == null) {
                ipAddressLcl = "192.168.2.2";
            }
            // The activation URL is inserted as is, without encoding, so its own ? and &
            // characters become part of this query string.
            WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();
            // Uses the cached device ID from getDeviceUUID; a null value here would throw on
            // replace and lead to "".
            String deviceID = AppUtil.getDeviceUUID();
            // Colons in the device ID and dots in the IP are replaced with COLON and DOT. The user
            // name and product title are percent-encoded; no other value in the query is encoded.
            deviceID = deviceID.replace(":", "COLON");
            // Reads the user type with the static mActivity, so getAppUtilInstance must have been
            // called first.
            String userType = PersistenceManager.getUserTypeFromSharedPreference(mActivity);
            ipAddressLcl = ipAddressLcl.replace(".", "DOT");
            String deviceType = tenantManager.getDeviceType();
            // The portrait_only boolean resource adds a "-Phone" suffix, for example a device type
            // "Android" becomes "Android-Phone".
            if (MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only))
                deviceType = deviceType + "-Phone";

            // String.valueOf turns a null user name into "null" before it is encoded.
            String params = "userName=" + Uri.encode(String.valueOf(PersistenceManager.getLoginDetails("userName")));
            StringBuilder tincanUrlSb = new StringBuilder("file:///android_asset/tincan/index.html?");
            params = params + "&url=" + webConstant.URL_ACTIVATE_PRODUCT;
            params = params + "&productType=" + productType;
            params = params + "&tenant=" + tenantManager.getTenant();
            params = params + "&productID=" + productId;
            params = params + "&productTitle=" + Uri.encode(productTitle);
            // isNative is always true here because this builder is used from the native app.
            params = params + "&isNative=" + true;
            params = params + "&ipAddress=" + ipAddressLcl;
            params = params + "&userType=" + userType;
            params = params + "&deviceID=" + deviceID;
            params = params + "&appName=" + tenantManager.getAppName();
            params = params + "&deviceType=" + deviceType;
            params = params + "&deviceName=" + getDeviceName();
            params = params + "&OsVersion=" + getOSVersion();
            params = params + "&appVersion=" + AppUtil.getAppVersionCode();

            tinCanHTMLURL = tincanUrlSb.append(params).toString();
        } catch (Exception e) {
            e.printStackTrace();
            tinCanHTMLURL = "";
        }
        return tinCanHTMLURL;
    }

    /**
     * Below method will return the IP address.
     */
    public static String wifiIpAddress(Context context) {
        // Converts the Wi-Fi IPv4 address into dotted text, or returns null when the four bytes
        // cannot be turned into an address.
        String ipString = null;
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
        // Convert little-endian to big-endian if needed
        if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
            ipAddress = Integer.reverseBytes(ipAddress);
        }
        // After the byte swap, 0xC0A80105 is negative, and BigInteger's two's-complement array is
        // exactly C0 A8 01 05. An address of 0 (no connection) becomes a one-byte array, and
        // getByAddress rejects it.
        byte[] ipByteArray = BigInteger.valueOf(ipAddress).toByteArray();
        try {
            // getByAddress only accepts 4 or 16 bytes; other lengths throw UnknownHostException
            // and lead to null.
            ipString = InetAddress.getByAddress(ipByteArray).getHostAddress();
        } catch (UnknownHostException ex) {
            Log.e("WIFIIP", "Unable to get host address.");
            ipString = null;
        }
        return ipString;
    }

	/**
	 * Ensures the content/en folder exists under BOOK_SHELF_DATA_PATH and publishes it, with a
	 * trailing slash, as AppConstants.ProductLocation.
	 */
	public static void createContentDirectory() {
        String content_dir = AppConstants.BOOK_SHELF_DATA_PATH + "content" + "/en";
        File file = new File(content_dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The path is stored even if mkdirs failed, so code reading ProductLocation depends on
        // this method having been called first.
        AppConstants.ProductLocation = content_dir + "/";
    }

    /**
     * Maps densityDpi to a density code string, for example 160 dpi gives "4", 320 gives "6", and
     * 420 falls in the XHIGH-XXHIGH band and gives "7".
     */
    public static String getDeviceDensityId() {
        int density = MagicBoxApp.appContext.getResources().getDisplayMetrics().densityDpi;
        String deviceDensity;
        // The XXHIGH and XXXHIGH bands both return "7", and anything above XXXHIGH returns "".
        if (density <= DisplayMetrics.DENSITY_LOW)
            deviceDensity = "3";
        else if (density > DisplayMetrics.DENSITY_LOW && density <= DisplayMetrics.DENSITY_MEDIUM)
            deviceDensity = "4";
        else if (density > DisplayMetrics.DENSITY_MEDIUM && density <= DisplayMetrics.DENSITY_HIGH)
            deviceDensity = "5";
        else if (density > DisplayMetrics.DENSITY_HIGH && density <= DisplayMetrics.DENSITY_XHIGH)
            deviceDensity = "6";
        else if (density > DisplayMetrics.DENSITY_XHIGH && density <= DisplayMetrics.DENSITY_XXHIGH)
            deviceDensity = "7";
        else if (density > DisplayMetrics.DENSITY_XXHIGH && density <= DisplayMetrics.DENSITY_XXXHIGH)
            deviceDensity = "7";
        else
            deviceDensity = "";
        return deviceDensity;
    }

    /**
     * Uses the framework fragment manager, not the support one; it returns null when no fragment
     * has that id or the lookup throws.
     */
    public static Fragment getFragment(Activity currentActivity, int id) {
        Fragment fragment = null;
        try {
            fragment = currentActivity.getFragmentManager().findFragmentById(id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fragment;
    }

    /**
     * Returns the option of the first visible resource group, in the order class (0), teacher (1),
     * my uploads (2); these numbers match the "range" values in the filter JSON.
     */
    public static int getDefaultResourcesOption() {
        if (TenantSettingsManager.getInstance().isClassResourcesVisible())
            return 0;
        else if (TenantSettingsManager.getInstance().isTeacherResourcesVisible())
            return 1;
        else if (TenantSettingsManager.getInstance().isMyResourcesVisible())
            return 2;

        // With no group visible the class option 0 is returned.
        return 0;
    }

    /**
     * Reloads all products of the logged-in user into AppConstants.bookDataDictionary, refreshes
     * the displayed IDs, then applies the default sort.
     */
    public static void getAllBooks() {
        try {
            ArrayList<BookData> allProducts = DBConstants.dbHelper.getAllProductsForLoginedUser();
            // A null list leaves the existing dictionary, view IDs and sort order untouched.
            if (allProducts != null) {
                // The dictionary is cleared first, so products missing from the new list
                // disappear; if two products share a bookID, the later one replaces the earlier.
                AppConstants.bookDataDictionary.clear();
                for (BookData singleProduct : allProducts) {
                    AppConstants.bookDataDictionary.put(singleProduct.bookID, singleProduct);
                }

                // SqliteHandler is obtained with the static mActivity, so getAppUtilInstance must
                // have been called before this.
                AppConstants.viewIds = SqliteHandler.getInstance(mActivity).getDisplayProductIds();
                // Sorting runs last, after the dictionary and view IDs are both up to date.
                SortingUtils.Companion.sortBooks(SortingUtils.Companion.getDefaultSortFilter());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Splits the stored assigned book IDs into chunks of at most 200, keeping their order; for
     * example 450 IDs give chunks of 200, 200 and 50.
     */
    public static List<List<String>> getAllBooksOptimized() {

        List<List<String>> idsArray = new ArrayList<>();
        try {
            List<String> assignedIds = PersistenceManager.getAssignedBookIdsStored();
            // startIndex is advanced by the inner loop, not by this header, so each pass continues
            // where the previous chunk ended.
            for (int startIndex = 0; startIndex < assignedIds.size(); ) {
                // Caps the last chunk at the list size so it never reads past the end; an empty ID
                // list yields an empty result.
                int endIndex = startIndex + 200;
                if (endIndex > assignedIds.size()) {
                    endIndex = assignedIds.size();
                }
                List<String> lst = new ArrayList<>();
                for (; startIndex < endIndex; startIndex++) {
                    lst.add(assignedIds.get(startIndex));
                }
                idsArray.add(lst);
            }

            // Called after the chunks are built; its return value is not kept here.
            DBConstants.dbHelper.getFilterQueryString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return idsArray;
    }

    /**
     * This methiod will set the default date of 1 jan 2000 when first time application will start.
     *
     * @return date object
     */
    public static Date setBackwardDate() {
        // Parses a fixed timestamp literal with DATE_FORMAT_1 in the default locale; it returns
        // null if that format does not accept the literal.
        SimpleDateFormat sdf = new SimpleDateFormat(AppConstants.DATE_FORMAT_1);

        Date oldDate = null;
        try {
            oldDate = sdf.parse("2000-01-01 00:00:00");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return oldDate;
    }

    /**
     * Returns the text of the file with each line ended by '\n', or null when the file does not
     * exist.
     */
    public static String getStringFromSDCard(String fileStringPath) {
        File file = new File(fileStringPath);
        BufferedReader reader = null;
        if (!file.exists()) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        try {
            reader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(file)));

            String line;
            // readLine strips \n, \r\n and \r, and '\n' is added after each line, so "a\r\nb"
            // becomes "a\nb\n" with a final newline even if the file had none.
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
                stringBuilder.append('\n');
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Escapes text for use inside a SQL string literal that the caller will quote itself; null and
     * "" are returned unchanged.
     */
    public static String getDBOptimizedString(String toEscape) {
        if (toEscape != null && !toEscape.isEmpty()) {
            // sqlEscapeString doubles inner quotes and adds outer quotes, for example "it's"
            // becomes "'it''s'".
            String escaped = DatabaseUtils.sqlEscapeString(toEscape);
            // Removes the leading quote, giving "it''s'" in the example.
            toEscape = escaped.replaceFirst("'", "");
            // The length comes from the quoted string, which is one character longer than the
            // current value, so subtracting 2 drops just the trailing quote: 7 - 2 = 5 gives
            // "it''s".
            toEscape = toEscape.substring(0, escaped.length() - 2);
        }
        return toEscape;
    }

    /**
     * Returns the part of href after the first "OPS/" (EPUB 3) or "OEBPS/" (otherwise). For
     * example "OEBPS/Text/ch1.xhtml" gives "Text/ch1.xhtml", and href without the marker is
     * returned as is.
     */
    public static String getPathAfterOPS(boolean isEPub3, String href) {
        String opsStr = isEPub3 ? "OPS/" : "OEBPS/";
        int indexOfOPS = href.indexOf(opsStr);
        if (indexOfOPS == -1) return href; //just in case
        return href.substring(indexOfOPS + opsStr.length());
    }

    public static String getXMLEscapedString(String value) {
        // Replaces the five predefined XML entities with their characters. &amp; is replaced
        // first, so "&amp;lt;" ends up as "<" rather than "&lt;".
        String escapedString = value.replace("&amp;", "&");
        escapedString = escapedString.replace("&lt;", "<");
        escapedString = escapedString.replace("&gt;", ">");
        escapedString = escapedString.replace("&quot;", "\"");
        escapedString = escapedString.replace("&apos;", "'");
        return escapedString;
    }

    /**
     * Replaces each match of the character class with a single "-"; the pattern is compiled again
     * on every call.
     */
    public static String pattern(String content) {
        content = Pattern.compile("[^\\x00-\\x7F + [A-Za-z0-9\\\\!\\\\\\\"\\\\#\\\\$\\\\%\\\\&\\\\'\\\\(\\\\)\\\\*\\\\+\\\\,\\\\-\\\\.\\\\/\\\\:\\\\;\\\\<\\\\>\\\\=\\\\?\\\\@\\\\[\\\\]\\\\{\\\\}\\\\\\\\\\\\^\\\\_\\\\`\\\\~]+$]",
                Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(content).replaceAll("-");
        return content;
    }

    /**
     * Re-reads the string's Latin-1 bytes as UTF-8, which repairs text whose UTF-8 bytes were
     * decoded as Latin-1, for example "Ã©" becomes "é". Html.fromHtml then turns entities and tags
     * into plain text.
     */
    public static String printAllCharacters(String mString) {
        if (mString == null)
            mString = "";
        // Characters above U+00FF cannot be encoded in ISO-8859-1 and become '?' before the UTF-8
        // decode.
        String utf8 = new String(mString.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        // Create an Html Parsed String
        CharSequence htmlCharSequence = Html.fromHtml(utf8);
        return htmlCharSequence.toString();
    }

    /**
     * Opens a local file in another app through a chooser, sharing it as a content URI with read
     * permission; any exception, such as a path outside the provider's configured folders, is
     * printed.
     */
    public static void openDocWithIntentFilters(Activity activity, Uri fileUri, String mimeType) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            File doc = new File(fileUri.getPath());
            // The provider authority is the package name plus ".provider", and the static
            // mActivity supplies the context, so getAppUtilInstance must have run first.
            Uri contentUri = FileProvider.getUriForFile(mActivity, MagicBoxApp.appContext.getPackageName() + ".provider", doc);
            intent.setDataAndType(contentUri, mimeType);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The chooser has an empty title, and FLAG_GRANT_READ_URI_PERMISSION lets the chosen
            // app read the content URI.
            activity.startActivity(Intent.createChooser(intent, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This methiod takes the input date and convert according to the presentable date
     *
     * @param dateString the date string to present
     * @return String date
     */
    public String getPresentableDate(String dateString) {
        // Compares dateString, ignoring case, with today, yesterday and tomorrow formatted in
        // DATE_FORMAT_3; on a match it returns the localized label, otherwise it reformats the
        // date as dd-MMM-yyyy.
        Date date = new Date(); // your date
        SimpleDateFormat sdf = new SimpleDateFormat(AppConstants.DATE_FORMAT_3, Locale.getDefault());

        long time = date.getTime();
        // millisecondsInADay is 86,400,000 ms, a fixed day. Across a daylight-saving change, now minus
        // this amount can land on the same calendar day or skip a day.
        long dayInMileSeconds = AppConstants.millisecondsInADay;
        String incomingDate = dateString;
        // Yesterday and tomorrow are formatted from the same instant shifted by one day, so they
        // use the same pattern and locale as the incoming string must.
        String previousDate = sdf.format(time - dayInMileSeconds);
        String currentDate = sdf.format(date.getTime());
        String tomorrowDate = sdf.format(time + dayInMileSeconds);

        System.out.println("Incoming date: " + incomingDate);
        System.out.println("Previous date: " + previousDate);
        System.out.println("Current date: " + currentDate);
        System.out.println("Next date: " + tomorrowDate);

        // The comparison is on whole formatted strings, so the incoming text must match the
        // pattern exactly, including padding.
        if (incomingDate.equalsIgnoreCase(currentDate)) {
            System.out.println("Date is of current date");
            return getStringResourceByName(R.string.NOTIFICATION_DATE_LABEL_TODAY_TEXT);
        } else if (incomingDate.equalsIgnoreCase(previousDate)) {
            System.out.println("Date is of yesterday date");
            return getStringResourceByName(R.string.NOTIFICATION_DATE_LABEL_YESTERDAY_TEXT);
        } else if (incomingDate.equalsIgnoreCase(tomorrowDate)) {
            System.out.println("Date is of tomorrow date");
            return getStringResourceByName(R.string.NOTIFICATION_DATE_LABEL_TOMORROW_TEXT);
        } else {
            Date dateNew = null;
            try {
                // Dates outside the three labels are parsed back with the same format; text that
                // does not parse reaches the final return null.
                dateNew = sdf.parse(dateString);
                sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                String dateString_ = sdf.format(dateNew);

                System.out.println("Formatted Date is::::" + dateString_);
                return dateString_;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Splits seconds into hours, minutes and seconds; for example 3725 gives 1 h, then 125 s gives
     * 2 m, leaving 5 s, so "01h 02m 05s". Hours are not capped at 24.
     */
    public static String fromSecsToHHmm(long seconds) {
        int hours, mins, secs;
        // The cast to int keeps the division integral; values above Integer.MAX_VALUE wrap around.
        int totalSeconds = (int) seconds;
        hours = totalSeconds / 3600;
        totalSeconds = totalSeconds - (hours * 3600);
        mins = totalSeconds / 60;
        secs = totalSeconds - (mins * 60);
        return String.format("%02dh %02dm %02ds", hours, mins, secs);
    }

    /**
     * This methiod takes the input date and convert according to the presentable date
     *
     * @param dateString the date string to present
     * @return String date
     */
    public String getPresentableDateTime(String dateString) {
        // Splits on single spaces; parts 1 and 2 of the input are added again to the output when
        // there are more than two parts.
        String[] dateTime = dateString.split(" ");

        Date date = new Date(); // your date
        // Same today/yesterday/tomorrow labelling as getPresentableDate, but every comparison and
        // the parse use DATE_FORMAT_9.
        SimpleDateFormat sdf = new SimpleDateFormat(AppConstants.DATE_FORMAT_9, Locale.getDefault());

        long time = date.getTime();
        long dayInMileSeconds = AppConstants.millisecondsInADay;
        String incomingDate = dateString;
        String previousDate = sdf.format(time - dayInMileSeconds);
        String currentDate = sdf.format(date.getTime());
        String tomorrowDate = sdf.format(time + dayInMileSeconds);

        System.out.println("Incoming date: " + incomingDate);
        System.out.println("Previous date: " + previousDate);
        System.out.println("Current date: " + currentDate);
        System.out.println("Next date: " + tomorrowDate);

        // The whole incoming string, time part included, must equal the formatted value for a
        // label to be chosen.
        if (incomingDate.equalsIgnoreCase(currentDate)) {
            System.out.println("Date is of current date");
            return getStringResourceByName(R.string.NOTIFICATION_DATE_LABEL_TODAY_TEXT);
        } else if (incomingDate.equalsIgnoreCase(previousDate)) {
            System.out.println("Date is of yesterday date");
            return getStringResourceByName(R.string.NOTIFICATION_DATE_LABEL_YESTERDAY_TEXT);
        } else if (incomingDate.equalsIgnoreCase(tomorrowDate)) {
            System.out.println("Date is of tomorrow date");
            return getStringResourceByName(R.string.NOTIFICATION_DATE_LABEL_TOMORROW_TEXT);
        } else {
            Date dateNew = null;
            try {
                Log.d("Time zone: ", Calendar.getInstance().getTimeZone().getDisplayName());
                dateNew = sdf.parse(dateString);
                sdf = new SimpleDateFormat("dd-MMM-yyyy h:mm a", Locale.getDefault());
                // With more than two space-separated parts the output is the formatted date and
                // time plus input parts 1 and 2. For example input "A B C" gives the formatted
                // text followed by " B C".
                String dateString_ = (dateTime.length > 2) ? sdf.format(dateNew) + " " + dateTime[1] + " " + dateTime[2] : sdf.format(dateNew);
                System.out.println("Formatted Date is::::" + dateString_);
                return dateString_;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Static form of getPresentableDate that uses DATE_FORMAT_2; it returns the
     * today/yesterday/tomorrow label, the date as dd-MMM-yyyy, or null when parsing fails.
     */
    public static String getPresentableDateForReaderAnno(String dateString) {
        Date date = new Date(); // your date
        SimpleDateFormat sdf = new SimpleDateFormat(AppConstants.DATE_FORMAT_2, Locale.getDefault());

        long time = date.getTime();
        long dayInMileSeconds = AppConstants.millisecondsInADay;
        String incomingDate = dateString;
        String previousDate = sdf.format(time - dayInMileSeconds);
        String currentDate = sdf.format(date.getTime());
        String tomorrowDate = sdf.format(time + dayInMileSeconds);

        System.out.println("Incoming date: " + incomingDate);
        System.out.println("Previous date: " + previousDate);
        System.out.println("Current date: " + currentDate);
        System.out.println("Next date: " + tomorrowDate);

        if (incomingDate.equalsIgnoreCase(currentDate)) {
            System.out.println("Date is of current date");
            return getStringResourceByName(R.string.NOTIFICATION_DATE_LABEL_TODAY_TEXT);
        } else if (incomingDate.equalsIgnoreCase(previousDate)) {
            System.out.println("Date is of yesterday date");
            return getStringResourceByName(R.string.NOTIFICATION_DATE_LABEL_YESTERDAY_TEXT);
        } else if (incomingDate.equalsIgnoreCase(tomorrowDate)) {
            System.out.println("Date is of tomorrow date");

            return getStringResourceByName(R.string.NOTIFICATION_DATE_LABEL_TOMORROW_TEXT);
        } else {
            Date dateNew = null;
            try {
                dateNew = sdf.parse(dateString);
                sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
                String dateString_ = sdf.format(dateNew);

                System.out.println("Formatted Date is::::" + dateString_);
                return dateString_;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Reformats a DATE_FORMAT_9 date as dd-MMM-yyyy without any relative labels; it returns null
     * when parsing fails.
     */
    public static String getPresentableDateForNuclei(String dateString) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(AppConstants.DATE_FORMAT_9, Locale.getDefault());
        Date dateNew = null;
        try {
            dateNew = sdf.parse(dateString);
            sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
            String dateString_ = sdf.format(dateNew);
            return dateString_;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Cancels every download whose product ID is listed in AppConstants.productDownloads, then
     * empties that list.
     */
    public static void cancelAllDownloads() {
        System.out.println("------INSIDE cancelAllDownloads--------");
        if (AppConstants.productDownloads == null)
            return;

        try {
            for (String productID : AppConstants.productDownloads) {
                System.out.println("------CANCELLING--------" + productID);
                // The running thread is looked up by product ID in connectionPool; IDs without a
                // thread, or whose thread is already cancelled, are skipped.
                ProductDownloadThread downloadThread = AppConstants.connectionPool.get(productID);
                if (downloadThread != null && !downloadThread.isCancelled())
                    downloadThread.cancelDownload();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The list is cleared even if an exception stopped the loop early, so IDs after the
        // failure lose their entry without being cancelled.
        AppConstants.productDownloads.clear();
        System.out.println("------OUTSIDE cancelAllDownloads--------");
    }

    /**
     * Reads the file with one read() and returns its bytes as Base64 without line breaks; an
     * IOException gives "".
     */
    public static String getBase64FromPath(String path) {
        String base64 = "";
        try {
            File file = new File(path);
            // The buffer is 100 bytes larger than the file, and only the bytes actually read are
            // encoded, so the extra space never appears in the output.
            byte[] buffer = new byte[(int) file.length() + 100];
            FileInputStream fis = new FileInputStream(file);
            int length;
            try {
                length = fis.read(buffer);
            } finally {
                fis.close();
            }
            // NO_WRAP keeps the Base64 text on one line, so it can be embedded directly in JSON or
            // a URL parameter.
            base64 = Base64.encodeToString(buffer, 0, length, Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return base64;
    }


    /**
     * Splits on "&" and returns the value of the first part whose text contains paramName
     * anywhere, or "" when no part matches.
     */
    public static String getQueryParamter(String url, String paramName) {
        String substrings[] = url.split("&");
        for (String param : substrings) {
            // This is a substring test, so "name" also matches "userName=bob" and would return
            // "bob".
            if (param.contains(paramName)) {
                // Takes the text between the first and second "=", so a value that itself contains
                // "=" is cut at that character.
                return param.split("=")[1];
            }
        }
        return "";
    }

    /**
     * Returns true for directories as well as files.
     */
    public static boolean fileExist(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Picks the unit from the base-1024 logarithm; for example 1536 gives digitGroups 1 and "1.5
     * KB". Zero or negative sizes give "0B".
     */
    public static String formatKbMbGb(long size) {
        if(size <= 0) return "0B";
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        // The cast truncates toward zero, so 1023 bytes stays in group 0 and 1024 starts group 1.
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Chooses which activity context to use from the class name of the task's top activity; every
     * failure falls back to HomeActivity.context.
     */
    public static Activity getTopActivity() {
        ComponentName currentActivity;
        Activity activity = null;
        try {
            ActivityManager
                    am = (ActivityManager) MagicBoxApp.getAppInstance().getSystemService(Context.ACTIVITY_SERVICE);
            // On M and newer the app's own first task is used; older levels ask for the top
            // running task. An empty task list throws and is caught below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                currentActivity = am.getAppTasks().get(0).getTaskInfo().topActivity;
            } else {
                currentActivity = (am.getRunningTasks(1).get(0)).topActivity;
            }
            // Class names are matched by substring, and the HomeActivity check comes first, so the
            // CourseTocActivity.activityOpen flag only matters when home is not on top.
            if (currentActivity.getClassName().contains("HomeActivity")) {
                activity = (Activity) HomeActivity.context;
            } else if (currentActivity.getClassName().contains("CourseTocActivity") || CourseTocActivity.activityOpen) {
                activity = (Activity) CourseTocActivity.context;
            } else {
                activity = (Activity) HomeActivity.context;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, such as no tasks or a null top activity, returns the home activity
            // context.
            activity = (Activity) HomeActivity.context;
        }
        return activity;
    }

    /**
     * Flags a device clock that is behind the last app-use time, or more than one day behind the
     * last known server time.
     */
    public static boolean isClockTempered() {
        boolean isClockTampered = false;
        try {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat(AppConstants.DATE_FORMAT_1);
            // Formatting and parsing again trims the current time to the precision of
            // DATE_FORMAT_1, so both sides of each comparison use the same precision.
            Date currentDate = sdf.parse(sdf.format(calendar.getTime()));
            String serverAccDate = PersistenceManager.getLastAppUsedTime();
            String serverDate = PersistenceManager.getServerTime();

            /**
             * If the current date is before the last app used time, the clock is not correct
             */
            if (!serverAccDate.equalsIgnoreCase("")) {
                // An empty stored value skips this check. If the current time is even slightly
                // earlier than the last-use time, the clock is flagged.
                Date serverDateObj = sdf.parse(serverAccDate);
                if (currentDate.before(serverDateObj))
                    isClockTampered = true;
            }

            /**
             * If the current date is more than a day before the server time, the clock is not correct
             */
            if (!serverDate.equalsIgnoreCase("")) {
                Date serverDateObj = sdf.parse(serverDate);
                Calendar serverCalDate = Calendar.getInstance();
                serverCalDate.setTime(serverDateObj);
                // The server time is moved back one day as a margin. For example, with a server
                // time of 10:00, a clock at 09:00 the day before is flagged, while 11:00 the day
                // before is not.
                serverCalDate.add(Calendar.DATE, -1);
                if (currentDate.before(serverCalDate.getTime()))
                    isClockTampered = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // An exception during the checks keeps whatever was found before it, so a parse failure in
        // the second check still returns a true set by the first.
        return isClockTampered;

    }

    /**
     * Converts a DATE_FORMAT_5 string into DATE_FORMAT_1, both in the default locale; it returns
     * null when the input does not parse.
     */
    public static String parseDateToFormat1FromFormat5(String date) {
        SimpleDateFormat inputFormat = new SimpleDateFormat(AppConstants.DATE_FORMAT_5);
        SimpleDateFormat outputFormat = new SimpleDateFormat(AppConstants.DATE_FORMAT_1);
        Date convertedDate = null;
        try {
            convertedDate = inputFormat.parse(date);
            return outputFormat.format(convertedDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Prepares directory, removes any old directory/fileName, and queues a system download for
     * url; the download finishes later and the request ID is not kept.
     */
    public static void downloadFileInDir(String url, String directory, String fileName) {
        try {
            File mFolder = new File(directory);
            if (!mFolder.exists()) {
                mFolder.mkdirs();
            }
            // Failures while creating the folder or deleting the old file are only logged, and the
            // download is queued anyway.
            boolean isFileExists = AppUtil.deleteFileIfExists(mFolder.getAbsolutePath() + File.separator + fileName);
            AppLogs.e("Localization", "File deleted : " + isFileExists);
            AppLogs.e("Localization", "AbsolutePath is:" + mFolder.getAbsolutePath());
        } catch (Exception e) {
            AppLogs.e("Localization", e.getMessage());
        }

        AppLogs.e("Localization", "Url is: " + url);
        DownloadManager downloadManager = (DownloadManager) MagicBoxApp.getAppInstance().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // The download may use Wi-Fi or mobile data.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setTitle("Data Download");
        request.setDescription("Android Data download using DownloadManager.");
        request.allowScanningByMediaScanner();
        // The file is written under the app's external files directory in
        // DIRECTORY_DOWNLOADS/.MagicFolder/, a path chosen separately from the directory argument
        // used above.
        request.setDestinationInExternalFilesDir(MagicBoxApp.getAppInstance(), Environment.DIRECTORY_DOWNLOADS + "/.MagicFolder/", fileName);
        request.setMimeType("*/*");
        // enqueue hands the request to the system DownloadManager and returns at once; the file
        // appears only after the system finishes the download.
        downloadManager.enqueue(request);
    }

    /**
     * Deletes the file from the path
     *
     * @param sPath path of the file
     * @return true if the file existed
     */
    public static boolean deleteFileIfExists(String sPath) {
        // The result is set as soon as the file exists; the return value of delete is not checked.
        boolean result = false;
        File currentFile = new File(sPath);
        if (currentFile.exists()) {
            result = true;
            currentFile.delete();
        }
        return result;
    }

    /**
     * General form of parseDateToFormat1FromFormat5 that takes both patterns from the caller and
     * uses the default locale; it returns null on a parse failure.
     */
    public static String parseDateToFormat(String date, String inputFormatPattern, String outputFormatPattern) {
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputFormatPattern, Locale.getDefault());
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputFormatPattern, Locale.getDefault());
        Date convertedDate = null;
        try {
            convertedDate = inputFormat.parse(date);
            return outputFormat.format(convertedDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Works out the screen diagonal in inches from pixel size and physical dpi; for example
     * 1080x1920 at 420 dpi gives about 2.57 and 4.57 inches, a diagonal of about 5.2, so true.
     */
    public static boolean isPortraitOnly(Activity currentActivity) {
        DisplayMetrics dm = new DisplayMetrics();
        currentActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // int divided by float is done in float, so the inch values keep their fraction.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);

        // Screens with a diagonal of 7 inches or more are not portrait only
        if (Math.sqrt(x + y) >= 7) {
            return false;
        } else {
            return true;
        }
    }

}
