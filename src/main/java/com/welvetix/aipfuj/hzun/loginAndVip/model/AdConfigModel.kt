/*
 * obj is null until a parsed answer sets it, so readers must check it.
 */
package com.welvetix.aipfuj.hzun.loginAndVip.model

/** Plain backend answer (code 200 is success) with an optional object of settings. */
class AdConfigModel {
    var code = 0
    var msg = ""
    var obj: Map<String, Any>? = null
}
