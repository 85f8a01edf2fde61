/*
 * Groups the values the host supplies at startup into one object. Its fields are all final and set
 * once in the constructor, and its getters return them unchanged.
 */
package cn.m4399.ad.api;

import android.content.Context;

import cn.m4399.ad.spi.Downloader;

/**
 * The ad SDK's public facade.
 */
public class MobileAds {

    /**
     * What the host hands to AdManager.init(). The request and the downloader may be null.
     */
    public static class Initializer {
        private final Context appContext;
        private final AdMedia adMedia;
        private final AdOptions options;
        private final Downloader downloader;
        private final AdRequest adRequest;
        private final String videoEndCallback;

        public Initializer(Context context, AdMedia adMedia, AdOptions options, Downloader downloader,
                           AdRequest adRequest, String videoEndCallback) {
            // Only the application context is kept, so holding this object does not keep the
            // caller's activity alive. The context passed in must be non-null, or this line throws
            // NullPointerException.
            this.appContext = context.getApplicationContext();
            this.adMedia = adMedia;
            this.options = options;
            this.downloader = downloader;
            this.adRequest = adRequest;
            this.videoEndCallback = videoEndCallback;
        }

        public Context getAppContext() {
            return appContext;
        }

        public AdMedia getAdMedia() {
            return adMedia;
        }

        public AdOptions getOptions() {
            return options;
        }

        public Downloader getDownloader() {
            return downloader;
        }

        public AdRequest getAdRequest() {
            return adRequest;
        }

        public String getVideoEndCallback() {
            return videoEndCallback;
        }
    }
}
