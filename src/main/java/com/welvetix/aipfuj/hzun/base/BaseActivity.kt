/*
 * Template for screens. onCreate fills mContext and mActivity, inflates getLayoutId(), then calls
 * init(), so subclasses do their setup in init and can use both fields there. Back presses go
 * through doOnBackPressed. Tips are QMUI dialogs that close themselves after 1.5 s, and at most
 * one loading dialog is open at a time.
 */
package com.welvetix.aipfuj.hzun.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.welvetix.aipfuj.hzun.dialog.LoadingDialog

/**
 * 页面基类：设置布局后调用init，提供提示、加载弹窗与Intent参数读取
 */
abstract class BaseActivity : AppCompatActivity() {

    protected lateinit var mContext: Context
    protected lateinit var mActivity: AppCompatActivity

    private var mLoading: LoadingDialog? = null

    protected abstract fun getLayoutId(): Int

    protected abstract fun init()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before setContentView and init, because subclass init code reads mContext.
        mContext = this
        mActivity = this
        setContentView(getLayoutId())
        init()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Subclasses override doOnBackPressed instead. An override that does not call super keeps
        // the screen open.
        doOnBackPressed()
    }

    /**
     * 返回键处理，默认关闭页面
     */
    open fun doOnBackPressed() {
        @Suppress("DEPRECATION")
        super.onBackPressed()
    }

    /**
     * 读取Intent参数，from为空时读取本页面的Intent
     */
    @Suppress("DEPRECATION", "UNCHECKED_CAST")
    fun <T> getExtra(key: String, from: Intent? = intent): T? = from?.extras?.get(key) as T?

    fun showToast(msg: String) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show()
    }

    fun showTip(view: View, msg: String) = showTipDialog(mContext, view, msg, QMUITipDialog.Builder.ICON_TYPE_SUCCESS)

    fun showNoticeTip(view: View, msg: String) = showTipDialog(mContext, view, msg, QMUITipDialog.Builder.ICON_TYPE_INFO)

    fun showErrorTip(view: View, msg: String) = showTipDialog(mContext, view, msg, QMUITipDialog.Builder.ICON_TYPE_FAIL)

    /**
     * Anchored to the window's decor view, whose message queue times the dismissal.
     */
    fun showErrorTip(msg: String) = showErrorTip(window.decorView, msg)

    fun showLoading(msg: String = "加载中···") {
        // Any earlier dialog is closed first, so a second call replaces the message instead of
        // stacking another dialog.
        mLoading?.dismiss()
        mLoading = LoadingDialog(mContext, msg).apply { show() }
    }

    fun hideLoading() {
        mLoading?.dismiss()
        mLoading = null
    }

    fun showProgress(msg: String) = showLoading(msg)

    fun hideProgress() = hideLoading()
}

/**
 * 在view上方短暂显示一条带图标的提示
 */
internal fun showTipDialog(context: Context, view: View, msg: String, iconType: Int) {
    val dialog = QMUITipDialog.Builder(context).setIconType(iconType).setTipWord(msg).create()
    dialog.show()
    // The dismissal is queued on the given view, 1500 ms after the dialog is shown.
    view.postDelayed({ dialog.dismiss() }, 1500)
}
