/*
 * Shows the user centre: account name, avatar and VIP status, all read from VipManager's stored
 * user. After init, updateUserInfo and updateVipInfo fill the views. userBtnClick sends button
 * clicks to password change, the VIP centre, logout or account deletion. Deletion goes through a
 * confirmation dialog and then a form request. Only a successful deletion logs the user out and
 * finishes the activity. The VIP centre is opened through a result launcher so that a successful
 * purchase refreshes the VIP section.
 */
package com.welvetix.aipfuj.hzun.loginAndVip.ui

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

import com.welvetix.aipfuj.hzun.R
import com.welvetix.aipfuj.hzun.vip.VipManager
import com.welvetix.aipfuj.hzun.vip.VipTypeFormatter
import com.welvetix.aipfuj.hzun.base.BaseActivity
import com.welvetix.aipfuj.hzun.loginAndVip.model.AdConfigModel
import com.welvetix.aipfuj.hzun.util.click.FastClickGuard
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.rxjava.rxlife.RxLife

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.activity_user_center.*

import org.jetbrains.anko.startActivity

import rxhttp.wrapper.param.RxHttp

/**
 * 个人中心
 */
class UserActivity : BaseActivity() {
    /**
     * 充值会员结果启动器
     */
    private var vipCenterLauncher: ActivityResultLauncher<Intent>? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_user_center
    }

    override fun init() {
        topBar.setTitle("个人中心")
        val backButton = topBar.addLeftBackImageButton()
        // The back button finishes this activity, and repeat taps within 200 ms are ignored.
        backButton.setOnClickListener(ClickThrottleListener(backButton, 200L, this))
        // Only RESULT_OK from the VIP centre triggers a refresh, and only the VIP section is
        // redrawn, not the name or avatar.
        vipCenterLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                //更新界面
                updateVipInfo()
            }
        }
        //更新用户信息
        updateUserInfo()
        //更新vip信息
        updateVipInfo()
    }

    //更新用户信息
    private fun updateUserInfo() {
        val user = VipManager.getInstance().getUser()
        // Login type "1" shows the username and offers password change. Every other type shows the
        // nickname and hides that option.
        if ("1" == user.loginType) {
            username.text = user.username
            nick.text = user.username
            changePassword.visibility = View.VISIBLE
        } else {
            username.text = user.nickName
            nick.text = user.nickName
            changePassword.visibility = View.GONE
        }
        // The avatar follows VipManager's useVipHeader decision, not isVip directly.
        if (VipManager.getInstance().useVipHeader()) {
            header.setImageResource(R.mipmap.ic_vip_header)
        } else {
            header.setImageResource(R.mipmap.ic_user_header)
        }
    }

    //更新vip信息
    private fun updateVipInfo() {
        val user = VipManager.getInstance().getUser()
        if (VipManager.getInstance().isVip()) {
            //已开通会员
            continueVip.visibility = View.GONE
            vipState.text = "已开通会员"
            vipType.text = VipTypeFormatter.format(user.vipType)
            // vipType "0" is shown as long-term with no day count. Other types show vipDay, or
            // hide the days row when vipDay is empty or null.
            if ("0" == user.vipType) {
                //永久会员
                vipAvailableDays.text = "长期"
            } else {
                if (TextUtils.isEmpty(user.vipDay)) {
                    limitDayLayout.visibility = View.GONE
                } else {
                    limitDayLayout.visibility = View.VISIBLE
                    vipAvailableDays.text = user.vipDay
                }
            }
        } else {
            //未开通会员
            continueVip.visibility = View.VISIBLE
            vipState.text = "未开通会员"
            vipType.text = "普通用户"
            vipAvailableDays.text = "0"
        }
    }

    fun userBtnClick(view: View) {
        // A shared fast-click guard drops rapid taps before any branch runs, so one tap cannot
        // open two screens.
        if (FastClickGuard.isFastClick()) return
        // Branches are matched by comparing the clicked view with the layout's views. An unknown
        // view does nothing.
        when (view) {
            changePassword -> {
                //修改密码
                startActivity<ChangePasswordActivity>()
            }

            continueVip -> {
                //去开通/续费会员
                vipCenterLauncher?.launch(
                    Intent(
                        this,
                        VipCenterActivity::class.java
                    )
                )
            }

            loginOut -> {
                //退出登录
                VipManager.getInstance().logout()
                Toast.makeText(this, "退出登录成功", Toast.LENGTH_SHORT).show()
                finish()
            }

            delAccount -> {
                showDeleteAccountDialog()
            }
        }
    }

    /**
     * Deletion runs only from the "注销" action. "取消" just closes the dialog.
     */
    private fun showDeleteAccountDialog() {
        val builder = QMUIDialog.MessageDialogBuilder(mActivity)
        builder.setMessage(
            "1.注销账号不是退出登录，注销后不可恢复。\n" +
                    "2.当您选择注销账号时，您的所有私有数据包括会员权益、将被不可恢复\n" +
                    "3.因您注销账号造成的会员权益损失，由用户个人承担。"
        )
        builder.addAction(
            "取消"
        ) { dialog, index ->
            dialog.dismiss()
        }
        builder.addAction(
            "注销"
        ) { dialog, index ->
            dialog.dismiss()
            deleteAccount()
        }
        builder.show()
    }

    //删除账号
    private fun deleteAccount() {
        // The loading indicator is hidden on both the success and error paths below.
        showLoading()
        // Credentials come from VipManager's stored user. The response is parsed as AdConfigModel,
        // and only its code is read. RxLife binds the subscription to this activity's lifecycle.
        RxHttp.postForm("api/delAccount").apply {
            add("username", VipManager.getInstance().getUser().username)
            add("appid", "YOUR_APP_ID")
            add("password", VipManager.getInstance().getUser().password)
        }.asClass(AdConfigModel::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .to(RxLife.to(this))
            .subscribe({
                hideLoading()
                // Only code 200 counts as deleted. Any other code, or a network or parse error,
                // leaves the user logged in and shows the retry tip under the top bar.
                if (it.code == 200) {
                    VipManager.getInstance().logout()
                    Toast.makeText(this, "注销成功", Toast.LENGTH_SHORT).show()
                    finish()
                } else {
                    showErrorTip(topBar, "注销失败，请重试")
                }
            }, {
                hideLoading()
                showErrorTip(topBar, "注销失败，请重试")
            })
    }
}
