// Stand-in for the xinlan image edit library's EditImageActivity (library not served by any registry).
// A is the shrunk name the app's callers use.
package com.xinlan.imageeditlibrary.editimage

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import java.io.File

/** Shows the image at EXTRA_PATH; 保存 writes it as PNG to EXTRA_OUTPUT and returns RESULT_OK with that path. */
class EditImageActivity : Activity() {
    companion object {
        const val EXTRA_PATH = "file_path"
        const val EXTRA_OUTPUT = "extra_output"

        /** Opens the editor for path (mode: the tool to open with; this stand-in has only 保存); the result carries outputPath. */
        @JvmStatic
        fun A(activity: Activity, path: String, outputPath: String, requestCode: Int, mode: Int) {
            activity.startActivityForResult(Intent(activity, EditImageActivity::class.java)
                .putExtra(EXTRA_PATH, path).putExtra(EXTRA_OUTPUT, outputPath), requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bitmap = BitmapFactory.decodeFile(intent.getStringExtra(EXTRA_PATH))
        val output = intent.getStringExtra(EXTRA_OUTPUT)!!
        val save = TextView(this).apply {
            text = "保存"
            gravity = Gravity.CENTER
            setPadding(0, 40, 0, 40)
            setOnClickListener {
                File(output).parentFile?.mkdirs()
                File(output).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                setResult(RESULT_OK, Intent().putExtra(EXTRA_OUTPUT, output))
                finish()
            }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(save)
            addView(ImageView(this@EditImageActivity).apply { setImageBitmap(bitmap) },
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        })
    }
}
