package com.zx.pjzs.util

import com.zx.pjzs.room.PjzsDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import util.DateUtil

/** Today's imported numbers add up in one Room row: a warning from 200, a ban from 500. */
@RunWith(RobolectricTestRunner::class)
class BanUtilTest {
    /** Distinct warnings: each test's application adds one more log adapter to the static Logger. */
    private fun warnings() = ShadowLog.getLogs().filter { "特殊预警" in it.msg }.map { it.msg }.toSet().size

    /** The database outlives a test, so each one starts from empty tables. */
    @Before
    fun clear() = runBlocking(Dispatchers.IO) { PjzsDatabase.instance().clearAllTables() }

    @Test
    fun dailyImportWarnsThenBans() = runBlocking(Dispatchers.IO) {
        BanUtil.checkCountLocalWarn(150)
        assertEquals(0, warnings())
        BanUtil.checkCountLocalWarn(100)
        assertEquals(1, warnings())
        assertFalse(BanUtil.isBan())
        BanUtil.checkCountLocalWarn(300)
        assertEquals(2, warnings())
        assertTrue(BanUtil.isBan())
        BanUtil.checkCountLocalWarn(10)
        assertEquals(2, warnings())
        assertEquals(550, PjzsDatabase.instance().banPhoneDao().getTodayBanInfo(DateUtil.getSDFTimeYMd())!!.count)
    }

    @Test
    fun localWarnBansToday() = runBlocking(Dispatchers.IO) {
        assertFalse(BanUtil.isBan())
        BanUtil.saveLocalWarn()
        assertTrue(BanUtil.isBan())
    }
}
