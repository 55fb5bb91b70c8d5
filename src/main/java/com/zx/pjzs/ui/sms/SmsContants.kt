/*
 * Holds shared SMS constants: the tempInfo key string and request code 100.
 */
package com.zx.pjzs.ui.sms

class SmsContants {

    companion object {
        const val TEMP_INFO = "tempInfo"

        const val REQUEST_CODE_SAVE = 100
    }
}
