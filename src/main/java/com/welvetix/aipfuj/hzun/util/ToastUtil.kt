/*
 * Shows system toasts with the application context from any thread. The three public calls differ
 * only in duration, and show and showSuccess are identical. Calls on the main thread show at once;
 * calls from other threads are posted to a Handler on the main looper.
 */
package com.welvetix.aipfuj.hzun.util

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.welvetix.aipfuj.hzun.App

/**
 * 提示工具: 系统 Toast, 可在任意线程调用 (总是在主线程弹出)
 */
object ToastUtil {

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 普通提示
     *
     * @param msg 提示文字
     */
    @JvmStatic
    fun show(msg: CharSequence) = toast(msg, Toast.LENGTH_SHORT)

    /**
     * 成功提示
     *
     * @param msg 提示文字
     */
    @JvmStatic
    fun showSuccess(msg: CharSequence) = toast(msg, Toast.LENGTH_SHORT)

    /**
     * 警告提示, 显示时间较长
     *
     * @param msg 提示文字
     */
    @JvmStatic
    fun showWarning(msg: CharSequence) = toast(msg, Toast.LENGTH_LONG)

    private fun toast(msg: CharSequence, duration: Int) {
        // Comparing loopers tells whether this call is already on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(App.getContext(), msg, duration).show()
        } else {
            // Posted toasts show after the current main-thread work finishes, in the order they
            // were posted.
            mainHandler.post { Toast.makeText(App.getContext(), msg, duration).show() }
        }
    }
}
