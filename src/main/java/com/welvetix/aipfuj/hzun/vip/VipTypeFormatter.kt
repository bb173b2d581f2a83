/*
 * Maps vipType codes "0", "1" and "2" to permanent, monthly and yearly labels; every other code
 * gets the generic label.
 */
package com.welvetix.aipfuj.hzun.vip

/** The name of a user's VIP kind (UserModel.vipType) as the user centre shows it. */
object VipTypeFormatter {
    fun format(vipType: String): String = when (vipType) {
        "0" -> "永久会员"
        "1" -> "月度会员"
        "2" -> "年度会员"
        else -> "会员"
    }
}
