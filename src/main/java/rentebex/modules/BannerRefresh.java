package rentebex.modules;

import android.os.SystemClock;

/**
 * Holds banner reloads back: one load per 120 seconds.
 */
public class BannerRefresh {
    static final long WINDOW = 120 * 1000;
    /**
     * -1 means nothing has loaded yet, so the first call is always allowed.
     */
    private long lastLoad = -1;

    /**
     * True, and counted as a load, when 120 s have passed since the last allowed load.
     */
    public boolean isRefresh() {
        // Uptime including sleep, unaffected by changes to the wall clock. Example: a load at 10
        // s, then a call at 100 s is refused and a call at 130 s is allowed.
        long now = SystemClock.elapsedRealtime();
        if (lastLoad >= 0 && now - lastLoad < WINDOW) {
            return false;
        }
        lastLoad = now;
        return true;
    }
}
