/*
 * A dialog with a fixed layout and a centered scale style that shows tipsContent in tvTipsContent.
 * onCreate stretches the window to the screen width. The back key and outside touches close it
 * only when isCancelable is true.
 */
package com.welvetix.aipfuj.hzun.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.welvetix.aipfuj.hzun.R
import com.qmuiteam.qmui.util.QMUIDisplayHelper

class LoadingDialog(
    mContext: Context,
    private var tipsContent: String = "请稍后...",
    private var isCancelable: Boolean? = false
) : Dialog(mContext, R.style.ScaleCenterDialog) {

    /**
     * Kept for passing to QMUIDisplayHelper.getScreenWidth in onCreate.
     */
    var mContext = mContext


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_progress_loading_layout)
        val params = window?.attributes
        // Only the width is set; the height stays whatever the window attributes already hold.
        params?.width = QMUIDisplayHelper.getScreenWidth(mContext)
        // A null isCancelable counts as false, so the dialog stays up until dismissed in code.
        setCanceledOnTouchOutside(isCancelable == true)
        setCancelable(isCancelable == true)
        findViewById<TextView>(R.id.tvTipsContent).text = tipsContent
    }
}
