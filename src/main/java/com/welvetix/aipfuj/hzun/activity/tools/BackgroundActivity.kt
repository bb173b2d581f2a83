/*
 * Lets the user pick a photo, has BaiduApi.bodySeg cut out its subject, lays the cutout over a
 * chosen solid or gradient background, lets parts of it be erased, then previews or saves the
 * result. A pick goes through segmentBody, which writes the cutout files and calls showEditImage
 * to size the edit area and load the bitmap into the eraser view. The eraser toggle swaps the
 * palette panel and the eraser panel in the same area. Preview and save both capture flEdit on a
 * worker thread and store it through the single editRecord. A "record" extra reopens an earlier
 * cutout without segmenting it again.
 */
package com.welvetix.aipfuj.hzun.activity.tools

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.util.Size
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.result.contract.MediaPickerContract
import com.doris.media.picker.utils.MediaUtils
import com.welvetix.aipfuj.hzun.App
import com.welvetix.aipfuj.hzun.R
import com.welvetix.aipfuj.hzun.adapter.BackgroundAdapter
import com.welvetix.aipfuj.hzun.baidu.BaiduApi
import com.welvetix.aipfuj.hzun.baidu.BaiduApiCallback
import com.welvetix.aipfuj.hzun.baidu.entity.BaiduApiModel
import com.welvetix.aipfuj.hzun.base.BaseActivity
import com.welvetix.aipfuj.hzun.dialog.LoadingDialog
import com.welvetix.aipfuj.hzun.entity.Background
import com.welvetix.aipfuj.hzun.entity.EditRecord
import com.welvetix.aipfuj.hzun.loginAndVip.ui.VipCenterActivity
import com.welvetix.aipfuj.hzun.vip.VipManager
import com.welvetix.aipfuj.hzun.util.BitmapUtils
import com.welvetix.aipfuj.hzun.util.FileUtils
import com.welvetix.aipfuj.hzun.util.click.FastClickGuard
import kotlinx.android.synthetic.main.activity_background.*
import org.jetbrains.anko.startActivity
import kotlin.concurrent.thread

@SuppressLint("All")
class BackgroundActivity: BaseActivity() {
    /**
     * Holds flEdit's first measured size, which is the space the edit area may fill; it is set
     * once and reused for every later image.
     */
    private lateinit var showSize: Size
    private lateinit var backgroundAdapter: BackgroundAdapter
    /**
     * Registered in init; a RESULT_OK from the preview screen saves the record and closes this
     * screen.
     */
    private lateinit var previewLauncher: ActivityResultLauncher<Intent>
    /**
     * One record is reused for the whole screen. Each new cutout or save overwrites its paths, and
     * the old files are deleted, except the cutout of the record the screen was opened with.
     */
    private val editRecord = EditRecord()

    // Fits the edit area into the available size while keeping the image's aspect ratio.
    private fun updateEditSize(imgWidth: Int, imgHeight: Int) {
        val layoutParams = flEdit.layoutParams
        val imgRatio = imgWidth / imgHeight.toFloat()
        layoutParams.apply {
            // Compares the image's aspect ratio with the available area's and pins the wider one
            // to the area's width. Example: area 1000x1500 (0.67) and image 2000x1000 (2.0) gives
            // 1000x500; image 1000x2000 (0.5) gives 750x1500.
            if (imgRatio > showSize.width / showSize.height.toFloat()) {
                width = showSize.width
                height = (showSize.width / imgRatio).toInt()
            } else {
                width = (imgRatio * showSize.height).toInt()
                height = showSize.height
            }
        }
        // Assigning the params back requests a new layout; changing the fields alone would not
        // resize the view.
        flEdit.layoutParams = layoutParams
    }

    /**
     * Called only after saveEditedBitmap has set savePath, from the save button and from an
     * accepted preview.
     */
    private fun saveRecord() {
        editRecord.apply {
            saveTime = System.currentTimeMillis()
            type = 3
        }.save()
    }

    private fun saveEditedBitmap(bitmap: Bitmap) {
        // An empty savePath means nothing was saved yet. Otherwise the old JPG is removed, so
        // repeated previews and saves leave only the latest cache file referenced by the record.
        if (editRecord.savePath.isNotEmpty()) {
            FileUtils.deleteFile(editRecord.savePath)
        }
        editRecord.savePath = BitmapUtils.saveBitmapJPG(bitmap, App.getContext().cachePhotoPath)
    }

    private fun showEditImage(media: MediaModel, resultImage: Bitmap, path: String) {
        // Hiding ivUploadImg also marks that an image is loaded: the preview and save buttons test
        // its visibility.
        ivUploadImg.visibility = View.GONE
        qtvChangeImg.visibility = View.VISIBLE
        qibEraser.visibility = View.VISIBLE
        qibReview.visibility = View.VISIBLE
        flEdit.visibility = View.VISIBLE
        // Only non-VIP users see the watermark; onResume hides it again once the user becomes VIP.
        if (!VipManager.getInstance().isVip()) {
            ivWatermark.visibility = View.VISIBLE
        }
        // After the first image, the cached size is reused, so no new layout pass is needed.
        if (this::showSize.isInitialized) {
            updateEditSize(media.width, media.height)
            eraserImage.setBitmap(resultImage, true)
            Glide.with(mContext).load(path).into(ivOriginal)
        } else {
            // The edit area is measured only after layout, so wait for it.
            flEdit.post {
                // Must be read before updateEditSize shrinks flEdit. Measuring after a resize
                // would give the previous image's size instead of the full area.
                showSize = Size(flEdit.width, flEdit.height)
                updateEditSize(media.width, media.height)
                eraserImage.setBitmap(resultImage, true)
                Glide.with(mContext).load(path).into(ivOriginal)
            }
        }
    }

    private fun updateBackground() {
        // A null from checkData means nothing is checked, and the current background stays as it
        // is.
        val background = backgroundAdapter.checkData() ?: return
        // Several colors make a top-to-bottom gradient. A single color is set directly.
        if (background.colors.size > 1) {
            vBackground.background = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, background.colors)
        } else {
            vBackground.setBackgroundColor(background.colors[0])
        }
    }

    private fun segmentBody(img: MediaModel) {
        // The same dialog is dismissed on the UI thread in both onSuccess and onFail.
        val loadingDialog = LoadingDialog(mContext, "正在提取主体中···")
        loadingDialog.show()
        BaiduApi.bodySeg(img.path, object : BaiduApiCallback<BaiduApiModel> {
            override fun onSuccess(model: BaiduApiModel) {
                // Decoding the base64 cutout and writing two PNGs runs on a worker thread. Only
                // the view updates go back through runOnUiThread.
                thread {
                    editRecord.img = img.path
                    val foreground = BitmapUtils.base64ToBitmap(model.foreground)
                    // The previous cutout file is deleted before a new path replaces it, so
                    // changing images leaves no stray cache files. A saved record's cutout stays.
                    if (editRecord.bodyPath.isNotEmpty() && editRecord.bodyPath != getExtra<EditRecord>("record")?.bodyPath) {
                        FileUtils.deleteFile(editRecord.bodyPath)
                    }
                    // The cache copy becomes the record's bodyPath. The copy under imgPath is the
                    // path that showEditImage loads into ivOriginal.
                    editRecord.bodyPath = BitmapUtils.saveBitmapPNG(foreground, App.getContext().cachePhotoPath)
                    val bodyPathEdit = BitmapUtils.saveBitmapPNG(foreground, App.getContext().imgPath)
                    runOnUiThread {
                        loadingDialog.dismiss()
                        showEditImage(img, foreground, bodyPathEdit)
                    }
                }
            }

            override fun onFail(msg: String) {
                runOnUiThread {
                    loadingDialog.dismiss()
                    showErrorTip(msg)
                }
            }
        })
    }

    private fun initColorList() {
        // The lambda reads backgroundAdapter only when a check change fires, after the adapter has
        // been assigned below. Switching group always checks the group's first item.
        rgColor.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbBase -> backgroundAdapter.setList(Background.loadBase())
                R.id.rbCandy -> backgroundAdapter.setList(Background.loadCandy())
                R.id.rbSenior -> backgroundAdapter.setList(Background.loadSenior())
            }
            backgroundAdapter.setCheckPosition(0)
            updateBackground()
        }
        backgroundAdapter = BackgroundAdapter().apply {
            setOnItemClickListener { _, _, position ->
                if (FastClickGuard.isFastClick()) return@setOnItemClickListener
                // The background is redrawn only when setCheckPosition reports true.
                if (backgroundAdapter.setCheckPosition(position)) {
                    updateBackground()
                }
            }
        }
        // Six swatches per row. Turning off change animations keeps a checked item from
        // cross-fading when it is rebound.
        recyclerColor.layoutManager = GridLayoutManager(mContext, 6)
        (recyclerColor.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recyclerColor.adapter = backgroundAdapter
        // Paints whatever item the adapter reports as checked at start, if any.
        updateBackground()
    }

    private fun initEraser() {
        // Returning true consumes every touch, so the eraser view receives the whole gesture.
        eraserImage.setOnTouchListener { _, event ->
            eraserImage.onTouch(event)
            true
        }
        qibEraser.setOnClickListener(EraserClickListener(qibEraser, 200) {
            // Entering erase mode hides the palette with INVISIBLE, keeping its space. Leaving
            // through this toggle calls reset, so unconfirmed strokes are dropped.
            qibEraser.apply { isSelected = !isSelected }
            if (qibEraser.isSelected) {
                clBg.visibility = View.INVISIBLE
                clEraser.visibility = View.VISIBLE
                eraserImage.setErase(true)
            } else {
                eraserImage.reset()
                eraserImage.setErase(false)
                clEraser.visibility = View.GONE
                clBg.visibility = View.VISIBLE
            }
        })
        // Undo and reset look active only while the eraser reports strokes.
        eraserImage.setDrawCallBack { isDoErase ->
            qibUndo.isSelected = isDoErase
            qibReset.isSelected = isDoErase
        }
        sbSize.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Progress p shows as "+(p+1)" and sets the brush to 5+p. For example, 0 gives
                // "+1" and 5f, and 10 gives "+11" and 15f.
                tvSize.text = "+${progress + 1}"
                eraserImage.setSize(5f + progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        qibUndo.setOnClickListener(UndoClickListener(qibUndo, 200) { eraserImage.undo() })
        qibReset.setOnClickListener(ResetClickListener(qibReset, 200) { eraserImage.reset() })
        // Close is reachable only while the eraser panel is showing, so the click toggles erase
        // mode off and discards the strokes. It passes through the eraser's 200 ms throttle.
        qibClose.setOnClickListener(CloseClickListener(qibClose, 200) { qibEraser.performClick() })
        // Unlike close, confirming clears the selected states directly instead of toggling, so
        // reset is not called. The erased bitmap is set back into the view only if something was
        // erased.
        qibSure.setOnClickListener(SureClickListener(qibSure, 200) {
            qibUndo.isSelected = false
            qibReset.isSelected = false
            qibEraser.isSelected = false
            eraserImage.setErase(false)
            clEraser.visibility = View.GONE
            clBg.visibility = View.VISIBLE
            if (eraserImage.isDoErase) {
                eraserImage.setBitmap(eraserImage.bitmap, false)
            }
        })
    }

    private fun initImagePicker() {
        // Registered while the activity is set up. The Activity Result API requires registration
        // before the lifecycle reaches STARTED.
        val pickerLauncher = registerForActivityResult(MediaPickerContract()) { output ->
            if (output.isPicker) {
                // A cancelled pick does nothing. Only the first picked item is segmented.
                segmentBody(output.first)
            }
        }
        // The upload area and the change-image link share one launcher, so both results go to
        // segmentBody.
        ivUploadImg.setOnClickListener(UploadClickListener(ivUploadImg, 200, pickerLauncher))
        qtvChangeImg.paint.isUnderlineText = true
        qtvChangeImg.setOnClickListener(ChangeImageClickListener(qtvChangeImg, 200, pickerLauncher))
    }

    private fun initBottomButtons() {
        clBtnSave.setOnClickListener(SaveBtnClickListener(clBtnSave, 200) {
            // The upload prompt still showing means no cutout exists yet, so there is nothing to
            // capture.
            if (ivUploadImg.visibility == View.VISIBLE) {
                showTip(topBar, "请先选择您的图片")
                return@SaveBtnClickListener
            }
            val loadingDialog = LoadingDialog(mContext, "正在替换背景中···")
            loadingDialog.show()
            thread {
                val bitmap = BitmapUtils.getViewBitmap(flEdit)
                saveEditedBitmap(bitmap)
                // tvHasWatermark is hidden for VIP users in onResume, so only non-VIP saves get
                // the watermark.
                if (tvHasWatermark.isVisible) {
                    BitmapUtils.saveToAlbum(BitmapUtils.addWatermark(bitmap))
                } else {
                    BitmapUtils.saveToAlbum(bitmap)
                }
                runOnUiThread {
                    loadingDialog.dismiss()
                    Toast.makeText(this, "已成功保存到手机", Toast.LENGTH_SHORT).show()
                    // Result, record and finish are done on the UI thread after both files are
                    // written.
                    setResult(Activity.RESULT_OK)
                    saveRecord()
                    finish()
                }
            }
        })
        clBtnSaveVip.setOnClickListener(VipSaveClickListener(clBtnSaveVip, 200) {
            if (ivUploadImg.visibility == View.VISIBLE) {
                showTip(topBar, "请先选择您的图片")
                return@VipSaveClickListener
            }
            // This branch only opens the VIP center and saves nothing.
            VipCenterActivity.start(mContext)
        })
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_background
    }

    override fun init() {
        topBar.apply {
            setTitle("智能换底")
            val backButton = addLeftBackImageButton()
            backButton.setOnClickListener(BackClickListener(backButton, 200) { finish() })
            // Registered here, during setup, for the same lifecycle reason as the picker launcher.
            previewLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
                if (activityResult.resultCode == Activity.RESULT_OK) {
                    saveRecord()
                    finish()
                }
            }
            val previewButton = addRightTextButton("预览", R.id.top_bar_preview)
            previewButton.setOnClickListener(SaveClickListener(previewButton, 200) {
                if (ivUploadImg.visibility == View.VISIBLE) {
                    showTip(topBar, "请先选择您的图片")
                    return@SaveClickListener
                }
                val loadingDialog = LoadingDialog(mContext, "正在替换背景中···")
                loadingDialog.show()
                thread {
                    val bitmap = BitmapUtils.getViewBitmap(flEdit)
                    // The preview receives a separate JPG under imgPath. The cache copy from
                    // saveEditedBitmap is the one kept in the record.
                    val resultFile = BitmapUtils.saveBitmapJPG(bitmap, App.getContext().imgPath)
                    saveEditedBitmap(bitmap)
                    runOnUiThread {
                        loadingDialog.dismiss()
                        previewLauncher.launch(
                            PreviewComparisonActivity.createIntent(
                                mContext, editRecord.img, resultFile
                            )
                        )
                    }
                }
            })
        }
        initImagePicker()
        initEraser()
        // Shows the original image while the review button is held down.
        qibReview.setOnTouchListener { _, event ->
            ivOriginal.visibility = if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
                View.GONE
            } else {
                View.VISIBLE
            }
            false
        }
        initColorList()
        initBottomButtons()
        // Without a "record" extra, the screen starts empty and waits for a pick.
        val editRecordInput = getExtra<EditRecord>("record") ?: return
        editRecord.img = editRecordInput.img
        // Copying bodyPath lets segmentBody recognise this cutout as the opened record's and keep
        // its file when a new image replaces it.
        editRecord.bodyPath = editRecordInput.bodyPath
        val imgSize = MediaUtils.e(editRecordInput.img)
        val media = MediaModel().apply {
            path = editRecordInput.img
            width = imgSize.width
            height = imgSize.height
        }
        // The saved cutout is decoded and shown directly, skipping segmentation.
        val resultImage = BitmapUtils.decodeBitmap(editRecordInput.bodyPath)
        showEditImage(media, resultImage, editRecordInput.bodyPath)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the free-tier views disappear when the user returns from the
        // VIP center as a VIP. Nothing here shows them again for non-VIP users.
        if (VipManager.getInstance().isVip()) {
            tvHasWatermark.visibility = View.GONE
            clBtnSaveVip.visibility = View.GONE
            ivWatermark.visibility = View.GONE
        }
    }

    companion object {
        fun launch(context: Context?) {
            // A null context starts nothing.
            context?.startActivity<BackgroundActivity>()
        }
    }
}
