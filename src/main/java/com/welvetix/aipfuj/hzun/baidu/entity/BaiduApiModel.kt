/*
 * Gson fills these fields by name from the reply. Fields the reply leaves out keep their defaults,
 * so an empty string means that output was not returned.
 */
package com.welvetix.aipfuj.hzun.baidu.entity

/**
 * Answer of Baidu's image APIs: image (image-process calls) or result, both base64; foreground is
 * body_seg's base64 PNG with alpha. error_code is non-zero on failure.
 */
class BaiduApiModel {
    var log_id = 0L
    var image = ""
    var result = ""
    var foreground = ""
    var error_code = 0
    var error_msg = ""
}
