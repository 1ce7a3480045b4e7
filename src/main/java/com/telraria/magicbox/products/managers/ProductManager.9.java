package com.telraria.magicbox.products.managers;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.constants.ResponseCodes;
import com.telraria.magicbox.common.database.AESCrypt;
import com.telraria.magicbox.common.database.BookData;
import com.telraria.magicbox.common.database.FileDecryptionManager;
import com.telraria.magicbox.common.database.SqliteEncryDecryHandler;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.explore.activities.ExploreProductDescriptionActivity;
import com.telraria.magicbox.explore.fragments.ExploreFragment;
import com.telraria.magicbox.home.activities.HomeActivity;
import com.telraria.magicbox.library.activities.CourseTocActivity;
import com.telraria.magicbox.library.activities.ProductDescriptionActivity;
import com.telraria.magicbox.library.fragments.LibraryFragment;
import com.telraria.magicbox.products.databeans.kt.SearchDATFileDataBean;
import com.telraria.magicbox.products.epubExtractor.EPubExtractor;
import com.telraria.magicbox.products.epubExtractor.kt.ContentInfo;
import com.telraria.magicbox.products.epubExtractor.kt.TOCDataBean;
import com.telraria.magicbox.reader.database.NativeReaderDatabaseHandler;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ProductManager handles data and functionality related to product management.
 **/
public class ProductManager implements ResponseCodes, WebServiceListener, Serializable {

	/**
	 * Static, so it is shared by every instance and the last assignment wins. When null, no
	 * fragment is updated.
	 */
	public static Fragment fragment; // fragment used by the ProductManager for product management

	private File encryptedContentInput; // Encrypted content input file

	private File decryptedContentInput; // Decrypted content output

	private FileDecryptionManager decryptionManager; // FileDecryptionManager instance

	private Handler launchDecryptedProductHandler;

	private Activity mActivity;

	private boolean isOPSFolder;

	private EPubExtractor extractor;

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
}
