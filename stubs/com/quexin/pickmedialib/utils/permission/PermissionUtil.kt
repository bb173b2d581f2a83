// Stand-in for the quexin media picker's PermissionUtil (library not served by any registry);
// it asks through the doris picker stand-in's PermissionUtils.
package com.quexin.pickmedialib.utils.permission

import androidx.activity.ComponentActivity
import com.doris.media.picker.utils.permission.PermissionUtils

object PermissionUtil {
    interface SavePermissionAction {
        fun onGranted()

        fun onDenied() {}
    }

    /** Runs action.onGranted once the permissions are held (asking with reason first), else action.onDenied. */
    @JvmStatic
    fun requestSave(activity: ComponentActivity, reason: String, action: SavePermissionAction, vararg permissions: String) =
        PermissionUtils.requestPermission(activity, reason, object : PermissionUtils.Callback {
            override fun havePermission() = action.onGranted()

            override fun denied() = action.onDenied()
        }, *permissions)
}
