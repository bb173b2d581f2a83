package com.welvetix.aipfuj.hzun.util

import com.welvetix.aipfuj.hzun.App
import com.welvetix.aipfuj.hzun.R
import com.welvetix.aipfuj.hzun.vip.VipManager
import com.welvetix.aipfuj.hzun.entity.SwitchSetData
import com.welvetix.aipfuj.hzun.entity.SwitchSetModel
import com.welvetix.aipfuj.hzun.loginAndVip.model.ApiModel

import f.a.a.a.b.b

import rxhttp.wrapper.param.t

/**
 * 开关与会员工具
 */
object SwitchVipHelper {
    private var switchData: SwitchSetData? = null

    /**
     * 获取开关
     *
     */
    @JvmStatic
    fun fetchSwitchConfig() {
        t.s("api/switch/getSwitchValueByParam").apply {
            x("appid", "YOUR_APP_ID")
            x("channel", App.getContext().getString(R.string.app_channel))
        }.c(SwitchSetModel::class.java)
            .d(b.b())
            .g { model ->
                if (model.code == 200) {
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
        t.s("api/userIsVip").apply {
            x("appid", "YOUR_APP_ID")
            x("userId", VipManager.getInstance().getUserId())
        }.c(ApiModel::class.java)
            .d(b.b())
            .g { model ->
                if (model.code == 200) {
                    model.obj.let { user ->
                        //本地会员状态与服务端不一致
                        if (VipManager.getInstance().isVip() && user.isVip == 0 || !VipManager.getInstance().isVip() && user.isVip == 1
                        ) {
                            VipManager.getInstance().resetUser()
                        }
                    }
                } else if (model.code == -1) {
                    VipManager.getInstance().resetUser()
                }
            }
    }

    /**
     * @return 应用来路
     */
    fun getPayReferer(): String {
        return switchData?.payReferer ?: ""
    }
}
