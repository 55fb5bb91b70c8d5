package com.zx.pjzs.bean

/**
 * Region of a phone number; a null field is unknown.
 */
data class PhoneNumberInfo(val province: String?, val city: String?)
