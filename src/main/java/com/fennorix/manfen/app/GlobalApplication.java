/*
 * Application subclass that prepares process-wide services at startup: it publishes itself and its
 * application context through static getters, installs the crash handler, makes sure the external
 * storage root folder exists, initializes LitePal and attaches a Glide-based engine to
 * ImageManager. It also keeps the font scale at 1 by resetting the resource configuration whenever
 * another scale appears.
 */
package com.fennorix.manfen.app;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.multidex.MultiDex;

import com.fennorix.android.app.EduApplication;
import com.fennorix.imagelib.ImageManager;
import com.fennorix.manfen.callback.GlideImageLoader;
import com.fennorix.manfen.utils.CrashHandler;

import java.io.File;

import org.litepal.LitePal;

public class GlobalApplication extends EduApplication {
    private String userToken = null;

    /**
     * Assigned in onCreate, so getInstance and getAppContext2 return null if they are read before
     * the application is created.
     */
    private static GlobalApplication instance;
    private static Context appContext;
    public static int launchCount = 0;

    public static GlobalApplication getInstance() {
        return instance;
    }

    public static Context getAppContext2() {
        return appContext;
    }

    /**
     * MultiDex is installed as soon as the base context is attached, ahead of onCreate, so classes
     * in secondary dex files can load during startup.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public void createAppDirectory() {
        ImageManager.getInstance().init(this);
        try {
            File rootDir = new File(StoragePaths.rootDir);
            if (!rootDir.exists()) {
                if (!rootDir.mkdirs()) {
                    File path = new File(rootDir.getAbsolutePath() + System
                            .currentTimeMillis());
                    rootDir.renameTo(path);
                    path.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //重写getResource方法，防止设置字体大小
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        // setToDefaults sets fontScale back to 1, so later calls see 1 and skip the update. The
        // whole configuration is replaced with defaults, not only the font scale.
        if (configuration.fontScale != 1) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
        }
        return resources;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.fontScale != 1) {
            // Reapplies the reset before the superclass passes the new configuration on.
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The context and instance are stored first because CrashHandler and the
        // instance.createAppDirectory call both rely on them.
        appContext = getApplicationContext();
        instance = this;
        //捕捉异常
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(appContext));
        instance.createAppDirectory();
        LitePal.initialize(this);
        // createAppDirectory has already called ImageManager.init. The loader's init runs before
        // setEngine so its context is set before any display call.
        GlideImageLoader imageLoader = new GlideImageLoader();
        imageLoader.init(this);
        ImageManager.getInstance().setEngine(imageLoader);
    }
}
