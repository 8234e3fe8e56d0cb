/*
 * Resolves a named folder at the top of shared external storage, creating it and any missing
 * parents first.
 */
package com.tormedex.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageUtil {

    public StorageUtil(Context context) {
    }

    /**
     * The named folder under external storage, made when missing.
     */
    public File getDir(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), name);
        dir.mkdirs();
        return dir;
    }
}
