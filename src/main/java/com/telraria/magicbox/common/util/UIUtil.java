/*
 * Static helpers for the UI and the account workflows: showing and hiding the soft keyboard, a
 * single long toast, progress dialogs, snackbars, and one shared custom alert dialog whose reuse
 * is gated by the static dialog and count fields. setFavorites applies a favorite flag to a book
 * across the in-memory dictionaries in AppConstants, the database tables and the assigned-book
 * IDs, and saves missing thumbnails to disk through Picasso on a worker thread. showCustomDialog
 * builds either a redeem-code dialog or a join-class dialog from one layout. The redeem path runs
 * through callRedeemWebService, which on reply code 702 calls callTokenWebService to fetch a token
 * with credentials from encryptCredentials and then repeats the redeem request. The join path
 * posts directly through a Volley queue that is created once.
 */
package com.telraria.magicbox.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.text.Html;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.common.base.Splitter;
import com.google.gson.Gson;
import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.model.GetTokenRequest;
import com.telraria.magicbox.authentication.model.GetTokenResponse;
import com.telraria.magicbox.authentication.utils.EncryptPassword;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.constants.DBConstants;
import com.telraria.magicbox.common.database.BookData;
import com.telraria.magicbox.common.database.UserExtraData;
import com.telraria.magicbox.common.model.MasterResponse;
import com.telraria.magicbox.common.model.ValidationError;
import com.telraria.magicbox.common.network.StaticWebConstants;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.maskededittext.CutCopyPasteEditText;
import com.telraria.magicbox.common.util.maskededittext.MaskedFormatter;
import com.telraria.magicbox.common.util.maskededittext.MaskedWatcher;
import com.telraria.magicbox.common.util.maskededittext.MaskedWatcherJoinClass;
import com.telraria.magicbox.explore.fragments.ExploreFragment;
import com.telraria.magicbox.home.interfaces.RedeemCodeInterface;
import com.telraria.magicbox.library.activities.ProductDescriptionActivity;
import com.telraria.magicbox.library.model.kt.RedeemAccessCodeRequest;
import com.telraria.magicbox.library.model.kt.RedeemAccessCodeResponse;
import com.telraria.magicbox.library.presenter.kt.LibraryPresenter;
import com.telraria.magicbox.tincan.kt.FavoriteTimeTask;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * This class holds project specific logic and methods which are not specific to any particular activity/logic. Any
 * new method which is generic and can be used across application shall be added to this class.
 * </p>
 */
public class UIUtil {

    /**
     * Singleton returned by getUIUtilInstance. It is created on the first call and then shared by
     * every caller.
     */
    private static UIUtil uiUtil;
    /**
     * Activity from the most recent getUIUtilInstance call. showLoaderAnimation builds its loader
     * on it, so getUIUtilInstance must run first with a live activity. The reference stays in
     * place until the next call replaces it.
     */
    private static Activity mActivity;
    private static boolean isShowingGotoSetting;
    /**
     * Last toast made by showToast. It is kept so that a new toast can be skipped while this one's
     * view is still on screen.
     */
    private static Toast toast;
    /**
     * The single alert dialog shared by showAlertDialog and AlertDialogTaskJoinClass. It is
     * public, and dismissDialog() closes it from anywhere.
     */
    public static Dialog dialog;
    /**
     * Guard paired with dialog. It is 1 after an alert has been shown and 0 when a new one may be
     * built. Only the built-in neutral listener, dismissDialog(), or a null dialog resets it to 0.
     * Callers whose positive or negative listeners close the dialog themselves must also call
     * dismissDialog(), or every later alert request is ignored.
     */
    public static int count;
    /**
     * Volley queue for join-class requests. It is created on the first join attempt from the
     * application instance and reused for all later ones.
     */
    private static RequestQueue joinClassRequestQueue;

    /**
     * Focus is requested first because showSoftInput only acts on the view that currently holds
     * input focus. The input method service is taken from the view's own context.
     */
    public static void showSoftKeyboard(EditText msView) {
        msView.requestFocus();
        InputMethodManager lnterMethodManager = (InputMethodManager) msView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        lnterMethodManager.showSoftInput(msView, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Works from the window's decor view, so the caller needs no reference to the focused field. A
     * null activity or window throws inside the try, and the exception is only printed.
     */
    public static void hideSoftKeyboard(Activity activity) {

        try {
            hideSoftKeyboard(activity.getWindow().getDecorView());
        } catch (Exception lException) {
            lException.printStackTrace();
        }
    }

    /**
     * A null view returns at once. Otherwise the keyboard attached to this view's window token is
     * hidden.
     */
    public static void hideSoftKeyboard(View msView) {

        if (msView == null) {
            return;
        }
        try {

            IBinder lmsWindowToken = msView.getWindowToken();
            InputMethodManager lnterMethodManager = (InputMethodManager) msView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The view takes focus before the keyboard is hidden, so after the call focus rests on
            // this view.
            msView.requestFocus();
            lnterMethodManager.hideSoftInputFromWindow(lmsWindowToken, 0);
        } catch (Exception lException) {
            lException.printStackTrace();
        }

    }

    /**
     * <p>
     * Show a String  Long duration toast.
     * </p>
     */
    public static void showToast(int msMessageID) {

        // The resource is resolved through the application context, so no activity is needed. An
        // invalid ID throws Resources.NotFoundException, which is caught and printed, and no toast
        // appears.
        try {
            String lsMessage = MagicBoxApp.appContext.getString(msMessageID);
            showToast(lsMessage);
        }catch (Exception lException){
            lException.printStackTrace();
        }
    }

    public static void showToast(String msMessage) {

        try{
            // While the previous toast's view is still shown, the new message is dropped. For
            // example, three calls in quick succession display only the first text. When getView
            // returns null the guard does not apply, and a fresh toast is made every time.
            if (toast != null && toast.getView() != null && toast.getView().isShown()) return;
            // The duration is always LENGTH_LONG, and the toast is built on the application
            // context.
            toast = Toast.makeText(MagicBoxApp.appContext, msMessage, Toast.LENGTH_LONG);
            toast.show();
        }catch (Exception lException){
            lException.printStackTrace();
        }
    }

    /**
     * <p>
     * Show the progress dialog.
     * </p>
     *
     * @param msContext      reference of the calling Activity.
     * @param msTitle        title of the dialog box.
     * @param msMsg          message of the dialog box.
     * @param msIndeterminte set the value to true ,for the indeterminate progressdialog and
     *                       'false' for the otherwise.
     * @param msCancellable  set the value to 'true' if waiting for the result on this dialog
     *                       needs to be stopped.
     * @return <code>ProgressDialog</code>.
     */
    public static ProgressDialog showProgressDialog(Context msContext, String msTitle, String msMsg,
                                                    boolean msIndeterminte, boolean msCancellable) {

        // Thin wrapper: ProgressDialog.show creates and displays the dialog in one step. The
        // returned dialog is already visible, and the caller owns it and must dismiss it, for
        // example through dismissDialog(Dialog).
        return ProgressDialog.show(msContext, msTitle, msMsg, msIndeterminte, msCancellable);

    }
    /**
     * <p>
     * Show an indeterminate, non cancelable progress dialog without title and message.
     * </p>
     *
     * @param msContext      reference of the calling Activity.
     * @return <code>Dialog</code>.
     */
    public static Dialog showProgressDialog(Context msContext) {
        // Passes an empty title and message, indeterminate true and cancelable false. Back presses
        // therefore cannot close it; only a dismiss call can.
        return showProgressDialog(msContext, "", "", true, false);
    }
    /**
     * Dismisses a caller-owned dialog and ignores null. Any exception from dismiss is swallowed
     * without logging. This overload does not touch the shared dialog or count.
     */
    public  static void dismissDialog(Dialog msDialog) {
        if (msDialog != null) {
            try {
                msDialog.dismiss();
            } catch (Exception lnException) {
            }
        }

    }

    /**
     * When doNotHide is true the bar uses LENGTH_INDEFINITE and stays until the caller dismisses
     * the returned Snackbar. When it is false the bar uses LENGTH_LONG and hides itself.
     */
    public static Snackbar showSnackbar(View msView, String msText,
                                        boolean doNotHide) {
        final Snackbar lnSnakebar = Snackbar.make(msView, msText, doNotHide
                ? Snackbar.LENGTH_INDEFINITE : Snackbar.LENGTH_LONG);
        lnSnakebar.show();

        return lnSnakebar;
    }

    /**
     * Shows an indefinite snackbar with an action button.
     */
    public static Snackbar showSnackbar(View msView, String msText,
                                        String msMonitorClickLabel,View.OnClickListener msClickListener) {
        // Indefinite bar with an action. Snackbar dismisses itself when the action is tapped;
        // otherwise it stays until the caller dismisses the returned instance.
        final Snackbar lnSnakebar = Snackbar
                .make(msView, msText, Snackbar.LENGTH_INDEFINITE)
                .setAction(msMonitorClickLabel, msClickListener);
        lnSnakebar.show();

        return lnSnakebar;
    }

    /**
     * Builds the shared dialog from dialog_layout only when count is 0. While another alert is up
     * (count is 1), the call does nothing and its message is not queued. The neutral button always
     * gets a listener that closes the dialog and resets count. The dialog is always
     * non-cancelable.
     */
    public static void showAlertDialog(Context mActivity, int msIconID, String msTitle,
                                       CharSequence  msMessage,
                                       View.OnClickListener msPositiveClickListener,
                                       String msPositiveButtonText,
                                       View.OnClickListener msNegativeClickListener,
                                       String msNegativeButtonText,
                                       View.OnClickListener msNeuralClickListener,
                                       String msNeutralButtonText,
                                       boolean msCancelable) {

        try {

            // While ProductDescriptionActivity is flagged as open, the dialog is attached to that
            // activity instead of the context passed in, so the alert appears over that screen.
            if(ProductDescriptionActivity.activityOpen) {
                mActivity = ProductDescriptionActivity.productDescriptionActivity;
            }
            // A null dialog forces count to 0, so the first alert after start always gets built.
            if(dialog == null)
                count = 0;
            if(count == 0) {
                // A fresh Dialog is created each time the guard opens; the previous instance is
                // only replaced in the static field.
                dialog = new Dialog(mActivity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Back presses and outside touches cannot close the dialog. Only a button listener
                // or dismissDialog() can, and of those only the neutral button and dismissDialog()
                // reset count.
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.dialog_layout);
                // The transparent window background lets the layout's own background and shape
                // show through.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


                TextView txt_header = dialog.findViewById(R.id.header);
                TextView txt_text = dialog.findViewById(R.id.title);
                Button positiveButton = dialog.findViewById(R.id.buttonPositive);
                Button negativeButton = dialog.findViewById(R.id.buttonNegative);
                Button neutralButton = dialog.findViewById(R.id.buttonNeutral);

                // Default texts come from string resources: OK, Cancel and OK. The blocks below
                // overwrite them only when the caller passes non-empty text.
                positiveButton.setText(AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT));
                negativeButton.setText(AppUtil.getStringResourceByName(R.string.ALERT_CANCEL_BUTTON_TEXT));
                neutralButton.setText(AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT));
                positiveButton.setOnClickListener(msPositiveClickListener);
                negativeButton.setOnClickListener(msNegativeClickListener);
                // Closing through the neutral button also sets count back to 0, so the next
                // showAlertDialog call can build a new dialog.
                neutralButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        count = 0;
                    }
                });


                // A button is made VISIBLE only when its text is non-empty. With empty or null
                // text it keeps whatever visibility dialog_layout gives it, so passing only
                // msNeutralButtonText turns on just the neutral button.
                if (!AppUtil.isStringEmpty(msPositiveButtonText)) {
                    positiveButton.setText(msPositiveButtonText);
                    positiveButton.setVisibility(View.VISIBLE);
                }

                if (!AppUtil.isStringEmpty(msNegativeButtonText)) {
                    negativeButton.setText(msNegativeButtonText);
                    negativeButton.setVisibility(View.VISIBLE);

                }

                if (!AppUtil.isStringEmpty(msNeutralButtonText)) {
                    neutralButton.setText(msNeutralButtonText);
                    neutralButton.setVisibility(View.VISIBLE);
                }

                txt_header.setText(msTitle);
                txt_text.setText(msMessage);

                // count becomes 1 only after show succeeds. Further calls are then blocked until
                // the neutral button or dismissDialog() resets it.
                if (dialog != null) {
                    dialog.show();
                    count =1;
                }
            }


        } catch (Exception lException) {
            // If anything throws before show, for example a context that cannot host a Dialog, the
            // exception is printed and count stays 0, so the next call tries again.
            lException.printStackTrace();
        }

    }
    /**
     * Uses the same dialog and count guard as showAlertDialog, but goes through
     * AlertDialogTaskJoinClass with the join-class layout. That path centres the message and hides
     * the header when msTitle is null. The call itself returns as soon as the task is executed.
     */
    public static void showAlertDialogWithNoTitle(Context mActivity, int msIconID, String msTitle,
                                       CharSequence  msMessage,
                                       View.OnClickListener msPositiveClickListener,
                                       String msPositiveButtonText,
                                       View.OnClickListener msNegativeClickListener,
                                       String msNegativeButtonText,
                                       View.OnClickListener msNeuralClickListener,
                                       String msNeutralButtonText,
                                       boolean msCancelable) {

        new AlertDialogTaskJoinClass(mActivity, msIconID, msTitle, msMessage, msPositiveClickListener, msPositiveButtonText,
        msNegativeClickListener, msNegativeButtonText, msNeuralClickListener, msNeutralButtonText, msCancelable).execute();
    }
    /**
     * Holds every argument as a field because the dialog is built later, inside onPreExecute,
     * rather than in the constructor.
     */
    public static class AlertDialogTaskJoinClass  extends CoroutineAsyncTask<Void, Void, Void> {
        Context context;
        int iconID;
        String title;
        CharSequence message;
        View.OnClickListener positiveClickListener;
        String positiveButtonText;
        View.OnClickListener negativeClickListener;
        String negativeButtonText;
        View.OnClickListener neutralClickListener;
        String neutralButtonText;
        boolean isCancelable;



        /**
         * Only stores the arguments; nothing is displayed until execute is called.
         */
        public AlertDialogTaskJoinClass(Context msActivity, int msIconID, String msTitle,
                                            CharSequence  msMessage,
                                            View.OnClickListener msPositiveClickListener,
                                            String msPositiveButtonText,
                                            View.OnClickListener msNegativeClickListener,
                                            String msNegativeButtonText,
                                            View.OnClickListener msNeuralClickListener,
                                            String msNeutralButtonText,
                                            boolean msCancelable) {

            context = msActivity;
            iconID = msIconID;
            title = msTitle;
            message = msMessage;
            positiveClickListener = msPositiveClickListener;
            positiveButtonText = msPositiveButtonText;
            negativeClickListener = msNegativeClickListener;
            negativeButtonText = msNegativeButtonText;
            neutralClickListener = msNeuralClickListener;
            neutralButtonText = msNeutralButtonText;
            isCancelable = msCancelable;
        }
        /**
         * Has no background work and returns null; all visible work happens in onPreExecute.
         */
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPreExecute() {
            try {


                // Reads and writes the same static dialog and count as showAlertDialog. While
                // either path has an alert up, both paths ignore new requests.
                if(dialog == null)
                    count = 0;
                if(count == 0) {
                    dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(false);
                    // Unlike showAlertDialog, no default OK or Cancel texts are set, so each
                    // button shows its text from alert_dialog_join_class_layout unless a non-empty
                    // text overwrites it.
                    dialog.setContentView(R.layout.alert_dialog_join_class_layout);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


                    TextView txt_header = dialog.findViewById(R.id.header);
                    TextView txt_text = dialog.findViewById(R.id.title);
                    Button positiveButton = dialog.findViewById(R.id.buttonPositive);
                    Button negativeButton = dialog.findViewById(R.id.buttonNegative);
                    Button neutralButton = dialog.findViewById(R.id.buttonNeutral);
                    positiveButton.setOnClickListener(positiveClickListener);
                    negativeButton.setOnClickListener(negativeClickListener);
                    // The built-in neutral listener closes the dialog and resets count, which
                    // re-opens the guard.
                    neutralButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            count = 0;
                        }
                    });


                    // Each button is turned on only when its text is non-empty; otherwise it keeps
                    // the visibility defined in the layout.
                    if (!AppUtil.isStringEmpty(positiveButtonText)) {
                        positiveButton.setText(positiveButtonText);
                        positiveButton.setVisibility(View.VISIBLE);
                    }

                    if (!AppUtil.isStringEmpty(negativeButtonText)) {
                        negativeButton.setText(negativeButtonText);
                        negativeButton.setVisibility(View.VISIBLE);

                    }

                    if (!AppUtil.isStringEmpty(neutralButtonText)) {
                        neutralButton.setText(neutralButtonText);
                        neutralButton.setVisibility(View.VISIBLE);
                    }
                    // Only a null title hides the header. An empty string keeps the header visible
                    // but blank.
                    if(title == null){
                        txt_header.setVisibility(View.GONE);
                    }

                    txt_header.setText(title);
                    // The message is centred in this variant, so short success messages sit in the
                    // middle of the dialog.
                    txt_text.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    txt_text.setText(message);

                    // count is set to 1 once the dialog is showing, blocking further alerts until
                    // it is reset.
                    if (dialog != null) {
                        dialog.show();
                        count = 1;
                    }
                }


            } catch (Exception lException) {
                // The inner try only guards the stack-trace print; nothing is retried or reported
                // to the user.
                try {
                    lException.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Nothing is done after the task completes, because the dialog was already shown in
         * onPreExecute.
         */
        @Override
        protected void onPostExecute(Void result) {
        }
    }
   /**
    * Closes the shared alert if there is one and always sets count to 0, even when dialog is null.
    * The dialog reference itself is kept, so from then on the guard depends on count alone.
    */
   public static void dismissDialog(){

       if (dialog!=null) {
           dialog.dismiss();
       }
       count = 0;
   }
    /**
     * Builds the loader on the static mActivity set by getUIUtilInstance, with an empty string and
     * cancelable false. If construction throws, the exception is swallowed and null is returned,
     * so callers must check the result.
     */
    public LoaderAnimation showLoaderAnimation(String title) {
        LoaderAnimation loader = null;

        try {
            loader = new LoaderAnimation(mActivity, "");
            loader.setCancelable(false);
        } catch (Exception e) {

        }

        return loader;
    }

    /**
     * Replaces mActivity on every call, even when the singleton already exists, so the latest
     * activity is the one later showLoaderAnimation calls use.
     */
    public static UIUtil getUIUtilInstance(Activity activity) {
        mActivity = activity;

        if (uiUtil == null)
            uiUtil = new UIUtil();

        return uiUtil;
    }

    /**
     * Each overload only wraps its widgets in a BitmapWorkerTask and executes it with the given
     * tag. Loading the image and applying it to the widgets is left to that task.
     */
    public static void loadBitmapAsynchronously(ToggleButton toggleButton, String tag) {
        new BitmapWorkerTask(toggleButton).execute(tag);
    }
    public static void loadBitmapAsynchronously(MenuItem menuItem, String tag) {
        new BitmapWorkerTask(menuItem).execute(tag);
    }
    public static void loadBitmapAsynchronously(ImageView imageView,Button button, String tag) {
        new BitmapWorkerTask(imageView,button).execute(tag);
    }
    public static void loadBitmapAsynchronously(ImageView imageView,ImageButton button, String imageUrl, String imageTempUrl) {
        new BitmapWorkerTask(imageView,button).execute(imageUrl);

    }
    public static void loadBitmapAsynchronously(Button button, String tag,boolean msConfFlag) {
        new BitmapWorkerTask(button,msConfFlag).execute(tag);
    }
    /**
     * The tab-layout variant also passes the landscape flag and an array index to the task,
     * together with the top-right button.
     */
    public static void loadBitmapAsynchronously(TabLayout tabLayout,Button btnTopRight, String tag, boolean isLandScapeMode, int arrayIndex) {
        new BitmapWorkerTask(tabLayout,btnTopRight, isLandScapeMode,arrayIndex).execute(tag);
    }

    /**
     * Multiplies dp by the display density and rounds to the nearest pixel. For example, 10 dp at
     * density 2.625 gives 26.25, which rounds to 26.
     */
    public static int dpToPx(int dp, Context context) {
        float px = Math.round(dp * context.getResources().getDisplayMetrics().density);
        return (int) px;
    }

    /**
     * Writes the favorite state to every store that holds the book. Two independent blocks do the
     * work: the first runs when the book is in exploreSearchDataDictionary, the second when it is
     * in bookDataDictionary. A book in both dictionaries passes through both blocks and is written
     * by each. FavoriteTimeTask runs at the end in every case.
     */
    public static void setFavorites(BookData data, String IsFavorite, Activity mActivity,Fragment exploreFragment)
    {
        // Epoch milliseconds as a decimal string, so every update in this call carries the same
        // modification time.
        String currentTime = Long.valueOf(System.currentTimeMillis()).toString();
        // The key lookup is exact, but the loop below matches bookID ignoring case, so entries
        // whose IDs differ only in letter case are updated too.
        if(AppConstants.exploreSearchDataDictionary.containsKey(data.bookID)){
            for (Map.Entry<String, BookData> entry : AppConstants.exploreSearchDataDictionary.entrySet()) {
                if (entry.getValue().bookID.equalsIgnoreCase(data.bookID)) {
                    entry.getValue().isFavorite = IsFavorite;
                    entry.getValue().favoriteModifiedTime = currentTime;
                }
            }
            // The passed object gets the new flag here; its favoriteModifiedTime is set only in
            // the second block.
            data.isFavorite = IsFavorite;
            // The favorites row is stored under the userName saved in login details.
            DBConstants.dbHelper.insertFavorites(data,PersistenceManager.getLoginDetails("userName"));
            // parseBoolean is true only for "true" in any letter case. Any other value, including
            // null, takes the unfavorite branch.
            if(Boolean.parseBoolean(IsFavorite)){
                // A book already in the library has its product row updated. It is then added to
                // the assigned IDs, and the full book list is reloaded through
                // AppUtil.getAllBooks.
                if(AppConstants.bookDataDictionary.containsKey(data.bookID)) {
                DBConstants.dbHelper.updateProduct(data, false);
                    ArrayList<String> bookIDList = new ArrayList<>();
                    try {
                        bookIDList.add(data.bookID);
                        AppLogs.e(data.toString());
                        MagicBoxApp.loginDetails.addAssignedBookIds(bookIDList);
                        AppUtil.getAllBooks();
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
            } else{
                    // A book not yet in the library first has its thumbnail saved to
                    // productThumbnailLibraryPath plus bookID plus pngExtension. Its product row
                    // is then inserted, and it is assigned like the branch above.
                    imageDownload(mActivity,data.gridThumbnailPath, AppConstants.productThumbnailLibraryPath + data.bookID + AppConstants.pngExtension);
                    DBConstants.dbHelper.insertProduct(data);
                    ArrayList<String> bookIDList = new ArrayList<>();
                    try {
                        bookIDList.add(data.bookID);
                        AppLogs.e(data.toString());
                        MagicBoxApp.loginDetails.addAssignedBookIds(bookIDList);
                        AppUtil.getAllBooks();
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            } else{
                // On unfavorite, a library book is deleted from the product table only if it is
                // unassigned, has negative progress and is not downloaded for this user. The
                // library adapter is refreshed after a deletion.
                if(AppConstants.bookDataDictionary.containsKey(data.bookID)) {
                    for (Map.Entry<String, BookData> entry : AppConstants.bookDataDictionary.entrySet()) {
                        if (entry.getValue().bookID.equalsIgnoreCase(data.bookID)) {
                            // Example: isAssigned "false", progress -1 and isDownloaded "false"
                            // leads to deletion. The same book with progress 0 is kept.
                            if (!Boolean.parseBoolean(data.isAssigned) && data.progress < 0) {
                                if (!Boolean.parseBoolean(((UserExtraData) DBConstants.dbHelper.getProductUserExtraData(data, PersistenceManager.getLoginDetails("userName")).get(0)).isDownloaded)) {
                                    DBConstants.dbHelper.deleteProduct(data);
                                    LibraryPresenter.Companion.getView().refreshAdapterAgain();
                                }
                            }
                        }
                    }
                }
                // The item is removed from the explore list only while the explore sub-tab equals
                // "favourite" (ignoring case). On other tabs it stays, and only its flag changes.
                if (AppConstants.exploreSearchDataDictionary.containsKey(data.bookID) && AppConstants.TEXT_SUB_TAB_EXPLORE.equalsIgnoreCase("favourite")) {
                    try {
                        // The view ID and the dictionary entry are removed together, and only when
                        // the ID is present in exploreViewIds.
                        if (AppConstants.exploreViewIds.contains(data.bookID)) {
                            AppConstants.exploreViewIds.remove(data.bookID);
                            AppConstants.exploreSearchDataDictionary.remove(data.bookID);
                        }

                        // The refresh runs only for an ExploreFragment; a null or different
                        // fragment fails instanceof and is skipped.
                        if (exploreFragment instanceof ExploreFragment) {
                            ((ExploreFragment) exploreFragment).refreshAdapter();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                try {
                    // The ID is unassigned only when isAssigned equals "false" ignoring case and
                    // progress is below 100. A null isAssigned, or progress 100, keeps the
                    // assignment.
                    if (data.isAssigned!=null && data.isAssigned.equalsIgnoreCase("false") && data.progress < 100) {
                        MagicBoxApp.loginDetails.removeAssignedBookId(data.bookID);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        // Second block, for books in the library. Each matching entry causes the passed object
        // (not the entry) to be stamped and written, and the library adapter to be refreshed.
        if(AppConstants.bookDataDictionary.containsKey(data.bookID)){
            for (Map.Entry<String, BookData> entry : AppConstants.bookDataDictionary.entrySet()) {
                if (entry.getValue().bookID.equalsIgnoreCase(data.bookID)) {
                    data.isFavorite =IsFavorite;
                    data.favoriteModifiedTime = currentTime;
                    DBConstants.dbHelper.updateProduct(data,false);
                    LibraryPresenter.Companion.getView().refreshAdapterAgain();
                }
            }
            // The favorites row is written again from this block, with the flag now set on the
            // passed object.
            data.isFavorite = IsFavorite;
            DBConstants.dbHelper.insertFavorites(data,PersistenceManager.getLoginDetails("userName"));
            if(Boolean.parseBoolean(IsFavorite))
            {
                if(AppConstants.bookDataDictionary.containsKey(data.bookID))
                    DBConstants.dbHelper.updateProduct(data,false);
                else {
                    DBConstants.dbHelper.insertProduct(data);
                    ArrayList<String> bookIDList = new ArrayList<>();
                    try {
                        bookIDList.add(data.bookID);
                        AppLogs.e(data.toString());
                        MagicBoxApp.loginDetails.addAssignedBookIds(bookIDList);
                        AppUtil.getAllBooks();
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            }
            else{
                // Uses the same deletion rule as the first block, but here the user-data lookup
                // sits inside a try. The adapter is refreshed for every matching entry, whether or
                // not a row was deleted.
                if(AppConstants.bookDataDictionary.containsKey(data.bookID)){
                    for (Map.Entry<String, BookData> entry : AppConstants.bookDataDictionary.entrySet()) {
                        if (entry.getValue().bookID.equalsIgnoreCase(data.bookID)) {

                            if (!Boolean.parseBoolean(data.isAssigned) && data.progress < 0) {
                                try{
                                    if (!Boolean.parseBoolean(((UserExtraData) DBConstants.dbHelper.getProductUserExtraData(data, PersistenceManager.getLoginDetails("userName")).get(0)).isDownloaded))
                                        DBConstants.dbHelper.deleteProduct(data);
                                    }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                            LibraryPresenter.Companion.getView().refreshAdapterAgain();
                        }
                    }
                }
                // Same unassign rule as the first block: isAssigned must be "false" and progress
                // below 100.
                try {
                    if (data.isAssigned!=null && data.isAssigned.equalsIgnoreCase("false")&& data.progress < 100) {
                    MagicBoxApp.loginDetails.removeAssignedBookId(data.bookID);
                }
            } catch (Exception e) {
        e.printStackTrace();
    }
            }
        }

        // Runs after both blocks, even when the book was in neither dictionary.
        new FavoriteTimeTask(mActivity).run();
    }

    /**
     * Picasso fetches the URL asynchronously and hands the bitmap to the Target from getTarget,
     * which writes it to imgpath.
     */
    public static void imageDownload(Context ctx, String url, final String imgpath) {
        Picasso.get()
                .load(url)
                .into(getTarget(url, imgpath));
    }

    /**
     * Picasso calls onBitmapLoaded on the main thread, so the file write is moved to a new thread
     * to keep disk I/O off that thread.
     */
    private static Target getTarget(final String url, final String localPath) {
        return new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // mkdir creates only the last path segment. It also returns false when the
                        // folder already exists, so "Directory is not created" is printed on every
                        // save after the first.
                        File dir = new File(AppConstants.productThumbnailLibraryFolder);
                        try{

                            // Attempt to make the directory here
                            boolean successful = dir.mkdir();

                            if (successful){
                                // creating the directory succeeded
                                System.out.println("Directory created");
                            } else {
                                // creating the directory failed
                                System.out.println("Directory is not created");
                            }
                        } catch (Exception e){
                            //if any error occurs
                            e.printStackTrace();
                        }

                        // createNewFile returns false when the file exists. The stream then
                        // overwrites it, so an earlier thumbnail is replaced.
                        File file = new File(localPath);
                        try {
                        file.createNewFile();
                        try (FileOutputStream ostream = new FileOutputStream(file)) {
                            // Always compressed as JPEG at quality 80, whatever the file
                            // extension. try-with-resources closes the stream, and an IOException
                            // is only logged.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, ostream);
                            ostream.flush();
                        }
                    } catch (IOException e) {
                        Log.e("IOException", e.getLocalizedMessage());
                    }
                    }
                }).start();

            }

            // Load failures are dropped: no file is written and the caller is not informed.
            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                 }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
    }
    /**
     * Builds a non-cancelable dialog whose setup depends on tabElementID. 7500 gives a redeem
     * field for codes in four groups of four; 7600 gives an eight-character join-class field. Any
     * other value skips both cases, and the dialog is shown with no content view set.
     */
    public static void showCustomDialog(final Context context, final int tabElementID, final RedeemCodeInterface redeemCodeInterface) {
        final Dialog redeemDialog;
        redeemDialog = new Dialog(context);
        redeemDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        redeemDialog.setCancelable(false);
        switch (tabElementID) {
            case 7500:
                redeemDialog.setContentView(R.layout.redeem_code_dialog);
                EditText redeemAccessCodeText = redeemDialog.findViewById(R.id.editText_redeem_dialog);
                // AllCaps upper-cases letters as they are entered. LengthFilter caps the field at
                // 20 characters, counting the hyphens the mask inserts.
                redeemAccessCodeText.setFilters(new InputFilter[]{new InputFilter.AllCaps(),new InputFilter.LengthFilter(20)});
                final TextView redeemErrorText = redeemDialog.findViewById(R.id.error_message_redeem_dialog);
                TextView redeemDialogHeaderText = redeemDialog.findViewById(R.id.header_redeem_dialog);
                // The error view starts out holding the header string. Its visibility is switched
                // later by the paste and apply handlers.
                redeemErrorText.setText(AppUtil.getStringResourceByName(R.string.REDEEM_CODE_HEADER_TEXT));
                redeemDialogHeaderText.setText(AppUtil.getStringResourceByName(R.string.REDEEM_CODE_HEADER_TEXT));
                // The mask string gives four groups of four separated by hyphens. MaskedWatcher
                // applies it while the user types and writes problems to the error view.
                final MaskedFormatter maskedFormatter = new MaskedFormatter("AAAA-AAAA-AAAA-AAAA");
                //*****CUSTOM PASTE*****
                final MaskedWatcher maskedWatcher = new MaskedWatcher(maskedFormatter, redeemAccessCodeText, redeemErrorText);
                redeemAccessCodeText.addTextChangedListener(maskedWatcher);
                ((CutCopyPasteEditText)redeemAccessCodeText).setOnCutCopyPasteListener(new CutCopyPasteEditText.OnCutCopyPasteListener() {
                    @Override
                    public void onPaste() {
                        Log.e("Redeem", "onPaste: " );
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // Only the first clip item is used. An empty clipboard, or an item with no
                        // text, returns without changing the field.
                        ClipData clip = clipboard.getPrimaryClip();
                        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) return;
                        ClipData.Item item = clip.getItemAt(0);
                        String text = item.getText().toString();
                        // Any character other than an ASCII letter, digit or hyphen rejects the
                        // whole paste: the field is cleared and an error shown. For example, "ABCD
                        // EFGH" fails because of the space.
                        Pattern ps = Pattern.compile("[^a-zA-Z0-9-]");
                        Matcher ms = ps.matcher(text);
                        if(ms.find()){
                            Log.e("RedeemCode", "onPaste: if:"+text);
                            //text contains special characters.
                            redeemAccessCodeText.setText("");
                            redeemErrorText.setVisibility(View.VISIBLE);
                            redeemErrorText.setText(AppUtil.getStringResourceByName(R.string.ERROR_SPECIAL_CHARACTER_NOT_ALLOWED));
                        }else {
                            // Hyphens do not count toward the limit. "ABCD-EFGH-IJKL-MNOP" has 16
                            // characters after stripping and is accepted; 17 would be rejected.
                            String tempText = text.replaceAll("-","");
                            if (tempText.length() > 16){
                                //text is longer than the limit
                                redeemAccessCodeText.setText("");
                                redeemErrorText.setVisibility(View.VISIBLE);
                                redeemErrorText.setText(AppUtil.getStringResourceByName(R.string.ERROR_SPECIAL_CHARACTER_MAX_LIMIT_REACHED));
                            } else {
                                //accept text normally
                                maskedWatcher.isPasteClicked = true;
                                redeemAccessCodeText.setText(text);
                            }
                        }
                    }
                });
                TextView redeemApplyButton = redeemDialog.findViewById(R.id.submit_redeem_dialog);
                redeemApplyButton.setText(AppUtil.getStringResourceByName(R.string.REDEEM_LABEL_TEXT));
                TextView redeemResetButton = redeemDialog.findViewById(R.id.cancel_redeem_dialog);
                redeemResetButton.setText(AppUtil.getStringResourceByName(R.string.CANCEL_NOTE_BUTTON_TEXT));
                // The hint shows the grouping the mask produces.
                redeemAccessCodeText.setHint("XXXX-XXXX-XXXX-XXXX");
                UIUtil.showSoftKeyboard(redeemAccessCodeText);
                redeemResetButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The dialog closes first; the keyboard is then hidden through the
                            // activity's focused view. If context is not an Activity or nothing
                            // has focus, the exception is caught and printed, and the dialog is
                            // already closed.
                            redeemDialog.dismiss();
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                redeemApplyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // While offline, an error is shown and nothing is sent; the dialog stays
                        // open.
                        if (!AppUtil.isInternetAvailableOnDevice()) {
                            redeemErrorText.setVisibility(View.VISIBLE);
                            redeemErrorText.setText(AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG));
                        } else {
                            redeemErrorText.setVisibility(View.INVISIBLE);
                            // Any non-empty text is sent. Codes shorter than 16 characters are
                            // padded rather than rejected.
                            if (redeemAccessCodeText.getText().toString().length() >= 1) {
                                final RedeemAccessCodeRequest redeemAccessCodeRequest = new RedeemAccessCodeRequest();

                                // Hyphens are stripped, zeros are appended up to 16 characters,
                                // and the result is regrouped into hyphenated blocks of four.
                                // Example: "AB12-CD" becomes "AB12CD", then "AB12CD0000000000".
                                // Splitter's list prints as "[AB12, CD00, 0000, 0000]", which
                                // turns into "AB12-CD00-0000-0000".
                                StringBuilder accessCode = new StringBuilder(redeemAccessCodeText.getText().toString().replace("-",""));
                                for (int i = accessCode.length(); i < 16; i++) {
                                    accessCode.append("0");

                                }
                                accessCode = new StringBuilder(Splitter.fixedLength(4).split(accessCode).toString().replace("[", "")
                                        .replace("]", "").replace(",", "-").replace(" ", ""));

                                redeemAccessCodeRequest.setAccessCode(accessCode.toString());
                                // The request carries the stored userName alongside the formatted
                                // code.
                                redeemAccessCodeRequest.setUsername(PersistenceManager.getLoginDetails("userName"));
                                // The dialog and error view are passed along so the asynchronous
                                // callbacks can close the dialog or show a message.
                                callRedeemWebService(context, redeemAccessCodeRequest, redeemCodeInterface, redeemErrorText, redeemDialog);

                            } else if (redeemAccessCodeText.getText().toString().length() == 0) {
                                // Reached only for an empty field, which gets the "enter a valid
                                // code" message.
                                redeemErrorText.setText(AppUtil.getStringResourceByName(R.string.ENTER_VALID_CODE_TEXT));
                                redeemErrorText.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
                break;
            case 7600:
                redeemDialog.setContentView(R.layout.redeem_code_dialog);
                final EditText joinClassTextView = redeemDialog.findViewById(R.id.editText_redeem_dialog);
                // Join-class input has no AllCaps filter, so lower-case letters stay as typed. The
                // field is capped at 9 characters.
                joinClassTextView.setHint("XXXXXXXX");
                joinClassTextView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
                final TextView joinClassErrorText = redeemDialog.findViewById(R.id.error_message_redeem_dialog);
                TextView joinClassDialogHeaderText = redeemDialog.findViewById(R.id.header_redeem_dialog);
                joinClassDialogHeaderText.setText(AppUtil.getStringResourceByName(R.string.TEXT_JOIN_CLASS_POPUP_HEADER));

                final MaskedFormatter joinClassFormatter = new MaskedFormatter("AAAAAAAA");
                //*****CUSTOM PASTE*****
                final MaskedWatcherJoinClass maskedWatcherJoinClass = new MaskedWatcherJoinClass(joinClassFormatter, joinClassTextView, joinClassErrorText);
                joinClassTextView.addTextChangedListener(maskedWatcherJoinClass);
                ((CutCopyPasteEditText)joinClassTextView).setOnCutCopyPasteListener(new CutCopyPasteEditText.OnCutCopyPasteListener() {
                    @Override
                    public void onPaste() {
                        Log.e("Redeem", "onPaste: " );
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = clipboard.getPrimaryClip();
                        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) return;
                        ClipData.Item item = clip.getItemAt(0);
                        String text = item.getText().toString();
                        // Unlike the redeem pattern, hyphens are rejected here too. Only ASCII
                        // letters and digits pass.
                        Pattern ps = Pattern.compile("[^a-zA-Z0-9]");
                        Matcher ms = ps.matcher(text);
                        if(ms.find()){
                            Log.e("RedeemCode", "onPaste: if:"+text);
                            //text contains special characters.
                            joinClassTextView.setText("");
                            joinClassErrorText.setVisibility(View.VISIBLE);
                            joinClassErrorText.setText(AppUtil.getStringResourceByName(R.string.ERROR_SPECIAL_CHARACTER_NOT_ALLOWED));
                        }else {
                            String tempText = text.replaceAll("-","");
                            // Since hyphens already fail the pattern, this compares the pasted
                            // text itself with 8. "ABCDEFGH" is accepted; "ABCDEFGHI" is rejected.
                            if (tempText.length() > 8){
                                //text is longer than the limit
                                joinClassTextView.setText("");
                                joinClassErrorText.setVisibility(View.VISIBLE);
                                joinClassErrorText.setText(AppUtil.getStringResourceByName(R.string.ERROR_SPECIAL_CHARACTER_MAX_LIMIT_REACHED_8));
                            } else {
                                //accept text normally
                                maskedWatcherJoinClass.isPasteClicked = true;
                                joinClassTextView.setText(text);
                            }
                        }
                    }
                });
                TextView joinClassApplyButton = redeemDialog.findViewById(R.id.submit_redeem_dialog);
                joinClassApplyButton.setText(AppUtil.getStringResourceByName(R.string.TEXT_JOIN_CLASS_POPUP_JOIN_BUTTON));
                TextView joinClassResetButton = redeemDialog.findViewById(R.id.cancel_redeem_dialog);
                UIUtil.showSoftKeyboard(joinClassTextView);

                joinClassResetButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            redeemDialog.dismiss();

                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                joinClassApplyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!AppUtil.isInternetAvailableOnDevice()) {
                            joinClassErrorText.setVisibility(View.VISIBLE);
                            joinClassErrorText.setText(AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG));
                        } else {
                            joinClassErrorText.setVisibility(View.INVISIBLE);
                            if (joinClassTextView.getText().toString().length() >= 1) {
                                // Hyphens are removed, but nothing is padded; the code is sent as
                                // typed.
                                StringBuilder accessCode = new StringBuilder(joinClassTextView.getText().toString().replace("-",""));

                                WebConstant webConstant=MagicBoxApp.getAppInstance().getWebConstantInstance();

                                // The queue is built on the application instance, so it does not
                                // depend on the dialog's activity.
                                if (joinClassRequestQueue == null)
                                    joinClassRequestQueue = Volley.newRequestQueue(MagicBoxApp.getAppInstance());
                                // Connectivity is checked again just before the request is built.
                                if(AppUtil.isInternetAvailableOnDevice()) {

                                    // The token is masked in the log
                                    AppLogs.e("url "+String.format(webConstant.URL_JOIN_CLASS,accessCode,"****"));
                                    // The code and the stored token are formatted into the URL
                                    // template and sent as a POST. No request body is built here;
                                    // only the content type is overridden below.
                                    StringRequest joinClassRequest = new StringRequest(Request.Method.POST, String.format(webConstant.URL_JOIN_CLASS,accessCode,PersistenceManager.getLoginDetails("token")),
                                            new Response.Listener<String>() {
                                                @Override
                                                public void onResponse(String response) {
                                                    AppLogs.e("VOLLEY response ", response);
                                                    try {
                                                        // The reply is parsed with Gson. A parse failure or
                                                        // missing nested object throws, is only printed, and
                                                        // leaves the dialog open with no message.
                                                        RedeemAccessCodeResponse joinClassResponse = new Gson().fromJson(response,RedeemAccessCodeResponse.class);
                                                        // For code 200, the caller is notified and the
                                                        // dialog closed. A title-less alert then shows the
                                                        // server message formatted into ALERT_JOIN_CLASS_200
                                                        // as HTML, using FROM_HTML_MODE_LEGACY on API 24 and
                                                        // above.
                                                        if(joinClassResponse.getLicensingSrvRes().getResponseCode()==200){
                                                                redeemCodeInterface.accessCodeAppliedSuccessfully();
                                                                redeemDialog.dismiss();

                                                                // Only neutral text is given, so only the neutral
                                                                // button is turned on. Its built-in listener closes
                                                                // the alert and resets count.
                                                                UIUtil.showAlertDialogWithNoTitle(context,-1,null,
                                                                        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)?
                                                                                Html.fromHtml(String.format(AppUtil.getStringResourceByName(R.string.ALERT_JOIN_CLASS_200),joinClassResponse.getLicensingSrvRes().getMessage()), Html.FROM_HTML_MODE_LEGACY):
                                                                                Html.fromHtml(String.format(AppUtil.getStringResourceByName(R.string.ALERT_JOIN_CLASS_200),joinClassResponse.getLicensingSrvRes().getMessage()))
                                                                        ,null,null,null,null,null,
                                                                        AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),false);
                                                        }
                                                        else if(joinClassResponse.getLicensingSrvRes().getResponseCode()==3006){
                                                            // Codes 3006, 3011, 1515 and 7750 each map to their
                                                            // own string, and only 1515 also inserts the server
                                                            // message. Any other code shows
                                                            // ALERT_JOIN_CLASS_FAILURE. In all of these cases
                                                            // the dialog stays open for another try.
                                                            joinClassErrorText.setVisibility(View.VISIBLE);
                                                            joinClassErrorText.setText(AppUtil.getStringResourceByName(R.string.ALERT_JOIN_CLASS_3006));
                                                        }else if(joinClassResponse.getLicensingSrvRes().getResponseCode()==3011){
                                                            joinClassErrorText.setVisibility(View.VISIBLE);
                                                            joinClassErrorText.setText(AppUtil.getStringResourceByName(R.string.ALERT_JOIN_CLASS_3011));
                                                        }else if(joinClassResponse.getLicensingSrvRes().getResponseCode()==1515){
                                                            joinClassErrorText.setVisibility(View.VISIBLE);
                                                            joinClassErrorText.setText(String.format(AppUtil.getStringResourceByName(R.string.ALERT_JOIN_CLASS_1515),joinClassResponse.getLicensingSrvRes().getMessage()));
                                                        } else if(joinClassResponse.getLicensingSrvRes().getResponseCode()==7750){
                                                            joinClassErrorText.setVisibility(View.VISIBLE);
                                                            joinClassErrorText.setText(AppUtil.getStringResourceByName(R.string.ALERT_JOIN_CLASS_7750));
                                                        }else{
                                                            joinClassErrorText.setVisibility(View.VISIBLE);
                                                            joinClassErrorText.setText(AppUtil.getStringResourceByName(R.string.ALERT_JOIN_CLASS_FAILURE));
                                                        }

                                                    }
                                                    catch (Exception e){
                                                        e.printStackTrace();
                                                    }
                                                }
                                            },
                                            new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    // Network and HTTP failures are logged, and the
                                                    // generic error is shown inside the still-open
                                                    // dialog.
                                                    Log.e("VOLLEY",error.toString());
                                                    joinClassErrorText.setVisibility(View.VISIBLE);
                                                    joinClassErrorText.setText(context.getString(R.string.ERROR_AT_OUR_END_MSG));
                                                }
                                            })
                                    {
                                        // Declares a JSON content type for the POST.
                                        @Override
                                        public String getBodyContentType() {
                                            return "application/json; charset=utf-8";
                                        }


                                    };
                                    // Volley delivers both listeners on the main thread, so they
                                    // can update the dialog views directly.
                                    joinClassRequestQueue.add(joinClassRequest);
                                }
                            } else if (joinClassTextView.getText().toString().length() == 0) {
                                joinClassErrorText.setText(context.getString(R.string.ENTER_VALID_CODE_TEXT));
                                joinClassErrorText.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
                break;
        }

        // Shown after the chosen case has been set up. The click handlers keep the dialog
        // reference so they can close it later.
        redeemDialog.show();

    }

    /**
     * Sends the redeem request through WebManager service 53. Reply code 200 notifies the caller,
     * closes the dialog and toasts the server message. Code 702 hands the same request to
     * callTokenWebService, which calls this method again once a token has been obtained. Any other
     * code shows the server message in the error view.
     */
    public static void callRedeemWebService(final Context context, final RedeemAccessCodeRequest redeemAccessCodeRequest, final RedeemCodeInterface redeemCodeInterface, final TextView redeemErrorText, final Dialog redeemDialog) {

        WebServiceListener wsListener = new WebServiceListener() {
            @Override
            public void onServiceBegin(int serviceId) {

            }

            @Override
            public void onServiceSuccess(MasterResponse response, int serviceId) {
                // The response is cast to RedeemAccessCodeResponse because this listener is
                // attached only to service 53.
                final RedeemAccessCodeResponse redeemAccessCodeResponse = (RedeemAccessCodeResponse) response;
                try {
                    if (redeemAccessCodeResponse.getLicensingSrvRes().getResponseCode() == 200) {
                        redeemCodeInterface.accessCodeAppliedSuccessfully();
                        redeemDialog.dismiss();
                        // A plain Toast on the passed context is used, so showToast's
                        // one-at-a-time guard does not apply.
                        Toast.makeText(context, redeemAccessCodeResponse.getLicensingSrvRes().getMessage(), Toast.LENGTH_LONG).show();
                    }
                    else if(redeemAccessCodeResponse.getLicensingSrvRes().getResponseCode() == 702) {
                         // The original request, error view and dialog are passed on unchanged, so
                         // the retry reports into the same dialog.
                         callTokenWebService(context, redeemAccessCodeRequest, redeemCodeInterface, redeemErrorText, redeemDialog);
                    } else {
                        redeemErrorText.setVisibility(View.VISIBLE);
                        redeemErrorText.setText(redeemAccessCodeResponse.getLicensingSrvRes().getMessage());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onServiceSuccessStringResponse(String response, int serviceId) {

            }

            @Override
            public void onServiceError(String message, int errorCode, int serviceId) {
                // Service errors and validation errors both show the same generic message and
                // leave the dialog open.
                redeemErrorText.setVisibility(View.VISIBLE);
                redeemErrorText.setText(AppUtil.getStringResourceByName(R.string.ERROR_AT_OUR_END_MSG));
            }

            @Override
            public void onValidationError(ValidationError errors[], int serviceId) {
                redeemErrorText.setVisibility(View.VISIBLE);
                redeemErrorText.setText(AppUtil.getStringResourceByName(R.string.ERROR_AT_OUR_END_MSG));

            }
        };
        // The request object is passed as built; what service 53 maps to is decided inside
        // WebManager.
        WebManager.getService(53, wsListener)
                .getData(redeemAccessCodeRequest);

    }
    /**
     * Rebuilds a token request from the stored userName and password and encrypts it in place.
     * When the token reply has code 200, it calls callRedeemWebService with the same arguments;
     * any other outcome shows the generic error in the redeem dialog.
     */
    public static void callTokenWebService(final Context context, final RedeemAccessCodeRequest redeemAccessCodeRequest, final RedeemCodeInterface redeemCodeInterface, final TextView redeemErrorText, final Dialog redeemDialog) {
        final GetTokenRequest request = new GetTokenRequest();
        request.object.email = PersistenceManager.getUserLoginDetails("userName");
        request.object.password = PersistenceManager.getUserLoginDetails("password");
        // encryptCredentials changes the request object itself, so its return value is not needed
        // here.
        encryptCredentials(request);
        WebServiceListener wsListener = new WebServiceListener() {
            @Override
            public void onServiceBegin(int serviceId) {

            }

            @Override
            public void onServiceSuccess(MasterResponse response, int serviceId) {
                final GetTokenResponse userAuthenticationResponse = (GetTokenResponse) response;
                // Runs before the code check but performs its own check for 200, so a failed reply
                // persists nothing.
                validateGetTokenResponse(userAuthenticationResponse);
                if (userAuthenticationResponse.objectClass.code == 200) {
                    callRedeemWebService(context, redeemAccessCodeRequest, redeemCodeInterface, redeemErrorText, redeemDialog);
                } else {
                    redeemErrorText.setVisibility(View.VISIBLE);
                    redeemErrorText.setText(AppUtil.getStringResourceByName(R.string.ERROR_AT_OUR_END_MSG));
                }
            }

            @Override
            public void onServiceSuccessStringResponse(String response, int serviceId) {

            }

            @Override
            public void onServiceError(String message, int errorCode, int serviceId) {
                redeemErrorText.setVisibility(View.VISIBLE);
                redeemErrorText.setText(AppUtil.getStringResourceByName(R.string.ERROR_AT_OUR_END_MSG));
                        }

            @Override
            public void onValidationError(ValidationError errors[], int serviceId) {
                redeemErrorText.setVisibility(View.VISIBLE);
                redeemErrorText.setText(AppUtil.getStringResourceByName(R.string.ERROR_AT_OUR_END_MSG));
                     }
        };
        WebManager.getService(StaticWebConstants.WS_CODE_GET_TOKEN, wsListener).getData(request);
    }
    /**
     * Refills an empty password from storage. It then encrypts email and password with the same
     * generated key and vector, and places that key on the request. The same object is returned.
     * If any step throws, the exception is printed and the request is returned partly filled; for
     * example, the email may already be encrypted while tenantID and key are still unset.
     */
    public static GetTokenRequest encryptCredentials(GetTokenRequest maRequest) {
        if (AppUtil.isStringEmpty(maRequest.object.password)) {
            maRequest.object.password = PersistenceManager
                    .getUserLoginDetails("password");
        }
        try {
            // Encrypt the UserName and Password
            EncryptPassword muEncryptPassword = new EncryptPassword();
            // Generate the random IV key
            String key = muEncryptPassword
                    .generateRandomIV(32);
            // The vector is derived from the random key, so each request uses a fresh key and
            // vector pair.
            String keyVector = muEncryptPassword.SHA256(key,
                    32);

            // Encrypting the email and password with keyVector and key
            maRequest.object.email = muEncryptPassword.encrypt(maRequest.object.email,
                    keyVector, key);
            maRequest.object.password = muEncryptPassword.encrypt(maRequest.object.password,
                    keyVector, key);

            // Devices where the portrait_only resource is true report "Android-phone"; all others
            // report "android".
            if (MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only)) {
                maRequest.object.deviceType = "Android-phone";

            } else {
                maRequest.object.deviceType = "android";
            }


            // tenantID and key are set only when every earlier step in the try succeeded.
            maRequest.object.tenantID = PersistenceManager.getUserLoginDetails("tenantName");
            maRequest.object.key = key;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return maRequest;
    }
    /**
     * Persists login details only when the reply code is 200 and deviceViewName equals
     * "SCREEN_ONE" or "SCREEN_TWO". Any other code or view name leaves stored data untouched. On a
     * match, the returned user name is saved together with AppConstants.LOGIN_PASSWORD.
     */
    public static void validateGetTokenResponse(GetTokenResponse lmaResponse) {
        if (lmaResponse.objectClass.code == 200
                && (AppUtil.isEqual(lmaResponse.objectClass.userDetail.userAttribute.deviceViewName,
                "SCREEN_ONE") || AppUtil.isEqual(
                lmaResponse.objectClass.userDetail.userAttribute.deviceViewName,
                "SCREEN_TWO"))) {

            // Persist the login details.
            PersistenceManager.persistLoginDetails(lmaResponse);
            PersistenceManager.setUserLoginDetails(
                    lmaResponse.objectClass.userDetail.userName,
                    AppConstants.LOGIN_PASSWORD);
        }

    }
}
