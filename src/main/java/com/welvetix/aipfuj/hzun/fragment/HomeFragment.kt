/*
 * Builds the home screen: a debounced scan tile, a two-column grid of photo-restoration tools and
 * a four-column grid of other tools identified by drawable id. initViews registers a media-picker
 * launcher, then wires each section through requireView, so the layout must already be inflated.
 * Restoration taps open ImageProcessActivity, and the picker route ends in CompressActivity.
 */
package com.welvetix.aipfuj.hzun.fragment

import android.view.View
import android.widget.Checkable
import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.contract.MediaPickerContract
import com.welvetix.aipfuj.hzun.R
import com.welvetix.aipfuj.hzun.activity.photo.ImageProcessActivity
import com.welvetix.aipfuj.hzun.activity.tools.BackgroundActivity
import com.welvetix.aipfuj.hzun.activity.tools.ClothingActivity
import com.welvetix.aipfuj.hzun.activity.tools.CompressActivity
import com.welvetix.aipfuj.hzun.activity.tools.ScanMediaActivity
import com.welvetix.aipfuj.hzun.activity.tools.SizePickerActivity
import com.welvetix.aipfuj.hzun.ad.AdFragment
import com.welvetix.aipfuj.hzun.adapter.PhotoToolsAdapter
import com.welvetix.aipfuj.hzun.adapter.ToolsAdapter
import com.welvetix.aipfuj.hzun.entity.GridSpaceItemDecoration
import com.welvetix.aipfuj.hzun.entity.ToolsModel
import com.welvetix.aipfuj.hzun.util.MediaPickerHelper
import com.welvetix.aipfuj.hzun.util.click.getLastClickTime
import com.welvetix.aipfuj.hzun.util.click.setLastClickTime

class HomeFragment : AdFragment() {
    private lateinit var mPickerImg: ActivityResultLauncher<MediaPickerParameter>
    private lateinit var mPhotoToolsAdapter: PhotoToolsAdapter
    private lateinit var mOtherToolsAdapter: ToolsAdapter
    /**
     * registerForActivityResult has to be called before the fragment is STARTED, so the launcher
     * is created here, ahead of setupOtherTools whose click handler launches it.
     */
    override fun initViews() {
        // 选中图片后进入压缩页面
        mPickerImg = registerForActivityResult(MediaPickerContract()) {
            // 100 must match the code passed to buildPickerParameter in setupOtherTools; results
            // with any other code are ignored.
            if (it.isPicker && it.requestCode == 100) {
                CompressActivity.start(mContext, it.first)
            }
        }

        setupScanClick()
        setupPhotoTools()
        setupOtherTools()
    }
    override fun onAdReady() {
        super.onAdReady()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun setupScanClick() {
        val viewScanPhoto = requireView().findViewById<ConstraintLayout>(R.id.viewScanPhoto)

        // Taps within 200 ms of the last accepted tap on this tile are dropped.
        viewScanPhoto.setOnClickListener(ScanClickListener(viewScanPhoto, 200, this))
    }

    private fun setupPhotoTools() {
        val rvPhotoTools = requireView().findViewById<RecyclerView>(R.id.rvPhotoTools)
        rvPhotoTools.layoutManager = GridLayoutManager(mContext, 2)
        rvPhotoTools.addItemDecoration(GridSpaceItemDecoration(2, 5, 10))
        mPhotoToolsAdapter = PhotoToolsAdapter(ToolsModel.load())
        rvPhotoTools.adapter = mPhotoToolsAdapter
        // position indexes the adapter's list, which is the fresh list load() produced for this
        // grid.
        mPhotoToolsAdapter.setOnItemClickListener { _, view, position ->
            val toolsModel = mPhotoToolsAdapter.getItem(position)
            ImageProcessActivity.start(mContext, toolsModel)
        }

    }

    private fun setupOtherTools() {
        // Drawable ids serve as item identity because the click handler dispatches on them. A new
        // icon without its own branch falls into the picker else-branch.
        val data = arrayListOf(
            R.drawable.ic_edit_bg,
            R.drawable.ic_info_imitate,
            R.drawable.ic_super,
            R.drawable.ic_edit_cartoon
        )
        val rvOtherTools = requireView().findViewById<RecyclerView>(R.id.rvOtherTools)
        rvOtherTools.layoutManager = GridLayoutManager(mContext, 4)
        rvOtherTools.addItemDecoration(GridSpaceItemDecoration(4, 5, 8))
        mOtherToolsAdapter = ToolsAdapter(data)
        rvOtherTools.adapter = mOtherToolsAdapter
        mOtherToolsAdapter.setOnItemClickListener { _, view, position ->
            when (mOtherToolsAdapter.getItem(position)) {
                R.drawable.ic_edit_bg -> BackgroundActivity.launch(mContext)
                R.drawable.ic_edit_cartoon -> ClothingActivity.start(mContext)
                R.drawable.ic_info_imitate -> SizePickerActivity.start(mContext)
                else -> {
                    // Only ic_super reaches this branch in the current list; 100 tags the request
                    // so the result callback can recognise it.
                    mPickerImg.launch(MediaPickerHelper.buildPickerParameter(100))
                }

            }
        }
    }

    /**
     * Debounces with a last-click time kept per view, then opens ScanMediaActivity with the
     * fragment's context obtained through contextOf.
     */
    private class ScanClickListener(val view: View, val delayMillis: Long, val fragment: HomeFragment) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            //防止重复点击
            val currentTime = System.currentTimeMillis()
            val lastClickTime = view.getLastClickTime()
            //两次点击的时间间隔大于指定的时间间隔
            if ((currentTime - lastClickTime > delayMillis) || view is Checkable) {
                //记录最后一次点击的时间
                view.setLastClickTime(currentTime)
                ScanMediaActivity.start(contextOf(fragment))
            }
        }
    }
    companion object {
        /**
         * Exposes the inherited mContext to ScanClickListener, which holds the fragment but is not
         * an inner class.
         */
        fun contextOf(fragment: HomeFragment) = fragment.mContext

    }

    /**
     * The layout must contain viewScanPhoto, rvPhotoTools and rvOtherTools, which the setup
     * methods look up by id.
     */
    override fun getLayoutResId() = R.layout.layout_tools

}
