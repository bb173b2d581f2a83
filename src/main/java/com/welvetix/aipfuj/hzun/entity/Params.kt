/*
 * Constant string keys for an order URL and its payment type.
 */
package com.welvetix.aipfuj.hzun.entity

object Params {
    //订单
    const val orderUrl = "OrderUrl"
    //订单支付方式
    const val payType = "PayType"
}
