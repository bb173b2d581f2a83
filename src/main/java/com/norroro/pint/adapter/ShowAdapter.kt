/*
 * A pager of wallpaper pages. Each page is inflated when it is needed, gets its image from
 * smallUrl through Glide, and is itself the key object returned to ViewPager. Every page's save
 * button reports data[currentPosition] rather than its own page. So the host must call
 * setCurrentPosition whenever the visible page changes, or the wrong wallpaper is saved.
 */
package com.norroro.pint.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.norroro.pint.entity.Bizhi
import com.welvetix.aipfuj.hzun.R

/**
 * 壁纸详情页：每页一张壁纸，保存按钮保存当前页的壁纸
 */
class ShowAdapter(private val data: ArrayList<Bizhi>, private var currentPosition: Int) : PagerAdapter() {

    interface OnSaveListener {
        fun onSave(wallpaper: Bizhi)
    }

    private var listener: OnSaveListener? = null

    fun setOnSaveListener(listener: OnSaveListener) {
        this.listener = listener
    }

    fun setCurrentPosition(position: Int) {
        currentPosition = position
    }

    override fun getCount() = data.size

    /**
     * A reference check is enough, because instantiateItem returns the page view itself as its
     * key.
     */
    override fun isViewFromObject(view: View, `object`: Any) = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = LayoutInflater.from(container.context).inflate(R.layout.item_show, container, false)
        Glide.with(page).load(data[position].smallUrl).into(page.findViewById<ImageView>(R.id.ivImage))
        page.findViewById<View>(R.id.tvSave).setOnClickListener { listener?.onSave(data[currentPosition]) }
        container.addView(page)
        return page
    }

    /**
     * Removes the same view that instantiateItem added and returned as the key.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) = container.removeView(`object` as View)
}
