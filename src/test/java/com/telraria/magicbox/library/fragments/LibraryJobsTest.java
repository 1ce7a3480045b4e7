package com.telraria.magicbox.library.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.telraria.magicbox.R;
import com.telraria.magicbox.StubBackend;
import com.telraria.magicbox.authentication.activities.AutoAssignActivity;
import com.telraria.magicbox.authentication.activities.LoginActivity;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.database.BookData;
import com.telraria.magicbox.common.constants.DBConstants;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.UIUtil;
import com.telraria.magicbox.home.activities.HomeActivity;
import com.telraria.magicbox.library.sort.kt.SortingUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The library's jobs against the stub server, and the rules they rest on. */
@RunWith(StubBackend.FreshApp.class)
public class LibraryJobsTest extends StubBackend {

    /**
     * A session from the server, stored where the app keeps its login, with the tenant
     * configuration read as the login screen reads it (for the jobs that need no sign-in screen).
     */
    public static void session(String user, String password) throws Exception {
        StubBackend.tenantConfiguration();
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:8089/services/authenticate/getToken.json").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(("{\"object\":{\"userName\":\"" + user + "\",\"password\":\"" + password + "\"}}").getBytes(StandardCharsets.UTF_8));
        }
        String token;
        try (InputStream in = http.getInputStream()) {
            token = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("object").get("token").getAsString();
        }
        // Where PersistenceManager keeps the login: its context is the process's first Application.
        PersistenceManager.context.getSharedPreferences(AppConstants.SHARED_PREFERENCES_AUTO_LOGIN, Context.MODE_PRIVATE)
                .edit().putString("token", token).putString("userName", user).commit();
    }

    /** After sign-in the grid shows the products that the user holds, fetched from the server and stored. */
    @Test
    public void libraryShowsTheUsersProducts() throws Exception {
        HomeActivity home = StubBackend.signIn("student1", "student1pass");
        RecyclerView grid = home.findViewById(R.id.recycler_view_library);
        StubBackend.libraryLoaded(15);
        StubBackend.waitFor(() -> grid.isShown() && grid.getAdapter().getItemCount() == 15);
        assertEquals(View.GONE, home.findViewById(R.id.relativeLayout_no_data).getVisibility());
        assertEquals("The Little Demo Book", DBConstants.dbHelper.getBookData("1001").bookName);
        // the tenant offers students to redeem a code and to join a class
        assertEquals(View.VISIBLE, home.findViewById(R.id.redeem_code_layout).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.join_class_layout).getVisibility());
    }

    /** The tenant's settings show the redeem and join buttons to teachers, and the offline count with its numbers. */
    @Test
    @SuppressWarnings("unchecked")
    public void libraryShowsTheControlsTheTenantTurnsOn() throws Exception {
        Map<String, Map<String, Object>> settings = (Map<String, Map<String, Object>>) ((Map<String, Object>) StubBackend.stubData("tenant")).get("appSettings");
        Map<String, Map<String, Object>> before = new HashMap<>();
        for (String key : Arrays.asList("ProductAccessCodeRedemptionEnable", "JoinClassEnabled", "LibraryOptimization")) {
            before.put(key, new HashMap<>(settings.get(key)));
            settings.get(key).put("visibilty", "true");
            settings.get(key).put("userType", Arrays.asList("TEACHER"));
        }
        try {
            UIUtil.dismissDialog();
            HomeActivity home = StubBackend.signIn("teacher1", "teacher1pass");
            StubBackend.waitFor(((View) home.findViewById(R.id.recycler_view_library))::isShown);
            assertTrue(home.findViewById(R.id.button_redeem_code).isShown());
            assertTrue(home.findViewById(R.id.button_join_class).isShown());
            TextView count = home.findViewById(R.id.text_view_books_count);
            assertTrue(count.isShown());
            assertTrue(count.getText().toString(), count.getText().toString().matches("\\d+/\\d+ books available offline"));
        } finally {
            settings.putAll(before);
        }
    }

    /** A search in the library asks the server for the user's products that match it: the grid narrows to them. */
    @Test
    public void searchNarrowsTheGrid() throws Exception {
        HomeActivity home = StubBackend.signIn("student1", "student1pass");
        StubBackend.libraryLoaded(15);
        HomeActivity.searchView.setQuery("counting", true);
        StubBackend.waitFor(() -> new HashSet<>(AppConstants.viewIds).equals(new HashSet<>(Arrays.asList("1006", "1008")))
                && ((RecyclerView) home.findViewById(R.id.recycler_view_library)).getAdapter().getItemCount() == 2);
    }

    /** A student who holds no product (and chooses none) is told so at sign-in, and stays on the login screen. */
    @Test
    public void studentWithoutProductsIsTold() throws Exception {
        StubBackend.plainHttp();
        LoginActivity login = StubBackend.open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((TextView) login.findViewById(R.id.activity_login_editText_UserName)).setText("newuser");
        ((TextView) login.findViewById(R.id.activity_login_editText_Password)).setText("newuser1pass");
        login.findViewById(R.id.activity_login_button_login).performClick();
        // a new user is first offered grades, subjects and languages to choose from: this one chooses none
        Intent form = StubBackend.nextStartedOf(AutoAssignActivity.class);
        AutoAssignActivity choices = Robolectric.buildActivity(AutoAssignActivity.class, form).setup().get();
        choices.onBackPressed();
        shadowOf(login).receiveResult(form, shadowOf(choices).getResultCode(), shadowOf(choices).getResultIntent());
        String told = login.getString(R.string.ID_ERROR_MESSAGE_781_FOR_STUDENT);
        // (the app then looks for resources shared with the user: its loader comes after the message)
        StubBackend.waitFor(() -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(shown -> shown.isShowing() && texts(shown.getWindow().getDecorView()).contains(told)));
        assertFalse(login.isFinishing());
    }

    private static String texts(View view) {
        StringBuilder all = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append('\n').append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** The redeem dialog: a wrong code shows the server's message; a good one is applied and closes it. */
    @Test
    public void redeemAccessCode() throws Exception {
        session("teacher1", "teacher1pass");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        boolean[] applied = new boolean[1];
        UIUtil.showCustomDialog(activity, 7500, () -> applied[0] = true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView code = dialog.findViewById(R.id.editText_redeem_dialog);
        TextView error = dialog.findViewById(R.id.error_message_redeem_dialog);

        assertFalse(error.isShown()); // until there is an error to tell
        code.setText("WRONG");
        String before = error.getText().toString();
        dialog.findViewById(R.id.submit_redeem_dialog).performClick();
        StubBackend.waitFor(() -> !error.getText().toString().equals(before));
        assertEquals("Invalid code WRON-G000-0000-0000", error.getText().toString());
        assertTrue(error.isShown());
        assertFalse(applied[0]);

        code.setText("READ-2024");
        dialog.findViewById(R.id.submit_redeem_dialog).performClick();
        StubBackend.waitFor(() -> applied[0]);
        assertFalse(dialog.isShowing());
        assertEquals("Access code redeemed", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Joining a class from the library: a wrong code is told what it is; a good one goes to the
     * server, which grants the class's product, and the dialog that says so offers only OK.
     */
    @Test
    @SuppressWarnings("unchecked")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as it is drawn
    public void joinClassFromTheLibrary() throws Exception {
        UIUtil.dismissDialog(); // the app shows one alert at a time: one an earlier test left would hold this one back
        HomeActivity home = StubBackend.signIn("teacher1", "teacher1pass");
        RecyclerView grid = home.findViewById(R.id.recycler_view_library);
        StubBackend.waitFor(grid::isShown); // the library set up, its alerts gone
        home.findViewById(R.id.button_join_class).performClick();
        // the join dialog (a library alert may open after it)
        Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.editText_redeem_dialog) != null).findFirst().get();
        assertEquals("Cancel", ((TextView) dialog.findViewById(R.id.cancel_redeem_dialog)).getText().toString());
        TextView code = dialog.findViewById(R.id.editText_redeem_dialog);
        TextView error = dialog.findViewById(R.id.error_message_redeem_dialog);
        code.setText("WRONG7");
        dialog.findViewById(R.id.submit_redeem_dialog).performClick();
        StubBackend.waitFor(() -> error.isShown());
        assertEquals("This class code is not valid. Check it and try again.", error.getText().toString());
        code.setText("CLASS7A");
        dialog.findViewById(R.id.submit_redeem_dialog).performClick();
        StubBackend.waitFor(() -> !dialog.isShowing());
        View joined = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(joined).contains("You have joined the class CLASS7A."));
        TextView message = joined.findViewById(R.id.title); // each of its lines within its height
        assertTrue(message.getLayout().getLineBottom(message.getLineCount() - 1) <= message.getHeight() - message.getTotalPaddingTop() - message.getTotalPaddingBottom());
        assertFalse(joined.findViewById(R.id.buttonPositive).isShown() || joined.findViewById(R.id.buttonNegative).isShown());
        assertEquals("OK", ((TextView) joined.findViewById(R.id.buttonNeutral)).getText().toString());
        assertTrue(((List<Object>) StubBackend.stubUser("teacher1").get("products")).contains("1004"));
    }

    private static void book(String id, String title, String author, long modified) {
        BookData bd = new BookData();
        bd.bookID = id;
        bd.bookName = title;
        bd.authorName = author;
        bd.lastModified = new Date(modified);
        AppConstants.bookDataDictionary.put(id, bd);
    }

    /** Sorting the grid: by author with blank authors last, whatever the case; by recent use, newest first. */
    @Test
    public void sortingOrdersTheGrid() {
        AppConstants.bookDataDictionary.clear();
        book("1", "beta", "", 3000);
        book("2", "Alpha", "smith", 1000);
        book("3", "gamma", "Adams", 2000);
        AppConstants.viewIds = new ArrayList<>(Arrays.asList("1", "2", "3"));

        SortingUtils.Companion.sortBooks(SortingUtils.SORT_BY_AUTHOR);
        assertEquals(Arrays.asList("3", "2", "1"), AppConstants.viewIds);
        SortingUtils.Companion.sortBooks(SortingUtils.SORT_BY_TITLE);
        assertEquals(Arrays.asList("2", "1", "3"), AppConstants.viewIds);
        SortingUtils.Companion.sortBooks(SortingUtils.SORT_BY_RECENT);
        assertEquals(Arrays.asList("1", "3", "2"), AppConstants.viewIds);
    }
}
