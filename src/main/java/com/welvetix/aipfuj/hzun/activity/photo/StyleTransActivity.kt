/*
 * Applies the style picked from a horizontal list to one image through BaiduApi.styleTrans and
 * shows the watermarked result, keeping each style's result on its own list item. init needs both
 * the "tools" and "model" extras, then builds the top bar with back and export buttons, sets up
 * the list and shows the original image. It calls initCallbacks before the first
 * requestStyleTransfer, because that request passes baiduCallback to the API. navigateToPreview,
 * overridden here, records a result path on the checked item and shows it instead of opening
 * another screen. Export sends the checked item's result to launchPreviewSave.
 */
package com.welvetix.aipfuj.hzun.activity.photo

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Checkable
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.doris.media.picker.model.MediaModel
import io.getstream.photoview.PhotoView
import com.welvetix.aipfuj.hzun.R
import com.welvetix.aipfuj.hzun.adapter.StyleAdapter
import com.welvetix.aipfuj.hzun.baidu.BaiduApi
import com.welvetix.aipfuj.hzun.base.BaseImageProcessActivity
import com.welvetix.aipfuj.hzun.entity.ToolsModel
import com.welvetix.aipfuj.hzun.util.click.FastClickGuard
import com.welvetix.aipfuj.hzun.util.click.getLastClickTime
import com.welvetix.aipfuj.hzun.util.click.setLastClickTime
import com.welvetix.aipfuj.hzun.view.WatermarkTransformation
import com.qmuiteam.qmui.widget.QMUITopBarLayout

class StyleTransActivity : BaseImageProcessActivity() {
    private lateinit var mAdapter: StyleAdapter

    override fun getLayoutId(): Int = R.layout.activity_style_trans

    override fun init() {
        val tools = intent.getSerializableExtra("tools")
        val image = getExtra<MediaModel>("model")
        // Without either extra there is nothing to process, so the screen closes at once.
        if (image == null || tools == null) {
            finish()
            return
        }
        this.image = image
        // This cast throws if the "tools" extra is present but is not a ToolsModel.
        this.toolsModel = tools as ToolsModel
        val topBar = findViewById<QMUITopBarLayout>(R.id.topBar)
        topBar.setTitle(toolsModel.title)
        val backButton = topBar.addLeftBackImageButton()
        backButton.setOnClickListener(DebounceClickListener(backButton, 200, this))
        val export = topBar.addRightTextButton("导出", R.id.topbar_right_btn)
        export.setOnClickListener(ExportClickListener(export, 200, this))
        mAdapter = StyleAdapter()
        // Style transfer is requested only when setCheckPosition returns true.
        mAdapter.setOnItemClickListener { _, _, position ->
            if (FastClickGuard.isFastClick()) {
                return@setOnItemClickListener // 过快的点击会被忽略
            }
            // 去风格迁移
            if (mAdapter.setCheckPosition(position)) {
                // A new request is made only when the tap actually changes the selection, as
                // reported by setCheckPosition.
                requestStyleTransfer()
            }
        }
        val recyclerStyle = findViewById<RecyclerView>(R.id.recyclerStyle)
        recyclerStyle.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        // 取消动画
        (recyclerStyle.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recyclerStyle.adapter = mAdapter
        val pvImage = findViewById<PhotoView>(R.id.pvImage)
        Glide.with(mContext)
            .load(image.path)
            .transform(WatermarkTransformation())
            .placeholder(pvImage.drawable)
            .into(pvImage)
        initCallbacks()
        // 去风格迁移
        requestStyleTransfer()
    }

    private fun requestStyleTransfer() {
        // With no checked item there is nothing to request or show.
        val model = mAdapter.checkData() ?: return
        // 判断是否请求过
        if (model.originalImage != image.path || TextUtils.isEmpty(model.resultImage)) {
            showLoadingDialog()
            // The loading dialog opened here stays up until the shared callback handles the API's
            // reply.
            BaiduApi.styleTrans(image.path, model.key, baiduCallback)
        } else {
            val pvImage = findViewById<PhotoView>(R.id.pvImage)
            Glide.with(mContext)
                .load(model.resultImage)
                .transform(WatermarkTransformation())
                .placeholder(pvImage.drawable)
                .into(pvImage)
        }
    }

    override fun navigateToPreview(resultPath: String) {
        // The result path is tied to the item that is checked when this runs, along with the image
        // path it came from, which is what makes the cache check in requestStyleTransfer work.
        val model = mAdapter.checkData() ?: return
        model.originalImage = image.path
        model.resultImage = resultPath
        val pvImage = findViewById<PhotoView>(R.id.pvImage)
        Glide.with(mContext)
            .load(model.resultImage)
            .transform(WatermarkTransformation())
            .placeholder(pvImage.drawable)
            .into(pvImage)
    }

    /**
     * Same timing rule as the export button: more than interval ms since the last click, or a
     * Checkable view, before it acts.
     */
    private class DebounceClickListener internal constructor(
        private val targetView: View,
        private val interval: Long,
        private val activity: StyleTransActivity
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            val now = System.currentTimeMillis()
            if (now - targetView.getLastClickTime() > interval || targetView is Checkable) {
                targetView.setLastClickTime(now)
                activity.finish()
            }
        }
    }

    private class ExportClickListener internal constructor(
        private val targetView: View,
        private val interval: Long,
        private val activity: StyleTransActivity
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            val now = System.currentTimeMillis()
            if (now - targetView.getLastClickTime() > interval || targetView is Checkable) {
                targetView.setLastClickTime(now)
                val model = activity.mAdapter.checkData()
                // Export does nothing until the checked style has a stored result path.
                if (model != null && !TextUtils.isEmpty(model.resultImage)) {
                    activity.launchPreviewSave(model.resultImage)
                }
            }
        }
    }

    companion object {
        /**
         * The keys written here must match the ones init reads, or the screen closes right away.
         */
        fun createIntent(context: Context, tools: ToolsModel, model: MediaModel): Intent {
            val intent = Intent(context, StyleTransActivity::class.java)
            intent.putExtra("tools", tools)
            intent.putExtra("model", model)
            return intent
        }
    }
}
