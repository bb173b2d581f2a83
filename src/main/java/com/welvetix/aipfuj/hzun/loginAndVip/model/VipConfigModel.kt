package com.welvetix.aipfuj.hzun.loginAndVip.model

import com.google.gson.JsonObject

/** Backend answer listing the VIP plans (套餐); each plan stays raw JSON until the VIP screens read it. */
class VipConfigModel {
    var code = 0
    var msg = ""
    var obj: List<JsonObject> = emptyList()
}
