/*
 * Hosts two fragments in one container and switches between them by show and hide, so each keeps
 * its state while hidden. Both fragments are added once, with tags. The tab buttons change which
 * fragment is visible and the buttons' selected state together.
 */
package com.welvetix.aipfuj.hzun

import com.welvetix.aipfuj.hzun.base.BaseActivity
import com.welvetix.aipfuj.hzun.fragment.HomeFragment
import com.welvetix.aipfuj.hzun.loginAndVip.ui.MineFragment
import kotlinx.android.synthetic.main.activity_main.*

/**
 * 主页面：工具页与我的两个标签
 */
class MainActivity : BaseActivity() {

    // After re-creation the restored pages are used, not added again.
    private val homeFragment by lazy { supportFragmentManager.findFragmentByTag("home") ?: HomeFragment() }
    private val mineFragment by lazy { supportFragmentManager.findFragmentByTag("mine") ?: MineFragment() }

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun init() {
        // Checking only homeFragment is enough because both pages are always added in the same
        // transaction. commitNow adds them at once, before showTab commits its show/hide.
        if (!homeFragment.isAdded) supportFragmentManager.beginTransaction()
            .add(R.id.flContainer, homeFragment, "home")
            .add(R.id.flContainer, mineFragment, "mine")
            .commitNow()
        showTab(true)
        tvTabHome.setOnClickListener { showTab(true) }
        tvTabMine.setOnClickListener { showTab(false) }
    }

    private fun showTab(home: Boolean) {
        supportFragmentManager.beginTransaction().apply {
            if (home) show(homeFragment).hide(mineFragment) else show(mineFragment).hide(homeFragment)
        }.commit()
        tvTabHome.isSelected = home
        tvTabMine.isSelected = !home
    }
}
