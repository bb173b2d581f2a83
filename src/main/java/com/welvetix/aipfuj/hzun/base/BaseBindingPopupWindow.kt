/*
 * Full-screen popup whose binding type comes from the subclass's generic argument. The constructor
 * inflates getLayoutId(), finds T by reflection and calls its static bind(View). It then makes the
 * window full-size, focusable and closable by an outside touch, and calls initView and
 * initAnimStyle. Those overrides run from this constructor, before the subclass's own properties
 * are initialized, so they must not rely on them.
 */
package com.welvetix.aipfuj.hzun.base

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.PopupWindow
import androidx.viewbinding.ViewBinding
import com.welvetix.aipfuj.hzun.R
import java.lang.reflect.ParameterizedType

/**
 * 全屏弹窗基类：布局由 getLayoutId 给出，绑定类 T 的 bind(View) 生成 mBinding；点击遮罩关闭
 */
abstract class BaseBindingPopupWindow<T : ViewBinding>(val context: Context) : PopupWindow(context) {

    protected val mBinding: T

    init {
        val root = LayoutInflater.from(context).inflate(getLayoutId(), null)
        @Suppress("UNCHECKED_CAST")
        val bindingClass = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<T>
        @Suppress("UNCHECKED_CAST")
        mBinding = bindingClass.getMethod("bind", View::class.java).invoke(null, root) as T
        contentView = root
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        isFocusable = true
        isOutsideTouchable = true
        // A background drawable, even a transparent one, lets touches outside the content dismiss
        // the window.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        initView()
        initAnimStyle(context)
    }

    //遮罩 View 的 id
    protected abstract fun getDarkViewId(): Int

    //设置布局文件
    protected abstract fun getLayoutId(): Int

    //初始化页面信息，默认点击遮罩关闭
    protected open fun initView() {
        contentView.findViewById<View>(getDarkViewId()).setOnClickListener { dismiss() }
    }

    //弹窗动画，默认无窗口动画
    protected open fun initAnimStyle(context: Context) {
        // 0 clears the window animation. Subclasses can animate their content with
        // setAnimStyleDown instead.
        animationStyle = 0
    }

    /**
     * 内容自上而下展开
     */
    protected fun setAnimStyleDown(context: Context, view: View) {
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.popup_down_in))
    }
}
