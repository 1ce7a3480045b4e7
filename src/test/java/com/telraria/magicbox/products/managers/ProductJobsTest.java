package com.telraria.magicbox.products.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.telraria.magicbox.StubBackend;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.constants.DBConstants;
import com.telraria.magicbox.common.database.BookData;
import com.telraria.magicbox.common.persistance.PersistenceConstants;
import com.telraria.magicbox.home.activities.HomeActivity;
import com.telraria.magicbox.library.fragments.LibraryFragment;
import com.telraria.magicbox.products.activities.kt.ProductVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

/** Products reached from the library: download (with resume), then open each kind. */
@RunWith(StubBackend.FreshApp.class)
public class ProductJobsTest extends StubBackend {

    private static final String HOST = "http://127.0.0.1:8089";

    /**
     * The state a sign-in leaves for these jobs: the user's token, known to the server, in the
     * login settings; the home screen with its library (whose manager the tiles use).
     */
    @Before
    public void setUp() throws Exception {
        StubBackend.knownToken("tok-test", "student1");
        login().edit().putString("token", "tok-test").putString("userName", "student1").commit();
        // Room on the device for the downloads (the app checks it first).
        ShadowStatFs.registerStats(MagicBoxApp.appContext.getFilesDir(), 100000, 100000, 100000);
        AppConstants.productDownloads.clear();
        AppConstants.connectionPool.clear();
        StubBackend.open(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        StubBackend.waitFor(() -> LibraryFragment.prodAccess != null);
    }

    /** The login settings where the app reads them (its context is the first application's). */
    private static SharedPreferences login() {
        return PersistenceConstants.context.getSharedPreferences(AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, Context.MODE_PRIVATE);
    }

    /** A library product the user holds, known to the app, not yet downloaded. */
    private BookData product(String id, String type) throws Exception {
        BookData bd = new BookData();
        bd.bookID = id;
        bd.bookName = "Product " + id;
        bd.authorName = "Demo Studio";
        bd.productType = type;
        bd.bookType = type;
        bd.metaData = "";
        bd.zipDownloadPath = HOST + "/content/product/" + id + ".zip?productid=" + id;
        bd.gridThumbnailPath = HOST + "/content/thumbnail/" + id + ".png";
        new File(AppConstants.productThumbnailLibraryPath).mkdirs();
        Files.write(new File(AppConstants.productThumbnailLibraryPath + id + AppConstants.pngExtension).toPath(), new byte[]{1});
        AppConstants.bookDataDictionary.put(id, bd);
        DBConstants.dbHelper.insertProduct(bd);
        return bd;
    }

    /** A tap on the tile: the download runs to its end; the product as the app now holds it. */
    private BookData download(BookData bd) throws Exception {
        LibraryFragment.prodAccess.productAccessedFor(bd, -1, false, null, null);
        assertTrue(AppConstants.productDownloads.contains(bd.bookID));
        StubBackend.waitFor(() -> !AppConstants.productDownloads.contains(bd.bookID));
        return AppConstants.bookDataDictionary.get(bd.bookID);
    }

    private static byte[] zipOf(String id) throws Exception {
        try (InputStream in = new URL(HOST + "/content/product/" + id + ".zip?token=tok-test").openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void pausedDownloadResumesFromItsPartialFile() throws Exception {
        byte[] whole = zipOf("1003");
        File zip = new File(AppConstants.ProductLocation + "1003.zip");
        zip.getParentFile().mkdirs();
        Files.write(zip.toPath(), Arrays.copyOf(whole, whole.length / 2));
        BookData partial = product("1003", "AUDIO");
        partial.progress = 50;
        BookData bd = download(partial);
        assertEquals(100, bd.progress);
        // Only the rest of the bytes were fetched: the joined zip unzips whole.
        StubBackend.waitFor(() -> new File(AppConstants.ProductLocation + "1003/1003.mp3").exists());
        LibraryFragment.prodAccess.productAccessedFor(bd, -1, false, null, null);
        Intent open = StubBackend.nextStarted();
        assertEquals(ProductVideoActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("isAudio", false));
        assertTrue(new File(open.getStringExtra("video_path")).exists());
    }

    @Test
    public void unlicensedDownloadIsReportedAndLeavesNoProduct() throws Exception {
        login().edit().putString("token", "tok-unknown").commit();
        BookData bd = download(product("1006", "ACTIVITY"));
        assertFalse(new File(AppConstants.ProductLocation + "1006").exists());
        assertTrue(bd.productLocalPath == null || bd.productLocalPath.isEmpty());
    }
}
