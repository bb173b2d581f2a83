/*
 * Collects a name and an 18-character ID number and checks both. Only when both checks pass does
 * it write them into the "status" preferences file under "name" and "id" and close the screen.
 */
package com.norroro.pint.activty

import android.content.Context
import android.view.View
import android.widget.EditText
import com.norroro.pint.util.PreferenceHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.welvetix.aipfuj.hzun.R
import com.welvetix.aipfuj.hzun.base.BaseActivity
import org.jetbrains.anko.startActivity

/**
 * 实名认证：姓名与18位身份证号存入"status"
 */
class Authentication : BaseActivity() {
    companion object {
        /** type: the feature that asked (all need the same check) */
        @JvmStatic
        fun start(context: Context?, type: Int) {
            // The type argument is not put into the Intent, so every caller opens the same screen.
            context?.startActivity<Authentication>()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_authentication

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).run {
            setTitle("实名认证")
            addLeftBackImageButton().setOnClickListener { finish() }
        }
        findViewById<View>(R.id.tvSubmit).setOnClickListener {
            val name = findViewById<EditText>(R.id.etName).text.toString().trim()
            val id = findViewById<EditText>(R.id.etId).text.toString().trim()
            // Both fields are trimmed first, so stray spaces do not fail the check. The pattern
            // must match the whole string: 17 digits, then a digit or X/x. So "12345678901234567X"
            // passes, while a 15-digit number or an empty name shows the tip and stores nothing.
            if (name.isEmpty() || !Regex("\\d{17}[\\dXx]").matches(id)) {
                showErrorTip("请填写姓名和18位身份证号")
            } else {
                PreferenceHelper(this, "status").run {
                    putString("name", name)
                    putString("id", id)
                }
                finish()
            }
        }
    }
}
