/*
 * Checks each DAO of PjzsDatabase.instance() against real Room tables: inserts, updates, query
 * order, filters, deletes and clears. Each test body runs inside runBlocking on Dispatchers.IO.
 * Expectations are whole data-class values, so every column, defaults included, is compared
 * through equals.
 */
package com.zx.pjzs.room

import com.zx.pjzs.bean.BanPhoneDto
import com.zx.pjzs.bean.QiniuPhoneDto
import com.zx.pjzs.bean.room.LocalPhone
import com.zx.pjzs.bean.room.MessageDto
import com.zx.pjzs.bean.room.MessageMarkDto
import com.zx.pjzs.bean.room.ScanPrivacyExpressDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Room refuses the main thread, so each test works on an IO thread as the app's callers do. */
@RunWith(RobolectricTestRunner::class)
class PjzsDatabaseTest {
    private val db get() = PjzsDatabase.instance()

    @Test
    fun messagesAndMark() = runBlocking(Dispatchers.IO) {
        val dao = db.messageDao()
        dao.insetMessage(MessageDto(1, "a", null, "act", true, 100))
        dao.insetMessage(MessageDto(2, "b", "img", null, true, 50))
        // Rewrites row 2 by its first value, setting it read with 200 as its last value. The list
        // below puts it before row 1 (100), so the order is by that last value, highest first.
        dao.updateMessage(MessageDto(2, "b", "img", null, false, 200))
        assertEquals(listOf(MessageDto(2, "b", "img", null, false, 200), MessageDto(1, "a", null, "act", true, 100)), dao.getAllMessage())
        // Only message 1 is still unread, and its last value is 100. The count is 1 for 100 and 0
        // for 101, so a row counts only when that value is at least the argument.
        assertEquals(listOf(1, 0), listOf(dao.getUnreadCount(100), dao.getUnreadCount(101)))

        db.messageMarkDao().updateMark(MessageMarkDto(1, 10, true))
        // A second mark with the same first value replaces the first one, so getMark returns the
        // later values.
        db.messageMarkDao().updateMark(MessageMarkDto(1, 20, false))
        assertEquals(MessageMarkDto(1, 20, false), db.messageMarkDao().getMark())
    }

    @Test
    fun phones() = runBlocking(Dispatchers.IO) {
        val qiniu = db.qiniuPhoneDao()
        qiniu.insetPhoneList(listOf(QiniuPhoneDto("13800001234"), QiniuPhoneDto("13900001234"), QiniuPhoneDto("13800005678")))
        // Inserting 13800005678 again leaves three rows, so a duplicate number adds no row.
        qiniu.insetPhone(QiniuPhoneDto("13800005678"))
        assertEquals(3, qiniu.all().size)
        // find("1234") returns only the two numbers that end in 1234.
        assertEquals(setOf("13800001234", "13900001234"), qiniu.find("1234").map { it.phone }.toSet())

        val local = db.localPhoneDao()
        local.insetPhone(LocalPhone(code = "1-1", phone = "13800000001", type = "OCR"))
        local.insetPhone(LocalPhone(code = "1-2", phone = "13800000002", type = "OCR"))
        local.insetPhone(LocalPhone(phone = "13800000003", isNoCode = null, addTime = null, type = "VOICE"))
        val ocr = local.getLocalPhones("OCR")
        assertEquals(listOf("1-1", "1-2"), ocr.map { it.code })
        // The whole-row comparison pins the defaults of the omitted arguments: true, 0, false, 0,
        // null and false. The generated id is taken from the row that was read.
        assertEquals(LocalPhone(ocr[0].id, "1-1", "13800000001", true, 0, false, 0, null, false, "OCR"), ocr[0])
        local.deletePhone(ocr[0])
        assertEquals(listOf("1-2"), local.getLocalPhones("OCR").map { it.code })
        // Explicit nulls for isNoCode and addTime are stored and read back as null.
        assertEquals(listOf(null to null), local.getLocalPhones("VOICE").map { it.isNoCode to it.addTime })
        // Removes only the OCR rows; the VOICE row stays until clearAll.
        local.clearAllForType("OCR")
        assertEquals(listOf(0, 1), listOf(local.getLocalPhones("OCR").size, local.getLocalPhones("VOICE").size))
        local.clearAll()
        assertEquals(0, local.getLocalPhones("VOICE").size)

        val ban = db.banPhoneDao()
        assertNull(ban.getTodayBanInfo("2024-01-02"))
        ban.insetMessage(BanPhoneDto(0, "2024-01-02", false, 150))
        // The fetched row is changed in place and written back with updateMessage, which matches
        // it by its key.
        val row = ban.getTodayBanInfo("2024-01-02")!!.apply { this.ban = true; count = 250 }
        ban.updateMessage(row)
        assertEquals(BanPhoneDto(0, "2024-01-02", true, 250), ban.getTodayBanInfo("2024-01-02"))
    }

    @Test
    fun scanPrivacyExpress() = runBlocking(Dispatchers.IO) {
        val dao = db.scanPrivacyExpress()
        // insert returns the generated row id as a Long, which is converted to compare with the
        // Int id.
        val id = dao.insert(ScanPrivacyExpressDto(phone = "13800000001", takeCode = "1-1", oddNumber = "YT1", expressName = "YT", addTime = 5))
        dao.insert(ScanPrivacyExpressDto(phone = "13800000002", takeCode = "1-2", oddNumber = "YT2", expressName = "YT", addTime = 6))
        val first = dao.get("YT1")!!
        assertEquals(ScanPrivacyExpressDto(id.toInt(), "13800000001", "1-1", "YT1", "YT", 5), first)
        dao.update(first.copy(takeCode = "9-9"))
        dao.updateList(listOf(dao.get("YT2")!!.copy(ext1 = "x")))
        // YT2 (addTime 6) comes before YT1 (5), and YT1 keeps the 9-9 code written by update.
        assertEquals(listOf("YT2" to "1-2", "YT1" to "9-9"), dao.getALl()!!.map { it.oddNumber to it.takeCode })
        assertEquals("x", dao.get("YT2")!!.ext1)
        dao.delete(first)
        assertEquals(listOf("YT2"), dao.getALl()!!.map { it.oddNumber })
        dao.clearAll()
        assertEquals(0, dao.getALl()!!.size)
    }
}
