package com.telraria.magicbox.products.managers;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Toast;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.assessment.fragments.AssessmentListingFragment;
import com.telraria.magicbox.assessment.utils.AssessmentVO;
import com.telraria.magicbox.authentication.managers.LoginDetailsManager;
import com.telraria.magicbox.authentication.managers.TenantManager;
import com.telraria.magicbox.authentication.managers.TenantSettingsManager;
import com.telraria.magicbox.authentication.model.LibrarySearchProductResponse;
import com.telraria.magicbox.authentication.model.ProductCatalogueResponse;
import com.telraria.magicbox.authentication.model.ValidateTokenResponse;
import com.telraria.magicbox.authentication.model.kt.AssessmentHotspotDownloadResponse;
import com.telraria.magicbox.authentication.model.kt.AssignAssessmentResponse;
import com.telraria.magicbox.authentication.model.kt.ExploreSearchProductRequest;
import com.telraria.magicbox.authentication.model.kt.FeedbackNotificationAssessmentResponse;
import com.telraria.magicbox.common.activity.BaseActivity;
import com.telraria.magicbox.common.activity.PDFTronActivity;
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
import com.telraria.magicbox.download.DownloadAllJobIntentService;
import com.telraria.magicbox.explore.activities.ExploreProductDescriptionActivity;
import com.telraria.magicbox.explore.fragments.ExploreFragment;
import com.telraria.magicbox.explore.fragments.MyFavoritesFragment;
import com.telraria.magicbox.home.activities.HomeActivity;
import com.telraria.magicbox.home.presenter.HomePresenter;
import com.telraria.magicbox.library.activities.CourseTocActivity;
import com.telraria.magicbox.library.activities.ProductDescriptionActivity;
import com.telraria.magicbox.library.activities.kt.FolderActivity;
import com.telraria.magicbox.library.activities.kt.PSSXActivity;
import com.telraria.magicbox.library.fragments.LibraryFragment;
import com.telraria.magicbox.library.model.kt.AssessmentHotspotDownloadRequest;
import com.telraria.magicbox.library.model.kt.BookDownloadStatusRequest;
import com.telraria.magicbox.library.model.kt.GetUserProviderInfoRequest;
import com.telraria.magicbox.library.model.kt.GetUserProviderInfoResponse;
import com.telraria.magicbox.library.model.kt.UpdateConcurrencyOnProductArchiveRequest;
import com.telraria.magicbox.library.model.kt.ValidateUserProviderInfoResponse;
import com.telraria.magicbox.library.parsers.kt.AssessmentJsonParser;
import com.telraria.magicbox.library.presenter.kt.LibraryPresenter;
import com.telraria.magicbox.products.activities.kt.ProductActivityURLActivity;
import com.telraria.magicbox.products.activities.kt.ProductAssessmentLinkActivity;
import com.telraria.magicbox.products.activities.kt.ProductExternalActivity;
import com.telraria.magicbox.products.activities.kt.ProductImageActivity;
import com.telraria.magicbox.products.activities.kt.ProductLaunchActivity;
import com.telraria.magicbox.products.activities.kt.ProductTemplateActivity;
import com.telraria.magicbox.products.activities.kt.ProductVideoActivity;
import com.telraria.magicbox.products.databeans.kt.BookInfoDataBean;
import com.telraria.magicbox.products.databeans.kt.SearchDATFileDataBean;
import com.telraria.magicbox.products.downloader.kt.ProductDownloadThread;
import com.telraria.magicbox.products.epubExtractor.EPubExtractor;
import com.telraria.magicbox.products.epubExtractor.kt.ContentInfo;
import com.telraria.magicbox.products.epubExtractor.kt.TOCDataBean;
import com.telraria.magicbox.products.model.kt.ProductMetaDataUpdateRequest;
import com.telraria.magicbox.reader.activities.ReaderLaunchActivity;
import com.telraria.magicbox.reader.activities.kt.ScormLaunchDataActivity;
import com.telraria.magicbox.reader.database.NativeReaderDatabaseHandler;
import com.telraria.magicbox.reader.downloader.kt.ThemeDownloadExecutor;
import com.telraria.magicbox.reader.model.kt.LTAssessmentResponse;
import com.telraria.magicbox.reader.model.kt.LTWeblinkResponse;
import com.telraria.magicbox.reader.theme.NativeReaderTinCanHandler;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import javax.crypto.BadPaddingException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class works as manager(Controller) who manages all operations to be
 * performed with respect to product like download, decryption , unzip etc.
 */
@SuppressWarnings("rawtypes")
public class ProductManager implements ResponseCodes, WebServiceListener,
		Serializable {

	private Activity mActivity;

	private FileDecryptionManager decryptionManager;

	private ExecutorService threadPoolExecutor;

	private File encryptedContentInput, decryptedContentInput;

	public Handler unzipAndOpenEbookHandler, unzipFailedHandler;

	public static ThreadPoolExecutor unzipThreadPoolExecutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);

	public static WebView webview;

	private EPubExtractor extractor;

	private String decryptionKEY = "";

	private LoaderAnimation dialog = null;

	private String productBookId;

	private GetUserProviderInfoRequest getUserProviderInfoRequest;

	private SqliteHandler dbHelper;
	private AppUtil appUtil;
	private Handler launchDecryptedProductHandler;

	public static final String BOOK_ID = "bookid", IS_BOOK = "isbook";

	public static Fragment fragment;

	public ArrayList<String> pendingLTCalls = new ArrayList<String>();

	public NativeReaderTinCanHandler nativeReaderTinCanHandler;

	public ThemeDownloadExecutor downloadExecutor;

	private AppConstants appConstants;

	private boolean isOPSFolder;

	public static long startTime;

	public ProductManager() {
		// Unzip jobs go through a single thread, so archives are extracted one at a time. The
		// general pool allows up to 10 tasks at once.
		threadPoolExecutor = Executors.newFixedThreadPool(10);
	}

	public ProductManager(Fragment fragment, SqliteHandler dbhandler,
			AppUtil appUtil, ReadOfflineDatabaseHandler readOfflineDatabaseHandler) {

		// The fragment is held in a static field, so each new ProductManager replaces it for every
		// instance. The progress bar methods always use the most recently constructed manager's
		// fragment.
		ProductManager.fragment = fragment;

		// A null fragment makes getActivity() throw, and the home activity is used instead. A
		// fragment that is not attached returns null without throwing, which leaves mActivity
		// null.
		try {
			mActivity = fragment.getActivity();
		} catch (Exception e) {
			e.printStackTrace();
			mActivity = HomeActivity.homeActivity;
		}

		threadPoolExecutor = Executors.newFixedThreadPool(10);

		dbHelper = dbhandler;
		this.appUtil = appUtil;
		// Handler() with no Looper binds to the thread that runs this constructor, so both
		// handlers deliver their messages on that thread. The constructor therefore has to run on
		// a thread with a Looper, normally the main thread.
		unzipAndOpenEbookHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle bundle = msg.getData();
				String bookID = bundle.getString("bookID");
				boolean isKeaCourse = bundle.getBoolean("isKeaCourse");

				BookData bookData = AppConstants.bookDataDictionary.get(bookID);

				// The product opens only while the app is in the foreground. Otherwise the message
				// is dropped and nothing is queued for later.
				if (AppConstants.isAppInForeGround)
					openProduct(bookData, isKeaCourse, null, "");

			}
		};

		unzipFailedHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle bundle = msg.getData();
				String bookID = bundle.getString("bookID");

				// An empty "bookID" is not an unzip failure. It tells this handler to go on to the
				// reader theme check for the BookData stored under "BD", so a sender using this
				// path must put that entry in the bundle.
				if (bookID.equals("")) {
					BookData bookData = (BookData) bundle.getSerializable("BD");
					checkReaderThemeDownload(bookData);
				}else {
					System.out.println("Unzip failed for product ID : " + bookID);
					ProductDescriptionActivity.isExtractingText = false;

					if (AppConstants.isAppInForeGround) {
						AppLogs.e("unzip","unzip failed");
						BookData bookData = AppConstants.bookDataDictionary
								.get(bookID);
						AppConstants.bookIDGridItemDisable.remove(bookData.bookID);

						if (bookData.productLocalPath != null) {
							// Remove .zip extension to get the file path
							String productFileSystemPath = bookData.productLocalPath
									.replace(".zip", "");
							AppUtil.deleteFile(productFileSystemPath);
						}

						archiveCorruptedContent(bookData.bookID);

						// The field is overwritten with whatever activity is on top now. Later
						// calls on this manager use that activity, not the one taken from the
						// fragment.
						mActivity = AppUtil.getTopActivity();
						if (mActivity instanceof HomeActivity) {
							((HomeActivity) mActivity).refreshAdapter();
						} else if (mActivity instanceof CourseTocActivity) {
							((CourseTocActivity) mActivity).courseTocAdapter
									.refreshPositionForArtifact(
											AppConstants.tocLevelDictionary
													.get(bookData.bookID), true);
							((CourseTocActivity) mActivity).courseTocAdapter
									.refreshPositionForMenuPage(
											AppConstants.tocLevelDictionary
													.get(bookData.bookID), true);
						}

						// Login type 2 gets the learner wording and every other type gets the
						// teacher wording. In both, "***" in the CourseTocActivity message is
						// replaced with the book name.
						if (MagicBoxApp.loginDetails.getLoginType() == 2) {
							try {
								String alertMessage;
								if (mActivity instanceof CourseTocActivity) {
									alertMessage = AppUtil
											.getStringResourceByName(R.string.ALERT_CONTENT_NOT_FOUND_WITH_CONTENT_NAME_LEARNER_MSG)
											.replace(
													"***",
													AppUtil.printAllCharacters(bookData.bookName));
								} else {
									alertMessage = AppUtil
											.getStringResourceByName(R.string.ALERT_CONTENT_NOT_FOUND_LEARNER_MSG);
								}

							UIUtil.showAlertDialog(
									mActivity,
									-1,
									AppUtil.getStringResourceByName(R.string.app_name),
									alertMessage, null,
									null, null, null, null,
									AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							try {
								String alertMessage;
								if (mActivity instanceof CourseTocActivity) {
									alertMessage = AppUtil
											.getStringResourceByName(R.string.ALERT_CONTENT_NOT_FOUND_WITH_CONTENT_NAME_TEACHER_MSG)
											.replace("***", bookData.bookName);
								} else {
									alertMessage = AppUtil
											.getStringResourceByName(R.string.ALERT_CONTENT_NOT_FOUND_TEACHER_MSG);
								}
								UIUtil.showAlertDialog(
									mActivity,
									-1,
									AppUtil.getStringResourceByName(R.string.app_name),
									alertMessage, null, null,
									null, null, null,
									AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}
				}
			}
		};

		try {
			nativeReaderTinCanHandler = new NativeReaderTinCanHandler(mActivity);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * This returns true whenever a local path is recorded. It does not check that the file exists
	 * on disk.
	 */
	public static boolean checkForBookAvailable(BookData bookData) {

		if (bookData == null)
			return false;
		else
			return bookData.productLocalPath != null;
	}

	/**
	 * This method deletes the zip file from the file system after unzipping the
	 * content
	 *
	 * @param bookData
	 *            bookData to get file & folder path to be deleted
	 * @param ispDecrypted
	 *            isDecrypted tells weather zip is decrypted or not
	 */

	public void deleteZipFileForDownloadedProduct(BookData bookData,
			boolean ispDecrypted) {
		// Remove all the files from the directory if exists

		if (ispDecrypted) {
			// unzip file is present hence remove it
			String fileSystemPath = bookData.productLocalPath.substring(0,
					bookData.productLocalPath.lastIndexOf("/"));
			// productLocalPath must be non-null and contain "/". The last segment is cut and
			// ".zip" is added, so "/data/books/42/index.html" gives "/data/books/42.zip".
			AppUtil.deleteFile(fileSystemPath + ".zip");
		}

		else {
			// Encrypted zip file is present
			// get zip file path and remove zip file
			String fileSystemPath = bookData.productLocalPath.substring(0,
					bookData.productLocalPath.lastIndexOf("/"));
			// This uses the same path derivation as the decrypted branch, so the same zip file is
			// deleted.
			AppUtil.deleteFile(fileSystemPath + ".zip");

		}
	}

	/**
	 * This method deletes the content from the SDCard if unzipping fails due to
	 * such reason and sets the proper error
	 *
	 * @param BD
	 *            BD tells about bookData
	 */
	public void deleteContentOnDownloadFailError(final BookData BD, boolean inSplitCase) {
		// File deletion happens only in the foreground. Archiving and removal from
		// productDownloads and connectionPool happen in every case.
		mActivity = AppUtil.getTopActivity();
		if (AppConstants.isAppInForeGround) {
			// Remove all the files from the directory if exists
			AppConstants.bookIDGridItemDisable.remove(BD.bookID);
			// Remove .zip extension to get the file path
			String productFileSystemPath = BD.productLocalPath.replace(".zip",
					"");
			AppUtil.deleteFile(productFileSystemPath);

		}
		// In the split case the book is added to the shared archive list, and only
		// CourseTocActivity archives that list here. Otherwise the book is archived on its own.
		if(inSplitCase) {
			//add book ID in archiveList for removing from grid
			AppConstants.archiveBooks.add(BD.bookID);
			if (mActivity instanceof CourseTocActivity) {
				((CourseTocActivity) mActivity).archiveSelectedBooks(AppConstants.archiveBooks,false);
			}
		}else{
			archiveCorruptedContent(BD.bookID);
		}
		// This clears the download entry and its connection, so the book is no longer tracked as
		// in progress.
		AppConstants.productDownloads.remove(BD.bookID);
		AppConstants.connectionPool.remove(BD.bookID);
		if (mActivity instanceof HomeActivity) {
			((HomeActivity) mActivity).refreshAdapter();
		} else if (mActivity instanceof CourseTocActivity) {

			((CourseTocActivity) mActivity).courseTocAdapter
					.refreshPositionForArtifact(
							AppConstants.tocLevelDictionary
									.get(BD.bookID), true);
			((CourseTocActivity) mActivity).courseTocAdapter
					.refreshPositionForMenuPage(
							AppConstants.tocLevelDictionary
									.get(BD.bookID), true);
		}
		if (MagicBoxApp.loginDetails.getLoginType() == 2) {

			// The alert is posted to the main thread whichever thread calls this method. mActivity
			// is read when the Runnable runs, so a reassignment before then changes where the
			// dialog appears.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
			try {
				String alertMessage;
				if (mActivity instanceof CourseTocActivity) {
					alertMessage = AppUtil
							.getStringResourceByName(R.string.ALERT_CONTENT_NOT_FOUND_WITH_CONTENT_NAME_LEARNER_MSG)
							.replace(
									"***",
									AppUtil.printAllCharacters(BD.bookName));
				} else {
					alertMessage = AppUtil
							.getStringResourceByName(R.string.ALERT_CONTENT_NOT_FOUND_LEARNER_MSG);
				}

				UIUtil.showAlertDialog(
						mActivity,
						-1,
						AppUtil.getStringResourceByName(R.string.app_name),
						alertMessage, null,
						null, null, null, null,
						AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
			} catch (Exception e) {
				e.printStackTrace();
			}
				}});
		} else {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
			try {
				String alertMessage;
				if (mActivity instanceof CourseTocActivity) {
					alertMessage = AppUtil
							.getStringResourceByName(R.string.ALERT_CONTENT_NOT_FOUND_WITH_CONTENT_NAME_TEACHER_MSG)
							.replace("***", BD.bookName);
				} else {
					alertMessage = AppUtil
							.getStringResourceByName(R.string.ALERT_CONTENT_NOT_FOUND_TEACHER_MSG);
				}
				UIUtil.showAlertDialog(
						mActivity,
						-1,
						AppUtil.getStringResourceByName(R.string.app_name),
						alertMessage, null, null,
						null, null, null,
						AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			}});
		}

	}

	/**
	 * This method shows product DownloadProgressBar view on grid
	 *
	 * @param bookID
	 *            bookID
	 */
	private void showProductDownloadProgressBar(String bookID) {

		// Only one target is chosen. The grid fragment is used when no description or TOC screen
		// is open, and the TOC screen is used only when neither description screen is open.
		if (fragment != null && !ProductDescriptionActivity.activityOpen && !ExploreProductDescriptionActivity.activityOpen && !CourseTocActivity.activityOpen){
			AppLogs.e("show progress here");

			if (fragment instanceof LibraryFragment) {
				((LibraryFragment) fragment)
						.showProductDownloadProgressBar(bookID);
			}

			if (fragment instanceof ExploreFragment) {
				((ExploreFragment) fragment)
						.showProductDownloadProgressBar(bookID);
			}
		}
		else if(ProductDescriptionActivity.activityOpen || ExploreProductDescriptionActivity.activityOpen){
			AppLogs.e("show progress there");

			if (fragment instanceof LibraryFragment) {
				((LibraryFragment) fragment)
						.showProductDownloadProgressBar(bookID);
			}

			if (fragment instanceof ExploreFragment) {
				((ExploreFragment) fragment)
						.showProductDownloadProgressBar(bookID);
			}
			// ProductDescriptionActivity is updated here even when only the explore description
			// screen is open.
			ProductDescriptionActivity.showProductDownloadProgressBar(bookID);

		} else if (CourseTocActivity.activityOpen) {
			CourseTocActivity.showProductDownloadProgressBar(bookID);
		}

	}

	private void hideProductDownloadProgressBar(String bookID,
			boolean isUnzipFailed) {

		// Any exception while hiding is caught and printed, so callers never see a failure from
		// this method.
		try {
			if (fragment != null && !ProductDescriptionActivity.activityOpen && !ExploreProductDescriptionActivity.activityOpen && !CourseTocActivity.activityOpen) {
				AppLogs.e("unzipping here");
				if (fragment instanceof LibraryFragment) {
					((LibraryFragment) fragment)
							.hideProductDownloadProgressBar(bookID,
									isUnzipFailed);
				}

				if (fragment instanceof ExploreFragment) {
					((ExploreFragment) fragment)
							.hideProductDownloadProgressBar(bookID,
									isUnzipFailed);
				}
			} else if (ProductDescriptionActivity.activityOpen || ExploreProductDescriptionActivity.activityOpen) {
				AppLogs.e("unzipping there");

				if (fragment instanceof LibraryFragment) {
					((LibraryFragment) fragment)
							.hideProductDownloadProgressBar(bookID,
									isUnzipFailed);
				}
				if (fragment instanceof ExploreFragment) {
					((ExploreFragment) fragment)
							.hideProductDownloadProgressBar(bookID,
									isUnzipFailed);
				}
				// Unlike the show path, each open description screen is hidden separately.
				if (ProductDescriptionActivity.activityOpen) {
					ProductDescriptionActivity.hideProductDownloadProgressBar(
							bookID, isUnzipFailed);
				}
				if (ExploreProductDescriptionActivity.activityOpen) {
					ExploreProductDescriptionActivity.hideProductDownloadProgressBar(bookID,isUnzipFailed);
				}
			} else if (CourseTocActivity.activityOpen) {
				CourseTocActivity.hideProductDownloadProgressBar(bookID,
						isUnzipFailed);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * This method requests the provider info of the launch tool of the given
	 * product
	 *
	 * @param bookID
	 *            bookID of the product
	 */
	public void onPssPssxClick(String bookID) {
		String toolID;
		// Progress is shown before the tool ID is checked and is hidden again before either
		// alert appears.
		showProgress();
		mActivity = AppUtil.getTopActivity();
		toolID = SqliteHandler.getInstance(mActivity).getlaunchToolId(bookID);
		// A tool ID counts as missing when it is null, empty or the literal text "null".
		if (toolID != null && !toolID.equals("") && !toolID.equals("null")) {
			getUserProviderInfoRequest = new GetUserProviderInfoRequest();
			getUserProviderInfoRequest.setToolID(toolID);
			getUserProviderInfoRequest.setBookID(bookID);
			if (AppUtil.isInternetAvailableOnDevice()) {
				// The reply comes back through this object's WebServiceListener callbacks.
				WebManager.getService(StaticWebConstants.WS_CODE_GET_USER_PROVIDER_INFO, this).getData(getUserProviderInfoRequest);
			} else {
				hideProgress();
				UIUtil.showAlertDialog(
						mActivity,
						-1,
						AppUtil.getStringResourceByName(R.string.app_name),
						AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG),
						null, null, null, null, null,
						AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), true);
			}

		} else {
			hideProgress();
			UIUtil.showAlertDialog(mActivity, -1,
					AppUtil.getStringResourceByName(R.string.app_name),
					AppUtil.getStringResourceByName(R.string.PSS_ERROR_MSG),
					null, null, null, null, null,
					AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
		}
	}

    public void validateUserForPSSPSSX(String bookID, boolean fromDeepLink, String flowType,String identifierId) {
        String toolID;
        mActivity = AppUtil.getTopActivity();
        toolID = SqliteHandler.getInstance(mActivity).getlaunchToolId(bookID);
        if (toolID != null && !toolID.equals("") && !toolID.equals("null")) {
            getUserProviderInfoRequest = new GetUserProviderInfoRequest();
            getUserProviderInfoRequest.setToolID(toolID);
            getUserProviderInfoRequest.setBookID(bookID);
            // Progress starts only after a valid tool ID is found and before the network check.
            showProgress();
            if (AppUtil.isInternetAvailableOnDevice()) {
                WebManager.getService(StaticWebConstants.WS_CODE_VALIDATE_USER_PROVIDER_INFO, this).getData(getUserProviderInfoRequest, fromDeepLink,flowType,identifierId);
            } else {
                hideProgress();
                UIUtil.showAlertDialog(
                        mActivity,
                        -1,
						AppUtil.getStringResourceByName(R.string.app_name),
						AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG),
                        null, null, null, null, null,
						AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), true);
            }

        } else {
            UIUtil.showAlertDialog(mActivity, -1,
					AppUtil.getStringResourceByName(R.string.app_name),
					AppUtil.getStringResourceByName(R.string.PSS_ERROR_MSG),
                    null, null, null, null, null,
					AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
        }
    }

	/**
	 * This method tries to get launch url for requested lti tool
	 */
	public void onLTIClick(BookData bd) {
		try {
			// Tracking starts only when a user name is stored. Any exception here is printed and
			// the launch request below still runs.
			if (PersistenceManager.getLoginDetails("userName") != null) {
				initiatingTINCANForProduct(bd);
			}
		} catch (Exception e1) {
			try {
				e1.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
		try {
			mActivity = AppUtil.getTopActivity();
			// The book ID is stored before the request because getData() here is passed no book
			// ID.
			productBookId = bd.bookID;
			if (AppUtil.isInternetAvailableOnDevice()) {
				WebManager.getService(StaticWebConstants.WS_CODE_VALIDATE_TOKEN, this).getData();
			} else {
				UIUtil.showAlertDialog(
						mActivity,
						-1,
						AppUtil.getStringResourceByName(R.string.app_name),
						AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG),
						null, null, null, null, null,
						AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    private void deleteZipFile(String zipDownloadPath) {

        File zipFile=new File(zipDownloadPath);
        if (zipFile.isFile())
            zipFile.delete();
    }


    public void onLinkClick(String linkTitle, String linkURL) {
        // The top activity is fetched on every call so that dialogs and intents start from the
        // screen currently shown.
        mActivity = AppUtil.getTopActivity();
        if (!AppUtil.isInternetAvailableOnDevice()) {
            UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name),
                    AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null,
                    null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
            return;
        }



        try {

            // Office, PDF and text links, whether at the end or before a query string, open in the
            // in-app template activity through the Google Docs viewer. All other links go to an
            // external app.
            if(linkURL.endsWith(".pdf") || linkURL.endsWith(".ppt") || linkURL.endsWith(".doc") || linkURL.endsWith("rtf") || linkURL.endsWith("txt") || linkURL.endsWith(".pptx") || linkURL.endsWith(".docx") || linkURL.endsWith(".xls") || linkURL.endsWith(".xlsx")
                    || linkURL.contains(".pdf?") || linkURL.contains(".ppt?") || linkURL.contains(".doc?") || linkURL.contains("rtf?")  || linkURL.contains("txt?") || linkURL.contains(".pptx?") || linkURL.contains(".docx?") || linkURL.contains(".xls?") || linkURL.contains(".xlsx?")) {


                Intent intent=	new Intent(mActivity, ProductTemplateActivity.class);
                String uri ="https://docs.google.com/viewer?url="+Uri.encode(linkURL);
                intent.putExtra("LoadUrl",uri);
                intent.putExtra("title",linkTitle);
                intent.putExtra("isKeaCourse",false);
                intent.putExtra("indexHash","");

                mActivity.startActivity(intent);

            }else {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkURL));
                mActivity.startActivity(intent);
            }

        } catch (ActivityNotFoundException e) {
            // This catch covers both branches, but only the external VIEW intent can lack a
            // handler here.
            Toast.makeText(mActivity, "No application can handle this request."
                    + " Please install a webbrowser",  Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }


    }

    public void onFolderClick(String folderTitle, String newBookID) {
        mActivity = AppUtil.getTopActivity();
        Intent intent = new Intent(mActivity, FolderActivity.class);
        intent.putExtra("title", folderTitle);
        intent.putExtra("bookID", newBookID);
        mActivity.startActivity(intent);
    }

    public void validateValidateTokenResponse(ValidateTokenResponse validateTokenResponse) {
        try {
            mActivity = AppUtil.getTopActivity();
            if (!AppUtil.isObjectEmpty(validateTokenResponse)) {
                // The token is persisted only on code 200, and only then is the book opened. Other
                // codes show an alert. An empty response does nothing at all.
                if (AppUtil.isEqual(validateTokenResponse.innerObjects.code, 200)) {
                    PersistenceManager.persistKeaTokenDetails(validateTokenResponse);
                    BookData bookData = DBConstants.dbHelper.getBookData(productBookId);
                    // The book's zipDownloadPath is opened with an external VIEW intent. Any
                    // exception, including a missing handler, is logged and swallowed.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bookData.zipDownloadPath));
                    mActivity.startActivity(intent);
                } else {
                    UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name),
                            AppUtil.getStringResourceByName(R.string.ALERT_LTI_TOKEN_VALIDATION_FAILURE_MSG), null, null, null, null,
                            null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public void validateAssessmentHotspotDownloadResponse(AssessmentHotspotDownloadResponse assessmentHotspotDownloadResponse) {
        Gson gson = new Gson();
        AssessmentJsonParser assessmentJsonParser;
        mActivity = AppUtil.getTopActivity();
        ArrayList<AssessmentVO> allAssessmentVOs;
        ReadOfflineDatabaseHandler readOfflineDatabaseHandler;

        if (!AppUtil.isObjectEmpty(assessmentHotspotDownloadResponse)) {
            if (AppUtil.isEqual(assessmentHotspotDownloadResponse.getInnerObjects().getCode(), 200)) {
                // The model is serialized back to JSON because the parser takes a JSON string, not
                // the response object.
                String assessmentsJson = gson.toJson(assessmentHotspotDownloadResponse);
                assessmentJsonParser = new AssessmentJsonParser();
                allAssessmentVOs = assessmentJsonParser.parseServerResponse(assessmentsJson);
                readOfflineDatabaseHandler = ReadOfflineDatabaseHandler.getInstance(mActivity);
                readOfflineDatabaseHandler.insertAssessmentsHotSpotInfo(allAssessmentVOs);
            }
        }
    }

    public void validateAssessmentHotspotDownloadQuestionResponse(AssessmentHotspotDownloadResponse assessmentHotspotDownloadResponse) {
        Gson gson = new Gson();
        AssessmentJsonParser assessmentJsonParser;
        mActivity = AppUtil.getTopActivity();
        ArrayList<AssessmentVO> allAssessmentVOs;
        ReadOfflineDatabaseHandler readOfflineDatabaseHandler;

        if (!AppUtil.isObjectEmpty(assessmentHotspotDownloadResponse)) {
            if (AppUtil.isEqual(assessmentHotspotDownloadResponse.getInnerObjects().getCode(), 200)) {
                String assessmentsJson = gson.toJson(assessmentHotspotDownloadResponse);
                assessmentJsonParser = new AssessmentJsonParser();
                allAssessmentVOs = assessmentJsonParser.parseServerResponse(assessmentsJson);
                readOfflineDatabaseHandler = ReadOfflineDatabaseHandler.getInstance(mActivity);
                readOfflineDatabaseHandler.insertAssessmentsHotSpotInfo(allAssessmentVOs);
            }
        }
    }

    public void validateLTAssessmentHotspotDownloadResponse(LTAssessmentResponse asessmentHotspotDownloadResponse) {
        Gson gson = new Gson();
        AssessmentJsonParser assessmentJsonParser;
        mActivity = AppUtil.getTopActivity();
        ArrayList<AssessmentVO> allAssessmentVOs;
        ReadOfflineDatabaseHandler readOfflineDatabaseHandler;

        if (!AppUtil.isObjectEmpty(asessmentHotspotDownloadResponse)) {
            // Unlike the other handlers, there is no 200 check here. Any non-empty LT response is
            // parsed and stored.
            String assessmentsJson = gson.toJson(asessmentHotspotDownloadResponse);
            assessmentJsonParser = new AssessmentJsonParser();
            allAssessmentVOs =assessmentJsonParser.parseLTLearnosityServerResponse(assessmentsJson, AppConstants.Learnosity);
            readOfflineDatabaseHandler = ReadOfflineDatabaseHandler.getInstance(mActivity);
            readOfflineDatabaseHandler.insertAssessmentsHotSpotInfo(allAssessmentVOs);
            assessmentJsonParser.downloadLTIcons(allAssessmentVOs);

            // Hotspots are inserted before this check, so entries from this response already count
            // as in use when the sweep compares files.
            pendingLTCalls.remove("LT_ASSESSMENT");
            if(pendingLTCalls.size()==0) {
                deleteUsedLTFile();
            }

        }

    }

    public void validateLTExplorationHotspotDownloadResponse(LTAssessmentResponse asessmentHotspotDownloadResponse) {
        Gson gson = new Gson();
        AssessmentJsonParser assessmentJsonParser;
        mActivity = AppUtil.getTopActivity();
        ArrayList<AssessmentVO> allAssessmentVOs;
        ReadOfflineDatabaseHandler readOfflineDatabaseHandler;

        if (!AppUtil.isObjectEmpty(asessmentHotspotDownloadResponse)) {
            String assessmentsJson = gson.toJson(asessmentHotspotDownloadResponse);
            assessmentJsonParser = new AssessmentJsonParser();
            allAssessmentVOs =assessmentJsonParser.parseLTLearnosityServerResponse(assessmentsJson, AppConstants.Exploration);
            readOfflineDatabaseHandler = ReadOfflineDatabaseHandler.getInstance(mActivity);
            readOfflineDatabaseHandler.insertAssessmentsHotSpotInfo(allAssessmentVOs);
            assessmentJsonParser.downloadLTIcons(allAssessmentVOs);

            pendingLTCalls.remove("LT_EXPLORATION");

            if(pendingLTCalls.size()==0) {
                deleteUsedLTFile();
            }

        }
    }





    private void deleteUsedLTFile() {


        unzipThreadPoolExecutor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // mActivity is read when the task runs, not when it is queued, so it is the
                    // latest top activity at that moment.
                    ReadOfflineDatabaseHandler readOfflineDatabaseHandler = ReadOfflineDatabaseHandler.getInstance(mActivity);

                    ArrayList<String> allImageUrls = readOfflineDatabaseHandler.getAllThumbnailPath();

                    String path = AppConstants.ReaderImageDownloadPath;
                    Log.d("Files", "Path: " + path);
                    File directory = new File(path);
                    // list() returns null when the directory is missing. The resulting exception
                    // ends the sweep in the catch below, and nothing is deleted.
                    String[] fList = directory.list();
                    Log.d("Files", "Size: " + fList.length);
                    // The on-disk names are matched by exact string equality against the stored
                    // thumbnail paths. Only names with no equal entry stay in the list, and those
                    // files are deleted.
                    ArrayList<String> imageListlocal = new ArrayList<String>(Arrays.asList(fList));
                    imageListlocal.removeAll(allImageUrls);


                    //Iterate and delete the unused local files.
                    for (int intImage = 0; intImage < imageListlocal.size(); intImage++) {
                        Log.d("Files to be deleted", "FileName:" + imageListlocal.get(intImage));
                        // The name is appended directly to the directory, so
                        // ReaderImageDownloadPath must end with a separator. For example, "dir/"
                        // plus "a.png" gives "dir/a.png".
                        new File(path + imageListlocal.get(intImage)).delete();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


    }

    public  void validateLTWeblinkHotspotDownloadResponse(LTWeblinkResponse asessmentHotspotDownloadResponse){
        try {
            Gson gson = new Gson();
            AssessmentJsonParser assessmentJsonParser;
            mActivity = AppUtil.getTopActivity();
            ArrayList<AssessmentVO> allAssessmentVOs;
            ReadOfflineDatabaseHandler readOfflineDatabaseHandler;

            if (!AppUtil.isObjectEmpty(asessmentHotspotDownloadResponse)) {
                // intValue() unboxes the code, so a null code throws, and the catch below swallows
                // it.
                if (AppUtil.isEqual(asessmentHotspotDownloadResponse.getAnnotations().getCode().intValue(), 200)) {
                    String assessmentsJson = gson.toJson(asessmentHotspotDownloadResponse);
                    assessmentJsonParser = new AssessmentJsonParser();
                    allAssessmentVOs = assessmentJsonParser.parseLTWeblinkServerResponse(assessmentsJson);
                    readOfflineDatabaseHandler = ReadOfflineDatabaseHandler.getInstance(mActivity);
                    readOfflineDatabaseHandler.insertAssessmentsHotSpotInfo(allAssessmentVOs);
                    assessmentJsonParser.downloadLTIcons(allAssessmentVOs);

                    pendingLTCalls.remove("LT_WEBLINK");
                    if (pendingLTCalls.size() == 0) {
                        deleteUsedLTFile();
                    }

                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * This method is responsible for launching the book as per its configuration
     * meta data, also initiating the Tin Can instance on reading the product.
     * For any other object id it asks to archive the product, and a product
     * without local path is downloaded.
     */
    public void productAccessedFor(final BookData BD, final int objectID, final boolean isKeaCourse,
                                   final String indexHash, String productDownloadViaLink) {
        // Opens, updates, downloads or archives a product depending on its local path, objectID
        // and update flags. Reader configuration is loaded before anything else.
        PersistenceManager.setReaderConfigurationDetails();
        // Dialogs, toasts and the listeners created below use the activity that is on top at the
        // time of this call.
        mActivity = AppUtil.getTopActivity();
        // Reset on every call so that a key decrypted for an earlier product is never passed to
        // this launch. An unencrypted product therefore gets an empty "EncryptionKey" extra.
        decryptionKEY = "";

        // A product with no local path is downloaded, not opened. This check must stay first
        // because every branch below reads productLocalPath.
        if ((BD.productLocalPath == null) || (BD.productLocalPath.equals(""))) {
            AppLogs.e("tracer ", " startDownloadForProduct");
            startDownloadForProduct(BD, isKeaCourse, productDownloadViaLink);
            return;
        }

        // At this point productLocalPath is non-empty. Only objectID -2 or -1 opens the product.
        // Every other value leads to the archive handling in the final else.
        if ((BD.productLocalPath != null) && ((objectID == -2) || (objectID == -1))) {

            String bookType = "";

            // productType is preferred over bookType. If both are null, the equalsIgnoreCase calls
            // below throw.
            try {
                if (BD.productType != null)
                    bookType = BD.productType;
                else
                    bookType = BD.bookType;
            } catch (Exception e) {
                e.printStackTrace();
                bookType = BD.bookType;
            }
            //check concurrency if library
            if (fragment instanceof LibraryFragment) {
                // Sets the shared handler that the unzip thread below writes through.
                DBConstants.dbHelper = SqliteHandler.getInstance(MagicBoxApp.appContext);
                final HashMap<String, String> productConcurrencyDetails = dbHelper.getConcurrencyData(BD.bookID);
                try {
                    // The offline limit applies only when offlineDays is above zero and a download
                    // timestamp is stored. A missing or non-numeric value throws, and the catch
                    // below lets the product open as usual.
                    if (Integer.parseInt(productConcurrencyDetails.get("offlineDays")) > 0) {
                        if (!productConcurrencyDetails.get("downloadedTimestamp").equals("")) {
                            // The offline window ends at download time plus offlineDays whole
                            // days. For example, offlineDays "3" and downloadedTimestamp "1000"
                            // expire once now >= 1000 + 3 × AppConstants.millisecondsInADay. Both
                            // values are parsed as long, so the multiplication is done in long
                            // arithmetic.
                            if (System.currentTimeMillis() >= (Long.parseLong(productConcurrencyDetails.get("downloadedTimestamp")) + (Long.parseLong(productConcurrencyDetails.get("offlineDays")) * AppConstants.millisecondsInADay))) {
                                // An expired product is archived and the alert shown instead of
                                // opening it.
                                archiveCorruptedContent(BD.bookID);
                                // The alert is shown on the description screen while it is open,
                                // otherwise on the top activity.
                                if (ProductDescriptionActivity.activityOpen) {
                                    UIUtil.showAlertDialog(ProductDescriptionActivity.productDescriptionActivity,
                                            -1,
                                            AppUtil.getStringResourceByName(R.string.app_name),
                                            AppUtil.getStringResourceByName(R.string.OFFLINE_USE_LIMIT_REACHED),
                                            null,
                                            null,
                                            null,
                                            null,
                                            null,
                                            AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                                            false);
                                } else
                                    UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.OFFLINE_USE_LIMIT_REACHED), null, null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Only eBook and ePub products whose metaData does not start with "readerseparated"
            // take the native reader path. metaData must be non-null here. All other products go
            // to the unzip or update branch below.
            if (((bookType.equalsIgnoreCase("eBook")) || (bookType.equalsIgnoreCase("ePub")))
                    && !BD.metaData.startsWith("readerseparated")) {

                // On Chromebook, a product whose render type is "true" is refused with a toast. A
                // lookup failure is swallowed and the launch continues.
                if (AppUtil.isChromebookEnvironment()) {

                    final BookInfoDataBean bookInfoDataBean = NativeReaderDatabaseHandler.
                            getInstance(mActivity).getBookInfoData(BD.bookID);
                    try {
                        if (bookInfoDataBean.getRenderType().equalsIgnoreCase("true")) {
                            Toast.makeText(mActivity, AppUtil.
                                    getStringResourceByName(R.string.REFLOWABLE_UNAVAILABLE_SUPPORT), Toast.LENGTH_LONG).show();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // An update prompt appears only when all three fields are set, newContentVersion
                // is non-empty and it differs from contentVersion. A forceUpdate other than "true"
                // or "false" opens the product as if it were current.
                if (BD.newContentVersion != null && BD.contentVersion != null && BD.forceUpdate != null) {
                    if (!BD.newContentVersion.equals("")) {
                        if (!BD.contentVersion.equals(BD.newContentVersion) && BD.forceUpdate.equals("true")) {

                            // The dialog is shown on the description screen when either
                            // description screen is open, otherwise on the top activity.
                            if (!ProductDescriptionActivity.activityOpen && !ExploreProductDescriptionActivity.activityOpen) {
                                UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.ALERT_FORCE_CONTENT_UPDATE_MSG),
                                        new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {

                                                if (AppUtil.isInternetAvailableOnDevice()) {
                                                    acrhiveAndDownloadContent(BD.bookID);
                                                    UIUtil.dismissDialog();
                                                } else {
                                                    UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);

                                                }
                                            }
                                        }, AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON),
                                        new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                UIUtil.dismissDialog();
                                            }
                                        }, AppUtil.getStringResourceByName(R.string.ALERT_CANCEL_BUTTON_TEXT), null, null, true);
                                // A forced update never opens the product. Its buttons either
                                // start the archive-and-download or only dismiss.
                                return;
                            } else {
                                UIUtil.showAlertDialog(ProductDescriptionActivity.productDescriptionActivity, -1,
                                        AppUtil.getStringResourceByName(R.string.app_name),
                                        AppUtil.getStringResourceByName(R.string.ALERT_FORCE_CONTENT_UPDATE_MSG),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if (AppUtil.isInternetAvailableOnDevice()) {
                                                    acrhiveAndDownloadContent(BD.bookID);
                                                    // The update and archive controls are hidden because
                                                    // the content is being replaced.
                                                    ProductDescriptionActivity.updateFrameLayout.setVisibility(View.GONE);
                                                    ProductDescriptionActivity.updateIconFrameLayout.setVisibility(View.GONE);
                                                    ProductDescriptionActivity.mArchive.setVisibility(View.GONE);
                                                    UIUtil.dismissDialog();
                                                } else
                                                    UIUtil.showAlertDialog(ProductDescriptionActivity.productDescriptionActivity,
                                                            -1,
                                                            AppUtil.getStringResourceByName(R.string.app_name),
                                                            AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG),
                                                            null,
                                                            null,
                                                            null,
                                                            null,
                                                            null,
                                                            AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                                                            false);
                                            }

                                        },
                                        AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                UIUtil.dismissDialog();
                                            }
                                        }, AppUtil.getStringResourceByName(R.string.ALERT_CANCEL_BUTTON_TEXT), null, null, true);
                                return;
                            }

                        } else if (!BD.contentVersion.equals(BD.newContentVersion) && BD.forceUpdate.equals("false")) {
                            // With an optional update, "Not now" opens the current content
                            // straight from the dialog.
                            if (ProductDescriptionActivity.activityOpen) {
                                UIUtil.showAlertDialog(ProductDescriptionActivity.productDescriptionActivity,
                                        -1,
                                        AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON),
                                        AppUtil.getStringResourceByName(R.string.ALERT_OPTIONAL_CONTENT_UPDATE_MSG),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if (AppUtil.isInternetAvailableOnDevice()) {

                                                    acrhiveAndDownloadContent(BD.bookID);
                                                    ProductDescriptionActivity.updateFrameLayout.setVisibility(View.GONE);
                                                    ProductDescriptionActivity.updateIconFrameLayout.setVisibility(View.GONE);
                                                    ProductDescriptionActivity.mArchive.setVisibility(View.GONE);
                                                    UIUtil.dismissDialog();
                                                } else
                                                    UIUtil.showAlertDialog(ProductDescriptionActivity.productDescriptionActivity,
                                                            -1,
                                                            AppUtil.getStringResourceByName(R.string.app_name),
                                                            AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG),
                                                            null,
                                                            null,
                                                            null,
                                                            null,
                                                            null,
                                                            AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                                                            false);
                                            }
                                        },
                                        AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                                // The theme check, key decryption and Tin Can start
                                                // need an activity. The intent below is still built
                                                // when mActivity is null.
                                                if (mActivity != null) {
                                                    boolean isThemeExist = NativeReaderDatabaseHandler.getInstance(mActivity).checkForThemeExists(BD.readerThemeId);
                                                    if (!isThemeExist) {
                                                        showThemeNotAvailableDialog();
                                                        return;
                                                    }
                                                    // The stored key is read twice, once to test it and
                                                    // once to decrypt it.
                                                    if (!SqliteHandler.getInstance(mActivity).
                                                            getAESKey(BD.bookID).equals("")) {
                                                        try {
                                                            decryptionKEY = DecrData(SqliteHandler.getInstance(mActivity).getAESKey(BD.bookID));
                                                        } catch (Exception e) {


                                                            Toast.makeText(mActivity, AppUtil.getStringResourceByName(R.string.DECRYPTION_FAIL_MSG),
                                                                    Toast.LENGTH_LONG).show();

                                                            return;
                                                        }
                                                    }


                                                    // Tin Can starts on the UI thread. A normal product
                                                    // starts it only when a user name is stored. A
                                                    // course uses nativeReaderTinCanHandler, which must
                                                    // already be set.
                                                    mActivity.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (!isKeaCourse) {
                                                                if (PersistenceManager.getLoginDetails("userName") != null) {
                                                                    initiatingTINCANForProduct(BD);
                                                                }
                                                            } else
                                                                nativeReaderTinCanHandler.initializeAttempt();
                                                        }
                                                    });
                                                }
                                                // When online, with library optimisation on and not
                                                // a course, the launch is handed to
                                                // getAssessmentJsonData. The reader intent below is
                                                // then not started from this path.
                                                if (AppUtil.isInternetAvailableOnDevice() && TenantSettingsManager.getInstance().isLibraryOptimizationEnable() && !isKeaCourse) {
                                                    getAssessmentJsonData(BD, isKeaCourse, false, objectID);
                                                    UIUtil.dismissDialog();
                                                    return;
                                                }

                                                Intent mIntent = new Intent(ProductDescriptionActivity.productDescriptionActivity, ReaderLaunchActivity.class);
                                                mIntent.putExtra("BookName", AppUtil.printAllCharacters(BD.bookName));
                                                mIntent.putExtra("BookPath", BD.productLocalPath);
                                                // The literal text "null", "0", an empty string or a
                                                // null mbProductID all fall back to bookID. For
                                                // example, mbProductID "0" sends bookID as
                                                // "mbProductID".
                                                if (BD.mbProductID != null) {
                                                    if (!BD.mbProductID.equalsIgnoreCase("0") && !BD.mbProductID.equalsIgnoreCase("null") && !BD.mbProductID.equalsIgnoreCase("")) {
                                                        mIntent.putExtra("mbProductID", BD.mbProductID);
                                                    } else {
                                                        mIntent.putExtra("mbProductID", BD.bookID);
                                                    }
                                                } else {
                                                    mIntent.putExtra("mbProductID", BD.bookID);

                                                }
                                                mIntent.putExtra("BookID", BD.bookID);
                                                mIntent.putExtra("EncryptionKey", decryptionKEY);
                                                mIntent.putExtra("Object_ID", objectID);
                                                // The theme id is sent as a string extra.
                                                mIntent.putExtra("ReaderThemeID", "" + BD.readerThemeId);
                                                mIntent.putExtra("isKeaCourse", isKeaCourse);
                                                mIntent.putExtra("productId", BD.bookID);
                                                mIntent.putExtra("indexHash", indexHash);

                                                System.out.println("BD.readerThemeId >>>>>>>>>>  " + BD.readerThemeId);

                                                // The launched product is recorded in shared state
                                                // before the reader starts.
                                                AppConstants.bookDataLaunched = BD;
                                                // The reader is started with request code 102 only
                                                // through a Library or Explore fragment. With any
                                                // other fragment no reader opens, but updateDate
                                                // still runs.
                                                if (fragment instanceof LibraryFragment)
                                                    fragment.startActivityForResult(mIntent, 102);
                                                else if (fragment instanceof ExploreFragment) {
                                                    fragment.startActivityForResult(mIntent, 102);
                                                }

                                                // The product's date is updated after the reader is
                                                // started.
                                                dbHelper.updateDate(BD);
                                                UIUtil.dismissDialog();

                                            }
                                        },
                                        AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_NOT_NOW_BUTTON_TEXT),
                                        null,
                                        null, true);
                                return;
                            } else {
                                // Product linking is turned off before the optional update prompt
                                // is shown outside the description screen.
                                AppConstants.isProductLinking = false;
                                UIUtil.showAlertDialog(mActivity,
                                        -1,
                                        AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON),
                                        AppUtil.getStringResourceByName(R.string.ALERT_OPTIONAL_CONTENT_UPDATE_MSG),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if (AppUtil.isInternetAvailableOnDevice()) {
                                                    // The selection is reduced to this single book so
                                                    // that the archive action that follows affects only
                                                    // it.
                                                    AppConstants.selectionLinkedHashSet.clear();
                                                    AppConstants.selectionLinkedHashSet.add(BD.bookID);
                                                    getFragmentArchiveAction();
                                                    UIUtil.dismissDialog();
                                                } else
                                                    UIUtil.showAlertDialog(mActivity, -1,
                                                            AppUtil.getStringResourceByName(R.string.app_name),
                                                            AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG),
                                                            null,
                                                            null,
                                                            null,
                                                            null,
                                                            null,
                                                            AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                                                            false);
                                            }
                                        },
                                        AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                                boolean isThemeExist = NativeReaderDatabaseHandler.getInstance(mActivity).checkForThemeExists(BD.readerThemeId);
                                                if (!isThemeExist) {
                                                    showThemeNotAvailableDialog();
                                                    return;
                                                }
                                                if (!SqliteHandler.getInstance(mActivity).getAESKey(BD.bookID).equals("")) {
                                                    try {
                                                        decryptionKEY = DecrData(SqliteHandler.getInstance(mActivity).getAESKey(BD.bookID));
                                                    } catch (Exception e) {

                                                        Toast.makeText(mActivity, AppUtil.getStringResourceByName(R.string.DECRYPTION_FAIL_MSG),
                                                                Toast.LENGTH_LONG).show();

                                                        return;
                                                    }
                                                }

                                                mActivity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (!isKeaCourse) {
                                                            if (PersistenceManager.getLoginDetails("userName") != null) {
                                                                initiatingTINCANForProduct(BD);
                                                            }
                                                        } else
                                                            nativeReaderTinCanHandler.initializeAttempt();
                                                    }
                                                });

                                                // Same hand-off as on the description screen. When
                                                // it applies, neither the reader intent nor
                                                // updateDate runs here.
                                                if (AppUtil.isInternetAvailableOnDevice() && TenantSettingsManager.getInstance().isLibraryOptimizationEnable() && !isKeaCourse) {
                                                    getAssessmentJsonData(BD, isKeaCourse, false, objectID);
                                                    UIUtil.dismissDialog();
                                                    return;
                                                }
                                                Intent mIntent = new Intent(mActivity, ReaderLaunchActivity.class);
                                                mIntent.putExtra("BookPath", BD.productLocalPath);
                                                if (BD.mbProductID != null) {
                                                    if (!BD.mbProductID.equalsIgnoreCase("0") && !BD.mbProductID.equalsIgnoreCase("null") && !BD.mbProductID.equalsIgnoreCase("")) {
                                                        mIntent.putExtra("mbProductID", BD.mbProductID);
                                                    } else {
                                                        mIntent.putExtra("mbProductID", BD.bookID);
                                                    }
                                                } else {
                                                    mIntent.putExtra("mbProductID", BD.bookID);

                                                }
                                                mIntent.putExtra("BookID", BD.bookID);
                                                mIntent.putExtra("EncryptionKey", decryptionKEY);

                                                mIntent.putExtra("Object_ID", objectID);
                                                mIntent.putExtra("BookName", BD.bookName);
                                                mIntent.putExtra("isKeaCourse", isKeaCourse);
                                                mIntent.putExtra("productId", BD.bookID);
                                                mIntent.putExtra("indexHash", indexHash);
                                                mIntent.putExtra("ReaderThemeID", "" + BD.readerThemeId);

                                                System.out.println("BD.readerThemeId >>>>>>>>>>  " + BD.readerThemeId);

                                                AppConstants.bookDataLaunched = BD;
                                                if (fragment instanceof LibraryFragment) {
                                                    fragment.startActivityForResult(mIntent, 102);
                                                } else if (fragment instanceof ExploreFragment) {
                                                    fragment.startActivityForResult(mIntent, 102);
                                                }

                                                dbHelper.updateDate(BD);

                                                UIUtil.dismissDialog();

                                            }
                                        }, AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_NOT_NOW_BUTTON_TEXT), null, null, true);

                            }

                            return;
                        }
                    }
                }
                // An exception while looking up the theme counts as a missing theme, so the
                // product is not opened.
                boolean isThemeExist = false;
                try {
                    isThemeExist = NativeReaderDatabaseHandler.getInstance(mActivity).checkForThemeExists(BD.readerThemeId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!isThemeExist) {
                    showThemeNotAvailableDialog();
                    return;
                }
                // An empty stored key means the product is opened without decryption. Any
                // decryption failure returns without launching the reader.
                if (!SqliteHandler.getInstance(mActivity).getAESKey(BD.bookID).equals("")) {
                    try {
                        decryptionKEY = DecrData(SqliteHandler.getInstance(mActivity).getAESKey(BD.bookID));
                    } catch (BadPaddingException | NoSuchAlgorithmException e) {
                        // On API 28 and above, a padding or algorithm failure offers a sync
                        // instead of a plain toast. Below that level, only the toast is shown.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            if (ProductDescriptionActivity.activityOpen) {
                                UIUtil.showAlertDialog(ProductDescriptionActivity.productDescriptionActivity,
                                        -1,
                                        AppUtil.getStringResourceByName(R.string.app_name),
                                        AppUtil.getStringResourceByName(R.string.ALERT_PRODUCT_REQUIRE_UPDATE_CHANGES),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                                if (AppUtil.isInternetAvailableOnDevice()) {

                                                    if (AppUtil.isInternetAvailableOnDevice()) {
                                                        // The sync button spins without end until the sync
                                                        // elsewhere stops it. The sync uses the stored login
                                                        // credentials.
                                                        Animation rotation = AnimationUtils.loadAnimation(mActivity, R.anim.button_rotate);
                                                        rotation.setRepeatCount(Animation.INFINITE);
                                                        HomeActivity.syncImageButton.startAnimation(rotation);
                                                        HomeActivity.syncPresenter.sync(PersistenceManager.getUserLoginDetails("userName"), PersistenceManager.getUserLoginDetails("password"));
                                                        HomeActivity.defaultAssessmentClickCount = -1;
                                                        HomeActivity.syncAnnotations();
                                                    }
                                                    UIUtil.dismissDialog();
                                                } else
                                                    UIUtil.showAlertDialog(mActivity,
                                                            -1,
                                                            AppUtil.getStringResourceByName(R.string.app_name),
                                                            AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG),
                                                            null,
                                                            null,
                                                            null,
                                                            null,
                                                            null,
                                                            AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                                                            false);
                                            }
                                        },
                                        AppUtil.getStringResourceByName(R.string.NOTIFICATION_SYNC_TITLE_TEXT),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                UIUtil.dismissDialog();
                                            }
                                        }, AppUtil.getStringResourceByName(R.string.ALERT_CANCEL_BUTTON_TEXT), null, null, true);
                            } else
                                UIUtil.showAlertDialog(mActivity,
                                        -1,
                                        AppUtil.getStringResourceByName(R.string.app_name),
                                        AppUtil.getStringResourceByName(R.string.ALERT_PRODUCT_REQUIRE_UPDATE_CHANGES),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                                if (AppUtil.isInternetAvailableOnDevice()) {

                                                    if (AppUtil.isInternetAvailableOnDevice()) {
                                                        Animation rotation = AnimationUtils.loadAnimation(mActivity, R.anim.button_rotate);
                                                        rotation.setRepeatCount(Animation.INFINITE);
                                                        HomeActivity.syncImageButton.startAnimation(rotation);
                                                        HomeActivity.syncPresenter.sync(PersistenceManager.getUserLoginDetails("userName"), PersistenceManager.getUserLoginDetails("password"));
                                                        HomeActivity.defaultAssessmentClickCount = -1;
                                                        HomeActivity.syncAnnotations();
                                                    }
                                                    UIUtil.dismissDialog();
                                                } else
                                                    UIUtil.showAlertDialog(mActivity,
                                                            -1,
                                                            AppUtil.getStringResourceByName(R.string.app_name),
                                                            AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG),
                                                            null,
                                                            null,
                                                            null,
                                                            null,
                                                            null,
                                                            AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                                                            false);
                                            }
                                        },
                                        AppUtil.getStringResourceByName(R.string.NOTIFICATION_SYNC_TITLE_TEXT),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                UIUtil.dismissDialog();
                                            }
                                        }, AppUtil.getStringResourceByName(R.string.ALERT_CANCEL_BUTTON_TEXT), null, null, true);
                        } else
                            Toast.makeText(mActivity, AppUtil.getStringResourceByName(R.string.DECRYPTION_FAIL_MSG),
                                    Toast.LENGTH_LONG).show();
                        return;

                    } catch (Exception e) {
                        Toast.makeText(mActivity, AppUtil.getStringResourceByName(R.string.DECRYPTION_FAIL_MSG),
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                }


                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isKeaCourse) {
                            if (PersistenceManager.getLoginDetails("userName") != null) {
                                initiatingTINCANForProduct(BD);
                            }
                        } else
                            nativeReaderTinCanHandler.initializeAttempt();
                    }
                });

                // Unlike the description-screen path, this intent starts from the top activity,
                // and the book name is passed through printAllCharacters.
                Intent mIntent = new Intent(mActivity, ReaderLaunchActivity.class);
                mIntent.putExtra("BookPath", BD.productLocalPath);
                if (BD.mbProductID != null) {
                    if (!BD.mbProductID.equalsIgnoreCase("0") && !BD.mbProductID.equalsIgnoreCase("null") && !BD.mbProductID.equalsIgnoreCase("")) {
                        mIntent.putExtra("mbProductID", BD.mbProductID);
                    } else {
                        mIntent.putExtra("mbProductID", BD.bookID);
                    }
                } else {
                    mIntent.putExtra("mbProductID", BD.bookID);

                }
                mIntent.putExtra("BookID", BD.bookID);
                mIntent.putExtra("BookName", AppUtil.printAllCharacters(BD.bookName));
                mIntent.putExtra("EncryptionKey", decryptionKEY);
                mIntent.putExtra("Object_ID", objectID);
                mIntent.putExtra("isKeaCourse", isKeaCourse);
                mIntent.putExtra("productId", BD.bookID);
                mIntent.putExtra("indexHash", indexHash);
                mIntent.putExtra("ReaderThemeID", "" + BD.readerThemeId);

                System.out.println("BD.readerThemeId >>>>>>>>>>  " + BD.readerThemeId);

                AppConstants.bookDataLaunched = BD;
                // The reader starts only while the fragment is attached to an activity. If the
                // Explore fragment fails to start it, HomeActivity.context is used instead and
                // must be an Activity for that cast.
                if (fragment != null && fragment.getActivity() != null && fragment.isAdded()) {
                    if (fragment instanceof LibraryFragment)
                        fragment.startActivityForResult(mIntent, 102);
                    else if (fragment instanceof ExploreFragment) {
                        try {
                            fragment.startActivityForResult(mIntent, 102);
                        } catch (Exception e) {
                            ((Activity) HomeActivity.context).startActivityForResult(mIntent, 102);
                            e.printStackTrace();
                        }
                    }
                    else if (fragment instanceof MyFavoritesFragment)
                        fragment.startActivityForResult(mIntent, 102);
                }

                // The date is updated even when the fragment check above started nothing.
                dbHelper.updateDate(BD);

            } else {
                // Product linking is turned off before the product is unpacked or checked for
                // updates.
                AppConstants.isProductLinking = false;
                // A path not ending in "zip" is already unpacked and goes through checkForUpdate.
                // An archive is unpacked on a background thread so the caller is not blocked.
                if (!((BD.productLocalPath).endsWith("zip"))) {
                    checkForUpdate(mActivity, BD, isKeaCourse, indexHash, "");
                } else {
                    new Thread() {
                        @Override
                        public void run() {

                            UnZipper unzipper = new UnZipper(BD.productLocalPath, AppConstants.ProductLocation);
                            boolean isUnzipDone = unzipper.unzip();
                            if (isUnzipDone) {

                                // The archive is deleted only after a successful unzip and before
                                // the path is rewritten to the unpacked folder.
                                deleteZipFile(BD.productLocalPath);
                                // replaceAll treats ".zip" as a regular expression and rewrites
                                // every match. For example, "/p/book.zip" becomes "/p/book/", the
                                // folder the archive was unpacked into.
                                BD.productLocalPath = BD.productLocalPath.replaceAll(".zip", "/");
                                // The database write runs on its own thread, and the open message
                                // below is sent without waiting for it. The handler cannot count
                                // on the stored record already holding the new path and timestamp.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        if (isKeaCourse)
                                            AppConstants.tocDataDictionary.put(BD.bookID, BD);
                                        // The download timestamp is reset to the moment of
                                        // unpacking, not the moment of download.
                                        BD.downloadedTimeStamp = String.valueOf(System.currentTimeMillis());
                                        // Course products are also cached in tocDataDictionary
                                        // before the record is written.
                                        DBConstants.dbHelper.updateProduct(BD, false);
                                    }
                                }.start();
                                Message m;
                                Bundle b;
                                // unzipAndOpenEbookHandler and unzipFailedHandler must be assigned
                                // before a zipped product is opened. Each message carries bookID
                                // and isKeaCourse and is handled on the handler's own thread.
                                m = unzipAndOpenEbookHandler.obtainMessage();
                                b = new Bundle();
                                b.putString("bookID", BD.bookID);
                                b.putBoolean("isKeaCourse", isKeaCourse);
                                m.setData(b);
                                unzipAndOpenEbookHandler.sendMessage(m);
                            } else {
                                Message m;
                                Bundle b;
                                m = unzipFailedHandler.obtainMessage();
                                b = new Bundle();
                                b.putString("bookID", BD.bookID);
                                b.putBoolean("isKeaCourse", isKeaCourse);
                                m.setData(b);
                                unzipFailedHandler.sendMessage(m);
                            }
                        }
                    }.start();

                }
            }
        } else {
            // Any objectID other than -1 or -2 leads to archiving. A course with its TOC screen
            // open archives at once, without a prompt.
            if (isKeaCourse) {
                AppLogs.e("%%% bookdata.name", BD.bookName);

                if (CourseTocActivity.activityOpen) {
                    // The contains check keeps archiveBooks free of duplicates across repeated
                    // calls.
                    if (!AppConstants.archiveBooks.contains(BD.bookID))
                        AppConstants.archiveBooks.add(BD.bookID);
                    // The list is archived through the TOC screen only when it is the current top
                    // activity. The method returns either way.
                    if (mActivity instanceof CourseTocActivity)
                        ((CourseTocActivity) mActivity).archiveSelectedBooks(AppConstants.archiveBooks, false);
                    return;

                }
            }
            // The archive prompt is skipped entirely while either description screen is open or
            // finalizing. In that case this call does nothing.
            if (!ProductDescriptionActivity.activityOpen && !ProductDescriptionActivity.isFinalizingText && !ExploreProductDescriptionActivity.activityOpen && !ExploreProductDescriptionActivity.isFinalizingText)
                UIUtil.showAlertDialog(mActivity, -1,
                        AppUtil.getStringResourceByName(R.string.ALERT_TEXT_TITLE_ARCHIVE),
                        AppUtil.getStringResourceByName(R.string.ALERT_ARCHIVE_CONTENT_MSG), new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {

                                // Unlike the optional-update path, the selection set is not
                                // cleared first. Books already selected are archived together with
                                // this one.
                                AppConstants.selectionLinkedHashSet.add(BD.bookID);
                                // Library and Explore fragments archive only when the course TOC
                                // screen is closed. Only the library path updates offline-use
                                // concurrency.
                                if (fragment instanceof LibraryFragment && !CourseTocActivity.activityOpen) {
                                    try {
                                        // offlineDays is compared before its null check. A null
                                        // value throws, and the catch still archives the
                                        // selection, only without the concurrency update.
                                        if (!BD.offlineDays.equals("0") && !BD.offlineDays.equals("") && BD.offlineDays != null && !BD.offlineDays.equalsIgnoreCase("null")) {
                                            final UpdateConcurrencyOnProductArchiveRequest productArchiveRequest = new UpdateConcurrencyOnProductArchiveRequest();
                                            // appId comes from the tenant configuration when
                                            // present, otherwise from TenantManager.
                                            productArchiveRequest.setAppId(PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext).get("appId") != null ? (String) PersistenceManager.getAppTenantConfigVal(MagicBoxApp.appContext).get("appId") : TenantManager.getInstance().getAppID());
                                            productArchiveRequest.setToken(PersistenceManager.getLoginDetails("token"));
                                            productArchiveRequest.setBookID(BD.bookID);
                                            // When online, the archive is reported to the server
                                            // right away. When offline, the request is appended to
                                            // the persisted list, which is stored again as a
                                            // whole.
                                            if (AppUtil.isInternetAvailableOnDevice()) {
                                                WebManager.getService(52, null).getData(productArchiveRequest);
                                            } else {
                                                List<UpdateConcurrencyOnProductArchiveRequest> updateConcurrencyOnProductArchiveRequestList = PersistenceManager.getConcurrencyProductDetailsToArchive();
                                                updateConcurrencyOnProductArchiveRequestList.add(productArchiveRequest);
                                                PersistenceManager.persistConcurrencyProductDetailsToArchive(updateConcurrencyOnProductArchiveRequestList);
                                            }

                                            ((LibraryFragment) fragment).archiveSelectedBooks(AppConstants.selectionLinkedHashSet, false);
                                        } else
                                            ((LibraryFragment) fragment).archiveSelectedBooks(AppConstants.selectionLinkedHashSet, false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ((LibraryFragment) fragment).archiveSelectedBooks(AppConstants.selectionLinkedHashSet, false);
                                    }

                                } else if (fragment instanceof ExploreFragment && !CourseTocActivity.activityOpen) {
                                    ((ExploreFragment) fragment).archiveSelectedBooks(AppConstants.selectionLinkedHashSet, false);
                                }
                                UIUtil.dismissDialog();
                            }
                        }, AppUtil.getStringResourceByName(R.string.ALERT_YES_BUTTON_TEXT),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                UIUtil.dismissDialog();
                            }
                        }, AppUtil.getStringResourceByName(R.string.ALERT_NO_BUTTON_TEXT), null, null, true);
        }
    }

    /**
     * Entry point for opening a product. movingDirection is used only when the product has no
     * local path and must be downloaded.
     */
    public void productAccessedFor(final BookData BD, final int object_id, String apiPath, final boolean isKeaCourse, final String indexHash, String movingDirection) {
        // Dialogs, toasts and intents on the direct path use the activity on top when this is
        // called.
        mActivity = AppUtil.getTopActivity();

        PersistenceManager.setReaderConfigurationDetails();
        // Reset on every call, so a key from an earlier book never reaches this launch.
        decryptionKEY = "";
        // A null or empty local path means nothing is on the device yet, so the download starts
        // instead.
        if (BD.productLocalPath != null && !BD.productLocalPath.equals("")) {
            String productType = "";
            // productType takes precedence and bookType is the fallback, including when reading
            // productType throws.
            try {
                if (BD.productType != null) {
                    productType = BD.productType;
                } else {
                    productType = BD.bookType;
                }
            } catch (Exception e) {
                e.printStackTrace();
                productType = BD.bookType;
            }
            // Only eBook or ePub products whose metaData does not start with "readerseparated"
            // open the reader directly. Every other type is unzipped or checked for updates below.
            if ((productType.equalsIgnoreCase("eBook") || productType.equalsIgnoreCase("ePub")) && !BD.metaData.startsWith("readerseparated")) {
                // On Chromebook a render type of "true" stops opening with a notice. Any exception
                // from the lookup is logged and opening continues.
                if (AppUtil.isChromebookEnvironment()) {
                    NativeReaderDatabaseHandler mNativeReaderDatabaseHandler = NativeReaderDatabaseHandler.getInstance(mActivity);
                    BookInfoDataBean bookInfoDataBean = mNativeReaderDatabaseHandler.getBookInfoData(BD.bookID);
                    try {
                        if (bookInfoDataBean.getRenderType().equalsIgnoreCase("true")) {
                            Toast.makeText(mActivity, AppUtil.getStringResourceByName(R.string.REFLOWABLE_UNAVAILABLE_SUPPORT), Toast.LENGTH_LONG).show();
                            return;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                // An update prompt appears only when all three fields are non-null, the new
                // version is non-empty and differs from the current one. The versions are compared
                // as plain strings, so "1.0" and "1.00" count as different.
                if (BD.newContentVersion != null && BD.contentVersion != null && BD.forceUpdate != null) {
                    if (!BD.newContentVersion.equals("")) {
                        if (!BD.contentVersion.equals(BD.newContentVersion)) {
                            // The match is case-sensitive. A forceUpdate of "true" blocks opening,
                            // and "false" offers to open anyway. Any other value, such as "True",
                            // skips both prompts and opens the current content at the theme check
                            // below.
                            if (BD.forceUpdate.equals("true")) {
                                // When the description screen is open it hosts the dialog, and its
                                // update and archive views are hidden once an update starts.
                                if (ProductDescriptionActivity.activityOpen) {
                                    UIUtil.showAlertDialog(ProductDescriptionActivity.productDescriptionActivity, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.ALERT_FORCE_CONTENT_UPDATE_MSG), new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // Connectivity is checked when the button is pressed,
                                            // not when the dialog is shown.
                                            if (AppUtil.isInternetAvailableOnDevice()) {
                                                acrhiveAndDownloadContent(BD.bookID);
                                                ProductDescriptionActivity.updateFrameLayout.setVisibility(View.GONE);
                                                ProductDescriptionActivity.updateIconFrameLayout.setVisibility(View.GONE);
                                                ProductDescriptionActivity.mArchive.setVisibility(View.GONE);
                                                UIUtil.dismissDialog();
                                            } else {
                                                UIUtil.showAlertDialog(ProductDescriptionActivity.productDescriptionActivity, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                                            }
                                        }
                                    }, AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            UIUtil.dismissDialog();
                                        }
                                    }, AppUtil.getStringResourceByName(R.string.ALERT_CANCEL_BUTTON_TEXT), null, null, true);
                                } else {
                                    UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.ALERT_FORCE_CONTENT_UPDATE_MSG), new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            if (AppUtil.isInternetAvailableOnDevice()) {
                                                acrhiveAndDownloadContent(BD.bookID);
                                                UIUtil.dismissDialog();
                                            } else {
                                                UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                                            }
                                        }
                                    }, AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            UIUtil.dismissDialog();
                                        }
                                    }, AppUtil.getStringResourceByName(R.string.ALERT_CANCEL_BUTTON_TEXT), null, null, true);
                                }
                                // Returning here keeps the outdated content closed; the user can
                                // only update or cancel.
                                return;
                            } else if (BD.forceUpdate.equals("false")) {
                                if (ProductDescriptionActivity.activityOpen) {
                                    UIUtil.showAlertDialog(ProductDescriptionActivity.productDescriptionActivity, -1, AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON), AppUtil.getStringResourceByName(R.string.ALERT_OPTIONAL_CONTENT_UPDATE_MSG), new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            if (AppUtil.isInternetAvailableOnDevice()) {
                                                acrhiveAndDownloadContent(BD.bookID);
                                                ProductDescriptionActivity.updateFrameLayout.setVisibility(View.GONE);
                                                ProductDescriptionActivity.updateIconFrameLayout.setVisibility(View.GONE);
                                                ProductDescriptionActivity.mArchive.setVisibility(View.GONE);
                                                UIUtil.dismissDialog();
                                            } else {
                                                UIUtil.showAlertDialog(ProductDescriptionActivity.productDescriptionActivity, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                                            }
                                        }
                                    }, AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // "Not now" opens the current content with the same
                                            // theme check, key decryption and launch steps as the
                                            // direct path below.
                                            boolean isThemeAvailable = NativeReaderDatabaseHandler.getInstance(mActivity).checkForThemeExists(BD.readerThemeId);
                                            if (!isThemeAvailable) {
                                                showThemeNotAvailableDialog();
                                                return;
                                            }
                                            if (!SqliteHandler.getInstance(mActivity).getAESKey(
                                                    BD.bookID).equals("")) {
                                                try {
                                                    decryptionKEY = DecrData(SqliteHandler.getInstance(
                                                            mActivity).getAESKey(BD.bookID));
                                                } catch (Exception e1) {
                                                    Toast.makeText(mActivity,
                                                            AppUtil.getStringResourceByName(R.string.DECRYPTION_FAIL_MSG), Toast.LENGTH_LONG)
                                                            .show();
                                                    return;
                                                }
                                            }
                                            // With internet, library optimization enabled and a
                                            // non-Kea course, assessment data is fetched instead
                                            // of starting the reader here.
                                            if(AppUtil.isInternetAvailableOnDevice() && TenantSettingsManager.getInstance().isLibraryOptimizationEnable() && !isKeaCourse){
                                                getAssessmentJsonData(BD,isKeaCourse,false, object_id);
                                                UIUtil.dismissDialog();
                                            }else {
                                                Intent intent = new Intent(ProductDescriptionActivity.productDescriptionActivity, ReaderLaunchActivity.class);


                                            intent.putExtra("BookPath", BD.productLocalPath);

                                                // Falls back to the book ID when mbProductID is
                                                // null, empty, "0" or the text "null" in any case.
                                                // For example, "NULL" sends BookID as mbProductID.
                                                if (BD.mbProductID == null) {
                                                    intent.putExtra("mbProductID", BD.bookID);
                                                } else {
                                                    if (BD.mbProductID.equalsIgnoreCase("0") || BD.mbProductID.equalsIgnoreCase("null") || BD.mbProductID.equalsIgnoreCase("")) {
                                                        intent.putExtra("mbProductID", BD.bookID);
                                                    } else {
                                                        intent.putExtra("mbProductID", BD.mbProductID);
                                                    }
                                                }
                                            intent.putExtra("BookID", BD.bookID);
                                            intent.putExtra("BookName", AppUtil.printAllCharacters(BD.bookName));
                                            intent.putExtra("EncryptionKey", decryptionKEY);
                                            intent.putExtra("Object_ID", object_id);
                                            intent.putExtra("isKeaCourse", isKeaCourse);
                                            intent.putExtra("productId", BD.bookID);
                                            intent.putExtra("indexHash", indexHash);
                                            intent.putExtra("ReaderThemeID", "" + BD.readerThemeId);
                                            System.out.println("BD.readerThemeId >>>>>>>>>>  " + BD.readerThemeId);
                                            // Records the launched book before the reader starts.
                                            AppConstants.bookDataLaunched = BD;
                                            // The reader starts only from a LibraryFragment or
                                            // ExploreFragment, with request code 102. updateDate
                                            // still runs when neither type is set.
                                            if (fragment instanceof LibraryFragment) {
                                                ((LibraryFragment) fragment).startActivityForResult(intent, 102);
                                            } else if (fragment instanceof ExploreFragment) {
                                                ((ExploreFragment) fragment).startActivityForResult(intent, 102);
                                            }
                                            dbHelper.updateDate(BD);
                                            UIUtil.dismissDialog();
                                            }
                                        }
                                    }, AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_NOT_NOW_BUTTON_TEXT), null, null, true);
                                } else {
                                    // Product linking is cleared before prompting from outside the
                                    // description screen, as it is in the non-eBook branch.
                                    AppConstants.isProductLinking = false;
                                    UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON), AppUtil.getStringResourceByName(R.string.ALERT_OPTIONAL_CONTENT_UPDATE_MSG), new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            if (AppUtil.isInternetAvailableOnDevice()) {
                                                // The selection is reduced to this one book before
                                                // the archive action runs.
                                                AppConstants.selectionLinkedHashSet.clear();
                                                AppConstants.selectionLinkedHashSet.add(BD.bookID);
                                                getFragmentArchiveAction();
                                                UIUtil.dismissDialog();
                                            } else {
                                                UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                                            }
                                        }
                                    }, AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            boolean isThemeAvailable = NativeReaderDatabaseHandler.getInstance(mActivity).checkForThemeExists(BD.readerThemeId);
                                            if (!isThemeAvailable) {
                                                showThemeNotAvailableDialog();
                                                return;
                                            }
                                            if (!SqliteHandler.getInstance(mActivity).getAESKey(
                                                    BD.bookID).equals("")) {
                                                try {
                                                    decryptionKEY = DecrData(SqliteHandler.getInstance(
                                                            mActivity).getAESKey(BD.bookID));
                                                } catch (Exception e1) {
                                                    Toast.makeText(mActivity,
                                                            AppUtil.getStringResourceByName(R.string.DECRYPTION_FAIL_MSG), Toast.LENGTH_LONG)
                                                            .show();
                                                    return;
                                                }
                                            }
                                            if(AppUtil.isInternetAvailableOnDevice() && TenantSettingsManager.getInstance().isLibraryOptimizationEnable() && !isKeaCourse){
                                                getAssessmentJsonData(BD,isKeaCourse,false, object_id);
                                                UIUtil.dismissDialog();
                                            }else {
                                                Intent intent = new Intent(mActivity, ReaderLaunchActivity.class);
                                                intent.putExtra("BookPath", BD.productLocalPath);
                                                if (BD.mbProductID == null) {
                                                    intent.putExtra("mbProductID", BD.bookID);
                                                } else {
                                                    if (BD.mbProductID.equalsIgnoreCase("0") || BD.mbProductID.equalsIgnoreCase("null") || BD.mbProductID.equalsIgnoreCase("")) {
                                                        intent.putExtra("mbProductID", BD.bookID);
                                                    } else {
                                                        intent.putExtra("mbProductID", BD.mbProductID);
                                                    }
                                                }
                                                intent.putExtra("BookID", BD.bookID);
                                                intent.putExtra("BookName", AppUtil.printAllCharacters(BD.bookName));
                                            intent.putExtra("EncryptionKey", decryptionKEY);
                                            intent.putExtra("Object_ID", object_id);
                                            intent.putExtra("isKeaCourse", isKeaCourse);
                                            intent.putExtra("productId", BD.bookID);
                                            intent.putExtra("indexHash", indexHash);
                                            intent.putExtra("ReaderThemeID", "" + BD.readerThemeId);
                                            System.out.println("BD.readerThemeId >>>>>>>>>>  " + BD.readerThemeId);
                                            AppConstants.bookDataLaunched = BD;
                                            if (fragment instanceof LibraryFragment) {
                                                ((LibraryFragment) fragment).startActivityForResult(intent, 102);
                                            } else if (fragment instanceof ExploreFragment) {
                                                ((ExploreFragment) fragment).startActivityForResult(intent, 102);
                                            }
                                            dbHelper.updateDate(BD);
                                            UIUtil.dismissDialog();
                                            }
                                        }
                                    }, AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_NOT_NOW_BUTTON_TEXT), null, null, true);
                                }
                                return;
                            }
                        }
                    }
                }

                // A missing reader theme stops the open before any key is read.
                boolean isThemeAvailable = NativeReaderDatabaseHandler.getInstance(mActivity).checkForThemeExists(BD.readerThemeId);
                if (!isThemeAvailable) {
                    showThemeNotAvailableDialog();
                    return;
                }
                // An empty stored AES key leaves EncryptionKey as "". A key that fails to decrypt
                // shows a message and nothing is launched.
                if (!SqliteHandler.getInstance(mActivity).getAESKey(
                        BD.bookID).equals("")) {
                    try {
                        decryptionKEY = DecrData(SqliteHandler.getInstance(
                                mActivity).getAESKey(BD.bookID));
                    } catch (Exception e1) {
                        Toast.makeText(mActivity,
                                AppUtil.getStringResourceByName(R.string.DECRYPTION_FAIL_MSG), Toast.LENGTH_LONG)
                                .show();
                        return;
                    }
                }

                Intent intent = new Intent(mActivity, ReaderLaunchActivity.class);


                intent.putExtra("BookPath", BD.productLocalPath);

                if (BD.mbProductID == null) {
                    intent.putExtra("mbProductID", BD.bookID);
                } else {
                    if (BD.mbProductID.equalsIgnoreCase("0") || BD.mbProductID.equalsIgnoreCase("null") || BD.mbProductID.equalsIgnoreCase("")) {
                        intent.putExtra("mbProductID", BD.bookID);
                    } else {
                        intent.putExtra("mbProductID", BD.mbProductID);
                    }
                }
                intent.putExtra("BookID", BD.bookID);
                intent.putExtra("BookName", AppUtil.printAllCharacters(BD.bookName));
                intent.putExtra("EncryptionKey", decryptionKEY);
                intent.putExtra("Object_ID", object_id);
                intent.putExtra("isKeaCourse", isKeaCourse);
                intent.putExtra("productId", BD.bookID);
                intent.putExtra("indexHash", indexHash);
                intent.putExtra("ReaderThemeID", "" + BD.readerThemeId);
                System.out.println("BD.readerThemeId >>>>>>>>>>  " + BD.readerThemeId);
                AppConstants.bookDataLaunched = BD;
                // Unlike the prompt paths, this launch also requires a current activity and an
                // attached fragment. Any exception is only logged, and updateDate below still
                // runs.
                try {
                    if (mActivity != null) {
                        if (fragment.isAdded()) {
                            if (fragment instanceof LibraryFragment) {
                                fragment.startActivityForResult(intent, 102);
                            } else if (fragment instanceof ExploreFragment) {
                                fragment.startActivityForResult(intent, 102);
                            }
                        }
                    }
                }catch (Exception ex) {
                    ex.printStackTrace();
                }
                dbHelper.updateDate(BD);
            } else {
                AppConstants.isProductLinking = false;
                if (BD.productLocalPath != null) {
                    // A zip path is extracted on a background thread. Any other local path goes to
                    // the update check instead.
                    if (BD.productLocalPath.endsWith("zip")) {

                        new Thread() {
                            @Override
                            public void run() {
                                // Extracts into AppConstants.ProductLocation.
                                boolean isUnzipCompleted = new UnZipper(BD.productLocalPath, AppConstants.ProductLocation).unzip();
                                if (isUnzipCompleted) {
                                    //Delete the zip file immediately once unzip done successfully
                                    deleteZipFile(BD.productLocalPath);

                                    // Turns the archive path into the extracted folder path, for
                                    // example "/p/book.zip" becomes "/p/book/", so the stored
                                    // product then points at the unzipped content.
                                    BD.productLocalPath = BD.productLocalPath.replaceAll(".zip", "/");
                                    // The database update runs on its own thread and nothing waits
                                    // for it, so the handler message sent below can be handled
                                    // before the product row holds the new path.
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            // Kea courses are cached in tocDataDictionary with the
                                            // new folder path.
                                            if(isKeaCourse) {
                                                AppConstants.tocDataDictionary.put(BD.bookID, BD);
                                            }
                                            DBConstants.dbHelper.updateProduct(BD,false);
                                        }
                                    }.start();
                                    // The open handler receives bookID and isKeaCourse in the
                                    // message data. It must be set before a zip product is
                                    // accessed.
                                    Message message = unzipAndOpenEbookHandler.obtainMessage();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("bookID", BD.bookID);
                                    bundle.putBoolean("isKeaCourse", isKeaCourse);
                                    message.setData(bundle);
                                    unzipAndOpenEbookHandler.sendMessage(message);
                                } else {

                                    // On failure the zip file is kept, because it is deleted only
                                    // after a successful unzip. The failure handler receives the
                                    // same two keys.
                                    final Message message = unzipFailedHandler.obtainMessage();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("bookID", BD.bookID);
                                    bundle.putBoolean("isKeaCourse", isKeaCourse);
                                    message.setData(bundle);
                                    unzipFailedHandler.sendMessage(message);
                                }
                            }
                        }.start();
                    } else {

                        // A non-zip local path goes to the update check with an empty final
                        // argument.
                        checkForUpdate(mActivity, BD, isKeaCourse, indexHash, "");
                    }
                }
            }
        } else {
            startDownloadForProduct(BD, isKeaCourse, movingDirection);
        }

    }

    /**
     * Shows the dialog on the product description screen when it is open, and otherwise on the
     * current top activity.
     */
    private void showThemeNotAvailableDialog() {
        mActivity = AppUtil.getTopActivity();
        if (ProductDescriptionActivity.activityOpen) {
            UIUtil.showAlertDialog(ProductDescriptionActivity.productDescriptionActivity, -1,
                    AppUtil.getStringResourceByName(R.string.app_name),
                    AppUtil.getStringResourceByName(R.string.ALERT_READER_THEME_NOT_FOUND_MSG),
                    null, null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
        } else {
            UIUtil.showAlertDialog(mActivity, -1,
                    AppUtil.getStringResourceByName(R.string.app_name),
                    AppUtil.getStringResourceByName(R.string.ALERT_READER_THEME_NOT_FOUND_MSG),
                    null, null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
        }
    }


    /**
     * Returns true only when CourseTocActivity is open and a forced or optional update is pending.
     * Every other path returns false. Any null among newContentVersion, contentVersion and
     * forceUpdate opens the product directly. When the versions match, or forceUpdate is neither
     * "true" nor "false", no dialog is shown and nothing is opened.
     */
    public boolean checkForUpdate(final Context context, final BookData BD, final boolean isKeaCourse, String indexHash, String movingDirection) {

        mActivity = AppUtil.getTopActivity();
        if (BD.newContentVersion != null && BD.contentVersion != null && BD.forceUpdate != null) {
            // An empty new version means no update is known, and the product opens directly.
            if (!BD.newContentVersion.equals("")) {

                // forceUpdate is compared case-sensitively against the exact text "true". The
                // optional branch below needs exactly "false".
                if (!BD.contentVersion.equals(BD.newContentVersion) && BD.forceUpdate.equals("true")
                        ) {
                    if (ProductDescriptionActivity.activityOpen) {
                        UIUtil.showAlertDialog(ProductDescriptionActivity.productDescriptionActivity, -1, AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON),
                                AppUtil.getStringResourceByName(R.string.ALERT_FORCE_CONTENT_UPDATE_MSG),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (AppUtil.isInternetAvailableOnDevice()) {
                                            acrhiveAndDownloadContent(BD.bookID);
                                            // After a forced update starts, the update controls
                                            // are hidden and the archive control is shown in their
                                            // place.
                                            ProductDescriptionActivity.updateFrameLayout.setVisibility(View.GONE);
                                            ProductDescriptionActivity.updateIconFrameLayout.setVisibility(View.GONE);
                                            ProductDescriptionActivity.mArchive.setVisibility(View.VISIBLE);
                                            UIUtil.dismissDialog();
                                        } else {
                                            UIUtil.showAlertDialog(ProductDescriptionActivity.productDescriptionActivity, -1, AppUtil.getStringResourceByName(R.string.app_name),
                                                    AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG),
                                                    null, null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                                        }
                                    }
                                }, AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        UIUtil.dismissDialog();
                                    }
                                }, AppUtil.getStringResourceByName(R.string.ALERT_CANCEL_BUTTON_TEXT), null, null, true);
                        // Returns false once the dialog is shown; the product is not opened from
                        // this path.
                        return false;
                    } else if (CourseTocActivity.activityOpen) {
                        UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON),
                                AppUtil.getStringResourceByName(R.string.ALERT_FORCE_CONTENT_UPDATE_MSG),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (AppUtil.isInternetAvailableOnDevice()) {
                                            acrhiveAndDownloadContent(BD.bookID);

                                            UIUtil.dismissDialog();

                                            // context must be a BaseActivity here unless it is a
                                            // CourseTocActivity, or the cast throws. The course
                                            // screen itself stays open.
                                            if (!(context instanceof CourseTocActivity)) {
                                                ((BaseActivity) context).finish();
                                            }

                                        } else {
                                            UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name),
                                                    AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG),
                                                    null, null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                                        }
                                    }
                                }, AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        UIUtil.dismissDialog();

                                        // Cancel leaves the course screen open but finishes any
                                        // other BaseActivity context 500 ms after the dialog is
                                        // dismissed.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!(context instanceof CourseTocActivity)) {
                                                    ((BaseActivity) context).finish();
                                                }

                                            }
                                        }, 500);
                                    }
                                }
                                , AppUtil.getStringResourceByName(R.string.ALERT_CANCEL_BUTTON_TEXT), null, null, true);
                        return true;
                    } else {
                        UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON),
                                AppUtil.getStringResourceByName(R.string.ALERT_FORCE_CONTENT_UPDATE_MSG),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (AppUtil.isInternetAvailableOnDevice()) {
                                            acrhiveAndDownloadContent(BD.bookID);

                                            UIUtil.dismissDialog();

                                        } else {
                                            UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name),
                                                    AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG),
                                                    null, null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                                        }
                                    }
                                }, AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        UIUtil.dismissDialog();
                                    }
                                }, AppUtil.getStringResourceByName(R.string.ALERT_CANCEL_BUTTON_TEXT), null, null, true);
                        return false;
                    }
                } else if (!BD.contentVersion.equals(BD.newContentVersion) && BD.forceUpdate.equals("false")) {

                    if (ProductDescriptionActivity.activityOpen) {
                        UIUtil.showAlertDialog(ProductDescriptionActivity.productDescriptionActivity, -1, AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON),
                                AppUtil.getStringResourceByName(R.string.ALERT_OPTIONAL_CONTENT_UPDATE_MSG),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (AppUtil.isInternetAvailableOnDevice()) {
                                            // The shared selection is reset to hold only this book
                                            // before getFragmentArchiveAction runs.
                                            AppConstants.selectionLinkedHashSet.clear();
                                            AppConstants.selectionLinkedHashSet.add(BD.bookID);
                                            getFragmentArchiveAction();
                                            ProductDescriptionActivity.updateFrameLayout.setVisibility(View.GONE);
                                            ProductDescriptionActivity.updateIconFrameLayout.setVisibility(View.GONE);
                                            ProductDescriptionActivity.mArchive.setVisibility(View.VISIBLE);
                                            UIUtil.dismissDialog();
                                        } else {
                                            UIUtil.showAlertDialog(ProductDescriptionActivity.productDescriptionActivity, -1, AppUtil.getStringResourceByName(R.string.app_name),
                                                    AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG),
                                                    null, null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                                        }
                                    }
                                }, AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        // A missing reader theme stops here: no key is read and no
                                        // reader is started.
                                        if (!NativeReaderDatabaseHandler.getInstance(mActivity).checkForThemeExists(BD.readerThemeId)) {
                                            showThemeNotAvailableDialog();
                                            return;
                                        }


                                        // An empty stored key skips decryption, and decryptionKEY
                                        // is passed on as the field already holds it. Any
                                        // exception from decrypting shows a toast, and no reader
                                        // is started.
                                        if (!SqliteHandler.getInstance(mActivity).getAESKey(BD.bookID).equals("")) {
                                            try {
                                                decryptionKEY = DecrData(SqliteHandler.getInstance(mActivity).getAESKey(BD.bookID));
                                            } catch (Exception e) {
                                                Toast.makeText(mActivity, AppUtil.getStringResourceByName(R.string.DECRYPTION_FAIL_MSG), Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                        }

                                        Intent bookIntent = new Intent(ProductDescriptionActivity.productDescriptionActivity, ReaderLaunchActivity.class);
                                        bookIntent.putExtra("BookPath", BD.productLocalPath);
                                        if (BD.mbProductID != null) {
                                            // "0", "null" or an empty id, in any case, falls back
                                            // to bookID, as a null mbProductID does.
                                            if (BD.mbProductID.equalsIgnoreCase("0") || BD.mbProductID.equalsIgnoreCase("null") || BD.mbProductID.equalsIgnoreCase("")) {
                                                bookIntent.putExtra("mbProductID", BD.bookID);
                                            } else {
                                                bookIntent.putExtra("mbProductID", BD.mbProductID);
                                            }

                                        } else {
                                            bookIntent.putExtra("mbProductID", BD.bookID);
                                        }

                                        bookIntent.putExtra("BookName", AppUtil.printAllCharacters(BD.bookName));
                                        bookIntent.putExtra("BookID", BD.bookID);
                                        bookIntent.putExtra("EncryptionKey", decryptionKEY);
                                        // The theme id is passed as text, not as a number.
                                        bookIntent.putExtra("ReaderThemeID", "" + BD.readerThemeId);
                                        bookIntent.putExtra("isKeaCourse", isKeaCourse);
                                        bookIntent.putExtra("productId", BD.bookID);
                                        bookIntent.putExtra("indexHash", indexHash);
                                        System.out.println("BD.readerThemeId >>>>>>>>>>  " + BD.readerThemeId);


                                        // Set before the reader starts so the launched book is
                                        // reachable from shared state.
                                        AppConstants.bookDataLaunched = BD;
                                        // The reader starts only when the static fragment is a
                                        // LibraryFragment or ExploreFragment, with request code
                                        // 102. Otherwise no reader starts, but the date update and
                                        // dismissal below still run.
                                        if(fragment instanceof LibraryFragment) {

                                            fragment.startActivityForResult(bookIntent, 102);

                                        } else if (fragment instanceof ExploreFragment) {
                                            fragment.startActivityForResult(bookIntent, 102);


                                        }


                                        dbHelper.updateDate(BD);
                                        UIUtil.dismissDialog();
                                    }
                                }, AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_NOT_NOW_BUTTON_TEXT), null, null, true);
                    } else if (CourseTocActivity.activityOpen) {
                        UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON),
                                AppUtil.getStringResourceByName(R.string.ALERT_OPTIONAL_CONTENT_UPDATE_MSG),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (AppUtil.isInternetAvailableOnDevice()) {
                                            // The id is added only once, however often Update is
                                            // tapped.
                                            if (!AppConstants.archiveBooks.contains(BD.bookID)) {
                                                AppConstants.archiveBooks.add(BD.bookID);
                                            }
                                            getFragmentArchiveAction();

                                            UIUtil.dismissDialog();

                                            if (!(context instanceof CourseTocActivity)) {
                                                ((BaseActivity) context).finish();
                                            }
                                        } else {
                                            UIUtil.showAlertDialog(context, -1, AppUtil.getStringResourceByName(R.string.app_name),
                                                    AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG),
                                                    null, null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                                        }
                                    }
                                }, AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        // Opens the current content with the caller's index and
                                        // direction, then finishes a non-course context 500 ms
                                        // later.
                                        openProduct(BD, isKeaCourse, indexHash, movingDirection);

                                        UIUtil.dismissDialog();

                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!(context instanceof CourseTocActivity)) {
                                                    ((BaseActivity) context).finish();
                                                }

                                            }
                                        }, 500);
                                    }
                                }, AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_NOT_NOW_BUTTON_TEXT), null, null, true);
                        return true;
                    } else {
                        UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON),
                                AppUtil.getStringResourceByName(R.string.ALERT_OPTIONAL_CONTENT_UPDATE_MSG),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (AppUtil.isInternetAvailableOnDevice()) {
                                            AppConstants.selectionLinkedHashSet.clear();
                                            AppConstants.selectionLinkedHashSet.add(BD.bookID);
                                            getFragmentArchiveAction();
                                            UIUtil.dismissDialog();
                                        } else {
                                            UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name),
                                                    AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG),
                                                    null, null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                                        }
                                    }
                                }, AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_BUTTON), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Unlike the course branch, this opens with a null
                                        // indexHash and an empty moving direction.
                                        openProduct(BD, isKeaCourse, null, "");
                                        UIUtil.dismissDialog();
                                    }
                                }, AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_UPDATE_NOT_NOW_BUTTON_TEXT), null, null, true);

                    }

                }
            } else {
                openProduct(BD, isKeaCourse, indexHash, movingDirection);
            }

        } else {
            openProduct(BD, isKeaCourse, indexHash, movingDirection);
        }
        return false;
    }


    /**
     * Pauses every product in productDownloads and then refreshes the home or course list once.
     * Any exception is printed and swallowed.
     */
    public void pauseAllDownloadingProducts() {

        mActivity = AppUtil.getTopActivity();

        try {


            // Iterates a copy because pauseDownloadingProduct removes ids from productDownloads
            // while the loop runs.
            ArrayList<String> productDownInformation = new ArrayList<String>(AppConstants.productDownloads);
            for (String parentID : productDownInformation) {

                BookData BD = AppConstants.bookDataDictionary.get(parentID);

                // Both paths run for every id, so each product is dequeued and removed from
                // productDownloads whatever kind it is.
                pauseDownloadingProduct(BD, true);
                pauseDownloadingProduct(BD, false);
            }

            // Only these two screens are refreshed; any other top activity is left as it is.
            if (mActivity instanceof HomeActivity) {
                ((HomeActivity) mActivity).refreshAdapter();
            } else if (mActivity instanceof CourseTocActivity) {
                ((CourseTocActivity) mActivity).refreshAdapter();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Dequeuing and the database or dictionary update run on a new thread. The cancel and map
     * removals below run at once on the caller's thread, so their order against that thread is not
     * fixed. A null BD is ignored.
     */
    public void pauseDownloadingProduct(final BookData BD, final boolean isKeaCourse) {


        if (BD != null) {

            new Thread() {
                @Override
                public void run() {
                    AppLogs.e("LL--->", "ProductManager pauseDownloadingProduct" + BD.bookID);

                    if (isKeaCourse) {

                        AppConstants.tocDataDictionary.put(BD.bookID, BD);

                        // Read inside the background thread, so it is the top activity at the time
                        // the thread runs.
                        mActivity = AppUtil.getTopActivity();
                        DownloadAllJobIntentService.dequeueProduct(BD.bookID);
                        AppConstants.productDownloads.remove(BD.bookID);

                        if (mActivity instanceof CourseTocActivity) {

                            try {
                                ((CourseTocActivity) mActivity).refreshAdapter();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }


                    } else {
                        DownloadAllJobIntentService.dequeueProduct(BD.bookID);
                        // Non-course products are saved through the shared database helper rather
                        // than the course dictionary.
                        DBConstants.dbHelper.updateProduct(BD, false);

                    }


                }
            }.start();

            // Records the progress reached at the moment of pausing.
            ProductDescriptionActivity.updatedValue = BD.progress;
            ProductDownloadThread mPooledConnection = AppConstants.connectionPool.get(BD.bookID);
            // zipDownloadPath must not be null; this check is outside the try below.
            if (BD.zipDownloadPath.startsWith("https")) {
                System.out.println("GOING TO REMOVE DOWNLOADER OBJECT  " + mPooledConnection);
            }
            try {
                // mPooledConnection is null when no download is pooled for this id. The resulting
                // exception is caught here, so productDownloads and connectionPool are still
                // cleared below.
                if ( !mPooledConnection.isCancelled() ) {
                    mPooledConnection.cancelDownload();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Removed here as well as in the thread, so the id is gone even before the thread
            // runs.
            AppConstants.productDownloads.remove(BD.bookID);
            AppConstants.connectionPool.remove(BD.bookID);

        }

    }



    /**
     * True when a file or directory exists at path.
     */
    public boolean fileExist(String path) {

        File file = new File(path);
        if (file.exists())
            return true;
        else
            return false;
    }


    /**
     * Downloads imageUrl and writes it to localPath as a JPEG; ctx is not used.
     */
    public static void imageDownload(Context ctx, String imageUrl, final String localPath) {


        Picasso.get()
                .load(imageUrl)
                .into(getTarget(imageUrl, localPath));
    }

    //target to save
    private static Target getTarget(final String imageUrl, final String localPath) {
        // Picasso calls these callbacks on the main thread, so the JPEG encoding and file write
        // are moved to a background thread.
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {

                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        // Creates the thumbnail folder before writing; an existing folder is not
                        // an error.
                        File thumbnailFolder = new File(AppConstants.productThumbnailLibraryFolder);

                        try {
                            // mkdir creates only the last folder and returns false when it already
                            // exists, so the "not created" branch is printed on every save after
                            // the first.
                            if (thumbnailFolder.mkdir()) {
                                System.out.println("Directory created");
                            } else {
                                System.out.println("Directory is not created");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        File file = new File(localPath);

                        try {
                            // createNewFile returns false for an existing file; the stream below
                            // truncates it anyway, so an existing thumbnail is overwritten.
                            file.createNewFile();
                            FileOutputStream ostream = new FileOutputStream(file);
                            // Saved as JPEG at quality 80 whatever format was downloaded, so any
                            // transparency is lost.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, ostream);
                            ostream.flush();
                            ostream.close();
                        } catch (IOException e) {
                            Log.e("IOException", e.getLocalizedMessage());
                        }
                    }
                }).start();

            }

            // A failed load writes no file and reports nothing.
            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        return target;
    }

    /**
     * Starts or pauses a product download. Ordinary books are capped at 5 parallel downloads (2 on
     * Chromebook) and go through ProductDownloadThread; Kea courses bypass the cap and are queued
     * on DownloadAllJobIntentService.
     */
    public void startDownloadForProduct(BookData BD, boolean isKeaCourse, String courseTitle) {

        mActivity = AppUtil.getTopActivity();
        try {

            // A book is registered locally when it is unknown or its thumbnail file is missing,
            // but only for non-Kea products with library optimisation off.
            if ((!AppConstants.bookDataDictionary.containsKey(BD.bookID) || !fileExist(AppConstants.productThumbnailLibraryPath + String.valueOf(BD.bookID) + AppConstants.pngExtension)) && !isKeaCourse && !TenantSettingsManager.getInstance().isLibraryOptimizationEnable() && BD != null) {
                imageDownload(mActivity, BD.gridThumbnailPath, AppConstants.productThumbnailLibraryPath + String.valueOf(BD.bookID) + AppConstants.pngExtension);
                // A known book with only a missing thumbnail gets the image re-downloaded but is
                // not inserted again.
                if (AppConstants.bookDataDictionary != null && !AppConstants.bookDataDictionary.containsKey(BD.bookID)) {
                    AppLogs.e(BD.bookID + " inside added");
                    DBConstants.dbHelper.insertProduct(BD);

                    AppConstants.bookDataDictionary.put(BD.bookID, BD);
                    if (!TenantSettingsManager.getInstance().isLibraryOptimizationEnable()) {
                        // Inserted at index 0 so the newly added book is listed first.
                        AppConstants.viewIds.add(0, BD.bookID);
                    } else {
                        AppConstants.viewIds.add(BD.bookID);
                    }
                    ArrayList<String> productIDsList = new ArrayList<>();
                    try {
                        // Resetting the flag to 0 means a newly registered book always takes the
                        // zip branch below, not the value-2 branch.
                        BD.isAvlToTeachers = 0;
                        productIDsList.add(BD.bookID);
                        AppLogs.e(BD.toString());

                        MagicBoxApp.loginDetails.addAssignedBookIds(productIDsList);
                        PersistenceManager.setAssignedBookIds(productIDsList, true);
                        AppUtil.getAllBooks();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                LibraryPresenter.Companion.getView().refreshAdapter();
            }

            // A book already in productDownloads is being downloaded, so calling this again pauses
            // it: the method acts as a start/pause toggle.
            if (AppConstants.productDownloads.contains(BD.bookID)) {
                pauseDownloadingProduct(BD, isKeaCourse);
                if (mActivity instanceof HomeActivity) {
                    ((HomeActivity) mActivity).refreshAdapter();

                } else if (mActivity instanceof CourseTocActivity) {
                    ((CourseTocActivity) mActivity).refreshAdapter();
                }
                if (ProductDescriptionActivity.activityOpen) {
                    ProductDescriptionActivity.progressBarFrameLayout.setVisibility(View.VISIBLE);
                    ProductDescriptionActivity.progressBarFrameLayout2.setVisibility(View.GONE);
                    ProductDescriptionActivity.progressBarStatusTextview.setVisibility(View.VISIBLE);
                    ProductDescriptionActivity.progressBarTextview.setVisibility(View.VISIBLE);
                    ProductDescriptionActivity.progressBar.setVisibility(View.VISIBLE);
                    ProductDescriptionActivity.progressBar.setProgress(BD.progress);
                    // A negative progress is shown as 0%.
                    if (BD.progress < 0) {
                        ProductDescriptionActivity.progressBarStatusTextview.setText(0 + "% " + AppUtil.getStringResourceByName(R.string.LiBRARY_BOOK_DOWNLOADED_TEXT));
                    } else {
                        ProductDescriptionActivity.progressBarStatusTextview.setText((BD.progress) + "% " + AppUtil.getStringResourceByName(R.string.LiBRARY_BOOK_DOWNLOADED_TEXT));
                    }
                }
            } else {
                // Maximum number of parallel downloads
                int isChromeInstance = 5;
                if (AppUtil.isChromebookEnvironment()) {
                    isChromeInstance = 2;
                }
                if (!isKeaCourse) {
                    // Kea course downloads are also added to productDownloads, so they count
                    // toward this limit for ordinary books even though they skip the check
                    // themselves.
                    if (AppConstants.productDownloads.size() < isChromeInstance) {

                        try {
                            // Progress -1 marks a book that has never started; only then is fresh
                            // metadata requested, or for value 2 the content version cleared on a
                            // background thread so the database write stays off the caller's
                            // thread.
                            if (BD.progress == -1) {
                                if (BD.isAvlToTeachers != 2) {
                                    getProductUpdatedInfo(BD.bookID);
                                } else {
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            BD.newContentVersion = "";
                                            SqliteHandler.getInstance(mActivity).updateProductMetaData(BD);
                                        }
                                    }.start();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Normalised after the metadata step so the progress bar and updatedValue
                        // start at 0, not -1.
                        if (BD.progress == -1) {
                            BD.progress = 0;
                        }

                        showProductDownloadProgressBar(BD.bookID);
                        // Must be recorded before any later call, since both the pause toggle and
                        // the parallel limit read this set.
                        AppConstants.productDownloads.add(BD.bookID);
                        ProductDescriptionActivity.updatedValue = BD.progress;
                        if (BD.isAvlToTeachers != 2) {
                            // The server is told START when there is no partial zip (missing or 0
                            // bytes) and INPROGRESS when a non-empty zip exists, so a resumed
                            // download is reported as such.
                            String databaseInsertionStatus = "&downloadStatus=INPROGRESS";
                            File zipFile = new File(AppConstants.ProductLocation + BD.bookID + ".zip");
                            if (!zipFile.exists() || zipFile.length() <= 0) {
                                databaseInsertionStatus = "&downloadStatus=START";
                            }
                            ProductDownloadThread downloadProductThread = new ProductDownloadThread(this);
                            downloadProductThread.execute(BD.zipDownloadPath + "&token=" + PersistenceManager.getLoginDetails("token") + databaseInsertionStatus
                                    , AppConstants.ProductLocation + BD.bookID + ".zip", BD.bookID, "Book");
                            AppConstants.connectionPool.put(BD.bookID, downloadProductThread);
                        } else {
                            // Here the target file type comes from the extension before
                            // "?productid", e.g. ".../notes.pdf?productid=7" gives "pdf", saved as
                            // <ProductLocation>/<bookID>/<bookID>.pdf; with no '.' the whole
                            // prefix is used.
                            String[] splitted = BD.zipDownloadPath.split("\\?productid");
                            String productTypeText = splitted[0].substring(splitted[0].lastIndexOf('.') + 1);
                            productTypeText = productTypeText.trim();
                            // The non-zip file is written inside a per-book folder, which must
                            // exist before the download starts.
                            String productPath = AppConstants.ProductLocation + File.separator + BD.bookID;
                            File imageFile = new File(productPath);
                            if (!imageFile.exists()) {
                                imageFile.mkdirs();
                            }
                            String databaseInsertionStatus = "&downloadStatus=INPROGRESS";
                            File zipFile = new File(AppConstants.ProductLocation + BD.bookID + ".zip");
                            if (!zipFile.exists() || zipFile.length() <= 0) {
                                databaseInsertionStatus = "&downloadStatus=START";
                            }
                            ProductDownloadThread downloadProductThread = new ProductDownloadThread(this);
                            downloadProductThread.execute(BD.zipDownloadPath + "&token=" + PersistenceManager.getLoginDetails("token") + databaseInsertionStatus
                                    , productPath + File.separator + BD.bookID + "." + productTypeText, BD.bookID, "Book");
                            AppConstants.connectionPool.put(BD.bookID, downloadProductThread);
                        }

                        BD.zipDownloadPath.startsWith("https");
                    } else {
                        // The alert is anchored to the description screen when it is open,
                        // otherwise to the top activity.
                        if (ProductDescriptionActivity.activityOpen) {
                            UIUtil.showAlertDialog(ProductDescriptionActivity.productDescriptionActivity,
                                    -1,
                                    AppUtil.getStringResourceByName(R.string.app_name),
                                    AppUtil.getStringResourceByName(R.string.ALERT_MAX_DOWNLOAD_LIMIT_MSG),
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                        } else {
                            UIUtil.showAlertDialog(mActivity,
                                    -1,
                                    AppUtil.getStringResourceByName(R.string.app_name),
                                    AppUtil.getStringResourceByName(R.string.ALERT_MAX_DOWNLOAD_LIMIT_MSG),
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                        }
                    }
                } else {
                    // Kea courses have no parallel-download limit.
                    try {
                        if (BD.progress == -1) {
                            if (BD.isAvlToTeachers != 2) {
                                getProductUpdatedInfo(BD.bookID);
                            } else {
                                new Thread() {
                                    @Override
                                    public void run() {
                                        BD.newContentVersion = "";
                                        SqliteHandler.getInstance(mActivity).updateProductMetaData(BD);
                                    }
                                }.start();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (BD.progress == -1) {
                        BD.progress = 0;
                    }

                    showProductDownloadProgressBar(BD.bookID);

                    AppConstants.productDownloads.add(BD.bookID);
                    ProductDescriptionActivity.updatedValue = BD.progress;
                    try {
                        if (mActivity instanceof CourseTocActivity) {
                            ((CourseTocActivity) mActivity).updateProgressInModel(AppConstants.tocLevelDictionary.get(BD.bookID),
                                    0, AppConstants.stringNull, BD.forceUpdate, BD.newContentVersion);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();
                    if (webConstant != null) {
                        Intent intent = new Intent(mActivity, DownloadAllJobIntentService.class);
                        // The artifact is fetched by downloadID but saved and tracked under
                        // bookID.
                        intent.putExtra("filePath", webConstant.URL_DOWNLOAD_KEA_ARTIFACT + BD.downloadID + "/download" + "?access_token=" + PersistenceManager.getLoginDetails("kea_accessToken"));
                        intent.putExtra("returnPath", AppConstants.ProductLocation + BD.bookID+".zip" );
                        AppLogs.e("devtag", AppConstants.ProductLocation + BD.bookID+".zip" );
                        intent.putExtra("BookID", BD.bookID);
                        intent.putExtra("downloadID", BD.downloadID);
                        intent.putExtra("isKeaCourse","true");
                        intent.putExtra("courseID",BD.bookID);
                        // Falls back to the book name when no course title is given.
                        if (courseTitle != null) {
                            intent.putExtra("courseTitle", courseTitle);
                        } else {
                            intent.putExtra("courseTitle", BD.bookName);
                        }
                        DownloadAllJobIntentService.enqueueWork(mActivity, intent);
                    }

                }
            }
            // Runs after every branch, including pause and the limit alert, unless an exception
            // was thrown earlier.
            DBConstants.dbHelper.insertProductUserExtraData(BD, PersistenceManager.getLoginDetails("userName"), "true");


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * DRM tenants use service 13 with the metadata request; others use service 46 with a product
     * search by numeric id. A non-numeric id makes parseInt throw NumberFormatException. Nothing
     * is sent when web constants are unavailable.
     */
    public void getProductUpdatedInfo(String productID) {
        ProductMetaDataUpdateRequest request = new ProductMetaDataUpdateRequest();
        request.setProductId(productID);
        WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();
        if (webConstant != null) {
            if (TenantSettingsManager.getInstance().isDRMEnable()) {
                WebManager.getService(StaticWebConstants.WS_CODE_PRODUCT_UPDATE_CATALOGUE, this)
                        .getData(request);
            } else {
                ExploreSearchProductRequest exploreSearchProductRequestPara = new ExploreSearchProductRequest();

                ArrayList<Integer> productIds = new ArrayList<>();
                productIds.add(Integer.parseInt(productID));

                exploreSearchProductRequestPara.setProductIds(productIds);
                WebManager.getService(StaticWebConstants.WS_CODE_EXPLORE_SEARCH_PRODUCTS_UPDATE_CATALOGUE, this)
                        .getData(exploreSearchProductRequestPara);
            }
        }
    }


    /**
     * Routes download progress to the screen in front. The list fragment gets it only when no
     * detail screen is open; with the description screen open, both that screen and the fragment
     * are updated. The course TOC is updated only if it is also the top activity.
     */
    public void updateProgress(HashMap<String, String> data) {
        mActivity = AppUtil.getTopActivity();
        if (data != null && mActivity != null) {
            if (fragment != null && !ProductDescriptionActivity.activityOpen && !ExploreProductDescriptionActivity.activityOpen && !CourseTocActivity.activityOpen) {
                AppLogs.e("working here");
                if (fragment instanceof LibraryFragment) {
                    ((LibraryFragment) fragment).updateProductDownloadProgress(data);
                }
                if (fragment instanceof ExploreFragment) {
                    ((ExploreFragment) fragment).updateProductDownloadProgress(data);
                }
            } else if (ProductDescriptionActivity.activityOpen) {
                AppLogs.e("working there");
                if (fragment instanceof LibraryFragment) {
                    ((LibraryFragment) fragment).updateProductDownloadProgress(data);
                }
                if (fragment instanceof ExploreFragment) {
                    ((ExploreFragment) fragment).updateProductDownloadProgress(data);
                }
                ProductDescriptionActivity.updateProductDownloadProgress(data);
            } else if (CourseTocActivity.activityOpen) {
                AppLogs.e("working toc");
                try {
                    if (mActivity instanceof CourseTocActivity) {
                        ((CourseTocActivity) mActivity).updateProductDownloadProgress(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Theme progress goes only to the current fragment, whatever activities are open.
     */
    public void updateThemeProgress(HashMap<String, String> data) {
        mActivity = AppUtil.getTopActivity();
        if (data != null && mActivity != null) {
            if (fragment != null) {
                if (fragment instanceof LibraryFragment) {
                    ((LibraryFragment) fragment).updateThemeDownloadProgress(data);
                }
                else if (fragment instanceof ExploreFragment) {
                    ((ExploreFragment) fragment).updateThemeDownloadProgress(data);
                }
            }
        }
    }

    /**
     * The book is looked up by the "BookID" entry of the progress data.
     */
    public void updateDataForThumbnailDownload(HashMap<String, String> data) {
        BookData BD = AppConstants.bookDataDictionary.get(data.get("BookID"));
        DBConstants.dbHelper.updateThumbnailVersion(BD);
    }

    public void onProductDownloadCompleted(final HashMap<String, String> result) {
        try {
            // Refreshed on every callback so dialogs attach to whatever activity is on top now.
            // The Runnables below read this field when they run, not when they are queued, so a
            // later callback that reassigns it changes where an already-queued dialog appears.
            mActivity = AppUtil.getTopActivity();

            // The branches are tested in order: 99999 first, then a non-Kea redirect, then 211,
            // then Kea courses, then everything else. "Status", "ResponseCode" and "isKeaCourse"
            // must be present, because a missing key throws and the outer catch ends the handler
            // with only a stack trace.
            if (result.get("Status").equalsIgnoreCase("Error") && result.get("ResponseCode").equals("99999")) {

                // While the product description screen is open, the alert goes to its static
                // instance rather than the top activity.
                if (ProductDescriptionActivity.activityOpen) {
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            UIUtil.showAlertDialog(ProductDescriptionActivity.productDescriptionActivity, -1,
                                    AppUtil.getStringResourceByName(R.string.app_name), AppUtil
                                            .getStringResourceByName(R.string.ALERT_NOT_ENOUGH_MEMORY_MSG),
                                    null, null, null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                                    false);
                        }

                    });
                } else {
                    try {
                        mActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                UIUtil.showAlertDialog(mActivity, -1,
                                        AppUtil.getStringResourceByName(R.string.app_name),
                                        AppUtil.getStringResourceByName(R.string.ALERT_NOT_ENOUGH_MEMORY_MSG), null,
                                        null, null, null, null,AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),false);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A null BookData throws here, and the outer catch skips the cleanup below.
                BookData data = AppConstants.bookDataDictionary.get(result.get("BookID"));
                // The thread is cancelled before the map entries are removed, because the pool
                // entry is the only handle to it.
                ProductDownloadThread productDownloadThread = AppConstants.connectionPool.get(data.bookID);
                if (productDownloadThread != null && !productDownloadThread.isCancelled()) {
                    productDownloadThread.cancel(true);
                }
                // Removing the book from both maps means it is no longer treated as downloading.
                AppConstants.productDownloads.remove(data.bookID);
                AppConstants.connectionPool.remove(data.bookID);
                // The false flag marks a failed download. Every error path passes false and only
                // the success paths pass true.
                hideProductDownloadProgressBar(data.bookID, false);
                // Only these two screens get their list refreshed. On any other top activity,
                // nothing is redrawn.
                if (mActivity instanceof HomeActivity) {
                    ((HomeActivity) mActivity).refreshAdapter();
                } else if (mActivity instanceof CourseTocActivity) {
                    ((CourseTocActivity) mActivity).refreshAdapter();
                }
            } else if(result.containsKey("redirectPath")&&!result.get("redirectPath").isEmpty()&&result.get("isKeaCourse").equalsIgnoreCase("false")){
                // This branch is reached for a non-Kea result carrying "redirectPath", even when
                // its status is an error other than 99999. The download restarts from the redirect
                // path instead of failing.
                try{
                    System.out.println(">>>>>>>>>>>> <<<<<<<<<<<<<");
                    // "productDownloads" is left untouched here, so the book stays tracked as
                    // downloading across the restart.
                    BookData data = AppConstants.bookDataDictionary.get(result.get("BookID"));
                    ProductDownloadThread productDownloadThread = AppConstants.connectionPool.get(data.bookID);
                    // Both cancel calls are made, so the old thread stops before a new one writes
                    // to the same zip file.
                    if (productDownloadThread != null && !productDownloadThread.isCancelled()) {
                        productDownloadThread.cancel(true);
                        productDownloadThread.cancelDownload();
                    }
                    AppConstants.connectionPool.remove(data.bookID);

                    // The new thread reports back to this manager, so its result re-enters this
                    // method. A result that again carries "redirectPath" starts yet another
                    // thread.
                    ProductDownloadThread productDownloadThreadReuse = new ProductDownloadThread(this);
                    // Arguments in order: source path, target file, book ID, product kind. For
                    // book "B12" the target is ProductLocation followed by "B12.zip".
                    String redirectTarget = AppConstants.ProductLocation + data.bookID + ".zip";
                    if (data.isAvlToTeachers == 2) {
                        String[] splitted = data.zipDownloadPath.split("\\?productid");
                        redirectTarget = AppConstants.ProductLocation + File.separator + data.bookID + File.separator
                                + data.bookID + "." + splitted[0].substring(splitted[0].lastIndexOf('.') + 1).trim();
                    }
                    productDownloadThreadReuse.execute( new String[] { result.get("redirectPath"),
                            redirectTarget, data.bookID, "Book" });


                    // Registered after the thread starts, so later cancel lookups find the
                    // replacement rather than the old thread.
                    AppConstants.connectionPool.put(data.bookID, productDownloadThreadReuse);
                    System.out.println("PUTTING AMAZON DOWNLOAD THREAD OBJECT  =====  " + productDownloadThreadReuse);

                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            else if (result.get("Status").equalsIgnoreCase("Error") && result.get("ResponseCode").equals("211")) {

                // Unlike the other alerts, this dialog passes a dismiss listener and the OK label
                // in the earlier button slots.
                if (ProductDescriptionActivity.activityOpen) {
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            UIUtil.showAlertDialog(ProductDescriptionActivity.productDescriptionActivity, -1,
                                    AppUtil.getStringResourceByName(R.string.app_name),AppUtil.getStringResourceByName(R.string
                                            .ERROR_IN_DOWNLOADING_STRING),new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            UIUtil.dismissDialog();
                                        }
                                    },
                                    AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), null, null,
                                    null, null, false);
                        }

                    });
                } else {
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            UIUtil.showAlertDialog(mActivity, -1,
                                    AppUtil.getStringResourceByName(R.string.app_name), AppUtil
                                            .getStringResourceByName(R.string.ERROR_IN_DOWNLOADING_STRING),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            UIUtil.dismissDialog();
                                        }
                                    }, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), null, null,
                                    null, null, false);
                        }
                    });
                }
                // Cleanup runs in the same order as the 99999 branch: cancel, untrack, hide
                // progress, refresh.
                BookData data = AppConstants.bookDataDictionary.get(result.get("BookID"));
                ProductDownloadThread productDownloadThread = AppConstants.connectionPool.get(data.bookID);
                if (productDownloadThread != null && !productDownloadThread.isCancelled()) {
                    productDownloadThread.cancel(true);
                }
                AppConstants.productDownloads.remove(data.bookID);
                AppConstants.connectionPool.remove(data.bookID);
                hideProductDownloadProgressBar(data.bookID, false);
                if (mActivity instanceof HomeActivity) {
                    ((HomeActivity) mActivity).refreshAdapter();
                } else if (mActivity instanceof CourseTocActivity) {
                    ((CourseTocActivity) mActivity).refreshAdapter();
                }
            } else if (result.get("isKeaCourse").equalsIgnoreCase("true")) {
                // A null dictionary is only logged. Kea courses read the book from the database,
                // not from the dictionary.
                if (null == AppConstants.bookDataDictionary) {
                    System.out.println("-----------AppConstants.bookDataDictionary is null");
                }
                // A book missing from the database gives null, and the first field access throws
                // into the outer catch.
                final BookData BD = DBConstants.dbHelper.getBookData(result.get("BookID"));
                if (result.get("Status").equals("Error")) {
                    if (result.get("ResponseCode").equals("416")) {

                        if (result.get("isKeaCourse").equalsIgnoreCase("true")) {
                            if (mActivity instanceof CourseTocActivity) {
                                ((CourseTocActivity) mActivity).updateProgressInModel(AppConstants.tocLevelDictionary.get(BD.bookID),
                                        AppConstants.progressNull, result.get("Path"), BD.forceUpdate, BD.newContentVersion);
                            }
                        }
                        // The path is recorded before the delete, which works from this book
                        // record.
                        BD.productLocalPath = result.get("Path");
                        deleteContentOnDownloadFailError(BD, true);
                    } else if("404".equalsIgnoreCase(result.get("SERVER_ERROR_CODE"))){
                        // we are handling the 404 error
                        try {
                            // The book looked up here is used in the delayed Runnable. A null
                            // entry throws there and is caught by its own catch.
                            final BookData bookData = AppConstants.tocDataDictionary.get(result.get("BookID"));
                            mActivity.runOnUiThread(new Runnable(){
                                public void run(){
                                    String courseTitle = "";
                                    if (result.get("courseTitle") != null) {
                                        courseTitle = result.get("courseTitle");
                                    } else {
                                        courseTitle = "";
                                    }
                                    String errorMsg = AppUtil.getStringResourceByName(R.string.ID_ERROR_CODE_404_MSG);
                                    // The "***" placeholder is replaced with the course title, or
                                    // with nothing when the title is absent. For example, "*** is
                                    // unavailable" with title "Algebra" gives "Algebra is
                                    // unavailable".
                                    errorMsg = errorMsg.replace("***", courseTitle);
                                    UIUtil.showAlertDialog(AppUtil.getTopActivity(), -1, AppUtil
                                                    .getStringResourceByName(R.string.app_name), errorMsg, null, null, null, null,
                                            null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                                    // This Handler is created inside a UI-thread Runnable, so the
                                    // untracking and icon refresh run on the main thread 500 ms
                                    // after the dialog is shown.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // In the 404 path, the book leaves
                                                // "productDownloads" only after that delay.
                                                AppConstants.productDownloads.remove(BD.bookID);
                                                CourseTocActivity.courseTocAdapter.showPauseDownloadIconForMenuAndArtifact(
                                                        AppConstants.tocLevelDictionary.get(bookData.bookID), false);
                                                ((CourseTocActivity) CourseTocActivity.context).updateTextForDownloadButton();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, 500);

                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }



                    } else if (!result.get("ResponseCode").equals("Offline")
                            && !result.get("ResponseCode").equals(String.valueOf(206))
                            && !result.get("ResponseCode").equals(String.valueOf(200))
                            && !result.get("ResponseCode").equals("-1")) {

                        if (result.get("isKeaCourse").equalsIgnoreCase("true")) {
                            if (mActivity instanceof CourseTocActivity) {
                                ((CourseTocActivity) mActivity).updateProgressInModel(AppConstants.tocLevelDictionary.get(BD.bookID),
                                        0, AppConstants.stringNull, BD.forceUpdate, BD.newContentVersion);
                            }
                        }
                        // Progress is reset before the thread starts, so the database write stores
                        // 0.
                        BD.progress = 0;

                        // The database write runs off the caller's thread, concurrently with the
                        // alert logic below; the list refresh is posted to the UI thread.
                        new Thread() {
                            public void run() {
                                if (result.get("isKeaCourse").equalsIgnoreCase("true")) {
                                    AppConstants.tocDataDictionary.put(BD.bookID, BD);
                                    final Activity tocActivity = mActivity;
                                    if (tocActivity instanceof CourseTocActivity) {
                                        tocActivity.runOnUiThread(new Runnable() {
                                            public void run() {
                                                CourseTocActivity courseTocActivity = (CourseTocActivity) tocActivity;
                                                courseTocActivity.courseTocAdapter.refreshPositionForArtifact(
                                                        AppConstants.tocLevelDictionary.get(BD.bookID), true);
                                                courseTocActivity.courseTocAdapter.refreshPositionForMenuPage(
                                                        AppConstants.tocLevelDictionary.get(BD.bookID), true);
                                            }
                                        });
                                    }
                                }
                                DBConstants.dbHelper.updateProduct(BD, false);
                            }
                        }.start();
                        // An alert is raised only for a book still tracked as downloading. An
                        // untracked book fails silently apart from the reset above.
                        if (AppConstants.productDownloads.contains(BD.bookID)) {

                            if (result.get("ResponseCode") != null) {
                                archiveCorruptedContent(BD.bookID);
                            }
                            // Login type 2 selects the learner wording. Learner messages pass the
                            // name through printAllCharacters, while teacher messages insert the
                            // name as stored.
                            if ((MagicBoxApp.loginDetails.getLoginType() == 2)) {
                                    mActivity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            try{
                                                String message = "";
                                                if (mActivity instanceof CourseTocActivity) {
                                                    message = AppUtil
                                                            .getStringResourceByName(R.string.ALERT_CONTENT_NOT_FOUND_WITH_CONTENT_NAME_LEARNER_MSG);
                                                    message = message.replace("***", AppUtil.printAllCharacters(BD.bookName));
                                                } else {
                                                    message = AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_NOT_FOUND_LEARNER_MSG);
                                                }
                                                UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name),
                                                        message, null, null, null, null, null, AppUtil
                                                                .getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                                                        false);
                                            }
                                            catch (Exception e){
                                                e.printStackTrace();
                                            }
                                    }
                                 });
                            } else {
                                try {

                                    mActivity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            try{
                                                String message = "";
                                                if (mActivity instanceof CourseTocActivity) {
                                                    message = AppUtil
                                                            .getStringResourceByName(R.string.ALERT_CONTENT_NOT_FOUND_WITH_CONTENT_NAME_TEACHER_MSG);
                                                    message = message.replace("***", BD.bookName);
                                                } else {
                                                    message = AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_NOT_FOUND_TEACHER_MSG);
                                                }
                                                UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name),
                                                        message, null, null, null, null, null, AppUtil
                                                                .getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                                                        false);
                                            }
                                            catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The dialogs are only queued at this point, so untracking happens
                            // before the user sees them.
                            AppConstants.productDownloads.remove(BD.bookID);
                            AppConstants.connectionPool.remove(BD.bookID);
                        }

                    } else if (AppConstants.productDownloads.contains(BD.bookID)) {
                        // The failing book is itself tracked, so size 1 means no other download is
                        // running. With two or more downloads, or while the user is exiting, no
                        // alert is shown.
                        if (AppConstants.productDownloads.size() == 1 && !AppConstants.isUserExit) {
                            final String serverErrorCode = result.get("SERVER_ERROR_CODE");
                            // Without a server code, the failure is reported as no internet.
                            if (serverErrorCode != null) {
                                mActivity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        try {
                                            // The server code must be numeric. A parse failure is
                                            // caught here and no dialog appears.
                                            UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name),
                                                    AppUtil.getErrorMessage(Integer.parseInt(serverErrorCode)), null, null, null,
                                                    null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                                                    false);
                                        }
                                        catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } else {
                                mActivity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name),
                                                AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null,
                                                null, null, null, null,
                                                AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                                    }
                                });
                            }
                        }
                        AppConstants.productDownloads.remove(BD.bookID);
                        AppConstants.connectionPool.remove(BD.bookID);
                    }
                    // Runs for every error outcome of a Kea course, including 416 and 404.
                    hideProductDownloadProgressBar(BD.bookID, false);
                } else {
                    if (result.get("isKeaCourse").equalsIgnoreCase("false")) {
                        serviceAfterBookDownload(BD.bookID);
                    }

                    if (result.get("isKeaCourse").equalsIgnoreCase("true")) {
                        if (mActivity instanceof CourseTocActivity) {
                            ((CourseTocActivity) mActivity).updateProgressInModel(AppConstants.tocLevelDictionary.get(BD.bookID),
                                    100, result.get("Path"), BD.forceUpdate, BD.newContentVersion);
                        }
                    }

                    // Path and progress are set first so the override below can replace the path.
                    BD.productLocalPath = result.get("Path");
                    BD.progress = 100;

                    if (BD.isAvlToTeachers == 2) {
                        // marked as extracted right away, the content folder is used as local path
                        BD.setProductExtracted("TRUE");
                        BD.newContentVersion = "";
                        // The local path becomes the content folder rather than the archive. For
                        // book "B12" it is ProductLocation followed by "B12" and the separator.
                        BD.productLocalPath = AppConstants.ProductLocation + BD.bookID + File.separator;
                    }
                    // The book is untracked before the database write and post-processing start.
                    AppConstants.productDownloads.remove(BD.bookID);
                    AppConstants.connectionPool.remove(BD.bookID);
                    hideProductDownloadProgressBar(BD.bookID, true);

                    // The database write runs concurrently with the steps below, which must not
                    // depend on the row already being saved.
                    new Thread() {
                        public void run() {
                            if (result.get("isKeaCourse").equalsIgnoreCase("true")) {
                                AppConstants.tocDataDictionary.put(BD.bookID, BD);
                            }
                            DBConstants.dbHelper.updateProduct(BD, false);
                        }

                    }.start();
                    // This cast requires HomeActivity on top. Any other activity throws, and the
                    // outer catch skips the remaining steps.
                    if (BD.isAvlToTeachers == 2) {
                        ((HomeActivity) mActivity).refreshAdapter();
                    } else {

                        // An extract-progress failure is caught here, so the assessment and LT
                        // calls still run.
                        try {
                            hideProductExtractProgressor(BD);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (result.get("isKeaCourse").equalsIgnoreCase("false")) {
                            // The second argument carries whether the product is a Kea course.
                            getAssessmentJsonData(BD, false, true, 0);
                        } else {
                            getAssessmentJsonData(BD, true, true, 0);
                        }

                        // LT calls
                        if (PersistenceManager.getLTHotspotsState("LT_ASSESSMENT")) {
                            callLTAssessmentData(BD);
                        }

                        if (PersistenceManager.getLTHotspotsState("LT_WEBLINK")) {
                            callLTWebLinkData(BD);
                        }

                        if (PersistenceManager.getLTHotspotsState("LT_EXPLORATION")) {
                            callLTExplorationData(BD);
                        }
                    }

                }
            } else {

                // The non-Kea path reads the in-memory dictionary. A null dictionary is only
                // logged, then the lookup below throws.
                if (AppConstants.bookDataDictionary == null) {
                    System.out.println("-----------AppConstants.bookDataDictionary is null");
                }
                // A book absent from the dictionary gives null and ends the handler at the first
                // field access.
                final BookData BD = AppConstants.bookDataDictionary.get(result.get("BookID"));
                if (result.get("Status").equals("Error")) {
                    // For 416, the content is deleted with a flag that follows the isKeaCourse
                    // value. A value other than "true" or "false" deletes nothing.
                    if (result.get("ResponseCode").equals("416")) {
                        BD.productLocalPath = result.get("Path");
                        if (result.get("isKeaCourse").equalsIgnoreCase("false"))
                            deleteContentOnDownloadFailError(BD, false);
                        if (result.get("isKeaCourse").equalsIgnoreCase("true"))
                            deleteContentOnDownloadFailError(BD, true);
                    } else if (!result.get("ResponseCode").equals("Offline")
                            && !result.get("ResponseCode").equals(String.valueOf(206))
                            && !result.get("ResponseCode").equals(String.valueOf(200))
                            && !result.get("ResponseCode").equals("-1")) {

                        // Reset before the background write, so the stored progress is 0.
                        BD.progress = 0;

                        new Thread() {
                            public void run() {
                                if (result.get("isKeaCourse").equalsIgnoreCase("true")) {
                                    AppConstants.tocDataDictionary.put(BD.bookID, BD);
                                    CourseTocActivity courseTocActivity = (CourseTocActivity) mActivity;
                                    courseTocActivity.courseTocAdapter.refreshPositionForArtifact(
                                            AppConstants.tocLevelDictionary.get(BD.bookID), true);
                                    courseTocActivity = (CourseTocActivity) mActivity;
                                    courseTocActivity.courseTocAdapter.refreshPositionForMenuPage(
                                            AppConstants.tocLevelDictionary.get(BD.bookID), true);
                                }
                                DBConstants.dbHelper.updateProduct(BD, false);
                            }
                        }.start();
                        // As in the Kea path, only a tracked download produces an alert.
                        if (AppConstants.productDownloads.contains(BD.bookID)) {
                            if (result.get("ResponseCode") != null) {
                                archiveCorruptedContent(BD.bookID);
                            }
                            // Learner and teacher wording both prefer the open description screen
                            // over the top activity.
                            if ((MagicBoxApp.loginDetails.getLoginType() == 2)) {
                                if (ProductDescriptionActivity.activityOpen) {
                                    mActivity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            try{
                                                String message = "";
                                                if (mActivity instanceof CourseTocActivity) {
                                                    message = AppUtil
                                                            .getStringResourceByName(R.string.ALERT_CONTENT_NOT_FOUND_WITH_CONTENT_NAME_LEARNER_MSG);
                                                    message = message.replace("***", AppUtil.printAllCharacters(BD.bookName));
                                                } else {
                                                    message = AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_NOT_FOUND_LEARNER_MSG);
                                                }
                                                UIUtil.showAlertDialog(ProductDescriptionActivity.productDescriptionActivity, -1,
                                                        AppUtil.getStringResourceByName(R.string.app_name), message, null, null,
                                                        null, null, null,
                                                        AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                                            }
                                            catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }

                                    });
                                } else {
                                    mActivity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            try{
                                                String message = "";
                                                if (mActivity instanceof CourseTocActivity) {
                                                    message = AppUtil
                                                            .getStringResourceByName(R.string.ALERT_CONTENT_NOT_FOUND_WITH_CONTENT_NAME_TEACHER_MSG);
                                                    message = message.replace("***", BD.bookName);
                                                } else {
                                                    message = AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_NOT_FOUND_TEACHER_MSG);
                                                }
                                                UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name),
                                                        message, null, null, null, null, null,
                                                        AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);

                                            }
                                            catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            } else {
                                if (ProductDescriptionActivity.activityOpen) {
                                    mActivity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            UIUtil.showAlertDialog(ProductDescriptionActivity.productDescriptionActivity, -1,
                                                    AppUtil.getStringResourceByName(R.string.app_name),
                                                    AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_NOT_FOUND_TEACHER_MSG),
                                                    null, null, null, null, null,
                                                    AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                                                    false);
                                        }
                                    });
                                } else {
                                    mActivity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name),
                                                    AppUtil.getStringResourceByName(R.string.ALERT_CONTENT_NOT_FOUND_TEACHER_MSG),
                                                    null, null, null, null, null,
                                                    AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                                                    false);
                                        }
                                    });
                                }
                            }
                            AppConstants.productDownloads.remove(BD.bookID);
                            AppConstants.connectionPool.remove(BD.bookID);
                        }

                    } else if (AppConstants.productDownloads.contains(BD.bookID)) {
                        // An alert is shown only when this is the sole tracked download and the
                        // user is not exiting.
                        if (AppConstants.productDownloads.size() == 1 && !AppConstants.isUserExit) {
                            final String serverErrorCode = result.get("SERVER_ERROR_CODE");
                            AppLogs.e("DownloadDialog", "dialog launched" + result.get("SERVER_ERROR_CODE"));
                            if (serverErrorCode != null) {
                                if (ProductDescriptionActivity.activityOpen) {
                                    mActivity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            // A 404 also gets a listener that resets the
                                            // description screen's download button text before the
                                            // dialog closes.
                                            if (404 == Integer.parseInt(serverErrorCode)) {
                                                AppLogs.e("DownloadDialog", "dialog launched" + result.get("SERVER_ERROR_CODE"));
                                                UIUtil.showAlertDialog(ProductDescriptionActivity.productDescriptionActivity, -1,
                                                        AppUtil.getStringResourceByName(R.string.app_name),
                                                        AppUtil.getErrorMessage(Integer.parseInt(serverErrorCode)),
                                                        new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                ((ProductDescriptionActivity) ProductDescriptionActivity.context)
                                                                        .updateTextForDownloadButtonOnError();
                                                                UIUtil.dismissDialog();
                                                            }
                                                        }, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), null,
                                                        null, null, null, false);
                                            } else {
                                                UIUtil.showAlertDialog(ProductDescriptionActivity.productDescriptionActivity, -1,
                                                        AppUtil.getStringResourceByName(R.string.app_name),
                                                        AppUtil.getErrorMessage(Integer.parseInt(serverErrorCode)), null, null,
                                                        null, null, null,
                                                        AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                                            }
                                        }
                                    });
                                } else {
                                    mActivity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            // A non-numeric server code throws inside this
                                            // Runnable, and nothing here catches it.
                                            UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name),
                                                    AppUtil.getErrorMessage(Integer.parseInt(serverErrorCode)), null, null, null,
                                                    null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT),
                                                    false);
                                        }
                                    });
                                }
                            } else if (ProductDescriptionActivity.activityOpen) {
                                mActivity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        UIUtil.showAlertDialog(ProductDescriptionActivity.productDescriptionActivity, -1,
                                                AppUtil.getStringResourceByName(R.string.app_name),
                                                AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null,
                                                null, null, null, null,
                                                AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                                    }
                                });
                            } else {
                                mActivity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name),
                                                AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null,
                                                null, null, null, null,
                                                AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                                    }
                                });
                            }
                        }
                        AppConstants.productDownloads.remove(BD.bookID);
                        AppConstants.connectionPool.remove(BD.bookID);
                    }
                    // Hides the progress bar with the failure flag on every error path.
                    hideProductDownloadProgressBar(BD.bookID, false);
                } else {
                    // Called before the path and progress are updated on the record.
                    serviceAfterBookDownload(BD.bookID);
                    BD.productLocalPath = result.get("Path");
                    BD.progress = 100;

                    if (BD.isAvlToTeachers == 2) {
                        // marked as extracted right away, the content folder is used as local path
                        BD.setProductExtracted("TRUE");
                        BD.newContentVersion = "";
                        BD.productLocalPath = AppConstants.ProductLocation + BD.bookID + File.separator;
                    }
                    AppConstants.productDownloads.remove(BD.bookID);
                    AppConstants.connectionPool.remove(BD.bookID);
                    hideProductDownloadProgressBar(BD.bookID, true);

                    new Thread() {
                        public void run() {
                            if (result.get("isKeaCourse").equalsIgnoreCase("true"))
                                AppConstants.tocDataDictionary.put(BD.bookID, BD);
                            DBConstants.dbHelper.updateProduct(BD, false);
                        }

                    }.run(); // stored before startUnzip, which re-reads the row with DRM on
                    if (BD.isAvlToTeachers == 2) {
                        ((HomeActivity) mActivity).refreshAdapter();
                    } else {

                        // Unlike the Kea path, this call is not wrapped, so a failure here skips
                        // the assessment and LT calls.
                        hideProductExtractProgressor(BD);

                        if (result.get("isKeaCourse").equalsIgnoreCase("false")) {
                            getAssessmentJsonData(BD, false, true, 0);
                        } else {
                            getAssessmentJsonData(BD, true, true, 0);
                        }

                        // LT calls
                        if (PersistenceManager.getLTHotspotsState("LT_ASSESSMENT")) {
                            callLTAssessmentData(BD);
                        }

                        if (PersistenceManager.getLTHotspotsState("LT_WEBLINK")) {
                            callLTWebLinkData(BD);
                        }

                        if (PersistenceManager.getLTHotspotsState("LT_EXPLORATION")) {
                            callLTExplorationData(BD);
                        }
                    }
                }

            }
        }catch (Exception e){
            // The only catch for most of the handler. Any missing key, null record or bad cast
            // stops processing with only a stack trace, and the maps and screen keep whatever
            // state was reached.
            e.printStackTrace();
        }
    }

    public void serviceAfterBookDownload(String productID) {
        BookDownloadStatusRequest bookDownloadStatusRequest = new BookDownloadStatusRequest();

        bookDownloadStatusRequest.getObject().setAppId(PersistenceManager.getTenantDetails("appId"));
        bookDownloadStatusRequest.getObject().setDownloadStatus(AppConstants.DOWNLOAD_COMPLETED);
        bookDownloadStatusRequest.getObject().setProductId(productID);
        bookDownloadStatusRequest.getObject().setTenantName(PersistenceManager.getLoginDetails("tenantName"));
        bookDownloadStatusRequest.getObject().setToken(PersistenceManager.getLoginDetails("token"));
        bookDownloadStatusRequest.getObject().setUuid(AppUtil.getDeviceUUID());

        // Devices configured as portrait-only report "Android-phone"; all others report "android".
        if (MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only)) {
            bookDownloadStatusRequest.getObject().setDeviceType("Android-phone");
        } else {
            bookDownloadStatusRequest.getObject().setDeviceType("android");

        }

        WebManager.getService(StaticWebConstants.WS_CODE_BOOK_DOWNLOAD_STATUS, this).getData(bookDownloadStatusRequest);
    }

    /**
     * Wraps the status fields under an "object" key. If a put fails, the params come back without
     * that key.
     */
    public JSONObject createPostDataForService(String productID) {
        JSONObject params = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            object.put("downloadStatus", AppConstants.DOWNLOAD_COMPLETED);
            if (MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only)) {
                object.put("deviceType", "Android-phone");
            } else {
                object.put("deviceType", "android");
            }
            object.put("appId", TenantSettingsManager.getInstance().getAppID());
            object.put("productId", productID);
            object.put("token", PersistenceManager.getLoginDetails("token"));
            object.put("uuid", AppUtil.getDeviceUUID());
            object.put("tenantName", TenantSettingsManager.getInstance().tenantName());
            params.put("object", object);
            return params;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;

    }


    /**
     * When assessments are visible, the hotspot and question requests are started without waiting
     * for them. A library TOC unzips at once; otherwise the reader opens 2000 ms later whether or
     * not the responses have arrived. When assessments are hidden, the method only unzips.
     */
    public void getAssessmentJsonData(final BookData BD, final boolean isKeaCourse, boolean isForLibrarytoc, final int object_id) {

        AppLogs.e("getAssessmentJsonData ", "true");

        boolean isVisibul = TenantSettingsManager.getInstance().isAssessmentVisible();

        if (isVisibul) {

            WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();

            AssessmentHotspotDownloadRequest hotspotDownloadRequest = new AssessmentHotspotDownloadRequest();

            // mbProductID is preferred whenever it is non-null, even if it is empty.
            if ((BD.mbProductID != null)) {
                hotspotDownloadRequest.setBookID(BD.mbProductID);
            } else {
                hotspotDownloadRequest.setBookID(BD.bookID);
            }

            // Without web constants the hotspot request is skipped, but the question request is
            // still attempted.
            if (webConstant != null) {
                WebManager.getService(StaticWebConstants.WS_CODE_ASSESSMENT_HOTSPOT_DOWNLOAD, this).getData(hotspotDownloadRequest);
            }

            callAssessmentQuestionsService(BD);

            if (isForLibrarytoc) {
                startUnzip(BD, isKeaCourse);
            } else {

                showProgress();

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            hideProgress();
                            // The top activity is read again when the delay ends, because it may
                            // have changed during the 2000 ms.
                            mActivity = AppUtil.getTopActivity();

                            Intent intent = new Intent(mActivity, ReaderLaunchActivity.class);
                            intent.putExtra("BookName",
                                    AppUtil.printAllCharacters(BD.bookName));
                            intent.putExtra("BookPath", BD.productLocalPath);
                            if (BD.mbProductID != null) {
                                // "0", "null" and "" are treated as no product id, and the book id
                                // is sent instead.
                                if (BD.mbProductID.equalsIgnoreCase("0") || BD.mbProductID.equalsIgnoreCase("null") || BD.mbProductID.equalsIgnoreCase("")) {
                                    intent.putExtra("mbProductID", BD.bookID);
                                } else {
                                    intent.putExtra("mbProductID", BD.mbProductID);
                                }
                            } else {
                                intent.putExtra("mbProductID", BD.bookID);
                            }
                            intent.putExtra("BookID", BD.bookID);
                            intent.putExtra("EncryptionKey", decryptionKEY);
                            intent.putExtra("Object_ID", object_id);
                            intent.putExtra("ReaderThemeID", "" + BD.readerThemeId);
                            intent.putExtra("isKeaCourse", isKeaCourse);
                            intent.putExtra("productId", BD.bookID);

                            System.out.println("BD.readerThemeId >>>>>>>>>>  " + BD.readerThemeId);
                            AppConstants.bookDataLaunched = BD;
                            // Only these two fragment types launch the reader, with request code
                            // 102. Any other or null fragment means nothing opens.
                            if (fragment instanceof LibraryFragment) {
                                fragment.startActivityForResult(intent, 102);
                            } else if (fragment instanceof ExploreFragment) {
                                fragment.startActivityForResult(intent, 102);
                            }

                            dbHelper.updateDate(BD);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 2000);
            }
        } else {
            startUnzip(BD, isKeaCourse);
        }

    }



    /**
     * Sends the product id together with the stored last-updated time for that id.
     */
    public void callLTAssessmentData(BookData BD) {

        mActivity = AppUtil.getTopActivity();
        pendingLTCalls.add("LT_ASSESSMENT");
        String mbProductID;

        if (BD.mbProductID != null) {
            mbProductID = BD.mbProductID;
        } else {
            mbProductID = BD.bookID;
        }
        WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();
        if (webConstant != null) {
            WebManager.getService(StaticWebConstants.WS_CODE_GET_LT_ASSESSMENT, this).getData(mbProductID,
                    ReadOfflineDatabaseHandler.getInstance(mActivity).getLastUpdatedTime(mbProductID));

        }

    }

    public void callLTExplorationData(BookData BD) {

        mActivity = AppUtil.getTopActivity();
        pendingLTCalls.add("LT_EXPLORATION");
        String mbProductID;

        if (BD.mbProductID != null) {
            mbProductID = BD.mbProductID;
        } else {
            mbProductID = BD.bookID;
        }
        WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();
        if (webConstant != null) {
            WebManager.getService(StaticWebConstants.WS_CODE_GET_LT_EXPLORATION, this).getData(mbProductID,
                    ReadOfflineDatabaseHandler.getInstance(mActivity).getLastUpdatedTime(mbProductID));

        }

    }

    /**
     * Unlike the other LT calls, this sends no last-updated time and does not refresh mActivity.
     */
    public void callLTWebLinkData(BookData BD) {

        pendingLTCalls.add("LT_WEBLINK");
        String mbProductID;

        if (BD.mbProductID != null) {
            mbProductID = BD.mbProductID;
        } else {
            mbProductID = BD.bookID;
        }
        WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();
        if (webConstant != null) {
            WebManager.getService(StaticWebConstants.WS_CODE_GET_LT_WEBLINK, this).getData(mbProductID);

        }

    }

    public void callAssessmentQuestionsService(BookData BD) {

        boolean isVisibul = TenantSettingsManager.getInstance().isAssessmentVisible();

        if (isVisibul) {


            WebConstant webConstant = MagicBoxApp.getAppInstance().getWebConstantInstance();

            AssessmentHotspotDownloadRequest hotspotDownloadRequest = new AssessmentHotspotDownloadRequest();

            if ((BD.mbProductID != null)) {
                hotspotDownloadRequest.setBookID(BD.mbProductID);
            } else {
                hotspotDownloadRequest.setBookID(BD.bookID);
            }

            if (webConstant != null) {
                WebManager.getService(StaticWebConstants.WS_CODE_ASSESSMENT_HOTSPOT_DOWNLOAD_QUESTIONS, this).getData(hotspotDownloadRequest);

            }
        }

    }


    /**
     * Unzips a downloaded product on the unzip executor and finishes its extraction.
     *
     * @param BD
     * @param isKeaCourse
     */
    public void startUnzip(final BookData BD, final boolean isKeaCourse) {
        // With DRM on, the stored row for the book is used instead of the passed object, so the
        // database must hold a row for bookID. Otherwise BD2 is null and the queued task fails on
        // its first line.
        mActivity = AppUtil.getTopActivity();
        BookData BDNew = DBConstants.dbHelper.getBookData(BD.bookID);
        if (!TenantSettingsManager.getInstance().isDRMEnable()) {
            BDNew = BD;
        } else {
            // The file just fetched: a metadata answer's worker may have rewritten the row without it meanwhile.
            BDNew.productLocalPath = BD.productLocalPath;
        }
        final BookData BD2 = BDNew;

        unzipThreadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                System.out.println("UNZIPPING BOOK >>>>>>>>>>>>>>  " + BD2.bookName);
                System.out.println("BD.productLocalPath   " + BD2.productLocalPath);
                // If the unzip fails, neither branch runs: no progress change, no database update
                // and no handler message.
                boolean unzipComplete = new UnZipper(BD2.productLocalPath,
                        AppConstants.ProductLocation).unzip();
                System.out.println("unzipThreadPoolExecutor" + unzipThreadPoolExecutor.getActiveCount());
                if (unzipComplete) {

                    if (isKeaCourse) {

                        System.out.println("UNZIP DONE is Kea>>>>>>>>>>>>>>  " + BD2.bookName);
                        showProgessorAndViewProduct(BD2);

                        if (DBConstants.dbHelper != null) {

                            // Points the Kea course at a folder named after its id beside the
                            // archive, so "/x/books/123.zip" with bookID "123" becomes
                            // "/x/books/123/".
                            BD2.productLocalPath = BD2.productLocalPath.substring(0, BD2.productLocalPath.lastIndexOf("/")) + File.separator + BD2.bookID + File.separator;
                            if (mActivity instanceof CourseTocActivity) {
                                ((CourseTocActivity) mActivity).updateProgressInModel(AppConstants.tocLevelDictionary.get(BD.bookID),
                                        BD2.progress, BD2.productLocalPath, BD2.forceUpdate, BD2.newContentVersion);
                                ((CourseTocActivity) mActivity).updateExtractingInModel(AppConstants.tocLevelDictionary.get(BD.bookID),
                                        true);
                            }

                            try {
                                // String.replace removes every occurrence of the book id in the
                                // path, not only the last segment, so "/x/books/123/" gives
                                // "/x/books//".
                                setePubExtractor(
                                        AppConstants.ProductLocation + BD2.bookID
                                                + ".zip", BD2.productLocalPath.replace(
                                                BD2.bookID, ""), BD2.bookID, BD2);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            // Marked as extracted even if setePubExtractor threw, because that
                            // exception is only printed.
                            BD2.setProductExtracted("TRUE");
                            AppLogs.e("right b4 adding " + BD2.productLocalPath);

                            // The database update and the zip deletion run on separate threads, so
                            // their order is not fixed.
                            new Thread() {
                                @Override
                                public void run() {

                                    if (isKeaCourse) {
                                        AppConstants.tocDataDictionary.put(BD2.bookID, BD2);
                                    }
                                    DBConstants.dbHelper.updateProduct(BD2, false);

                                }
                            }.start();


                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    deleteZipFileForDownloadedProduct(BD2, isKeaCourse);
                                }
                            }).start();

                            int readerThemeId = BD2.readerThemeId;
                            String productType = BD2.productType;

                            // Downloads the theme only when the device is online, the type is
                            // eBook or ePub (trimmed, any case), the theme is not yet recorded as
                            // downloaded and no download of it is in progress. A null productType
                            // throws here.
                            if (AppUtil.isInternetAvailableOnDevice() && (productType.trim().equalsIgnoreCase("eBook")
                                    || productType.trim().equalsIgnoreCase("ePub"))
                                    && !NativeReaderDatabaseHandler.getInstance(mActivity).checkThemeDownloadStatus().contains(readerThemeId)
                                    && !HomeActivity.readerThemeInfoData.containsKey(readerThemeId)) {
                                // The readerThemeInfoData entry marks the theme as in progress, so
                                // a second book with the same theme skips the download. The
                                // finally block always clears it, resets currentThemeDownloadingID
                                // to -1 and re-enables the grid item, whether or not the download
                                // worked. This runs on the single unzip thread, so the next queued
                                // unzip waits until the theme download finishes.
                                try {
                                    HomeActivity.readerThemeInfoData.put(BD2.readerThemeId, BD2);
                                    readerThemeDownloadInit(BD2);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    HomeActivity.currentThemeDownloadingID = -1;
                                    HomeActivity.readerThemeInfoData.remove(BD2.readerThemeId);
                                    AppConstants.bookIDGridItemDisable.remove(BD2.bookID);
                                    hideProgessorAndViewProduct(BD2);
                                }
                            } else {
                                AppLogs.e("Reader Theme", "Reader Theme Already Exist for this Book or not able to download");

                                hideProgessorAndViewProduct(BD2);

                            }


                        }

                    } else {

                        System.out.println("UNZIP DONE isSimple>>>>>>>>>>>>>>  " + BD2.bookName);
                        showProgessorAndViewProduct(BD2);

                        if (DBConstants.dbHelper != null) {
                            // replaceAll takes a regular expression, so the dot matches any
                            // character and every match is replaced; for "/x/books/123.zip" the
                            // path becomes "/x/books/123/".
                            BD2.productLocalPath = BD2.productLocalPath.replaceAll(".zip", "/");

                            try {
                                // Drops the trailing "/" and appends ".zip" to rebuild the archive
                                // path, so "/x/books/123/" becomes "/x/books/123.zip".
                                setePubExtractor(
                                        BD2.productLocalPath.substring(0, BD2.productLocalPath.length() - 1) + ".zip", BD2.productLocalPath.replace(
                                                BD2.bookID, ""), BD2.bookID, BD2);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }

                            BD2.setProductExtracted("TRUE");
                            // With DRM on, BD2 is the row re-read above: the library's tiles read it from here.
                            AppConstants.bookDataDictionary.put(BD2.bookID, BD2);
                            // The non-Kea path deletes the zip here, before the database update
                            // thread starts. The Kea path deletes it on its own thread.
                            deleteZipFileForDownloadedProduct(BD2, isKeaCourse);
                            new Thread() {
                                public void run() {
                                    if (DBConstants.dbHelper != null && BD2 != null) {
                                        DBConstants.dbHelper.updateProduct(BD2, false);
                                    }
                                }
                            }.start();

                            // Sent only after a successful non-Kea extraction, with an empty
                            // "bookID" and the book in "BD". unzipFailedHandler must be set before
                            // any unzip starts.
                            Message msg = unzipFailedHandler.obtainMessage();
                            Bundle bundle = new Bundle();
                            bundle.putString("bookID", "");
                            bundle.putSerializable("BD", BD2);
                            msg.setData(bundle);
                            unzipFailedHandler.sendMessage(msg);

                        }
                    }
                }
            }
        });
    }


    /**
     * Starts a background reader theme download for the book after a short delay, if one is needed.
     */
    public void checkReaderThemeDownload(BookData BD) {

        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one. The check then runs on a new thread after 500 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread() {
                    public void run() {
                        int readerThemeId = BD.readerThemeId;
                        String productType = BD.productType;
                        if (AppUtil.isInternetAvailableOnDevice() && (productType.trim().equalsIgnoreCase("eBook")
                                || productType.trim().equalsIgnoreCase("ePub"))
                                && !NativeReaderDatabaseHandler.getInstance(mActivity).checkThemeDownloadStatus().contains(readerThemeId)
                                && !HomeActivity.readerThemeInfoData.containsKey(readerThemeId)) {
                            try {
                                HomeActivity.readerThemeInfoData.put(BD.readerThemeId, BD);
                                readerThemeDownloadInit(BD);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                HomeActivity.currentThemeDownloadingID = -1;
                                HomeActivity.readerThemeInfoData.remove(BD.readerThemeId);
                                AppConstants.bookIDGridItemDisable.remove(BD.bookID);

                                hideProgessorAndViewProduct(BD);
                            }
                        } else {
                            AppLogs.e("Reader Theme", "Reader Theme Already Exist for this Book or not able to download");

                            hideProgessorAndViewProduct(BD);

                        }

                    }

                }.start();
            }
        }, 500);

    }


    /**
     * Blocks while the theme downloads, so it must not run on the main thread. Exceptions pass to
     * the caller, whose finally block clears the in-progress markers.
     */
    public void readerThemeDownloadInit(BookData result) throws Exception {

        AppLogs.e("Reader Theme Download Init", "Reader Theme downloading Start");
        showProgessorAndViewProduct(result);

        HomeActivity homeActivity = (HomeActivity) HomeActivity.context;
        // Callers reset this to -1 in their finally blocks.
        HomeActivity.currentThemeDownloadingID = result.readerThemeId;

        String folder_main = AppConstants.themeZipPath + result.readerThemeId;
        int readerThemeId = result.readerThemeId;
        String downloadPath = "";
        String THEME_NAME = "" + readerThemeId;
        String THEME_ZIP_NAME = THEME_NAME + ".zip";


        // Making a temprory Directory to keep the un-zipped theme until everything is updated in DB
        File tempDir = new File(folder_main + "_temp");
        // The theme is unpacked here and moved to its final folder only after the database has
        // been updated.
        if (!tempDir.exists()) {
            tempDir.mkdirs();
            AppLogs.e("Reader Theme Download Init", "Making a temprory directory for new theme download");
        }


        boolean isThemeExistForProduct = false;

        // Check whether the theme is already stored
        NativeReaderDatabaseHandler dbhandler = NativeReaderDatabaseHandler.getInstance(mActivity);
        isThemeExistForProduct = dbhandler.checkForThemeExists(readerThemeId);

        WebConstant webConstant = MagicBoxApp.getAppInstance()
                .getWebConstantInstance();

        downloadExecutor = new ThemeDownloadExecutor(webConstant.URL_READER_THEME_DOWNLOAD + readerThemeId
                + "&tenantId=" + PersistenceManager.getLoginDetails("tenantName") + "&devicetype=" + AppUtil.getDeviceDensityId(), THEME_NAME, THEME_NAME + "_temp", this);
        HashMap<String, String> response = downloadExecutor.startThemeDownload(result.bookID);

        // Both Status "Downloaded" and ResponseCode "200" are required. If either key is missing,
        // get returns null and the call throws to the caller.
        if (response.get("Status").equalsIgnoreCase("Downloaded") && response.get("ResponseCode").equalsIgnoreCase("200")) {
            // Unzip theme

            boolean isUnzipSuccess = false;
            BookData bookData = result;
            downloadPath = folder_main + "_temp/";

            isUnzipSuccess = new UnZipper(downloadPath + THEME_ZIP_NAME,
                    downloadPath).unzip();
            if (isUnzipSuccess) {
                // Without version.json nothing is recorded in the database and the temp folder is
                // removed.
                File jsonFile = new File(folder_main + "_temp/" + "version.json");
                if (jsonFile.exists()) {
                    try {
                        BufferedReader br = new BufferedReader(new FileReader(jsonFile));
                        StringBuilder sb = new StringBuilder();
                        String line;
                        while ((line = br.readLine()) != null) {
                            sb.append(line);
                            sb.append('\n');
                        }
                        br.close();
                        // Update theme id and version from version.json
                        JSONObject jsonObject = new JSONObject(sb.toString());
                        // A missing key makes optString return "", and parseInt then throws
                        // NumberFormatException. That is not an IOException, so it leaves this
                        // method, but the finally block still deletes the temp folder and hides
                        // progress.
                        bookData.readerThemeId = Integer.parseInt(jsonObject.optString("readerThemeId"));
                        bookData.readerThemeVersion = Integer.parseInt(jsonObject.optString("readerThemeVersion"));
                        NativeReaderDatabaseHandler dbHelper = NativeReaderDatabaseHandler.getInstance(mActivity);

                        dbHelper.insertOrUpdateThemeInfoData(bookData.readerThemeId, bookData.readerThemeVersion, bookData.theme, isThemeExistForProduct);
                        AppLogs.e("Theme Download", "Reader Theme unzip successfully");

                        // Uses the id captured before version.json was read, even if the json
                        // changed bookData.readerThemeId. The copy runs only after the theme row
                        // has been written.
                        copyThemeFolder(folder_main, tempDir, readerThemeId);

                    } catch (IOException e2) {
                        e2.printStackTrace();
                    } finally {
                        if (tempDir.exists()) {
                            com.telraria.magicbox.common.util.AppUtil.deleteDirectory(tempDir);
                        }

                        hideProgessorAndViewProduct(result);
                    }
                } else {
                    AppLogs.e("Theme Unzip Error", "Error while reading version.json Not able to process json");
                    AppLogs.e("Theme Unzip Error", "Not able to unzip downloaded reader theme");
                    if (tempDir.exists()) {
                        com.telraria.magicbox.common.util.AppUtil.deleteDirectory(tempDir);
                    }
                }
            } else {
                AppLogs.e("Theme Unzip Error", "Not able to unzip downloaded reader theme");
                if (tempDir.exists()) {
                    com.telraria.magicbox.common.util.AppUtil.deleteDirectory(tempDir);
                }
            }

            // On the success path progress is hidden twice: once in the finally block above and
            // once here.
            hideProgessorAndViewProduct(result);
        } else {

            AppLogs.e("Theme Download Error", "Not able to download reader theme");
            if (tempDir.exists()) {
                com.telraria.magicbox.common.util.AppUtil.deleteDirectory(tempDir);
            }

            hideProgessorAndViewProduct(result);
        }
    }

	/**
	 * Function : copyThemeFolder, deletes the leftover theme zip, recreates the destination folder
	 * and copies the source folder into it
	 * Params : Destination Folder path, Source Folder, theme id
	 * Return : Void
	 */
	private synchronized void copyThemeFolder(String destinationPath, File sourceZipFile,int themeID){
		// Example: destinationPath "/a/theme" with themeID 7 removes "/a/theme_temp/7.zip".
		File checkZip = new File(destinationPath+"_temp/"+themeID+".zip");
		if(checkZip.exists()){
			AppLogs.e("Theme Download", "Deleting zip file after unzipping and befor copy folder");
			checkZip.delete();
		}
		AppLogs.e("Reader Theme Download Init", "Making a new directory for theme copy");
		File fontsFile = new File(destinationPath);
		if(!fontsFile.exists()){
			AppLogs.e("Reader Theme Download Init", "Theme downloading for the first time, making directory");
			fontsFile.mkdirs();
		}else{
			AppLogs.e("Reader Theme Download Init", "Theme already exists but update needed");
			// An existing folder is wiped and recreated so no files from the older theme remain. A
			// copy failure is only logged and can leave the folder partly filled.
			AppUtil.deleteDirectory(fontsFile);
			fontsFile.mkdirs();
		}
		try {
			AppUtil.copyFromDirectory(sourceZipFile, fontsFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}




	/**
	 * Views may only be touched on the UI thread of the current top activity. If no top activity
	 * is returned, the NullPointerException is caught and nothing is refreshed.
	 */
	public void hideProgessorAndViewProduct(final  BookData BD){
		try{
			mActivity = AppUtil.getTopActivity();
			mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										try {
											hideProductExtractProgressor(BD);

											if(mActivity instanceof HomeActivity){
												((HomeActivity) mActivity).refreshAdapter();
											}else if(mActivity instanceof CourseTocActivity){

												CourseTocActivity activity=(CourseTocActivity) mActivity;
												// Both the artifact row and the menu page row at
												// this book's TOC level are refreshed.
												CourseTocActivity.courseTocAdapter.refreshPositionForArtifact(AppConstants.tocLevelDictionary.get(BD.bookID),false);

												CourseTocActivity activity2=(CourseTocActivity) mActivity;
												CourseTocActivity.courseTocAdapter.refreshPositionForMenuPage(AppConstants.tocLevelDictionary.get(BD.bookID),false);

											}

										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
			);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public  void showProgessorAndViewProduct(final  BookData BD){
		try{

			mActivity = AppUtil.getTopActivity();
			mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										try {
											showProductExtractProgressor(BD);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
			);


		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * The fragment alone is updated only when none of the three screens is open. Otherwise
	 * ProductDescriptionActivity takes precedence over CourseTocActivity. When only
	 * ExploreProductDescriptionActivity is open, no branch runs.
	 */
	private  void hideProductExtractProgressor(BookData BD)
	{
		if(fragment != null && !ProductDescriptionActivity.activityOpen && !ExploreProductDescriptionActivity.activityOpen && !CourseTocActivity.activityOpen)
		{

			AppLogs.e("finalising complete here");
			if(fragment instanceof  LibraryFragment)
			{
				((LibraryFragment) fragment).hideProductDownloadProgressBarAndViewProduct(BD);
			}
			if(fragment instanceof  ExploreFragment)
			{
				((ExploreFragment) fragment).hideProductDownloadProgressBarAndViewProduct(BD);
			}
		}
		else if(ProductDescriptionActivity.activityOpen)
		{
			AppLogs.e("finalising complete there");
			if(fragment instanceof  LibraryFragment)
			{
				((LibraryFragment) fragment).hideProductDownloadProgressBarAndViewProduct(BD);
			}
			if(fragment instanceof  ExploreFragment)
			{
				((ExploreFragment) fragment).hideProductDownloadProgressBarAndViewProduct(BD);
			}

			// The flag is set before the static call so that call sees the theme as downloaded.
			ProductDescriptionActivity.themeDownloaded = true;
			ProductDescriptionActivity.hideProductDownloadProgressBarAndViewProduct(BD);

		}
		else if(CourseTocActivity.activityOpen)
		{
			AppLogs.e("finalising complete there");
			if(fragment instanceof  LibraryFragment)
			{
				((LibraryFragment) fragment).hideProductDownloadProgressBarAndViewProduct(BD);
			}
			if(fragment instanceof  ExploreFragment)
			{
				((ExploreFragment) fragment).hideProductDownloadProgressBarAndViewProduct(BD);
			}

			try {
				// mActivity is whatever the last show or hide call captured, so the cast runs only
				// if it is still a CourseTocActivity.
				if(mActivity instanceof CourseTocActivity){
					((CourseTocActivity)mActivity).hideProductDownloadProgressBarAndViewProduct(BD);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Same dispatch rules as hideProductExtractProgressor.
	 */
	private  void showProductExtractProgressor(BookData BD)
	{

		try {
			if(fragment != null && !ProductDescriptionActivity.activityOpen && !ExploreProductDescriptionActivity.activityOpen && !CourseTocActivity.activityOpen)
			{

				AppLogs.e("finalising here");
				if(fragment instanceof  LibraryFragment)
				{
					((LibraryFragment) fragment).showProductDownloadProgressBarAndViewProduct(BD);
				}
				if(fragment instanceof  ExploreFragment)
				{
					((ExploreFragment) fragment).showProductDownloadProgressBarAndViewProduct(BD);
				}
			}
			else if(ProductDescriptionActivity.activityOpen)
			{
				AppLogs.e("finalising there");
				if(fragment instanceof  LibraryFragment)
				{
					((LibraryFragment) fragment).showProductDownloadProgressBarAndViewProduct(BD);
				}
				if(fragment instanceof  ExploreFragment)
				{
					((ExploreFragment) fragment).showProductDownloadProgressBarAndViewProduct(BD);
				}

				ProductDescriptionActivity.showProductDownloadProgressBarAndViewProduct(BD);

			}
			else if(CourseTocActivity.activityOpen)
			{
				AppLogs.e("finalising there");
				if(fragment instanceof  LibraryFragment)
				{
					((LibraryFragment) fragment).showProductDownloadProgressBarAndViewProduct(BD);
				}
				if(fragment instanceof  ExploreFragment)
				{
					((ExploreFragment) fragment).showProductDownloadProgressBarAndViewProduct(BD);
				}

				try {
					if(mActivity instanceof CourseTocActivity){
						((CourseTocActivity)mActivity).showProductDownloadProgressBarAndViewProduct(BD);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	public void setePubExtractor(String extractLocation, String contentFolderLocation, String ProductID, BookData BD) throws Exception {
		mActivity = AppUtil.getTopActivity();
		extractor = new EPubExtractor(extractLocation, contentFolderLocation, ProductID);
		// contentFolderLocation must end with a separator, e.g. "/data/c/" with ProductID "42"
		// checks "/data/c/42/OPS".
		isOPSFolder = new File(contentFolderLocation + ProductID + "/" + "OPS").exists();
		// The extractor's result is positional: 0 content map, 1 spine, 2 render flag, 3 view
		// type, 4 orientation, 5 spread, 6 image type, 7 SMIL flag. Reordering it throws
		// ClassCastException out of this method, because these casts are outside any try.
		ArrayList<Object> contentStructureRes = extractor.setContentStructuture(isOPSFolder, BD.contentAesKey);
		HashMap<String, ContentInfo> contentDictionary = (HashMap<String, ContentInfo>) contentStructureRes.get(0);
		ArrayList spineData = (ArrayList) contentStructureRes.get(1);
		boolean renderType = (Boolean) contentStructureRes.get(2);
		String viewtype = (String) contentStructureRes.get(3);
		String orientation = (String) contentStructureRes.get(4);
		String spreadProperty = (String) contentStructureRes.get(5);
		String contentImageType = (String) contentStructureRes.get(6);
		String hasSmilContent = (String) contentStructureRes.get(7);

		ArrayList<ContentInfo> contentInfoData = new ArrayList<ContentInfo>();

		try {
			for (Map.Entry<String, ContentInfo> entry : contentDictionary.entrySet()) {
				ContentInfo contentInfo = (ContentInfo) entry.getValue();
				// Only these media types are stored as content; any other type is skipped. The
				// first eighteen compare ignoring case, the three openxmlformats types must match
				// case exactly. An exception stops the loop but keeps the entries collected so
				// far.
				if (!(contentInfo.getType().equalsIgnoreCase("application/xhtml+xml") || contentInfo.getType().equalsIgnoreCase("application/smil+xml") || contentInfo.getType().equalsIgnoreCase("audio/mpeg") || contentInfo.getType().equalsIgnoreCase("video/mp4") || contentInfo.getType().equalsIgnoreCase("video/quicktime") || contentInfo.getType().equalsIgnoreCase("application/pdf") || contentInfo.getType().equalsIgnoreCase("application/doc") || contentInfo.getType().equalsIgnoreCase("image/png") || contentInfo.getType().equalsIgnoreCase("image/jpeg") || contentInfo.getType().equalsIgnoreCase("audio/mp3") || contentInfo.getType().equalsIgnoreCase("text/plain") || contentInfo.getType().equalsIgnoreCase("application/hta") || contentInfo.getType().equalsIgnoreCase("application/msword") || contentInfo.getType().equalsIgnoreCase("application/rtf") || contentInfo.getType().equalsIgnoreCase("application/vnd.ms-excel") || contentInfo.getType().equalsIgnoreCase("application/vnd.ms-powerpoint") || contentInfo.getType().equalsIgnoreCase("application/html") || contentInfo.getType().equalsIgnoreCase("text/contentnote") || contentInfo.getType().equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet") || contentInfo.getType().equals("application/vnd.openxmlformats-officedocument") || contentInfo.getType().equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document"))) {
					continue;
				}

				contentInfoData.add(contentInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		ArrayList<TOCDataBean> tocData = new ArrayList<TOCDataBean>();

		try {
			// Index 0 holds top-level entries and index 1 maps each parent entry to its children.
			// Only two levels are built, so parent2 is always null. A missing HREF or TITLE throws
			// JSONException, which drops the rest of the TOC while the inserts below still run.
			ArrayList<Object> structure = extractor.setTOCforePub(extractor.tocContentInfo);
			if (structure.size() > 0) {
				JSONArray TOCArray = (JSONArray) structure.get(0);
				for (int i = 0; i < TOCArray.length(); i++) {
					JSONObject data = (JSONObject) TOCArray.get(i);
					TOCDataBean toc = new TOCDataBean();
					toc.setProductID(ProductID);
					toc.setHref(data.get("HREF").toString());
					toc.setTitle(data.get("TITLE").toString());
					toc.setParent1(null);
					toc.setParent2(null);
					toc.setContentID(extractor.tocContentInfo.getContentID());
					tocData.add(toc);
				}
			}
			if (structure.size() > 1) {
				HashMap<Object, JSONArray> TOCWithSubDir = (HashMap<Object, JSONArray>) structure.get(1);
				for (Map.Entry<Object, JSONArray> entry : TOCWithSubDir.entrySet()) {
					JSONArray dataArray = (JSONArray) entry.getValue();
					JSONObject parent1 = (JSONObject) entry.getKey();
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject data = (JSONObject) dataArray.get(i);
						TOCDataBean toc = new TOCDataBean();
						toc.setProductID(ProductID);
						toc.setHref(data.get("HREF").toString());
						toc.setTitle(data.get("TITLE").toString());
						toc.setParent1(parent1.get("TITLE").toString());
						toc.setParent2(null);
						toc.setContentID(extractor.tocContentInfo.getContentID());
						tocData.add(toc);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Language, font style and font size are stored as empty strings. The render flag is
		// stored as the text "true" or "false".
		HashMap<String, String> BookInfo = new HashMap<String, String>();
		BookInfo.put("productID", ProductID);
		BookInfo.put("rendertype", Boolean.toString(renderType));
		BookInfo.put("title", BD.bookName);
		BookInfo.put("date", BD.SYSDate);
		BookInfo.put("author", BD.authorName);
		BookInfo.put("language", "");
		BookInfo.put("orientation", orientation);
		BookInfo.put("contentImageType", contentImageType);
		BookInfo.put("viewtype", viewtype);
		BookInfo.put("fontstyle", "");
		BookInfo.put("fontsize", "");
		BookInfo.put("spreadProperty", spreadProperty);
		BookInfo.put("smilHighlight", hasSmilContent);

		ArrayList<SearchDATFileDataBean> searchData = extractor.setContentStructureForSearch(isOPSFolder, ProductID);
		// Content, TOC and book info are inserted even when their lists are empty. Spine and
		// search rows are skipped only when null.
		NativeReaderDatabaseHandler.getInstance(mActivity).insertContent(contentInfoData);
		if (spineData != null)
			NativeReaderDatabaseHandler.getInstance(mActivity).insertSpineData(spineData, ProductID);
		NativeReaderDatabaseHandler.getInstance(mActivity).insertTOCData(tocData);
		NativeReaderDatabaseHandler.getInstance(mActivity).insertBookInfo(BookInfo);
		if (searchData != null)
			NativeReaderDatabaseHandler.getInstance(mActivity).insertProductSearchData(searchData, ProductID);
	}

	public String DecrData(String plainText) throws Exception {

		// The parameter holds encrypted text despite its name. It is returned unchanged when the
		// key is null or the text is null or blank. Android 9 (API 28) and later use AESCrypt;
		// older versions use SqliteEncryDecryHandler, so both paths must accept the same key and
		// input format.
		if (!(AppConstants.AES_ENCRYPTION_DECRYPTION_KEY == null || plainText == null || plainText.trim().equals(""))) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				plainText = AESCrypt.decrypt(AppConstants.AES_ENCRYPTION_DECRYPTION_KEY, plainText);
			} else {
				plainText = SqliteEncryDecryHandler.decrypt(AppConstants.AES_ENCRYPTION_DECRYPTION_KEY, plainText);
			}
		}
		return plainText;
	}

	/**
	 * Function: decryptContent, decrypts the encrypted content into a temporary file on a background thread
	 * and notifies launchDecryptedProductHandler (empty bookID on success, the failed bookID on error)
	 * Params: encrypted Content Path, decrypted Content folder path, secret key, book id, content file extension
	 */
	private void decryptContent(final String encryptedContentPath, final String decryptedContentPath, final String secretKey, final String bookID, final String contentFileExtn) {

		// launchDecryptedProductHandler must be assigned before this thread runs, since both the
		// success and failure paths post to it.
		Thread decryptContentThread = new Thread()
		{
			public void run()
			{
				try {
					// Cleared first so a run that fails before the temp file is created never
					// leaves the previous run's file in the field.
					decryptedContentInput = null;
					decryptionManager = new FileDecryptionManager();
					encryptedContentInput = new File(encryptedContentPath); // Read encrypted content
					decryptedContentInput = new File(decryptedContentPath); // Write decrypted content folder
					decryptedContentInput.mkdirs(); //make directory for decrypted content
					File[] staleCopies = decryptedContentInput.listFiles();
					if (staleCopies != null) {
						for (File staleCopy : staleCopies) {
							staleCopy.delete();
						}
					}
					// File.createTempFile needs a prefix (bookID) of at least three characters or
					// it throws IllegalArgumentException, which the last catch reports as a
					// failure for this bookID. A null extension gives a ".tmp" suffix.
					decryptedContentInput = File.createTempFile(bookID,contentFileExtn,decryptedContentInput); // create a temporary file for decrypted content
					// The file is only removed if the VM terminates normally, so a killed process
					// can leave decrypted files in this folder.
					decryptedContentInput.deleteOnExit();
					decryptionManager.decrypt(encryptedContentInput, decryptedContentInput, secretKey); // decrypt content file
					// Success sends an empty bookID and every failure sends the real one. The
					// receiver tells them apart by whether the string is empty, so a real bookID
					// must never be empty.
					Message msg = launchDecryptedProductHandler.obtainMessage();
					Bundle data = new Bundle();
					data.putString("bookID", "");
					msg.setData(data);
					launchDecryptedProductHandler.sendMessage(msg);
				} catch (InvalidKeyException e) {
					e.printStackTrace();
					Message msg = launchDecryptedProductHandler.obtainMessage();
					Bundle data = new Bundle();
					data.putString("bookID", bookID);
					msg.setData(data);
					launchDecryptedProductHandler.sendMessage(msg);
					decryptedContentInput = null;
				} catch (GeneralSecurityException e) {
					e.printStackTrace();
					Message msg = launchDecryptedProductHandler.obtainMessage();
					Bundle data = new Bundle();
					data.putString("bookID", bookID);
					msg.setData(data);
					launchDecryptedProductHandler.sendMessage(msg);
					decryptedContentInput = null;
				} catch (IOException e) {
					e.printStackTrace();
					Message msg = launchDecryptedProductHandler.obtainMessage();
					Bundle data = new Bundle();
					data.putString("bookID", bookID);
					msg.setData(data);
					launchDecryptedProductHandler.sendMessage(msg);
					decryptedContentInput = null;
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = launchDecryptedProductHandler.obtainMessage();
					Bundle data = new Bundle();
					data.putString("bookID", bookID);
					msg.setData(data);
					launchDecryptedProductHandler.sendMessage(msg);
					decryptedContentInput = null;
				}
			}
		};
		decryptContentThread.start();
	}

	/**
	 * Function: archiveCorruptedContent, to archive any corrupted content
	 */
	public void archiveCorruptedContent(String bookID)
	{
		// Same flow as acrhiveAndDownloadContent except false is passed here instead of true.
		LinkedHashSet<String> corruptedContentSet = new LinkedHashSet<String>();
		corruptedContentSet.add(bookID);

		if(fragment instanceof  LibraryFragment)
		{
			((LibraryFragment) fragment).archiveSelectedBooks(corruptedContentSet, false);
		}
		if(fragment instanceof  ExploreFragment)
		{
			((ExploreFragment) fragment).archiveSelectedBooks(corruptedContentSet, false);
		}

		if(CourseTocActivity.activityOpen)
		{

			// The contains check keeps the shared list free of duplicates. The whole list is
			// archived, not just this book, so earlier entries are passed again.
			// CourseTocActivity.context must be a CourseTocActivity for the cast.
			if(!AppConstants.archiveBooks.contains(bookID))
			{
				AppConstants.archiveBooks.add(bookID);
			}

			((CourseTocActivity) CourseTocActivity.context).archiveSelectedBooks(AppConstants.archiveBooks, false);
		}
	}

	/**
	 * Function: acrhiveAndDownloadContent, to archive and download any content
	 */
	public void acrhiveAndDownloadContent(String bookID)
	{
		LinkedHashSet<String> corruptedContentSet = new LinkedHashSet<String>();
		corruptedContentSet.add(bookID);

		// While CourseTocActivity is open the library fragment is skipped and only the course TOC
		// path archives the book.
		if(fragment instanceof LibraryFragment && !CourseTocActivity.activityOpen)
		{
			((LibraryFragment) fragment).archiveSelectedBooks(corruptedContentSet, true);
		}
		if(fragment instanceof  ExploreFragment)
		{
			((ExploreFragment) fragment).archiveSelectedBooks(corruptedContentSet, true);
		}

		if(CourseTocActivity.activityOpen)
		{
			if(!AppConstants.archiveBooks.contains(bookID))
			{
				AppConstants.archiveBooks.add(bookID);
			}
			((CourseTocActivity) CourseTocActivity.context).archiveSelectedBooks(AppConstants.archiveBooks, true);
		}
	}

    public void getFragmentArchiveAction() {
        // The library fragment archives only when CourseTocActivity is closed, while the explore
        // fragment always archives. CourseTocActivity uses AppConstants.archiveBooks rather than
        // the selection set, so more than one branch can run in one call.
        if (fragment instanceof LibraryFragment && !CourseTocActivity.activityOpen) {
            ((LibraryFragment) fragment).archiveSelectedBooks(AppConstants.selectionLinkedHashSet, true);
        }
        if (fragment instanceof ExploreFragment) {
            ((ExploreFragment) fragment).archiveSelectedBooks(AppConstants.selectionLinkedHashSet, true);
        }
        if (CourseTocActivity.activityOpen) {
            ((CourseTocActivity) CourseTocActivity.context).archiveSelectedBooks(AppConstants.archiveBooks, true);
        }

    }

    /**
     * All result launches use request code 101. If the fragment is neither LibraryFragment nor
     * ExploreFragment, or is null while CourseTocActivity is closed, nothing is launched.
     */
    private void loadActivityForResult(Intent intent, String transitionName) {
        // Every public entry point overwrites mActivity, so it always refers to the screen used by
        // the latest call.
        mActivity = AppUtil.getTopActivity();
        if (mActivity != null && fragment != null && !CourseTocActivity.activityOpen) {
            try {
                if (fragment instanceof LibraryFragment) {
                    fragment.startActivityForResult(intent, 101, getBundleAnimation(mActivity, transitionName));
                } else if (fragment instanceof ExploreFragment) {
                    fragment.startActivityForResult(intent, 101, getBundleAnimation(mActivity, transitionName));
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        } else {
            if (CourseTocActivity.activityOpen) {
                ((CourseTocActivity) mActivity).startActivityForResult(intent, 101, getBundleAnimation(mActivity, transitionName));
            }

        }


    }

    private void loadActivityForResultForPPTDoc(Intent intent) {
        mActivity = AppUtil.getTopActivity();
        try {

            // A null resolve means no installed app handles the intent, so an alert is shown
            // instead of launching.
            if (intent.resolveActivity(mActivity.getPackageManager()) == null) {
                UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.UNSUPPORTED_PROGRAM_ERROR), null, null,
                        null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
            } else {
                if (fragment != null && !CourseTocActivity.activityOpen) {
                    if (fragment instanceof LibraryFragment) {
                        fragment.startActivityForResult(intent, 101);
                    } else if (fragment instanceof ExploreFragment) {
                        ((ExploreFragment) fragment).startActivityForResult(intent, 101);
                    }
                } else {
                    if (CourseTocActivity.activityOpen) {
                        if (mActivity instanceof CourseTocActivity) {
                            ((CourseTocActivity) mActivity).startActivityForResult(intent, 101);
                        }
                    }

                }
            }


        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Load activity
     *
     * @param intent
     */

    private void loadActivity(Intent intent, String transitionName) {
        mActivity = AppUtil.getTopActivity();

        if (fragment != null && !CourseTocActivity.activityOpen) {
            if (fragment instanceof LibraryFragment) {
                fragment.startActivity(intent, getBundleAnimation(mActivity, transitionName));


            } else if (fragment instanceof ExploreFragment) {
                ((ExploreFragment) fragment).startActivity(intent, getBundleAnimation(mActivity, transitionName));


            }
        } else {
            if (CourseTocActivity.activityOpen) {
                if (mActivity instanceof CourseTocActivity) {
                    ((CourseTocActivity) mActivity).startActivity(intent, getBundleAnimation(mActivity, transitionName));
                }
            }

        }

    }

    private void loadActivityForPPtDoc(Intent intent, String transitionName) {
        mActivity = AppUtil.getTopActivity();
        try {

            if (intent.resolveActivity(mActivity.getPackageManager()) == null) {
                UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.UNSUPPORTED_PROGRAM_ERROR), null, null,
                        null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
            } else {
                if (fragment != null && !CourseTocActivity.activityOpen) {
                    if (fragment instanceof LibraryFragment) {
                        // The library branch starts without a transition bundle, while the other
                        // two branches pass one.
                        fragment.startActivity(intent);
                    } else if (fragment instanceof ExploreFragment) {
                        ((ExploreFragment) fragment).startActivity(intent, getBundleAnimation(mActivity, transitionName));
                    }
                } else {
                    if (CourseTocActivity.activityOpen) {
                        if (mActivity instanceof CourseTocActivity) {
                            ((CourseTocActivity) mActivity).startActivity(intent, getBundleAnimation(mActivity, transitionName));
                        }
                    }

                }


            }


        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    public void openLink(String tag, final String url, final String title, final boolean isKeaCourse, String indexHash, String transitionName, boolean isInBrowser) {
        String finalUrl = url;
        // A null hash is replaced so the extra passed on is never null.
        indexHash = indexHash == null ? "" : indexHash;
        mActivity = AppUtil.getTopActivity();

        // The attempt is posted to the UI thread and runs later, so it is not ordered with the
        // launch below. It is posted before the connectivity check, so a Kea course starts an
        // attempt even when offline. nativeReaderTinCanHandler must be set before a Kea course is
        // opened.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isKeaCourse) {
                    nativeReaderTinCanHandler.initializeAttempt();
                }
            }
        });
        AppLogs.e("Launch URL :" + url);

        if (AppUtil.isInternetAvailableOnDevice()) {
            Intent intent = new Intent(mActivity, ProductTemplateActivity.class);
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                finalUrl = "https://" + url;
            }
            // Even in browser mode, documents still open in ProductTemplateActivity. Only other
            // URLs go to an external app through ACTION_VIEW.
            if (isInBrowser) {
                try {
                    // Documents are shown through the Google Docs viewer
                    if (finalUrl.endsWith(".pdf") || finalUrl.endsWith(".ppt") || finalUrl.endsWith(".doc") || finalUrl.endsWith("rtf")
                            || finalUrl.endsWith("txt") || finalUrl.endsWith(".pptx") || finalUrl.endsWith(".docx")
                            || finalUrl.endsWith(".xls") || finalUrl.endsWith(".xlsx")) {
                        intent.putExtra("LoadUrl", "https://docs.google.com/viewer?url=" + finalUrl);
                        intent.putExtra("title", title);
                        intent.putExtra("isKeaCourse", isKeaCourse);
                        intent.putExtra("indexHash", indexHash);
                        mActivity.startActivity(intent);

                    } else {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl));
                        mActivity.startActivity(browserIntent);

                    }
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(mActivity, "No application can handle this request."
                            + " Please install a webbrowser", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            } else {
                try {
                    // Documents are shown through the Google Docs viewer
                    if (finalUrl.endsWith(".pdf") || finalUrl.endsWith(".ppt") || finalUrl.endsWith(".doc") || finalUrl.endsWith("rtf")
                            || finalUrl.endsWith("txt") || finalUrl.endsWith(".pptx") || finalUrl.endsWith(".docx")
                            || finalUrl.endsWith(".xls") || finalUrl.endsWith(".xlsx")) {
                        intent.putExtra("LoadUrl", "https://docs.google.com/viewer?url=" + finalUrl);
                        intent.putExtra("title", title);
                        intent.putExtra("isKeaCourse", isKeaCourse);
                        intent.putExtra("indexHash", indexHash);
                        mActivity.startActivity(intent);

                    } else {
                        intent.putExtra("LoadUrl", finalUrl);
                        intent.putExtra("title", title);
                        intent.putExtra("isKeaCourse", isKeaCourse);
                        intent.putExtra("indexHash", indexHash);
                        // Only non-document pages are started for a result, with request code 101
                        // and the transition. The document viewer branch uses a plain start and
                        // returns no result.
                        mActivity.startActivityForResult(intent, 101, getBundleAnimation(mActivity, transitionName));
                    }
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(mActivity, "No application can handle this request."
                            + " Please install a webbrowser", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            }

        } else {
            UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null,
                    null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
        }
    }

    public void openAssessmentLink(int assessmentId, int questionId, String title, String indexHash, String transitionName) {
        // This method, and the others that read CourseTocActivity.context, need that context to be
        // a CourseTocActivity. The checked cast throws otherwise.
        mActivity = (CourseTocActivity) CourseTocActivity.context;
        // On devices flagged portrait_only, assessments open only when both tenant settings allow
        // them. Otherwise the user is told to use another device.
        boolean isPortraitOnly = MagicBoxApp.appContext.getResources().getBoolean(R.bool.portrait_only);
        if (isPortraitOnly && (!TenantSettingsManager.getInstance().isAssessmentOnPhoneVisibility() || !TenantSettingsManager.getInstance().isAssessmentVisible())) {
            UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.ALERT_TO_USE_APP_ON_IPAD_FOR_ASSESSMENT_MSG), null, null,
                    null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), true);
        } else if (AppUtil.isInternetAvailableOnDevice()) {
            // A null or empty player version means the assessment player cannot be shown, so an
            // alert is shown instead.
            if (PersistenceManager.getAssessmentPlayerVersion() != null && !PersistenceManager.getAssessmentPlayerVersion().equals("")) {
                // After the cast above, this only guards against a null context.
                if (mActivity instanceof CourseTocActivity) {
                    ((CourseTocActivity) mActivity).showAssessmentView(assessmentId, questionId, title, indexHash, transitionName);
                }

            } else {
                UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.ALERT_ASSESSMENT_PLAYER_NOT_AVAILABLE), null, null,
                        null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), true);
            }


        } else {
            UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null,
                    null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), true);
        }
    }

    public void openAssessmentLink_2_0(int assessmentId, int questionId, String title, String indexHash, String transitionName, FeedbackNotificationAssessmentResponse assessmentResponse) {
        mActivity = (CourseTocActivity) CourseTocActivity.context;

        Intent intent = new Intent(mActivity, ProductAssessmentLinkActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("assessmentId", assessmentId);
        intent.putExtra("isKeaCourse", true);
        intent.putExtra("indexHash", indexHash);
        // Integer.valueOf makes Java pick the Serializable overload of putExtra instead of the int
        // one, so the value is stored as a boxed Integer.
        intent.putExtra("questionId", Integer.valueOf(questionId));
        // Each status maps to a tab: GRADED to TAB_TITLES[3], SUBMITTED to [2], NEW or IN_PROGRESS
        // to [0]. Any other status adds no assessmentTab extra. Matching ignores case, and a null
        // status throws before the launch.
        if (assessmentResponse.getObject().getStatus().equalsIgnoreCase("GRADED")) {
            intent.putExtra("isToolBarVisible", true);
            // Date, scores and title come only from a graded or submitted response. Scores are
            // sent for GRADED alone.
            intent.putExtra("submittedDate", assessmentResponse.getObject().getSubmittedDate());
            // A second putExtra under the same key replaces the earlier value, so for GRADED and
            // SUBMITTED the title from the response overrides the title argument set above.
            intent.putExtra("title", assessmentResponse.getObject().getTitle());
            intent.putExtra("userScore", assessmentResponse.getObject().getUserScore());
            intent.putExtra("totalScore", assessmentResponse.getObject().getTotalScore());
            intent.putExtra("assessmentTab", AssessmentListingFragment.TAB_TITLES[3]);
        } else if (assessmentResponse.getObject().getStatus().equalsIgnoreCase("SUBMITTED")) {
            intent.putExtra("isToolBarVisible", true);
            intent.putExtra("submittedDate", assessmentResponse.getObject().getSubmittedDate());
            intent.putExtra("title", assessmentResponse.getObject().getTitle());
            intent.putExtra("assessmentTab", AssessmentListingFragment.TAB_TITLES[2]);
        } else if (assessmentResponse.getObject().getStatus().equalsIgnoreCase("NEW") || assessmentResponse.getObject().getStatus().equalsIgnoreCase("IN_PROGRESS")) {
            intent.putExtra("assessmentTab", AssessmentListingFragment.TAB_TITLES[0]);
        }
        mActivity.startActivity(intent, getBundleAnimation(mActivity, transitionName));

    }

    public void openAssessmentLink_2_0(int assessmentId, int questionId, String title, String indexHash, String transitionName, AssignAssessmentResponse assignAssessmentResponse) {
        mActivity = (CourseTocActivity) CourseTocActivity.context;

        Intent intent = new Intent(mActivity, ProductAssessmentLinkActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("assessmentId", assessmentId);
        intent.putExtra("isKeaCourse", true);
        intent.putExtra("indexHash", indexHash);
        intent.putExtra("questionId", Integer.valueOf(questionId));
        // Same status-to-tab mapping as the feedback overload, but no date, score or response
        // title is passed.
        if (assignAssessmentResponse.getObject().getStatus().equalsIgnoreCase("GRADED")) {
            intent.putExtra("isToolBarVisible", true);
            intent.putExtra("assessmentTab", AssessmentListingFragment.TAB_TITLES[3]);
        } else if (assignAssessmentResponse.getObject().getStatus().equalsIgnoreCase("SUBMITTED")) {
            intent.putExtra("isToolBarVisible", true);
            intent.putExtra("assessmentTab", AssessmentListingFragment.TAB_TITLES[2]);
        } else if (assignAssessmentResponse.getObject().getStatus().equalsIgnoreCase("NEW") || assignAssessmentResponse.getObject().getStatus().equalsIgnoreCase("IN_PROGRESS")) {
            intent.putExtra("assessmentTab", AssessmentListingFragment.TAB_TITLES[0]);
        }
        mActivity.startActivity(intent, getBundleAnimation(mActivity, transitionName));

    }

    public void openTemplate(String tag, final String url, final String title, String indexHash, String transitionName) {
        mActivity = (CourseTocActivity) CourseTocActivity.context;

        AppLogs.e("Launch URL :" + url);
        Intent intent = new Intent(mActivity, ProductTemplateActivity.class);
        intent.putExtra("LoadUrl", url);
        intent.putExtra("title", title);
        intent.putExtra("isKeaCourse", true);
        intent.putExtra("indexHash", indexHash);
        // Unlike openLink, there is no connectivity check here. The attempt is posted after the
        // launch, always, since this path always treats the content as a Kea course.
        mActivity.startActivityForResult(intent, 101, getBundleAnimation(mActivity, transitionName));
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nativeReaderTinCanHandler.initializeAttempt();
            }
        });

    }


    public void openActivityUrl(final String url, final String title, String indexHash, String transitionName) {

        // A library ACTIVITY product with a URL comes here too (openProduct), with no course screen open.
        mActivity = CourseTocActivity.activityOpen ? (CourseTocActivity) CourseTocActivity.context : AppUtil.getTopActivity();

        AppLogs.e("Launch URL :" + url);

        // Unlike openLink, the URL is passed on without adding a scheme.
        if (AppUtil.isInternetAvailableOnDevice()) {
            Intent intent = new Intent(mActivity, ProductActivityURLActivity.class);
            intent.putExtra("LoadUrl", url);
            intent.putExtra("title", title);
            intent.putExtra("isKeaCourse", CourseTocActivity.activityOpen);
            intent.putExtra("indexHash", indexHash);
            mActivity.startActivityForResult(intent, 101, getBundleAnimation(mActivity, transitionName));
        } else {
            UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name), AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null,
                    null, null, null, AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
        }

    }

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
                        openProductFormExternal(isKeaCourse, pathProd, movingDirection, BD, file, msword, "WORD_DOC_DOCX");
                        return;
                    }

                    if(TenantSettingsManager.getInstance().getMapForUSerRole().containsKey("PDFTRONEnabled")) {
                        List<String> userRole = (List) TenantSettingsManager.getInstance().getMapForUSerRole().get("PDFTRONEnabled");
                        if (userRole.contains(LoginDetailsManager.getUserRole())) {
                            openPDFTRonDocs(file, BD, bookType, isKeaCourse, indexHash);

                        } else {
                            openProductFormExternal(isKeaCourse, pathProd, movingDirection, BD, file, msword, "WORD_DOC_DOCX");
                        }

                    }else{
                        openProductFormExternal(isKeaCourse, pathProd, movingDirection, BD, file, msword, "WORD_DOC_DOCX");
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
                        openProductFormExternal(isKeaCourse, pathProd, movingDirection, BD, file, ms_excel, "EXCEL_XLS_XLSX");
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
                                openProductFormExternal(isKeaCourse, pathProd, movingDirection, BD, file, ms_excel, "EXCEL_XLS_XLSX");
                            }
                        }
                    }else{
                        openProductFormExternal(isKeaCourse, pathProd, movingDirection, BD, file, ms_excel, "EXCEL_XLS_XLSX");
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
                        // The user name, title and tenant are percent-encoded; the key is
                        // appended as stored, and is "" when none is stored.
                        AppConstants.launchPath = "file:///" + AppConstants.BOOK_SHELF_DATA_PATH + "reader/index.html?isNative=true&userName="
                                + Uri.encode(PersistenceManager.getLoginDetails("userName")) + "&url="
                                + webConstants.URL_ACTIVATE_PRODUCT + "&productID="
                                + BD.bookID + "&productType=" + BD.productType + "&productTitle="
                                + Uri.encode(BD.bookName) + "&tenant=" + Uri.encode(PersistenceManager.getLoginDetails("tenantName")) + "&id="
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

    private void openProductFormExternal(boolean isPdfDoc, String type, String movingDirection, BookData bookData, File files,
                                         String mimeType, String productType) {
        if (isPdfDoc) {
            Intent intent = new Intent(mActivity, ProductExternalActivity.class);
            // On this branch "path" carries the type argument and "isKeaCourse" is always true,
            // since isPdfDoc selected it.
            intent.putExtra("path", type);
            intent.putExtra("movingDirection", movingDirection);
            intent.putExtra("isKeaCourse", isPdfDoc);
            intent.putExtra("type", productType);
            ((CourseTocActivity) mActivity).startActivityForResult(intent, 101,
                    getBundleAnimation(mActivity, movingDirection));

        } else {
            Intent openPdfIntent = new Intent();
            openPdfIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Without this read grant the receiving app cannot open the content Uri built below.
            openPdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            openPdfIntent.setAction(android.content.Intent.ACTION_VIEW);
            // The authority is the package name plus ".provider" and must match the FileProvider
            // declared for the app, or getUriForFile throws IllegalArgumentException, which is
            // caught below without any alert.
            Uri uri = FileProvider.getUriForFile(mActivity, MagicBoxApp.appContext.getPackageName() + ".provider",
                    files);
            openPdfIntent.setDataAndType(uri, mimeType);
            try {
                loadActivityForPPtDoc(openPdfIntent, movingDirection);
                // The date is updated only after the launch returns; when no app handles the type,
                // ActivityNotFoundException skips it and the install alert is shown instead.
                dbHelper.updateDate(bookData);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                UIUtil.showAlertDialog(mActivity, -1, mActivity.getString(R.string.app_name),
                        AppUtil.getStringResourceByName(R.string.INSTALL_TEXT), null, null, null, null, null,
                        AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void openPDFTRonDocs(File file, BookData bookData, String productType, boolean isKea, String indexhash) {
        // A file Uri is passed as a string to the app's own PDFTronActivity, which receives the
        // book fields alongside it.
        Uri path = Uri.fromFile(file);
        Intent intent = new Intent(mActivity, PDFTronActivity.class);
        intent.putExtra("mbProductID", bookData.mbProductID);
        intent.putExtra("file", path.toString());
        intent.putExtra("bookID", bookData.bookID);
        intent.putExtra("courseId", bookData.courseID);
        intent.putExtra("path", bookData.productLocalPath);
        intent.putExtra("isDownloadable", bookData.isDownloadable);
        intent.putExtra("isPrintable", bookData.isPrintable);
        intent.putExtra("productType", productType);
        intent.putExtra("isKeaCourse", isKea);
        intent.putExtra("indexHash", indexhash);
        mActivity.startActivity(intent);
    }

    /**
     * Precondition: the product directory exists and holds at least one entry; list() returning
     * null or an empty array throws. File.list() gives no order, so "first" is whichever entry
     * comes back first.
     */
    public String getExtension(BookData files) {
        File directory = new File(files.productLocalPath);
        String[] listOfFiles = directory.list();
        // The text after the last dot is returned, e.g. "unit.v2.pdf" gives "pdf"; a name with no
        // dot is returned whole.
        String[] extension = listOfFiles[0].split("\\.");
        return extension[extension.length - 1];
    }


    // create tin can statement for product
    private void initiatingTINCANForProduct(BookData bookObj) {
        //creating TinCan statement for products start
        String url = null;

        mActivity = AppUtil.getTopActivity();

        // With TinCan enabled this method does nothing; the webview and timer are set up only when
        // it is disabled.
        if (TenantManager.getInstance().isTinCanEnable()) {

        } else {
            webview = new MagicBoxWebView(mActivity);
            // The tag holds the product type; updateTimeTakenOnProduct reads it back to label the
            // time spent.
            webview.setTag(bookObj.productType);
            webview.addJavascriptInterface(new JavaScriptInterface1(), "JS_INTERFACE");
            startTime = System.currentTimeMillis();

            String actionType = (String) webview.getTag();
            System.out.println("-----TINCAN statement-------- type: " + actionType);

            try {
                // The URL carries the product type, book ID, book name and the device Wi-Fi IP
                // address.
                url = AppUtil.getTinCanHTMLURL(actionType, bookObj.bookID, bookObj.bookName, AppUtil.wifiIpAddress(mActivity));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            webview.loadUrl(url);

        }
        //creating TinCan statement for products end
    }

    // call when exit from product to commit time taken in product
    public void updateTimeTakenOnProduct(boolean isSessionComplete) {

        if (TenantManager.getInstance().isTinCanEnable()) {

        } else {

            long endTime = System.currentTimeMillis();

            long difference = endTime - startTime;

            // Integer division truncates, e.g. 12,750 ms gives 12 seconds.
            int diffInSeconds = (int) (difference / 1000);

            if (isSessionComplete) {
                // A complete session only ends the attempt through the handler, if one is set, and
                // sends no time-spent call.
                if (nativeReaderTinCanHandler != null) nativeReaderTinCanHandler.terminateAttempt();
            } else {
                try {
                    // Only stays of 5 seconds or more are reported. A null webview throws here and
                    // is swallowed by the catch below.
                    if (diffInSeconds > 4 && webview.getTag() != null) {
                        System.out.println("-----TINCAN statement-------- type: " + webview.getTag() + ", start time :" + startTime);
                        // The seconds and the product type tag are spliced into single-quoted
                        // arguments of the JavaScript call.
                        webview.loadUrl("javascript:AnalyticsManager.setProductTimeSpentData('" + diffInSeconds + "', '" + webview.getTag() + "')");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The webview is cleared only on a non-complete exit; a complete session keeps the
                // static webview and its tag.
                webview = null;
            }

        }

    }

    public void showProgress() {
        mActivity = AppUtil.getTopActivity();
        // The dialog is created only when none exists, so repeated calls do not stack loaders.
        if (AppUtil.isObjectEmpty(dialog)) {
            dialog = new LoaderAnimation(mActivity, "");
            dialog.setCancelable(false);
            dialog.show();

        }
    }

    public void hideProgress() {
        // Must follow showProgress; a second call, or one with no prior showProgress, dereferences
        // a null dialog.
        dialog.dismiss();
        dialog = null;
    }

    @Override
    public void onServiceBegin(int serviceRequestCode) {

        // Only these two codes show the loader; code 4 hides it on success and on error.
        if (serviceRequestCode == StaticWebConstants.WS_CODE_VALIDATE_TOKEN || serviceRequestCode == StaticWebConstants.WS_CODE_VALIDATE_TOKEN_ASSESSMENT) {
            showProgress();
        }

    }

    @Override
    public void onServiceSuccess(MasterResponse objects, int serviceCode) {


        // Each cast must match the response type sent for that code; unlisted codes are ignored.
        if (serviceCode == StaticWebConstants.WS_CODE_PRODUCT_UPDATE_CATALOGUE) {
            parseProductMetaDataUpdateResponse((ProductCatalogueResponse) objects);
        } else if (serviceCode == StaticWebConstants.WS_CODE_EXPLORE_SEARCH_PRODUCTS_UPDATE_CATALOGUE) {
            parseExploreProductMetaDataUpdateResponse((LibrarySearchProductResponse) objects);
        } else if (serviceCode == StaticWebConstants.WS_CODE_GET_USER_PROVIDER_INFO) {
            parseGetUserProviderInfoResponse((GetUserProviderInfoResponse) objects);
        } else if (serviceCode == StaticWebConstants.WS_CODE_VALIDATE_USER_PROVIDER_INFO) {
            parseValidateUserProviderInfoResponse((ValidateUserProviderInfoResponse) objects);
        } else if (serviceCode == StaticWebConstants.WS_CODE_VALIDATE_TOKEN) {
            validateValidateTokenResponse((ValidateTokenResponse) objects);
            hideProgress();
        } else if (serviceCode == StaticWebConstants.WS_CODE_ASSESSMENT_HOTSPOT_DOWNLOAD) {
            validateAssessmentHotspotDownloadResponse((AssessmentHotspotDownloadResponse) objects);
        } else if (serviceCode == StaticWebConstants.WS_CODE_ASSESSMENT_HOTSPOT_DOWNLOAD_QUESTIONS) {
            validateAssessmentHotspotDownloadQuestionResponse((AssessmentHotspotDownloadResponse) objects);
        } else if (serviceCode == StaticWebConstants.WS_CODE_GET_LT_ASSESSMENT) {
            validateLTAssessmentHotspotDownloadResponse((LTAssessmentResponse) objects);
        } else if (serviceCode == StaticWebConstants.WS_CODE_GET_LT_EXPLORATION) {
            validateLTExplorationHotspotDownloadResponse((LTAssessmentResponse) objects);
        } else if (serviceCode == StaticWebConstants.WS_CODE_GET_LT_WEBLINK) {
            validateLTWeblinkHotspotDownloadResponse((LTWeblinkResponse) objects);
        }

    }

    @Override
    public void onServiceError(String error, int serviceCode, int errorCode) {

        mActivity = AppUtil.getTopActivity();

        if (serviceCode == StaticWebConstants.WS_CODE_VALIDATE_TOKEN) {
            hideProgress();
        }

        // Errors for code 13 are silent while CourseTocActivity is open; every other error shows
        // the 503 message whatever errorCode is.
        if (serviceCode == StaticWebConstants.WS_CODE_PRODUCT_UPDATE_CATALOGUE && CourseTocActivity.activityOpen) {

        } else {
            if (serviceCode == StaticWebConstants.WS_CODE_VALIDATE_USER_PROVIDER_INFO || serviceCode == StaticWebConstants.WS_CODE_GET_USER_PROVIDER_INFO) {
                hideProgress();
            }
            UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name),
                    AppUtil.getErrorMessage(503), null, null, null, null, null,
                    AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);

        }
    }

    @Override
    public void onValidationError(ValidationError[] errors, int serviceCode) {

    }

    @Override
    public void onServiceSuccessStringResponse(String objects, int hashCode) {

    }

    public void parseProductMetaDataUpdateResponse(final ProductCatalogueResponse response) {

        mActivity = AppUtil.getTopActivity();

        for (int i = 0; i < response.productDetail.size(); i++) {

            final BookData bookData = HomePresenter.getBookDataFromResponse(response, i);

            if (!AppUtil.isObjectEmpty(bookData)) {

                // Two threads are started per book with no ordering or join, so the product update
                // and the metadata update may run in either order.
                Thread mWorkerThread = new Thread() {
                    @Override
                    public void run() {
                        try {

                            bookData.downloadedTimeStamp = String.valueOf(System.currentTimeMillis());

                            // Both in-memory dictionaries get the same timestamp as the database
                            // row, so cached and stored copies agree.
                            if (AppConstants.bookDataDictionary.containsKey(bookData.bookID)) {
                                AppConstants.bookDataDictionary.get(bookData.bookID).downloadedTimeStamp = bookData.downloadedTimeStamp;
                            }
                            if (AppConstants.exploreSearchDataDictionary.containsKey(bookData.bookID)) {
                                AppConstants.exploreSearchDataDictionary.get(bookData.bookID).downloadedTimeStamp = bookData.downloadedTimeStamp;
                            }

                            // The server's record carries no download of this device: the stored path and
                            // extracted flag stay, read and written in one step as a download may store them meanwhile.
                            synchronized (DBConstants.dbHelper) {
                                BookData stored = DBConstants.dbHelper.getBookData(bookData.bookID);
                                if (stored != null) {
                                    bookData.productLocalPath = stored.productLocalPath;
                                    bookData.setProductExtracted(stored.isProductExtracted() + "");
                                }
                                DBConstants.dbHelper.updateProduct(bookData, true);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                };

                mWorkerThread.start();

                Thread metaDataWorkerThread = new Thread() {
                    @Override
                    public void run() {
                        // mActivity is read when the thread runs, not when it is started, so it
                        // sees whatever activity the field holds by then.
                        SqliteHandler.getInstance(mActivity).updateProductMetaData(bookData);
                    }
                };
                metaDataWorkerThread.start();
            }
        }
    }


    public void parseExploreProductMetaDataUpdateResponse(final LibrarySearchProductResponse response) {

        mActivity = AppUtil.getTopActivity();

        for (int i = 0; i < response.productDetail.size(); i++) {

            final BookData bookData = HomePresenter.getLibrarySearchDataFromResponse(response, i);

            if (!AppUtil.isObjectEmpty(bookData)) {
                Thread mWorkerThread = new Thread() {
                    @Override
                    public void run() {
                        try {

                            DBConstants.dbHelper.updateProduct(bookData, true);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                };
                mWorkerThread.start();

                Thread metaDataWorkerThread = new Thread() {
                    @Override
                    public void run() {
                        SqliteHandler.getInstance(mActivity).updateProductMetaData(bookData);
                    }
                };
                metaDataWorkerThread.start();
            }

        }
    }

    public void parseValidateUserProviderInfoResponse(ValidateUserProviderInfoResponse response) {

        // The loader is hidden first so it goes away whatever the outcome, including a null
        // response, which shows nothing.
        hideProgress();
        mActivity = AppUtil.getTopActivity();

        if (!AppUtil.isObjectEmpty(response)) {
            if (response.getExternalToolValueServiceRes().getCode() == 200) {
                // With provider info the product opens in a browser with the login token and book
                // ID as query parameters; without it onPssPssxClick takes over.
                if (response.getExternalToolValueServiceRes().getInfoAvailable()) {
                    WebConstant webConstantInstance = MagicBoxApp.getAppInstance().getWebConstantInstance();
                    if (AppUtil.isInternetAvailableOnDevice()) {
                        Intent bintent = new Intent(Intent.ACTION_VIEW);
                        bintent.setData(Uri.parse(webConstantInstance.EXT_RESOURCE_LAUNCH_PATH +
                                "?token=" +
                                PersistenceManager.getLoginDetails("token") + "&productid=" + response.getBookID()));
                        bintent.putExtra("isKeaCourse", response.isKeaCourse());
                        bintent.putExtra("productId", response.getBookID());
                        bintent.putExtra("indexHash", response.getIndexHash());
                        mActivity.startActivity(Intent.createChooser(bintent, AppUtil.getStringResourceByName(R.string.SELECT_BROWSER)),
                                getBundleAnimation(mActivity, response.getMovingDirection()));
                    } else {
                        UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name),
                                AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null, null,
                                AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                    }
                } else {
                    onPssPssxClick(response.getBookID());
                }
            } else if (response.getExternalToolValueServiceRes().getCode() == 304) {
                UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name),
                        AppUtil.getErrorMessage(304), null, null, null, null, null,
                        AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
            } else if (response.getExternalToolValueServiceRes().getCode() == 503) {
                UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name),
                        AppUtil.getErrorMessage(503), null, null, null, null, null,
                        AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
            } else {
                UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name),
                        AppUtil.getErrorMessage(response.getExternalToolValueServiceRes().getCode()), null, null, null, null, null,
                        AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
            }

        }

    }

    /**
     * bookID and toolId come from getUserProviderInfoRequest, which must be set before this
     * response arrives.
     */
    public void parseGetUserProviderInfoResponse(GetUserProviderInfoResponse response) {

        hideProgress();
        mActivity = AppUtil.getTopActivity();

        if (!AppUtil.isObjectEmpty(response)) {
            if (response.getExternalToolValueServiceRes().getCode() == 200) {
                // The PSSX tool type always opens PSSXActivity; other types open it too, unless
                // the provider user name is empty.
                if (Objects.equals(response.getExternalToolValueServiceRes().getThirdPartyUserInfoVO().getToolType(), "PSSX")) {
                    Intent pssxIntent = new Intent(mActivity, PSSXActivity.class);
                    pssxIntent.putExtra("bookID", getUserProviderInfoRequest.getBookID());
                    pssxIntent.putExtra("providerUserName", response.getExternalToolValueServiceRes().getThirdPartyUserInfoVO().getProviderUserName());
                    pssxIntent.putExtra("providerUserPassword", response.getExternalToolValueServiceRes().getThirdPartyUserInfoVO().getProviderUserPassword());
                    pssxIntent.putExtra("toolId", getUserProviderInfoRequest.getToolID());
                    pssxIntent.putExtra("toolType", response.getExternalToolValueServiceRes().getThirdPartyUserInfoVO().getToolType());
                    pssxIntent.putExtra("toolName", response.getExternalToolValueServiceRes().getThirdPartyUserInfoVO().getToolName());
                    mActivity.startActivity(pssxIntent);
                } else {
                    // Only an empty string takes the browser path; a null user name does not equal
                    // "" and goes to PSSXActivity.
                    if (Objects.equals(response.getExternalToolValueServiceRes().getThirdPartyUserInfoVO().getProviderUserName(), "")) {
                        WebConstant webConstantInstance = MagicBoxApp.getAppInstance().getWebConstantInstance();
                        if (AppUtil.isInternetAvailableOnDevice()) {
                            Intent bintent = new Intent(Intent.ACTION_VIEW);
                            bintent.setData(Uri.parse(webConstantInstance.EXT_RESOURCE_LAUNCH_PATH +
                                    "?token=" +
                                    PersistenceManager.getLoginDetails("token") + "&productid=" + getUserProviderInfoRequest.getBookID()));
                            mActivity.startActivity(Intent.createChooser(bintent, AppUtil.getStringResourceByName(R.string.SELECT_BROWSER)));
                        } else {
                            UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name),
                                    AppUtil.getStringResourceByName(R.string.ALERT_INTERNET_UNAVAILABLE_MSG), null, null, null, null, null,
                                    AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
                        }
                    } else {

                        Intent pssxIntent = new Intent(mActivity, PSSXActivity.class);
                        pssxIntent.putExtra("bookID", getUserProviderInfoRequest.getBookID());
                        pssxIntent.putExtra("providerUserName", response.getExternalToolValueServiceRes().getThirdPartyUserInfoVO().getProviderUserName());
                        pssxIntent.putExtra("providerUserPassword", response.getExternalToolValueServiceRes().getThirdPartyUserInfoVO().getProviderUserPassword());
                        pssxIntent.putExtra("toolId", getUserProviderInfoRequest.getToolID());
                        pssxIntent.putExtra("toolType", response.getExternalToolValueServiceRes().getThirdPartyUserInfoVO().getToolType());
                        pssxIntent.putExtra("toolName", response.getExternalToolValueServiceRes().getThirdPartyUserInfoVO().getToolName());
                        mActivity.startActivity(pssxIntent);
                    }
                }
            } else if (response.getExternalToolValueServiceRes().getCode() == 304) {
                UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name),
                        AppUtil.getErrorMessage(304), null, null, null, null, null,
                        AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
            } else if (response.getExternalToolValueServiceRes().getCode() == 503) {
                UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name),
                        AppUtil.getErrorMessage(503), null, null, null, null, null,
                        AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
            } else {
                UIUtil.showAlertDialog(mActivity, -1, AppUtil.getStringResourceByName(R.string.app_name),
                        AppUtil.getErrorMessage(response.getExternalToolValueServiceRes().getCode()), null, null, null, null, null,
                        AppUtil.getStringResourceByName(R.string.ALERT_OK_BUTTON_TEXT), false);
            }

        }

    }

    /*
     * get the extension of the first file in the given directory
     * @return the extension as a string
     */
    public String getExtensionForArtifact(String urlVal) {

        // Same rules as getExtension: the path must be an existing directory with at least one
        // entry.
        File directory = new File(urlVal);
        String[] listOfFiles = directory.list();
        String[] extension = listOfFiles[0].split("\\.");
        return extension[extension.length - 1];
    }


    /**
     * Returns null for any direction other than forward or backward, and for a null direction,
     * whose exception is caught; a null bundle leaves the default transition.
     */
    public Bundle getBundleAnimation(Activity mActivity, String movingDirection) {

        Bundle bundle = null;
        try {
            if (movingDirection.equalsIgnoreCase(AppConstants.MOVING_FORWARD)) {
                //Forward animation
                bundle = ActivityOptions.makeCustomAnimation(mActivity, R.anim.slideinleft, R.anim.slideoutright).toBundle();

            } else if (movingDirection.equalsIgnoreCase(AppConstants.MOVING_BACKWARD)) {
                //Backward animation
                bundle = ActivityOptions.makeCustomAnimation(mActivity, R.anim.slideinright, R.anim.slideoutleft).toBundle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bundle;
    }

    private void hideProductLaunchingMask() {

    }

    private void showProductLaunchingMask() {

    }
}
