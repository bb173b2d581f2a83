/*
 * Lists one wallpaper category in a two-column grid. The "title" extra is both the top-bar title
 * and the assets file name, so "酷炫" loads "酷炫.json". Gson turns that JSON array into Bizhi items.
 * Tapping an item opens the detail screen with the whole list and the tapped index, so it can page
 * through the rest.
 */
package com.norroro.pint.activty

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.norroro.pint.adapter.Tab3Adapter1
import com.norroro.pint.entity.Bizhi
import com.norroro.pint.util.JsonUtils
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.welvetix.aipfuj.hzun.R
import com.welvetix.aipfuj.hzun.base.BaseActivity
import org.jetbrains.anko.startActivity

/**
 * 分类壁纸：assets中“分类名.json”的壁纸，点击进入详情
 */
class MoreActivity : BaseActivity() {
    companion object {
        @JvmStatic
        fun start(context: Context?, title: String) {
            // The title must match a JSON file in assets, as CategoryData's titles do.
            context?.startActivity<MoreActivity>("title" to title)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_more

    override fun init() {
        val title = intent.getStringExtra("title").orEmpty()
        findViewById<QMUITopBarLayout>(R.id.topBar).run {
            setTitle(title)
            addLeftBackImageButton().setOnClickListener { finish() }
        }
        // The anonymous TypeToken keeps the generic ArrayList<Bizhi> type, which Gson needs in
        // order to build Bizhi objects rather than maps.
        val wallpapers: ArrayList<Bizhi> = Gson().fromJson(JsonUtils.loadJson("$title.json"), object : TypeToken<ArrayList<Bizhi>>() {}.type)
        val adapter = Tab3Adapter1()
        adapter.setList(wallpapers)
        adapter.setOnItemClickListener { _, _, position -> DetailsDynamicActivity.start(this, wallpapers, position) }
        findViewById<RecyclerView>(R.id.list).run {
            layoutManager = GridLayoutManager(mContext, 2)
            this.adapter = adapter
        }
    }
}
