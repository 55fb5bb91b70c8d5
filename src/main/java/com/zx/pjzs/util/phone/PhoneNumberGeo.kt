package com.zx.pjzs.util.phone

import com.zx.pjzs.bean.PhoneNumberInfo
import util.extended.application

/**
 * Region of a number from assets/phone_geo.txt ("prefix|province|city" lines), by its longest
 * listed prefix.
 */
class PhoneNumberGeo {
    companion object {
        private val table by lazy {
            application.assets.open("phone_geo.txt").bufferedReader().useLines { lines ->
                lines.map { it.split('|') }.filter { it.size == 3 }
                    .associate { it[0] to PhoneNumberInfo(it[1], it[2]) }
            }
        }
    }

    /**
     * Null when no listed prefix starts the number's digits.
     */
    fun lookup(phone: String): PhoneNumberInfo? {
        val digits = phone.filter { it.isDigit() }
        return (digits.length downTo 1).firstNotNullOfOrNull { table[digits.take(it)] }
    }
}
