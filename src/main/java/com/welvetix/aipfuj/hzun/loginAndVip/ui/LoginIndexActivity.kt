/*
 * Posts the trimmed username and the untrimmed password to api/login. On code 200 it saves the
 * returned user, opens the VIP center if asked, and closes itself. Errors show the server's
 * message or a retry hint and leave the form open.
 */
package com.welvetix.aipfuj.hzun.loginAndVip.ui

import android.content.Context
import com.rxjava.rxlife.RxLife
import com.welvetix.aipfuj.hzun.R
import com.welvetix.aipfuj.hzun.base.BaseActivity
import com.welvetix.aipfuj.hzun.loginAndVip.model.ApiModel
import com.welvetix.aipfuj.hzun.util.click.FastClickGuard
import com.welvetix.aipfuj.hzun.vip.VipManager
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_login_index.*
import org.jetbrains.anko.startActivity
import rxhttp.wrapper.param.RxHttp

/**
 * 账号登录（新账号即注册）；登录后保存用户，toVip 时非会员接着打开会员中心
 */
class LoginIndexActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_login_index

    override fun init() {
        topBar.setTitle("登录")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        tvLogin.setOnClickListener {
            if (FastClickGuard.isFastClick()) return@setOnClickListener
            login(etUsername.text.toString().trim(), etPassword.text.toString())
        }
    }

    private fun login(username: String, password: String) {
        showLoading("登录中···")
        RxHttp.postForm("api/login").apply {
            add("appid", "YOUR_APP_ID")
            add("username", username)
            add("password", password)
        }.asClass(ApiModel::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .to(RxLife.to(this))
            .subscribe({
                hideLoading()
                if (it.code == 200) {
                    VipManager.getInstance().saveUser(it.obj)
                    showToast("登录成功")
                    // Comparing with true also covers a missing extra. The VIP center opens only
                    // for a non-VIP user and only when the opener asked for it. It starts before
                    // finish, so it takes this page's place.
                    if (getExtra<Boolean>("toVip") == true && !VipManager.getInstance().isVip()) {
                        VipCenterActivity.start(this)
                    }
                    finish()
                } else {
                    showErrorTip(topBar, it.msg)
                }
            }, {
                hideLoading()
                showErrorTip(topBar, "登录失败，请重试")
            })
    }

    companion object {
        /**
         * toVip defaults to true. VipCenterActivity passes false because it stays underneath and
         * would otherwise be opened a second time. A null context starts nothing.
         */
        fun start(context: Context?, toVip: Boolean = true) {
            context?.startActivity<LoginIndexActivity>("toVip" to toVip)
        }
    }
}
