/*
 * Works out the next pickup code from the current one according to its PickUpCode type, and hands
 * the result to a callback instead of returning it. Types other than the four handled produce no
 * callback.
 */
package com.zx.pjzs.ui.copy

import com.zx.pjzs.bean.PickUpCode
import com.zx.pjzs.bean.PickUpCode.*
import com.zx.pjzs.ui.scanner.ScannerUtil
import util.extended.replaceLast

class TakeCodeCalculation {

    /**
     * 取件码的算法
     */
    companion object {

        /**
         * The callback receives (current code, new code). step sets how far ADD and SUB move the
         * number.
         */
        fun getNextTakeCode(takeCode: String , phone: String , takeCodeType: PickUpCode, resultTakeCodeFun: (String , String) -> Unit, step: Int = 1) {
            when (takeCodeType) {
                ADD,
                SUB -> {
                    val num = ScannerUtil.getNum(takeCode)
                    // If getNum gives a negative value, the callback is never called, so the
                    // caller gets no result.
                    if (num > -1) {
                        if (takeCodeType == ADD) {
                            // If getNum gives 12 and step is 1, replaceLast puts 13 in place of
                            // the text "12".
                            resultTakeCodeFun(takeCode, takeCode.replaceLast(num.toString(), (num + step).toString()))
                        } else if (takeCodeType == SUB) {
                            // Subtraction stops at zero: num 1 with step 2 gives -1, which is
                            // passed on as 0.
                            val value = num - step
                            resultTakeCodeFun(takeCode, takeCode.replaceLast(num.toString(), (if (value < 0) 0 else value).toString()))
                        }
                    }
                }
                FIXED -> {
                    resultTakeCodeFun(takeCode, takeCode)
                }
                PHONE_END -> {
                    // Spaces are removed before the last four characters are taken. A phone
                    // shorter than four characters makes substring throw. The arguments are
                    // reversed here: the digits come first and a fixed label second.
                    val s = phone.replace(" ", "")
                    resultTakeCodeFun(s.substring(s.length - 4), "手机后四位")
                }
                else -> {
                }
            }
        }
    }
}
