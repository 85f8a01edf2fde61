package cn.m4399.ad.model.action;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import cn.m4399.ad.core.AdManager;
import cn.m4399.ad.model.material.AdMaterial;
import cn.m4399.ad.spi.Downloader;

/**
 * The app downloads that ads started, by package, until the app is installed.
 */
public final class ActionManager {
    /**
     * Keyed by package. A second download of the same package replaces the earlier material, so
     * only the last one gets the install event.
     */
    private static final Map<String, AdMaterial> downloads = new HashMap<>();

    private ActionManager() {
    }

    /**
     * Hands the APK to the host's downloader, or to the browser when the host gave none.
     */
    static synchronized void download(Activity activity, AdAction.TargetApk target, AdMaterial material) {
        // Recorded even when the browser takes the link, so installs from either path are matched.
        downloads.put(target.getPackageName(), material);
        Downloader downloader = AdManager.getInstance().getDownloader();
        if (downloader != null) {
            downloader.download(target.url, AdManager.getInstance().getDownloadDir());
        } else {
            AdAction.open(activity, target.url);
        }
    }

    /**
     * The material whose download brought this package, now installed, or null.
     */
    public static synchronized AdMaterial onInstalled(String packageName) {
        return downloads.remove(packageName);
    }

    public static synchronized void clear() {
        downloads.clear();
    }
}
