/*
 * obj starts as an empty model rather than null before parsing.
 */
package com.welvetix.aipfuj.hzun.entity

/** Answer of api/appIsRenew: code 200 with obj when a newer version exists. */
class AppUpdateResp {
    var code = 0
    var msg = ""
    var obj = AppUpdateModel()
}
