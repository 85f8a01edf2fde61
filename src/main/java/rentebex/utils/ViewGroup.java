/*
 * Caches one full-screen RelativeLayout per key, added over the given Activity's content. A new
 * layer is built when the key is new or when its cached layer belongs to a different context.
 */
package rentebex.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Full-screen layers over the game Activity that ads are put in, one per key.
 */
public class ViewGroup {
    private static final Map<String, RelativeLayout> layers = new HashMap<String, RelativeLayout>();

    public static RelativeLayout getContainer(Context context) {
        // Key "0" is the default layer.
        return getContainer(context, "0");
    }

    public static RelativeLayout getContainer(Context context, String key) {
        RelativeLayout layer = layers.get(key);
        // The context check gives a new Activity its own layer instead of one attached to an old
        // Activity; the context must be an Activity or the cast below fails.
        if (layer == null || layer.getContext() != context) {
            layer = new RelativeLayout(context);
            ((Activity) context).addContentView(layer, new android.view.ViewGroup.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
            layers.put(key, layer);
        }
        return layer;
    }
}
