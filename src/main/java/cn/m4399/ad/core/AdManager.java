/*
 * Keeps SDK-wide configuration and the state of the ad currently on screen in one process-wide
 * instance, which presenters and other components reach through getInstance. init copies media,
 * options, downloader, request and video-end callback from the initializer. On its first full run
 * it also builds the SdkContext, sets up the environment and provider, optionally preloads video
 * material, registers a package-install receiver and starts the stats and startup uploads. Later
 * init calls only refresh the copied fields. Several getters dereference options or media without
 * checking, so they expect init to have run, while clean drops loaded material, actions and the
 * downloader.
 */
package cn.m4399.ad.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;

import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.api.AdListener;
import cn.m4399.ad.api.AdMedia;
import cn.m4399.ad.api.AdOptions;
import cn.m4399.ad.api.AdRequest;
import cn.m4399.ad.api.MobileAds;
import cn.m4399.ad.model.action.ActionManager;
import cn.m4399.ad.model.material.AdMaterial;
import cn.m4399.ad.model.material.MaterialCache;
import cn.m4399.ad.model.material.MaterialLoader;
import cn.m4399.ad.model.provider.AdProvider;
import cn.m4399.ad.model.track.ApkInstallationReceiver;
import cn.m4399.ad.upload.StartupReporter;
import cn.m4399.ad.upload.StatsReporter;
import cn.m4399.ad.spi.Downloader;
import cn.m4399.support.Logger;
import cn.m4399.support.SdkContext;

import java.io.File;

/**
 * Manage the whole lifecycle of AdMob.
 */
public class AdManager {
    /**
     * Null until init runs; isReady, isDebuggable, isShowNetworkWarning and isVideoAdPreloadable
     * check for that, isShowStatusBar does not.
     */
    private AdOptions options;

    private AdRequest request;
    private AdMedia media;
    private AdListener adListener;
    private AdProvider provider;

    private Downloader downloader;
    private boolean landscape;
    private String videoEndCallback;

    /**
     * The ad material on current page.
     */
    private CurrentAd currentAd;

    private AdManager() {}

    public static AdManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(MobileAds.Initializer initializer) {
        // Once options, media and the SdkContext all exist, a repeated init only swaps in the new
        // initializer values; the context, provider, receiver and uploads from the first run are
        // left as they are.
        if (isReady()) {
            applyInitializer(initializer);
            return;
        }

        // Must come before the builder below, which reads media and options.
        applyInitializer(initializer);

        // The SDK cache directory is the app cache directory plus "AdMob", as built by
        // getAdMobCacheDir.
        SdkContext.setContext(new SdkContext.Options.Builder(initializer.getAppContext())
                .setKey(media.getKey())
                .setDebuggable(options.isDebuggable())
                .setCacheDir(getAdMobCacheDir(initializer.getAppContext()))
                .setProduct("AdMob")
                .build());

        AdEnvironment.setup(initializer.getAppContext(), media, options.isDebuggable());

        // Init ad provider.
        provider = new AdProvider();
        provider.init(initializer.getAppContext());

        // Preload video materials if enabled.
        if (options.isVideoAdPreloadable(SdkContext.getContext())) {
            MaterialLoader.preload(media.getKey(), initializer.getAdRequest());
        }

        // Register apk installation receiver.
        registerApkReceiver(initializer.getAppContext());

        // Upload data.
        new StatsReporter().upload();
        new StartupReporter().upload();

        Logger.info("After AdMob inited: %s, %s, %s, use external downloader? %s",
                getVersion(), media, options, downloader != null);
    }

    private void applyInitializer(MobileAds.Initializer initializer) {
        media = initializer.getAdMedia();
        options = initializer.getOptions();
        downloader = initializer.getDownloader();
        request = initializer.getAdRequest();
        // Unlike setVideoEndCallback, this assigns the value even when it is null.
        videoEndCallback = initializer.getVideoEndCallback();
    }

    private void registerApkReceiver(Context appContext) {
        ApkInstallationReceiver receiver = new ApkInstallationReceiver();
        IntentFilter installReceiverFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // ACTION_PACKAGE_ADDED broadcasts carry a package: URI, so without this data scheme the
        // filter would match none of them.
        installReceiverFilter.addDataScheme("package");
        appContext.registerReceiver(receiver, installReceiverFilter);
    }

    public static String getVersion() {
        return "1.4.5+69";
    }

    public boolean isDebuggable() {
        return options != null && options.isDebuggable();
    }

    private String getAdMobCacheDir(Context context) {
        return context.getCacheDir().getAbsolutePath() + File.separator + "AdMob";
    }

    public void setDownloader(Downloader downloader) {
        this.downloader = downloader;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public AdMedia getAdMedia() {
        return media;
    }

    public CurrentAd getCurrentAd() {
        return currentAd;
    }

    public AdRequest getAdRequest() {
        // Lazily creates a default request when no initializer supplied one, so callers never get
        // null.
        if (request == null) {
            request = new AdRequest();
        }
        return request;
    }

    public String getDownloadDir() {
        // Expects init to have set the SdkContext, whose context supplies the cache directory that
        // holds the "download" folder.
        return SdkContext.getContext().getCacheDir().getAbsolutePath() + File.separator + "download";
    }

    public Downloader getDownloader() {
        return downloader;
    }

    public String getPkgName() {
        // Expects init to have set media.
        return media.getPkgName();
    }

    public String getProviderName() {
        // Empty before init creates the provider.
        return provider == null ? "" : provider.getName();
    }

    public String getVideoEndCallback() {
        return videoEndCallback;
    }

    public boolean isShowNetworkWarning() {
        return options != null && options.isShowNetworkWaring();
    }

    public boolean isReady() {
        return options != null && media != null && SdkContext.getContext() != null;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public boolean isShowStatusBar() {
        // Unlike the other option getters this does not check options for null, so it must only be
        // called after init.
        return options.isShowStatusBar();
    }

    public boolean isVideoAdPreloadable() {
        return options != null && options.isVideoAdPreloadable(SdkContext.getContext());
    }

    /**
     * Free the current ad material.
     */
    public void clearCurrentAd() {
        currentAd = null;
    }

    /**
     * Set the video end callback, null is ignored.
     */
    public void setVideoEndCallback(String callback) {
        if (callback != null) {
            videoEndCallback = callback;
        }
    }

    public void createCurrentAd(AdMaterial material, AdArchetype archetype, boolean isVideoType) {
        // Replaces any previous current ad; its material can later be swapped with
        // setCurrentMaterial.
        currentAd = new CurrentAd(material, archetype, isVideoType);
    }

    /**
     * Update the material of the current ad.
     *
     * @param material Shown ad material.
     */
    public void setCurrentMaterial(AdMaterial material) {
        // Requires createCurrentAd to have been called since the last clearCurrentAd, because
        // currentAd is dereferenced directly.
        currentAd.material = material;
    }

    /**
     * Update screen orientation for ad use.
     */
    public void setLandscape(int orientation) {
        // Only these two constants count as landscape; for example
        // SCREEN_ORIENTATION_REVERSE_LANDSCAPE leaves landscape false.
        landscape = orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    }

    /**
     * Provide ad help data for the current ad component.
     */
    public final static class CurrentAd {
        /**
         * Public and mutable so setCurrentMaterial can replace the material in place.
         */
        public AdMaterial material;
        public AdArchetype archetype;
        public boolean isVideoType;

        CurrentAd(AdMaterial material, AdArchetype archetype, boolean isVideoType) {
            this.material = material;
            this.archetype = archetype;
            this.isVideoType = isVideoType;
        }
    }

    /**
     * Thread-safe singleton.
     */
    private static final class InstanceHolder {
        /**
         * The instance is created when getInstance first loads this holder class, relying on JVM
         * class initialization rather than locking.
         */
        @SuppressLint("StaticFieldLeak")
        private static final AdManager INSTANCE = new AdManager();
    }

    /**
     * Clean the already loaded data.
     */
    public void clean() {
        Logger.debug("Clean or preload ad and source");
        MaterialLoader.clear();
        MaterialCache.clear();
        ActionManager.clear();
        // After clean, an external downloader has to be set again through setDownloader or a fresh
        // initializer.
        downloader = null;
    }
}
