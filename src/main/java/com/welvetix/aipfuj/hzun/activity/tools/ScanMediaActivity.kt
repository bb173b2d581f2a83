/*
 * Lets the user scan local images, videos or audio into a three-column selectable grid, then
 * delete or export the selection. init reads the media type and selection limit from the intent,
 * builds the list, and calls loadMedia once storage permission is held. Images load in pages of
 * pageSize with size and time filters, while video and audio load in one pass. Delete and export
 * clicks only record a pendingAction and call showAd, and onAdClose later runs that action through
 * runPendingAction. The loading flag is shared by every loader and blocks a new scan until the
 * current result has been applied on the UI thread.
 */
package com.welvetix.aipfuj.hzun.activity.tools

import android.Manifest
import android.content.Context
import android.graphics.Color
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.chad.library.adapter.base.BaseQuickAdapter
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.utils.MediaUtils
import com.doris.media.picker.utils.permission.PermissionUtils
import com.hjq.permissions.XXPermissions
import com.welvetix.aipfuj.hzun.App
import com.welvetix.aipfuj.hzun.R
import com.welvetix.aipfuj.hzun.ad.AdActivity
import com.welvetix.aipfuj.hzun.adapter.MediaListAdapter
import com.welvetix.aipfuj.hzun.dialog.CommonListPopupWindow
import com.welvetix.aipfuj.hzun.dialog.LoadingDialog
import com.welvetix.aipfuj.hzun.dialog.MsgDialog
import com.welvetix.aipfuj.hzun.dialog.ScanImageTipsDialog
import com.welvetix.aipfuj.hzun.entity.CommonModel
import com.welvetix.aipfuj.hzun.loginAndVip.ui.LoginIndexActivity
import com.welvetix.aipfuj.hzun.loginAndVip.ui.MineFragment
import com.welvetix.aipfuj.hzun.loginAndVip.ui.VipCenterActivity
import com.welvetix.aipfuj.hzun.manager.AppManager
import com.welvetix.aipfuj.hzun.vip.VipManager
import com.welvetix.aipfuj.hzun.util.DateUtils
import com.welvetix.aipfuj.hzun.util.FileUtils
import com.welvetix.aipfuj.hzun.util.MediaPickerHelper
import com.welvetix.aipfuj.hzun.util.SpanUtils
import com.welvetix.aipfuj.hzun.util.click.getLastClickTime
import com.welvetix.aipfuj.hzun.util.click.setLastClickTime

import kotlinx.android.synthetic.main.aa_activity_scan_media.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import java.io.File

import kotlin.concurrent.thread

/**
 * The ad hooks inherited from AdActivity drive both the gated delete and export actions and a
 * reload of the media list.
 */
class ScanMediaActivity : AdActivity() {
    override fun getLayoutId(): Int = R.layout.aa_activity_scan_media

    private val mediaAdapter = MediaListAdapter()
    /**
     * Media kind from the intent: 2 selects videos, 3 audio, and any other value images, both for
     * the loader and for the title.
     */
    private var dataType = 1
    /**
     * Maximum number of selectable items, passed to the adapter; a value of 1 also hides the
     * select-all button.
     */
    private var count: Int = 1
    /**
     * Lower time bound for the image query; it is set to 0 when the time filter's first option is
     * picked.
     */
    private var filterTime: Long = 0
    private var filterMinSize: Int = 0
    private var filterMaxSize: Int = 0
    /**
     * Zero-based page of the image query; on page 0 the results replace the list, and on higher
     * pages they are appended.
     */
    private var pageIndex: Int = 0
    private var pageSize: Int = 24
    /**
     * True while a scan runs; loadMedia returns early while it is set, and each loader clears it
     * on the UI thread once its results arrive.
     */
    private var loading = false
    private lateinit var emptyView: View
    private val sortByDate = false
    // Dialog
    private var loadingDialog: LoadingDialog? = null
    // 列表数据操作
    private var pendingAction = -1
    private val actionExport = 100
    private val actionDelete = 101

    // 页面入口
    companion object {
        fun start(
            context: Context?,
            dataType: Int = 1,
            count: Int = -1,
        ) {
            // Passes the media type and selection limit as the extras "data_type" and "count"; the
            // safe call does nothing for a null context.
            context?.startActivity<ScanMediaActivity>("data_type" to dataType, "count" to count)
        }
    }

    /**
     * 删除图片
     */
    private fun deleteImages(images: ArrayList<MediaModel>) {
        // Files are deleted one at a time on the IO dispatcher, and only then does the code switch
        // to Main to update the list and hide the progress.
        lifecycleScope.launch(Dispatchers.IO) {
            images.forEach {
                MediaUtils.deleteFile(mContext, it.path)
            }
            withContext(Dispatchers.Main) {
                // Drops the selected rows from the adapter so the grid matches the deleted files
                // without a rescan.
                mediaAdapter.removeSelected()
                // 如果全选状态下删除，则需要重新获取数据
                if (tvSelectAll.isSelected) {
                    // With select-all on, the deleted set came from a full rescan rather than from
                    // the loaded rows, so the current query runs again without a loading dialog.
                    loadMedia(false)
                }
                hideProgress()
                toast("删除成功")
            }
        }
    }

    /**
     * 选中图片确认删除
     */
    private fun showDeleteDialog() {
        // With nothing selected, a tip is shown and no dialog opens.
        if (mediaAdapter.getSelectedItems().isEmpty()) {
            showNoticeTip(topBar, "请先选择图片")
            return
        }
        MsgDialog(
            mContext,
            "您将删除所有选中的图片，删除后无法恢复！",
            negative = "取消",
            positive = "删除",
            title = "确认删除？",
            positiveBg = R.drawable.bg_msg_delete
        ) { which ->
            if (which == 1) {
                // Only the value 1, the positive button, gets here; the progress shown now is
                // hidden by deleteImages when it finishes.
                showProgress("正在删除")
                // Select-all covers every image on the device, not only the loaded pages, so the
                // full list is scanned first and then deleted.
                if (tvSelectAll.isSelected) {
                    // 全选要重新查询
                    loadAllImages { deleteImages(it) }
                } else {
                    deleteImages(mediaAdapter.getSelectedItems())
                }
            }
        }.show()
    }

    /**
     * 导出选中图片
     */
    private fun showExportDialog() {
        if (mediaAdapter.getSelectedItems().isEmpty()) {
            showNoticeTip(topBar, "请先选择图片")
            return
        }
        // The export starts only from the callback that reports the permission as held.
        PermissionUtils.requestPermission(
            this,
            "用于将图片导出至本地文件夹。",
            object : PermissionUtils.Callback {
                override fun havePermission() {
                    showProgress("正在导出")
                    // Uses the same select-all rule as delete: the whole device list is loaded
                    // before anything is copied.
                    if (tvSelectAll.isSelected) {
                        // 全选要重新查询
                        loadAllImages { exportImages(it) }
                    } else {
                        exportImages(mediaAdapter.getSelectedItems())
                    }
                }
            },
            Manifest.permission.MANAGE_EXTERNAL_STORAGE
        )
    }

    /**
     * 执行导出
     */
    private fun exportImages(images: ArrayList<MediaModel>) {
        lifecycleScope.launch(Dispatchers.IO) {
            val exportDir = App.getInstance().getExportPath()
            images.forEach {
                // Each copy keeps its source name with an "export_" prefix, and an empty name gets
                // a generated one; for example, /a/b.jpg becomes <exportDir>/export_b.jpg.
                var fileName = FileUtils.getFileName(it.path)
                if (TextUtils.isEmpty(fileName)) {
                    fileName = FileUtils.createFileName()
                }
                val newFile = "$exportDir/export_$fileName"
                // An existing target is left as it is, so exporting the same image twice copies it
                // only once.
                if (!File(newFile).exists()) {
                    FileUtils.copyFile(it.path, newFile)
                }
            }
            withContext(Dispatchers.Main) {
                // The success dialog and hideProgress run on Main after every copy has finished.
                MsgDialog(
                    mContext,
                    "您选中的图片已完成导出。\n导出路径：文件管理/Pictures/${
                        getString(R.string.app_name)}/export",
                    title = "导出成功",
                    positive = "确认",
                    showNegative = false
                ) {}.show()
                hideProgress()
            }
        }
    }

    private fun dismissLoading() {
        loadingDialog?.dismiss()
    }

    // 筛选点击
    private fun showFilterPopup(
        view: TextView,
        data: MutableList<CommonModel>,
        tag: String,
        onSelected: (CommonModel) -> Unit
    ) {
        val popup = CommonListPopupWindow(mContext, data)
        // The popup is anchored below viewFilter, whichever filter label was tapped.
        popup.showAsDropDown(viewFilter)
        popup.setItemClickListener(
            object : CommonListPopupWindow.ItemClickListener {
                override fun onItemClick(
                    popupWindow: CommonListPopupWindow,
                    adapter: BaseQuickAdapter<*, *>,
                    itemView: View,
                    position: Int
                ) {
                    val item: CommonModel = adapter.getItem(position) as CommonModel
                    // Option id 0 sets the label back to tag, and any other option shows its own
                    // title; both pass the item on to onSelected.
                    when (item.id) {
                        0 -> {
                            view.text = tag
                            onSelected(item)
                        }
                        else -> {
                            view.text = item.title
                            onSelected(item)
                        }
                    }
                }
            }
        )
    }

    /**
     * 加载下一页，非VIP用户弹出提示
     */
    private fun scanNextPage() {
        // Non-VIP users cannot page: the load-more state is completed, the tips dialog offers an
        // ad, and the list jumps to the top. pageIndex is left unchanged, so the same page is
        // requested next time.
        if (!VipManager.getInstance().isVip()) {
            mediaAdapter.loadMoreModule.loadMoreComplete()
            ScanImageTipsDialog(mContext){
                it.dismiss()
                showAd()
            }.show()
            rvListFile.scrollToPosition(0)
            return
        }
        // The next page loads without the loading dialog, and loadImages appends it because
        // pageIndex is above 0.
        pageIndex++
        loadMedia(false)
    }

    /**
     * 申请文件存储权限
     */
    private fun requestStoragePermission(view: TextView) {
        PermissionUtils.requestPermission(
            this,
            "用于扫描加载您的本地图片。",
            object : PermissionUtils.Callback {
                override fun havePermission() {
                    // Once permission is granted, the empty view shows the no-results text, its
                    // click handler is removed, and the first scan starts.
                    view.text = "未扫描到任何图片文件"
                    emptyView.setOnClickListener(null)
                    loadMedia()
                }
            },
            Manifest.permission.MANAGE_EXTERNAL_STORAGE
        )
    }

    /**
     * Scans every image on a background thread, ignoring paging and filters, and hands the list to
     * event on the UI thread; select-all delete and export use it.
     */
    private fun loadAllImages(event: (ArrayList<MediaModel>) -> Unit) {
        thread {
            // 扫描本地图片
            MediaUtils.loadAllImage(this@ScanMediaActivity) {
                runOnUiThread {
                    event(it)
                }
            }
        }
    }

    /**
     * 加载音频
     */
    private fun loadAudio() {
        // Audio loads the whole list at once and replaces the adapter content, with no paging.
        showLoading(true)

        thread {
            // 扫描本地音频
            MediaUtils.loadAudio(this@ScanMediaActivity) {
                runOnUiThread {
                    dismissLoading()
                    loading = false
                    // 排序
                    if (sortByDate && it.size > 1) {
                        it.sortBy { media -> media.lastModifed }
                    }
                    mediaAdapter.setNewInstance(it)
                }
            }
        }
    }

    /**
     * 加载图片
     */
    private fun loadImages(show: Boolean) {
        // show is false for page loads after the first, so those loads only create the dialog
        // instance and do not display it.
        showLoading(show)
        thread {
            // The query uses the current size bounds, page size, page index and time filter, and
            // its callback result is applied on the UI thread.
            MediaUtils.loadImage(this@ScanMediaActivity,
                null,
                filterMinSize,
                filterMaxSize,
                null,
                pageSize,
                pageIndex,
                filterTime) {
                runOnUiThread {
                    dismissLoading()
                    // 为空啦
                    if (it.isEmpty()) {
                        // An empty first page clears the list so the empty view appears, while an
                        // empty later page just ends load-more.
                        if (pageIndex == 0) {
                            mediaAdapter.setNewInstance(null)
                        } else {
                            mediaAdapter.loadMoreModule.loadMoreEnd()
                        }
                    } else {
                        // 排序
                        if (sortByDate && it.size > 1) {
                            it.sortBy { media -> media.lastModifed }
                        }
                        if (pageIndex == 0) {
                            mediaAdapter.setNewInstance(it)
                        } else {
                            mediaAdapter.addData(it)
                        }

                        // 满足分页要求，继续监听，否则停止
                        if (it.size < pageSize) {
                            // A short page means there is no more data. With pageSize 24, pages
                            // returning 24 and then 10 items end load-more after the second page,
                            // while a full page keeps listening.
                            mediaAdapter.loadMoreModule.loadMoreEnd(true)
                        } else {
                            mediaAdapter.loadMoreModule.loadMoreComplete()
                        }
                    }
                    // Cleared only after the result is applied, so a scroll-triggered load cannot
                    // start while this page is still being added.
                    loading = false
                }
            }
        }
    }

    /**
     * 加载视频
     */
    private fun loadVideos() {
        // Like audio, videos load in one pass and replace the list.
        showLoading(true)
        thread {
            // 扫描本地视频
            MediaUtils.loadVideo(this@ScanMediaActivity) {
                runOnUiThread {
                    dismissLoading()
                    loading = false
                    // 排序
                    if (sortByDate && it.size > 1) {
                        it.sortBy { media -> media.lastModifed }
                    }
                    mediaAdapter.setNewInstance(it)
                }
            }
        }
    }

    /**
     * 加载本地媒体资源
     */
    private fun loadMedia(show: Boolean = true) {
        // Drops the call while another scan runs, so repeated triggers such as onAdShow and filter
        // choices do not overlap.
        if (loading) return
        loading = true
        // Only the image loader honours show, pageIndex and the filters.
        when (dataType) {
            2 -> loadVideos()
            3 -> loadAudio()
            else -> loadImages(show)
        }
    }

    private fun bindClickListeners() {
        // VIP 解锁
        tvUnlock.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val curClickTime = System.currentTimeMillis()
                // Debounce: a second click within 200 ms is ignored, so clicks at 1000 ms and 1150
                // ms run only the first, while Checkable views always pass. The same check guards
                // every button below.
                if (curClickTime - view.getLastClickTime() > 200L || view is Checkable) {
                    view.setLastClickTime(curClickTime)
                    (view as TextView).run{
                        // 打开VIP页面
                        VipCenterActivity.start(mContext)
                    }
                }
            }
        })
        tvSelectAll.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val curClickTime = System.currentTimeMillis()
                if (curClickTime - view.getLastClickTime() > 200L || view is Checkable) {
                    view.setLastClickTime(curClickTime)
                    (view as TextView).run{
                        // 全选/反选
                        tvSelectAll.isSelected = !tvSelectAll.isSelected
                        updateSelectAllStatus()
                    }
                }
            }
        })
        tvDelete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val curClickTime = System.currentTimeMillis()
                if (curClickTime - view.getLastClickTime() > 200L || view is Checkable) {
                    view.setLastClickTime(curClickTime)
                    (view as TextView).run{
                        // 删除选中图片
                        pendingAction = actionDelete
                        showAd()
                    }
                }
            }
        })
        tvExport.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val curClickTime = System.currentTimeMillis()
                if (curClickTime - view.getLastClickTime() > 200L || view is Checkable) {
                    view.setLastClickTime(curClickTime)
                    (view as TextView).run{
                        // 导出选中图片
                        pendingAction = actionExport
                        showAd()
                    }
                }
            }
        })
        tvFilterFileSize.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val curClickTime = System.currentTimeMillis()
                if (curClickTime - view.getLastClickTime() > 200L || view is Checkable) {
                    view.setLastClickTime(curClickTime)
                    (view as TextView).run{
                        // 是否开启过滤
                        if (!VipManager.getInstance().isVip()) {
                            showAd()
                            return@run
                        }
                        // 过滤文件大小
                        showFilterPopup(tvFilterFileSize, MediaPickerHelper.getSizeOptions(), "图片大小") {
                            // Each filter choice returns to the first page, so the new result
                            // replaces the list.
                            pageIndex = 0
                            filterMinSize = it.minValue
                            filterMaxSize = it.maxValue
                            loadMedia()
                        }
                    }
                }
            }
        })
        tvFilterTime.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val curClickTime = System.currentTimeMillis()
                if (curClickTime - view.getLastClickTime() > 200L || view is Checkable) {
                    view.setLastClickTime(curClickTime)
                    (view as TextView).run{
                        // 是否开启过滤
                        if (!VipManager.getInstance().isVip()) {
                            showAd()
                            return@run
                        }
                        // 过滤时间
                        showFilterPopup(tvFilterTime, MediaPickerHelper.getDayOptions(), "时间筛选") {
                            pageIndex = 0
                            // Option id 0 clears the time filter; otherwise minValue becomes a
                            // timestamp through DateUtils.getDaysAgoTime.
                            filterTime = if (it.id == 0) 0L else DateUtils.getDaysAgoTime(it.minValue)
                            loadMedia()
                        }
                    }
                }
            }
        })
    }

    /**
     * 更新全选/反选状态
     */
    private fun updateSelectAllStatus() {
        // Sets the button text and selects or clears every loaded item in the adapter.
        if (tvSelectAll.isSelected) {
            tvSelectAll.text = "取消全选"
            mediaAdapter.selectAll(true)
        } else {
            tvSelectAll.text = "全选"
            mediaAdapter.selectAll(false)
        }
    }

    /**
     * 展示加载Loading
     */
    private fun showLoading(show: Boolean = true) {
        // The dialog is created once and reused; with show false it is created but not displayed.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(
                mContext,
                "正在扫描，请稍后···",
            )
        }
        if (show) {
            loadingDialog?.show()
        }
    }

    // 初始化视图
    private fun initView() {
        // 单选隐藏全选
        if (count == 1) {
            // A limit of 1 means single selection, so select-all is hidden.
            tvSelectAll.visibility = View.GONE
        }
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_scan_empty, null)
        val emptyTextView: TextView = emptyView.findViewById(R.id.tvTips)
        rvListFile.layoutManager = GridLayoutManager(mActivity, 3)
        (rvListFile.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        rvListFile.adapter = mediaAdapter
        mediaAdapter.setSelectMode(true)
        mediaAdapter.setEmptyView(emptyView)
        // 设置无限滚动事件监听器
        mediaAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        mediaAdapter.loadMoreModule.setOnLoadMoreListener {
            scanNextPage()
        }
        // Any selection change made while select-all is on clears the select-all state and label,
        // without changing which items are selected.
        mediaAdapter.setOnSelectionChangeListener(object : MediaListAdapter.OnSelectionChangeListener {
            override fun onSelectionChanged(selectedItems: ArrayList<MediaModel>) {
                tvSelectAll.run {
                    if (isSelected) {
                        isSelected = false
                        text = "全选"
                    }
                }
            }
        })
        mediaAdapter.setMaxSelectCount(count)
        mediaAdapter.setMediaType(dataType)
        // 已选中item回显
        intent.getParcelableArrayListExtra<MediaModel>("DATA")?.let {
            // The first entry of the passed list is dropped, and the rest are shown as already
            // selected.
            it.removeAt(0)
            mediaAdapter.setSelectedItems(it)
        }
        // 如果有权限去扫描
        if (XXPermissions.isGranted(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            emptyTextView.text = "未扫描到任何图片文件"
            loadMedia()
        } else {
            // Without permission no scan runs; tapping the empty view requests it.
            emptyTextView.text = "需要申请存储权限，实现扫描图片功能\n点击获取权限"
            // 空页面点击监听
            emptyView.setOnClickListener {
                requestStoragePermission(emptyTextView)
            }
        }
    }

    override fun onAdShow() {
        super.onAdShow()
        // After an ad is shown, the current query runs again if permission is held.
        if (XXPermissions.isGranted(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            loadMedia()
        }
    }

    override fun onAdClose() {
        super.onAdClose()
        // Posting runs the pending action on a later main-loop pass, after onAdClose has returned.
        topBar.post {
            runPendingAction()
        }
    }

    override fun init() {
        // The extras are read before initView, which depends on dataType and count.
        dataType = intent.getIntExtra("data_type", 1)
        count = intent.getIntExtra("count", -1)

        topBar.run {
            addLeftBackImageButton().setOnClickListener { finish() }
            when (dataType) {
                2 -> setTitle("视频扫描")
                3 -> setTitle("音频扫描")
                else -> setTitle("图片扫描")
            }
        }
        initView()
        initData()
        bindClickListeners()
    }

    override fun onResume() {
        super.onResume()
        // Refreshed on every resume so the unlock button and the tips reflect a VIP status changed
        // on another screen.
        tvUnlock.visibility = if (!VipManager.getInstance().isVip()) View.VISIBLE else View.GONE
        updateScanTips()
    }

    private fun initData() {
    }

    /**
     * 处理挂起动作
     */
    private fun runPendingAction() {
        when (pendingAction) {
            actionExport -> showExportDialog()
            actionDelete -> showDeleteDialog()
        }
        // Reset after dispatch so a later ad close does not repeat the action.
        pendingAction = -1
    }

    /**
     * 更新顶部扫描提示语
     */
    private fun updateScanTips() {
        val ssTips = getScanTipsSpanBuilder()
        tvScanTips.run {
            text = ssTips.create()
            // LinkMovementMethod makes the click span respond to taps, and the transparent
            // highlight hides the tap highlight.
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = Color.TRANSPARENT
        }
    }

    /**
     * 构建扫描提示的 SpannableStringBuilder
     */
    private fun getScanTipsSpanBuilder(): SpanUtils {
        val ssTips = SpanUtils()
        ssTips.append(getString(R.string.scan_tips_head))
        ssTips.append(getString(R.string.scan_tips_link))
        ssTips.setForegroundColor(ContextCompat.getColor(mContext, R.color.scan_tips_link))
        // The span attaches to the link text just appended. Logged-in users go back to the main
        // screen with MineFragment set to open VIP, and other users go to login.
        ssTips.setClickSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (VipManager.getInstance().isLogin()) {
                    AppManager.getInstance().backToMain()
                    MineFragment.setOpenVip(true)
                } else {
                    LoginIndexActivity.start(mContext, false)
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(mContext, R.color.scan_tips_link)
                ds.isUnderlineText = true // 添加下划线
            }
        })
        ssTips.append(getString(R.string.scan_tips_after_link))
        // The closing sentence of the tips depends on VIP status.
        if (VipManager.getInstance().isVip()) {
            ssTips.append(getString(R.string.scan_tips_vip))
        } else {
            ssTips.append(getString(R.string.scan_tips_normal))
        }
        return ssTips
    }
}
