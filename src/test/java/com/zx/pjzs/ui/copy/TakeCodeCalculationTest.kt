/*
 * Checks TakeCodeCalculation.getNextTakeCode for each PickUpCode mode through next. That helper
 * returns the pair the callback received, or null when the callback was not called.
 */
package com.zx.pjzs.ui.copy

import com.zx.pjzs.bean.PickUpCode
import org.junit.Assert.assertEquals
import org.junit.Test

class TakeCodeCalculationTest {
    /**
     * The default phone 138 0013 8000 is where the PHONE_END case gets its 8000.
     */
    private fun next(code: String, type: PickUpCode, step: Int = 1, phone: String = "138 0013 8000"): Pair<String, String>? {
        var result: Pair<String, String>? = null
        TakeCodeCalculation.getNextTakeCode(code, phone, type, { a, b -> result = a to b }, step)
        return result
    }

    @Test
    fun numbering() {
        assertEquals("1-2-15" to "1-2-16", next("1-2-15", PickUpCode.ADD))
        // With a step of 3, the trailing 9 becomes 12.
        assertEquals("A9" to "A12", next("A9", PickUpCode.ADD, 3))
        assertEquals("5-5" to "5-4", next("5-5", PickUpCode.SUB))
        // Subtracting 5 from the last part 2 ends at 1-0 rather than a negative part.
        assertEquals("1-2" to "1-0", next("1-2", PickUpCode.SUB, 5))
        assertEquals(null, next("ABC", PickUpCode.ADD))
        assertEquals("7-7" to "7-7", next("7-7", PickUpCode.FIXED))
        assertEquals("8000" to "手机后四位", next("", PickUpCode.PHONE_END))
        assertEquals(null, next("1-1", PickUpCode.TASK_INSERT))
    }
}
