/*
 * Application singleton that also supplies the app's folders. onCreate first stores the instance,
 * then registers activity tracking, starts the database, sets a global RxJava error handler and
 * the default backend domain, and starts the update and VIP switch checks. All path getters share
 * dir(), which creates the folder on every call and returns its absolute path.
 */
package com.welvetix.aipfuj.hzun;

import android.app.Application;
import android.os.Environment;
import android.util.Log;

import com.welvetix.aipfuj.hzun.manager.AppManager;
import com.welvetix.aipfuj.hzun.net.ServerSettings;
import com.welvetix.aipfuj.hzun.util.CheckVersionUtils;
import com.welvetix.aipfuj.hzun.util.SwitchVipHelper;
import com.welvetix.aipfuj.hzun.vip.VipManager;

import io.reactivex.plugins.RxJavaPlugins;
import kotlin.Unit;
import rxhttp.wrapper.param.RxHttp;
import update.UpdateAppUtils;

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
        // Set before anything else, so code such as JsonUtils and AdConfig that calls
        // App.getContext() finds the instance during and after start-up.
        instance = this;
        registerActivityLifecycleCallbacks(AppManager.getInstance());
        LitePal.initialize(this);
        // A request that fails with no error handler of its own (offline start) is logged, not fatal.
        RxJavaPlugins.setErrorHandler(e -> Log.w("App", "request failed", e));
        RxHttp.setDefaultDomain(ServerSettings::getBackendUrl);
        UpdateAppUtils.init(this);
        CheckVersionUtils.INSTANCE.checkAppVersion(code -> Unit.INSTANCE);
        SwitchVipHelper.fetchSwitchConfig();
        // The switch config is fetched for everyone. The user's VIP status is fetched only when
        // someone is logged in.
        if (VipManager.getInstance().isLogin()) SwitchVipHelper.fetchUserVipStatus();
    }

    private static String dir(File parent, String name) {
        // The path is returned whether or not mkdirs succeeds, and a folder that already exists is
        // left as it is.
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
        // Nested under the album folder as <app name>/export; mkdirs creates both levels when
        // needed.
        return dir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                getString(R.string.app_name) + "/export");
    }
}
