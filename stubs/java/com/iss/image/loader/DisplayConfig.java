/*
 * Stand-in for the com.iss image loader (no registry serves it): display options, held as
 * Universal Image Loader's DisplayImageOptions.
 */
package com.iss.image.loader;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class DisplayConfig {
    final DisplayImageOptions options;

    DisplayConfig(DisplayImageOptions options) {
        this.options = options;
    }
}
