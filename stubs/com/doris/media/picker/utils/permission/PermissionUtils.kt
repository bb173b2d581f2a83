// Stand-in for the doris media picker's PermissionUtils (library not served by any registry).
package com.doris.media.picker.utils.permission

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.hjq.permissions.XXPermissions
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import java.util.concurrent.atomic.AtomicInteger

/** Asks for permissions after telling the user why; havePermission runs once all are granted, denied otherwise. */
object PermissionUtils {
    interface Callback {
        fun havePermission()

        fun denied() {}
    }

    private val keys = AtomicInteger()

    /** True when every permission is held: the same check as XXPermissions'. */
    @JvmStatic
    fun isGranted(context: Context, vararg permissions: String): Boolean = XXPermissions.isGranted(context, *permissions)

    /**
     * Calls back at once if granted; otherwise shows reason in a dialog and, on OK, asks the system
     * (the all-files-access settings page for MANAGE_EXTERNAL_STORAGE on API 30+), calling back if granted then.
     */
    @JvmStatic
    fun requestPermission(activity: ComponentActivity, reason: String, callback: Callback, vararg permissions: String) {
        if (isGranted(activity, *permissions)) {
            callback.havePermission()
            return
        }
        AlertDialog.Builder(activity)
            .setTitle("权限申请")
            .setMessage(reason)
            .setNegativeButton("取消") { _, _ -> callback.denied() }
            .setPositiveButton("去授权") { _, _ -> ask(activity, callback, permissions) }
            .show()
    }

    private fun ask(activity: ComponentActivity, callback: Callback, permissions: Array<out String>) {
        val onResult = { if (isGranted(activity, *permissions)) callback.havePermission() else callback.denied() }
        val key = "doris_permission_" + keys.incrementAndGet()
        if (Build.VERSION.SDK_INT >= 30 && Manifest.permission.MANAGE_EXTERNAL_STORAGE in permissions) {
            val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:" + activity.packageName))
            lateinit var launcher: androidx.activity.result.ActivityResultLauncher<Intent>
            launcher = activity.activityResultRegistry.register(key, ActivityResultContracts.StartActivityForResult()) {
                launcher.unregister()
                onResult()
            }
            try {
                launcher.launch(intent)
            } catch (e: android.content.ActivityNotFoundException) {
                launcher.launch(Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION))
            }
        } else {
            val asked = permissions.flatMap {
                if (it == Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                    listOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                else listOf(it)
            }.toTypedArray()
            lateinit var launcher: androidx.activity.result.ActivityResultLauncher<Array<String>>
            launcher = activity.activityResultRegistry.register(key, ActivityResultContracts.RequestMultiplePermissions()) {
                launcher.unregister()
                onResult()
            }
            launcher.launch(asked)
        }
    }
}
