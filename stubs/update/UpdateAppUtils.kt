/*
 * Setters store settings on one shared object; update() snapshots them, copying the config, and
 * with no resumed screen keeps one pending show, replacing any earlier one, for the next resume to
 * run.
 */
package update

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import model.UpdateConfig

/**
 * Stand-in for UpdateAppUtils (not served here): update() shows a dialog offering the apk URL on
 * the screen in front (or on the next one that comes to the front); "立即更新" hands the URL to
 * whatever app views it (the browser downloads the apk). init(context) must run first, in the
 * Application, so the screen in front is known.
 */
object UpdateAppUtils {
    private var apkUrl = ""
    private var title = ""
    private var content = ""
    private var config = UpdateConfig()

    private var front: Activity? = null
    private var pending: (() -> Unit)? = null

    @JvmStatic
    fun getInstance(): UpdateAppUtils = this

    @JvmStatic
    fun init(context: Context) {
        val app = context.applicationContext as Application
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                front = activity
                pending?.let { pending = null; it() }
            }

            override fun onActivityPaused(activity: Activity) {
                if (front === activity) front = null
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    fun apkUrl(url: String) = apply { apkUrl = url }

    fun updateTitle(title: String) = apply { this.title = title }

    fun updateContent(content: String) = apply { this.content = content }

    fun updateConfig(config: UpdateConfig) = apply { this.config = config }

    /** Shows the update dialog (call on the main thread). */
    fun update() {
        val url = apkUrl
        val title = title
        val content = content
        val config = config.copy()
        val show = { front?.let { showDialog(it, url, title, content, config) } }
        if (front != null) show() else pending = { show() }
    }

    private fun showDialog(activity: Activity, url: String, title: String, content: String, config: UpdateConfig) {
        val builder = AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(content + "\n\n" + url)
            .setCancelable(!config.force)
            .setPositiveButton("立即更新", null)
        if (!config.force) builder.setNegativeButton("暂不更新", null)
        val dialog = builder.show()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
            // The library downloads and installs the apk itself, but this stub only opens the URL
            // and ignores launch failures.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            runCatching { activity.startActivity(intent) }
            if (!config.force && !config.alwaysShowDownLoadDialog) dialog.dismiss()
        }
    }
}
