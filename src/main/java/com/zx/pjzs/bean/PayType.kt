/*
 * Lists the two payment choices, ALI_PAY and WECHAT, as enum constants.
 */
package com.zx.pjzs.bean

enum class PayType {
    ALI_PAY, WECHAT
}
