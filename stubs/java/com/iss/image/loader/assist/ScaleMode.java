/*
 * Stand-in for the com.iss image loader (no registry serves it): scale modes, handed on to
 * Universal Image Loader's ImageScaleType.
 */
package com.iss.image.loader.assist;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public enum ScaleMode {
    EXACTLY(ImageScaleType.EXACTLY);

    public final ImageScaleType scaleType;

    ScaleMode(ImageScaleType scaleType) {
        this.scaleType = scaleType;
    }
}
