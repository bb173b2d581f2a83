/*
 * Holds a single text field that starts empty.
 */
package com.welvetix.aipfuj.hzun.loginAndVip.model

/** A coupon offered on the pay bar; retContent is its text. */
class CouponModel {
    var retContent = ""
}
