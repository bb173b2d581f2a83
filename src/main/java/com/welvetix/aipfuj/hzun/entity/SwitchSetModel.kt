/*
 * Wraps a SwitchSetData in a code and msg envelope; data starts as a fresh instance, never null.
 */
package com.welvetix.aipfuj.hzun.entity

class SwitchSetModel {
    var code = 0
    var msg = ""
    var data = SwitchSetData()
}
