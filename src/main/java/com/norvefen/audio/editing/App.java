/*
 * Android Application subclass that stores itself in a static field during onCreate, sets up the
 * app's libraries at startup, and offers storage path helpers. Because the field is only set in
 * onCreate, getContext returns null if called before the application is created. The path helpers
 * are the only members that touch storage.
 */
package com.norvefen.audio.editing;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import androidx.multidex.MultiDex;

import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager;
import com.norvefen.audio.editing.util.AppInitializer;
import com.norvefen.audio.editing.util.FileUtils;

import lib.permission.core.PermissionRequest;

import tech.oom.idealrecorder.IdealRecorder;

import java.io.File;

import org.litepal.LitePal;

public class App extends Application {
    private static App instance;

    public static App getContext()
    {
        return instance;
    }

    /**
     * Builds the path as the public Music directory plus "/" plus the app_name string. It creates
     * that directory through FileUtils.createDir on each call and prints that call's result before
     * returning the path.
     */
    public String getMusicPath()
    {
        String s=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
                .getAbsolutePath()+"/"+this.getText(R.string.app_name);
        System.out.println(FileUtils.createDir(s));
        return s;
    }


    /**
     * MultiDex.install must run here, before onCreate, so classes in secondary dex files can load
     * when the libraries are initialised later.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Uses the external cache directory when it is not null and exists. Otherwise, for example
     * when external storage is unavailable, it falls back to the internal cache directory.
     */
    public String getCachePath()
    {
        File file = this.getExternalCacheDir();
        if (file != null && file.exists())
        {
            return file.getAbsolutePath();
        } else
        {
            return this.getCacheDir().getAbsolutePath();
        }
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Assigned before the initialisers below, so any of them that call App.getContext get this
        // instance instead of null.
        instance=this;
        PermissionRequest.setCheckMode(true);
        QMUISwipeBackActivityManager.init(this);
        AppInitializer.init(this);
        LitePal.initialize(this);


        IdealRecorder.init(this);
    }
}
