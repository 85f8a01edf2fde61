/*
 * Records whether the game window reports a display cutout once the decor view is laid out.
 * isNotch reads that flag.
 */
package rentebex.handler;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

/**
 * Whether the screen has a notch (display cutout), read once the game's window is laid out.
 */
public class AndroidNotchHandler {
    private static Boolean notch = false;

    public static void notch(Context context) {
        // Before API 28 there is no display cutout API, and a non-Activity context has no window,
        // so the flag stays false in both cases.
        if (Build.VERSION.SDK_INT < 28 || !(context instanceof Activity)) {
            return;
        }
        final View decor = ((Activity) context).getWindow().getDecorView();
        // Posting to the decor view delays the read until after layout, when root insets exist.
        // isNotch returns false until then.
        decor.post(new Runnable() {
            @Override
            public void run() {
                WindowInsets insets = decor.getRootWindowInsets();
                notch = insets != null && insets.getDisplayCutout() != null;
            }
        });
    }

    public static Boolean isNotch() {
        return notch;
    }
}
