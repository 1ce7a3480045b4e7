/*
 * Callers queue one intent per book through enqueueWork, which records the book ID in a shared
 * synchronized list before handing the intent to JobIntentService. onHandleWork then runs each
 * queued intent in turn on a background thread. The list is the shared control state. Work whose
 * ID is no longer listed is skipped, or aborted mid-copy, and stopService and dequeueProduct
 * remove IDs from it. A volatile flag tells an aborted copy whether to report the stop as a pause
 * (stopService) or to end without a broadcast (dequeueProduct). Once onHandleWork starts a copy,
 * the book's ID leaves the list and the notification is cancelled however that copy ends.
 */
package com.telraria.magicbox.download;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.telraria.magicbox.R;
import com.telraria.magicbox.common.util.AppUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Downloads queued course artifacts one after another ("filePath" to "returnPath", resuming a
 * partial file) and reports each step as a local "filter_string" broadcast, which MagicBoxApp
 * hands to ProductManager: "Progress" per percent, "100" when done, "Pause" "true" when stopped
 * or offline, "Status" "Error" on a failed request. A notification shows the download with an
 * action that cancels all (NotificationActionReceiver).
 */
public class DownloadAllJobIntentService extends JobIntentService {

    /**
     * Every enqueueWork call for this service class must use this same id, as JobIntentService
     * requires one id per class.
     */
    private static final int JOB_ID = 1001;
    /**
     * One notification slot for all downloads, so each progress update replaces the previous one
     * and any finishing item cancels it.
     */
    private static final int NOTIFICATION_ID = 1001;
    private static final String CHANNEL_ID = "downloads";
    /**
     * Applied to both connecting and reading, so a stalled read throws an IOException, which is
     * reported as an offline pause.
     */
    private static final int TIMEOUT_MS = 30000;

    /** The books queued or downloading; a book taken out stops its download. */
    public static final List<String> booksInDownloadQueue = Collections.synchronizedList(new ArrayList<String>());
    /**
     * volatile because stopService writes it on a caller thread while onHandleWork reads it on the
     * worker thread.
     */
    private static volatile boolean stopRequested;

    public static void enqueueWork(Context context, Intent intent) {
        // Resets an earlier stop, so that a later removal through dequeueProduct ends this book's
        // copy with no broadcast rather than as a pause.
        stopRequested = false;
        // Added before enqueuing because onHandleWork skips intents whose ID is not listed;
        // queuing the same ID twice leaves two entries, and each removal takes out only one.
        booksInDownloadQueue.add(intent.getStringExtra("BookID"));
        enqueueWork(context, DownloadAllJobIntentService.class, JOB_ID, intent);
    }

    public static void dequeueProduct(String bookID) {
        // Removes one occurrence; a running copy notices at its next buffer read and returns
        // without a broadcast unless stopService has set the flag.
        booksInDownloadQueue.remove(bookID);
    }

    /** Stops every queued download; the one running reports a pause. */
    public static void stopService() {
        // Set before the list is cleared, so a copy that finds its ID gone also sees the flag and
        // reports a pause.
        stopRequested = true;
        booksInDownloadQueue.clear();
    }

    @Override
    protected void onHandleWork(@NonNull Intent work) {
        String bookID = work.getStringExtra("BookID");
        // Skips work removed after it was queued; this returns before the try, so no broadcast is
        // sent and the notification is untouched.
        if (!booksInDownloadQueue.contains(bookID)) {
            return;
        }
        String fileUrl = work.getStringExtra("filePath");
        String path = work.getStringExtra("returnPath");
        Intent status = new Intent("filter_string");
        // Every status broadcast carries the identifying extras of the work intent, copied here
        // once.
        for (String key : new String[]{"BookID", "downloadID", "courseID", "courseTitle", "isKeaCourse"}) {
            status.putExtra(key, work.getStringExtra(key));
        }
        status.putExtra("FILEURL", fileUrl);
        status.putExtra("Path", path);
        HttpURLConnection connection = null;
        try {
            File file = new File(path);
            file.getParentFile().mkdirs();
            // Bytes already on disk from an earlier attempt; a nonzero value makes this a resume
            // request.
            long done = file.exists() ? file.length() : 0;
            connection = (HttpURLConnection) new URL(fileUrl).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (done > 0) {
                // Requests the rest of the file from that offset, e.g. with 4096 bytes saved the
                // header is bytes=4096-.
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = connection.getResponseCode();
            status.putExtra("ResponseCode", String.valueOf(code));
            // Only 200 and 206 proceed; any other code is broadcast as an error with the code and
            // the work ends.
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                status.putExtra("Status", "Error");
                status.putExtra("SERVER_ERROR_CODE", String.valueOf(code));
                send(status);
                return;
            }
            if (code == HttpURLConnection.HTTP_OK) {
                // A 200 means the whole file is coming despite the range, so the count restarts
                // and, through the append flag below, the file is overwritten.
                done = 0;
            }
            // getContentLength covers only this response, so after a 206 the saved bytes are
            // added: 4096 saved plus 6144 sent gives a total of 10240.
            long total = done + connection.getContentLength();
            // Space is checked only for the bytes still to fetch; too little is broadcast as a
            // pause with response code 99999.
            if (!AppUtil.checkFreeMemoryAvailabilityOnDevice(total - done)) {
                status.putExtra("Pause", "true");
                status.putExtra("ResponseCode", "99999");
                send(status);
                return;
            }
            showNotification(work, 0);
            // Append mode follows done: after a 206 new bytes go after the saved ones; after a 200
            // the file is truncated.
            try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(file, done > 0)) {
                byte[] buffer = new byte[8192];
                int read;
                int lastProgress = -1;
                // read returns -1 at end of stream; the > 0 test ends the loop there.
                while ((read = in.read(buffer)) > 0) {
                    // Checked once per buffer, so a removal takes effect within one read of up to
                    // 8192 bytes; the partial file stays on disk for a later resume.
                    if (!booksInDownloadQueue.contains(bookID)) {
                        if (stopRequested) {
                            status.putExtra("Pause", "true");
                            send(status);
                        }
                        return;
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    // Whole percent of the full file, e.g. 5120 of 10240 bytes gives 50; when the
                    // total is zero or less, progress stays 0.
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    // Sends only when the percent changes and is below 100, so there is at most
                    // one broadcast and notification update per percent; 100 is sent only after
                    // the loop.
                    if (progress != lastProgress && progress < 100) {
                        lastProgress = progress;
                        status.putExtra("Status", "Downloading");
                        status.putExtra("Progress", String.valueOf(progress));
                        send(status);
                        showNotification(work, progress);
                    }
                }
            }
            // Reached when the stream ends without the book being removed; this is the only
            // broadcast with progress 100.
            status.putExtra("Status", "Downloaded");
            status.putExtra("Progress", "100");
            send(status);
        } catch (IOException e) {
            // Any I/O failure, including timeouts, lost connections and a malformed URL, is
            // broadcast as a pause marked Offline.
            e.printStackTrace();
            status.putExtra("Pause", "true");
            status.putExtra("ResponseCode", "Offline");
            send(status);
        } finally {
            // Runs on every path inside the try, so one occurrence of the ID leaves the list
            // whether the copy finished, failed or was stopped.
            booksInDownloadQueue.remove(bookID);
            if (connection != null) {
                connection.disconnect();
            }
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        }
    }

    private void send(Intent status) {
        // Sends a copy because status keeps being changed by later steps while the broadcast is
        // delivered asynchronously.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(status));
    }

    private void showNotification(Intent work, int progress) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26; creating a channel that already exists
        // does not duplicate it, so this can run on every update.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    AppUtil.getStringResourceByName(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        Intent cancel = new Intent(this, NotificationActionReceiver.class);
        cancel.putExtra("courseID", work.getStringExtra("courseID"));
        // Request code 0 with FLAG_UPDATE_CURRENT means one shared pending intent whose courseID
        // extra is replaced by the latest call.
        PendingIntent cancelIntent = PendingIntent.getBroadcast(this, 0, cancel,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The fixed id makes each call update the same notification, and setOngoing keeps the user
        // from swiping it away while the download runs.
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(work.getStringExtra("courseTitle"))
                .setProgress(100, progress, false)
                .setOngoing(true)
                .addAction(0, AppUtil.getStringResourceByName(R.string.CANCEL_NOTE_BUTTON_TEXT), cancelIntent)
                .build());
    }
}
