/*
 * Dropdown popup listing CommonModel items in a RecyclerView with a selection mark. The adapter is
 * built and filled with listData in init. Tapping a row passes the popup, adapter, view and
 * position to the listener, then dismisses. refreshSelectedItem updates isSelect on listData and
 * resets the adapter, and the setters return the popup for chaining.
 */
package com.welvetix.aipfuj.hzun.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.welvetix.aipfuj.hzun.R
import com.welvetix.aipfuj.hzun.adapter.PopupListAdapter
import com.welvetix.aipfuj.hzun.base.BaseBindingPopupWindow
import com.welvetix.aipfuj.hzun.databinding.LayoutListPopupWindowBinding
import com.welvetix.aipfuj.hzun.entity.CommonModel
import com.welvetix.aipfuj.hzun.entity.ListItemDecoration

/**
 * 公共列表弹窗
 */
class CommonListPopupWindow(
    context: Context,
    private val listData: MutableList<CommonModel>
) : BaseBindingPopupWindow<LayoutListPopupWindowBinding>(context) {

    private var mListener: ItemClickListener? = null

    private var adapter: PopupListAdapter? = null

    /**
     * Runs at construction, so mBinding must already be usable when this init block executes.
     */
    init {
        initData()
    }

    interface ItemClickListener {
        fun onItemClick(popupWindow: CommonListPopupWindow, adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
    }

    override fun initView() {
        super.initView()
    }

    override fun getDarkViewId(): Int {
        return mBinding.viewDark.id
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_list_popup_window
    }

    override fun initAnimStyle(context: Context) {
        super.initAnimStyle(context)
        setAnimStyleDown(context, mBinding.llContent)
    }

    private fun initData() {
        adapter = PopupListAdapter().apply {
            mBinding.recyclerView.layoutManager = LinearLayoutManager(this@CommonListPopupWindow.context)
            mBinding.recyclerView.addItemDecoration(ListItemDecoration(this@CommonListPopupWindow.context))
            mBinding.recyclerView.adapter = this

            // With no listener set, a tap just dismisses.
            setOnItemClickListener { adapter, view, position ->
                mListener?.onItemClick(this@CommonListPopupWindow, adapter, view, position)
                dismiss()
            }

            setNewInstance(listData)
        }
    }

    /**
     * Marks every item whose id equals selectValue and clears the rest. For example, ids 1, 2, 3
     * with selectValue 2 select only the second, and a value matching no id leaves nothing
     * selected. An empty list is left alone.
     */
    fun refreshSelectedItem(selectValue: Int) {
        if (!listData.isNullOrEmpty()) {
            listData.forEach {
                it.isSelect = (it.id == selectValue)
            }

            if (adapter != null) {
                // Resetting the list makes the adapter redraw with the new flags.
                adapter!!.setNewInstance(listData)
            }
        }
    }

    fun setItemClickListener(clickListener: ItemClickListener?) {
        this.mListener = clickListener
    }

    fun setPopupWindowBackground(resource: Int): CommonListPopupWindow {
        // Ids of 0 or less are ignored, keeping the current background.
        if (resource > 0)
            mBinding.llContent.setBackgroundResource(resource)

        return this
    }

    //设置宽度
    fun setViewWidth(width: Int): CommonListPopupWindow {
        // Replaces the whole params, so any margins or weight set earlier are lost.
        mBinding.llContent.layoutParams = LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        return this
    }

    override fun showAsDropDown(anchor: View) {
        // Reapplies the downward animation before every show.
        setAnimStyleDown(context, mBinding.llContent)
        super.showAsDropDown(anchor)
    }

    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int) {
        setAnimStyleDown(context, mBinding.llContent)
        super.showAsDropDown(anchor, xoff, yoff)
    }

}
