/*
 * Asks the server whether a newer app version exists and, if so, shows an update dialog.
 * checkAppVersion posts the app id, a fixed version code and the build channel. It reports every
 * response code to the caller's callback and passes code 200 payloads to showUpdateDialog.
 */
package com.welvetix.aipfuj.hzun.util

import com.welvetix.aipfuj.hzun.App
import com.welvetix.aipfuj.hzun.R
import com.welvetix.aipfuj.hzun.entity.AppUpdateModel
import com.welvetix.aipfuj.hzun.entity.AppUpdateResp

import io.reactivex.android.schedulers.AndroidSchedulers

import model.UpdateConfig

import rxhttp.wrapper.param.RxHttp

import update.UpdateAppUtils

//检查应用版本
object CheckVersionUtils {
    /**
     * 检查应用版本
     */
    fun checkAppVersion(event: (Int) -> Unit = {}) {
        // The version code is fixed here rather than read from the package.
        val versionCode = 206
        RxHttp.postForm("api/appIsRenew").apply {
            add("appid", "YOUR_APP_ID")
            add("versionCode", versionCode)
            add("channel", App.getContext().getString(R.string.app_channel))
        }.asClass(AppUpdateResp::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The callback sees every response code, including non-200, before any dialog is
                // shown.
                event.invoke(it.code)
                if (it.code == 200) {
                    showUpdateDialog(it.obj)
                }
            }
    }

    /**
     * 显示更新弹窗
     */
    private fun showUpdateDialog(data: AppUpdateModel) {
        val config = UpdateConfig()
        // isRenew 1 makes the update forced. Any other value leaves it optional.
        config.force = data.isRenew == 1
        config.alwaysShowDownLoadDialog = true
        val updateAppUtils = UpdateAppUtils.getInstance()
        updateAppUtils.apkUrl(data.apkUrl)
        updateAppUtils.updateTitle("版本更新")
        updateAppUtils.updateConfig(config)
        updateAppUtils.updateContent("更新版本：" + data.versionName + "\n" + data.renewContent)
        updateAppUtils.update()
    }
}
