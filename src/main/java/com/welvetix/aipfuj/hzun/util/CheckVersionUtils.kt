package com.welvetix.aipfuj.hzun.util

import com.welvetix.aipfuj.hzun.App
import com.welvetix.aipfuj.hzun.R
import com.welvetix.aipfuj.hzun.entity.AppUpdateModel
import com.welvetix.aipfuj.hzun.entity.AppUpdateResp

import h.b

import rxhttp.wrapper.param.t

import update.UpdateAppUtils

//检查应用版本
object CheckVersionUtils {
    /**
     * 检查应用版本
     */
    fun checkAppVersion(event: (Int) -> Unit = {}) {
        val versionCode = 206
        t.s("api/appIsRenew").apply {
            x("appid", "YOUR_APP_ID")
            x("versionCode", versionCode)
            x("channel", App.getContext().getString(R.string.app_channel))
        }.c(AppUpdateResp::class.java)
            .d(f.a.a.a.b.b.b())
            .g {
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
        val config = b()
        config.p(data.isRenew == 1)
        config.o(true)
        val updateAppUtils = UpdateAppUtils.c()
        updateAppUtils.a(data.apkUrl)
        updateAppUtils.m("版本更新")
        updateAppUtils.k(config)
        updateAppUtils.l("更新版本：" + data.versionName + "\n" + data.renewContent)
        updateAppUtils.j()
    }
}
