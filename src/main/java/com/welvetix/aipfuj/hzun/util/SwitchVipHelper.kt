/*
 * Fetches the app's remote switch settings and checks the user's VIP status with the server.
 * fetchSwitchConfig stores the switch data in memory, and getPayReferer reads it.
 * fetchUserVipStatus compares the server's VIP flag with VipManager's and resets the local user
 * when they disagree or the server returns -1. Both requests only act on success callbacks.
 */
package com.welvetix.aipfuj.hzun.util

import com.welvetix.aipfuj.hzun.App
import com.welvetix.aipfuj.hzun.R
import com.welvetix.aipfuj.hzun.vip.VipManager
import com.welvetix.aipfuj.hzun.entity.SwitchSetData
import com.welvetix.aipfuj.hzun.entity.SwitchSetModel
import com.welvetix.aipfuj.hzun.loginAndVip.model.ApiModel

import io.reactivex.android.schedulers.AndroidSchedulers

import rxhttp.wrapper.param.RxHttp

/**
 * 开关与会员工具
 */
object SwitchVipHelper {
    /**
     * Stays null until a code-200 switch response arrives.
     */
    private var switchData: SwitchSetData? = null

    /**
     * 获取开关
     *
     */
    @JvmStatic
    fun fetchSwitchConfig() {
        RxHttp.postForm("api/switch/getSwitchValueByParam").apply {
            add("appid", "YOUR_APP_ID")
            add("channel", App.getContext().getString(R.string.app_channel))
        }.asClass(SwitchSetModel::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { model ->
                if (model.code == 200) {
                    // A failed or non-200 response keeps the previously stored data.
                    switchData = model.data
                }
            }
    }

    /**
     * 更新用户VIP信息
     *
     */
    @JvmStatic
    fun fetchUserVipStatus() {
        RxHttp.postForm("api/userIsVip").apply {
            add("appid", "YOUR_APP_ID")
            add("userId", VipManager.getInstance().getUserId())
        }.asClass(ApiModel::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { model ->
                if (model.code == 200) {
                    // A mismatch in either direction resets the local user. For example, local VIP
                    // with server isVip 0 resets, while matching flags change nothing.
                    model.obj.let { user ->
                        //本地会员状态与服务端不一致
                        if (VipManager.getInstance().isVip() && user.isVip == 0 || !VipManager.getInstance().isVip() && user.isVip == 1
                        ) {
                            VipManager.getInstance().resetUser()
                        }
                    }
                } else if (model.code == -1) {
                    // Code -1 resets the local user regardless of VIP state.
                    VipManager.getInstance().resetUser()
                }
            }
    }

    /**
     * @return 应用来路
     */
    fun getPayReferer(): String {
        // Returns an empty string until a switch response has been stored or when payReferer is
        // null.
        return switchData?.payReferer ?: ""
    }
}
