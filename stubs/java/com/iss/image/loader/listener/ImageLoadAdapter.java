/*
 * Stand-in for the com.iss image loader (no registry serves it): a loading listener whose
 * callbacks do nothing until overridden; Universal Image Loader calls it.
 */
package com.iss.image.loader.listener;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ImageLoadAdapter extends SimpleImageLoadingListener {
}
