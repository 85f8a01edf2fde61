package cn.m4399.support.image;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

import cn.m4399.support.SdkContext;

/**
 * Volley's image loader on the SDK's queue, with one memory cache shared by every loader.
 */
public class DefaultImageLoader extends ImageLoader {

    private static final ImageCache CACHE = new ImageCache() {
        // Without an overridden sizeOf, LruCache counts entries, so this keeps 32 bitmaps whatever
        // their size in bytes.
        private final LruCache<String, Bitmap> bitmaps = new LruCache<>(32);

        @Override
        public Bitmap getBitmap(String url) {
            return bitmaps.get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            bitmaps.put(url, bitmap);
        }
    };

    /**
     * Needs SdkContext.setContext() first, since the queue is built from that context.
     */
    public DefaultImageLoader() {
        super(SdkContext.getRequestQueue(), CACHE);
    }
}
