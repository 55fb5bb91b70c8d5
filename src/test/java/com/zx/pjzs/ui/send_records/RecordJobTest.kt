/*
 * Runs the send-records features against backend on a screen 800dp tall. sent() creates a template
 * and posts a batch to /sms/send_message, and blacklisted numbers produce failed notices. The
 * tests open the records, urge, search, reply and usage screens from main. page and phones find a
 * tab's SendRecordFragment by its status argument and read its adapter, while tabs reads the tab
 * labels and counts as text. Many tests change backend data directly (times, dates, balance,
 * replies) or stop the backend to cause failures, and they return results with giveBack.
 */
package com.zx.pjzs.ui.send_records

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.zx.pjzs.JobSupport.dialog
import com.zx.pjzs.JobSupport.giveBack
import com.zx.pjzs.JobSupport.idleUntil
import com.zx.pjzs.JobSupport.logIn
import com.zx.pjzs.JobSupport.main
import com.zx.pjzs.JobSupport.next
import com.zx.pjzs.JobSupport.post
import com.zx.pjzs.JobSupport.requestFor
import com.zx.pjzs.JobSupport.row
import com.zx.pjzs.JobSupport.start
import com.zx.pjzs.JobSupport.tab
import com.zx.pjzs.JobSupport.tap
import com.zx.pjzs.JobSupport.tapRow
import com.zx.pjzs.JobSupport.tapText
import com.zx.pjzs.JobSupport.texts
import com.zx.pjzs.JobTest
import com.zx.pjzs.R
import com.zx.pjzs.backend.Store
import com.zx.pjzs.bean.TaskLocalDto
import com.zx.pjzs.ui.dialog.SendSmsDialog
import com.zx.pjzs.ui.mine.NotifyDataAdapter
import com.zx.pjzs.ui.reply.ReplyAdapter
import com.zx.pjzs.ui.search.QuickSearchAdapter
import com.zx.pjzs.ui.system_ui.SystemPhone
import com.zx.pjzs.ui.system_ui.SystemSms
import com.zx.pjzs.view.FailDialog
import com.zx.pjzs.view.FailReasonDialog
import com.zx.pjzs.weight.BottomDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowToast
import util.MMKVUtil

/** Records and follow-up: records, a batch, re-send, urge, quick search, one notice, replies, usage. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h800dp")
class RecordJobTest : JobTest() {
    /**
     * Kept so the test can post as this user and change its balance.
     */
    private lateinit var user: Store.User

    @Before
    fun setUp() {
        user = logIn(backend)
    }

    /** A batch sent from another device (send_type 1 SMS, 3 SMS and call); a blacklisted number's notice fails. */
    private fun sent(vararg phones: String, type: Int = 1, codes: List<String> = phones.indices.map { "${it + 1}" }) {
        // Creates a NORMAL template and takes the first run of digits in the response as its id.
        val id = Regex("\\d+").find(post(backend, user, "/template/create",
            """{"signature_id":"1","template_title":"驿站通知","template_content":"您的快递已到驿站取件码{取件码}","type":"NORMAL"}"""))!!.value
        // Builds one entry per phone with its code. Codes default to 1, 2, 3 and so on by
        // position, so two phones get take_code 1 and 2.
        val list = phones.indices.joinToString(",") { """{"phoneNumber":"${phones[it]}","take_code":"${codes[it]}"}""" }
        // The external_batch_key is empty, and each call to sent() makes one batch.
        post(backend, user, "/sms/send_message", """{"template_id":"$id","send_type":"$type","external_batch_key":"","send_list":[$list]}""")
    }

    /**
     * from picks the entry on main: llSend by default, llFail in the failure tests.
     */
    private fun records(from: Int = R.id.llSend): Activity {
        val main = main()
        tap(main.findViewById(from))
        return next(main)
    }

    /**
     * Tab index 0, 1, 2 maps to the status argument "", "1", "2", that is all, succeeded and
     * failed; first throws if no fragment has that status.
     */
    private fun page(records: Activity, index: Int) =
        (records as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<SendRecordFragment>()
            .first { it.arguments!!.getString("status") == listOf("", "1", "2")[index] }.requireView()

    /** The numbers the records screen lists on tab [index]. */
    private fun phones(records: Activity, index: Int) =
        (page(records, index).findViewById<RecyclerView>(R.id.rv_send_record).adapter as SendRecordAdapter).data.map { it.targetPhoneNumber }

    /**
     * Labels and counts come out interleaved, for example 全部, 2, 通知成功, 1, 通知失败, 1.
     */
    private fun tabs(records: Activity) = texts(records.findViewById(R.id.tab_send_record_type))

    @Test
    fun recordsShowEachTabWithItsCountFilteredByTimeAndTheirBatches() {
        // Blacklisting this number makes its notice fail.
        post(backend, user, "/user_phone/black/save", """{"phone":"13900000003"}""")
        sent("13700000004")
        // Moves the first notice three days back, so the default time filter hides it and the
        // first counts are 2/1/1. The one-week filter later brings it back, giving 3/2/1.
        backend.sends.notices[0].time -= 3 * 24 * 3_600_000L
        sent("13800000002", "13900000003")
        val records = records()
        assertTrue(idleUntil { tabs(records) == listOf("全部", "2", "通知成功", "1", "通知失败", "1") })
        assertTrue(idleUntil { phones(records, 0) == listOf("13800000002", "13900000003") })
        assertTrue(texts(page(records, 0)).containsAll(listOf("13800000002", "短信发送成功")))

        // Set before switching to the failed tab, which is then expected to show FailDialog.
        FailDialog.flag = true
        tapText(records.findViewById(R.id.tab_send_record_type), "通知失败")
        assertTrue(dialog() is FailDialog)
        dialog()!!.dismiss()
        assertTrue(idleUntil { phones(records, 2) == listOf("13900000003") })
        assertTrue(texts(page(records, 2)).contains("短信发送失败"))

        tap(records.findViewById(R.id.checkbox_sort_type_send_record))
        tap(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById(R.id.rbt_filter_time_near_one_week))
        // The chosen filter is stored as 7 under the checkbox's key.
        assertEquals(7, MMKVUtil.instance().getInt("checkbox_sort_type_send_record", 0))
        assertTrue(idleUntil { tabs(records) == listOf("全部", "3", "通知成功", "2", "通知失败", "1") })
        assertTrue(idleUntil { phones(records, 0) == listOf("13800000002", "13900000003", "13700000004") })

        tap(records.findViewById(R.id.tvBatch))
        val batches = records.findViewById<RecyclerView>(R.id.recBatch)
        // Batch totals come newest first: the two-number batch, then the older single one.
        assertTrue(idleUntil { (batches.adapter as SendBatchAdapter).data.map { it.total_count } == listOf(2, 1) })
        tap(row(batches, 0).findViewById(R.id.tvToDetail))
        val batch = next(records)
        assertTrue(idleUntil { tabs(batch) == listOf("全部", "2", "通知成功", "1", "通知失败", "1") })
        assertTrue(texts(batch.window.decorView).contains("批次详情"))
        // The batch detail reuses the records layout but hides the time filter.
        assertEquals(View.GONE, batch.findViewById<View>(R.id.checkbox_sort_type_send_record).visibility)
        assertTrue(idleUntil { phones(batch, 0) == listOf("13800000002", "13900000003") })
        // With the backend stopped, opening the batches again shows only the retry text.
        backend.stop()
        tap(records.findViewById(R.id.tvBatch))
        assertTrue(idleUntil { texts(records.findViewById(R.id.muBatch)) == listOf("加载失败，点击重试") })
    }

    /** Empties the blacklist, so that notices sent again succeed and are charged. */
    private fun unblock() {
        // Reads each blacklist id out of the JSON text with a regex and deletes it; an empty
        // blacklist deletes nothing.
        for (id in Regex("\"id\":(\\d+)").findAll(post(backend, user, "/user_phone/black/list", "{}")).map { it.groupValues[1] })
            post(backend, user, "/user_phone/black/delete", """{"id":"$id"}""")
    }

    /** The failed tab's 重新发送 (rows ticked): the re-send screen once it shows the notices' template, with its request. */
    private fun reSend(records: Activity, failed: View): Pair<ShadowActivity.IntentForResult, Activity> {
        tap(failed.findViewById(R.id.bt_return_send))
        val request = requestFor(records, ReturnSendActivity::class.java)
        val resend = start(request.intent)
        // The template name showing means the re-send screen has loaded the ticked notices.
        assertTrue(idleUntil { resend.findViewById<TextView>(R.id.tv_temp_name).text == "驿站通知" })
        return request to resend
    }

    @Test
    fun failedNoticesAreTickedAndSentAgain() {
        clockAt(12)
        post(backend, user, "/user_phone/black/save", """{"phone":"13900000003"}""")
        post(backend, user, "/user_phone/black/save", """{"phone":"13700000004"}""")
        // One success and two failures, so the failed tab lists the two blacklisted numbers.
        sent("13800000002", "13900000003", "13700000004")
        val records = records(R.id.llFail)
        val failed = page(records, 2)
        assertTrue(idleUntil { phones(records, 2) == listOf("13900000003", "13700000004") })
        // A dialog may come up when the failed tab opens; it is dismissed only if present.
        dialog()?.dismiss()
        tap(failed.findViewById(R.id.tvFailReason))
        assertTrue(dialog() is FailReasonDialog)
        dialog()!!.dismiss()
        val list = failed.findViewById<RecyclerView>(R.id.rv_send_record)
        // Ticking row 1 gives a count of one, and tapping check_send_user_all in row 2 raises it
        // to two.
        tap(row(list, 1).findViewById(R.id.check_send_user))
        assertEquals("已选（1）", failed.findViewById<TextView>(R.id.tv_select_order_count).text.toString())
        tap(row(list, 2).findViewById(R.id.check_send_user_all))
        assertTrue(idleUntil { failed.findViewById<TextView>(R.id.tv_select_order_count).text.toString() == "已选（2）" })

        // Clearing the blacklist before re-sending lets both notices succeed and be charged.
        unblock()
        val (request, resend) = reSend(records, failed)
        assertEquals("接收号码（2条）", resend.findViewById<TextView>(R.id.tvSmsPhoneCount).text.toString())
        tap(resend.findViewById(R.id.rbt_return_send_sms))
        tap(resend.findViewById(R.id.bt_right_send))
        assertTrue(idleUntil { resend.isFinishing })
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast())
        // The first three notices are the original batch, so drop(3) leaves only the re-sent ones.
        assertEquals(listOf("13900000003", "13700000004"), backend.sends.notices.drop(3).map { it.targetPhoneNumber })
        giveBack(records, request, Activity.RESULT_OK, null)
        // The counts become 5 in all, 3 succeeded (1 original plus 2 re-sent) and 2 failed,
        // because the original failures stay.
        assertTrue(idleUntil { tabs(records) == listOf("全部", "5", "通知成功", "3", "通知失败", "2") })
    }

    @Test
    fun reSendingNeedsAChannelNoCallAtNightAndEnoughCredits() {
        // At hour 23 the call channel is refused, while the SMS channel can still be ticked.
        clockAt(23)
        post(backend, user, "/user_phone/black/save", """{"phone":"13900000003"}""")
        sent("13900000003")
        val records = records(R.id.llFail)
        val failed = page(records, 2)
        assertTrue(idleUntil { phones(records, 2).isNotEmpty() })
        dialog()?.dismiss()
        tap(row(failed.findViewById(R.id.rv_send_record), 1).findViewById(R.id.check_send_user))
        val resend = reSend(records, failed).second
        tap(resend.findViewById(R.id.rbt_return_send_phone))
        // The call box is refused and left unticked, so sending with no channel is rejected next.
        assertEquals("太晚了哦，请早上6点之后再重发电话", ShadowToast.getTextOfLatestToast())
        assertFalse(resend.findViewById<CheckBox>(R.id.rbt_return_send_phone).isChecked)
        tap(resend.findViewById(R.id.bt_right_send))
        assertEquals("请选择发送电话或短信", ShadowToast.getTextOfLatestToast())
        unblock()
        // With the blacklist cleared and a balance of 0, the SMS re-send is refused for lack of
        // credit, the screen stays open and only the original notice exists.
        user.balance = 0
        tap(resend.findViewById(R.id.rbt_return_send_sms))
        tap(resend.findViewById(R.id.bt_right_send))
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == "余额不足，请充值后发送" })
        assertFalse(resend.isFinishing)
        assertEquals(1, backend.sends.notices.size)
    }

    /** 催件 on the records screen ▸ the batch of two sent now ▸ its numbers: the batch list and the numbers screen. */
    private fun urgeDetail(): Pair<Activity, Activity> {
        clockAt(12)
        // Codes 6 and 5 are given so the urged notices can be matched by code later.
        sent("13900000003", "13800000002", codes = listOf("6", "5"))
        val records = records()
        tap(page(records, 0).findViewById(R.id.tvUrge))
        val urge = next(records)
        val batches = urge.findViewById<RecyclerView>(R.id.recBatch)
        // Only this one batch is listed on the urge screen.
        assertTrue(idleUntil { (batches.adapter as SendBatchAdapter).data.size == 1 })
        tap(row(batches, 0).findViewById(R.id.tvToDetail))
        val detail = next(urge)
        assertTrue(idleUntil { texts(detail.window.decorView).contains("发送号码（2）") })
        return urge to detail
    }

    @Test
    fun aRecentBatchIsUrgedThroughTheSendScreen() {
        val (urge, detail) = urgeDetail()
        // Send stays disabled until something is selected.
        assertFalse(detail.findViewById<View>(R.id.bt_return_send).isEnabled)
        tap(detail.findViewById(R.id.check_batch_select))
        assertEquals("已选（2）", detail.findViewById<TextView>(R.id.tv_select_order_count).text.toString())
        tap(detail.findViewById(R.id.bt_return_send))
        val send = next(detail)
        // The pickup code field is prefilled with 7, while the batch's codes are 6 and 5.
        assertEquals("7", send.findViewById<EditText>(R.id.edit_pickup_code).text.toString())
        assertTrue(idleUntil { texts(send.window.decorView).any { it.startsWith("【中通快递】您的快递已到驿站") } })
        tap(send.findViewById(R.id.btNextStep))
        assertTrue(idleUntil { dialog() is SendSmsDialog })
        tap(dialog()!!.findViewById(R.id.tvOk))
        assertTrue(idleUntil { send.isFinishing })
        // The urged notices keep their original codes and order; drop(2) skips the original batch.
        assertEquals(listOf("13900000003" to "6", "13800000002" to "5"), backend.sends.notices.drop(2).map { it.targetPhoneNumber to it.takeCode })
        // A successful send finishes the send screen and the urge and detail screens behind it,
        // and starts nothing further.
        assertTrue(urge.isFinishing && detail.isFinishing)
        assertNull(shadowOf(send).nextStartedActivity)
    }

    @Test
    fun onlyTheTickedNumbersOfAnUrgedBatchGoToTheSendScreen() {
        val detail = urgeDetail().second
        tap(detail.findViewById(R.id.check_batch_select))
        // Tapping row 0 unticks it and clears the select-all box, leaving one number selected.
        tapRow(detail.findViewById(R.id.recPhone), 0)
        assertEquals("已选（1）", detail.findViewById<TextView>(R.id.tv_select_order_count).text.toString())
        assertFalse(detail.findViewById<CheckBox>(R.id.check_batch_select).isChecked)
        tap(detail.findViewById(R.id.bt_return_send))
        // The send screen's input arrives as a TaskLocalDto parcelable under TASK_LOCAL_DTO_JSON,
        // and only the unticked row's partner remains in it.
        val task = shadowOf(detail).nextStartedActivity.getParcelableExtra<TaskLocalDto>("TASK_LOCAL_DTO_JSON")!!
        assertEquals(listOf("13800000002"), task.phoneList.map { it.phone })
    }

    @Test
    fun recordsAreFoundByTheirLastFourDigitsOrPickupCodeThisMonthOrEver() {
        sent("13800000002", codes = listOf("A-12"))
        sent("13900000003", codes = listOf("B-7"))
        // Moves the first notice to an old fixed date, so the this-month search misses it and the
        // all-records search finds it.
        backend.sends.notices[0].sendDate = "2020-01-01"
        val main = main()
        tap(main.findViewById(R.id.tvSearch))
        val search = next(main)
        val list = search.findViewById<RecyclerView>(R.id.rv_send_record)
        // The adapter holds groups of records; flatten turns them into one list of numbers.
        fun found() = (list.adapter as QuickSearchAdapter).data.flatten().map { it.targetPhoneNumber }
        // 0003 is the last four digits of 13900000003, which was sent this month.
        search.findViewById<EditText>(R.id.editSearchKey).setText("0003")
        tap(search.findViewById(R.id.tv_search_record))
        assertTrue(idleUntil { found() == listOf("13900000003") })
        search.findViewById<EditText>(R.id.editSearchKey).setText("0002")
        tap(search.findViewById(R.id.tv_search_record))
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == "没有记录，试着切换条件搜索看看" })
        tap(search.findViewById(R.id.rbt_all_record))
        tap(search.findViewById(R.id.tv_search_record))
        assertTrue(idleUntil { found() == listOf("13800000002") })
        // Switching to pickup-code search changes the hint, and B-7 matches the second notice's
        // code.
        tap(search.findViewById(R.id.rbt_record_take_code))
        assertEquals("请输入取件码", search.findViewById<EditText>(R.id.editSearchKey).hint)
        search.findViewById<EditText>(R.id.editSearchKey).setText("B-7")
        tap(search.findViewById(R.id.tv_search_record))
        assertTrue(idleUntil { found() == listOf("13900000003") })
        assertTrue(texts(row(list, 0)).containsAll(listOf("13900000003", "B-7", "短信发送成功")))
    }

    @Test
    fun aNoticeOpensItsDetailAndTheRecipientIsCalledOrTexted() {
        sent("13800000002")
        // type 3 sends both SMS and a call, so this notice has a call record.
        sent("13900000003", type = 3)
        val records = records()
        // The list shows the newest notice first.
        assertTrue(idleUntil { phones(records, 0) == listOf("13900000003", "13800000002") })
        val list = page(records, 0).findViewById<RecyclerView>(R.id.rv_send_record)
        // The SMS-and-call notice in row 1 offers a BottomDialog to choose from, while the
        // SMS-only notice in row 2 opens SystemSms directly.
        tap(row(list, 1).findViewById(R.id.llDetail))
        assertTrue(dialog() is BottomDialog)
        tap(dialog()!!.findViewById(R.id.tvPhone))
        val phone = next(records)
        assertEquals(SystemPhone::class.java, phone.javaClass)
        // SystemPhone shows the number twice, then the call's status.
        assertEquals(listOf("13900000003", "13900000003", "电话发送成功"), texts(phone.window.decorView).take(3))
        tap(phone.findViewById(R.id.ivPhone))
        assertEquals("tel:13900000003", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.dataString)

        tap(row(list, 2).findViewById(R.id.llDetail))
        val sms = next(records)
        assertEquals(SystemSms::class.java, sms.javaClass)
        assertTrue(texts(sms.window.decorView).containsAll(listOf("13800000002", "【中通快递】您的快递已到驿站取件码1")))
        // llBottom hands the message over to the messaging app with ACTION_SENDTO.
        tap(sms.findViewById(R.id.llBottom))
        val app = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(listOf(Intent.ACTION_SENDTO, "smsto:13800000002"), listOf(app.action, app.dataString))

        // The call icon confirms the number in a dialog before ACTION_CALL is started.
        tap(row(list, 2).findViewById(R.id.img_call_phone))
        assertTrue(texts(dialog()!!.window!!.decorView).contains("电话号码：13800000002"))
        tapText(dialog()!!.window!!.decorView, "拨打")
        assertEquals(Intent.ACTION_CALL, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.action)
    }

    @Test
    fun repliesArePagedNewestFirstWithTheUnreadMarked() {
        sent("13800000002")
        // 22 replies to the first notice, which main's reply badge must show as 22.
        repeat(22) { backend.sends.reply(backend.sends.notices[0], "回复$it") }
        val main = main()
        assertTrue(idleUntil { main.findViewById<TextView>(R.id.tvReply).text == "22" })
        tap(main.findViewById(R.id.llReply))
        val replies = next(main)
        val list = replies.findViewById<RecyclerView>(R.id.recycleReply)
        fun shown() = (list.adapter as ReplyAdapter).data.map { it.replyMessage }
        // A page holds 20 replies, so the first page shows 回复21 down to 回复2.
        assertTrue(idleUntil { shown().size == 20 })
        assertEquals("回复21", shown()[0])
        assertTrue(texts(row(list, 0)).containsAll(listOf("13800000002", "回复21", "未读")))
        // The returned row is ignored; reaching position 20 is what makes the list load the last
        // two replies, ending with 回复0.
        row(list, 20)
        assertTrue(idleUntil { shown().size == 22 })
        assertEquals("回复0", shown()[21])

        tap(row(list, 0).findViewById(R.id.tvNoteContent))
        // 编辑 opens an smsto: intent for the sender, and the phone icon's 拨打 opens tel:.
        tapText(dialog()!!.window!!.decorView, "编辑")
        assertEquals("smsto:13800000002", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.dataString)
        tap(row(list, 0).findViewById(R.id.tvCallPhone))
        tapText(dialog()!!.window!!.decorView, "拨打")
        assertEquals("tel:13800000002", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.dataString)
    }

    @Test
    fun usageIsShownByMonthAndByDay() {
        sent("13800000002", "13900000003")
        sent("13700000004", type = 3)
        // Moves the first notice to a fixed past month, which gets its own usage row after the
        // current month.
        backend.sends.notices[0].sendDate = "2026-01-15"
        val main = main()
        val mine = tab(main, R.id.tabMine, "MINE_TAG")
        tap(mine.findViewById(R.id.ly_use_sms_count))
        val usage = next(main)
        val month = Store.date(System.currentTimeMillis()).substring(0, 7)
        val list = usage.findViewById<RecyclerView>(R.id.rvNotifyData)
        // Months are listed newest first, as year-month prefixes of Store.date.
        assertTrue(idleUntil { (list.adapter as NotifyDataAdapter).data.map { it.date } == listOf(month, "2026-01") })
        // This month keeps 13900000003 (SMS) and 13700000004 (SMS and call), giving SMS 2, voice 1
        // and 3 charged in all.
        assertEquals(listOf(month, "短信:2\n语音:1\n累计扣次数:3"), texts(row(list, 0)).take(2))
        // The balance label must equal the user's balance after the charges.
        assertEquals("${user.balance}", usage.findViewById<TextView>(R.id.tvBalance).text.toString())
        tap(row(list, 0).findViewById(R.id.checkbox_look_notify_data_detail))
        val days = row(list, 0).findViewById<RecyclerView>(R.id.rv_notify_data_detail)
        // Expanding the month shows its daily rows, and today's row matches the month's totals
        // because all of this month's notices were sent today.
        assertTrue(idleUntil { texts(days).take(2) == listOf(Store.date(System.currentTimeMillis()), "短信:2\n语音:1\n累计扣次数:3") })
    }
}
