/*
 * Fetches the assessment player package over HTTP into the temp folder, posts an unzipping message
 * to the home view on the UI thread, then replaces the player folder with the unzipped content.
 * The stored player version changes only when the unzip succeeds. The temp folder is deleted and
 * the connection closed in every outcome. The result is never read: onPostExecute always hands
 * control back to the shared HomeActivity.homePresenter, so the home start-up steps continue
 * whether or not the player was installed.
 */
package com.telraria.magicbox.products.downloader;

import com.telraria.magicbox.R;
import com.telraria.magicbox.common.constants.AppConstants;
import com.telraria.magicbox.common.persistance.PersistenceManager;
import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.common.util.CoroutineAsyncTask;
import com.telraria.magicbox.common.util.UnZipper;
import com.telraria.magicbox.home.activities.HomeActivity;
import com.telraria.magicbox.home.contract.HomeContract;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the assessment player from the server into the temp folder, unzips it into
 * ASSESSMENT_PLAYER_UNZIP_FILE_PATH and records its version. Params: download URL, temp folder,
 * server player version. Either way the home chain then goes on (HomePresenter.callNow).
 */
public class AssessmentPlayerDownloadThread extends CoroutineAsyncTask<String, Void, Boolean> {

    private final HomeActivity activity;
    private final HomeContract.View view;

    public AssessmentPlayerDownloadThread(HomeActivity activity, HomeContract.View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        String downloadURL = params[0];
        String tempPath = params[1];
        String playerVersion = params[2];
        File zipFile = new File(tempPath, AppConstants.ASSESSMENT_PLAYER_TEMP_FILE_NAME);
        HttpURLConnection connection = null;
        try {
            if (!downloadURL.startsWith("http")) {
                downloadURL = "http://" + downloadURL;
            }
            connection = (HttpURLConnection) new URL(downloadURL).openConnection();
            // A connect or read stall of 15 seconds throws, which the catch below turns into
            // false.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.connect();
            // A non-200 answer returns false before anything is written; the finally block still
            // cleans up.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                AppLogs.e("AP Download", "Assessment Player not downloaded: " + connection.getResponseCode());
                return false;
            }
            // The temp folder may be missing because the finally block of an earlier run deletes
            // it.
            zipFile.getParentFile().mkdirs();
            try (InputStream is = connection.getInputStream();
                 FileOutputStream fos = new FileOutputStream(zipFile)) {
                byte[] buffer = new byte[1024];
                int bytes;
                while ((bytes = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, bytes);
                }
            }

            // doInBackground runs off the UI thread, so the view is only touched through
            // runOnUiThread.
            activity.runOnUiThread(() -> view.updateProgress(AppUtil.getStringResourceByName(R.string.ASSESSMENT_PLAYER_UNZIPPING_MSG)));
            File unzipFolder = new File(AppConstants.ASSESSMENT_PLAYER_UNZIP_FILE_PATH);
            // The old player is removed first so files of two versions never mix in one folder.
            if (unzipFolder.exists()) {
                AppUtil.deleteDirectory(unzipFolder);
            }
            if (new UnZipper(zipFile.getPath(), AppConstants.ASSESSMENT_PLAYER_UNZIP_FILE_PATH + "/").unzip()) {
                // The version is saved only after a successful unzip, so a failure is retried at
                // the next check.
                PersistenceManager.setAssessmentPlayerVersion(playerVersion);
                AppLogs.e("AP Download", "Assessment Player unzip successful");
                return true;
            }
            AppLogs.e("AP Download", "Assessment Player unzip failed");
            // A partial unzip is removed, so no player folder is left until a later download
            // succeeds.
            AppUtil.deleteDirectory(unzipFolder);
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Removes the whole temp folder, downloaded zip included, on success, failure and
            // exception alike.
            if (connection != null) connection.disconnect();
            AppUtil.deleteDirectory(new File(tempPath));
        }
    }

    @Override
    protected void onPostExecute(Boolean installed) {
        HomeActivity.homePresenter.callNow();
    }
}
