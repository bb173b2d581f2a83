/*
 * Lets the user pick a size spec from categorised lists or a custom dialog, shows a crop frame
 * with pixel rulers over a zoomable image, then previews or saves a crop scaled to that spec's
 * pixel size. A selection stores the spec in idPhoto and calls updateGuideOverlay, which moves the
 * rulers and, after layout, fits the image to the frame. Preview and save both go through
 * cropAndSave: the visible region is cropped on a worker thread, then processSize compresses,
 * resizes and writes it. The listener classes in this package share idPhoto, customDialog and the
 * adapters.
 */
package com.welvetix.aipfuj.hzun.activity.tools

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.Size
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.utils.MediaUtils
import com.welvetix.aipfuj.hzun.App
import com.welvetix.aipfuj.hzun.R
import com.welvetix.aipfuj.hzun.adapter.SizeAdapter
import com.welvetix.aipfuj.hzun.adapter.SizeTypeAdapter
import com.welvetix.aipfuj.hzun.base.BaseActivity
import com.welvetix.aipfuj.hzun.dialog.LoadingDialog
import com.welvetix.aipfuj.hzun.entity.EditRecord
import com.welvetix.aipfuj.hzun.entity.IdPhoto
import com.welvetix.aipfuj.hzun.vip.VipManager
import com.welvetix.aipfuj.hzun.util.BitmapUtils
import com.welvetix.aipfuj.hzun.util.FileUtils
import com.welvetix.aipfuj.hzun.util.MediaPickerHelper
import com.welvetix.aipfuj.hzun.util.SizeRepository
import com.welvetix.aipfuj.hzun.util.click.FastClickGuard
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.default
import id.zelory.compressor.constraint.resolution
import id.zelory.compressor.constraint.size
import java.io.File
import kotlin.concurrent.thread
import kotlin.math.max
import kotlin.math.min
import kotlinx.android.synthetic.main.activity_size.*
import kotlinx.coroutines.launch
import org.jetbrains.anko.startActivity

@SuppressLint("SetTextI18n")
class SizeActivity : BaseActivity() {
    companion object {
        /**
         * The model is passed under the "model" key, which init reads when no "record" extra is
         * present.
         */
        fun start(context: Context, model: MediaModel) {
            context.startActivity<SizeActivity>("model" to model)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_size
    /**
     * Set once in init, either from an edit record's body path or from the passed model; every
     * crop reads its width, height and path.
     */
    private lateinit var image: MediaModel//编辑图片
    /**
     * Measured size of pvImage after its first layout; updateGuideOverlay divides it by the spec's
     * pixel size, so it must be set before any spec is applied.
     */
    private lateinit var imageViewSize: Size
    private lateinit var turnPreviewLauncher: ActivityResultLauncher<Intent>
    /**
     * The active size spec; it stays null until the user picks a list item or confirms the custom
     * dialog, and preview refuses to run while it is null.
     */
    internal var idPhoto: IdPhoto? = null
    /**
     * Created lazily by showSizeDialog and then reused, so values typed into the dialog survive
     * between openings.
     */
    internal var customDialog: Dialog? = null
    internal lateinit var typeAdapter: SizeTypeAdapter
    internal lateinit var sizeAdapter: SizeAdapter

    //缓存每个分类对应的规格数据
    private val sizeCache = HashMap<String, ArrayList<IdPhoto>>()
    /**
     * One record per screen; its savePath is reused so that each new crop can delete the file
     * written by the previous one.
     */
    private val editRecord = EditRecord()

    // 供同包的点击监听器访问基类的受保护成员
    internal val hostContext: Context
        get() = mContext

    /**
     * Exposes the base class's error tip to the listener classes, which cannot call it directly.
     */
    internal fun showTopTip(view: View, message: String) {
        showErrorTip(view, message)
    }

    override fun init() {
        // When reopened from an edit record, the width and height come from the file at bodyPath
        // instead of from a passed model.
        val record = getExtra<EditRecord>("record")
        if (record != null) {
            image = MediaModel().apply {
                val imageSize = MediaUtils.e(record.bodyPath)
                width = imageSize.width
                height = imageSize.height
                path = record.bodyPath
            }
        } else {
            // Without either extra the screen finishes and returns before any view is touched, so
            // image is never left uninitialised.
            image = getExtra<MediaModel>("model") ?: run { finish(); return }
        }
        //标题栏
        topBar.setTitle("尺寸裁剪")
        val backButton = topBar.addLeftBackImageButton()
        backButton.setOnClickListener(BackClickListener(backButton, 200L, this))
        //预览结果
        turnPreviewLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == RESULT_OK) {
                    // A RESULT_OK from the preview screen counts as accepting the crop: the record
                    // is saved and this screen closes.
                    saveRecord()
                    finish()
                }
            }
        val previewButton = topBar.addRightTextButton("预览", R.id.topbar_right_btn)
        previewButton.setOnClickListener(PreviewClickListener(previewButton, 200L, this))
        //设置图片
        Glide.with(mContext).load(image.path).into(pvImage)//用于显示
        Glide.with(mContext).load(image.path).into(ivImage)
        //获取图片尺寸
        tvImgSize.text = "原图像素：${image.width}x${image.height}px"
        //PhotoView初始化完成后，获取 PhotoView 的尺寸并存储
        pvImage.post { imageViewSize = Size(pvImage.width, pvImage.height) }
        //尺寸选择的页面处理
        registerResultLauncher()
        //初始化规格选择列表
        setupRecyclers()
        //设置保存按钮
        bindSaveButtons()
    }

    /**
     * 解析自定义尺寸并校验
     * 返回 null 表示校验失败（并已 Toast 提示），返回 IdPhoto 表示成功。
     */
    internal fun readSizeFromDialog(view: View): IdPhoto? {
        val etWidth = view.findViewById<EditText>(R.id.etWidth)
        val etHeight = view.findViewById<EditText>(R.id.etHeight)
        val tvConvertHeight = view.findViewById<TextView>(R.id.tvConvertHeight)
        val tvConvertWidth = view.findViewById<TextView>(R.id.tvConvertWidth)
        val etDpi = view.findViewById<EditText>(R.id.etDpi)
        val etMinSize = view.findViewById<EditText>(R.id.etMinSize)
        val etMaxSize = view.findViewById<EditText>(R.id.etMaxSize)
        val tvUnit = view.findViewById<TextView>(R.id.tvUnit)
        val result = IdPhoto()
        // Which field is pixels depends on the unit label. With "PX" the typed values are the
        // electronic (pixel) size and the converted labels give the printing (mm) size; otherwise
        // the roles are reversed.
        if (tvUnit.text.toString() == "PX") {
            result.electronicWidth = MediaPickerHelper.readIntFromText(etWidth)
            result.electronicHeight = MediaPickerHelper.readIntFromText(etHeight)
            result.printingWidth = MediaPickerHelper.readIntFromText(tvConvertWidth)
            result.printingHeight = MediaPickerHelper.readIntFromText(tvConvertHeight)
        } else {
            result.printingWidth = MediaPickerHelper.readIntFromText(etWidth)
            result.printingHeight = MediaPickerHelper.readIntFromText(etHeight)
            result.electronicWidth = MediaPickerHelper.readIntFromText(tvConvertWidth)
            result.electronicHeight = MediaPickerHelper.readIntFromText(tvConvertHeight)
        }
        // All four dimensions must be positive; an empty or zero field on either side rejects the
        // whole spec.
        if (result.printingWidth <= 0 || result.printingHeight <= 0
            || result.electronicWidth <= 0 || result.electronicHeight <= 0
        ) {
            Toast.makeText(this, "请填写正确规格大小", Toast.LENGTH_SHORT).show()
            return null
        }
        // The print-size checks run in this order. For example, 100x100 mm hits the combined
        // message first, 120x90 passes, 150x90 fails the width limit and 120x100 fails the height
        // limit.
        if (result.printingWidth > 98 && result.printingHeight > 98) {
            Toast.makeText(this, "宽度值和高度值不能同时超过98mm", Toast.LENGTH_SHORT).show()
            return null
        }
        if (result.printingWidth > 140) {
            Toast.makeText(this, "宽度值不能超过140mm", Toast.LENGTH_SHORT).show()
            return null
        }
        if (result.printingHeight > 98) {
            Toast.makeText(this, "高度值不能超过98mm", Toast.LENGTH_SHORT).show()
            return null
        }

        // File-size limits are in KB, as the messages state: the minimum must be at least 15, the
        // maximum at most 1,572,864, and the minimum may not exceed the maximum.
        result.minSize = MediaPickerHelper.readLongFromText(etMinSize)
        result.maxSize = MediaPickerHelper.readLongFromText(etMaxSize)
        if (result.minSize < 15L) {
            Toast.makeText(this, "最小文件值不能小于15KB", Toast.LENGTH_SHORT).show()
            return null
        }
        if (result.maxSize > 1572864L) {
            Toast.makeText(this, "最大文件值不能超过1,572,864KB", Toast.LENGTH_SHORT).show()
            return null
        }
        if (result.minSize > result.maxSize) {
            Toast.makeText(this, "最小文件值不能超过最大文件值", Toast.LENGTH_SHORT).show()
            return null
        }
        // The DPI is read with "300" as the fallback argument and must lie in 1..1600 inclusive.
        result.dpi = MediaPickerHelper.readLongFromText(etDpi, "300")
        if (result.dpi < 1L) {
            Toast.makeText(this, "分辨率不能小于1", Toast.LENGTH_SHORT).show()
            return null
        }
        if (result.dpi > 1600L) {
            Toast.makeText(this, "分辨率不能大于1600", Toast.LENGTH_SHORT).show()
            return null
        }
        return result
    }

    //根据选择的标签显示对应的尺寸
    private fun setupRecyclers() {
        //标签类型
        typeAdapter = SizeTypeAdapter()
        // Entry 0 of the type list opens the custom-size dialog instead of a category. Other
        // entries reload the size list only when setCheckPosition returns true.
        typeAdapter.setOnItemClickListener { _, _, index ->
            if (FastClickGuard.isFastClick()) return@setOnItemClickListener
            if (index == 0) showSizeDialog()
            else if (typeAdapter.setCheckPosition(index)) loadSize()
        }
        // The category tabs are laid out in a six-column grid.
        recyclerType.layoutManager = GridLayoutManager(mContext, 6)
        (recyclerType.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recyclerType.adapter = typeAdapter
        //证件尺寸
        sizeAdapter = SizeAdapter()
        // Picking a preset spec makes it active and redraws the crop frame, but only when the
        // adapter accepts the new checked position.
        sizeAdapter.setOnItemClickListener { _, _, index ->
            if (FastClickGuard.isFastClick()) return@setOnItemClickListener
            if (sizeAdapter.setCheckPosition(index)) {
                idPhoto = sizeAdapter.getItem(index)
                updateGuideOverlay()
            }
        }
        recyclerSize.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        (recyclerSize.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recyclerSize.adapter = sizeAdapter
        //加载尺寸数据
        loadSize()
    }

    private fun registerResultLauncher() {
        // Applies an IdPhoto returned under "model" with RESULT_OK, then highlights it in the
        // current size list. The list scrolls only when the item is found; otherwise the index is
        // -1.
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode != RESULT_OK) return@registerForActivityResult
            val model = getExtra<IdPhoto>("model", it.data) ?: return@registerForActivityResult
            idPhoto = model
            updateGuideOverlay()
            val index = sizeAdapter.getItemPosition(idPhoto!!)
            sizeAdapter.setCheckPosition(index)
            if (index != -1) {
                recyclerSize.scrollToPosition(index)
            }
        }
    }

    private fun loadSize() {
        // The checked category doubles as the cache key and as the query argument.
        val type = typeAdapter.checkData() as String
        //内存缓存
        sizeCache[type]?.takeIf { it.isNotEmpty() }?.let {
            sizeAdapter.setList(it)
            // 如果当前已经选择了规格
            if (idPhoto != null) {
                val index = sizeAdapter.getItemPosition(idPhoto!!)
                sizeAdapter.setCheckPosition(index)
                if (index != -1) {
                    recyclerSize.scrollToPosition(index)
                } else {
                    recyclerSize.scrollToPosition(0)
                }
            } else {
                sizeAdapter.setCheckPosition(-1)
                recyclerSize.scrollToPosition(0)
            }
            return
        }
        // The query runs on a worker thread. The cache and adapter are only touched back on the UI
        // thread, and a result for a tab that is no longer checked is only cached.
        thread {
            val dataList = SizeRepository.queryByType(type)
            runOnUiThread {
                sizeCache[type] = dataList
                // The cache is written before this check, so a result for a tab the user has since
                // left is kept for later without overwriting the visible list.
                if (typeAdapter.checkData() != type) return@runOnUiThread
                sizeAdapter.setList(dataList)
                sizeAdapter.setCheckPosition(-1)
                recyclerSize.scrollToPosition(0)
            }
        }
    }

    private fun showSizeDialog() {
        //判断是否已存在
        customDialog?.let {
            if (!it.isShowing) it.show()
            return
        }
        //创建一个 Dialog
        val customDialog = Dialog(mContext, R.style.CustomDialog)
        // Assigned before the view is inflated, because the cancel and confirm listeners reach the
        // dialog through activity.customDialog.
        this.customDialog = customDialog
        //设置对话框的布局
        val dialogView = inflateDialogView()
        customDialog.setContentView(dialogView)
        //设置动画 & 窗口参数
        customDialog.window?.setWindowAnimations(R.style.DialogAnimation)
        // The dialog spans the full width, wraps its content height and sits at the bottom of the
        // screen.
        customDialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        customDialog.window?.setGravity(Gravity.BOTTOM)//设置对话框位置在底部
        customDialog.show()//显示对话框
    }

    /**
     * 充填自定义尺寸对话框布局并挂上监听器。
     * @return 已充填好布局的 dialog contentView
     */
    private fun inflateDialogView(): View {
        val dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_size_diy, null)
        val etWidth = dialogView.findViewById<EditText>(R.id.etWidth)
        val etHeight = dialogView.findViewById<EditText>(R.id.etHeight)
        val tvConvertHeight = dialogView.findViewById<TextView>(R.id.tvConvertHeight)
        val tvConvertWidth = dialogView.findViewById<TextView>(R.id.tvConvertWidth)
        val etDpi = dialogView.findViewById<EditText>(R.id.etDpi)
        val tvUnit = dialogView.findViewById<TextView>(R.id.tvUnit)
        val tvUnitTarget = dialogView.findViewById<TextView>(R.id.tvUnitTarget)
        val ivCancel = dialogView.findViewById<ImageView>(R.id.ivCancel)
        val ivSure = dialogView.findViewById<ImageView>(R.id.ivSure)
        //宽度输入框监听
        etWidth.addTextChangedListener(WidthTextWatcher(etWidth, tvConvertWidth, etDpi, tvUnit))
        //高度输入框监听
        etHeight.addTextChangedListener(HeightTextWatcher(etHeight, tvConvertHeight, etDpi, tvUnit))
        //点击高度换算结果切换单位
        tvConvertHeight.setOnClickListener(
            UnitToggleClickListener(
                tvConvertHeight, 200L, tvUnit, tvUnitTarget, etWidth, tvConvertWidth, etHeight, tvConvertHeight
            )
        )
        //取消按钮，关闭对话框
        ivCancel.setOnClickListener(DialogCloseClickListener(ivCancel, 200L, this))
        //确定按钮，获取尺寸并应用
        ivSure.setOnClickListener(SizeSelectClickListener(ivSure, 200L, this, dialogView))
        return dialogView
    }

    /**
     * 裁剪并保存图片（在子线程中裁剪，不阻塞 UI 主线程）。
     * @param preview true 预览，false 保存
     */
    internal fun cropAndSave(preview: Boolean = false) {
        // The loading dialog is shown on the UI thread and the crop runs on a worker thread. The
        // result is handed back to the UI thread, where processSize becomes responsible for
        // dismissing the dialog.
        val dialog = LoadingDialog(mContext, "正在裁剪中···")
        dialog.show()
        thread {
            val path = captureCrop()
            runOnUiThread {
                // An empty path is how captureCrop reports that an exception occurred.
                if (path.isNotEmpty()) {
                    processSize(path, preview, dialog)
                } else {
                    dialog.dismiss()
                    showErrorTip(topBar, "裁剪失败")
                }
            }
        }
    }

    private fun saveRecord() {
        // Fills the shared record with the source path and the current time, then persists it;
        // savePath has already been set by processSize.
        editRecord.bodyPath = image.path
        editRecord.saveTime = System.currentTimeMillis()
        editRecord.type = 2
        editRecord.save()
    }

    /**
     * Pads pvImage by each ruler's size plus its margin so that the padded content area matches
     * the crop frame. The bottom padding is reduced by a further 5 dp.
     */
    private fun fitImageToView() {
        // 设置PhotoView的边距，使内容区域与四周标尺对齐
        val left = tvH1.width + (tvH1.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin.let { if (it == null) 0 else it }
        val top = tvW1.height + (tvW1.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin.let { if (it == null) 0 else it }
        val right = tvH2.width + (tvH2.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin.let { if (it == null) 0 else it }
        val bottom = tvW2.height + (tvW2.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin.let { if (it == null) 0 else it } - QMUIDisplayHelper.dp2px(mContext, 5)
        pvImage.setPadding(left, top, right, bottom)
        val availableWidth = pvImage.width - pvImage.paddingLeft - pvImage.paddingRight
        val availableHeight = pvImage.height - pvImage.paddingTop - pvImage.paddingBottom
        // 计算图片原始尺寸与可用空间的比例
        val widthRatio = pvImage.width.toFloat() / image.width
        val heightRatio = pvImage.height.toFloat() / image.height
        // 取较小的比例以确保图片适合边界
        val initialScale = min(widthRatio, heightRatio)
        // 计算图片要填满可用空间所需的最小缩放
        val minScaleX = availableWidth.toFloat() / (image.width * initialScale)
        val minScaleY = availableHeight.toFloat() / (image.height * initialScale)
        // Taking the larger factor makes the image cover the padded area. Continuing the example
        // with an 800x1200 area, the factors are 0.8 and 1.2, so minScale is 1.2.
        val minScale = max(minScaleX, minScaleY)
        // 中间缩放级别必须大于最小缩放级别
        val midScale = (minScale + 5) / 2
        // With minScale 1.2, mid is 3.1 and max is 6.2. If minScale is 5 or more, mid would not
        // exceed min, so min + 1 is used instead; for example, 6 gives levels 6, 7 and 11.
        pvImage.setScaleLevels(minScale, if (minScale >= midScale) minScale + 1 else midScale, minScale + 5)
        pvImage.setScale(minScale, true)
    }

    /** 根据 idPhoto 更新裁剪遮罩和标尺文本 */
    internal fun updateGuideOverlay() {
        // 隐藏ivImage，显示pvImage和遮罩
        ivImage.visibility = View.GONE
        pvImage.visibility = View.VISIBLE
        clMask.visibility = View.VISIBLE
        // 设置各标尺的文字
        tvW1.text = "${idPhoto!!.electronicWidth}px"
        tvW2.text = "${idPhoto!!.electronicWidth}px"
        tvH1.text = "${idPhoto!!.electronicHeight}px"
        tvH2.text = "${idPhoto!!.electronicHeight}px"
        // 计算遮罩区域位置
        val maskPadding = QMUIDisplayHelper.dp2px(mContext, 20)
        // 计算缩放比例，确保遮罩区域在屏幕上可见
        val widthRatio = imageViewSize.width.toFloat() / idPhoto!!.electronicWidth
        val heightRatio = imageViewSize.height.toFloat() / idPhoto!!.electronicHeight
        // 获取所有标尺的LayoutParams
        // 垂直标尺应该放在PhotoView的左右边缘
        // 水平标尺应该放在PhotoView的上下边缘
        val leftRuler = tvH1.layoutParams as ConstraintLayout.LayoutParams
        val topRuler = tvW1.layoutParams as ConstraintLayout.LayoutParams
        val rightRuler = tvH2.layoutParams as ConstraintLayout.LayoutParams
        val bottomRuler = tvW2.layoutParams as ConstraintLayout.LayoutParams
        // The smaller ratio decides which side fills the view. For a 1000x1400 view and a 600x400
        // spec, the ratios are 1.67 and 3.5, so the mask is 1000 wide and 666 high, and the top
        // and bottom rulers move inward by (1400-666)/2 = 367 plus the padding.
        if (widthRatio < heightRatio) {
            // 宽度限制更严格，以宽度为基准
            val actualMaskHeight = (widthRatio * idPhoto!!.electronicHeight).toInt()
            val heightOffset = (imageViewSize.height - actualMaskHeight) / 2
            // 设置垂直标尺(左右)
            leftRuler.setMargins(
                maskPadding, 0, 0, 0
            )
            rightRuler.setMargins(
                0, 0, maskPadding, 0
            )
            // 设置水平标尺(上下)
            topRuler.setMargins(
                0, maskPadding + heightOffset, 0, 0
            )
            bottomRuler.setMargins(
                0, 0, 0, maskPadding + heightOffset
            )
        } else {
            // 高度限制更严格，以高度为基准
            val actualMaskWidth = (heightRatio * idPhoto!!.electronicWidth).toInt()
            val widthOffset = (imageViewSize.width - actualMaskWidth) / 2
            // 设置垂直标尺(左右)
            leftRuler.setMargins(
                maskPadding + widthOffset, 0, 0, 0
            )
            rightRuler.setMargins(
                0, 0, maskPadding + widthOffset, 0
            )
            // 设置水平标尺(上下)
            topRuler.setMargins(
                0, maskPadding, 0, 0
            )
            bottomRuler.setMargins(
                0, 0, 0, maskPadding
            )
        }
        // Reassigning the params is what applies the new margins to the layout.
        tvH1.layoutParams = leftRuler
        tvW1.layoutParams = topRuler
        tvH2.layoutParams = rightRuler
        tvW2.layoutParams = bottomRuler
        // Posting waits for the relayout so that fitImageToView reads the rulers' updated sizes
        // and margins.
        clMask.post {
            fitImageToView()
        }
    }

    /**
     * 裁剪制作，并返回裁剪后的图片路径
     */
    private fun captureCrop(): String {
        try {
            // 计算pvImage实际显示的内容区域（考虑padding和缩放）
            var availableWidth = pvImage.width - pvImage.paddingStart - pvImage.paddingEnd
            var availableHeight = pvImage.height - pvImage.paddingTop - pvImage.paddingBottom
            // This equals 1 at minimum zoom and shrinks as the user zooms in. initialScale
            // therefore converts view pixels to image pixels at the current zoom.
            val scale = pvImage.minimumScale / pvImage.scale
            // 计算图片与可用区域的比例
            val widthRatio = image.width.toFloat() / availableWidth
            val heightRatio = image.height.toFloat() / availableHeight
            val initialScale = min(widthRatio, heightRatio) * scale
            // 计算缩放后的实际区域尺寸（图片坐标系）
            var finalScaledWidth = (availableWidth * initialScale).toInt()
            var finalScaledHeight = (availableHeight * initialScale).toInt()
            // 获取当前图片的缩放矩阵
            val matrix = FloatArray(9)
            val displayMatrix = Matrix()
            pvImage.getDisplayMatrix(displayMatrix)
            displayMatrix.getValues(matrix)
            // 计算可见区域的左上角在图片坐标系中的位置
            var left = -(matrix[Matrix.MTRANS_X] * initialScale).toInt()
            var top = -(matrix[Matrix.MTRANS_Y] * initialScale).toInt()
            // 确保裁剪区域在图片范围内
            while (left + finalScaledWidth > image.width) {
                if (left > 0) left -= 1 else finalScaledWidth -= 1
            }
            while (top + finalScaledHeight > image.height) {
                if (top > 0) top -= 1 else finalScaledHeight -= 1
            }
            // 根据计算出的区域裁剪图片
            val sourceBitmap = BitmapUtils.decodeBitmap(image.path)
            // Cuts the region from the full-size decoded source, with filtering on, and writes it
            // to the temporary cache.
            var bitmap = Bitmap.createBitmap(sourceBitmap, left, top, finalScaledWidth, finalScaledHeight, null, true)
            return BitmapUtils.saveBitmapJPG(bitmap, App.getContext().cacheTempPath)// 保存圖片到緩存
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }

    /**
     * 處理尺寸，并裁剪出规定大小
     */
    private fun processSize(path: String, preview: Boolean, dialog: LoadingDialog) {
        // Runs in the lifecycle scope because Compressor.compress suspends; the rest continues on
        // the same coroutine once compression finishes.
        lifecycleScope.launch {
            if (idPhoto!!.maxSize == 0L) {
                // A maximum of 0 becomes 5 * 1024 KB. The size constraint takes bytes, so 5120 KB
                // is passed as 5,242,880.
                idPhoto!!.maxSize = 5 * 1024
            }
            // 压缩图片
            val file = File(path)
            val compressedFile = Compressor.compress(mContext, file) {
                default(idPhoto!!.electronicWidth, idPhoto!!.electronicHeight)
                resolution(idPhoto!!.electronicWidth, idPhoto!!.electronicHeight)
                size(idPhoto!!.maxSize * 1024)
            }
            var bitmap = BitmapUtils.decodeBitmap(compressedFile.absolutePath)
            val mediaSize = MediaUtils.e(compressedFile.absolutePath)
            // Compression may not hit the exact pixel size. In that case the image is scaled by
            // the larger factor to cover the target, then centre-cropped. For example, 600x700 to
            // 300x400 scales by 0.571 to 343x400, then crops from x = 21.
            if (mediaSize.width != idPhoto!!.electronicWidth || mediaSize.height != idPhoto!!.electronicHeight) {
                // 计算缩放比例
                val scaleX = idPhoto!!.electronicWidth.toFloat() / bitmap.width
                val scaleY = idPhoto!!.electronicHeight.toFloat() / bitmap.height
                val scale = max(scaleX, scaleY) // 使用较大的缩放比例以确保覆盖目标区域
                // 创建缩放矩阵
                val matrix = Matrix()
                matrix.setScale(scale, scale)
                // 应用缩放
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                // 缩放后裁剪到目标大小
                if (bitmap.width != idPhoto!!.electronicWidth || bitmap.height != idPhoto!!.electronicHeight) {
                    val xOffset = (bitmap.width - idPhoto!!.electronicWidth) / 2
                    val yOffset = (bitmap.height - idPhoto!!.electronicHeight) / 2
                    bitmap = Bitmap.createBitmap(bitmap, xOffset, yOffset, idPhoto!!.electronicWidth, idPhoto!!.electronicHeight)
                }
            }
            // Deletes the previous crop first, so repeated previews leave only the newest file in
            // the photo cache.
            if (editRecord.savePath.isNotEmpty()) {
                FileUtils.deleteFile(editRecord.savePath)
            }
            // Two outputs are written: a JPG kept in the photo cache for the record, and a
            // DPI-tagged file in the temporary cache that is used for preview and saving.
            editRecord.savePath = BitmapUtils.saveBitmapJPG(bitmap, App.getContext().cachePhotoPath)
            val outPath = BitmapUtils.saveBitmapWithDpi(bitmap, idPhoto!!.dpi, App.getContext().cacheTempPath)
            if (preview) {
                dialog.dismiss()
                // The comparison screen receives both the original and the produced path; its
                // RESULT_OK is handled by turnPreviewLauncher.
                turnPreviewLauncher.launch(PreviewComparisonActivity.createIntent(mContext, image.path, outPath))
            } else {
                saveRecord()
                // The watermark label's visibility decides the branch. It is visible unless
                // onResume has hidden it for a VIP user.
                if (tvHasWatermark.visibility == View.VISIBLE) {
                    BitmapUtils.saveToAlbum(BitmapUtils.addWatermark(BitmapUtils.decodeBitmap(outPath)))
                } else {
                    val bitmapPath = App.getContext().getSavePath() + "/" + FileUtils.createFileName(".jpg")
                    FileUtils.copyFile(outPath, bitmapPath)
                    MediaUtils.v(mContext, bitmapPath)
                }
                dialog.dismiss()
                Toast.makeText(this@SizeActivity, "已成功保存到手机", Toast.LENGTH_SHORT).show()
                // Reports success to the caller before closing, because saving happens directly
                // here rather than through the preview screen.
                setResult(RESULT_OK)
                finish() // 直接保存，关闭当前页面
            }
        }
    }

    private fun bindSaveButtons() {
        // Both save buttons use the same 200 ms throttle interval as the other listeners on this
        // screen.
        clBtnSave.setOnClickListener(SaveClickListener(clBtnSave, 200L, this))
        clBtnSaveVip.setOnClickListener(VipSaveClickListener(clBtnSaveVip, 200L, this))
    }

    //VIP用户隐藏水印提示和VIP保存按钮
    override fun onResume() {
        super.onResume()
        // Checked on every resume, so a user who became VIP on another screen loses the watermark
        // when they return; nothing here makes the views visible again.
        if (VipManager.getInstance().isVip()) {
            tvHasWatermark.visibility = View.GONE
            clBtnSaveVip.visibility = View.GONE
        }
    }
}
