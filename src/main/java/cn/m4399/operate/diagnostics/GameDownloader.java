/*
 * Hands an APK address to Android's DownloadManager as one queued request, titled with the
 * address's last path segment and typed as an APK.
 */
package cn.m4399.operate.diagnostics;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

/**
 * Downloads a game's APK through the system's download service.
 */
public class GameDownloader {

    public static void download(Context context, String url) {
        Uri uri = Uri.parse(url);
        // The request's notification stays visible while the download runs and after it completes.
        DownloadManager.Request request = new DownloadManager.Request(uri)
                .setTitle(uri.getLastPathSegment())
                .setMimeType("application/vnd.android.package-archive")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
