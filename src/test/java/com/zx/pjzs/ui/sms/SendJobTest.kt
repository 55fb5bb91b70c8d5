/*
 * Drives the app's pickup-notice screens under Robolectric against the fake backend from JobTest,
 * one user and a noon clock per test. Most tests start at sendScreen, which creates a template on
 * the backend, opens the send screen from the main screen and picks that template through
 * pickTemplate. They then type numbers, read the phone list's adapter data through rows, tap
 * buttons and check dialogs, the backend's recorded notices, the user's balance and values kept in
 * MMKVUtil. When a screen opens another for a result, the test starts the child from the recorded
 * request and passes the child's result intent back to the caller with giveBack. Clock and balance
 * changes take effect at the next tap.
 */
package com.zx.pjzs.ui.sms

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.zx.pjzs.JobSupport.dialog
import com.zx.pjzs.JobSupport.giveBack
import com.zx.pjzs.JobSupport.idleUntil
import com.zx.pjzs.JobSupport.io
import com.zx.pjzs.JobSupport.logIn
import com.zx.pjzs.JobSupport.main
import com.zx.pjzs.JobSupport.next
import com.zx.pjzs.JobSupport.post
import com.zx.pjzs.JobSupport.requestFor
import com.zx.pjzs.JobSupport.row
import com.zx.pjzs.JobSupport.start
import com.zx.pjzs.JobSupport.tap
import com.zx.pjzs.JobSupport.tapRow
import com.zx.pjzs.JobSupport.tapText
import com.zx.pjzs.JobSupport.texts
import com.zx.pjzs.JobTest
import com.zx.pjzs.R
import com.zx.pjzs.backend.Store
import com.zx.pjzs.base.Constants
import com.zx.pjzs.bean.QiniuPhoneDto
import com.zx.pjzs.enums.TaskType
import com.zx.pjzs.room.PjzsDatabase
import com.zx.pjzs.ui.advance.AdvanceActivity
import com.zx.pjzs.ui.advance.AdvanceAdapter
import com.zx.pjzs.ui.advance.GroupNameDialog
import com.zx.pjzs.ui.buy_sms.BuySmsActivity
import com.zx.pjzs.ui.copy.CopyInputActivity
import com.zx.pjzs.ui.dialog.BuySmsDialog
import com.zx.pjzs.ui.dialog.SendSmsDialog
import com.zx.pjzs.ui.print.select_article_number.PrintActivity
import com.zx.pjzs.ui.print.select_article_number.SelectBluetoothActivity
import com.zx.pjzs.ui.scanner.PreviewActivityAutoNew
import com.zx.pjzs.ui.send_records.SendRecordActivity
import com.zx.pjzs.ui.sms.task_type.TaskTypeActivity
import com.zx.pjzs.ui.template.TemplateActivity
import com.zx.pjzs.ui.template.TemplateListFragment
import com.zx.pjzs.view.LastPhoneDialog
import com.zx.pjzs.weight.ZoomSeekBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import util.MMKVUtil
import java.time.Duration

/** Sending pickup notices: the batch send, recipients, codes, calls, risk rules, printing, pre-stored groups. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h800dp") // a phone's height: the entry controls above the number list take a small screen's whole height
class SendJobTest : JobTest() {
    /**
     * Recreated in setUp for each test. Tests set its balance directly to steer billing and read
     * it back after a send, so it is the same object the backend bills.
     */
    private lateinit var user: Store.User

    @Before
    fun setUp() {
        // Every post helper below sends its request as this user.
        user = logIn(backend)
        // Noon lies inside both time windows the tests check: SMS is refused at 2 and calls at 23,
        // while calls are allowed at 7. Tests that never move the clock are therefore not blocked
        // by either rule.
        clockAt(12)
    }

    /**
     * The JSON is built by string interpolation, so content must not contain quotes or
     * backslashes. The preview checks in pickTemplate and fromFirstGroup look for the rendered
     * text of this default content, so a different content string would fail them.
     */
    private fun template(content: String = "您的快递已到驿站取件码{取件码}") =
        post(backend, user, "/template/create", """{"signature_id":"1","template_title":"驿站通知","template_content":"$content","user_id":"${user.id}","verify":"","type":"NORMAL"}""")

    /** 派件 ▸ 群发短信 (or ▸ 群呼电话), with the first template picked. */
    private fun sendScreen(entry: Int = R.id.flSms): Activity {
        // The template must exist before the picker opens, or its list never shows a row with the
        // use label for pickTemplate to tap.
        template()
        val main = main()
        tap(main.findViewById(entry))
        return pickTemplate(next(main))
    }

    /**
     * Picks a template for an already open send screen and returns that same screen. It returns
     * only after the preview shows the rendered template, so callers can type numbers at once.
     */
    private fun pickTemplate(send: Activity): Activity {
        tap(send.findViewById(R.id.llChangeTemplate2))
        val request = requestFor(send, TemplateActivity::class.java)
        val picker = start(request.intent)
        // The list sits inside the picker's TemplateListFragment. first() throws if that fragment
        // is not attached yet.
        val list = (picker as FragmentActivity).supportFragmentManager.fragments
            .filterIsInstance<TemplateListFragment>().first().requireView().findViewById<RecyclerView>(R.id.recTemplateList)
        // Rows load from the backend asynchronously, so the test waits for the use label before
        // tapping a row.
        idleUntil { texts(list).contains("使用") }
        tapRow(list, 1)
        // The send screen sees the picker's own result intent, as if the picker had returned
        // normally.
        giveBack(send, request, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        assertTrue(idleUntil { texts(send.window.decorView).any { it.startsWith("【中通快递】您的快递已到驿站") } })
        return send
    }

    /** 派件 ▸ 预存发送. */
    private fun advance(): Activity {
        val main = main()
        // Row 0 of the feature grid is the prestore entry;
        // aGroupIsStoredForLaterFromThePrestoreScreen asserts the screen it opens is
        // AdvanceActivity.
        tapRow(main.findViewById(R.id.recFeatures), 0)
        return next(main)
    }

    /**
     * Returns the response as text. Callers search it for substrings such as a group name or
     * "phone_num":3 and do not parse it.
     */
    private fun groups() = post(backend, user, "/storage/storage_list", """{"page":1}""")

    /**
     * Sets the field once per number, and the screen reacts to each change. So each full number
     * becomes a row straight away, shown newest first, and a malformed or repeated number triggers
     * its toast or dialog during this call.
     */
    private fun type(send: Activity, vararg phones: String) =
        phones.forEach { send.findViewById<EditText>(R.id.editPhone).setText(it) }

    /**
     * Reads the adapter's backing list instead of the views, so rows that are scrolled off screen
     * still count.
     */
    private fun rows(send: Activity) = (send.findViewById<RecyclerView>(R.id.rv_group_send_sms_phone).adapter as PhoneListAdapter).data

    @Test
    fun aBatchIsBilledConfirmedSentAndTheRecordsOpen() {
        val send = sendScreen()
        // The spaced input is normalised to the same grouped form as the unspaced one. Rows are
        // listed newest first, which is why the second number comes first.
        type(send, "13800000002", "139 0000 0003")
        assertEquals(listOf("139 0000 0003", "138 0000 0002"), rows(send).map { it.phone })
        tap(send.findViewById(R.id.btNextStep))
        // The confirmation dialog must mention the count of 2 before the batch is sent.
        assertTrue(idleUntil { texts(dialog()!!.window!!.decorView).any { it.contains("2") } })
        tap(dialog()!!.findViewById(R.id.tvOk))
        assertTrue(idleUntil { backend.sends.notices.size == 2 })
        assertTrue(idleUntil { send.isFinishing })
        // The backend receives the numbers without the spaces that the list shows.
        assertEquals(setOf("13800000002", "13900000003"), backend.sends.notices.map { it.targetPhoneNumber }.toSet())
        // A successful batch empties the list and opens the send records screen.
        assertTrue(rows(send).isEmpty())
        assertEquals(SendRecordActivity::class.java.name, shadowOf(send).nextStartedActivity.component!!.className)
    }

    @Test
    fun theHomeSendScreenKeepsItsDraftForTheNextVisit() {
        val send = sendScreen()
        type(send, "13800000002")
        // The second visit starts from the same intent. It finds the typed row and the picked
        // template restored, not retyped.
        send.finish()
        val again = start(send.intent)
        assertEquals(listOf("138 0000 0002"), rows(again).map { it.phone })
        assertTrue(idleUntil { texts(again.window.decorView).any { it.startsWith("【中通快递】您的快递已到驿站") } })
    }

    @Test
    fun sendingIsRefusedAtNightAndFailuresOfferTheBuyOrResendDialog() {
        val send = sendScreen()
        type(send, "13800000002", "13900000003")
        // The clock moves after typing: the night rule is checked when the next-step button is
        // tapped, and the refusal dialog appears with no waiting.
        clockAt(2)
        tap(send.findViewById(R.id.btNextStep))
        assertTrue(texts(dialog()!!.window!!.decorView).contains("晚上0点之后不可发送短信通知"))
        dialog()!!.dismiss()
        clockAt(12)
        // A balance of 1 is below the 2 numbers, so confirming leads to the buy dialog, which
        // shows the remaining 1.
        user.balance = 1
        tap(send.findViewById(R.id.btNextStep))
        assertTrue(idleUntil { dialog() is SendSmsDialog })
        tap(dialog()!!.findViewById(R.id.tvOk))
        assertTrue(idleUntil { dialog() is BuySmsDialog })
        assertTrue(texts(dialog()!!.window!!.decorView).contains("您剩余通知数1条"))
        tap(dialog()!!.findViewById(R.id.tvOk))
        val buy = shadowOf(send).nextStartedActivity
        assertEquals(BuySmsActivity::class.java.name, buy.component!!.className)
        // The buy screen is told it was opened from sending.
        assertEquals("send", buy.getStringExtra("entrance"))
        assertTrue(backend.sends.notices.isEmpty())
        user.balance = 10
        tap(send.findViewById(R.id.btNextStep))
        assertTrue(idleUntil { dialog() is SendSmsDialog })
        // With the backend stopped, the confirmed send fails and the resend dialog appears.
        backend.stop()
        tap(dialog()!!.findViewById(R.id.tvOk))
        assertTrue(idleUntil { dialog()?.let { texts(it.window!!.decorView).contains("重新发送") } == true })
        // The default of true makes a missing key fail this check; the failed send must have
        // written false.
        assertFalse(MMKVUtil.instance().getBoolean(Constants.SEND_PHONE_SUCCESS, true))
        // The rows stay after a failure so they can be sent again.
        assertEquals(2, rows(send).size)
    }

    @Test
    fun numbersAreTypedRepeatedOnlyWhenConfirmedAndFoundByTheirLastFourDigits() {
        // Seeds the local Room table that the last-four search reads. io keeps the query off the
        // main thread, where Room refuses it by default.
        io { PjzsDatabase.instance().qiniuPhoneDao().insetPhone(QiniuPhoneDto("13900000005")) }
        val send = sendScreen()
        type(send, "12345678901")
        assertEquals("手机号码格式不对", ShadowToast.getTextOfLatestToast())
        // The second identical number asks for confirmation of 2 packages. Until the user
        // confirms, the list still holds one row.
        type(send, "13800000002", "13800000002")
        assertTrue(texts(dialog()!!.window!!.decorView).contains("确认共2件包裹？"))
        assertEquals(1, rows(send).size)
        tap(dialog()!!.findViewById(R.id.tvOk))
        // After confirmation the duplicate is added at the top with repeatCount 2, and the
        // original keeps 1.
        assertEquals(listOf(2, 1), rows(send).map { it.repeatCount })
        // Four digits are not a full number and add no row, but they serve as the search key for
        // the last-four lookup.
        type(send, "0005")
        tap(send.findViewById(R.id.btnSearchLastFourPhone))
        assertTrue(idleUntil { dialog() is LastPhoneDialog })
        tapText(dialog()!!.window!!.decorView, "选择")
        // The chosen number from the local table goes to the top, giving 3 rows.
        assertEquals("139 0000 0005", rows(send).first().phone)
        assertEquals(3, rows(send).size)
        // Row 2 is the original copy of the repeated number. Deleting it, after confirming, resets
        // the remaining copy to repeatCount 1 with repeat false.
        tap(row(send.findViewById(R.id.rv_group_send_sms_phone), 2).findViewById(R.id.img_delete_phone))
        tap(dialog()!!.findViewById(R.id.tvOk))
        assertEquals(1 to false, rows(send)[1].let { it.repeatCount to it.repeat })
    }

    /** In pickup-code mode from [code]: ▸ the code field opens the paste screen, [text] goes in and its numbers come back. */
    private fun paste(send: Activity, code: String, text: String) {
        // Code mode must be on before the code is set, so the pasted numbers receive codes.
        tap(send.findViewById(R.id.rbtHasPickupCode))
        send.findViewById<EditText>(R.id.edit_pickup_code).setText(code)
        tap(send.findViewById(R.id.edit_pickup_code))
        val request = requestFor(send, CopyInputActivity::class.java)
        val copy = start(request.intent)
        copy.findViewById<EditText>(R.id.edContent).setText(text)
        tap(copy.findViewById(R.id.cgNext))
        // The paste screen finishes itself once parsing is done. The 20_000 wait limit also covers
        // the 500-number paste in fiveHundredImportsInADayAreReportedAndBanSending.
        assertTrue(idleUntil(20_000) { copy.isFinishing })
        giveBack(send, request, Activity.RESULT_OK, shadowOf(copy).resultIntent)
    }

    @Test
    fun pastedNumbersComeBackWithTheNextCodesAndTheScanScreenTakesTypedOnes() {
        val send = sendScreen()
        // Numbers are pulled out of free text that also holds names and words. They get codes in
        // text order from 1-1-101 and are shown newest first.
        paste(send, "1-1-101", "张三13800000007，李四 13900000008 明天到")
        assertEquals(listOf("139 0000 0008" to "1-1-102", "138 0000 0007" to "1-1-101"), rows(send).map { it.phone to it.code })
        // The code field moves on to the next unused code.
        assertEquals("1-1-103", send.findViewById<EditText>(R.id.edit_pickup_code).text.toString())

        // Camera permission is already granted, yet the app still shows its own explanation
        // dialog, which must be confirmed before the scan screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        tap(send.findViewById(R.id.fyScan))
        assertTrue(texts(dialog()!!.window!!.decorView).contains("扫描功能需要使用相机权限进行拍照识别，请允许使用"))
        tap(dialog()!!.findViewById(R.id.tvOk))
        val scanRequest = requestFor(send, PreviewActivityAutoNew::class.java)
        val scan = start(scanRequest.intent)
        val zoom = scan.findViewById<ZoomSeekBar>(R.id.zoomSeekBar)
        assertTrue(zoom.width in 1..scan.window.decorView.width)
        // A press 80dp above the bar's centre, followed by a second of idle time, must leave the
        // bar fully unfolded.
        zoom.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, zoom.width / 2f, zoom.width / 2f - 80 * zoom.resources.displayMetrics.density, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(1f, zoom.unfoldProgress)
        tap(scan.findViewById(R.id.tvManualInputPhone))
        dialog()!!.findViewById<EditText>(R.id.edPhone).setText("13700000009")
        tap(dialog()!!.findViewById(R.id.tvOk))
        tap(scan.findViewById(R.id.tvComplete))
        giveBack(send, scanRequest, Activity.RESULT_OK, shadowOf(scan).resultIntent)
        // The number typed on the scan screen gets 1-1-103, the code the field held, and goes to
        // the top.
        assertEquals("137 0000 0009" to "1-1-103", rows(send).first().let { it.phone to it.code })
    }

    private fun codes(send: Activity) = rows(send).map { it.code }

    private fun sortBy(send: Activity, option: Int) {
        tap(send.findViewById(R.id.checkbox_sort_type))
        // The sort options live in the popup the checkbox opens, so the option is looked up in the
        // latest popup's content.
        tap(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById(option))
    }

    @Test
    fun pickupCodesFollowTheSortRuleAndOneRowCanBeChanged() {
        val send = sendScreen()
        tap(send.findViewById(R.id.rbtHasPickupCode))
        type(send, "13800000002")
        // In code mode with an empty code field, a typed number adds no row.
        assertTrue(rows(send).isEmpty())
        send.findViewById<EditText>(R.id.edit_pickup_code).setText("1-1-5")
        type(send, "13800000002", "13900000003")
        // Starting at 1-1-5, the two numbers get 5 and 6, shown newest first, and the field moves
        // on to 1-1-7.
        assertEquals(listOf("1-1-6", "1-1-5"), codes(send))
        assertEquals("1-1-7", send.findViewById<EditText>(R.id.edit_pickup_code).text.toString())
        sortBy(send, R.id.rbt_sort_down)
        // Switching to descending order renumbers the rows to 1-1-8 and 1-1-9 in list order, while
        // the field keeps 1-1-7.
        assertEquals(listOf("1-1-8", "1-1-9"), codes(send))
        assertEquals("1-1-7", send.findViewById<EditText>(R.id.edit_pickup_code).text.toString())
        sortBy(send, R.id.rbt_sort_up)
        // Tapping one row's code opens an edit dialog, and only that row takes the new code.
        tap(row(send.findViewById(R.id.rv_group_send_sms_phone), 1).findViewById(R.id.tv_phone_pickup_code))
        dialog()!!.findViewById<EditText>(R.id.editPickupCode).setText("2-1-1")
        tap(dialog()!!.findViewById(R.id.lyModifyPresentPickupCode))
        assertEquals("2-1-1", codes(send)[1])
        sortBy(send, R.id.rbt_sort_phone)
        // The phone sort sets each code to its number's last four digits.
        assertEquals(listOf("0003", "0002"), codes(send))
        tap(send.findViewById(R.id.rbtNoHasPickupCode))
        // No-code mode flags every row and hides the code entry block.
        assertTrue(rows(send).all { it.isNoCode })
        assertTrue(send.findViewById<View>(R.id.llCode).visibility != View.VISIBLE)
    }

    @Test
    fun callsGoOutInTheChosenNoticeTypeOnlyInCallingHours() {
        val send = sendScreen(R.id.flPhone)
        tap(send.findViewById(R.id.tvPlay))
        tap(send.findViewById(R.id.llChangeTakeCode))
        val request = requestFor(send, TaskTypeActivity::class.java)
        val types = start(request.intent)
        assertTrue(texts(types.window.decorView).containsAll(listOf("群呼电话", "电话+短信一起发", "群呼电话，失败补发短信")))
        // Row 1 is the phone-plus-SMS type; tapping ctLogin confirms the choice.
        tap(row(types.findViewById(R.id.recList), 1).findViewById(R.id.tvClick))
        tap(types.findViewById(R.id.ctLogin))
        giveBack(send, request, Activity.RESULT_OK, shadowOf(types).resultIntent)
        assertEquals("电话+短信一起发", send.findViewById<TextView>(R.id.tv_sms_phone_both).text.toString())
        // The chosen type is stored by its code. Reading with a default of 0 makes a missing key
        // fail the check.
        assertEquals(TaskType.PHONE_SMS.code, MMKVUtil.instance().getInt(Constants.SEND_PHONE_MODEL, 0))
        type(send, "13800000002")
        // At 23 calls are refused, while 7 is allowed below, so the calling window includes 7 and
        // excludes 23.
        clockAt(23)
        tap(send.findViewById(R.id.btNextStep))
        assertTrue(texts(dialog()!!.window!!.decorView).contains("晚上10点之后不可群呼"))
        dialog()!!.dismiss()
        clockAt(7)
        tap(send.findViewById(R.id.btNextStep))
        assertTrue(idleUntil { dialog() is SendSmsDialog })
        // Phone plus SMS bills 2 per number, so 1 number costs 2.
        assertTrue(texts(dialog()!!.window!!.decorView).contains("共1个号码，发送成功后扣除2条"))
        tap(dialog()!!.findViewById(R.id.tvOk))
        // The balance drops by the 2 shown in the dialog only once the send goes through.
        assertTrue(idleUntil { user.balance == 8 })
    }

    @Test
    fun fiveHundredImportsInADayAreReportedAndBanSending() {
        val send = sendScreen()
        // Produces 500 numbers, from 13800000000 to 13800000499, because %04d pads each index to
        // four digits.
        paste(send, "1-1-1", (0 until 500).joinToString(" ") { "1380000%04d".format(it) })
        // Reaching 500 imports in one day writes a warning to the log, yet all 500 rows are still
        // listed.
        assertTrue(ShadowLog.getLogs().any { it.msg.contains("特殊预警：本日导入号码500") })
        assertEquals(500, rows(send).size)
        tap(send.findViewById(R.id.btNextStep))
        // Sending is refused with the account-error dialog, and nothing reaches the backend.
        assertTrue(idleUntil { dialog()?.let { texts(it.window!!.decorView).contains("账号异常，请联系客服") } == true })
        assertTrue(backend.sends.notices.isEmpty())
    }

    @Test
    fun aChosenPrinterGetsALabelForEachNumberAdded() {
        val device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")
        shadowOf(device).setName("HM-A300")
        // The bonded device is given the imaging major class, and the select screen then lists it
        // among the user's printers.
        shadowOf(device).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass::class.java,
            ReflectionHelpers.ClassParameter.from(Int::class.javaPrimitiveType, BluetoothClass.Device.Major.IMAGING)))
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(setOf(device))
        // Connect and scan permissions are granted first, so the bluetooth screens run without
        // asking for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        val send = sendScreen()
        tap(send.findViewById(R.id.tvPrintTip))
        val request = requestFor(send, PrintActivity::class.java)
        val print = start(request.intent)
        // Printing is switched on before a printer is chosen.
        tap(print.findViewById(R.id.switchPrint))
        tap(print.findViewById(R.id.llSelectPrint))
        val pick = requestFor(print, SelectBluetoothActivity::class.java)
        val select = start(pick.intent)
        assertTrue(texts(select.window.decorView).containsAll(listOf("我的打印机", "HM-A300", "可用打印机")))
        val found = ShadowBluetoothDevice.newInstance("00:11:22:33:44:66")
        shadowOf(found).setName("QR-386A")
        shadowOf(found).setBluetoothClass(device.bluetoothClass)
        // A discovered device arrives through an ACTION_FOUND broadcast and must show up in the
        // list of available printers.
        select.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found))
        assertTrue(idleUntil { texts(select.window.decorView).contains("QR-386A") })
        tapText(select.window.decorView, "HM-A300")
        giveBack(print, pick, Activity.RESULT_OK, shadowOf(select).resultIntent)
        // Connecting to the chosen printer fails in this environment, and the failure dialog must
        // be dismissed before continuing.
        assertTrue(idleUntil { dialog()?.let { texts(it.window!!.decorView).any { t -> t.startsWith("打印机连接失败") } } == true })
        dialog()!!.dismiss()
        tap(print.findViewById(R.id.tvComplete))
        assertTrue(print.isFinishing)
        // The print screen gives back nothing, so the send screen keeps printing on with no
        // connection.
        giveBack(send, request, Activity.RESULT_CANCELED, null)
        tap(send.findViewById(R.id.rbtHasPickupCode))
        send.findViewById<EditText>(R.id.edit_pickup_code).setText("1-1-1")
        type(send, "13800000002")
        // With printing on but unconnected, adding a number in code mode warns that the printer is
        // not connected and relabels the tip as a setup prompt.
        assertTrue(idleUntil { dialog()?.let { texts(it.window!!.decorView).contains("打印机未连接") } == true })
        assertEquals("设置打印机", send.findViewById<TextView>(R.id.tvPrintTip).text.toString())
    }

    @Test
    fun aGroupIsStoredForLaterFromThePrestoreScreen() {
        template()
        val advance = advance()
        assertTrue(advance is AdvanceActivity)
        tap(advance.findViewById(R.id.flAdd))
        // The add dialog's SMS choice opens the send screen for a result, in prestore mode.
        tap(dialog()!!.findViewById(R.id.flSms))
        val request = requestFor(advance, GroupSmsSendActivity::class.java)
        val send = pickTemplate(start(request.intent))
        type(send, "13800000002", "13900000003")
        // In prestore mode the next-step button stores the group instead of sending.
        assertEquals("预存", send.findViewById<TextView>(R.id.btNextStep).text.toString())
        tap(send.findViewById(R.id.btNextStep))
        assertTrue(idleUntil { dialog() is GroupNameDialog })
        dialog()!!.findViewById<EditText>(R.id.edGroupName).setText("周一驿站")
        tap(dialog()!!.findViewById(R.id.ctLogin))
        assertTrue(idleUntil { send.isFinishing })
        assertTrue(groups().contains("周一驿站"))
        // Passing back RESULT_OK makes the prestore list reload and show the new group.
        giveBack(advance, request, Activity.RESULT_OK, null)
        assertTrue(idleUntil { texts(advance.window.decorView).contains("周一驿站") })
    }

    private fun storeGroup(title: String, vararg phones: String) = post(backend, user, "/storage/storage_create",
        """{"storage_title":"$title","template_id":"${backend.templates.all.single().id}","storage_type":"1","phoneNumber":"${phones.joinToString(",")}","source":"SMS"}""")

    /** Opens the send screen from [button] of the prestore list's first row, as [advance] asks for it. */
    private fun fromFirstGroup(advance: Activity, button: Int): Pair<Activity, ShadowActivity.IntentForResult> {
        // Row 0 is the newest group, as the deletion in storedGroupsAreListedEditedSentAndDeleted
        // shows.
        tap(row(advance.findViewById(R.id.advanceRecycleview), 0).findViewById(button))
        val request = requestFor(advance, GroupSmsSendActivity::class.java)
        val send = start(request.intent)
        assertTrue(idleUntil { texts(send.window.decorView).any { it.startsWith("【中通快递】您的快递已到驿站") } })
        return send to request
    }

    @Test
    fun storedGroupsAreListedEditedSentAndDeleted() {
        template()
        storeGroup("周一驿站", "13800000002", "13900000003")
        storeGroup("周二驿站", "13700000004")
        val advance = advance()
        assertTrue(idleUntil { texts(advance.window.decorView).containsAll(listOf("周一驿站", "周二驿站")) })
        // Deleting row 0 removes the group created second, so the list puts later groups first.
        tap(row(advance.findViewById(R.id.advanceRecycleview), 0).findViewById(R.id.tvDelete))
        tap(dialog()!!.findViewById(R.id.tvOk))
        assertTrue(idleUntil { !groups().contains("周二驿站") && !texts(advance.window.decorView).contains("周二驿站") })

        val (edit, editing) = fromFirstGroup(advance, R.id.tvEdit)
        assertEquals(2, rows(edit).size)
        type(edit, "13600000005")
        tap(edit.findViewById(R.id.btNextStep))
        assertTrue(idleUntil { dialog() is GroupNameDialog })
        // When editing a stored group, the name dialog's button reads as an update instead of a
        // create.
        assertEquals("更新分组", dialog()!!.findViewById<TextView>(R.id.ctLogin).text.toString())
        tap(dialog()!!.findViewById(R.id.ctLogin))
        assertTrue(idleUntil { edit.isFinishing })
        // The backend now counts 3 numbers in the group, after 1 was added to its 2.
        assertTrue(groups().contains("\"phone_num\":3"))
        giveBack(advance, editing, Activity.RESULT_OK, null)
        assertTrue(idleUntil { (advance.findViewById<RecyclerView>(R.id.advanceRecycleview).adapter as AdvanceAdapter).data[0].phone_num == 3 })

        // The send button of the stored group opens the screen with all 3 numbers loaded.
        val (send, sending) = fromFirstGroup(advance, R.id.tvCallPhone)
        assertEquals(3, rows(send).size)
        tap(send.findViewById(R.id.btNextStep))
        assertTrue(idleUntil { dialog() is SendSmsDialog })
        tap(dialog()!!.findViewById(R.id.tvOk))
        assertTrue(idleUntil { send.isFinishing })
        assertEquals(3, backend.sends.notices.size)
        // Sending a stored group deletes it from the backend, and the list drops it after the
        // result comes back.
        assertFalse(groups().contains("周一驿站"))
        giveBack(advance, sending, Activity.RESULT_OK, null)
        assertTrue(idleUntil { !texts(advance.window.decorView).contains("周一驿站") })
    }
}
