/*
 * Reads the build's revision string from the svn_revision string resource when an instance is made
 * and returns it unchanged.
 */
package com.tormedex.util;

import android.content.Context;

import com.tormedex.R;

/**
 * 构建的版本库修订号
 */
public class SvnInfo {
    private final String revision;

    private SvnInfo(String revision) {
        this.revision = revision;
    }

    public static SvnInfo getInstance(Context ctx) {
        return new SvnInfo(ctx.getString(R.string.svn_revision));
    }

    public String getRevision() {
        return revision;
    }
}
