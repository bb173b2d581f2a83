package com.welvetix.aipfuj.hzun.activity.tools

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.Checkable
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.IdRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.doris.media.picker.model.MediaModel
import com.welvetix.aipfuj.hzun.App
import com.welvetix.aipfuj.hzun.R
import com.welvetix.aipfuj.hzun.adapter.CompressAdapter
import com.welvetix.aipfuj.hzun.base.BaseActivity
import com.welvetix.aipfuj.hzun.entity.CompressModel
import com.welvetix.aipfuj.hzun.util.BitmapUtils
import com.welvetix.aipfuj.hzun.util.FileUtils
import com.welvetix.aipfuj.hzun.util.MediaPickerHelper
import com.welvetix.aipfuj.hzun.util.click.FastClickGuard
import com.welvetix.aipfuj.hzun.util.click.getLastClickTime
import com.welvetix.aipfuj.hzun.util.click.setLastClickTime
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import org.jetbrains.anko.startActivity
import kotlin.concurrent.thread

/**
 * 图片压缩
 */
@SuppressLint("All")
class CompressActivity : BaseActivity() {

    /**
     * 源图片
     */
    private lateinit var mImg: MediaModel

    /**
     * 图片尺寸调整界面
     */
    private lateinit var mSizeDialog: Dialog

    /**
     * 尺寸适配器
     */
    private lateinit var mSizeAdapter: CompressAdapter

    /**
     * 质量适配器
     */
    private lateinit var mQualityAdapter: CompressAdapter

    /**
     * 压缩后的图片地址
     */
    private lateinit var mCompressImg: String

    /**
     * 压缩状态
     */
    private var compressing = false

    /**
     * 查看对比界面
     */
    private lateinit var mTurnPreview: ActivityResultLauncher<Intent>

    /**
     * 当前压缩设置
     */
    private val mCompressModel = CompressModel()

    /**
     * 已压缩结果的记录
     */
    private val mCompressRecord = ArrayList<CompressModel>()

    /**
     * 组件缓存
     */
    private val viewCache = mutableMapOf<Int, View>()

    override fun getLayoutId(): Int {
        return R.layout.activity_compress
    }

    /**
     * 使用宽度来计算高度
     */
    private fun syncHeight(view: View) {
        val etWidth = view.findViewById<EditText>(R.id.etWidth)
        val etHeight = view.findViewById<EditText>(R.id.etHeight)
        val width = MediaPickerHelper.readIntFromText(etWidth)
        // A width of 0, or text that reads as 0, yields height 0; confirming the dialog then
        // rejects it.
        val height = if (width != 0) {
            (width.toFloat() / mImg.width * mImg.height).toInt()
        } else {
            0
        }
        // The focus check stops an update from overwriting the field the user is typing in. The
        // equality check skips a setText that would change nothing, so the two watchers stop
        // triggering each other. Example: for a 1080x1920 image, width 540 gives height 540 / 1080
        // * 1920 = 960. The result is truncated, so 541 gives 961.
        if (etHeight.text.toString() != height.toString() && !etHeight.isFocused) {
            etHeight.setText(height.toString())
        }
    }

    /**
     * 使用高度来计算宽度
     */
    private fun syncWidth(view: View) {
        val etWidth = view.findViewById<EditText>(R.id.etWidth)
        val etHeight = view.findViewById<EditText>(R.id.etHeight)
        val height = MediaPickerHelper.readIntFromText(etHeight)
        // Mirror of syncHeight. For 1080x1920, height 960 gives width 540.
        val width = if (height != 0) {
            (height.toFloat() / mImg.height * mImg.width).toInt()
        } else {
            0
        }
        if (etWidth.text.toString() != width.toString() && !etWidth.isFocused) {
            etWidth.setText(width.toString())
        }
    }

    /**
     * 显示自定义宽高的对话框
     */
    private fun showSizeDialog() {
        // The dialog is built once and then reused, so values typed earlier stay in the fields.
        if (::mSizeDialog.isInitialized) {
            if (!mSizeDialog.isShowing) {
                mSizeDialog.show()
            }
            return
        }
        val contentView = LayoutInflater.from(mContext).inflate(R.layout.view_compress_size, null)
        val etWidth = contentView.findViewById<EditText>(R.id.etWidth)
        val etHeight = contentView.findViewById<EditText>(R.id.etHeight)
        val cbLink = contentView.findViewById<CheckBox>(R.id.cbLink)
        val ivClose = contentView.findViewById<ImageView>(R.id.ivClose)
        val ivConfirm = contentView.findViewById<ImageView>(R.id.ivConfirm)

        etWidth.setText(mImg.width.toString())
        etHeight.setText(mImg.height.toString())

        etWidth.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // An empty field is left alone, so clearing it to retype does not reset the other
                // side.
                if (etWidth.length() == 0) {
                    return
                }
                if (cbLink.isChecked) {
                    syncHeight(contentView)
                }
            }
        })
        etHeight.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (etHeight.length() == 0) {
                    return
                }
                if (cbLink.isChecked) {
                    syncWidth(contentView)
                }
            }
        })

        cbLink.setOnCheckedChangeListener { buttonView, isChecked ->
            if (!isChecked) {
                return@setOnCheckedChangeListener
            }
            // Only the focused, non-empty field drives the other when linking is switched on.
            if (etWidth.isFocused && etWidth.length() > 0) {
                syncHeight(contentView)
            } else if (etHeight.isFocused && etHeight.length() > 0) {
                syncWidth(contentView)
            }
        }

        ivClose.setOnClickListener {
            // 200ms 内的重复点击不处理
            val currentTimeMillis = System.currentTimeMillis()
            // Taps within 200 ms of the last handled one are ignored, unless the view is
            // Checkable.
            if (currentTimeMillis - ivClose.getLastClickTime() > 200L || ivClose is Checkable) {
                ivClose.setLastClickTime(currentTimeMillis)
                mSizeDialog.dismiss()
            }
        }

        ivConfirm.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - ivConfirm.getLastClickTime() > 200L || ivConfirm is Checkable) {
                ivConfirm.setLastClickTime(currentTimeMillis)
                val newCompressWidth = MediaPickerHelper.readIntFromText(etWidth)
                if (newCompressWidth <= 0) {
                    Toast.makeText(this, "请确保宽度大于0", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                val newCompressHeight = MediaPickerHelper.readIntFromText(etHeight)
                if (newCompressHeight <= 0) {
                    Toast.makeText(this, "请确保高度大于0", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                mSizeDialog.dismiss()

                mCompressModel.width = newCompressWidth
                mCompressModel.height = newCompressHeight
                // The last size item is the custom entry, so it is marked as selected after a
                // custom size is confirmed.
                mSizeAdapter.setCheckPosition(mSizeAdapter.itemCount - 1)

                refreshPreview()
            }
        }
        mSizeDialog = Dialog(mContext, R.style.CompressSizeDialogStyle)
        mSizeDialog.setContentView(contentView)
        mSizeDialog.window?.setLayout(
            QMUIDisplayHelper.dp2px(mContext, 277),
            QMUIDisplayHelper.dp2px(mContext, 278)
        )
        mSizeDialog.show()
    }

    /**
     * 加速组件查找
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewCached(@IdRes id: Int): T {
        // Views are cached by id on first lookup. A lookup that finds nothing is not cached, and
        // the cast to T is unchecked.
        return (viewCache[id] ?: findViewById<T>(id)?.also { viewCache[id] = it }) as T
    }

    /**
     * 执行压缩
     */
    private fun compressImage() {
        // Only one compression runs at a time; calls made while one is running return with no
        // effect.
        if (compressing) {
            return
        }
        compressing = true
        val pbCompress = findViewCached<ProgressBar>(R.id.pbCompress)
        pbCompress.visibility = View.VISIBLE
        val tvCompressInfo = findViewCached<TextView>(R.id.tvCompressInfo)
        tvCompressInfo.text = ""
        val format: Bitmap.CompressFormat
        // The output format follows the source name's ending, ignoring case. Any name not ending
        // in png or webp is written as JPEG.
        val suffix = when {
            mImg.name.endsWith("png", true) -> {
                format = Bitmap.CompressFormat.PNG
                ".png"
            }
            mImg.name.endsWith("webp", true) -> {
                format = Bitmap.CompressFormat.WEBP
                ".webp"
            }
            else -> {
                format = Bitmap.CompressFormat.JPEG
                ".jpg"
            }
        }
        val fileName = "${App.getContext().getImgPath()}/${FileUtils.createFileName()}$suffix"
        // The settings are copied before the worker thread starts, so later changes to
        // mCompressModel do not affect this run.
        val currentCompressRecord = mCompressModel.copy(fileName)
        thread {
            // 压缩
            BitmapUtils.compress(
                mImg.path, fileName, format,
                currentCompressRecord.width, currentCompressRecord.height, currentCompressRecord.quality
            )
            var result = fileName
            var fileSize = FileUtils.getFileSize(result)
            var currentQuality = currentCompressRecord.quality
            // 目标大小比原图还大
            while (fileSize > mImg.size && currentQuality > 20) {
                currentQuality -= 5
                BitmapUtils.compress(
                    mImg.path, fileName, format,
                    currentCompressRecord.width, currentCompressRecord.height, currentQuality
                )
                result = fileName
                fileSize = FileUtils.getFileSize(result)
            }
            // For any starting quality other than 90 (the top preset), one more pass runs at one
            // step lower, as long as quality is still above 20. Example: 60 ending at 60 is redone
            // at 59.
            if (currentCompressRecord.quality != 90 && currentQuality > 20) {
                currentQuality -= 1
                BitmapUtils.compress(
                    mImg.path, fileName, format,
                    currentCompressRecord.width, currentCompressRecord.height, currentQuality
                )
                result = fileName
                fileSize = FileUtils.getFileSize(result)
            }
            // If the screen is closing, the result is dropped and the UI is not touched.
            if (isFinishing) {
                return@thread
            }
            runOnUiThread {
                // A result still larger than the original counts as a failure, even though the
                // file was written.
                if (result.isEmpty() || fileSize > mImg.size) {
                    // 压缩参数不符合要求
                    if (findViewCached<QMUIAlphaImageButton>(R.id.qibCompress).isSelected) {
                        hideLoading()
                        findViewCached<QMUIAlphaImageButton>(R.id.qibCompress).isSelected = false
                    }
                    showErrorTip(
                        findViewCached<QMUITopBarLayout>(R.id.topBar),
                        "此配置压缩失败，请切换配置"
                    )
                    tvCompressInfo.text = "压缩失败"
                } else {
                    // 符合要求
                    val newSize = FileUtils.getFileSizeToS(fileName)
                    currentCompressRecord.size = newSize
                    mCompressRecord.add(currentCompressRecord)
                    mCompressImg = fileName
                    // The current drawable is used as the placeholder so the preview does not go
                    // blank while the new file loads.
                    Glide.with(mContext)
                        .load(mCompressImg)
                        .placeholder(findViewCached<ImageView>(R.id.ivImage).drawable)
                        .into(findViewCached<ImageView>(R.id.ivImage))
                    tvCompressInfo.text =
                        "${currentCompressRecord.width}x${currentCompressRecord.height} ${currentCompressRecord.size}"
                }
                pbCompress.visibility = View.GONE
                compressing = false
                // Settings picked while this run went on are compressed now.
                if (mCompressModel != currentCompressRecord) refreshPreview()
                // A tap made during a successful run is replayed now (a failure has already
                // cleared it). Once the progress bar is gone, the click opens the comparison
                // screen; else it waits for the next run.
                if (findViewCached<QMUIAlphaImageButton>(R.id.qibCompress).isSelected) {
                    findViewCached<QMUIAlphaImageButton>(R.id.qibCompress).performClick()
                }
            }
        }
    }

    /**
     * 刷新图片预览和信息
     */
    private fun refreshPreview() {
        println("mCompressModel: ${mCompressModel.width}, ${mCompressModel.height}, ${mCompressModel.quality}")
        // An earlier result whose record equals the current settings is shown again instead of
        // compressing again.
        val recordIndex = mCompressRecord.indexOf(mCompressModel)
        if (recordIndex in 0 until mCompressRecord.size) {
            val compressRecord = mCompressRecord[recordIndex]
            Glide.with(mContext)
                .load(compressRecord.path)
                .placeholder(findViewCached<ImageView>(R.id.ivImage).drawable)
                .into(findViewCached<ImageView>(R.id.ivImage))
            findViewCached<TextView>(R.id.tvCompressInfo).text =
                "${compressRecord.width}x${compressRecord.height} ${compressRecord.size}"
            mCompressImg = compressRecord.path
        } else {
            compressImage()
        }
    }

    override fun init() {
        // 源图片数据
        mImg = getExtra("model") ?: run {
            finish()
            return
        }

        // 顶部栏
        findViewCached<QMUITopBarLayout>(R.id.topBar).apply {
            setTitle("图片压缩")
            val backButton = addLeftBackImageButton()
            backButton.setOnClickListener {
                val currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - backButton.getLastClickTime() > 200L || backButton is Checkable) {
                    backButton.setLastClickTime(currentTimeMillis)
                    finish()
                }
            }
        }

        // 预览图片
        Glide.with(mContext)
            .load(mImg.path)
            .into(findViewCached<ImageView>(R.id.ivImage))
        // 查看原图界面
        Glide.with(mContext)
            .load(mImg.path)
            .into(findViewCached<ImageView>(R.id.ivOriginal))
        // 原图信息
        findViewCached<TextView>(R.id.tvOriginalInfo).text =
            "${mImg.width}x${mImg.height} ${mImg.sizeTransform}"

        // 按原图尺寸进行首次压缩
        findViewCached<ImageView>(R.id.ivImage).post {
            // 使用模型数据
            mCompressModel.width = mImg.width
            mCompressModel.height = mImg.height

            compressImage()
        }

        // 按住时查看原图
        findViewCached<QMUIAlphaImageButton>(R.id.qibReview).setOnTouchListener { v, event ->
            findViewCached<ImageView>(R.id.ivOriginal).visibility =
                if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            // Returning false lets the button keep its own touch handling. The original shows only
            // while the button is pressed.
            false
        }

        // 尺寸调整
        mSizeAdapter = CompressAdapter()
        mSizeAdapter.setOnItemClickListener { adapter, view, position ->
            if (FastClickGuard.isFastClick()) {
                return@setOnItemClickListener
            }
            // The last item is the custom size and opens the dialog instead of applying a scale.
            if (position == mSizeAdapter.itemCount - 1) {
                showSizeDialog()
            } else {
                // Nothing is recalculated when setCheckPosition returns false.
                if (!mSizeAdapter.setCheckPosition(position)) {
                    return@setOnItemClickListener
                }
                // "70%" gives 70. For 1080x1920 that is 756x1344, truncated.
                val currentScale =
                    mSizeAdapter.checkData()!!.second.replace("%", "", false).toFloat()
                mCompressModel.width = (mImg.width / 100f * currentScale).toInt()
                mCompressModel.height = (mImg.height / 100f * currentScale).toInt()
                refreshPreview()
            }
        }
        findViewCached<RecyclerView>(R.id.recyclerSize).apply {
            layoutManager =
                GridLayoutManager(mContext, 4)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            adapter = mSizeAdapter
        }
        mSizeAdapter.setList(
            listOf(
                Pair("原图", "100%"),
                Pair("中", "70%"),
                Pair("小", "30%"),
                Pair("自定义", "指定宽高")
            )
        )

        // 压缩质量调整
        mQualityAdapter = CompressAdapter()
        mQualityAdapter.setOnItemClickListener { adapter, view, position ->
            if (FastClickGuard.isFastClick()) {
                return@setOnItemClickListener
            }
            if (!mQualityAdapter.setCheckPosition(position)) {
                return@setOnItemClickListener
            }
            // The preset digit is multiplied by 10, so "9" gives quality 90 and "4" gives 40.
            val qualityLevel =
                mQualityAdapter.checkData()!!.second.toInt()
            mCompressModel.quality = qualityLevel * 10
            refreshPreview()
        }
        findViewCached<RecyclerView>(R.id.recyclerQuality).apply {
            layoutManager =
                GridLayoutManager(mContext, 4)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            adapter = mQualityAdapter
        }
        mQualityAdapter.setList(
            listOf(
                Pair("最佳", "9"),
                Pair("高", "8"),
                Pair("中", "6"),
                Pair("低", "4")
            )
        )

        // When the comparison screen returns RESULT_OK, this screen closes as well.
        mTurnPreview = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == RESULT_OK) {
                finish()
            }
        }

        // 压缩完成后进入对比界面
        val qibCompress = findViewCached<QMUIAlphaImageButton>(R.id.qibCompress)
        qibCompress.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - qibCompress.getLastClickTime() > 200L || qibCompress is Checkable) {
                qibCompress.setLastClickTime(currentTimeMillis)
                // While compressing, a waiting dialog is shown and the button is marked selected.
                // The compression callback then finishes the action.
                if (findViewCached<ProgressBar>(R.id.pbCompress).visibility == View.VISIBLE) {
                    showLoading("正在压缩")
                    findViewCached<QMUIAlphaImageButton>(R.id.qibCompress).isSelected = true
                } else if (!this::mCompressImg.isInitialized) {
                    // No compression has succeeded yet, so there is nothing to compare.
                    showErrorTip(findViewCached<QMUITopBarLayout>(R.id.topBar), "此配置压缩失败，请切换配置")
                } else {
                    hideLoading()
                    findViewCached<QMUIAlphaImageButton>(R.id.qibCompress).isSelected = false
                    mTurnPreview.launch(
                        PreviewComparisonActivity.createIntent(
                            mContext,
                            mImg.path,
                            mCompressImg
                        )
                    )
                }
            }
        }
    }

    companion object {

        /**
         * 启动界面
         *
         * @param context 上下文
         * @param model 参加压缩的图片信息
         */
        fun start(context: Context, model: MediaModel) {
            // The key "model" must match the one read by getExtra in init.
            context.startActivity<CompressActivity>(
                "model" to model
            )
        }
    }
}
