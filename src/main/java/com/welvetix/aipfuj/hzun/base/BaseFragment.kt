/*
 * Base for fragments whose layout comes from getLayoutResId. onAttach stores the context and the
 * host activity, and onCreateView inflates the layout without attaching it. onViewCreated then
 * binds the ButterKnife fields before calling initViews, so subclasses can use both the bound
 * views and mContext inside initViews.
 */
package com.welvetix.aipfuj.hzun.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import butterknife.ButterKnife
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog

/**
 * 页面碎片基类：加载布局、ButterKnife绑定后调用initViews
 */
abstract class BaseFragment : Fragment() {

    /**
     * Lateinit and set in onAttach, so reading it before the fragment is attached throws.
     */
    protected lateinit var mContext: Context
    protected lateinit var mActivity: Activity

    protected abstract fun getLayoutResId(): Int

    protected open fun initViews() {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
        mActivity = requireActivity()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutResId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ButterKnife.bind(this, view)
        initViews()
    }

    /**
     * Shows a tip with the success icon, anchored to the given view.
     */
    protected fun showTip(view: View, msg: String) =
        showTipDialog(mContext, view, msg, QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
}
