/*
 * Holds four host switches, each fixed at construction. The video-preload answer also depends on
 * the current network at each call, so it can change while the options stay the same. The other
 * getters return the stored flags as given.
 */
package cn.m4399.ad.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The host's choices for the SDK.
 */
public class AdOptions {
    private final boolean debuggable;
    private final boolean videoAdPreloadable;
    private final boolean showNetworkWarning;
    private final boolean showStatusBar;

    public AdOptions(boolean debuggable, boolean videoAdPreloadable, boolean showNetworkWarning,
                     boolean showStatusBar) {
        this.debuggable = debuggable;
        this.videoAdPreloadable = videoAdPreloadable;
        this.showNetworkWarning = showNetworkWarning;
        this.showStatusBar = showStatusBar;
    }

    public boolean isDebuggable() {
        return debuggable;
    }

    /**
     * Video materials are preloaded only when allowed and on Wi-Fi.
     */
    public boolean isVideoAdPreloadable(Context context) {
        // A null context returns false before any system service is asked for, so a caller without
        // a context gets no preloading.
        if (!videoAdPreloadable || context == null) {
            return false;
        }
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // getActiveNetworkInfo can return null when no network is up. A connected mobile network
        // also gives false, because only the Wi-Fi type passes.
        return network != null && network.isConnected() && network.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public boolean isShowNetworkWaring() {
        return showNetworkWarning;
    }

    public boolean isShowStatusBar() {
        return showStatusBar;
    }

    @Override
    public String toString() {
        return "AdOptions{debuggable=" + debuggable + ", videoAdPreloadable=" + videoAdPreloadable
                + ", showNetworkWarning=" + showNetworkWarning + ", showStatusBar=" + showStatusBar + "}";
    }
}
