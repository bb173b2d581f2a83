// Stand-in for the WeChat Pay and Alipay SDKs the VIP purchases go through (not rebuilt): no
// payment is made, every order answers unpaid, so VIP is never bought in a run.
package com.pay.standin

import android.app.Activity

object PaySdk {
    /** Pays productId by payWay ("wxpay" or "alipay"); onResult gets whether the order was paid. */
    fun pay(activity: Activity, payWay: String, productId: String, price: String, onResult: (Boolean) -> Unit) {
        activity.runOnUiThread { onResult(false) }
    }
}
