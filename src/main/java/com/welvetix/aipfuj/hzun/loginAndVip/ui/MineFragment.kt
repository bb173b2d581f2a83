/*
 * Refreshes the user name, the header image and the VIP label on every resume, so changes made on
 * the login, user or pay pages show on return. The user area opens UserActivity when logged in and
 * the login page otherwise.
 */
package com.welvetix.aipfuj.hzun.loginAndVip.ui

import com.welvetix.aipfuj.hzun.R
import com.welvetix.aipfuj.hzun.activity.PrivacyActivity
import com.welvetix.aipfuj.hzun.base.BaseFragment
import com.welvetix.aipfuj.hzun.vip.VipManager
import kotlinx.android.synthetic.main.fragment_mine.*
import org.jetbrains.anko.startActivity

/**
 * 我的：登录或个人中心入口、会员中心入口与协议；setOpenVip(true) 后下次显示时打开一次会员中心
 */
class MineFragment : BaseFragment() {

    override fun getLayoutResId(): Int = R.layout.fragment_mine

    override fun initViews() {
        llUser.setOnClickListener {
            if (VipManager.getInstance().isLogin()) {
                mContext.startActivity<UserActivity>()
            } else {
                LoginIndexActivity.start(mContext, false)
            }
        }
        tvVip.setOnClickListener { VipCenterActivity.start(mContext) }
        // The number passed picks which document PrivacyActivity shows.
        tvPrivacy.setOnClickListener { PrivacyActivity.start(mContext, 0) }
        tvAgreement.setOnClickListener { PrivacyActivity.start(mContext, 1) }
    }

    override fun onResume() {
        super.onResume()
        val vipManager = VipManager.getInstance()
        val user = vipManager.getUser()
        tvName.text = when {
            !vipManager.isLogin() -> "点击登录"
            "1" == user.loginType -> user.username
            else -> user.nickName
        }
        ivHeader.setImageResource(if (vipManager.useVipHeader()) R.mipmap.ic_vip_header else R.mipmap.ic_user_header)
        tvVip.text = if (vipManager.isVip()) "已开通会员" else "开通会员"
        // The flag lives in the companion, so it outlives any one fragment. Clearing it before
        // starting makes the VIP center open once, not on every later resume.
        if (mOpenVip) {
            mOpenVip = false
            VipCenterActivity.start(mContext)
        }
    }

    companion object {
        private var mOpenVip = false

        fun setOpenVip(openVip: Boolean) {
            mOpenVip = openVip
        }
    }
}
