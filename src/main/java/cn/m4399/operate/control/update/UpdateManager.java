/*
 * fetch posts the app's versionCode to update/check and keeps the answer in info, which check and
 * download then read. init must run first, because fetch, apkFile and install all use the
 * application context it stores. download writes the file on a worker thread into one cache file
 * and reports through a main-looper Handler. release sets a volatile flag that the worker reads
 * after each chunk.
 */
package cn.m4399.operate.control.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.UpgradeInfo;
import cn.m4399.operate.core.OperateApi;
import cn.m4399.operate.core.SdkGlobal;
import cn.m4399.operate.model.UpdateInfo;
import cn.m4399.recharge.thirdparty.http.RequestParams;
import cn.m4399.recharge.utils.ToolKit.ResUtils;
import sdk.core.net.task.ApiTask;

/**
 * Asks the update server whether a newer version exists, downloads it with progress and installs
 * it.
 */
public class UpdateManager {
    private static final UpdateManager instance = new UpdateManager();
    private Context context;
    /**
     * The last fetched info; null after a failed fetch or release(). download() uses whatever the
     * latest fetch left here.
     */
    private UpdateInfo info;
    /**
     * Set on the main thread and read by the worker loop; volatile makes a cancel visible to the
     * worker.
     */
    private volatile boolean cancelled;
    private final Handler main = new Handler(Looper.getMainLooper());

    public static UpdateManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    interface InfoCallback {
        void onInfo(boolean ok, int code, String msg, UpdateInfo info);
    }

    void fetch(final InfoCallback callback) {
        RequestParams params = OperateApi.params();
        int versionCode;
        try {
            // If the package lookup fails, version_code 0 is sent.
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = 0;
        }
        params.put("version_code", String.valueOf(versionCode));
        OperateApi.post("update/check", params, new ApiTask.Callback<JSONObject>() {
            @Override
            public void onFinished(boolean ok, int code, String msg, JSONObject data) {
                // Every answer overwrites info, so a failed fetch also drops a newer version found
                // earlier.
                info = ok ? new UpdateInfo(data) : null;
                callback.onInfo(ok, code, msg, info);
            }
        });
    }

    /**
     * Fetches the version info once the config is there; in auto-update mode the SDK runs the
     * update itself.
     */
    public void requestVersionInfo() {
        if (SdkGlobal.getInstance().getGameConfig() != null && SdkGlobal.getInstance().getGameConfig().isAutoUpdate()) {
            UpdateController.getInstance().checkUpdate();
        } else {
            // With no loaded config, or auto-update off, the info is still fetched and cached with
            // an empty callback, so a later download() can use it.
            fetch(new InfoCallback() {
                @Override
                public void onInfo(boolean ok, int code, String msg, UpdateInfo info) {
                }
            });
        }
    }

    public void check(final OperateCenter.OnCheckFinishedListener listener) {
        fetch(new InfoCallback() {
            @Override
            public void onInfo(boolean ok, int code, String msg, UpdateInfo info) {
                if (!ok) {
                    // Three outcomes: an error with the server message, no update with a local
                    // string, or need-update with the version fields. The last argument tells
                    // whether a file from an earlier download already sits in the cache.
                    listener.onCheckResponse(new UpgradeInfo(UpgradeInfo.APK_CHECK_ERROR, msg));
                } else if (!info.isNewer()) {
                    listener.onCheckResponse(new UpgradeInfo(UpgradeInfo.APK_CHECK_NO_UPDATE,
                            ResUtils.getString("m4399_ope_update_no_update")));
                } else {
                    listener.onCheckResponse(new UpgradeInfo(UpgradeInfo.APK_CHECK_NEED_UPDATE, msg,
                            UpgradeInfo.UPGRADE_TYPE_APK, info.getVersion(), info.getVersionCode(), info.getMessage(),
                            "", info.getFileSizeMb(), info.getFileSizeMb(), info.isCompel(), apkFile().exists()));
                }
            }
        });
    }

    File apkFile() {
        return new File(context.getCacheDir(), "m4399_update.apk");
    }

    /**
     * Downloads the file of the last version info; progress and the end reach the listener on the
     * main thread.
     */
    public void download(final OperateCenter.OnDownloadListener listener) {
        // This failure reaches the listener at once on the caller's thread, without a post.
        if (info == null || !info.isNewer()) {
            listener.onDownloadFail(UpgradeInfo.APK_CHECK_PARAM_ERROR, ResUtils.getString("m4399_ope_update_no_update"));
            return;
        }
        // A local copy, so release() nulling the field during the download does not affect the
        // worker.
        final UpdateInfo target = info;
        cancelled = false;
        listener.onDownloadStart();
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(ApiTask.getApiUrl(context)
                            + target.getFile()).openConnection();
                    // A positive Content-Length is used. A missing length reads as -1, so the
                    // total falls back to the size in the version info.
                    final long total = connection.getContentLength() > 0 ? connection.getContentLength() : target.getFileSize();
                    InputStream in = connection.getInputStream();
                    FileOutputStream out = new FileOutputStream(apkFile());
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    // cancelled is checked after each read, so a cancel drops the chunk just read
                    // and ends the loop.
                    for (int n; (n = in.read(buffer)) != -1 && !cancelled; ) {
                        out.write(buffer, 0, n);
                        // Each chunk posts one progress update; a 1 MB file read in full 8192-byte
                        // chunks posts 128 of them.
                        final long downloaded = done += n;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onDownloadProgress(downloaded, total);
                            }
                        });
                    }
                    out.close();
                    in.close();
                    connection.disconnect();
                    // The flag is read once and captured. A cancel that arrives by this point is
                    // reported as a failure with "cancelled".
                    final boolean complete = !cancelled;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (complete) {
                                listener.onDownloadSuccess();
                            } else {
                                listener.onDownloadFail(UpgradeInfo.APK_CHECK_UNKNOWN_ERROR, "cancelled");
                            }
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadFail(UpgradeInfo.APK_CHECK_STORAGE_ERROR, e.toString());
                        }
                    });
                }
            }
        }.start();
    }

    public void install() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The package-archive MIME type sends the file to the system installer. NEW_TASK is needed
        // because context is the application context, not an Activity.
        intent.setDataAndType(Uri.fromFile(apkFile()), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    public void release() {
        cancelled = true;
        info = null;
    }
}
