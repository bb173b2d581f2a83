/*
 * The fields are mutable, so a caller can change the instance VipManager returns and then hand it
 * back to saveUser, as the password change does.
 */
package com.welvetix.aipfuj.hzun.loginAndVip.model

/**
 * The signed-in user, as the backend sends it and as VipManager keeps it.
 * loginType "1" is an account with username and password; vipType "0" is a lifetime VIP;
 * isVip is 1 for a VIP.
 */
class UserModel {
    var userId = ""
    var loginType = ""
    var username = ""
    var nickName = ""
    var password = ""
    var vipType = ""
    var vipDay = ""
    var isVip = 0
}
