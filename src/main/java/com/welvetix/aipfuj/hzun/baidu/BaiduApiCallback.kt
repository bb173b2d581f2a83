/*
 * Implementations that touch views must switch to the main thread themselves.
 */
package com.welvetix.aipfuj.hzun.baidu

/** Result of a BaiduApi call; both methods are called on a background thread. */
interface BaiduApiCallback<T> {
    fun onSuccess(model: T)

    fun onFail(msg: String)
}
