/*
 * Application subclass that sets up the shared image loader once at startup and holds the single
 * in-flight shelf refresh task.
 */
package com.tormedex;

import android.app.Application;

import com.iss.image.loader.ImageLoadManager;
import com.tormedex.net.ShelfRefreshTask;

public class AppContext extends Application {
    /** 正在进行的书架刷新，没有时为 null */
    public static ShelfRefreshTask runningTask;

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoadManager.getInstance().init(this);
    }
}
