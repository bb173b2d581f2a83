/*
 * obj starts as an empty list, so iterating it before parsing does nothing.
 */
package com.welvetix.aipfuj.hzun.loginAndVip.model

/** Backend answer listing the VIP plans (套餐) of a pay page (api/getVipGoods). */
class VipConfigModel {
    var code = 0
    var msg = ""
    var obj: List<VipGoodsModel> = emptyList()
}
