// Stand-in for XXPermissions (com.hjq.permissions; not served by any registry).
package com.hjq.permissions

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import androidx.core.content.ContextCompat

object XXPermissions {
    /**
     * True when every permission is held. MANAGE_EXTERNAL_STORAGE means all-files access on API 30+
     * (Environment.isExternalStorageManager), and read + write external storage below it.
     */
    @JvmStatic
    fun isGranted(context: Context, vararg permissions: String): Boolean = permissions.all { p ->
        if (p == Manifest.permission.MANAGE_EXTERNAL_STORAGE) {
            if (Build.VERSION.SDK_INT >= 30) Environment.isExternalStorageManager()
            else isGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        } else ContextCompat.checkSelfPermission(context, p) == PackageManager.PERMISSION_GRANTED
    }
}
