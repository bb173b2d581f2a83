/*
 * All fields are mutable strings except isSelect and paperWork, which may be null.
 * productOriginalPrice can be read from outside only through its getter, and VipCenterActivity
 * passes that value into each row's text.
 */
package com.welvetix.aipfuj.hzun.loginAndVip.model

/**
 * A VIP product (套餐) as the backend lists it for a pay page: name is the card's title,
 * productName its kind ("次卡" is a pay-per-save card without VIP rights), isSelect 1 marks the
 * default choice. Prices are display strings in yuan.
 */
class VipGoodsModel {
    var productId = ""
    var productName = ""
    var name = ""
    var productPrice = ""
    var productPriceReal = ""
    var paperWork: String? = null
    var isSelect = 0
    private var productOriginalPrice = ""

    /** The struck-through price before the discount; empty when there is none. */
    fun getProductOriginalPrice(): String = productOriginalPrice
}
