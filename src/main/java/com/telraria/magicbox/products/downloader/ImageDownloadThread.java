package com.telraria.magicbox.products.downloader;

import com.telraria.magicbox.common.util.AppLogs;
import com.telraria.magicbox.common.util.CoroutineAsyncTask;
import com.telraria.magicbox.home.activities.HomeActivity;
import com.telraria.magicbox.library.model.kt.ProductThumbnailDownloadRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a product thumbnail to the request's local path. Params: image URL, local path, book
 * ID, download type. A new product (empty thumbnail version) goes on with the catalogue's
 * thumbnail loop once its image is done; a changed thumbnail is only replaced.
 */
public class ImageDownloadThread extends CoroutineAsyncTask<String, Void, Boolean> {

    protected final String thumbnailVersion;
    protected final ProductThumbnailDownloadRequest request;

    public ImageDownloadThread(String thumbnailVersion, ProductThumbnailDownloadRequest request) {
        this.thumbnailVersion = thumbnailVersion;
        this.request = request;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        String fileUrl = params[0];
        File file = new File(params[1]);
        HttpURLConnection connection = null;
        try {
            if (!fileUrl.startsWith("http")) {
                fileUrl = "http://" + fileUrl;
            }
            connection = (HttpURLConnection) new URL(fileUrl).openConnection();
            connection.setRequestMethod("GET");
            connection.connect();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                AppLogs.e("Thumbnail", params[2] + " not downloaded: " + connection.getResponseCode());
                return false;
            }
            File folder = file.getParentFile();
            if (folder != null && !folder.exists()) {
                folder.mkdirs();
            }
            try (InputStream is = connection.getInputStream();
                 FileOutputStream fos = new FileOutputStream(file)) {
                byte[] buffer = new byte[1024];
                int bytes;
                while ((bytes = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, bytes);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            return false;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(Boolean downloaded) {
        // A new product is added to the library even when its image failed, so the loop that
        // waits for this callback goes on.
        if (thumbnailVersion == null || thumbnailVersion.isEmpty()) {
            downloadedDoNext();
        }
    }

    protected void downloadedDoNext() {
        HomeActivity.homePresenter.thumbnailDownloadedDoNext(request);
    }
}
