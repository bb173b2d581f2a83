// Stand-in for the doris media picker's picker screen (library not served by any registry).
package com.doris.media.picker.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.utils.MediaUtils
import com.doris.media.picker.utils.permission.PermissionUtils
import java.io.File
import kotlin.concurrent.thread

/**
 * Lists the image files on external storage (newest first); a tap returns RESULT_OK with the picked
 * MediaModel in EXTRA_RESULT (a one-element list) and the parameter's request code. When the parameter
 * allows more than one, taps mark up to max files and 完成 returns them once min are marked. Built in code, no layout.
 */
class MediaPickerActivity : ComponentActivity() {
    companion object {
        const val EXTRA_PARAMETER = "doris_picker_parameter"
        const val EXTRA_RESULT = "doris_picker_result"
        const val EXTRA_REQUEST_CODE = "doris_picker_request_code"
    }

    private val files = ArrayList<File>()
    private val picked = ArrayList<File>()
    private lateinit var done: TextView
    private lateinit var list: RecyclerView
    private lateinit var empty: TextView
    private var parameter = MediaPickerParameter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (intent.getSerializableExtra(EXTRA_PARAMETER) as? MediaPickerParameter)?.let { parameter = it }
        val dp = resources.displayMetrics.density
        val title = TextView(this).apply {
            text = "选择图片"
            textSize = 18f
            gravity = Gravity.CENTER
            setPadding(0, (14 * dp).toInt(), 0, (14 * dp).toInt())
        }
        done = TextView(this).apply {
            gravity = Gravity.CENTER
            visibility = if (parameter.max > 1) View.VISIBLE else View.GONE
            setOnClickListener { if (picked.size >= parameter.min) finishWith(picked) }
        }
        showPicked()
        empty = TextView(this).apply {
            text = "正在扫描图片···"
            gravity = Gravity.CENTER
            setPadding(0, (40 * dp).toInt(), 0, 0)
        }
        list = RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(this@MediaPickerActivity)
            adapter = Adapter()
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(parameter.pageColor)
            addView(title)
            addView(done)
            addView(empty)
            addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        })
        val read = if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_IMAGES
        else Manifest.permission.READ_EXTERNAL_STORAGE
        val ask = registerForActivityResult(ActivityResultContracts.RequestPermission()) { if (it) load() }
        load()
        if (!PermissionUtils.isGranted(this, read)) ask.launch(read)
    }

    /** Walks external storage off the main thread and shows what it finds. */
    private fun load() {
        thread {
            val found = ArrayList<File>()
            MediaUtils.loadAllImage(this) { models -> models.mapTo(found) { File(it.path) } }
            runOnUiThread {
                files.clear()
                files.addAll(found)
                empty.text = "没有找到图片"
                empty.visibility = if (files.isEmpty()) View.VISIBLE else View.GONE
                list.adapter?.notifyDataSetChanged()
            }
        }
    }

    private fun showPicked() {
        done.text = "完成(${picked.size}/${parameter.max})"
    }

    private fun pick(file: File) {
        if (parameter.max <= 1) return finishWith(listOf(file))
        if (!picked.remove(file) && picked.size < parameter.max) picked.add(file)
        showPicked()
        list.adapter?.notifyDataSetChanged()
    }

    private fun finishWith(chosen: List<File>) {
        setResult(Activity.RESULT_OK, Intent()
            .putParcelableArrayListExtra(EXTRA_RESULT, chosen.mapTo(ArrayList()) { MediaUtils.e(it.path) })
            .putExtra(EXTRA_REQUEST_CODE, parameter.requestCode))
        finish()
    }

    private inner class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = files.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val dp = resources.displayMetrics.density
            val row = LinearLayout(parent.context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setPadding((12 * dp).toInt(), (6 * dp).toInt(), (12 * dp).toInt(), (6 * dp).toInt())
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                addView(ImageView(parent.context).apply { scaleType = ImageView.ScaleType.CENTER_CROP },
                    LinearLayout.LayoutParams((64 * dp).toInt(), (64 * dp).toInt()))
                addView(TextView(parent.context).apply { setPadding((12 * dp).toInt(), 0, 0, 0) },
                    LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            }
            return object : RecyclerView.ViewHolder(row) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val file = files[position]
            val row = holder.itemView as LinearLayout
            Glide.with(row).load(file).into(row.getChildAt(0) as ImageView)
            (row.getChildAt(1) as TextView).text = (if (file in picked) "✓ " else "") + file.name + "\n" + MediaUtils.formatSize(file.length())
            row.setOnClickListener { pick(file) }
        }
    }
}
