package com.welvetix.aipfuj.hzun;

import android.app.Application;
import android.os.Environment;

import org.litepal.LitePal;

import java.io.File;

/**
 * The application: the context every screen reaches through getInstance()/getContext(), and the
 * folders the app reads and writes. Each path getter makes its folder and returns it without a
 * trailing separator.
 */
public class App extends Application {

    private static App instance;

    public static App getInstance() {
        return instance;
    }

    public static App getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LitePal.initialize(this);
    }

    private static String dir(File parent, String name) {
        File file = new File(parent, name);
        file.mkdirs();
        return file.getAbsolutePath();
    }

    /** The album folder that saved pictures go to. */
    public String getSavePath() {
        return dir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                getString(R.string.app_name));
    }

    /** Results the app shows before they are saved. */
    public String getImgPath() {
        return dir(getExternalFilesDir(null), "images");
    }

    /** Edits kept with their EditRecord. */
    public String getCachePhotoPath() {
        return dir(getFilesDir(), "photo");
    }

    /** Short-lived intermediate files. */
    public String getCacheTempPath() {
        return dir(getCacheDir(), "temp");
    }

    /** Where the scan page exports copies. */
    public String getExportPath() {
        return dir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                getString(R.string.app_name));
    }
}
