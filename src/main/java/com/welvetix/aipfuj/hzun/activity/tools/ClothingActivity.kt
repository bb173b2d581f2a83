/*
 * Lets the user pick a body photo, lay a clothing sticker chosen from a horizontal list over it,
 * and export the combined frame. A pick result (or a record passed in as an extra) sets `image`
 * and `editRecord.bodyPath`, then `showEditor` sizes `flEdit` to the photo's aspect ratio and
 * loads the photo into it. Preview and save both render `flEdit` to a bitmap on a worker thread,
 * cache it through `saveBitmap`, and then hand back to the UI thread. Whether `ivUploadImg` is
 * visible serves as the shared "no photo chosen yet" flag for every action handler. The record is
 * written when preview returns `RESULT_OK` or after an album save.
 */
package com.welvetix.aipfuj.hzun.activity.tools

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.util.Size
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.result.contract.MediaPickerContract
import com.doris.media.picker.utils.MediaUtils
import com.welvetix.aipfuj.hzun.App
import com.welvetix.aipfuj.hzun.R
import com.welvetix.aipfuj.hzun.vip.VipManager
import com.welvetix.aipfuj.hzun.adapter.ClothingAdapter
import com.welvetix.aipfuj.hzun.base.BaseActivity
import com.welvetix.aipfuj.hzun.dialog.LoadingDialog
import com.welvetix.aipfuj.hzun.entity.EditRecord
import com.welvetix.aipfuj.hzun.loginAndVip.ui.VipCenterActivity
import com.welvetix.aipfuj.hzun.util.BitmapUtils
import com.welvetix.aipfuj.hzun.util.FileUtils
import com.welvetix.aipfuj.hzun.util.MediaPickerHelper
import com.welvetix.aipfuj.hzun.util.click.FastClickGuard
import com.welvetix.aipfuj.hzun.util.click.getLastClickTime
import com.welvetix.aipfuj.hzun.util.click.setLastClickTime
import com.welvetix.aipfuj.hzun.view.stickers.StickerUtils
import kotlinx.android.synthetic.main.activity_clothing.*
import org.jetbrains.anko.startActivity
import kotlin.concurrent.thread

class ClothingActivity : BaseActivity() {
    companion object{
        fun start( context: Context?) {
            context?.startActivity<ClothingActivity>()
        }
    }

    override fun getLayoutId(): Int= R.layout.activity_clothing

    /**
     * Remembers the last picked list item so its position can be looked up again after the
     * clothing type changes.
     */
    private var selectedItem : Pair<Int,String> = Pair(0,"")
    private lateinit var clothingAdapter:ClothingAdapter
    /**
     * Size of the edit area, measured once after `flEdit` is first laid out; it is null until
     * then.
     */
    private var showSize: Size? = null
    /**
     * Set only by a picker result or a record extra, always before `showEditor` hides
     * `ivUploadImg`, so handlers that pass the visibility check can read it.
     */
    private lateinit var image: MediaModel
    private val editRecord= EditRecord()
    private lateinit var turnPreviewLauncher: ActivityResultLauncher<Intent>

    override fun init() {
        topBar.setTitle("换职业装")
        clickUtil(topBar.addLeftBackImageButton()) { finish() }
        // The preview screen returning `RESULT_OK` means the user accepted the result, so the
        // record is saved and this screen closes.
        turnPreviewLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                saveRecord()
                finish()
            }
        }
        val tvPreview = topBar.addRightTextButton("预览", R.id.topbar_right_btn)
        clickUtil(tvPreview) {
            if (ivUploadImg.visibility == View.VISIBLE) {
                showTip(topBar,"请先选择您的图片")
                return@clickUtil
            }
            val dialog = LoadingDialog(mContext, "正在换职业装中···")
            dialog.show()
            // Rendering and file writes run off the main thread, and the dialog and launcher are
            // touched again only inside `runOnUiThread`.
            thread {
                val bitmap = BitmapUtils.getViewBitmap(flEdit)
                val path = BitmapUtils.saveBitmapJPG(bitmap, App.getContext().cacheTempPath)
                // This also refreshes `editRecord.savePath` to the newest render, separate from
                // the temp copy passed to the preview.
                saveBitmap(bitmap)
                runOnUiThread {
                    dialog.dismiss()
                    turnPreviewLauncher.launch(PreviewComparisonActivity.createIntent(mContext, image.path, path))
                }
            }
        }
        setupUploadButtons()
        // While the compare button is held, the stickers are hidden so the bare photo shows; they
        // return on UP or CANCEL. Returning false leaves the button's own touch handling intact.
        qibReview.setOnTouchListener { _, event ->
            val showStickers = when(event.actionMasked)
            {
                MotionEvent.ACTION_UP,MotionEvent.ACTION_CANCEL->true
                else->false
            }
            stickerView.visibility= if(showStickers) View.VISIBLE else View.GONE
            false
        }
        setupClothingList()
        setupSaveButtons()

        //init data
        getExtra<EditRecord>("record")?.let {
            editRecord.bodyPath=it.bodyPath
            val size = MediaUtils.e(it.img)
            image= MediaModel().apply { path=it.bodyPath;width=size.width;height=size.height; }
            showEditor()
        }
    }

    override fun onResume() {
        super.onResume()
        // This is checked on every resume, so coming back from the VIP center hides the watermark
        // label, overlay and VIP save button. The save flow later reads `tvHasWatermark` to decide
        // whether to watermark.
        if (VipManager.getInstance().isVip()) {
            tvHasWatermark.visibility = View.GONE
            clBtnSaveVip.visibility = View.GONE
            ivWatermark.visibility = View.GONE
        }
    }

    // Ignores repeated clicks on the same view within 200 ms
    private fun <T : View> clickUtil(view: T, action: (T) -> Unit) {
        view.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Checkable views skip the 200 ms window and always run the action.
            if (currentTimeMillis - view.getLastClickTime() > 200L || view is Checkable) {
                view.setLastClickTime(currentTimeMillis)
                action(view)
            }
        }
    }

    private fun setupClothingList() {
        rgClothing.setOnCheckedChangeListener { _, checkedId ->
            when(checkedId) {
                R.id.rbtWoman ->clothingAdapter.setClothingType("woman")
                R.id.rbtMan->clothingAdapter.setClothingType("man")
                R.id.rbtChild->clothingAdapter.setClothingType("child")
            }
            // When the type changes, the previous selection is looked up in the new list, and the
            // list scrolls only if the resulting check position is non-negative.
            clothingAdapter.setCheckPosition(clothingAdapter.getItemPosition(selectedItem))
            if (clothingAdapter.checkPosition>=0) recyclerClothing.scrollToPosition(clothingAdapter.checkPosition)
        }
        clothingAdapter = ClothingAdapter()
        clothingAdapter.setOnItemClickListener { _, _, position ->
            if (FastClickGuard.isFastClick()) return@setOnItemClickListener
            // Items can't be applied before a photo is chosen.
            if (ivUploadImg.visibility == View.VISIBLE) return@setOnItemClickListener
            val isToggled = clothingAdapter.setCheckPosition(position)
            // The old sticker is replaced only when setCheckPosition reports a change. The
            // loading indicator stays up until the sticker callback runs.
            if (isToggled) {
                selectedItem =clothingAdapter.getItem(position)
                stickerView.removeAllStickers()
                showLoading()
                StickerUtils.addBottomSticker(this.stickerView,selectedItem.second){
                    hideLoading()
                }
            }
        }
        recyclerClothing.layoutManager = LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL, false)
        (recyclerClothing.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recyclerClothing.adapter = clothingAdapter
        clothingAdapter.setClothingType("woman")
    }

    private fun setupUploadButtons() {
        // The launcher is registered during `init`, and both the upload image and the "change
        // image" link share it.
        val launcher=registerForActivityResult(MediaPickerContract()) {
            if (it.isPicker){
                editRecord.bodyPath=it.firstPath
                image=it.first
                showEditor()
            }
        }
        clickUtil(ivUploadImg) {
            launcher.launch(MediaPickerHelper.buildPickerParameter())
        }
        qtvChangeImg.paint.isUnderlineText = true
        clickUtil (qtvChangeImg){
            launcher.launch(MediaPickerHelper.buildPickerParameter())
        }
    }

    private fun setupSaveButtons() {
        clickUtil(clBtnSave){
            if (ivUploadImg.visibility == View.VISIBLE) {
                showTip(topBar,"请先选择您的图片")
                return@clickUtil
            }
            val dialog = LoadingDialog(mContext, "正在换职业装中···")
            dialog.show()
            thread {
                val bitmap = BitmapUtils.getViewBitmap(flEdit)
                saveBitmap(bitmap)
                // A watermark is added only when the label is still visible, i.e. the user was not
                // VIP at the last resume. The cached copy from `saveBitmap` stays without a
                // watermark.
                if (tvHasWatermark.visibility == View.VISIBLE) {
                    BitmapUtils.saveToAlbum(BitmapUtils.addWatermark( bitmap),)
                } else {
                    BitmapUtils.saveToAlbum(bitmap)
                }
                runOnUiThread {
                    dialog.dismiss()
                    Toast.makeText(this@ClothingActivity, "已成功保存到手机", Toast.LENGTH_SHORT).show()
                    setResult(RESULT_OK)
                    saveRecord()
                    finish()
                }
            }
        }
        // This button opens the VIP center instead of saving, once a photo has been chosen.
        clickUtil(clBtnSaveVip){
            if (ivUploadImg.visibility == View.VISIBLE) {
                showTip(topBar,"请先选择您的图片")
                return@clickUtil
            }
            VipCenterActivity.start(mContext)
        }
    }

    /**
     * Fits the photo's ratio inside `showSize`. Example: with a 1000x1500 area, a 1200x800 image
     * (ratio 1.5 > 0.667) becomes 1000x666, and a 600x1200 image (ratio 0.5) becomes 750x1500.
     * This needs `showSize` to be set already.
     */
    private fun fitEditSize(imgWidth: Int, imgHeight: Int) {
        val lp: ViewGroup.LayoutParams = flEdit.layoutParams
        val imgRatio = imgWidth.toFloat() / imgHeight
        val showRatio = showSize!!.width.toFloat() / showSize!!.height
        if (imgRatio > showRatio) {
            lp.width = showSize!!.width
            lp.height = (showSize!!.width / imgRatio).toInt()
        } else {
            lp.width = (imgRatio * showSize!!.height).toInt()
            lp.height = showSize!!.height
        }
        flEdit.layoutParams = lp
    }

    private fun saveRecord(){
        // The save time is stamped just before the record is persisted, whether saving follows an
        // accepted preview or an album save.
        editRecord.saveTime=System.currentTimeMillis()
        editRecord.type= 4
        editRecord.save()
    }

    private fun saveBitmap(bitmap: Bitmap){
        // The previous render is deleted first, so repeated previews or saves keep only the latest
        // file.
        if(editRecord.savePath.isNotEmpty()) FileUtils.deleteFile(editRecord.savePath)
        editRecord.savePath=BitmapUtils.saveBitmapJPG(bitmap, App.getContext().cachePhotoPath)
    }

    private fun showEditor(){
        ivUploadImg.visibility = View.GONE
        qtvChangeImg.visibility = View.VISIBLE
        qibReview.visibility = View.VISIBLE
        flEdit.visibility = View.VISIBLE
        // Picking a new photo clears any sticker placed over the old one.
        stickerView.removeAllStickers()
        if (!VipManager.getInstance().isVip()) ivWatermark.visibility = View.VISIBLE
        // The local copy lets the null check smart-cast the mutable field.
        val showSize=showSize
        if(showSize!=null){
            fitEditSize(image.width,image.height)
            Glide.with(mContext).load(image.path).into(ivImage)
        }else{
            // `flEdit` has only just become visible, so its size is read after the next layout
            // pass; from then on the cached size is reused directly.
            flEdit.post{
                this.showSize= Size(flEdit.width,flEdit.height)
                fitEditSize(image.width,image.height)
                Glide.with(mContext).load(image.path).into(ivImage)
            }
        }
    }

}
