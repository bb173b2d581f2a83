package com.welvetix.aipfuj.hzun

import com.welvetix.aipfuj.hzun.base.BaseActivity
import com.welvetix.aipfuj.hzun.fragment.HomeFragment
import com.welvetix.aipfuj.hzun.loginAndVip.ui.MineFragment
import kotlinx.android.synthetic.main.activity_main.*

/**
 * 主页面：工具页与我的两个标签
 */
class MainActivity : BaseActivity() {

    private val homeFragment = HomeFragment()
    private val mineFragment = MineFragment()

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun init() {
        supportFragmentManager.beginTransaction()
            .add(R.id.flContainer, homeFragment)
            .add(R.id.flContainer, mineFragment)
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
