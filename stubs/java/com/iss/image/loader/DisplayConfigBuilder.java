/*
 * Stand-in for the com.iss image loader (no registry serves it): builds a DisplayConfig through
 * Universal Image Loader's DisplayImageOptions.Builder.
 */
package com.iss.image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.iss.image.loader.assist.ScaleMode;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class DisplayConfigBuilder {
    private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

    public DisplayConfigBuilder cacheInMemory(boolean cache) {
        builder.cacheInMemory(cache);
        return this;
    }

    public DisplayConfigBuilder cacheOnDisk(boolean cache) {
        builder.cacheOnDisk(cache);
        return this;
    }

    public DisplayConfigBuilder decodingOptions(BitmapFactory.Options options) {
        builder.decodingOptions(options);
        return this;
    }

    public DisplayConfigBuilder scaleMode(ScaleMode mode) {
        builder.imageScaleType(mode.scaleType);
        return this;
    }

    public DisplayConfigBuilder bitmapConfig(Bitmap.Config config) {
        builder.bitmapConfig(config);
        return this;
    }

    public DisplayConfigBuilder considerExifParams(boolean consider) {
        builder.considerExifParams(consider);
        return this;
    }

    public DisplayConfig build() {
        return new DisplayConfig(builder.build());
    }
}
