/*
 * Shows the app name and the installed version in a text screen with a back button. The version
 * comes from the package manager's entry for this app's own package, so it always matches the
 * build that is running.
 */
package com.norroro.pint.activty

import android.widget.TextView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.welvetix.aipfuj.hzun.R
import com.welvetix.aipfuj.hzun.base.BaseActivity

/**
 * 关于我们：应用名与版本
 */
class AboutActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_privacy

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).run {
            setTitle("关于我们")
            addLeftBackImageButton().setOnClickListener { finish() }
        }
        val version = packageManager.getPackageInfo(packageName, 0).versionName
        findViewById<TextView>(R.id.tvContent).text = getString(R.string.app_name) + "\n版本 " + version
    }
}
