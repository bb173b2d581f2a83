package model

/**
 * Stand-in for UpdateAppUtils' update settings (the members the app sets).
 * force: the dialog cannot be dismissed without updating. alwaysShowDownLoadDialog: the dialog
 * stays open after "立即更新" is tapped.
 */
data class UpdateConfig(
    var force: Boolean = false,
    var alwaysShowDownLoadDialog: Boolean = false,
)
