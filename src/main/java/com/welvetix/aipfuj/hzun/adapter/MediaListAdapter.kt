package com.welvetix.aipfuj.hzun.adapter

import android.net.Uri
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.doris.media.picker.model.MediaModel
import com.welvetix.aipfuj.hzun.R
import com.welvetix.aipfuj.hzun.util.FileUtils
import java.io.File
import java.util.Locale

/**
 * Shows a media grid with cover, format and size labels, and keeps a selection list that cover
 * taps edit directly. mediaType picks the cover: 2 loads the file and shows duration, 1 loads the
 * file only, and any other value shows a fixed audio icon. selectMode switches between
 * replace-on-tap and toggling, and maxSelectCount caps the toggling. The setters only store
 * values, so they should run before rows bind; setSelectedItems and getSelectedItems share the
 * same list object.
 */
class MediaListAdapter : BaseQuickAdapter<MediaModel, BaseViewHolder>(R.layout.item_media_grid_1), LoadMoreModule {

    /**
     * Order in this list is the selection order, shown as 1-based numbers on the covers.
     */
    private var selectedItems = ArrayList<MediaModel>()
    /**
     * -1 means there is no upper limit in multi-select mode.
     */
    private var maxSelectCount = -1
    private var mediaType = 1
    private var selectMode = false

    // 选择变化监听器
    private var selectListener: OnSelectionChangeListener? = null

    override fun convert(holder: BaseViewHolder, item: MediaModel) {
        val ivCover = holder.getView<ImageView>(R.id.iv_cover)
        val ivSelect = holder.getView<ImageView>(R.id.iv_select)
        // With single selection and a cap of one, the tick icon is shown and the order number is
        // hidden.
        if (!selectMode && maxSelectCount == 1) {
            holder.setVisible(R.id.iv_select, true)
            holder.setGone(R.id.tv_order, true)
        }

        val file = File(item.path)
        val fileSize = FileUtils.getFileSize(file)
        if (mediaType == 2) {
            Glide.with(ivCover.context).load(Uri.fromFile(file)).into(ivCover)
            val duration = item.durationTransform + " " + FileUtils.formatFileSize(fileSize)
            holder.setText(R.id.tv_duration, duration)
        } else if (mediaType == 1) {
            Glide.with(ivCover.context).load(Uri.fromFile(file)).into(ivCover)
        } else {
            ivCover.setImageResource(R.drawable.ic_add_audio)
        }
        // The duration block appears only for video, and the format label shows for every other
        // type.
        holder.setGone(R.id.ll_video, mediaType != 2)
        holder.setGone(R.id.tv_format, mediaType == 2)

        val tvOrder = holder.getView<TextView>(R.id.tv_order)
        if (selectedItems.contains(item)) {
            tvOrder.setBackgroundResource(R.drawable.select_order_bg)
            // indexOf is 0-based, so the first selected item shows 1.
            tvOrder.text = "${selectedItems.indexOf(item) + 1}"
            ivSelect.setImageResource(R.mipmap.count_add_press_icon)
        } else {
            tvOrder.setBackgroundResource(R.drawable.select_order_no_bg)
            tvOrder.text = ""
            ivSelect.setImageResource(R.mipmap.count_reduce_normal_icon)
        }

        // The root locale keeps the uppercasing free of locale-specific letter rules.
        val format = FileUtils.getFileSuffixByPath(item.path, false)
        val uppercaseFormat = format.uppercase(Locale.ROOT)
        val formatText = uppercaseFormat + "  " + FileUtils.formatFileSize(fileSize)
        holder.setText(R.id.tv_format, formatText)

        ivCover.setOnClickListener {
            Log.i("aaa", "str : ${item}")
            if (!selectMode) {
                // Single mode: the tapped item replaces the selection
                selectedItems.clear()
                selectedItems.add(item)
                notifyDataSetChanged()
            } else {
                // Removing an item shifts the numbers of later items, so every row is redrawn.
                // Adding only numbers the new item, so only its row changes. The listener is
                // called in this branch only.
                if (selectedItems.contains(item)) {
                    selectedItems.remove(item)
                    notifyDataSetChanged()
                    selectListener?.onSelectionChanged(selectedItems)
                } else if (maxSelectCount == -1 || selectedItems.size < maxSelectCount) {
                    selectedItems.add(item)
                    notifyItemChanged(getItemPosition(item))
                    selectListener?.onSelectionChanged(selectedItems)
                } else {
                    // Type 1 is reported as images; every other type is reported as video.
                    val msg = when {
                        item.type == 1 -> "图片"
                        else -> "视频"
                    }
                    Toast.makeText(
                        ivCover.context,
                        "${msg}最多选择数为$maxSelectCount",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    // 定义监听器接口
    interface OnSelectionChangeListener {
        fun onSelectionChanged(selectedItems: ArrayList<MediaModel>)
    }

    /**
     * Drops the selected items from data, empties the selection, and resets the list with what
     * remains.
     */
    fun removeSelected() {
        data.removeAll(selectedItems)
        selectedItems.clear()
        setNewInstance(data)
    }

    fun getSelectedItems(): ArrayList<MediaModel> {
        return selectedItems
    }

    fun setSelectMode(selectMode: Boolean) {
        this.selectMode = selectMode
    }

    fun setSelectedItems(selectedItems: ArrayList<MediaModel>) {
        this.selectedItems = selectedItems
    }


    fun setMediaType(mediaType: Int) {
        this.mediaType = mediaType
    }

    fun setMaxSelectCount(maxSelectCount: Int) {
        this.maxSelectCount = maxSelectCount
    }

    /**
     * Selecting all adds the items in data order, so the order numbers follow list positions;
     * false only clears the selection.
     */
    fun selectAll(select: Boolean) {
        selectedItems.clear()
        if (select) selectedItems.addAll(data)
        setNewInstance(data)
    }

    // 添加设置监听器的方法
    fun setOnSelectionChangeListener(listener: OnSelectionChangeListener?) {
        this.selectListener = listener
    }

}
