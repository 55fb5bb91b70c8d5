/*
 * Lists five phone-number input kinds: OCR, BATCH, VOICE, MANUAL and UNKNOWN.
 */
package com.zx.pjzs.bean

enum class PhoneNumberInputType {
    OCR, BATCH, VOICE, MANUAL, UNKNOWN
}
