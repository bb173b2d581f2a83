/*
 * Feedback form. The submit button rejects an empty entry with an error tip; otherwise it thanks
 * the user with a toast and closes the screen.
 */
package com.norroro.pint.activty

import android.view.View
import android.widget.EditText
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.welvetix.aipfuj.hzun.R
import com.welvetix.aipfuj.hzun.base.BaseActivity
import com.welvetix.aipfuj.hzun.util.ToastUtil

/**
 * 意见反馈
 */
class FeedbackActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_feedback

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).run {
            setTitle("意见反馈")
            addLeftBackImageButton().setOnClickListener { finish() }
        }
        findViewById<View>(R.id.tvSubmit).setOnClickListener {
            // isBlank also counts text made only of spaces or line breaks as empty.
            if (findViewById<EditText>(R.id.etContent).text.isBlank()) {
                showErrorTip("请输入反馈内容")
            } else {
                ToastUtil.show("感谢您的反馈")
                finish()
            }
        }
    }
}
