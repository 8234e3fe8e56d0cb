/*
 * Stand-in for the com.iss image loader (no registry serves it): hands loading and display on
 * to Universal Image Loader.
 */
package com.iss.image.loader;

import android.content.Context;
import android.widget.ImageView;

import com.iss.image.loader.listener.ImageLoadAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageLoadManager {
    private static final ImageLoadManager INSTANCE = new ImageLoadManager();

    public static ImageLoadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the loader up for this application; a loader set up for an earlier one is replaced.
     */
    public void init(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        if (loader.isInited()) {
            loader.destroy();
        }
        loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
    }

    public void loadImage(String url, DisplayConfig config, ImageLoadAdapter listener) {
        ImageLoader.getInstance().loadImage(url, config.options, listener);
    }

    public void displayImage(String url, ImageView view, DisplayConfig config) {
        ImageLoader.getInstance().displayImage(url, view, config.options);
    }
}
