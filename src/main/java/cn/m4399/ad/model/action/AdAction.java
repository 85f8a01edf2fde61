/*
 * Parses a material's action object into one of three targets, chosen by its type field; any other
 * or missing type falls back to a web link. Each target keeps the base url and builds its own area
 * in the ad through ActionAreaBuilder. When run, a target opens its url in whatever activity
 * handles it, or for an app launches it or starts a download tracked by ActionManager.
 */
package cn.m4399.ad.model.action;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.ViewGroup;

import org.json.JSONObject;

import cn.m4399.ad.core.AdEnvironment;
import cn.m4399.ad.model.material.AdMaterial;
import cn.m4399.ad.render.ActionAreaBuilder;
import cn.m4399.support.Logger;
import cn.m4399.support.SdkContext;

/**
 * What a tap on an ad leads to: an app to install or open, a web page, or a mini game. Icons are
 * paths on the ad server.
 */
public abstract class AdAction {
    /**
     * optString gives an empty string rather than null when the key is absent, so url is not null.
     */
    final String url;

    AdAction(JSONObject json) {
        url = json.optString("url");
    }

    public static AdAction fromJson(JSONObject json) {
        // Type matching is exact and case-sensitive: both "APK" and an absent type yield a
        // TargetUrl.
        String type = json.optString("type");
        if ("apk".equals(type)) {
            return new TargetApk(json);
        } else if ("minigame".equals(type)) {
            return new TargetMiniGame(json);
        }
        return new TargetUrl(json);
    }

    /**
     * Fills the parent with this target's action area.
     */
    public abstract void inflate(ViewGroup parent);

    public abstract void run(Activity activity, AdMaterial material);

    static void open(Activity activity, String url) {
        try {
            // ACTION_VIEW lets the system pick a handler for the URI. When none is installed, the
            // error is logged and the tap does nothing.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Logger.error("nothing opens %s", url);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{url='" + url + "'}";
    }

    public static class TargetApk extends AdAction {
        private final String packageName, appName, appIcon, shortDesc;

        TargetApk(JSONObject json) {
            super(json);
            packageName = json.optString("package");
            appName = json.optString("name");
            // Icon paths are joined to the server base URL at parse time, so AdEnvironment.setup
            // must already have run. An absent icon yields the base URL alone.
            appIcon = AdEnvironment.url(json.optString("icon"));
            shortDesc = json.optString("desc");
        }

        public String getPackageName() {
            return packageName;
        }

        public String getAppName() {
            return appName;
        }

        public String getAppIcon() {
            return appIcon;
        }

        public String getShortDesc() {
            return shortDesc;
        }

        public boolean isAppInstalled() {
            try {
                // Flag 0 asks only for basic package info. The result is discarded; only whether
                // the exception is thrown matters.
                SdkContext.getContext().getPackageManager().getPackageInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public void inflate(ViewGroup parent) {
            new ActionAreaBuilder().bindApkAction(this, parent);
        }

        /**
         * Opens the app when it is installed, otherwise downloads it.
         */
        @Override
        public void run(Activity activity, AdMaterial material) {
            // A null launch intent means the package has no launchable activity, which covers an
            // app that is not installed. The download path then records the material, so a later
            // install can be reported against it.
            Intent launch = activity.getPackageManager().getLaunchIntentForPackage(packageName);
            if (launch != null) {
                activity.startActivity(launch);
            } else {
                ActionManager.download(activity, this, material);
            }
        }
    }

    public static class TargetUrl extends AdAction {
        private final String urlDesc;

        TargetUrl(JSONObject json) {
            super(json);
            urlDesc = json.optString("desc");
        }

        public String getUrlDesc() {
            return urlDesc;
        }

        @Override
        public void inflate(ViewGroup parent) {
            new ActionAreaBuilder().bindUrlAction(this, parent);
        }

        @Override
        public void run(Activity activity, AdMaterial material) {
            open(activity, url);
        }
    }

    public static class TargetMiniGame extends AdAction {
        private final String gameName, gameIcon, gameDesc;

        TargetMiniGame(JSONObject json) {
            super(json);
            gameName = json.optString("name");
            gameIcon = AdEnvironment.url(json.optString("icon"));
            gameDesc = json.optString("desc");
        }

        public String getGameName() {
            return gameName;
        }

        public String getGameIcon() {
            return gameIcon;
        }

        public String getGameDesc() {
            return gameDesc;
        }

        @Override
        public void inflate(ViewGroup parent) {
            new ActionAreaBuilder().bindMiniGameAction(this, parent);
        }

        @Override
        public void run(Activity activity, AdMaterial material) {
            open(activity, url);
        }
    }
}
