/*
 * Fields start at zero or empty until a parsed answer fills them in.
 */
package com.welvetix.aipfuj.hzun.entity

/** The newer version offered by api/appIsRenew; isRenew 1 makes the update compulsory. */
class AppUpdateModel {
    var versionCode = 0
    var versionName = ""
    var apkUrl = ""
    var renewContent = ""
    var isRenew = 0
}
