package com.telraria.magicbox.products.managers;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import androidx.fragment.app.Fragment;
import com.telraria.magicbox.R;
import com.telraria.magicbox.application.MagicBoxApp;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.constants.ResponseCodes;
import com.telraria.magicbox.common.database.BookData;
import com.telraria.magicbox.common.database.FileDecryptionManager;
import com.telraria.magicbox.common.database.ReadOfflineDatabaseHandler;
import com.telraria.magicbox.common.database.SqliteHandler;
import com.telraria.magicbox.common.network.WebManager;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.common.util.LoaderAnimation;
import com.telraria.magicbox.common.util.UIUtil;
import com.telraria.magicbox.explore.activities.ExploreProductDescriptionActivity;
import com.telraria.magicbox.explore.fragments.ExploreFragment;
import com.telraria.magicbox.home.activities.HomeActivity;
import com.telraria.magicbox.library.activities.CourseTocActivity;
import com.telraria.magicbox.library.activities.ProductDescriptionActivity;
import com.telraria.magicbox.library.fragments.LibraryFragment;
import com.telraria.magicbox.library.model.kt.GetUserProviderInfoRequest;
import com.telraria.magicbox.products.epubExtractor.EPubExtractor;
import com.telraria.magicbox.reader.downloader.kt.ThemeDownloadExecutor;
import com.telraria.magicbox.reader.theme.NativeReaderTinCanHandler;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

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

	public ThreadPoolExecutor unzipThreadPoolExecutor;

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

	public ArrayList<String> callForDeleteUsUsed = new ArrayList<String>();

	public NativeReaderTinCanHandler nativeReaderTinCanHandler;

	public ThemeDownloadExecutor downloadExecutor;

	private AppConstants appConstants;

	private boolean isOPSFolder;

	public static long startTime;

	public ProductManager() {
		// Unzip jobs go through a single thread, so archives are extracted one at a time. The
		// general pool allows up to 10 tasks at once.
		unzipThreadPoolExecutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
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

		unzipThreadPoolExecutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);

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
		// Progress is shown before the tool ID is checked, so it is already visible when either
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
				WebManager.getService(21, this).getData(getUserProviderInfoRequest);
			} else {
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
                WebManager.getService(66, this).getData(getUserProviderInfoRequest, fromDeepLink,flowType,identifierId);
            } else {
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
				WebManager.getService(4, this).getData();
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

}
