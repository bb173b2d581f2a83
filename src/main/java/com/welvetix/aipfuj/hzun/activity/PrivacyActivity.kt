/*
 * Shows one agreement text chosen by the "type" extra. type indexes two string arrays in parallel:
 * privacy_titles for the top bar and privacy_texts for the body. So both arrays need the same
 * order and at least type+1 entries.
 */
package com.welvetix.aipfuj.hzun.activity

import android.content.Context
import android.widget.TextView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.welvetix.aipfuj.hzun.R
import com.welvetix.aipfuj.hzun.base.BaseActivity
import org.jetbrains.anko.startActivity

/**
 * 协议页面：0 隐私政策，1 用户协议，2 购买协议
 */
class PrivacyActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_privacy

    override fun init() {
        // A missing extra falls back to 0, the first entry of each array.
        val type = intent.getIntExtra("type", 0)
        val titles = resources.getStringArray(R.array.privacy_titles)
        val texts = resources.getStringArray(R.array.privacy_texts)
        findViewById<QMUITopBarLayout>(R.id.topBar).run {
            setTitle(titles[type])
            addLeftBackImageButton().setOnClickListener { finish() }
        }
        findViewById<TextView>(R.id.tvContent).text = texts[type]
    }

    companion object {
        @JvmStatic
        fun start(context: Context?, type: Int) {
            context?.startActivity<PrivacyActivity>("type" to type)
        }
    }
}
