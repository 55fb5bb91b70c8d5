/*
 * Drives the blacklist and number-import screens end to end through the UI, logged in against the
 * test backend. The blacklist test first submits a too-short number and then a valid one. It
 * checks that the send screen flags only the blacklisted row, then deletes the number again from
 * the blacklist screen, which stays alive underneath. The import test pastes free text holding two
 * numbers. It then queries the Room table directly by last four digits.
 */
package com.zx.pjzs.ui.blacklist

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.zx.pjzs.JobSupport.idleUntil
import com.zx.pjzs.JobSupport.io
import com.zx.pjzs.JobSupport.logIn
import com.zx.pjzs.JobSupport.main
import com.zx.pjzs.JobSupport.next
import com.zx.pjzs.JobSupport.row
import com.zx.pjzs.JobSupport.tab
import com.zx.pjzs.JobSupport.tap
import com.zx.pjzs.JobSupport.tapRow
import com.zx.pjzs.JobSupport.texts
import com.zx.pjzs.JobTest
import com.zx.pjzs.R
import com.zx.pjzs.room.PjzsDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The blacklist and the numbers imported for last-4 matching, both from the 我的 tab. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h800dp") // a phone's height, so the send screen's number list gets room
class BlackListJobTest : JobTest() {
    @Before
    fun setUp() {
        logIn(backend)
    }

    /** 我的 ▸ the entry at [index] of the list. */
    private fun mineEntry(main: Activity, index: Int): Activity {
        // The tests pass 1 for the blacklist and 3 for the importer. next(main) returns the
        // activity that the row tap started.
        tapRow(tab(main, R.id.tabMine, "MINE_TAG").findViewById(R.id.recMyList), index)
        return next(main)
    }

    private fun add(black: Activity, phone: String) {
        // The add action reads editSearchKey, so the text has to be set before tv_search_record is
        // tapped.
        black.findViewById<EditText>(R.id.editSearchKey).setText(phone)
        tap(black.findViewById(R.id.tv_search_record))
    }

    @Test
    fun blacklistedNumbersAreListedFlaggedInTheSendListAndRemoved() {
        val main = main()
        val black = mineEntry(main, 1)
        add(black, "1380000")
        // A seven-digit number must be refused with the phone-format toast.
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        add(black, "13800000002")
        // The save and the list refresh finish asynchronously, so the test polls until the header
        // count reads 1 and the number is listed.
        assertTrue(idleUntil { texts(black.window.decorView).containsAll(listOf("已加入号码（1）", "13800000002")) })
        tap(main.findViewById(R.id.tabHome))
        tap(main.findViewById(R.id.flSms))
        val send = next(main)
        send.findViewById<EditText>(R.id.editPhone).setText("13800000002")
        send.findViewById<EditText>(R.id.editPhone).setText("13900000003")
        val list = send.findViewById<RecyclerView>(R.id.rv_group_send_sms_phone)
        // Only 13800000002 is blacklisted. The expected GONE, VISIBLE order therefore puts it in
        // row 1, after the number entered later.
        assertEquals(listOf(View.GONE, View.VISIBLE), (0..1).map { row(list, it).findViewById<View>(R.id.tv_black).visibility })
        // The blacklist activity was never finished, so its recList row can still be tapped after
        // the send screen opened on top of it.
        tap(row(black.findViewById(R.id.recList), 0).findViewById(R.id.img_delete_phone))
        assertTrue(idleUntil { !texts(black.window.decorView).contains("13800000002") })
    }

    @Test
    fun importedNumbersAreFoundByTheirLastFourDigits() {
        val importer = mineEntry(main(), 3)
        importer.findViewById<EditText>(R.id.edContent).setText("张三 13800000002，李四8613900000003")
        tap(importer.findViewById(R.id.cgNext))
        assertTrue(idleUntil { importer.isFinishing })
        assertEquals("号码已导入", ShadowToast.getTextOfLatestToast())
        val dao = PjzsDatabase.instance().qiniuPhoneDao()
        // find("0002") matches on the last four digits, and only 13800000002 ends that way. The
        // 86-prefixed second number is still picked out of the text, so all() holds two rows.
        assertEquals(listOf("13800000002"), io { dao.find("0002").map { it.phone } })
        assertEquals(2, io { dao.all().size })
    }
}
