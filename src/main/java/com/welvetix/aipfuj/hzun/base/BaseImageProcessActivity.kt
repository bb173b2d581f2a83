/*
 * Base screen for image tools that turns a base64 image returned by the Baidu API into a cached
 * JPG and opens a preview for it. initCallbacks must run first to register the result launcher and
 * build baiduCallback. On success, the saved file path goes through navigateToPreview to
 * PreviewSaveActivity. A RESULT_OK from the preview is passed back to this screen's caller, and
 * this screen finishes.
 */
package com.welvetix.aipfuj.hzun.base

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.doris.media.picker.model.MediaModel
import com.welvetix.aipfuj.hzun.App
import com.welvetix.aipfuj.hzun.activity.photo.PreviewSaveActivity
import com.welvetix.aipfuj.hzun.baidu.BaiduApiCallback
import com.welvetix.aipfuj.hzun.baidu.entity.BaiduApiModel
import com.welvetix.aipfuj.hzun.dialog.LoadingDialog
import com.welvetix.aipfuj.hzun.entity.ToolsModel
import com.welvetix.aipfuj.hzun.util.BitmapUtils
import java.io.File
import kotlin.concurrent.thread

abstract class BaseImageProcessActivity : BaseActivity() {

    protected lateinit var image: MediaModel
    protected lateinit var toolsModel: ToolsModel

    /**
     * Created lazily by showLoadingDialog. Both API callbacks dismiss it, so it must exist before
     * a request completes.
     */
    protected lateinit var mLoadingDialog: LoadingDialog

    protected lateinit var mTurnNext: ActivityResultLauncher<Intent>
    protected lateinit var baiduCallback: BaiduApiCallback<BaiduApiModel>

    /**
     * 对需要预览保存的activityresult的回调处理
     */
    protected fun initCallbacks() {
        // AndroidX requires registration before the activity reaches STARTED, so initCallbacks
        // belongs in onCreate.
        mTurnNext = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }

        //百度API请求回调接口初始化
        baiduCallback = object : BaiduApiCallback<BaiduApiModel> {
            override fun onSuccess(model: BaiduApiModel) {
                // Decoding and saving run off the main thread, and the UI work is posted back
                // afterwards. The image field is used when it is non-empty; otherwise result is
                // used.
                thread {
                    //根据接口返回，解析数据
                    val resultPath = BitmapUtils.saveBitmapJPG(
                        if (TextUtils.isEmpty(model.image))
                            BitmapUtils.base64ToBitmap(model.result)
                        else
                            BitmapUtils.base64ToBitmap(model.image)
                        , App.getContext().cacheTempPath
                    )
                    runOnUiThread {
                        mLoadingDialog.dismiss()
                        navigateToPreview(resultPath)
                    }
                }
            }

            override fun onFail(msg: String) {
                runOnUiThread {
                    mLoadingDialog.dismiss()
                    showToast(msg)
                }
            }
        }
    }

    /**
     * 加载弹窗展示
     */
    protected fun showLoadingDialog(show: Boolean = true) {
        if (!::mLoadingDialog.isInitialized) {
            // Created once and reused. Passing show = false only creates it.
            mLoadingDialog = LoadingDialog(mContext, "正在处理中···")
        }
        if (show) mLoadingDialog.show()
    }

    /**
     * 跳转到预览界面
     */
    protected open fun navigateToPreview(resultPath: String) {
        launchPreviewSave(resultPath)
    }

    /**
     * 启动预览保存界面
     */
    protected fun launchPreviewSave(resultPath: String) {
        // Needs initCallbacks to have run and toolsModel to be set.
        mTurnNext.launch(
            PreviewSaveActivity.createIntent(
                mContext,
                toolsModel.title,
                resultPath,
            )
        )
    }

    /**
     * 判断原图片是否存在，防止闪退
     */
    protected fun isImageMissing(): Boolean {
        // Checks initialization first, so an unassigned image returns true instead of throwing.
        return !::image.isInitialized || !File(image.path).exists()
    }
}
