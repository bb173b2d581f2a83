/*
 * obj starts as an empty UserModel rather than null.
 */
package com.welvetix.aipfuj.hzun.loginAndVip.model

/** Backend answer carrying a user (api/userIsVip): code 200 with obj, -1 when the user is unknown. */
class ApiModel {
    var code = 0
    var msg = ""
    var obj = UserModel()
}
