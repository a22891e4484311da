/*
 * Keeps a local content folder in step with a file list the server sends, running as an
 * IntentService so each intent is handled on one worker thread. Each run posts a list request and
 * compares the new JSON list with the last saved list and with the files on disk. It downloads
 * missing or changed files on a three-thread pool, then saves the new list and deletes files the
 * server no longer lists. Progress and outcome go out as local broadcasts, and the last one is
 * kept in a static field for late listeners. Static flags guarded by a shared lock carry running
 * and cancel state between the service, the pool tasks, the cancel receiver and a no-Wi-Fi
 * confirmation dialog, which the handler thread waits on before large downloads.
 */
package com.evririo.sales.data.downloader;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evririo.kutils.extention.ExtensionsKt;
import com.evririo.sales.Application;
import com.evririo.sales.R;
import com.evririo.sales.data.AppData;
import com.evririo.sales.data.BackgroundBlur;
import com.evririo.sales.data.UserData;
import com.evririo.sales.data.tasks.DownloadHistoryItem;
import com.evririo.sales.data.tasks.TasksData;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.SSLException;

import kotlin.io.ByteStreamsKt;
import kotlin.io.FilesKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreate must run before onHandleIntent, because it builds the broadcast manager, executor,
 * receivers and wake lock that every later step uses.
 */
public class DownloadServiceOld extends IntentService {

    //region Static fields
    public static final long VALUE_NO_CONNECTION = -2;
    /**
     * Sentinels sent in place of speed and time remaining: VALUE_NO_CONNECTION while a task waits
     * for the network, and VALUE_NO_READING when the tracker reports zero or less. Both are
     * negative, so they can't be mistaken for real readings.
     */
    public static final long VALUE_NO_READING = -1;
    /**
     * Local broadcast actions, in the order a run sends them: checking, comparing, download start,
     * repeated downloading updates, then complete. ACTION_CANCEL is received here, not sent.
     */
    public static final String ACTION_CHECKING_UPDATES = "com.EvriRio.bamreports.action.CHECK_FOR_UPDATES";
    public static final String ACTION_COMPARING = "com.EvriRio.bamreports.action.COMPARING";
    public static final String ACTION_DOWNLOAD_START = "com.EvriRio.bamreports.action.DOWNLOAD_START";
    public static final String ACTION_DOWNLOADING = "com.EvriRio.bamreports.action.DOWNLOADING";
    public static final String ACTION_COMPLETE = "com.EvriRio.bamreports.action.UPDATE_COMPLETE";
    public static final String ACTION_CANCEL = "com.EvriRio.bamreports.CANCEL";
    private static final String TAG = "DownloadService";
    private static final boolean DEBUG = false;
    public static final String ERROR_CANCELLED = "Cancelled";
    /**
     * Values that tasks write into FileListItem.resultCode; 0 means not yet run and is set by the
     * FileDownloadTask constructor. checkResult retries only RECOVERABLE items and stops on FATAL.
     */
    private static final int RESULT_SUCCESS = 1;
    private static final int RESULT_RECOVERABLE_ERROR = -1;
    private static final int RESULT_FATAL_ERROR = -2;

    private static final int ONE_MB = 1 * 1024 * 1024;
    /**
     * 4 MB is 4,194,304 bytes; runs whose total size is below this never show the no-Wi-Fi dialog.
     */
    private static final int NO_WIFI_DIALOG_TRESHOLD = 4 * ONE_MB;
    private static final int BUFFER_SIZE = 8 * 1024;
    private static final int THREAD_POOL_SIZE = 3;
    /**
     * Minimum milliseconds between ACTION_DOWNLOADING broadcasts, so that three copy loops don't
     * send one broadcast per 8 KB buffer.
     */
    private static final int MIN_UPDATE_INTERVAL = 100;
    private static final String TAG_DOWNLOAD = "downloading";
    /**
     * Milliseconds a task waits for the network before giving up; with the 250 ms poll in
     * waitForConnection that is 40 checks.
     */
    private static final int RECONNECT_TIMEOUT = 10000;

    /**
     * isRunning and isQuitting are static so that the static cancel() and isRunning() can reach
     * them without an instance; cancel and onDestroy write them under lock.
     */
    private static boolean isRunning;
    private static volatile boolean isQuitting;
    private static Intent stickyIntent;
    /**
     * lock has two roles: it guards the running and quitting flags, and it is the monitor the
     * handler thread waits on in showNetworkDialogAndWait until dialogBroadcastReceiver notifies
     * it.
     */
    static final Object lock = new Object();
    /**
     * Set while a task polls for the network; progress broadcasts then report VALUE_NO_CONNECTION
     * for both speed and time.
     */
    private static volatile boolean isWaitingForConnection;
    //endregion

    //region Instance fields
    private LocalBroadcastManager broadcastManager;
    private ConnectivityManager connectivityManager;
    private PowerManager.WakeLock cpuWakeLock;
    private List<FileListItem> fileList;
    private List<FileListItem> newFileList;
    private File fileListFile;
    private File newFileListFile;
    private NotificationBroadcastReceiver notificationReceiver;
    private CancelActionReceiver cancelActionReceiver;
    private ExecutorService executorService;
    /**
     * Counters updated at the same time by up to three download threads, hence atomic.
     * totalByteCount and totalFileCount are written in publishDownloadStart before any task
     * starts, and only read afterwards.
     */
    private AtomicInteger completedFiles = new AtomicInteger();
    private volatile long totalByteCount;
    private AtomicLong completedBytes = new AtomicLong();
    private volatile int totalFileCount;
    /**
     * Uptime in milliseconds of the last progress broadcast, used for throttling.
     */
    private AtomicLong lastUpdateSent = new AtomicLong();
    private DownloadTracker tracker = new DownloadTracker();
    /**
     * Collects messages from fatal errors and from running out of retries; it is sent with the
     * completion broadcast.
     */
    private volatile String errorMessage = "";
    //endregion

    public DownloadServiceOld() {
        super("DownloaderService");
    }

    public static boolean isRunning() {
        synchronized (lock) {
            return isRunning;
        }
    }

    /**
     * Only requests a stop. Tasks check isQuitting before they start and checkResult checks it
     * before each retry round, but a copy loop already reading a response runs to its end. Does
     * nothing when no run is active, so a cancel sent between runs doesn't cancel the next one.
     */
    public static void cancel() {
        synchronized (lock) {
            if (isRunning) {
                isQuitting = true;
            }
        }
    }

    /**
     * Returns the last broadcast intent, or null after onDestroy clears it. A screen opened
     * mid-run can read the current state without waiting for the next broadcast.
     */
    public static Intent getStickyIntent() {
        return stickyIntent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcastManager = LocalBroadcastManager.getInstance(this);
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        notificationReceiver = new NotificationBroadcastReceiver(this);
        cancelActionReceiver = new CancelActionReceiver();
        broadcastManager.registerReceiver(notificationReceiver, new DownloaderIntentFilter());
        broadcastManager.registerReceiver(cancelActionReceiver, new IntentFilter(ACTION_CANCEL));

        // Core and maximum size are both 3 with an unbounded queue, so at most three downloads run
        // at once and the rest wait in the queue.
        executorService = new ThreadPoolExecutor(THREAD_POOL_SIZE, THREAD_POOL_SIZE,
                1L, TimeUnit.SECONDS,
                new LinkedBlockingDeque<>());

        // Acquired with a timeout in onHandleIntent and released in onDestroy if still held; a
        // partial lock keeps the CPU running while the screen is off.
        cpuWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                        "com.EvriRio.bamreports:" + TAG_DOWNLOAD);

        TasksData.INSTANCE.startTask(new DownloaderTask(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Because the reset happens under lock, a cancel() arriving afterwards sees isRunning
        // false and leaves isQuitting alone.
        synchronized (lock) {
            isQuitting = false;
            isRunning = false;
        }

        stickyIntent = null;
        // onHandleIntent has already waited on its futures by now; shutdown only stops the pool
        // from taking new work.
        executorService.shutdown();
        notificationReceiver.onDestroy();

        broadcastManager.unregisterReceiver(notificationReceiver);
        broadcastManager.unregisterReceiver(cancelActionReceiver);

        // The lock may already have freed itself when its 10-minute timeout ran out, so it is
        // released only if still held.
        if (cpuWakeLock.isHeld()) {
            cpuWakeLock.release();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // A timeout of 600,000 ms makes the lock free itself even if onDestroy never runs.
            cpuWakeLock.acquire(10 * 60 * 1000L);
            isRunning = true;

            File dir = Application.contentDir;
            // filelist.txt holds the list from the last fully successful run. filelistnew.txt
            // receives the fresh server list and replaces it only after all downloads succeed, so
            // a failed run leaves the old list and the next run finds the same differences.
            fileListFile = new File(dir, "filelist.txt");
            newFileListFile = new File(dir, "filelistnew.txt");

            // check for new fileList from server
            publishProgress(ACTION_CHECKING_UPDATES);
            // Returns false when there is no active network or on any I/O or JSON error during the
            // request.
            if (!downloadNewFileList(newFileListFile)) {
                publishCompleted(false, false, getString(R.string.error_no_connection));
                return;
            }

            publishProgress(ACTION_COMPARING);
            // readItems gives an empty list for a missing file, for example on the first run, so
            // every item then falls through to the disk checks in shouldDownload.
            fileList = readItems(fileListFile);
            newFileList = readItems(newFileListFile);

            boolean downloadSuccess = true;
            List<FileDownloadTask> tasks = new ArrayList<>(newFileList.size());

            for (FileListItem fileListItem : newFileList) {
                // Only missing or changed files become tasks. An unchanged list gives zero tasks,
                // and the run then completes with success true and hasUpdated false.
                if (shouldDownload(fileListItem, fileList)) {
                    tasks.add(new FileDownloadTask(fileListItem));
                }
            }

            final boolean contentEnabled = tasks.size() > 0;
            if (contentEnabled) {
                publishDownloadStart(tasks);

                // Blocks this thread until the dialog answers; a decline sets isQuitting and ends
                // the run before any file request is made.
                if (shouldShowNoWifiWarning()) {
                    showNetworkDialogAndWait();

                    if (isQuitting) {
                        publishCompleted(false, false, ERROR_CANCELLED);
                        return;
                    }
                }

                tracker.setTotalSize(totalByteCount);
                tracker.startTracking();
                try {
                    // invokeAll blocks until every task has returned. Tasks catch their own I/O
                    // errors and record them in resultCode, so checkResult reads the outcome from
                    // the items.
                    List<Future<FileListItem>> futures = executorService.invokeAll(tasks);
                    downloadSuccess = checkResult(futures, 0);
                    if (downloadSuccess) {
                        // Blur images are prepared on the pool only after all files have arrived.
                        // get() waits for that work, and an exception from it lands in the catch
                        // below and marks the run failed.
                        executorService.submit(BackgroundBlur.INSTANCE::prepareBackgroundBlurs).get();
                    }
                } catch (Exception e) {
                    downloadSuccess = false;
                    e.printStackTrace();
                }
                tracker.stopTracking();
            }

            // The order matters. The new list is saved before the success broadcast, so an
            // IOException from the rename is caught below and reported as failure. cleanUp runs
            // last and needs both lists still in memory.
            if (downloadSuccess) {
                saveNewFileListAsOld();
                publishCompleted(true, contentEnabled, errorMessage);
                cleanUp();
            } else {
                publishCompleted(false, contentEnabled, errorMessage);
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception in downloader.", e);
            publishCompleted(false, false, e.getMessage());
        }
    }

    /**
     * Stage broadcasts carry no extras; each one is also stored as the sticky intent.
     */
    private void publishProgress(final String action) {
        Intent intent = new Intent(action);
        broadcastManager.sendBroadcast(intent);
        stickyIntent = intent;
    }

    private void publishDownloadProgress() {
        long updateTime = SystemClock.uptimeMillis();
        // Example: after a send at 1000 ms, calls at 1050 and 1100 are dropped and a call at 1101
        // is sent, since 1000 + 100 < 1101. Tracker readings are taken only when a broadcast
        // actually goes out.
        if (lastUpdateSent.get() + MIN_UPDATE_INTERVAL < updateTime) {
            lastUpdateSent.set(updateTime);

            Intent intent = new Intent(ACTION_DOWNLOADING);
            intent.putExtra("files_done", completedFiles.get());
            intent.putExtra("files_total", totalFileCount);
            intent.putExtra("bytes_done", completedBytes.get());
            intent.putExtra("bytes_total", totalByteCount);
            long speed = tracker.getBytesPerSec();
            long timeRemaining = tracker.getTimeRemaining();

            // A connection wait takes priority over the tracker's numbers, which would otherwise
            // show a stale speed.
            if (isWaitingForConnection) {
                speed = VALUE_NO_CONNECTION;
            } else if (speed <= 0) {
                speed = VALUE_NO_READING;
            }
            intent.putExtra("download_speed", speed);

            if (isWaitingForConnection) {
                timeRemaining = VALUE_NO_CONNECTION;
            } else if (timeRemaining <= 0) {
                timeRemaining = VALUE_NO_READING;
            }
            intent.putExtra("time_remaining", timeRemaining);
            broadcastManager.sendBroadcast(intent);
            stickyIntent = intent;
        }
    }

    /**
     * hasUpdated tells listeners whether there were files to fetch, whatever the outcome; the
     * error extra is attached only on failure.
     */
    private void publishCompleted(boolean success, boolean hasUpdated, final String message) {
        Intent intent = new Intent(ACTION_COMPLETE);
        intent.putExtra("success", success);
        intent.putExtra("has_updated", hasUpdated);
        if (!success) {
            intent.putExtra("error", message);
        }
        broadcastManager.sendBroadcast(intent);
        stickyIntent = intent;

        Log.d(TAG, String.format("Completed. hasUpdated: %s, success: %s. message: '%s'",
                hasUpdated, success, message));
    }

    /**
     * Totals come from the sizes in the server list, not from response lengths. The counters are
     * zeroed here because the same instance handles every queued intent.
     */
    private void publishDownloadStart(List<FileDownloadTask> tasks) {
        totalFileCount = tasks.size();
        totalByteCount = 0;
        for (FileDownloadTask task : tasks) {
            totalByteCount += task.item.size;
        }

        completedBytes.set(0);
        completedFiles.set(0);

        Intent intent = new Intent(ACTION_DOWNLOAD_START);
        intent.putExtra("files_total", totalFileCount);
        intent.putExtra("bytes_total", totalByteCount);
        broadcastManager.sendBroadcast(intent);
        stickyIntent = intent;
    }

    /**
     * Decides in this order. A file missing on disk is downloaded. A file known in the old list by
     * URL is downloaded unless both md5 and size match. Otherwise the local file is hashed with
     * hashFile over the path plus the first lengthToMd5 bytes, and the hash is compared. Example:
     * old and new entries share an md5 but the size changed, so the file is downloaded.
     */
    private boolean shouldDownload(FileListItem item, List<FileListItem> existingItems) {
        File target = AppData.INSTANCE.getFile(item.path);
        if (!target.exists()) return true;

        for (FileListItem existing : existingItems) {
            if (existing.url.equals(item.url)) {
                return !(item.md5.equals(existing.md5) && item.size == existing.size);
            }
        }

        // File item does not exist in old list, but exists on disk. Check hash of file.
        String fileMd5 = hashFile(target, item.path, item.lengthToMd5);
        return !fileMd5.equals(item.md5);
    }

    private boolean shouldDelete(FileListItem fileListItem, List<FileListItem> serverFileList) {
        // An empty server list, for example from a failed parse in readItems, deletes nothing.
        if (serverFileList.isEmpty()) return false;

        for (FileListItem serverItem : serverFileList) {
            // Matching here is by path, whereas shouldDownload matches old entries by URL.
            if (serverItem.path.equals(fileListItem.path)) {
                return false;
            }
        }

        return true;
    }

    private boolean shouldShowNoWifiWarning() {
        // Below the threshold no network check is done at all.
        if (totalByteCount < NO_WIFI_DIALOG_TRESHOLD) return false;

        NetworkInfo activeNetworkInfo = ((ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network this returns false, so the dialog appears only on a connected
        // network that is neither Wi-Fi nor Ethernet, such as mobile data.
        return activeNetworkInfo != null
                && (activeNetworkInfo.getType() != ConnectivityManager.TYPE_ETHERNET)
                && (activeNetworkInfo.getType() != ConnectivityManager.TYPE_WIFI);
    }

    private void showNetworkDialogAndWait() {
        Intent activityIntent = new Intent(this, NoWifiDialogActivity.class);
        // NEW_TASK is needed to start an activity from a service context.
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activityIntent.putExtra("bytes_total", totalByteCount);
        activityIntent.putExtra("files_total", totalFileCount);
        startActivity(activityIntent);

        // The receiver is registered here and unregisters itself on the first result it gets.
        LocalBroadcastManager.getInstance(this).registerReceiver(dialogBroadcastReceiver,
                new IntentFilter("com.EvriRio.bamreports.wifi_dialog_result"));

        synchronized (lock) {
            try {
                // Waits until dialogBroadcastReceiver calls lock.notify(); wait releases the
                // monitor so the receiver can enter its synchronized block.
                lock.wait();
                // Wait a while for dialog to actually visually close.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                // An interrupt is treated as a cancel, so onHandleIntent ends the run.
                isQuitting = true;
            }
        }
    }

    private void saveNewFileListAsOld() throws IOException {
        // If the rename fails after this delete, no file is left under the old name, and the next
        // run treats every item as unknown and falls back to the disk checks.
        fileListFile.delete();
        if (!newFileListFile.renameTo(fileListFile)) {
            throw new IOException("Failed to save downloaded files.");
        }
    }

    private void cleanUp() {
        // Each file that is in the old list but not in the new one is deleted together with its
        // blur sibling image; failed deletions are ignored.
        for (FileListItem item : fileList) {
            if (shouldDelete(item, newFileList)) {
                File file = AppData.INSTANCE.getFile(item.path);
                File blurSibling = BackgroundBlur.INSTANCE.getBlurSibling(file);
                blurSibling.delete();
                file.delete();
            }
        }
    }

    /**
     * Handles errors at two levels: a bad entry is skipped, and a bad top-level array gives an
     * empty list. Entries with a ".." path segment are dropped, so later file operations never see
     * such a path.
     */
    private List<FileListItem> readItems(File fileListFile) {
        if (!fileListFile.exists()) return new ArrayList<>();
        try {
            final String jsonString = FilesKt.readText(fileListFile, StandardCharsets.UTF_8);
            JSONArray jsonArray = new JSONArray(jsonString);

            List<FileListItem> items = new ArrayList<>(jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jObj = jsonArray.getJSONObject(i);
                    FileListItem item = new FileListItem(jObj);
                    if (staysInContentDir(item.path)) {
                        items.add(item);
                    }
                } catch (JSONException ignored) {
                }
            }
            return items;
        } catch (JSONException e) {
            return new ArrayList<>();
        }
    }

    /**
     * Splits on both / and \. Example: "img/../../x" contains a ".." segment and is rejected,
     * while "img/..x" passes because its segments are "img" and "..x". A null path is accepted.
     */
    private static boolean staysInContentDir(String path) {
        if (path == null) return true;
        for (String segment : path.split("[/\\\\]")) {
            if (segment.equals("..")) return false;
        }
        return true;
    }

    /**
     * Sends the fields from jsonForFileListRequest as a form body of the form json=<object>, and
     * streams the response unchanged into fileListFile. The finally block disconnects and closes
     * the output stream on both the success and the failure path.
     */
    public boolean downloadNewFileList(File fileListFile) {
        HttpURLConnection conn = null;
        InputStream is;
        FileOutputStream fos = null;

        try {
            // Checked before opening any connection, so a start without network fails at once.
            if (!isNetworkAvailable()) return false;

            URL url = new URL("https://sales.example/gateway/files2.php");
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(30 * 1000);
            conn.setConnectTimeout(60 * 1000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestMethod("POST");
            conn.setAllowUserInteraction(false);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            conn.setUseCaches(false);

            OutputStreamWriter osw = new OutputStreamWriter(conn.getOutputStream());
            String jsonString = jsonForFileListRequest().toString();
            osw.write("json=" + jsonString);
            osw.close();

            ExtensionsKt.checkResponseCode(conn);
            // Creates the parent folders in case the content folder doesn't exist yet.
            fileListFile.getParentFile().mkdirs();
            fos = new FileOutputStream(fileListFile);
            is = conn.getInputStream();
            ByteStreamsKt.copyTo(is, fos, BUFFER_SIZE);
            fos.close();
            return true;
        } catch (IOException | JSONException e) {
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Protected so that a subclass can change the request fields: app id, user key, OS, OS release
     * and device type.
     */
    protected JSONObject jsonForFileListRequest() throws JSONException {
        JSONObject jObj = new JSONObject();
        jObj.put("app", getString(R.string.app_id));
        jObj.put("key", UserData.INSTANCE.getKey());
        jObj.put("os", "ANDROID");
        jObj.put("os_version", Build.VERSION.RELEASE);
        jObj.put("version", "3.1.0");
        jObj.put("devicetype", AppData.INSTANCE.getDeviceType(this));
        return jObj;
    }

    /**
     * Each call checks one round of futures. A fatal result or a task exception stops at once;
     * recoverable items are wrapped in new tasks, run again, and checked with iteration + 1. Once
     * iteration reaches 3 it returns false with a message. Example: round 0 has two recoverable
     * items, they are retried, and if round 1 has no failures it returns true.
     */
    private boolean checkResult(List<Future<FileListItem>> futures, int iteration) throws InterruptedException {
        // A cancel during downloads shows up here as failure, and no retry round starts.
        if (isQuitting) return false;
        if (iteration >= 3) {
            errorMessage += "Maximum download attempts done.\n";
            return false;
        }

        List<FileDownloadTask> retryTasks = new ArrayList<>();
        for (Future<FileListItem> future : futures) {
            try {
                FileListItem item = future.get();
                if (item.resultCode == RESULT_FATAL_ERROR) {
                    return false;
                } else if (item.resultCode == RESULT_RECOVERABLE_ERROR) {
                    retryTasks.add(new FileDownloadTask(item));
                }
            } catch (ExecutionException e) {
                // An ExecutionException means call() threw something other than an IOException;
                // its cause's message is appended.
                errorMessage += "\n" + e.getCause().getMessage();
                return false;
            }
        }

        return retryTasks.isEmpty() || checkResult(executorService.invokeAll(retryTasks), iteration + 1);
    }

    /**
     * Polls every 250 ms: a maxDelay of 10000 gives 40 polls, about 10 s, and any maxDelay below
     * 500 still gives one. Progress is broadcast on each poll so the UI shows the no-connection
     * sentinel. Returns false when time runs out or the thread is interrupted.
     */
    @SuppressWarnings("BusyWait")
    private boolean waitForConnection(int maxDelay) {
        isWaitingForConnection = true;
        int numIterations = Math.max(1, maxDelay / 250);
        for (int i = 0; i < numIterations; i++) {
            try {
                publishDownloadProgress();
                Thread.sleep(250);

                if (isNetworkAvailable()) {
                    isWaitingForConnection = false;
                    return true;
                }
            } catch (InterruptedException e) {
                break;
            }
        }

        isWaitingForConnection = false;
        return false;
    }

    /**
     * Undoes this attempt's partial progress so a retry starts from zero without counting bytes
     * twice. Example: a 5 MB file failing after 2 MB lowers completedBytes by 2 MB and adds 2 MB
     * to the tracker's total size. Network-type exceptions mark the item recoverable. Any other
     * exception is fatal, including the plain IOException used for "No internet connection" and
     * for HTTP errors: it records its message and sets isQuitting so the remaining tasks return
     * early.
     */
    protected void handleException(FileDownloadTask task, Exception e) {
        completedBytes.addAndGet(-task.downloadedBytes);
        tracker.setTotalSize(tracker.getTotalSize() + task.downloadedBytes);
        task.downloadedBytes = 0;

        if (e instanceof UnknownHostException || e instanceof SocketException
                || e instanceof SocketTimeoutException
                || e instanceof TimeoutException || e instanceof SSLException) {
            task.item.resultCode = RESULT_RECOVERABLE_ERROR;
        } else {
            String message = createErrorMessage(e);
            synchronized (this) {
                // The contains check stops the same message from being added once per failing
                // file.
                errorMessage = errorMessage.contains(message) ? errorMessage : errorMessage + message + "\n";
            }
            task.item.resultCode = RESULT_FATAL_ERROR;
            isQuitting = true;
        }
    }

    /**
     * Simple class name plus message, for example "IOException: Failed to move temp file to output
     * file".
     */
    protected String createErrorMessage(Exception e) {
        return e.getClass().getSimpleName() + ": " + e.getMessage();
    }

    /**
     * Looks only at the active network; a null result counts as unavailable.
     */
    private boolean isNetworkAvailable() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Computes the partial MD5 hash of <code>path</code> followed by the contents of <code>file</code>,
     * limited to <code>totalBytes</code> bytes in total (the bytes of <code>path</code> included). <br><br>
     * In mathematical terms: result =
     * <code>md5(path + file[0..(totalBytes - path.length)])</code>
     *
     * @return partial MD5 hash for parameters
     */
    private String hashFile(File file, String path, long totalBytes) {
        // The path bytes count toward totalBytes. Example: for the path "a/b.png" (7 bytes) and
        // totalBytes 100, 93 file bytes are hashed. If totalBytes is 7 or less, only the path is
        // hashed, and a shorter file is hashed to its end. On an error the stack trace is printed
        // and an empty string is returned.
        byte[] pathBytes = path.getBytes(StandardCharsets.UTF_8);
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(pathBytes);

            long total = pathBytes.length;
            int numBytes;
            try (InputStream fis = new FileInputStream(file)) {
                byte[] buffer = new byte[4096];
                while (total < totalBytes && (numBytes = fis.read(buffer)) != -1) {
                    // Trims the last read so the running total never passes totalBytes; the cast
                    // cannot overflow because the result is at most numBytes.
                    numBytes = (int) Math.min(numBytes, (totalBytes - total));
                    total += numBytes;
                    digest.update(buffer, 0, numBytes);
                }
            }

            return encodeHex(digest.digest());
        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Writes two lowercase hex digits per byte, high nibble first: the byte 0xA3 gives "a3", so a
     * 16-byte MD5 becomes 32 characters. The & 0xf drops the sign bits that >> copies in from
     * negative bytes.
     */
    private String encodeHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();

        for (byte aByte : bytes) {
            sb.append(Character.forDigit((aByte >> 4) & 0xf, 16));
            sb.append(Character.forDigit(aByte & 0xf, 16));
        }

        return sb.toString();
    }

    /**
     * A Callable that returns its own item with resultCode set to the outcome. It catches I/O
     * errors itself, so its future normally completes without an exception. downloadedBytes counts
     * only this attempt's bytes, which handleException undoes.
     */
    private class FileDownloadTask implements Callable<FileListItem> {
        private final FileListItem item;
        private long downloadedBytes = 0;

        public FileDownloadTask(FileListItem item) {
            this.item = item;
            // Clears the outcome of a previous round, since a retry wraps the same item object.
            this.item.resultCode = 0;
        }

        @Override
        public FileListItem call() {
            // A task queued behind others sees a cancel or a fatal error here and returns with
            // resultCode 0, which checkResult neither retries nor treats as fatal.
            if (isQuitting) return item;
            if (!isNetworkAvailable()) {
                // After the network returns, cancel is checked again because the wait may have
                // taken up to ten seconds.
                if (waitForConnection(RECONNECT_TIMEOUT)) {
                    if (isQuitting) return item;
                } else {
                    handleException(this, new IOException("No internet connection"));
                    return item;
                }
            }

            InputStream is = null;
            BufferedOutputStream fos = null;
            try {
                // The file request is also a POST, with a form body from jsonStringForFile; the
                // item's url is a server-relative path.
                URL url = new URL("https://sales.example" + item.url);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(360 * 1000);
                conn.setConnectTimeout(10 * 1000);
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                conn.setUseCaches(false);

                OutputStream os = conn.getOutputStream();
                os.write(jsonStringForFile().getBytes(StandardCharsets.UTF_8));
                os.close();

                conn.connect();
                int responseCode = conn.getResponseCode();
                // Any status outside 200–299 becomes an IOException, and so a fatal error in
                // handleException.
                if (responseCode < 200 || responseCode >= 300) {
                    throw new IOException("HTTP not OK. Code = " + responseCode + ": " + conn.getResponseMessage());
                }

                // Writes to a temp file first; the rename below moves it into place only after the
                // whole body has arrived, so an existing file is never left half-overwritten.
                File outputTempFile = getDownloadFile();
                fos = new BufferedOutputStream(new FileOutputStream(outputTempFile), BUFFER_SIZE);
                is = conn.getInputStream();

                byte[] buffer = new byte[BUFFER_SIZE];
                int numBytes;
                while ((numBytes = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, numBytes);
                    // Each buffer is counted in the tracker, the shared byte count and this
                    // attempt's count before the throttled progress broadcast.
                    tracker.notifyBytesCompleted(numBytes);
                    completedBytes.addAndGet(numBytes);
                    downloadedBytes += numBytes;

                    publishDownloadProgress();
                }
                fos.close();

                File outputFile = getOutputFile();
                if (!outputTempFile.renameTo(outputFile)) {
                    throw new IOException("Failed to move temp file to output file");
                }

                completedFiles.incrementAndGet();
                // The history entry and the completed count are added only after the rename, so a
                // rename failure counts neither.
                TasksData.INSTANCE.addToHistory(new DownloadHistoryItem(item.fileName, item.size));
                item.resultCode = RESULT_SUCCESS;
            } catch (IOException e) {
                handleException(this, e);
            } finally {
                // Streams are also closed here, so a failed attempt still closes them.
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException ignored) {
                }
            }

            return item;
        }

        private File getDownloadFile() {
            // The name uses the thread id, and each pool thread runs one task at a time, so
            // concurrent downloads never share a temp file. A later task on the same thread reuses
            // and overwrites it.
            String cacheFileName = Thread.currentThread().getId() + "-dl.temp";
            File outputTempFile = new File(getCacheDir(), cacheFileName);
            //noinspection ResultOfMethodCallIgnored
            outputTempFile.getParentFile().mkdirs();
            return outputTempFile;
        }

        private File getOutputFile() {
            File file = AppData.INSTANCE.getFile(item.path);
            // Creates missing parent folders so that nested paths from the list can be written.
            file.getParentFile().mkdirs();
            return file;
        }

        /**
         * Sends the same identity fields as the list request, plus device id and language. A
         * JSONException is only printed, and the remaining fields are left out.
         */
        private String jsonStringForFile() {
            JSONObject jObj = new JSONObject();

            try {
                jObj.put("key", UserData.INSTANCE.getKey());
                jObj.put("version", "3.1.0");
                jObj.put("os", "ANDROID");
                jObj.put("os_version", Build.VERSION.RELEASE);
                jObj.put("deviceid", AppData.INSTANCE.getDeviceId(DownloadServiceOld.this));
                jObj.put("devicetype", AppData.INSTANCE.getDeviceType(DownloadServiceOld.this));
                jObj.put("app", getString(R.string.app_id));
                jObj.put("language", Locale.getDefault().getLanguage());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return "json=" + jObj.toString();
        }
    }

    /**
     * Registered only while the dialog is pending. It unregisters itself first, so a second result
     * broadcast can't notify the lock again.
     */
    private BroadcastReceiver dialogBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LocalBroadcastManager.getInstance(DownloadServiceOld.this)
                    .unregisterReceiver(this);

            if (intent.getAction().equals("com.EvriRio.bamreports.wifi_dialog_result")) {
                synchronized (lock) {
                    boolean result = intent.getBooleanExtra("result", false);
                    // A true result lets the download go on; false or a missing extra becomes a
                    // cancel.
                    isQuitting = !result;
                    lock.notify();
                }
            }
        }
    };

    /**
     * Registered in onCreate on the local broadcast manager for ACTION_CANCEL; it only calls
     * cancel().
     */
    public static class CancelActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_CANCEL)) {
                cancel();
            }
        }
    }
}
