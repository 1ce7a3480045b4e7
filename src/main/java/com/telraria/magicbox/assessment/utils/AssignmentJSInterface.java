/*
 * Bridges a WebView's JavaScript to the app's offline database and network state.
 * getAssignmentData runs the database read on the UI thread while the calling thread waits on a
 * lock, then returns the rows as JSON text. For each row it also starts a background download of
 * the TeacherProfileImagePath image. isNetworkConnected reports device connectivity to the page.
 */
package com.telraria.magicbox.assessment.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.JavascriptInterface;

import com.telraria.magicbox.common.database.ReadOfflineDatabaseHandler;
import com.telraria.magicbox.common.util.AppUtil;
import com.telraria.magicbox.common.util.CoroutineAsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONException;

public class AssignmentJSInterface {


    private Activity activity ;
    /**
     * Filled by the UI-thread runnable and read by the calling thread after the wait returns.
     */
    private JSONArray assignmentjsonArr;
    public static final String KEY_ASSIGNMENT_DETAILS="AssignmentDetails";
    public static final String KEY_ATTACHMENT_DETAILS="AttachmentDetails";
    public static final String KEY_TEACHER_RESPONSE_DETAILS="TeacherResponseDetails";
    public AssignmentJSInterface(Activity activity){
        this.activity=activity ;
    }

    @JavascriptInterface
    public String getAssignmentData(String userID, String AssignmentID,String tableName) {

        //method to retrive the data from sqlite database
        final Object lock = new Object();
        // The calling thread holds the lock while posting, so the runnable cannot enter its
        // synchronized block and call notifyAll until lock.wait has released the lock, and the
        // wakeup cannot be lost.
        synchronized (lock) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        ReadOfflineDatabaseHandler readOfflineDatabaseHandler=ReadOfflineDatabaseHandler.getInstance(activity);
                        assignmentjsonArr=readOfflineDatabaseHandler.getAssignmentData(userID,AssignmentID,tableName);
                        lock.notifyAll();
                    }
                }
            });
            try {
                lock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt flag; execution continues with whatever assignmentjsonArr
                // holds at that point.
                Thread.currentThread().interrupt();
            }
        }

        // A null result becomes an empty array, so the page receives "[]" instead of the text
        // "null".
        if(assignmentjsonArr==null) {
            assignmentjsonArr=new JSONArray();
        }

            for(int i=0;i<assignmentjsonArr.length();i++){
                // A row without TeacherProfileImagePath throws JSONException and is skipped, while
                // the loop goes on to the next row.
                try {
                    String attachmentNamePathImage=assignmentjsonArr.getJSONObject(i).getString(
                            "TeacherProfileImagePath");

                    // Each row starts its own task; the download runs in the background and does
                    // not delay the returned JSON.
                    new GetXMLTask().execute(
                            attachmentNamePathImage);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        return  assignmentjsonArr.toString() ;
    }

    @JavascriptInterface
    public boolean isNetworkConnected() {
        return AppUtil.isInternetAvailableOnDevice();
    }

  private class GetXMLTask extends CoroutineAsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... urls) {
            Bitmap bitmap = null;
            // With several URLs only the last bitmap is returned; here each task gets exactly one.
            for (String url : urls) {
                bitmap = downloadImage(url);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
        }

        // Creates Bitmap from InputStream and returns it
        private Bitmap downloadImage(String url) {
            Bitmap bitmap = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 1 decodes the image at full resolution.
            options.inSampleSize = 1;
            InputStream stream = null;
            try {
                stream = getHttpConnection(url);
                // If getHttpConnection returned null, the NullPointerException catch below handles
                // any failure and the method returns null.
                bitmap = BitmapFactory.decodeStream(stream, null, options);
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }catch (NullPointerException e){
                e.printStackTrace();
            }
            return bitmap;
        }

        // Makes HttpURLConnection and returns InputStream
        private InputStream getHttpConnection(String urlString)
                throws IOException {
            InputStream stream = null;
            URL url = new URL(urlString);
            URLConnection connection = url.openConnection();
            // A non-HTTP URL fails the cast and is caught here. Only an HTTP 200 reply yields a
            // stream; other codes return null.
            try {
                HttpURLConnection httpConnection = (HttpURLConnection) connection;
                httpConnection.setRequestMethod("GET");
                httpConnection.connect();
                int responseCode = httpConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    stream = httpConnection.getInputStream();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return stream;
        }
    }

}
