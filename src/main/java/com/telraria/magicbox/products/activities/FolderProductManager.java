/*
 * Handles taps on library-folder products: it starts and pauses downloads, unpacks or decrypts the
 * content, stores ePub metadata in the reader database, and launches the right viewer for each
 * product type. Download threads report back through updateProgress and
 * onProductDownloadCompleted. Completed zips then go to the one-thread unzipThreadPoolExecutor,
 * and the UI is refreshed through the folder fragment and, when it is open,
 * FolderProductDescriptionActivity. Web requests pass this object to WebManager as listener, so
 * replies land in onServiceSuccess or onServiceError, which dispatch on the request code. Much
 * state is static and shared with other screens: AppConstants.productDownloads,
 * folderConnectionPool, bookDataDictionary, bookIDGridItemDisable, and the static fragment and
 * webview fields here. Worker threads reach the UI thread through Handlers whose message what
 * field carries a numeric book ID.
 */
package com.telraria.magicbox.products.activities;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.authentication.managers.TenantManager;
import com.telraria.magicbox.authentication.managers.TenantSettingsManager;
import com.telraria.magicbox.authentication.model.ProductCatalogueResponse;
import com.telraria.magicbox.authentication.model.ValidateTokenResponse;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.constants.DBConstants;
import com.telraria.magicbox.common.constants.ResponseCodes;
import com.telraria.magicbox.common.database.AESCrypt;
import com.telraria.magicbox.common.database.BookData;
import com.telraria.magicbox.common.database.FileDecryptionManager;
import com.telraria.magicbox.common.database.ReadOfflineDatabaseHandler;
import com.telraria.magicbox.common.database.SqliteEncryDecryHandler;
import com.telraria.magicbox.common.database.SqliteHandler;
import com.telraria.magicbox.common.model.MasterResponse;
import com.telraria.magicbox.common.model.ValidationError;
import com.telraria.magicbox.common.network.StaticWebConstants;
import com.telraria.magicbox.common.network.WebConstant;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.common.util.LoaderAnimation;
import com.telraria.magicbox.common.util.MagicBoxWebView;
import com.telraria.magicbox.common.util.UIUtil;
import com.telraria.magicbox.common.util.UnZipper;
import com.telraria.magicbox.home.presenter.HomePresenter;
import com.telraria.magicbox.library.activities.CourseTocActivity;
import com.telraria.magicbox.library.activities.kt.FolderProductDescriptionActivity;
import com.telraria.magicbox.library.activities.kt.FolderActivity;
import com.telraria.magicbox.library.activities.kt.PSSXActivity;
import com.telraria.magicbox.library.fragments.kt.LibraryFolderFragment;
import com.telraria.magicbox.library.model.kt.BookDownloadStatusRequest;
import com.telraria.magicbox.library.model.kt.GetUserProviderInfoRequest;
import com.telraria.magicbox.library.model.kt.GetUserProviderInfoResponse;
import com.telraria.magicbox.products.activities.kt.ProductLaunchActivity;
import com.telraria.magicbox.products.managers.JavaScriptInterface1;
import com.telraria.magicbox.products.activities.kt.ProductTemplateActivity;
import com.telraria.magicbox.products.activities.kt.ProductVideoActivity;
import com.telraria.magicbox.products.databeans.kt.BookInfoDataBean;
import com.telraria.magicbox.products.databeans.kt.SearchDATFileDataBean;
import com.telraria.magicbox.products.downloader.FolderProductDownloadThread;
import com.telraria.magicbox.products.epubExtractor.EPubExtractor;
import com.telraria.magicbox.products.epubExtractor.kt.ContentInfo;
import com.telraria.magicbox.products.epubExtractor.kt.TOCDataBean;
import com.telraria.magicbox.products.model.kt.ProductMetaDataUpdateRequest;
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity;
import com.telraria.magicbox.reader.activities.kt.WebLinksActivity;
import com.telraria.magicbox.reader.database.NativeReaderDatabaseHandler;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as WebServiceListener so it can pass itself to WebManager.getService; each request built
 * here is answered through the callbacks near the end of the class, which tell requests apart only
 * by request code.
 */
public class FolderProductManager implements ResponseCodes, WebServiceListener {

	/**
	 * Same key that openProduct writes as an extra before starting ProductLaunchActivity for a
	 * reader book.
	 */
	public static final String BOOK_ID = "bookid";
	/**
	 * Same key that openProduct sets to true for reader books launched in ProductLaunchActivity.
	 */
	public static final String IS_BOOK = "isbook";
	/**
	 * Written when a TinCan page is started and read by updateTimeTakenOnProduct to work out
	 * seconds spent; static, so the most recent launch from any instance wins.
	 */
	public static long startTime;
	/**
	 * Static holder for the hidden MagicBoxWebView made in initiatingTINCANForProduct;
	 * updateTimeTakenOnProduct sets it back to null.
	 */
	public static WebView webview;
	/**
	 * Static, so each new FolderProductManager replaces the fragment that every instance uses for
	 * progress updates, archiving and starting activities for result.
	 */
	public static LibraryFolderFragment fragment;
	private AppUtil appUtil;
	private ExecutorService threadPoolExecutor=Executors.newFixedThreadPool(10);
	private AppConstants appConstants;

	/**
	 * Handlers are made with the no-argument constructor, which binds them to the looper of the
	 * calling thread, so this must run on a thread with a looper, normally the UI thread. Worker
	 * threads then post to them to get back onto that thread.
	 */
	public FolderProductManager(LibraryFolderFragment fragment,SqliteHandler dbHelper,AppUtil appUtil,ReadOfflineDatabaseHandler dataBaseHandler){
		this.fragment=fragment;
		// The activity comes from the static FolderActivity.activity, not from the fragment, so
		// FolderActivity must have set it before this runs.
		this.mActivity=FolderActivity.activity;
		this.dbHelper=dbHelper;
		this.appUtil=appUtil;

		// The message what field is the numeric book ID, and the BookData is found again in
		// bookDataDictionary by its string form; for example, what 1234 looks up key "1234".
		unzipAndOpenEbookHandler = new Handler()   {
			@Override
			public void handleMessage(Message msg)   {
				BookData book_data=	AppConstants.bookDataDictionary.get(""+msg.what);
				// In the background the message is dropped: the product stays extracted on disk
				// but is not opened.
				if(AppConstants.isAppInForeGround)
					openProduct(book_data);
			}
		};

		// Called when extracting a product fails; cleans up and informs the user
		unzipFailedHandler = new Handler()   {
			@Override
			public void handleMessage(Message msg) {

				final BookData book_data;

				System.out.println("Unzip failed for product ID : "+msg.what);

				// The whole cleanup is skipped in the background, so the folder, the
				// bookIDGridItemDisable entry and the database row stay as they were.
				if(AppConstants.isAppInForeGround){

					AppLogs.e("unzip","unzip failed");
					book_data=AppConstants.bookDataDictionary.get(""+msg.what);
					// Clears the same bookIDGridItemDisable entry that startUnzip clears on its
					// success path.
					AppConstants.bookIDGridItemDisable.remove(book_data.bookID);

					if(book_data.productLocalPath!=null){
						// The stored path may still end in .zip; removing that suffix gives the
						// extraction folder, e.g. /p/123.zip becomes /p/123, which is the folder
						// deleted.
						AppUtil.deleteFile(book_data.productLocalPath.replace(".zip", ""));
					}

					//Archiving and DB correction.....

					archiveCorruptedContent(book_data.bookID);
					((FolderActivity)mActivity).refreshAdapter();

					// Login type 2 gets the learner wording; any other value gets the teacher
					// wording. Both show a single OK button.
					if(MagicBoxApp.loginDetails.getLoginType()==2){

						//For learner
						UIUtil.showAlertDialog(mActivity,-1,AppUtil
								.getStringResourceByName(R.string.app_name),
								AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_NOT_FOUND_LEARNER_MSG),null,null,null,null,null,
								AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),false);
					}
					else {
						// For Teacher
						UIUtil.showAlertDialog(mActivity, -1,AppUtil
								.getStringResourceByName(R.string.app_name),
								AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_NOT_FOUND_TEACHER_MSG),null,null,null,null,null,
								AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),false);
					}
				}

			}
		};

	}

	/**
	 * openLink overwrites this with CourseTocActivity.context. From then on, dialogs and launches
	 * from this object use that activity.
	 */
	private Activity mActivity;
	private SqliteHandler dbHelper;
	private EPubExtractor extractor;
	/**
	 * Set by setePubExtractor from whether an OPS subfolder exists, then passed to the extractor
	 * for both the content and the search structure.
	 */
	private boolean isOPSFolder;
	/**
	 * Kept between onPssPssxClick and the reply because parseGetUserProviderInfoResponse reads the
	 * book and tool IDs back from it; a second click before the reply replaces it.
	 */
	private GetUserProviderInfoRequest getUserProviderInfoRequest;
	/**
	 * Written by onLTIClick and read by validateValidateTokenResponse once the token reply
	 * arrives.
	 */
	private String productBookId;

	/**
	 * Method to handle download progress response
	 *
	 * @param response value
	 */
	public void updateProgress(HashMap<String, String> response) {
		// A null response or a missing activity is ignored. When the description screen is open,
		// both it and the fragment are updated; otherwise only the fragment is updated, and only
		// if it is set.
		if(response!=null && this.mActivity!=null){
			if( fragment!=null && !FolderProductDescriptionActivity.activityOpen){
				AppLogs.e("working here");
				fragment.updateProductDownloadProgress(response);
			}else if(FolderProductDescriptionActivity.activityOpen){
				AppLogs.e("working FolderProductDescriptionActivity there");
				fragment.updateProductDownloadProgress(response);
				FolderProductDescriptionActivity.updateProductDownloadProgress(response);
			}
		}
	}

	/**
	 * Method to change from download progress bar to show downloaded
	 * image
	 *
	 * @param bookId   product ID
	 * @param response value
	 */
	private void hideProductDownloadProgressBar(String bookId,
                                                boolean response) {
		// Uses the same two-way routing as updateProgress. onProductDownloadCompleted passes true
		// for a finished download and false for a failed or interrupted one.
		if( fragment!=null && !FolderProductDescriptionActivity.activityOpen){
			AppLogs.e("unzipping here");
			fragment.hideProductDownloadProgressBar(bookId,response);
		}else if(FolderProductDescriptionActivity.activityOpen){
			AppLogs.e("unzipping FolderProductDescriptionActivity there");
			fragment.hideProductDownloadProgressBar(bookId,response);
			FolderProductDescriptionActivity.hideProductDownloadProgressBar(bookId,response);
		}
	}


	/**
	 * Requests provider info for a PSS/PSSX product.
	 *
	 * @param bookId BookID
	 */
	public void onPssPssxClick(String bookId) {
		// A tool ID counts as missing when it is null, empty or the literal text "null"; in those
		// cases the PSS error alert is shown and no request is sent.
		String toolId = SqliteHandler.getInstance(mActivity).getlaunchToolId(bookId);
		if (toolId == null || toolId.equals("") || toolId.equals("null")) {
			UIUtil.showAlertDialog(mActivity,-1,
					AppUtil.getStringResourceByName(R.string.app_name),
					AppUtil.getStringResourceByName(R.string.PSS_ERROR_MSG), null, null, null, null, null,
					AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),false);

			return;

		} else {
			// The request is stored in the field before it is sent so the reply handler can
			// recover which book and tool it was for.
			getUserProviderInfoRequest = new GetUserProviderInfoRequest();
			getUserProviderInfoRequest.setToolID(toolId);
			getUserProviderInfoRequest.setBookID(bookId);
			if (AppUtil.isInternetAvailableOnDevice()) {
				// The reply comes back through onServiceSuccess with
				// WS_CODE_GET_USER_PROVIDER_INFO and is handled by
				// parseGetUserProviderInfoResponse.
				WebManager.getService(StaticWebConstants.WS_CODE_GET_USER_PROVIDER_INFO, this).getData(getUserProviderInfoRequest);
			} else {
				UIUtil.showAlertDialog(mActivity, -1,
						AppUtil.getStringResourceByName(R.string.app_name),
						AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG),null,null,null,null,null,
						AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),true);
			}

		}
	}

	/**
	 * Called When clicked on LTI
	 *
	 * @param bookId BookID
	 */
	public void onLTIClick(String bookId) {
		// The token call carries no product, so the book ID is remembered here for
		// validateValidateTokenResponse.
		productBookId = bookId;
		if (AppUtil.isInternetAvailableOnDevice()) {
			// onServiceBegin shows the loader for this request code, and onServiceSuccess or
			// onServiceError hides it.
			WebManager.getService(StaticWebConstants.WS_CODE_VALIDATE_TOKEN, this).getData();
		} else {
			UIUtil.showAlertDialog(mActivity,-1,
					AppUtil.getStringResourceByName(R.string.app_name),
					AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null, null,
					AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
		}
	}

	/**
	 * Method for web link click
	 *
	 * @param title      name of the link
	 * @param loadingURL value
	 */
	public void onLinkClick(String title, String loadingURL) {
		// Web links need a network; WebLinksActivity gets the title and address in the "title" and
		// "LoadUrl" extras.
		if (AppUtil.isInternetAvailableOnDevice()) {
			Intent intent = new Intent(mActivity, WebLinksActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("LoadUrl", loadingURL);
			mActivity.startActivity(intent);
		} else {
			UIUtil.showAlertDialog(mActivity,-1,
					AppUtil.getStringResourceByName(R.string.app_name),
					AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null, null,
					AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
		}
	}

	/**
	 * Method to load folder data
	 *
	 * @param title   folderName
	 * @param id      ID
	 */
	public void onFolderClick(String title, String id) {
		// A nested folder opens as a new FolderActivity, with its ID in the "bookID" extra.
		Intent intent = new Intent(mActivity, FolderActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("bookID", id);
		mActivity.startActivity(intent);
	}

	/**
	 * FUNCTION TO HANDLE RESPONSE OF VALIDATE TOKEN
	 *
	 * @param response value
	 */
	public void validateValidateTokenResponse(ValidateTokenResponse response) {
		// An empty response does nothing. Only innerObjects.code 200 counts as valid; any other
		// code shows the LTI validation failure alert.
		if (!AppUtil.isObjectEmpty(response)) {
			if (AppUtil.isEqual(response.innerObjects.code, 200)) {
				// The token details are saved first. The product's zipDownloadPath is then parsed
				// as a URI and given to ACTION_VIEW, so whichever app handles that URI opens it.
				PersistenceManager.persistKeaTokenDetails(response);
				BookData bookData = DBConstants.dbHelper.getBookData(productBookId);
				Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri
						.parse(bookData.zipDownloadPath));
				mActivity.startActivity(myIntent);
			} else {
				UIUtil.showAlertDialog(mActivity, -1,
						AppUtil.getStringResourceByName(R.string.app_name),
						AppUtil.getStringResourceByName(R.string.ALERT_LTI_TOKEN_VALIDATION_FAILURE_MSG), null,null,null, null, null,
						AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
			}
		}
	}

	/**
	 * A non-null productLocalPath is enough for true, even an empty one, whereas
	 * productAccessedFor treats an empty path as not downloaded.
	 */
	public static boolean checkForBookAvailable(BookData book_data) {
		boolean isBookAvail = false;
		if (book_data == null)
			return false;
		if(book_data.productLocalPath!=null) {
			isBookAvail = true;
		}
		return isBookAvail;
	}

	public void deleteZipFileForDownloadedProduct(BookData BD){
		// Expects productLocalPath to be the extracted folder with a trailing slash. Cutting at
		// the last slash and adding .zip rebuilds the archive name, e.g. /p/123/ gives /p/123 and
		// then /p/123.zip. With no slash at all, lastIndexOf returns -1 and substring throws.
		String path=BD.productLocalPath.substring(0, BD.productLocalPath.lastIndexOf("/"));

		String zipPath=path+".zip";
		AppUtil.deleteFile(zipPath);
	}

	/**
	 * In the shown code this runs for a 416 download reply. The folder delete and the
	 * bookIDGridItemDisable removal happen only in the foreground, but archiving, clearing the
	 * download maps, the adapter refresh and the alert always happen.
	 */
	public void deleteContentOnDownloadFailError(BookData book_data) {
		if(AppConstants.isAppInForeGround){
			AppConstants.bookIDGridItemDisable.remove(book_data.bookID);
			AppUtil.deleteFile(book_data.productLocalPath.replace (".zip", ""));
		}
		//Archiving and DB correction.....

		archiveCorruptedContent(book_data.bookID);
		// Both maps are cleared together. Otherwise startDownloadForProduct would still find the
		// ID in productDownloads and treat the next tap as a pause.
		AppConstants.productDownloads.remove(book_data.bookID);
		AppConstants.folderConnectionPool.remove(book_data.bookID);
		((FolderActivity)mActivity).refreshAdapter();

		if(MagicBoxApp.loginDetails.getLoginType()==2){

			//For learner
			UIUtil.showAlertDialog(mActivity,-1,AppUtil
							.getStringResourceByName(R.string.app_name),
					AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_NOT_FOUND_LEARNER_MSG),null,null,null,null,null,
					AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),false);
		}
		else {
			// For Teacher
			UIUtil.showAlertDialog(mActivity, -1,AppUtil
							.getStringResourceByName(R.string.app_name),
					AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_NOT_FOUND_TEACHER_MSG),null,null,null,null,null,
					AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),false);
		}
	}

	/**
	 * Deletes only a regular file, so a missing archive or a directory at that path is left alone
	 * without any report.
	 */
	private void deleteZipFile(String zipPath) {

		File AAL_zipFile=new File(zipPath);

		if(AAL_zipFile.isFile()){
			AAL_zipFile.delete();
		}
	}


	/**
	 * Public so download-side code can report failures; the message what must be the numeric book
	 * ID, because the handler looks it up in bookDataDictionary.
	 */
	public Handler unzipFailedHandler;
	public Handler unzipAndOpenEbookHandler;

	/**
	 * Entry point for a tap on a product. An empty local path starts or pauses a download. An
	 * object_id other than -1 or -2 on a downloaded product offers archiving instead of opening.
	 * Downloaded eBook and ePub books go to ReaderLaunchActivity after update, theme and key
	 * checks. Other types are unzipped first if still a zip, or else passed to checkForUpdate.
	 */
	public void productAccessedFor(final BookData BD, final int object_id,boolean isDownloadComplete) {

		// Reset on each call so a key decrypted for an earlier product is never handed to the
		// reader for this one.
		decryptionKEY="";

		if (BD.productLocalPath==null || BD.productLocalPath.equals("")) {

			startDownloadForProduct(BD);
		}else {


			// Any object_id other than -1 and -2 turns the tap into an archive prompt and the
			// product is never opened here; while the description screen is open, the method
			// returns with no dialog.
			if (BD.productLocalPath!=null && object_id!=-2 && object_id!=-1){
				if(!FolderProductDescriptionActivity.activityOpen){

					UIUtil.showAlertDialog(mActivity,-1, AppUtil
							.getStringResourceByName(R.string.ALERT_TEXT_TITLE_ARCHIVE), AppUtil.
							getStringResourceByName(R.string.ALERT_ARCHIVE_CONTENT_MSG), new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// The book is added to the shared selection set without clearing it,
							// so it is archived together with whatever the set already holds.
							AppConstants.selectionLinkedHashSet.add(BD.bookID);

							// Passes false for archive only, where the update paths pass true
							// through acrhiveAndDownloadContent and getFragmentArchiveAction.
							fragment.archiveSelectedBooks(AppConstants.selectionLinkedHashSet,false);
							UIUtil.dismissDialog();
						}
					}, AppUtil.getStringResourceByName(R.string.ALERT_YES_BUTTON_TEXT), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							UIUtil.dismissDialog();
						}
					}, AppUtil.getStringResourceByName(R.string.ALERT_NO_BUTTON_TEXT),null,null,true);

				}
				return;
			}

			// metaData starting with readerseparated sends even eBook and ePub products to the
			// else branch below instead of ReaderLaunchActivity.
			if ((BD.productType.equalsIgnoreCase("eBook")||BD.productType.equalsIgnoreCase("ePub")) && !BD.metaData.startsWith("readerseparated")) {


				// When isChromebookEnvironment() is true, a book whose stored render type is the
				// text "true" is refused with a toast. A missing record throws inside the try, is
				// only logged, and the launch goes on.
				if(AppUtil.isChromebookEnvironment()){

					BookInfoDataBean dataBean= NativeReaderDatabaseHandler.getInstance(mActivity).
							getBookInfoData(BD.bookID);

					try {
						if(dataBean.getRenderType().equalsIgnoreCase("true")){

							Toast.makeText(mActivity, AppUtil.getStringResourceByName(R.string.REFLOWABLE_UNAVAILABLE_SUPPORT), 1).show();
							return;
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				}

				// Versions are compared only when all three fields are non-null and
				// newContentVersion is non-empty. For example, contentVersion "3" with
				// newContentVersion "4" and forceUpdate "true" gives the mandatory prompt, while
				// forceUpdate "false" gives the optional one. Equal versions or any other
				// forceUpdate text fall through to a normal launch.
				if ((BD.newContentVersion != null && BD.contentVersion != null  && BD.forceUpdate != null) && !BD.newContentVersion.equals("")) {
					if (!BD.contentVersion.equals(BD.newContentVersion) && BD.forceUpdate.equals("true")) {
						//Product Description Force Update Handle Then
						if(FolderProductDescriptionActivity.activityOpen){
							UIUtil.showAlertDialog(FolderProductDescriptionActivity.folderProductDescriptionActivity, -1,
									AppUtil.getStringResourceByName(R.string.app_name),
									AppUtil.getStringResourceByName(R.string.ALERT_FORCE_CONTENT_UPDATE_MSG), new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											if(AppUtil.isInternetAvailableOnDevice()){
												// Archives and downloads the product again in one
												// call; the current copy is not opened on this path.
												acrhiveAndDownloadContent(BD.bookID);
												FolderProductDescriptionActivity.updateFrameLayout.setVisibility(View.GONE);
												FolderProductDescriptionActivity.updateIconFrameLayout.setVisibility(View.GONE);
												FolderProductDescriptionActivity.mArchive.setVisibility(View.GONE);
												UIUtil.dismissDialog();
											}else {
												UIUtil.showAlertDialog(FolderProductDescriptionActivity.folderProductDescriptionActivity, -1,
														AppUtil.getStringResourceByName(R.string.app_name),
														AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null, null,
														AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
											}
										}
									},AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON), new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											UIUtil.dismissDialog();
										}
									},
									AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_NOT_NOW_BUTTON_TEXT), null, null, true);
						}else{
							//Shelf view Force Update Handle Then
							UIUtil.showAlertDialog(mActivity, -1,
									AppUtil.getStringResourceByName(R.string.app_name),
									AppUtil.getStringResourceByName(R.string.ALERT_FORCE_CONTENT_UPDATE_MSG),new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											if(AppUtil.isInternetAvailableOnDevice()){
												acrhiveAndDownloadContent(BD.bookID);;
												UIUtil.dismissDialog();
											}else {
												UIUtil.showAlertDialog(mActivity, -1,
														AppUtil.getStringResourceByName(R.string.app_name),
														AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null, null,
														AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
											}
										}
									}, AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON), new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											UIUtil.dismissDialog();
										}
									}, AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_NOT_NOW_BUTTON_TEXT), null, null, true);
						}
						// After the mandatory prompt the method returns, whatever the user picks,
						// so not now leaves the product closed.
						return;
					} else if (!BD.contentVersion.equals(BD.newContentVersion) && BD.forceUpdate.equals("false")) {
						//Product Description Optional Update Handle Then
						if(FolderProductDescriptionActivity.activityOpen) {
							UIUtil.showAlertDialog(FolderProductDescriptionActivity.folderProductDescriptionActivity, -1,
									AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON),
									AppUtil.getStringResourceByName(R.string.ALERT_OPTIONAL_CONTENT_UPDATE_MSG),
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											if(AppUtil.isInternetAvailableOnDevice()){
												acrhiveAndDownloadContent(BD.bookID);
												FolderProductDescriptionActivity.updateFrameLayout.setVisibility(View.GONE);
												FolderProductDescriptionActivity.updateIconFrameLayout.setVisibility(View.GONE);
												FolderProductDescriptionActivity.mArchive.setVisibility(View.GONE);
												UIUtil.dismissDialog();
											}else {
												UIUtil.showAlertDialog(FolderProductDescriptionActivity.folderProductDescriptionActivity, -1,
														AppUtil.getStringResourceByName(R.string.app_name),
														AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null, null,
														AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
											}
										}
									},
									AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON),
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// Not now repeats the normal launch steps inline:
											// theme check, key decryption, then
											// ReaderLaunchActivity for result with code 102,
											// started from the fragment.
											if (!NativeReaderDatabaseHandler.getInstance(mActivity).checkForThemeExists(BD.readerThemeId)) {
												showThemeNotAvailableDialog();
												return;
											} else {

												// An empty stored AES key means the content is not
												// encrypted and decryptionKEY stays empty. Otherwise
												// DecrData must succeed, or the launch stops with a
												// toast.
												if (!SqliteHandler.getInstance(mActivity).
														getAESKey(BD.bookID).equals("")) {

													try {
														decryptionKEY = DecrData(SqliteHandler.getInstance(mActivity)
																.getAESKey(BD.bookID));

													} catch (Exception e) {
														Toast.makeText(mActivity, AppUtil.
																getStringResourceByName(R.string.DECRYPTION_FAIL_MSG), 1).show();
														return;
													}

												}
											}

											Intent intent = new Intent(FolderProductDescriptionActivity.folderProductDescriptionActivity, ReaderLaunchActivity.class);
											intent.putExtra("BookPath", BD.productLocalPath);
											intent.putExtra("BookID", BD.bookID);
											intent.putExtra("EncryptionKey", decryptionKEY);
											intent.putExtra("Object_ID", object_id);
											intent.putExtra("ReaderThemeID", "" + BD.readerThemeId);
											System.out.println("BD.readerThemeId >>>>>>>>>>  " + BD.readerThemeId);
											AppConstants.bookDataLaunched = BD;
											fragment.startActivityForResult(intent, 102);
											dbHelper.updateDate(BD);
											UIUtil.dismissDialog();
										}
									}, AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_NOT_NOW_BUTTON_TEXT), null, null, true);
						}else {
							//Shelf View Optional update handle Then
							UIUtil.showAlertDialog(mActivity, -1,
									AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON),
									AppUtil.getStringResourceByName(R.string.ALERT_OPTIONAL_CONTENT_UPDATE_MSG),
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											if(AppUtil.isInternetAvailableOnDevice()){
												// The selection set is cleared first so
												// getFragmentArchiveAction archives and downloads
												// only this book again.
												AppConstants.selectionLinkedHashSet.clear();
												AppConstants.selectionLinkedHashSet.add(BD.bookID);
												getFragmentArchiveAction();
												UIUtil.dismissDialog();
											}else {
												UIUtil.showAlertDialog(mActivity, -1,
														AppUtil.getStringResourceByName(R.string.app_name),
														AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null, null,
														AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
											}
										}
									},
									AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON),
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											if (!NativeReaderDatabaseHandler.getInstance(mActivity).checkForThemeExists(BD.readerThemeId)) {
												showThemeNotAvailableDialog();
												return;
											} else {
												if (!SqliteHandler.getInstance(mActivity).
														getAESKey(BD.bookID).equals("")) {

													try {
														decryptionKEY = DecrData(SqliteHandler.getInstance(mActivity)
																.getAESKey(BD.bookID));
													} catch (Exception e) {
														Toast.makeText(mActivity, AppUtil.
																getStringResourceByName(R.string.DECRYPTION_FAIL_MSG), 1).show();
														return;
													}
												}
											}
											Intent intent = new Intent(mActivity, ReaderLaunchActivity.class);
											intent.putExtra("BookPath", BD.productLocalPath);
											intent.putExtra("BookID", BD.bookID);
											intent.putExtra("EncryptionKey", decryptionKEY);
											intent.putExtra("Object_ID", object_id);
											intent.putExtra("ReaderThemeID", "" + BD.readerThemeId);
											System.out.println("BD.readerThemeId >>>>>>>>>>  " + BD.readerThemeId);
											AppConstants.bookDataLaunched = BD;
											fragment.startActivityForResult(intent, 102);
											dbHelper.updateDate(BD);
											UIUtil.dismissDialog();
										}
									},
									AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_NOT_NOW_BUTTON_TEXT), null, null, true);
						}
						return;
					}
				}

				// The reader theme must already be present locally; without it the book is not
				// opened.
				if (!NativeReaderDatabaseHandler.getInstance(mActivity).checkForThemeExists(BD.readerThemeId)) {
					showThemeNotAvailableDialog();
					return;
				} else {

					if (!SqliteHandler.getInstance(mActivity).
							getAESKey(BD.bookID).equals("")) {

						try {
							decryptionKEY = DecrData(SqliteHandler.getInstance(mActivity)
									.getAESKey(BD.bookID));
						} catch (Exception e) {
							Toast.makeText(mActivity, AppUtil.
									getStringResourceByName(R.string.DECRYPTION_FAIL_MSG), 1).show();
							return;
						}

					}
				}
				// Unlike the prompt paths, this launch also passes BookName. bookDataLaunched
				// stores the book in shared state before the reader starts, and the result returns
				// to the fragment under request code 102.
				Intent intent = new Intent(mActivity, ReaderLaunchActivity.class);
				intent.putExtra("BookPath", BD.productLocalPath);
				intent.putExtra("BookID", BD.bookID);
				intent.putExtra("BookName", BD.bookName);
				intent.putExtra("EncryptionKey", decryptionKEY);
				intent.putExtra("Object_ID", object_id);
				intent.putExtra("ReaderThemeID", "" + BD.readerThemeId);
				System.out.println("BD.readerThemeId >>>>>>>>>>  " + BD.readerThemeId);
				AppConstants.bookDataLaunched = BD;
				fragment.startActivityForResult(intent, 102);
				dbHelper.updateDate(BD);

			} else {
				if (BD.productLocalPath != null) {
					// A path still ending in zip means the archive was never unpacked, so it is
					// extracted on a plain thread before opening.
					if (BD.productLocalPath.
							endsWith("zip")) {

						// Product is still a zip file, so extract it before opening

						new Thread() {
							@Override
							public void run() {
								// UnZipper extracts into AppConstants.ProductLocation. Only on
								// success is the archive deleted and the path changed to the
								// folder form, e.g. /p/123.zip becomes /p/123/.
								if (new UnZipper(BD.productLocalPath,
										AppConstants.ProductLocation).unzip()) {
									deleteZipFile(BD.productLocalPath);
									BD.productLocalPath = BD.productLocalPath.replaceAll(".zip", "/");

									// The database write runs on yet another thread, so the open
									// message is not held up and may run before the row is saved.
									new Thread() {
										@Override
										public void run() {
											DBConstants.dbHelper.
													updateProduct(BD, false);
										}
									}.start();

									// Integer.parseInt requires a numeric book ID. The handler
									// turns it back into the BookData and opens it on the UI
									// thread.
									unzipAndOpenEbookHandler.sendEmptyMessage(Integer.parseInt(BD.bookID));
								} else {
									unzipFailedHandler.sendEmptyMessage(Integer.parseInt(BD.bookID));
								}
							}

						}.start();

					} else {
						// An already extracted non-reader product goes through the version check,
						// which decides whether to prompt or open it.
						checkForUpdate(BD);
					}
				}
			}
		}
	}

	/**
	 * Shared alert for the theme checks that stop a reader launch when the reader theme is
	 * missing.
	 */
	private void showThemeNotAvailableDialog() {
		UIUtil.showAlertDialog(mActivity,
				-1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.
						getStringResourceByName(R.string.ALERT_READER_THEME_NOT_FOUND_MSG),
				null, null, null, null, null,
				AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);


	}

	/**
	 * Same version rules as the reader path in productAccessedFor, but on the shelf view both the
	 * no-update fallthrough and the not-now button reach openProduct. On the description screen,
	 * not now starts ReaderLaunchActivity with request code 102 instead.
	 */
	public void checkForUpdate(BookData BD) {
		if((BD.newContentVersion != null && BD.contentVersion != null  && BD.forceUpdate != null) && !BD.newContentVersion.equals("")){
			if (!BD.contentVersion.equals(BD.newContentVersion) &&
					BD.forceUpdate.equals("true")) {
				//Product Description Force Update Handle Then
				//content is outdated and need to update necessary
				if(FolderProductDescriptionActivity.activityOpen){
					UIUtil.showAlertDialog(FolderProductDescriptionActivity.folderProductDescriptionActivity, -1,
							AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON),
							AppUtil.getStringResourceByName(R.string.ALERT_FORCE_CONTENT_UPDATE_MSG),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if(AppUtil.isInternetAvailableOnDevice()){
										acrhiveAndDownloadContent(BD.bookID);
										FolderProductDescriptionActivity.updateFrameLayout.setVisibility(View.GONE);
										FolderProductDescriptionActivity.updateIconFrameLayout.setVisibility(View.GONE);
										FolderProductDescriptionActivity.mArchive.setVisibility(View.VISIBLE);
										UIUtil.dismissDialog();
									}else {
										UIUtil.showAlertDialog(FolderProductDescriptionActivity.folderProductDescriptionActivity, -1,
												AppUtil.getStringResourceByName(R.string.app_name),
												AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null, null,
												AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
									}
								}
							},
							AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									UIUtil.dismissDialog();
								}
							},
							AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_NOT_NOW_BUTTON_TEXT),
							null, null, true);
				}else {
					//Shelf View Force Update Handle Then
					UIUtil.showAlertDialog(mActivity, -1,
							AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON),
							AppUtil.getStringResourceByName(R.string.ALERT_FORCE_CONTENT_UPDATE_MSG),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if(AppUtil.isInternetAvailableOnDevice()){
										acrhiveAndDownloadContent(BD.bookID);;
										UIUtil.dismissDialog();
									}else {
										UIUtil.showAlertDialog(mActivity, -1,
												AppUtil.getStringResourceByName(R.string.app_name),
												AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null, null,
												AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
									}
								}
							},
							AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									UIUtil.dismissDialog();
								}
							},
							AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_NOT_NOW_BUTTON_TEXT),
							null, null, true);
				}
				return;
			} else if (!BD.contentVersion.equals(BD.newContentVersion) &&
					BD.forceUpdate.equals("false")) {
				//Product Description Optional Update Handle Then
				if(FolderProductDescriptionActivity.activityOpen){
					UIUtil.showAlertDialog(FolderProductDescriptionActivity.folderProductDescriptionActivity, -1,
							AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON),
							AppUtil.getStringResourceByName(R.string.ALERT_OPTIONAL_CONTENT_UPDATE_MSG),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if(AppUtil.isInternetAvailableOnDevice()){
										AppConstants.selectionLinkedHashSet.clear();
										AppConstants.selectionLinkedHashSet.add(BD.bookID);
										getFragmentArchiveAction();
										FolderProductDescriptionActivity.updateFrameLayout.setVisibility(View.GONE);
										FolderProductDescriptionActivity.updateIconFrameLayout.setVisibility(View.GONE);
										FolderProductDescriptionActivity.mArchive.setVisibility(View.VISIBLE);
										UIUtil.dismissDialog();
									}else {
										UIUtil.showAlertDialog(FolderProductDescriptionActivity.folderProductDescriptionActivity, -1,
												AppUtil.getStringResourceByName(R.string.app_name),
												AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null, null,
												AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
									}
								}
							},
							AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (!NativeReaderDatabaseHandler.getInstance(mActivity).
											checkForThemeExists(BD.readerThemeId)) {
										showThemeNotAvailableDialog();
										return;
									} else {

										if (!SqliteHandler.getInstance(mActivity).
												getAESKey(BD.bookID).equals("")) {
											try {
												decryptionKEY = DecrData(SqliteHandler.
														getInstance(mActivity).getAESKey(BD.bookID));
											} catch (Exception e) {
												Toast.makeText(mActivity, AppUtil.
														getStringResourceByName(R.string.DECRYPTION_FAIL_MSG), 1).show();
												return;
											}
										}

									}
									Intent intent = new Intent(FolderProductDescriptionActivity.folderProductDescriptionActivity, ReaderLaunchActivity.class);
									intent.putExtra("BookPath", BD.productLocalPath);
									intent.putExtra("BookID", BD.bookID);
									intent.putExtra("EncryptionKey", decryptionKEY);
									intent.putExtra("ReaderThemeID", "" + BD.readerThemeId);
									System.out.println("BD.readerThemeId >>>>>>>>>>  " + BD.readerThemeId);
									AppConstants.bookDataLaunched = BD;
									fragment.startActivityForResult(intent, 102);
									dbHelper.updateDate(BD);
									UIUtil.dismissDialog();
								}
							},
							AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_NOT_NOW_BUTTON_TEXT),
							null, null, true);
				}else{
					//Shelf View Optional Update Handle Then
					UIUtil.showAlertDialog(mActivity, -1,
							AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON),
							AppUtil.getStringResourceByName(R.string.ALERT_OPTIONAL_CONTENT_UPDATE_MSG),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if(AppUtil.isInternetAvailableOnDevice()){
										AppConstants.selectionLinkedHashSet.clear();
										AppConstants.selectionLinkedHashSet.add(BD.bookID);
										getFragmentArchiveAction();
										UIUtil.dismissDialog();
									}else {
										UIUtil.showAlertDialog(mActivity, -1,
												AppUtil.getStringResourceByName(R.string.app_name),
												AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null, null,
												AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
									}
								}
							},
							AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON), null,
							AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_NOT_NOW_BUTTON_TEXT),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// On the shelf view, not now opens the current copy through
									// openProduct after dismissing nothing first, then dismisses
									// the dialog.
									openProduct(BD);
									UIUtil.dismissDialog();
								}
							},
							null, true);
				}
				return;
			}
		} else {
			openProduct(BD);
		}
	}


	/**
	 * Loops over a copy because pauseDownloadingProduct removes each ID from productDownloads, and
	 * removing from a collection while iterating it directly fails with
	 * ConcurrentModificationException.
	 */
	public void pauseAllDownloadingProducts(){
		try {
			for (String bookID : new ArrayList<>(AppConstants.productDownloads)) {
				BookData book_data=AppConstants.bookDataDictionary.get(bookID);
				pauseDownloadingProduct(book_data);
			}
			((FolderActivity)mActivity).refreshAdapter();
		}catch (Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * Saves progress on a background thread, copies it to the description screen's updatedValue,
	 * cancels the thread held in folderConnectionPool, and drops the book from both maps. A
	 * missing pool entry makes fp null; the resulting exception is caught and logged, so the maps
	 * are still cleared.
	 */
	public void pauseDownloadingProduct(final BookData BD) {
		// Persist the current download state
		new Thread(){ @Override public void run(){ DBConstants.dbHelper.updateProduct(BD,false); }}.start();
		FolderProductDescriptionActivity.updatedValue=BD.progress;
		FolderProductDownloadThread fp=AppConstants.folderConnectionPool.get(BD.bookID);

		if(BD.zipDownloadPath.startsWith("https")) {
			System.out.println("GOING TO REMOVE DOWNLOADER OBJECT  "+fp);
		}

		// A thread already cancelled is not cancelled again; any error here is only logged.
		try {
			if(!fp.isCancelled()){
				fp.cancelDownload();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		AppConstants.productDownloads.remove(BD.bookID);
		AppConstants.folderConnectionPool.remove(BD.bookID);
	}


	/**
	 * Works as a toggle. A book already in productDownloads is paused. Otherwise a new download
	 * starts if fewer than 5 are active, or fewer than 2 when isChromebookEnvironment() is true.
	 * For example, with 5 IDs already active, a sixth tap shows the max-download alert.
	 */
	public void startDownloadForProduct(final BookData BD) {
		if (AppConstants.productDownloads.contains(BD.bookID)) {

			pauseDownloadingProduct(BD);

			//Update ProductGrid View Item
			if(mActivity instanceof FolderActivity) {
				((FolderActivity) mActivity).refreshAdapter();
			} else if(mActivity instanceof FolderActivity) {
				((FolderActivity) mActivity).refreshAdapter();
			}

			//Show paused download state
			if(FolderProductDescriptionActivity.activityOpen){

				FolderProductDescriptionActivity.progressBarFrameLayout.setVisibility(View.VISIBLE);
				FolderProductDescriptionActivity.progressBarFrameLayout2.setVisibility(View.GONE);
				FolderProductDescriptionActivity.progressBarStatusTextview.setVisibility(View.VISIBLE);
				FolderProductDescriptionActivity.progressBarTextview.setVisibility(View.VISIBLE);

				FolderProductDescriptionActivity.progressBar.setVisibility(View.VISIBLE);

				FolderProductDescriptionActivity.progressBar.setProgress(BD.progress);

				// Progress -1 marks a download that has never started and is shown as 0%.
				if(BD.progress<0){
					FolderProductDescriptionActivity.progressBarStatusTextview.setText("0% downloaded");
				}else {
					FolderProductDescriptionActivity.progressBarStatusTextview.setText(BD.progress+"% downloaded");
				}
			}
		}
		else {
			int curDownload=5;

			if(AppUtil.isChromebookEnvironment()){
				curDownload=2;
			}

			if (AppConstants.productDownloads.size() < curDownload) {

				// Refresh the product metadata before a download that has not started yet
				try {
					// Only a never-started download refreshes metadata. Normal products ask the
					// server through getProductUpdatedInfo, while isAvlToTeachers 2 only clears
					// newContentVersion and saves it locally.
					if (BD.progress == -1){

						if(BD.isAvlToTeachers!=2){
							getProductUpdatedInfo(BD.bookID);
						}else{

							new Thread() {
								@Override
								public void run() {
									BD.newContentVersion="";
									SqliteHandler.getInstance(mActivity).updateProductMetaData(BD);
								}
							}.start();
						}
					}



				} catch (Exception e) {
					e.printStackTrace();
				}

				// The -1 marker is replaced by 0 only after the metadata step has checked it.
				if (BD.progress==-1)
					BD.progress = 0;

				showProductDownloadProgressBar(BD.bookID);

				// The ID is added before the thread starts, so the concurrency count and the pause
				// toggle see it at once.
				AppConstants.productDownloads.add(BD.bookID);
				FolderProductDescriptionActivity.updatedValue=BD.progress;

				// Product downloaded as a zip file
				if(BD.isAvlToTeachers!=2) {
					FolderProductDownloadThread fp = new FolderProductDownloadThread(this);
					// The token is appended with an ampersand, so it joins a query string already
					// in zipDownloadPath; the archive is saved as ProductLocation followed by the
					// book ID and .zip.
					fp.execute(BD.zipDownloadPath+"&token="+PersistenceManager.
									getLoginDetails("token"),
							AppConstants.ProductLocation + BD.bookID + ".zip", BD.bookID,"Book");
					AppConstants.folderConnectionPool.put(BD.bookID, fp);
				}else{
					// Product downloaded as a single file into its own folder

					String url[]=BD.zipDownloadPath.split("\\?productid");
					String file_Extension = url[0].substring(url[0].lastIndexOf('.') + 1).trim();

					String sourceFolderName = AppConstants.ProductLocation + File.separator + BD.bookID;
					File source_file = new File(sourceFolderName);
					if (!source_file.exists()) {
						source_file.mkdirs();
					}

					FolderProductDownloadThread fp= new FolderProductDownloadThread(this);
					fp.execute(BD.zipDownloadPath+"&token="+PersistenceManager.
									getLoginDetails("token"),
							sourceFolderName+File.separator+BD.bookID+"."+file_Extension, BD.bookID,"Book");
					AppConstants.folderConnectionPool.put(BD.bookID, fp);
				}

				BD.zipDownloadPath.startsWith("https");
			}
			else {
				UIUtil.showAlertDialog(mActivity, -1,
						AppUtil.getStringResourceByName(R.string.app_name),
						AppUtil.getStringResourceByName(R.string.ALERT_MAX_DOWNLOAD_LIMIT_MSG), null, null,
						null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
			}
		}
	}


	/**
	 * Sent only when a WebConstant instance exists; the reply goes to
	 * parseProductMetaDataUpdateResponse through onServiceSuccess.
	 */
	public void getProductUpdatedInfo(String book_id) {
		ProductMetaDataUpdateRequest request= new ProductMetaDataUpdateRequest();
		request.setProductId(book_id);

		if (MagicBoxApp.getAppInstance().getWebConstantInstance() != null)
			WebManager.getService(StaticWebConstants.WS_CODE_PRODUCT_UPDATE_CATALOGUE, this).getData(request);
	}

	/**
	 * Forwards theme download progress to the fragment only; a null map, a missing activity or a
	 * missing fragment is ignored.
	 */
	public void updateThemeProgress(HashMap<String, String> data) {
		if(data!=null && this.mActivity!=null) {
			if (fragment != null)
				fragment.updateThemeDownloadProgress(data);
		}
	}

	/**
	 * Finds the book by the BookID entry of the download result and saves its thumbnail version;
	 * an unknown ID passes null to updateThumbnailVersion.
	 */
	public void updateDataForThumbnailDownload(HashMap<String, String> data) {
		BookData book_data=AppConstants.bookDataDictionary.get(data.get("BookID"));
		DBConstants.dbHelper.updateThumbnailVersion(book_data);
	}

	/**
	 * Handles each report from a download thread using the Status, ResponseCode, BookID and Path
	 * entries, plus redirectPath and SERVER_ERROR_CODE when present. Tests run in order: the 99999
	 * error first, then an https redirect, and only then the general error and success handling.
	 */
	public void onProductDownloadCompleted(final HashMap<String, String> data) {

		if(data.get("Status").
				equalsIgnoreCase("Error") && data.get("ResponseCode").equals("99999")) {
			// For 99999, the not-enough-memory alert is shown, a still-running thread is
			// cancelled, the book leaves both maps and its progress bar is hidden as failed.
			UIUtil.showAlertDialog(mActivity, -1,
					AppUtil.getStringResourceByName(R.string.app_name),
					AppUtil.getStringResourceByName(R.string.ALERT_NOT_ENOUGH_MEMORY_MSG), null, null, null, null, null,
					AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);

			BookData book_data = AppConstants.bookDataDictionary.get(data.get("BookID"));

			FolderProductDownloadThread fp = AppConstants.folderConnectionPool.get(book_data.bookID);
			if (fp != null && !fp.isCancelled())
				fp.cancel(true);

			AppConstants.productDownloads.remove(book_data.bookID);
			AppConstants.folderConnectionPool.remove(book_data.bookID);

			hideProductDownloadProgressBar(book_data.bookID, false);
			((FolderActivity) mActivity).refreshAdapter();
			return;
		}else if(data.containsKey("redirectPath") && data.get("redirectPath").startsWith("https")) {

			// Restart the download from the redirected location
			try {

				System.out.println(">>>>>>>>>>>> <<<<<<<<<<<<<");

				BookData book_data = AppConstants.bookDataDictionary.get(data.get("BookID"));

				FolderProductDownloadThread fp = AppConstants.folderConnectionPool.get(book_data.bookID);
				// The old thread is stopped through both cancel(true) and cancelDownload before a
				// new thread downloads from the redirect address.
				if(fp != null && !fp.isCancelled()){ //CANCELLING OLD AMAZON REQUEST
					fp.cancel(true);
					fp.cancelDownload();
				}
				AppConstants.folderConnectionPool.remove(book_data.bookID);

				// NEW AMAZON REQUEST .....
				fp = new FolderProductDownloadThread(this);
				// The target path uses the same rules as startDownloadForProduct, so the
				// redirected download writes to the same place: the .zip for normal products, or
				// the single file in its own folder for isAvlToTeachers 2.
				String redirectTarget = AppConstants.ProductLocation + book_data.bookID + ".zip";
				if(book_data.isAvlToTeachers==2){
					String url[]=book_data.zipDownloadPath.split("\\?productid");
					redirectTarget = AppConstants.ProductLocation + File.separator + book_data.bookID + File.separator
							+ book_data.bookID + "." + url[0].substring(url[0].lastIndexOf('.') + 1).trim();
				}
				fp.execute(data.get("redirectPath"),
						redirectTarget, book_data.bookID,"Book");
				AppConstants.folderConnectionPool.put(book_data.bookID, fp);
				System.out.println("PUTTING AMAZON DOWNLOAD THREAD OBJECT  =====  "+fp);
			}catch (Exception e){
				e.printStackTrace();
			}


		} else {

			if (AppConstants.bookDataDictionary==null){
				System.out.println("-----------AppConstants.bookDataDictionary is null");
			}

			final BookData BD = AppConstants.bookDataDictionary.get(data.get("BookID"));


			if (data.get("Status").equals("Error")) {

				// On 416 the reported path is stored on the book so
				// deleteContentOnDownloadFailError can remove the partial folder and archive the
				// product.
				if (data.get("ResponseCode").equals("416")) {

					BD.productLocalPath = data.get("Path");
					deleteContentOnDownloadFailError(BD);

				} else if (data.get("ResponseCode").equals("Offline")
						|| data.get("ResponseCode").
						equals(String.valueOf(206))
						|| data.get("ResponseCode")
						.equals(String.valueOf(200))
						|| data.get("ResponseCode").equals("-1")) {

					// Only a book still listed as active is handled; one the user already paused
					// was removed by pauseDownloadingProduct, so its late report changes nothing
					// here. Offline, 206, 200 and -1 leave the content in place and only drop the
					// book from the active maps.
					if (AppConstants.productDownloads.contains(BD.bookID)) {

						// The alert appears only when this is the last active download and
						// AppConstants.isUserExit is false; while other downloads still run, no
						// alert is shown.
						if(AppConstants.productDownloads.size()==1 && !AppConstants.isUserExit){

							// A SERVER_ERROR_CODE entry is parsed as an int and mapped through
							// AppUtil.getErrorMessage; without it, the generic no-internet message
							// is used.
							String errorCode=data.get("SERVER_ERROR_CODE");
							if(errorCode!=null){
								UIUtil.showAlertDialog(mActivity,-1,
										AppUtil.getStringResourceByName(R.string.app_name),
										AppUtil.getErrorMessage(Integer.parseInt(errorCode)),null,null,null,null,null,
										AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),false);
							}else{
								UIUtil.showAlertDialog(mActivity,-1,
										AppUtil.getStringResourceByName(R.string.app_name),
										AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG),null,null,null,null,null,
										AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),false);
							}
						}

						AppConstants.productDownloads.remove(BD.bookID);
						AppConstants.folderConnectionPool.remove(BD.bookID);
					}
				} else {
					// Any other error resets progress to 0 and saves it. If the book is still
					// active, it is also archived, the content-not-found alert for the login type
					// is shown, and it leaves both maps.
					BD.progress = 0;
					new Thread() {
						@Override
						public void run() {
							DBConstants.dbHelper.updateProduct(BD, false);
						}
					}.start();

					if (AppConstants.productDownloads.contains(BD.bookID)) {
						if (data.get("ResponseCode") != null) {
							archiveCorruptedContent(BD.bookID);
						}
						if(MagicBoxApp.loginDetails.getLoginType()==2){

							//For learner
							UIUtil.showAlertDialog(mActivity,-1,
									AppUtil.getStringResourceByName(R.string.app_name),
									AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_NOT_FOUND_LEARNER_MSG),null,null,null,null,null,
									AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),false);

						}else {
							// For Teacher
							UIUtil.showAlertDialog(mActivity,-1,
									AppUtil.getStringResourceByName(R.string.app_name),
									AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_NOT_FOUND_TEACHER_MSG),
									null,null,null,null,null, AppUtil.getStringResourceByName(R.string.
											ALERT_OK_BUTTON_TEXT),false);
						}

						AppConstants.productDownloads.remove(BD.bookID);
						AppConstants.folderConnectionPool.remove(BD.bookID);

					}
				}
				// Every error outcome hides the progress bar as failed, including the interrupted
				// ones.
				hideProductDownloadProgressBar(BD.bookID, false);
			} else {
				// On success the server is told the download completed before any local state
				// changes.
				serviceAfterBookDownload(BD.bookID);

				BD.productLocalPath = data.get("Path");
				BD.progress = 100;

				// isAvlToTeachers 2 downloads are a single file that needs no unpacking, so the
				// book is marked extracted and pointed at its own folder with a trailing
				// separator.
				if(BD.isAvlToTeachers==2){
					BD.setProductExtracted("TRUE");
					BD.newContentVersion="";
					BD.productLocalPath=AppConstants.ProductLocation+BD.bookID+File.separator;
				}

				AppConstants.productDownloads.remove(BD.bookID);
				AppConstants.folderConnectionPool.remove(BD.bookID);

				hideProductDownloadProgressBar(BD.bookID, true);

				new Thread() {
					@Override
					public void run() {
						DBConstants.dbHelper.updateProduct(BD, false);
					}

				}.start();

				// Zip products go on to startUnzip through getAssessmentJsonData; the single-file
				// kind only needs the grid refreshed.
				if(BD.isAvlToTeachers==2){
					((FolderActivity)mActivity).refreshAdapter();
				}else{
					hideProductExtractProgressor(BD);
					getAssessmentJsonData(BD);
				}

			}
		}
	}


	/**
	 * Reports DOWNLOAD_COMPLETED with app ID, tenant, token and device UUID. The device type is
	 * Android-phone when the portrait_only resource is true, else android. onServiceSuccess has no
	 * branch for this request code, but a failure still reaches onServiceError.
	 */
	public void serviceAfterBookDownload(String book_id){
		BookDownloadStatusRequest  request=new BookDownloadStatusRequest();

		request.getObject().setAppId(PersistenceManager.
				getTenantDetails("appId"));
		request.getObject().setDownloadStatus(AppConstants.DOWNLOAD_COMPLETED);
		request.getObject().setProductId(book_id);
		request.getObject().setTenantName(PersistenceManager.
				getLoginDetails("tenantName"));
		request.getObject().setToken(PersistenceManager.
				getLoginDetails("token"));
		request.getObject().setUuid(AppUtil.getDeviceUUID());

		if(MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only)) request.getObject().setDeviceType("Android-phone");
		else request.getObject().setDeviceType("android");

		WebManager.getService(StaticWebConstants.WS_CODE_BOOK_DOWNLOAD_STATUS, this).getData(request);
	}

	/**
	 * Builds the same fields as serviceAfterBookDownload as raw JSON wrapped under an "object"
	 * key, but reads appId and tenantName from TenantSettingsManager. On a JSONException, the
	 * outer object is returned empty.
	 */
	public JSONObject createPostDataForService(String book_id) {

		JSONObject newProductDetailRequest = new JSONObject();
		JSONObject newProductDetailRequestData = new JSONObject();
		try {
			newProductDetailRequest.put("downloadStatus", AppConstants.DOWNLOAD_COMPLETED);

			if(MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only)) newProductDetailRequest.put("deviceType", "Android-phone");
			else newProductDetailRequest.put("deviceType", "android");

			newProductDetailRequest.put("appId",  TenantSettingsManager.getInstance().getAppID());
			newProductDetailRequest.put("productId",book_id);
			newProductDetailRequest.put("token",  PersistenceManager.
					getLoginDetails("token"));
			newProductDetailRequest.put("uuid",  AppUtil.
					getDeviceUUID());
			newProductDetailRequest.put("tenantName",  TenantSettingsManager.
					getInstance().tenantName());

			newProductDetailRequestData.put("object", newProductDetailRequest);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return newProductDetailRequestData;
	}

	/**
	 * Only forwards to startUnzip; no assessment data is read here.
	 */
	public void getAssessmentJsonData(BookData BD) {
		startUnzip(BD);
	}

	/**
	 * Queued on unzipThreadPoolExecutor, which has one thread, so products unpack one at a time in
	 * the order they were submitted.
	 */
	public  void startUnzip(final BookData BD){
		unzipThreadPoolExecutor.execute(new Runnable() {
			@Override
			public void run() {
				System.out.println("UNZIPPING BOOK >>>>>>>>>>>>>>  "+BD.bookName);

				System.out.println("BD.productLocalPath   "+BD.productLocalPath);

				boolean isUnzipComplete= new UnZipper(BD.productLocalPath,AppConstants.ProductLocation).unzip();

				System.out.println("unzipThreadPoolExecutor" +
						""+unzipThreadPoolExecutor.getActiveCount());

				if(isUnzipComplete){

					System.out.println("UNZIP DONE >>>>>>>>>>>>>>  "+BD.bookName);
					// The extract progressor is posted to the UI thread while the remaining work
					// continues on this worker thread.
					showProgessorAndViewProduct( BD);

					if(DBConstants.dbHelper!=null) {

						// The path becomes the folder form, e.g. /p/123.zip becomes /p/123/. The
						// next call rebuilds the zip name by dropping the trailing slash and
						// adding .zip, and removes the book ID to get the parent, giving /p// for
						// the extractor.
						BD.productLocalPath = BD.productLocalPath.replaceAll(".zip", "/");



						// Metadata failures are only logged; the product is still marked extracted
						// and its archive deleted.
						try {// store the extracted product's metadata
							setePubExtractor(BD.productLocalPath.substring(0, BD.productLocalPath.length() - 1)
									+ ".zip", BD.productLocalPath.replace(BD.bookID, ""), BD.bookID, BD);
						} catch (Exception e) {
							e.printStackTrace();
						}

						BD.setProductExtracted("TRUE");

						// Runs only after the path has its trailing slash, which
						// deleteZipFileForDownloadedProduct needs in order to rebuild the zip
						// name.
						deleteZipFileForDownloadedProduct(BD);

						new Thread() {
							@Override
							public void run() {
								if(DBConstants.dbHelper!=null && BD!=null){
									DBConstants.dbHelper.updateProduct( BD, false);
								}
							}
						}.start();

						int reader_theme_id = BD.readerThemeId;
						String productType = BD.productType;

						// Both branches end in hideProgessorAndViewProduct. The first, for an
						// online eBook or ePub whose theme is not in the downloaded list, also
						// clears the book from bookIDGridItemDisable.
						if (AppUtil.isInternetAvailableOnDevice() &&
								// eBook or ePub product whose reader theme is not downloaded yet
								((productType.trim().equalsIgnoreCase("eBook") ||
										productType.trim().equalsIgnoreCase("ePub")) &&
										!NativeReaderDatabaseHandler.getInstance(mActivity).
												checkThemeDownloadStatus().contains(reader_theme_id))) {

							AppConstants.bookIDGridItemDisable.remove(BD.bookID);
							hideProgessorAndViewProduct(BD);

						} else {
							AppLogs.e("Reader Theme", "Reader Theme Already Exist for this Book or not able to download");
							hideProgessorAndViewProduct(BD);
						}
					}

				}else {
					// A failed extraction goes to unzipFailedHandler, which cleans up and alerts
					// on the UI thread.
					unzipFailedHandler.sendEmptyMessage(Integer.parseInt(BD.bookID));
				}
			}
		});
	}

	/**
	 * Synchronized on this object so two theme copies cannot interleave. It deletes any leftover
	 * <path>_temp/<theme>.zip, empties or creates the destination folder, then copies ebk into it;
	 * a copy IOException is only logged, leaving the folder partly filled.
	 */
	private synchronized void copyThemeFolder(String exisitingPath, File ebk, int theme_id){

		File temp=new File(exisitingPath+"_temp/"+theme_id+".zip");
		if(temp.exists()){
			AppLogs.e("Theme Download","Deleting zip file after unzipping and befor copy folder");
			temp.delete();
		}
		AppLogs.e("Reader Theme Download Init","Making a new directory for theme copy");

		//Making a new directory for theme copy
		File file = new File(exisitingPath);
		if (!file.exists()) {
			AppLogs.e("Reader Theme Download Init","Theme downloading for the first time, making directory");
			file.mkdirs();
		} else {
			AppLogs.e("Reader Theme Download Init","Theme already exists but update needed");
			AppUtil.deleteDirectory(file);
			file.mkdirs();
		}

		try {
			AppUtil.copyFromDirectory(ebk,file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Posted to the UI thread because startUnzip calls it from the executor thread; any exception,
	 * including one from the FolderActivity cast, is only logged.
	 */
	public void hideProgessorAndViewProduct(final BookData BD){
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					hideProductExtractProgressor(BD);
					((FolderActivity) mActivity).refreshAdapter();
				}catch (Exception e){
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * UI-thread wrapper used by startUnzip right after a successful unzip; errors are only logged.
	 */
	public void showProgessorAndViewProduct(final BookData BD){
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				try {
					showProductExtractProgressor(BD);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Same two-way routing as updateProgress, used when extraction has finished.
	 */
	private void hideProductExtractProgressor(BookData BD){
		if( fragment!=null && !FolderProductDescriptionActivity.activityOpen){
			AppLogs.e("finalising complete here");
			fragment.hideProductDownloadProgressBarAndViewProduct(BD);
		}else if(FolderProductDescriptionActivity.activityOpen){
			AppLogs.e("finalising complete there");
			fragment.hideProductDownloadProgressBarAndViewProduct(BD);
			FolderProductDescriptionActivity.hideProductDownloadProgressBarAndViewProduct(BD);
		}
	}
	private void showProductExtractProgressor(BookData BD){
		if( fragment!=null && !FolderProductDescriptionActivity.activityOpen){
			AppLogs.e("finalising here");
			fragment.showProductDownloadProgressBarAndViewProduct(BD);
		}else if(FolderProductDescriptionActivity.activityOpen){
			AppLogs.e("finalising there");
			fragment.showProductDownloadProgressBarAndViewProduct(BD);
			FolderProductDescriptionActivity.showProductDownloadProgressBarAndViewProduct(BD);
		}
	}


	// Method to parse epub file and insert meta data in database
	public void setePubExtractor(String epaPath,String path,String productId,BookData BD)throws Exception{
		extractor = new EPubExtractor(epaPath,path,productId);
		// Checks for <path><productId>/OPS to tell the extractor which folder layout the book
		// uses.
		isOPSFolder=new File(path+productId+"/OPS").exists();
		// The extractor's list has fixed positions: 0 content map, 1 spine IDs, 2 render flag, 3
		// view type, 4 orientation, 5 spread property, 6 image type, 7 smil highlight. The casts
		// below must match that order or they throw ClassCastException.
		ArrayList<Object> sResults=extractor.setContentStructuture(isOPSFolder,BD.contentAesKey);
		HashMap<String,ContentInfo> contentInfo=(HashMap<String,ContentInfo>)sResults.get(0);
		ArrayList<String> contentIDS=(ArrayList<String>)sResults.get(1);
		boolean rendertype=(boolean)sResults.get(2);
		String viewtype=(String)sResults.get(3);
		String orientation=(String)sResults.get(4);
		String spreadProperty=(String)sResults.get(5);
		String contentImageType=(String)sResults.get(6);
		String smilHighlight=(String)sResults.get(7);

		ArrayList<ContentInfo> contentDataList=new ArrayList<>();

		try {


			for (Map.Entry<String, ContentInfo> entry : contentInfo.entrySet()) {
				// Keep only the supported content types
				String type = entry.getValue().getType();
				// Matching ignores case except for the two Office Open XML types, which must match
				// exactly. An entry with a null type throws, and the catch ends the scan, keeping
				// what was collected so far.
				if (type.equalsIgnoreCase("application/xhtml+xml")
						|| type.equalsIgnoreCase("application/smil+xml")
						|| type.equalsIgnoreCase("audio/mpeg")
						|| type.equalsIgnoreCase("video/mp4")
						|| type.equalsIgnoreCase("video/quicktime")
						|| type.equalsIgnoreCase("application/pdf")
						|| type.equalsIgnoreCase("application/doc")
						|| type.equalsIgnoreCase("image/png")
						|| type.equalsIgnoreCase("image/jpeg")
						|| type.equalsIgnoreCase("audio/mp3")
						|| type.equalsIgnoreCase("text/plain")
						|| type.equalsIgnoreCase("application/hta")
						|| type.equalsIgnoreCase("application/msword")
						|| type.equalsIgnoreCase("application/rtf")
						|| type.equalsIgnoreCase("application/vnd.ms-excel")
						|| type.equalsIgnoreCase("application/vnd.ms-powerpoint")
						|| type.equalsIgnoreCase("application/html")
						|| type.equalsIgnoreCase("text/contentnote")
						|| type.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
						|| type.equals("application/vnd.openxmlformats-officedocument")) {
					contentDataList.add(entry.getValue());
				}

			}
		}catch (Exception e)
		{e.printStackTrace();}

		// Table of contents data

		ArrayList<TOCDataBean> TOCDataList = new ArrayList<>();
		try {
			ArrayList<Object> allTOCData = extractor.setTOCforePub(extractor.tocContentInfo);

			// Index 0 holds the top-level entries, written with no parents. Index 1, if present,
			// maps each parent entry to its children, which get the parent's TITLE as parent1.
			// Every row gets the contentID of the TOC document itself.
			if (allTOCData.size() > 0) {
				JSONArray jsonArrayParent = (JSONArray) allTOCData.get(0);

				for (int i = 0; i < jsonArrayParent.length(); i++) {
					JSONObject lObject = (JSONObject) jsonArrayParent.get(i);
					TOCDataBean bean = new TOCDataBean();
					bean.setProductID(productId);
					bean.setHref(lObject.get("HREF").toString());
					bean.setTitle(lObject.get("TITLE").toString());
					bean.setParent1(null);
					bean.setParent2(null);
					bean.setContentID(extractor.tocContentInfo.getContentID());
					TOCDataList.add(bean);
				}

			}
			if (allTOCData.size() > 1) {
				HashMap<JSONObject, JSONArray> hashMap = (HashMap<JSONObject, JSONArray>) allTOCData.get(1);

				for (Map.Entry<JSONObject, JSONArray> entry : hashMap.entrySet()) {

					JSONArray jsonArrayChildren = entry.getValue();
					JSONObject jsonObjectParent = entry.getKey();
					for (int j = 0; j < jsonArrayChildren.length(); j++) {
						JSONObject lObject = (JSONObject) jsonArrayChildren.get(j);
						TOCDataBean bean = new TOCDataBean();
						bean.setProductID(productId);
						bean.setHref(lObject.get("HREF").toString());
						bean.setTitle(lObject.get("TITLE").toString());
						bean.setParent1(jsonObjectParent.get("TITLE").toString());
						bean.setParent2(null);
						bean.setContentID(extractor.tocContentInfo.getContentID());
						TOCDataList.add(bean);
					}
				}
			}
		}catch (Exception e)
		{e.printStackTrace();}

		//BookInfo data
		HashMap<String, String> bookInfo = new HashMap<>();
		bookInfo.put("productID", productId);
		// Stored as the text "true" or "false", the same text productAccessedFor tests with
		// equalsIgnoreCase("true").
		bookInfo.put("rendertype", Boolean.toString(rendertype));
		bookInfo.put("title", BD.bookName);
		bookInfo.put("date", BD.SYSDate);
		bookInfo.put("author", BD.authorName);
		bookInfo.put("language","");
		bookInfo.put("orientation", orientation);
		bookInfo.put("contentImageType", contentImageType);
		bookInfo.put("viewtype", viewtype);
		bookInfo.put("fontstyle", "");
		bookInfo.put("fontsize", "");
		bookInfo.put("spreadProperty", spreadProperty);
		bookInfo.put("smilHighlight", smilHighlight);
		ArrayList<SearchDATFileDataBean> dataBeans=extractor.setContentStructureForSearch(isOPSFolder,productId);

		// Content, TOC and book info rows are always inserted, even when empty; spine and search
		// rows only when the extractor returned a list.
		NativeReaderDatabaseHandler.getInstance(mActivity).insertContent(contentDataList);
		if(contentIDS!=null){
			NativeReaderDatabaseHandler.getInstance(mActivity).insertSpineData(contentIDS, productId);
		}

		NativeReaderDatabaseHandler.getInstance(mActivity).insertTOCData(TOCDataList);
		NativeReaderDatabaseHandler.getInstance(mActivity).insertBookInfo(bookInfo);
		if(dataBeans!=null){
			NativeReaderDatabaseHandler.getInstance(mActivity).insertProductSearchData(dataBeans, productId);
		}
	}



	/**
	 * Shared by productAccessedFor, openProduct and their dialog listeners. Entry points reset it
	 * and listeners overwrite it on click, so a launch uses whatever was last decrypted.
	 */
	private String decryptionKEY="";

	/**
	 *
	 * @param decryptKeyFromDB ( encryption key)
	 * @return String ( Decipher string)
	 * @throws Exception
	 */
	public String DecrData( String decryptKeyFromDB)throws Exception{

		// Returns the input unchanged when the app key is null or the input is null or blank.
		// Otherwise it decrypts with AESCrypt on API level 28 (P) and above and with
		// SqliteEncryDecryHandler below that. Exceptions reach callers, which show
		// DECRYPTION_FAIL_MSG.
		if(AppConstants.AES_ENCRYPTION_DECRYPTION_KEY!=null && decryptKeyFromDB!=null && !decryptKeyFromDB.trim().equals("")) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
				decryptKeyFromDB = AESCrypt.decrypt(AppConstants.AES_ENCRYPTION_DECRYPTION_KEY, decryptKeyFromDB);
			else  decryptKeyFromDB = SqliteEncryDecryHandler.decrypt(AppConstants.AES_ENCRYPTION_DECRYPTION_KEY, decryptKeyFromDB);
		}
		return decryptKeyFromDB;
	}

	/**
	 * Set on the decryption thread and read by the launch handler. decryptedContentInput ends up
	 * as the temp file the player is given.
	 */
	private FileDecryptionManager decryptionManager;
	private File encryptedContentInput;
	private File decryptedContentInput;

	/**
	 * Replaced by openProduct before each decryption. what 0 means success; any other value is the
	 * book ID whose decryption failed.
	 */
	private Handler launchDecryptedProductHandler;
	/**
	 * Decrypts one media file on a new thread into a fresh temp file; the result is reported
	 * through launchDecryptedProductHandler, which must be assigned before this is called.
	 */
	private void decryptContent(final String encryptedProductFolder,final String decryptedProductFolder, final String decryptionKEY, final String bookID, final String extension){

		new Thread(){@Override public void run() {

			try {
				decryptionManager = new FileDecryptionManager();
				encryptedContentInput = new File(encryptedProductFolder);
				decryptedContentInput = new File(decryptedProductFolder);
				decryptedContentInput.mkdirs();
				// decryptedProductFolder is used as a directory even though callers pass a name
				// ending in .mp3 or .mp4. Its existing files are deleted first, so only the new
				// decrypted copy remains.
				File[] staleCopies = decryptedContentInput.listFiles();
				if (staleCopies != null) {
					for (File staleCopy : staleCopies) {
						staleCopy.delete();
					}
				}
				// createTempFile adds a random part between the book ID and the extension. A
				// prefix shorter than three characters throws IllegalArgumentException, which the
				// last catch reports as a failure.
				decryptedContentInput=File.createTempFile(bookID, extension, decryptedContentInput);
				decryptedContentInput.deleteOnExit();
				decryptionManager.decrypt(encryptedContentInput, decryptedContentInput, decryptionKEY);
				// Posts 0 so the handler, on its own thread, builds the player intent from
				// decryptedContentInput.
				launchDecryptedProductHandler.sendEmptyMessage(0);
			}
			catch (InvalidKeyException e) {
				e.printStackTrace();
				// Every failure kind posts the numeric book ID, which the handler passes to
				// archiveCorruptedContent instead of launching.
				launchDecryptedProductHandler.sendEmptyMessage(Integer.parseInt(bookID));
			} catch (GeneralSecurityException e) {
				e.printStackTrace();
				launchDecryptedProductHandler.sendEmptyMessage(Integer.parseInt(bookID));
			} catch (IOException e) {
				e.printStackTrace();
				launchDecryptedProductHandler.sendEmptyMessage(Integer.parseInt(bookID));
			}catch (Exception e) {
				e.printStackTrace();
				launchDecryptedProductHandler.sendEmptyMessage(Integer.parseInt(bookID));
			}
		}}.start();
	}


	/**
	 * Static with one thread, so extraction started by any instance runs one archive at a time;
	 * cast to ThreadPoolExecutor so getActiveCount can be logged.
	 */
	public static ThreadPoolExecutor unzipThreadPoolExecutor= (ThreadPoolExecutor) Executors.newFixedThreadPool(1);


	/**
	 * Wraps one ID in a new set so the shared selection set is untouched; false archives without
	 * the download that the update paths request.
	 */
	public void archiveCorruptedContent( String book_id){
		LinkedHashSet<String> data=new LinkedHashSet<>();
		data.add(book_id);
		fragment.archiveSelectedBooks(data,false);
	}

	public void acrhiveAndDownloadContent(String book_id){
		LinkedHashSet<String> data=new LinkedHashSet<>();
		data.add(book_id);
		fragment.archiveSelectedBooks(data,true);
	}

	public void getFragmentArchiveAction(){
		fragment.archiveSelectedBooks(AppConstants.selectionLinkedHashSet,true);
	}


	/**
	 * Null while no loader shows. showProgress creates it only when empty and hideProgress resets
	 * it, so hideProgress must follow a showProgress.
	 */
	private LoaderAnimation dialog=null;


	/**
	 * Same two-way routing as updateProgress, called when a download starts.
	 */
	private void showProductDownloadProgressBar(String book_id){

		if( fragment!=null && !FolderProductDescriptionActivity.activityOpen){
			AppLogs.e("show progress here");
			fragment.showProductDownloadProgressBar(book_id);
		}else if(FolderProductDescriptionActivity.activityOpen){
			AppLogs.e("show progress FolderProductDescriptionActivity there");
			fragment.showProductDownloadProgressBar(book_id);
			FolderProductDescriptionActivity.showProductDownloadProgressBar(book_id);
		}
	}

	/**
	 * Request code 101 is used for every launch that needs a result while a user is logged in.
	 */
	private void loadActivityForResult(final Intent intent) {
		int requestCode = 101;
		fragment.startActivityForResult(intent, requestCode);
	}
	/**
	 * Ignores the intent and only shows the unsupported-program alert.
	 */
	private void loadActivityForResultForPPTDoc(final Intent intent){


		UIUtil.showAlertDialog(mActivity,-1,
				AppUtil.getStringResourceByName(R.string.app_name),
				AppUtil.getStringResourceByName(R.string.UNSUPPORTED_PROGRAM_ERROR), null,
				null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
	}

	/**
	 * Launches an extracted product by type. Audio and video play in ProductVideoActivity,
	 * decrypted first when a key is stored. Game, simulation and course open a local HTML page in
	 * ProductLaunchActivity. EXT_RESOURCE opens in a browser chooser. PDF and Office files go to
	 * outside apps through FileProvider URIs. Anything else uses the web reader. With a logged-in
	 * userName, TinCan tracking starts first and most launches use request code 101.
	 */
	public void openProduct(BookData BD) {
		decryptionKEY="";
		// The result is compared to "" directly, so getAESKey must not return null. A key that
		// fails to decrypt stops the launch with a toast before the type is checked.
		String aesKey =SqliteHandler.getInstance(mActivity).getAESKey(BD.bookID);

		if(!aesKey.equals("")){
			try {
				decryptionKEY=DecrData(aesKey);
			}catch (Exception e){
				Toast.makeText(mActivity, AppUtil.getStringResourceByName(R.string.DECRYPTION_FAIL_MSG), 1).show();
				return;
			}
		}

		if (BD.productType.equalsIgnoreCase("audio")) {

			if(PersistenceManager.getLoginDetails("userName")!=null) {
				initiatingTINCANForProduct(BD);
			}
			// An encrypted file is decrypted into the cache and played from the temp copy; if
			// decryption fails, the handler archives the product instead of opening it.
			if (decryptionKEY!=null && !decryptionKEY.equals("")) {

				try {

					showProductLaunchingMask();

					launchDecryptedProductHandler= new Handler() {
						@Override
						public void handleMessage(Message msg)   {

							hideProductLaunchingMask();

							if(msg.what!=0){
								archiveCorruptedContent(""+msg.what);
								return;
							}

							Intent productIntend= new Intent(mActivity,ProductVideoActivity.class);
							productIntend.putExtra("video_path", decryptedContentInput.getAbsolutePath());
							productIntend.putExtra("isAudio", true);
							productIntend.putExtra("title", BD.bookName);


							if(PersistenceManager.getLoginDetails("userName")!=null){
								loadActivityForResult(productIntend);
							}else {
								loadActivity(productIntend);
							}
							dbHelper.updateDate(BD);
						}
					};

					// The source is productLocalPath + bookID + .mp3, so the path must end with a
					// separator, as it does after extraction.
					decryptContent(BD.productLocalPath+BD.bookID+".mp3"
							,mActivity.getCacheDir().getAbsolutePath()+"/.tempFilesMusic/"+BD.bookID+".mp3"
							,decryptionKEY,BD.bookID,".mp3");
				}catch (Exception e){
					e.printStackTrace();	}

			} else {

				Intent productIntend= new Intent(mActivity,ProductVideoActivity.class);
				productIntend.putExtra("isAudio", true);
				productIntend.putExtra("video_path", BD.productLocalPath+BD.bookID+".mp3");
				productIntend.putExtra("title", BD.bookName);

				if(PersistenceManager.getLoginDetails("userName")!=null){
					loadActivityForResult(productIntend);
				}else {
					loadActivity(productIntend);
				}

				dbHelper.updateDate(BD);
			}



		}else if (BD.productType.equalsIgnoreCase("video")) {

			if(PersistenceManager.getLoginDetails("userName")!=null){
				initiatingTINCANForProduct(BD);
			}

			if (decryptionKEY!=null && !decryptionKEY.equals("")) {

				try {

					showProductLaunchingMask();

					launchDecryptedProductHandler= new Handler() {
						@Override
						public void handleMessage(Message msg)   {

							hideProductLaunchingMask();

							if(msg.what!=0){
								archiveCorruptedContent(""+msg.what);
								return;
							}

							Intent productIntend= new Intent(mActivity,ProductVideoActivity.class);
							productIntend.putExtra("video_path", decryptedContentInput.getAbsolutePath());
							productIntend.putExtra("title", BD.bookName);

							if(PersistenceManager.getLoginDetails("userName")!=null){
							loadActivityForResult(productIntend);
						}else {
							loadActivity(productIntend);
						}

							dbHelper.updateDate(BD);
					}};

					decryptContent(BD.productLocalPath+BD.bookID+".mp4"
							,mActivity.getCacheDir().getAbsolutePath()+"/.MagicFolder/"+BD.bookID+".mp4"
							,decryptionKEY,BD.bookID,".mp4");
				}catch (Exception e){
					e.printStackTrace();	}

			} else {

				Intent productIntend= new Intent(mActivity,ProductVideoActivity.class);
				productIntend.putExtra("video_path", BD.productLocalPath+BD.bookID+".mp4");
				productIntend.putExtra("title", BD.bookName);

				if(PersistenceManager.getLoginDetails("userName")!=null){
					loadActivityForResult(productIntend);
				}else {
					loadActivity(productIntend);
				}

				dbHelper.updateDate(BD);
			}

		} else if (BD.productType.equalsIgnoreCase("game")) {

			if(PersistenceManager.getLoginDetails("userName")!=null) {
				initiatingTINCANForProduct(BD);
			}

			// The start page is index.htm or index.html in the product folder, with .htm preferred
			// when both exist. Failing that, the same names are tried one level down in a folder
			// named by the book ID; with neither, the product is archived as corrupt.
			File indexHtml = new File(BD.productLocalPath+"index.html");
			File indexHtm = new File(BD.productLocalPath+"index.htm");
			String launchPath;

			if (indexHtml.exists() || indexHtm.exists()) {
				if (indexHtm.exists()) {
					launchPath = "file:///" + BD.productLocalPath +"index.htm";
				} else {
					launchPath = "file:///" +BD.productLocalPath+"index.html";
				}
			} else {
				File indexHtm1 = new File(BD.productLocalPath+BD.bookID+"/index.htm");
				File indexHtm2 = new File(BD.productLocalPath+BD.bookID+"/index.html");


				if(!indexHtm1.exists() && !indexHtm2.exists()){
					archiveCorruptedContent(BD.bookID);
					return;
				}
				if (indexHtm1.exists()) {
					launchPath = "file:///" + BD.productLocalPath + BD.bookID + "/index.htm";
				} else {
					launchPath = "file:///" + BD.productLocalPath + BD.bookID + "/index.html";
				}
			}
			// The start page travels in the shared AppConstants.launchPath, not as an intent
			// extra.
			AppConstants.launchPath = launchPath;
			Intent productIntend= new Intent(mActivity,ProductLaunchActivity.class);
			productIntend.putExtra("IsLandscapeOnly", true);
			productIntend.putExtra("IsGame", true);
			productIntend.putExtra("title", BD.bookName);

			if(PersistenceManager.getLoginDetails("userName")!=null){
				loadActivityForResult(productIntend);
			}else {
				loadActivity(productIntend);
			}

			dbHelper.updateDate(BD);

		} else if (BD.productType.equalsIgnoreCase("simulation")) {

			// simulationLaunched is set before launching, so while it stays true, further
			// simulation and course taps do nothing.
			if(!AppUtil.getAppUtilInstance(mActivity).simulationLaunched) {

				AppUtil.getAppUtilInstance(mActivity).simulationLaunched = true;

				if (PersistenceManager.getLoginDetails("userName") != null) {
					initiatingTINCANForProduct(BD);
				}

				File indexHtml = new File(BD.productLocalPath+"index.html");
				File indexHtm = new File(BD.productLocalPath+"index.htm");
				String launchPath;
				if (!indexHtml.exists() && !indexHtm.exists()){
					if (indexHtm.exists()) {
						launchPath = "file:///"+BD.productLocalPath+BD.bookID+"/index.htm";
					} else {
						launchPath = "file:///"+BD.productLocalPath+BD.bookID+"/index.html";
					}
				} else {
					if (indexHtm.exists()) {
						launchPath = "file:///"+BD.productLocalPath+"index.htm";
					} else {
						launchPath = "file:///"+BD.productLocalPath+"index.html";
					}
				}

				AppConstants.launchPath = launchPath;

				Intent productIntend= new Intent(mActivity,ProductLaunchActivity.class);
				productIntend.putExtra("IsLandscapeOnly", true);
				productIntend.putExtra("title", BD.bookName);

				if(PersistenceManager.getLoginDetails("userName")!=null){
					loadActivityForResult(productIntend);
				}else {
					loadActivity(productIntend);
				}

				dbHelper.updateDate(BD);
			}
		} else if (BD.productType.equalsIgnoreCase("course")) {

			if(!AppUtil.getAppUtilInstance(mActivity).simulationLaunched) {
				AppUtil.getAppUtilInstance(mActivity).simulationLaunched = true;
				if(PersistenceManager.getLoginDetails("userName")!=null) {
					initiatingTINCANForProduct(BD);
				}
				String launchPath;
				File indexHtml =  new File(BD.productLocalPath+"index.html");
				File indexHtm =  new File(BD.productLocalPath+"index.htm");
				if(indexHtml.exists() ||  indexHtm.exists()){
					if(indexHtm.exists()){
						launchPath="file:///"+BD.productLocalPath+"index.htm";
					}else{
						launchPath="file:///"+BD.productLocalPath+"index.html";
					}
				}else{
					if(indexHtm.exists()){
						launchPath="file:///"+BD.productLocalPath+"index.htm";
					}
					else {
						launchPath="file:///"+BD.productLocalPath+"index.html";
					}
				}
				AppConstants.launchPath = launchPath;
				Intent productIntend= new Intent(mActivity,ProductLaunchActivity.class);
				productIntend.putExtra("IsLandscapeOnly", true);
				productIntend.putExtra("title", BD.bookName);

				if(PersistenceManager.getLoginDetails("userName")!=null){
					loadActivityForResult(productIntend);
				}else {
					loadActivity(productIntend);
				}

				dbHelper.updateDate(BD);
			}

		} else if("'EXT_RESOURCE'".contains(BD.productType)){
			// The browser gets EXT_RESOURCE_LAUNCH_PATH with the token and product ID as query
			// parameters; updateDate is not called on this path.
			WebConstant webConstants = MagicBoxApp.getAppInstance().getWebConstantInstance();
			if (!AppUtil.isInternetAvailableOnDevice()){
				UIUtil.showAlertDialog(mActivity, -1, AppUtil.
						getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG)
						, null, null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
			}else {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(webConstants.EXT_RESOURCE_LAUNCH_PATH+"?token="+PersistenceManager.getLoginDetails("token")+"&productid="+BD.bookID));
				mActivity.startActivity(Intent.createChooser(i,AppUtil.getStringResourceByName(R.string.SELECT_BROWSER)));
			}
			return;
		}
		else if (BD.productType.equalsIgnoreCase("epub")) {
				dbHelper.updateDate(BD);
		}else if(BD.productType.equalsIgnoreCase("pdf")){

			// When isChromebookEnvironment() is true, PDFs are refused with a toast before TinCan
			// starts.
			if(AppUtil.isChromebookEnvironment()){
				Toast.makeText(mActivity, AppUtil.getStringResourceByName(R.string.PDF_UNSUPPORTED_MSG), 1).show();
				return;
			}

			if(PersistenceManager.getLoginDetails("userName")!=null){
				initiatingTINCANForProduct(BD);
			}

			Intent intent = new Intent();
			// NEW_TASK and CLEAR_TOP plus the read-grant flag let an outside viewer open the
			// content URI. The authority is the package name plus .provider, which must match the
			// FileProvider declared for the app.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setAction(Intent.ACTION_VIEW);
			File file = new File(BD.productLocalPath+BD.bookID+".pdf");
			intent.setDataAndType(FileProvider.getUriForFile(mActivity, MagicBoxApp.appContext.getPackageName() + ".provider", file), "application/pdf");
			try {
				if(PersistenceManager.getLoginDetails("userName")!=null){
					loadActivityForResult(intent);
				}else {
					loadActivity(intent);
				}
			}
			catch (ActivityNotFoundException e){
				e.printStackTrace();
				appUtil.askToDownloadApp(mActivity, true);
			}

			dbHelper.updateDate(BD);

		}else  if(BD.productType.equalsIgnoreCase("ppt")
				|| BD.productType.equalsIgnoreCase("pptx")){

			if(AppUtil.isChromebookEnvironment()){
				Toast.makeText(mActivity, AppUtil.
						getStringResourceByName(R.string.PDF_UNSUPPORTED_MSG), 1).show();
				return;
			}

			if(PersistenceManager.getLoginDetails("userName")!=null){
				initiatingTINCANForProduct(BD);
			}

			// The extension is read from the first file in the product folder, not from the
			// product type, e.g. a folder holding 123.pptx gives pptx.
			String extension=getExtension(BD);
			File file = new File(BD.productLocalPath+BD.bookID+"."+extension);
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(FileProvider.getUriForFile(mActivity, MagicBoxApp.appContext.getPackageName() + ".provider", file), "application/vnd.ms-powerpoint");
			try {
				// loadActivityForPPtDoc checks for a handler itself and swallows its own
				// exceptions, so updateDate runs even when the unsupported alert was shown.
				loadActivityForPPtDoc(intent);
				dbHelper.updateDate(BD);
			}catch (ActivityNotFoundException e){
				e.printStackTrace();
				UIUtil.showAlertDialog(mActivity,-1,
						AppUtil.getStringResourceByName(R.string.app_name),
						AppUtil.getStringResourceByName(R.string.INSTALL_TEXT),null,null,null,null,null,
						AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),false);

			}catch (Exception e) {
				e.printStackTrace();
			}

		}else  if(BD.productType.equalsIgnoreCase("word")
				|| BD.productType.equalsIgnoreCase("docx")
				|| BD.productType.equalsIgnoreCase("doc")) {


			if(AppUtil.isChromebookEnvironment()){
				Toast.makeText(mActivity, AppUtil.getStringResourceByName(R.string.PDF_UNSUPPORTED_MSG), 1).show();
				return;
			}

			if(PersistenceManager.getLoginDetails("userName")!=null){
				initiatingTINCANForProduct(BD);
			}

			String extension=getExtension(BD);
			File file = new File(BD.productLocalPath+BD.bookID+"."+extension);
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(FileProvider.getUriForFile(mActivity, MagicBoxApp.appContext.getPackageName() + ".provider", file), "application/msword");
			try {
				loadActivityForPPtDoc(intent);
				dbHelper.updateDate(BD);
			}catch (ActivityNotFoundException e){
				e.printStackTrace();
				UIUtil.showAlertDialog(mActivity,-1,
						AppUtil.getStringResourceByName(R.string.app_name),
						AppUtil.getStringResourceByName(R.string.INSTALL_TEXT),null,null,null,null,null,
						AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),false);

			}
			catch (Exception e) {
				e.printStackTrace();
			}

		}
		else  if(BD.productType.equalsIgnoreCase("excel"))
		{

			if(AppUtil.isChromebookEnvironment()){
				Toast.makeText(mActivity, AppUtil.getStringResourceByName(R.string.PDF_UNSUPPORTED_MSG), 1).show();
				return;
			}


			if(PersistenceManager.getLoginDetails("userName")!=null){
				initiatingTINCANForProduct(BD);
			}

			String extension=getExtension(BD);
			File file = new File(BD.productLocalPath+BD.bookID+"."+extension);
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(FileProvider.getUriForFile(mActivity, MagicBoxApp.appContext.getPackageName() + ".provider", file),"application/vnd.ms-excel");

			try {
				loadActivityForPPtDoc(intent);
				dbHelper.updateDate(BD);
			}catch (ActivityNotFoundException e){
				e.printStackTrace();
				UIUtil.showAlertDialog(mActivity,
						-1, AppUtil.getStringResourceByName(R.string.app_name),
						AppUtil.getStringResourceByName(R.string.INSTALL_TEXT),null,null,null,null,null,
						AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),false);

			}catch (Exception e) {
				e.printStackTrace();
			}

		}else  {
			// Handling of E-Book,  HTML5 and RE+ type product should be here
			if (BD.metaData.startsWith("readerseparated")) {
				// For classic reader

				if(PersistenceManager.getLoginDetails("userName")!=null){
					WebConstant webConstants = MagicBoxApp.getAppInstance().getWebConstantInstance();
					try {
						String launchData = "file:///"+ AppConstants.BOOK_SHELF_DATA_PATH+"classicreader/index.html?userName="+
								PersistenceManager.getLoginDetails("userName") +"&url=" + webConstants.URL_ACTIVATE_PRODUCT +"&productType=eBook&tenant="+PersistenceManager.getLoginDetails("tenantName")+"&productID="+ BD.bookID
								+"&productTitle="+BD.bookName+"&isNative=true&deviceName="+AppUtil.getDeviceName()+"&OsVersion="+AppUtil.getOSVersion()+"&appVersion="+AppUtil.getAppVersionCode();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else{
					String launchData = "file:///"+ AppConstants.BOOK_SHELF_DATA_PATH+"classicreader/index.html?userName="+
							""+"&tenant="+""+"&url="+ "" +"&productType=&productID="+""+"&productTitle=";

				}
				AppConstants.launchPath = BD.productLocalPath;
				return;

			}else {
				// For CIE reader
				if(PersistenceManager.getLoginDetails("userName")!=null){
					WebConstant webConstants = MagicBoxApp.getAppInstance().getWebConstantInstance();
					TenantSettingsManager tenantInstance = TenantSettingsManager.getInstance();
					try {
						// Builds a file URL for the bundled reader page under
						// BOOK_SHELF_DATA_PATH, carrying user, tenant, product, domain, TinCan and
						// offline flags and the decrypted key as query parameters. User name,
						// title and tenant are URI-encoded.
						AppConstants.launchPath = "file:///"+AppConstants.BOOK_SHELF_DATA_PATH + "reader/index.html?isNative=true&userName="+
								Uri.encode(PersistenceManager.getLoginDetails("userName"))+"&url="+webConstants.URL_ACTIVATE_PRODUCT+"&productID="+
								BD.bookID+"&productType="+BD.productType+"&productTitle="+Uri.encode(BD.bookName)+"&tenant="+
								Uri.encode(PersistenceManager.getLoginDetails("tenantName"))+"&id="+
								BD.bookID+"&domain="+webConstants.getBASE_URL()+"&protocol=normal&isTinCanEnable="+tenantInstance.isTinCanEnable()
								+"&isMReadOfflineEnable="+tenantInstance.isMReadOfflineEnable()+"&key="+decryptionKEY+"&deviceName="+AppUtil.getDeviceName()+"&OsVersion="+AppUtil.getOSVersion()
								+"&appVersion="+AppUtil.getAppVersionCode();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else
				{
					AppConstants.launchPath = "file:///"+AppConstants.BOOK_SHELF_DATA_PATH + "reader/index.html?id="+BD.bookID+"&isNative=true&userName="+
							""+"&url="+""+"&productID="+
							""+"&productType=&productTitle=&tenant="+
							""+"&domain=&protocol=normal&key="+decryptionKEY;


				}
			}
			Intent intent = new Intent(mActivity, ProductLaunchActivity.class);
			intent.putExtra("IsLandscapeOnly", false);
			intent.putExtra("isbook",true);
			intent.putExtra("bookid",BD.bookID);

			// The book ID is also the request code, so it must parse as an int; the "isbook" and
			// "bookid" extras match IS_BOOK and BOOK_ID.
			fragment.startActivityForResult(intent,Integer.parseInt(BD.bookID));
			dbHelper.updateDate(BD);
		}

	}

	/**
	 * Takes the first name from File.list, whose order is not guaranteed, and returns the text
	 * after its last dot. A name without a dot is returned whole; an empty folder throws, and a
	 * missing one makes list return null.
	 */
	public String getExtension(BookData BD){
		File file = new File(BD.productLocalPath);
		String extension=file.list()[0];
		extension=extension.split("\\.")[extension.split("\\.").length-1];
		return extension;
	}

	//Start TINCan
	private void initiatingTINCANForProduct( BookData BD) {
		TenantManager.getInstance();
		if(TenantManager.getInstance().isTinCanEnable())
			return;
		webview = new MagicBoxWebView(mActivity);
		webview.setTag(BD.productType);
		JavaScriptInterface1 jsInterface = new JavaScriptInterface1();
		webview.addJavascriptInterface(jsInterface, "JS_INTERFACE");
		startTime = System.currentTimeMillis();
		String type = (String)webview.getTag();
		System.out.println("-----TINCAN statement-------- type: "+type);
		String loadUrl = null;
		try {
			loadUrl = AppUtil.getTinCanHTMLURL(type, BD.bookID, BD.bookName, AppUtil.wifiIpAddress(mActivity));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		webview.loadUrl(loadUrl);
	}

	/**
	 * Elapsed whole seconds since startTime, e.g. 12,900 ms gives 12. Only more than 4 seconds is
	 * sent, through setProductTimeSpentData in the stored webview. The reference is then cleared,
	 * so a second call without a new launch hits a null webview inside the try and is only logged.
	 */
	public void updateTimeTakenOnProduct(){
		if(TenantManager.getInstance().isTinCanEnable())
			return;
		int duration = (int) ((System.currentTimeMillis() - startTime) / 1000);
		if(duration>4){
			try {
				if(webview.getTag() !=null ){
					System.out.println("-----TINCAN statement-------- type: "+webview.getTag()+", start time :"+startTime);

					webview.loadUrl("javascript:AnalyticsManager.setProductTimeSpentData('"+duration+"', '"+webview.getTag()+"')");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		webview = null;
	}
	//End TINCan


	private void loadActivity(final Intent intent) {
		fragment.startActivity(intent);
	}

	/**
	 * resolveActivity returning null means no installed app handles this type and URI, so the
	 * unsupported alert is shown instead of starting; any exception is swallowed here.
	 */
	private void loadActivityForPPtDoc(final Intent intent){
		try {
			if (intent.resolveActivity(mActivity.getPackageManager()) == null) {
				UIUtil.showAlertDialog(mActivity,-1,
						AppUtil.getStringResourceByName(R.string.app_name),
						AppUtil.getStringResourceByName(R.string.UNSUPPORTED_PROGRAM_ERROR), null,
						null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
			}else{
				fragment.startActivity(intent);
			}

		}catch (Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * Creates the non-cancelable loader only when none exists, so repeated begins show a single
	 * dialog.
	 */
	public void showProgress(){
		if(AppUtil.isObjectEmpty(dialog)){
			dialog = new LoaderAnimation(mActivity, "");
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	/**
	 * Dismisses and forgets the loader; calling it with none showing throws on the null dialog.
	 */
	public void hideProgress(){
		dialog.dismiss();
		dialog = null;
	}



	/**
	 * Only token validation shows the loader; other requests run without one.
	 */
	@Override
	public void onServiceBegin(int requestCode) {
		if(requestCode == StaticWebConstants.WS_CODE_VALIDATE_TOKEN){
			showProgress();
		}
	}

	@Override
	public void onServiceSuccess(MasterResponse response, int requestCode) {

		// Each branch casts the response to the type its request returns; the book-download status
		// request has no branch and its reply is dropped.
		if ( requestCode == StaticWebConstants.WS_CODE_PRODUCT_UPDATE_CATALOGUE ) {
			parseProductMetaDataUpdateResponse((ProductCatalogueResponse) response);
		}else if (requestCode == StaticWebConstants.WS_CODE_GET_USER_PROVIDER_INFO) {
			parseGetUserProviderInfoResponse((GetUserProviderInfoResponse) response);
		}else if(requestCode == StaticWebConstants.WS_CODE_VALIDATE_TOKEN){
			validateValidateTokenResponse((ValidateTokenResponse)response);
			hideProgress();
		}

	}

	@Override
	public void onServiceSuccessStringResponse(String strResponse, int requestCode) {

	}

	/**
	 * The loader is hidden only for token validation. Every error then shows the message AppUtil
	 * maps from 503, whatever the request and responseCode were.
	 */
	@Override
	public void onServiceError(String errorMessage, int requestCode,
							   int responseCode) {

		if(requestCode == StaticWebConstants.WS_CODE_VALIDATE_TOKEN){
			hideProgress();
		}
		UIUtil.showAlertDialog(mActivity,-1,
				AppUtil.getStringResourceByName(R.string.app_name),
				AppUtil.getErrorMessage(503), null, null, null, null, null,
				AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),false);
	}

	@Override
	public void onValidationError(ValidationError[] error, int requestCode) {

	}



	/**
	 * Each product in the reply becomes a BookData through HomePresenter and is written by two
	 * separate threads, updateProduct and updateProductMetaData, with no order between them.
	 */
	public void parseProductMetaDataUpdateResponse(ProductCatalogueResponse response) {
		for (int i = 0; i<response.productDetail.size(); i++) {
			final BookData bookData = HomePresenter.getBookDataFromResponse(response,i);
			if(!AppUtil.isObjectEmpty(bookData)){
				new Thread(){
					@Override
					public void run() {
						try {
							DBConstants.dbHelper.updateProduct(bookData, true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
				new Thread(){
					@Override
					public void run() {
						SqliteHandler.getInstance(mActivity).updateProductMetaData(bookData);
					}
				}.start();
			}
		}
	}


	/**
	 * Only code 200 launches anything. A PSSX tool type, or any tool with a non-empty provider
	 * user name, opens PSSXActivity with the stored book and tool IDs and the provider
	 * credentials. An empty user name for another type opens the external resource page in a
	 * browser. Any other code shows AppUtil's message for that code.
	 */
	public void parseGetUserProviderInfoResponse(GetUserProviderInfoResponse response) {
		if (!AppUtil.isObjectEmpty(response)) {
			if (response.getExternalToolValueServiceRes().getCode() == 200) {
				if (response.getExternalToolValueServiceRes().
						getThirdPartyUserInfoVO().getToolType().equals("PSSX")) {
					Intent scoreboardActivity=new Intent(mActivity,PSSXActivity.class);
					scoreboardActivity.putExtra("bookID", getUserProviderInfoRequest.getBookID());
					scoreboardActivity.putExtra("providerUserName", response.getExternalToolValueServiceRes().
							getThirdPartyUserInfoVO().getProviderUserName());
					scoreboardActivity.putExtra("providerUserPassword", response.getExternalToolValueServiceRes().
							getThirdPartyUserInfoVO().getProviderUserPassword());
					scoreboardActivity.putExtra("toolId", getUserProviderInfoRequest.getToolID());
					scoreboardActivity.putExtra("toolType", response.getExternalToolValueServiceRes().
							getThirdPartyUserInfoVO().getToolType());
					scoreboardActivity.putExtra("toolName", response.getExternalToolValueServiceRes().
							getThirdPartyUserInfoVO().getToolName());
					mActivity.startActivity(scoreboardActivity);
				} else if (response.getExternalToolValueServiceRes().
						getThirdPartyUserInfoVO().getProviderUserName().equals("")) {
					WebConstant webConstants = MagicBoxApp.getAppInstance().getWebConstantInstance();
					if (!AppUtil.isInternetAvailableOnDevice()) {
						UIUtil.showAlertDialog(mActivity, -1,
								AppUtil.getStringResourceByName(R.string.app_name),
								AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null,
								null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
					} else {
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse(webConstants.EXT_RESOURCE_LAUNCH_PATH+"?token="+
								PersistenceManager.getLoginDetails("token")+"&productid="+getUserProviderInfoRequest.getBookID()));
						mActivity.startActivity(Intent.createChooser(i, AppUtil.getStringResourceByName(R.string.SELECT_BROWSER)));
					}
				} else {
					Intent scoreboardActivity=new Intent(mActivity,PSSXActivity.class);
					scoreboardActivity.putExtra("bookID", getUserProviderInfoRequest.getBookID());
					scoreboardActivity.putExtra("providerUserName", response.getExternalToolValueServiceRes().
							getThirdPartyUserInfoVO().getProviderUserName());
					scoreboardActivity.putExtra("providerUserPassword", response.getExternalToolValueServiceRes().
							getThirdPartyUserInfoVO().getProviderUserPassword());
					scoreboardActivity.putExtra("toolId", getUserProviderInfoRequest.getToolID());
					scoreboardActivity.putExtra("toolType", response.getExternalToolValueServiceRes().
							getThirdPartyUserInfoVO().getToolType());
					scoreboardActivity.putExtra("toolName", response.getExternalToolValueServiceRes().
							getThirdPartyUserInfoVO().getToolName());
					mActivity.startActivity(scoreboardActivity);
				}

			} else if (response.getExternalToolValueServiceRes().getCode() == 304) {
				UIUtil.showAlertDialog(mActivity,-1,
						AppUtil.getStringResourceByName(R.string.app_name),
						AppUtil.getErrorMessage(304), null, null, null, null, null,
						AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),false);
			} else if (response.getExternalToolValueServiceRes().getCode() == 503) {
				UIUtil.showAlertDialog(mActivity,-1,
						AppUtil.getStringResourceByName(R.string.app_name),
						AppUtil.getErrorMessage(503), null, null, null, null, null,
						AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),false);
			} else {
				UIUtil.showAlertDialog(mActivity,-1,
						AppUtil.getStringResourceByName(R.string.app_name),
						AppUtil.getErrorMessage(response.getExternalToolValueServiceRes().getCode()), null, null, null, null, null,
						AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),false);
			}
		}
	}
	private void showProductLaunchingMask() {
	}
	private void hideProductLaunchingMask() {
	}

	/**
	 * Switches mActivity to CourseTocActivity.context for the rest of this object's life; the
	 * launch uses request code 101 and the slide animation chosen by type.
	 */
	public void openLink(String ContentId,String loadUrl, String title,boolean isKEACourse,String HashValue,String type){
		this.mActivity =(CourseTocActivity) CourseTocActivity.context;

		AppLogs.e("Launch URL :"+loadUrl);
		if(AppUtil.isInternetAvailableOnDevice()){
			Intent intent = new Intent(mActivity, ProductTemplateActivity.class);
			if(!loadUrl.startsWith("http://") && !loadUrl.startsWith("https://")){
				loadUrl="https://"+loadUrl;
			}
			intent.putExtra("LoadUrl", loadUrl);
			intent.putExtra("title", title);
			intent.putExtra("isKeaCourse", isKEACourse);
			intent.putExtra("indexHash", HashValue);
			mActivity.startActivityForResult(intent,101,getBundleAnimation(mActivity, type));
		}else{
			UIUtil.showAlertDialog(mActivity,-1,
					AppUtil.getStringResourceByName(R.string.app_name),
					AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null, null,
					AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
		}

	}
	/**
	 * MOVING_FORWARD and MOVING_BACKWARD pick opposite slide pairs. Any other type, or an
	 * exception such as a null type, gives null, which startActivityForResult accepts as no
	 * options.
	 */
	public Bundle getBundleAnimation(Activity activity,String animationType){
		Bundle mBundle = null;
		try {
			if(animationType.equalsIgnoreCase(AppConstants.MOVING_FORWARD)){
				mBundle = ActivityOptions.makeCustomAnimation(activity, R.anim.slideinleft, R.anim.slideoutright).toBundle();
			}else if ( animationType.equalsIgnoreCase(AppConstants.MOVING_BACKWARD) ) {
				mBundle = ActivityOptions.makeCustomAnimation(activity, R.anim.slideinright, R.anim.slideoutleft).toBundle();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return mBundle;
	}
}
