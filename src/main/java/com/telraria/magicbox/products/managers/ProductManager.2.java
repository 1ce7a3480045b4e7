package com.telraria.magicbox.products.managers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telraria.magicbox.R;
import com.telraria.magicbox.assessment.utils.AssessmentVO;
import com.telraria.magicbox.authentication.model.ValidateTokenResponse;
import com.telraria.magicbox.authentication.model.kt.AssessmentHotspotDownloadResponse;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.constants.DBConstants;
import com.telraria.magicbox.common.constants.ResponseCodes;
import com.telraria.magicbox.common.database.BookData;
import com.telraria.magicbox.common.database.ReadOfflineDatabaseHandler;
import com.telraria.magicbox.common.network.WebServiceListener;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.common.util.UIUtil;
import com.telraria.magicbox.library.activities.kt.FolderActivity;
import com.telraria.magicbox.library.parsers.kt.AssessmentJsonParser;
import com.telraria.magicbox.products.activities.kt.ProductTemplateActivity;
import com.telraria.magicbox.reader.model.kt.LTAssessmentResponse;
import com.telraria.magicbox.reader.model.kt.LTWeblinkResponse;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Handles link and folder taps and receives web service responses. Hotspot data is stored offline,
 * and once all pending LT downloads finish, unreferenced reader images are deleted.
 */
public class ProductManager implements WebServiceListener , ResponseCodes, Serializable {

    private String productBookId;
    private Activity mActivity;
    /**
     * One worker thread, so cleanup sweeps run off the UI thread, one at a time, in the order they
     * were queued.
     */
    public ThreadPoolExecutor unzipThreadPoolExecutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
    /**
     * Tags of LT downloads still pending. A sweep starts only once the list is empty. remove()
     * drops one matching tag, and removing a tag that is absent does nothing. If the list is
     * already empty, every LT response queues another sweep.
     */
    public ArrayList<String> callForDeleteUsUsed = new ArrayList<>();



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
                String uri ="https://docs.google.com/viewer?url="+linkURL;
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

    @Override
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

    @Override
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

    @Override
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

    @Override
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
            callForDeleteUsUsed.remove("LT_ASSESSMENT");
            if(callForDeleteUsUsed.size()==0) {
                deleteUsedLTFile();
            }

        }

    }

    @Override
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

            callForDeleteUsUsed.remove("LT_ASSESSMENT");

            if(callForDeleteUsUsed.size()==0) {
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

    @Override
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

                    callForDeleteUsUsed.remove("LT_WEBLINK");
                    if (callForDeleteUsUsed.size() == 0) {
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




}
