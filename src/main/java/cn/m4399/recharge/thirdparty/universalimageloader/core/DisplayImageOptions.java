/*
 * Wraps Universal Image Loader's display options so callers use this package's types: the Builder
 * forwards each setting to the library's builder, and build() wraps the library's result.
 */
package cn.m4399.recharge.thirdparty.universalimageloader.core;

/**
 * Display options, built on Universal Image Loader's own.
 */
public class DisplayImageOptions {
    /**
     * Package-private so ImageLoader in this package can hand the library its own options.
     */
    final com.nostra13.universalimageloader.core.DisplayImageOptions options;

    private DisplayImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions options) {
        this.options = options;
    }

    public static class Builder {
        /**
         * One library builder per wrapper; each setter changes it in place and returns this
         * wrapper.
         */
        private final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder =
                new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();

        public Builder showImageForEmptyUri(int imageRes) {
            builder.showImageForEmptyUri(imageRes);
            return this;
        }

        public Builder showImageOnFail(int imageRes) {
            builder.showImageOnFail(imageRes);
            return this;
        }

        public Builder cacheInMemory(boolean cache) {
            builder.cacheInMemory(cache);
            return this;
        }

        public Builder cacheOnDisk(boolean cache) {
            builder.cacheOnDisk(cache);
            return this;
        }

        public DisplayImageOptions build() {
            // Each call makes a new options object from the builder's current settings.
            return new DisplayImageOptions(builder.build());
        }
    }
}
