/*
 * Shows wallpaper items from the launching intent in a vertical pager and saves the current item's
 * video file to local storage. start puts the list and start index into the intent, and init reads
 * them back, builds the adapter and keeps position in step as pages change. When the adapter
 * reports a save, onSave stores the item in model and requests storage permission with a
 * VideoSaver. VideoSaver reuses an existing file or downloads one through Glide into
 * VideoDownloadTarget. The resulting path, or null on failure, reaches onSave's callback on the UI
 * thread, which picks the tip text.
 */
package com.norroro.pint.activty

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Drawable
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.welvetix.aipfuj.hzun.App
import com.norroro.pint.R
import com.welvetix.aipfuj.hzun.ad.AdActivity
import com.norroro.pint.adapter.ShowAdapter
import com.norroro.pint.entity.Bizhi
import com.norroro.pint.view.VerticalViewPager
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.quexin.pickmedialib.utils.MediaUtils
import com.quexin.pickmedialib.utils.permission.PermissionUtil
import java.io.File
import kotlin.concurrent.thread
import kotlin.io.copyTo
import org.jetbrains.anko.startActivity

class DetailsDynamicActivity : AdActivity(), ShowAdapter.OnSaveListener {
    companion object {
        /**
         * The keys "Data" and "Position" must match the ones init reads; with a null context
         * nothing is started.
         */
        fun start(context: Context?, data: ArrayList<Bizhi>, position: Int) {
            context?.startActivity<DetailsDynamicActivity>(
                "Data" to data,
                "Position" to position
            )
        }
    }

    //当前图片的位置
    private var position = 0

    private lateinit var adapter: ShowAdapter

    //当前Item的数据
    private var model: Bizhi? = null

    //数据
    private var dataList = ArrayList<Bizhi>()

    //当前状态：-1 初始，0 已触发保存
    private var status = -1


    override fun getLayoutId(): Int {
        return R.layout.activity_details
    }

    override fun init() {
        // With no extra, the field's initial value 0 is kept, so the pager opens on the first
        // item.
        position = intent.getIntExtra("Position", position)
        val type = (intent.getStringExtra("type") as String?).toString()
        val name = (intent.getStringExtra("name") as String?).toString()
        // A missing list extra leaves the empty list in place, so the adapter gets no pages.
        dataList = intent.getParcelableArrayListExtra<Bizhi>("Data") ?: dataList
        findViewById<QMUIAlphaImageButton>(R.id.qib_back).setOnClickListener {
            doOnBackPressed()
        }

        adapter = ShowAdapter(dataList, position)
        adapter.setOnSaveListener(this)
        findViewById<VerticalViewPager>(R.id.vvp_show).adapter = adapter
        // Keeps up to four pages on each side of the visible one alive.
        findViewById<VerticalViewPager>(R.id.vvp_show).offscreenPageLimit = 4
        findViewById<VerticalViewPager>(R.id.vvp_show).setOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Both the activity and the adapter must track the same index, since the adapter uses
            // its own copy.
            override fun onPageSelected(position: Int) {
                setPosition(position)
                adapter.setCurrentPosition(position)
            }
        })
        // The pager already starts at 0, so it only jumps, without animation, for other start
        // indexes.
        if (position != 0) {
            findViewById<VerticalViewPager>(R.id.vvp_show).setCurrentItem(position, false)
        }
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_WALLPAPER_CHANGED)
    }

    override fun onAdClose() {
        super.onAdClose()
        findViewById<QMUIAlphaImageButton>(R.id.qib_back).post {
            currentStatus()
        }
    }

    //返回当前状态
    fun currentStatus(): Int {
        return status
    }

    /**
     * status is set to 0 only here and is never reset to -1 in this class.
     */
    override fun onSave(wallpaper: Bizhi) {
        model = wallpaper
        status = 0
        // A null or empty path counts as failure.
        saveToLocal { path ->
            val message = if (path.isNullOrEmpty()) {
                "资源失效，保存失败"
            } else {
                "保存成功"
            }
            showTip(
                findViewById<QMUIAlphaImageButton>(R.id.qib_back),
                message
            )
        }
    }


    /**
     * The permission request runs VideoSaver, which reads model, so onSave must set model before
     * this call.
     */
    private fun saveToLocal(callback: (String?) -> Unit) = PermissionUtil.requestSave(mActivity,
        "用于保存壁纸至本地。",
        VideoSaver(this, callback),
        "android.permission.MANAGE_EXTERNAL_STORAGE")


    /*当前位置*/
    fun setPosition(position: Int) {
        this.position = position
    }

    override fun doOnBackPressed() {
        finish()
    }


    private class VideoSaver(
        private val activity: DetailsDynamicActivity,
        private val callback: (String?) -> Unit
    ) :
        PermissionUtil.SavePermissionAction {

        override fun onDenied() {
            super.onDenied()
        }

        override fun onGranted() {
            val appContext = App.getContext()
            val savePath = appContext.getExportPath() + activity.model!!.movUrl.substring(
                activity.model!!.movUrl.indexOf(
                    "/",
                    0,
                    ignoreCase = false
                )
            )
            val saveFile = File(savePath)
            // An existing file is reported at once, with no download, loading view or gallery
            // refresh.
            if (saveFile.exists()) {
                callback(savePath)
            } else {
                activity.showLoading("")
                // downloadOnly delivers the downloaded File rather than a decoded image.
                Glide.with(activity.mContext).downloadOnly()
                    .load(activity.model!!.movUrl)
                    .into(
                        VideoDownloadTarget(
                            this,
                            saveFile,
                            savePath
                        )
                    )
            }
        }

        private class VideoDownloadTarget(
            private val saver: VideoSaver,
            private val file: File, private val path: String
        ) : CustomTarget<File>() {
            override fun onLoadCleared(placeholder: Drawable?) {}

            /**
             * Hides the loading view and passes null, which onSave shows as a failure.
             */
            override fun onLoadFailed(errorDrawable: Drawable?) {
                saver.activity.hideLoading()
                saver.callback(null)
            }

            override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                // 在子线程中复制文件，完成后回到主线程通知
                thread {
                    // copyTo creates missing parent folders, and by default it won't overwrite,
                    // which relies on onGranted having found no file at this path.
                    resource.copyTo(file)
                    // The loading view, gallery refresh and callback run on the UI thread after
                    // the copy finishes.
                    saver.activity.runOnUiThread {
                        saver.activity.hideLoading()
                        MediaUtils.refreshGallery(
                            saver.activity.mContext,
                            path
                        )
                        saver.callback(path)
                    }
                }
            }
        }
    }
}
