/*
 * Downloads one APK from the URL in the start intent, shows the progress in a custom notification,
 * and passes the saved file to MPackageUtil.install. onStartCommand uses isDownload so that a
 * start request only begins a transfer when none is running. It prepares the cache folder and
 * calls downFile, which streams an AsyncHttpClient GET into a file. The HTTP callbacks store byte
 * counts in fileSize and writeFileSize. A Handler loop started in onStart reads those fields once
 * a second and redraws the notification. Success or failure ends the loop, clears the
 * notification, resets isDownload and stops the service.
 */
package com.belnetix.app.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.belnetix.R;
import com.belnetix.util.GFileUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.valsalio.mrmoandroidlib.util.MLogUtil;
import com.valsalio.mrmoandroidlib.util.MPackageUtil;
import com.valsalio.mrmoandroidlib.util.MStringUtil;
import com.valsalio.mrmoandroidlib.util.MToastUtil;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;

/**
 * 升级服务
 */
public class DownloadApkService extends Service {

    private static final String TAG = DownloadApkService.class.getSimpleName();

    /**
     * Message code for the self-rescheduling one-second progress tick.
     */
    private static final int HANDLER_TYPE_TIME = 1;

    // notification
    private Notification notification = null;

    private NotificationManager manager = null;

    /**
     * The same id is passed to notify and to cancel, so every progress update replaces a single
     * notification entry.
     */
    private int NOTIFICATION_ID = 1;

    private Handler handler;
    /**
     * Set to true by onSuccess; the tick loop checks it to decide whether to schedule another
     * tick.
     */
    private boolean isDownloadFinish;
    /**
     * fileSize and writeFileSize are written by onProgress and read by the handler tick, which is
     * the only place they reach the notification.
     */
    private long fileSize;
    private long writeFileSize;

    public static final String PARAMS_URL = "params_url";
    /**
     * Stays true from the first accepted start until a success or failure callback clears it.
     */
    private boolean isDownload = false;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        initNotification();

        // Created in onCreate, so the no-argument Handler is bound to the looper of the thread
        // running onCreate, and the notification is redrawn there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Each tick schedules the next one 1000 ms later until the download is marked
                    // finished. The notification is still redrawn on the tick that sees the flag
                    // set.
                    case HANDLER_TYPE_TIME:
                        if (!isDownloadFinish) {
                            isDownloadFinish = false;
                            handler.sendEmptyMessageDelayed(HANDLER_TYPE_TIME, 1000);
                        } else {
                            MLogUtil.i(TAG, "download is finish. handler is stop!");
                        }
                        updateNotification(fileSize, writeFileSize);
                        break;
                    default:
                        break;
                }
            }
        };

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // While a download is in progress, later start commands fall through without reading their
        // intent.
        if (!isDownload) {
            isDownload = true;
            String url = intent.getStringExtra(PARAMS_URL);
            // Without external storage, no request is made and the service stops right after the
            // toast.
            if (GFileUtil.isExistSD()) {
                GFileUtil.initAppCacheFolder();
                String savePath = GFileUtil.getAPKPath();
                downFile(url, savePath);
            } else {
                MToastUtil.show(this, "下载失败，sd不存在");
                stopSelf();
            }
        }

        // START_NOT_STICKY tells the system not to recreate the service after it is killed.
        return START_NOT_STICKY;
    }


    public void chmod(String permission, String path) {
        try {
            String command = "chmod " + permission + " " + path;
            Runtime runtime = Runtime.getRuntime();
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.i(TAG, "下载服务已经销毁");
    }

    /**
     * Must run before any updateNotification call, because it creates both the notification and
     * the manager. The progress bar starts with max 100 and value 0.
     */
    private void initNotification() {
        notification = new Notification();

        notification.icon = R.mipmap.ic_launcher;

        notification.tickerText = "更新下载";

        notification.contentView = new RemoteViews(getApplication().getPackageName(),
                R.layout.notification_download_service);

        notification.contentView.setProgressBar(R.id.progressBar, 100, 0, false);
        notification.contentView.setTextViewText(R.id.tvProgress, "进度：0%");

        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    /**
     * @param fileSize  文件总大小
     * @param writeSize 已经下载文件大小
     */
    private void updateNotification(long fileSize, long writeSize) {
        // The cast to double avoids integer division. For example, 2,500,000 of 10,000,000 bytes
        // gives 0.25, which becomes 25%.
        int progress = (int) (((double) writeSize / fileSize) * 100);
        // The bar's max is set to the byte total and its value to the bytes written, so the bar
        // and the percentage text agree.
        notification.contentView.setProgressBar(R.id.progressBar, (int) fileSize, (int) writeSize, false);
        notification.contentView.setTextViewText(R.id.tvProgress, "进度：" + progress + "%");
        manager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * @param url      下载地址
     * @param savePath 保存到本地的文件路径
     */
    private void downFile(String url, final String savePath) {

        // An empty URL ends the service without opening a connection.
        if (MStringUtil.isEmpty(url)) {
            MToastUtil.show(this, "获取更新地址失败");
            stopSelf();
        } else {
            final AsyncHttpClient httpClient = new AsyncHttpClient();
            // 1000 * 60 * 30 ms is 30 minutes.
            httpClient.setTimeout(1000 * 60 * 30); // 设置最长连接时间

            // The response body is written into the file at savePath, and that File comes back in
            // onSuccess.
            httpClient.get(url, new FileAsyncHttpResponseHandler(new File(savePath)) {
                @Override
                public void onStart() {
                    super.onStart();

                    // Starting the tick loop here means progress is shown only once the request
                    // has actually begun.
                    isDownloadFinish = false;
                    // 通知进度
                    handler.sendEmptyMessage(HANDLER_TYPE_TIME);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                    Log.e(TAG, "onFailure:code:" + statusCode + " error:" + throwable.getMessage());

                    // Drops any pending tick. cancelAll then removes every notification posted
                    // through this manager, not only the progress one.
                    handler.removeMessages(HANDLER_TYPE_TIME);
                    manager.cancelAll();
                    isDownload = false;

                    MToastUtil.show(DownloadApkService.this, "更新失败");

                    // 结束服务
                    stopSelf();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, File file) {
                    Log.i(TAG, "下载文件成功，保存：" + (file == null ? "null" : file.getAbsolutePath()));
                    Log.i(TAG, "文件总大小：" + file.length());

                    // 取消进度显示
                    isDownloadFinish = true;
                    // Setting the flag stops a tick that is already running from rescheduling, and
                    // removeMessages drops any tick still queued.
                    handler.removeMessages(HANDLER_TYPE_TIME);

                    // The install call receives the absolute path of the downloaded file. A false
                    // result only shows a toast; the service still shuts down below.
                    boolean installed = MPackageUtil.install(DownloadApkService.this.getApplicationContext(), file.getAbsoluteFile().toString());

                    if (!installed) {
                        Toast.makeText(DownloadApkService.this.getApplicationContext(), "更新失败", Toast.LENGTH_SHORT).show();
                    }
                    // 取消通知
                    manager.cancel(NOTIFICATION_ID);
                    isDownload = false;

                    // 结束服务
                    stopSelf();
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    super.onProgress(bytesWritten, totalSize);
                    // Only the values are recorded here. The notification refreshes on the next
                    // handler tick, so it updates at most once a second rather than once per
                    // chunk.
                    writeFileSize = bytesWritten;
                    fileSize = totalSize;

                    Log.i(TAG, "已下载文件：" + bytesWritten + "/" + totalSize);
                }
            });

        }
    }
}
