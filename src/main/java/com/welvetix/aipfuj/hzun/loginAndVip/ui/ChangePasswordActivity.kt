/*
 * Sends the stored username with the old and new passwords to api/changePassword. On code 200 it
 * writes the new password into the user VipManager keeps and closes. Otherwise it shows the
 * server's message and stays open. The loading indicator is hidden first in both the success
 * branch and the error branch.
 */
package com.welvetix.aipfuj.hzun.loginAndVip.ui

import com.rxjava.rxlife.RxLife
import com.welvetix.aipfuj.hzun.R
import com.welvetix.aipfuj.hzun.base.BaseActivity
import com.welvetix.aipfuj.hzun.loginAndVip.model.AdConfigModel
import com.welvetix.aipfuj.hzun.util.click.FastClickGuard
import com.welvetix.aipfuj.hzun.vip.VipManager
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_change_password.*
import rxhttp.wrapper.param.RxHttp

/**
 * 修改密码：原密码正确时服务端改为新密码，本地保存的用户一并更新
 */
class ChangePasswordActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_change_password

    override fun init() {
        topBar.setTitle("修改密码")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        tvSure.setOnClickListener {
            // Ignores the tap when FastClickGuard reports it as too fast, so a double tap sends
            // one request.
            if (FastClickGuard.isFastClick()) return@setOnClickListener
            changePassword(etOldPassword.text.toString(), etNewPassword.text.toString())
        }
    }

    private fun changePassword(oldPassword: String, newPassword: String) {
        showLoading()
        RxHttp.postForm("api/changePassword").apply {
            add("appid", "YOUR_APP_ID")
            add("username", VipManager.getInstance().getUser().username)
            add("password", oldPassword)
            add("newPassword", newPassword)
        }.asClass(AdConfigModel::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .to(RxLife.to(this))
            .subscribe({
                hideLoading()
                if (it.code == 200) {
                    // The local copy changes only after the server has accepted the change, so a
                    // failed request leaves the saved password as it was.
                    VipManager.getInstance().saveUser(VipManager.getInstance().getUser().apply { password = newPassword })
                    showToast("修改成功")
                    finish()
                } else {
                    showErrorTip(topBar, it.msg)
                }
            }, {
                hideLoading()
                showErrorTip(topBar, "修改失败，请重试")
            })
    }
}
