/*
 * Mutable settings holder: an if_need_vip flag, false by default, and payReferer.
 */
package com.welvetix.aipfuj.hzun.entity

class SwitchSetData {
    var if_need_vip = false
    var payReferer = ""
}
