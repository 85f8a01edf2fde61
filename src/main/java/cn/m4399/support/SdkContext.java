package cn.m4399.support;

import android.annotation.SuppressLint;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the application context and the options of the SDK that uses this support library.
 */
public final class SdkContext {

    /**
     * The context comes from Options.Builder, which keeps the application context, so no Activity
     * is held here.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context context;
    private static Options options;
    private static RequestQueue requestQueue;

    private SdkContext() {
    }

    public static void setContext(Options options) {
        // options must not be null. A later call replaces both fields, but a request queue already
        // made keeps the context it was made with.
        SdkContext.options = options;
        SdkContext.context = options.context;
    }

    /**
     * The application context, or null before setContext().
     */
    public static Context getContext() {
        return context;
    }

    public static Options getOptions() {
        return options;
    }

    /**
     * The one Volley queue of the SDK, made on first use.
     */
    public static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    public static final class Options {
        private final Context context;
        private final String key;
        private final boolean debuggable;
        private final String cacheDir;
        private final String product;

        private Options(Builder builder) {
            // Copies the builder's fields, so later builder calls do not change an Options already
            // built.
            context = builder.context;
            key = builder.key;
            debuggable = builder.debuggable;
            cacheDir = builder.cacheDir;
            product = builder.product;
        }

        public String getKey() {
            return key;
        }

        public boolean isDebuggable() {
            return debuggable;
        }

        public String getCacheDir() {
            return cacheDir;
        }

        public String getProduct() {
            return product;
        }

        public static final class Builder {
            private final Context context;
            private String key;
            /**
             * Defaults to false, which keeps Logger silent.
             */
            private boolean debuggable;
            private String cacheDir;
            private String product;

            public Builder(Context context) {
                // context must not be null. Only its application context is kept, so an Activity
                // passed in is not held.
                this.context = context.getApplicationContext();
            }

            public Builder setKey(String key) {
                this.key = key;
                return this;
            }

            public Builder setDebuggable(boolean debuggable) {
                this.debuggable = debuggable;
                return this;
            }

            public Builder setCacheDir(String cacheDir) {
                this.cacheDir = cacheDir;
                return this;
            }

            public Builder setProduct(String product) {
                this.product = product;
                return this;
            }

            public Options build() {
                return new Options(this);
            }
        }
    }
}
