/*
 * Singleton facade that initialises the library's global loader with its default configuration the
 * first time an image is shown, then hands the display to it.
 */
package cn.m4399.recharge.thirdparty.universalimageloader.core;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The SDK's entry to Universal Image Loader, which it initialises on first use.
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        com.nostra13.universalimageloader.core.ImageLoader loader =
                com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        // The check and init run under this object's lock so two threads cannot both initialise.
        synchronized (this) {
            if (!loader.isInited()) {
                // Takes the application context from the view so the loader does not hold an
                // activity.
                loader.init(ImageLoaderConfiguration.createDefault(imageView.getContext().getApplicationContext()));
            }
        }
        loader.displayImage(uri, imageView, options.options);
    }
}
