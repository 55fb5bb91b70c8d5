package com.zx.pjzs.ui.template

import android.app.Activity
import android.location.Location
import android.location.LocationManager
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
import com.zx.pjzs.JobSupport.row
import com.zx.pjzs.JobSupport.tap
import com.zx.pjzs.JobSupport.tapRow
import com.zx.pjzs.JobSupport.tapText
import com.zx.pjzs.JobSupport.texts
import com.zx.pjzs.JobTest
import com.zx.pjzs.R
import com.zx.pjzs.backend.Store
import com.zx.pjzs.base.Constants
import com.zx.pjzs.ui.about.SoftSettingActivity
import com.zx.pjzs.ui.add_template.AddTemplateActivity
import com.zx.pjzs.ui.sign.SignSelectActivity
import com.zx.pjzs.ui.sms.GroupSmsSendActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import util.MMKVUtil

/** Notice templates: browse, create, edit/delete/search, pick for sending, recommendations, signature. */
@RunWith(RobolectricTestRunner::class)
class TemplateJobTest : JobTest() {
    /**
     * The logged-in user's back-end record, whose id each seeded template carries.
     */
    private lateinit var user: Store.User

    @Before
    fun setUp() {
        user = logIn(backend)
    }

    /**
     * Seeds a template by posting straight to the back-end as the user, with signature 1 and the
     * given type, so tests need not go through the add screen; the lists show signature 1 as
     * 【中通快递】.
     */
    private fun create(title: String, content: String, type: String = "NORMAL") =
        post(backend, user, "/template/create", """{"signature_id":"1","template_title":"$title","template_content":"$content","user_id":"${user.id}","verify":"","type":"$type"}""")

    /** 派件 ▸ 通知模板. */
    private fun templates(): Activity {
        val main = main()
        // Row 2 of the main screen's feature list leads to the template list.
        tapRow(main.findViewById(R.id.recFeatures), 2)
        return next(main)
    }

    /** 派件 ▸ 短信通知 ▸ 选择模板. */
    private fun picker(): Activity {
        val main = main()
        tap(main.findViewById(R.id.flSms))
        // The SMS button opens the group send screen, and that screen's change-template control
        // then opens the picker.
        val send = next(main)
        tap(send.findViewById(R.id.llChangeTemplate2))
        return next(send)
    }

    /**
     * Picks the one list fragment whose mode matches; single throws if none or several match, and
     * requireView throws if the fragment has no view yet.
     */
    private fun tab(screen: Activity, mode: Int) = (screen as FragmentActivity).supportFragmentManager.fragments
        .filterIsInstance<TemplateListFragment>().single { it.templateMode == mode }.requireView()

    /**
     * Waits until every given text is among the view tree's texts and returns idleUntil's result,
     * which is false if they never all appear.
     */
    private fun shows(view: android.view.View, vararg text: String) = idleUntil { texts(view).containsAll(text.toList()) }

    /** The titles of the rows the list holds, in order. */
    private fun titles(list: RecyclerView) = (list.adapter as TemplateListAdapter).data.map { it.template_title }

    /**
     * Looks a template up in the back-end by title; single throws when the title is missing or
     * repeated.
     */
    private fun stored(title: String) = backend.templates.all.single { it.template_title == title }

    @Test
    fun templatesListByTabWithTheirReviewState() {
        create("驿站通知", "您的快递已到驿站取件码{取件码}")
        create("超市通知", "您的快递已到超市取件码{取件码}")
        create("单号通知", "您的快递{单号}已到取件码{取件码}", "NUMBER")
        val screen = templates()
        assertTrue(screen is TemplateActivity)
        val normal = tab(screen, 0).findViewById<RecyclerView>(R.id.recTemplateList)
        // The header counts only this tab's templates, 2 of the 3 seeded, since the number
        // template sits on its own tab; each row shows its review state and its content behind the
        // bracketed signature.
        assertTrue(shows(normal, "全部模板（2）", "超市通知", "审核通过", "【中通快递】您的快递已到超市"))
        // The template created later comes first.
        assertEquals(listOf("超市通知", "驿站通知"), titles(normal))
        tapText(screen.findViewById(R.id.tabTemplates), "单号模板")
        // Switching the tab by its label brings up the mode-1 fragment, which holds only the
        // NUMBER template.
        val number = tab(screen, 1).findViewById<RecyclerView>(R.id.recTemplateList)
        assertTrue(shows(number, "全部模板（1）"))
        assertEquals(listOf("单号通知"), titles(number))
    }

    @Test
    fun aNewTemplateIsSavedWithTheDefaultSignatureAndThePickupCode() {
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11") // an emulator's, which a save reports
        val screen = templates()
        tap(tab(screen, 0).findViewById(R.id.flAdd))
        val add = next(screen)
        assertTrue(add is AddTemplateActivity)
        // The add screen loads the default signature 快递驿站 by itself, and the test waits for it so
        // the save carries it.
        assertTrue(idleUntil { add.findViewById<TextView>(R.id.tvSignName).text.toString() == "快递驿站" })
        add.findViewById<EditText>(R.id.editSmsPlace).setText("驿站通知")
        add.findViewById<EditText>(R.id.edContent).setText("您的快递已到驿站")
        tap(add.findViewById(R.id.tvSaveNew))
        // The save is done once the add screen has started its next screen.
        assertTrue(idleUntil { shadowOf(add).peekNextStartedActivity() != null })
        val saved = stored("驿站通知")
        // The typed text 您的快递已到驿站 is stored with 取件码{取件码} appended, together with the default
        // signature's text and the plain type.
        assertEquals(listOf("您的快递已到驿站取件码{取件码}", "快递驿站", "NORMAL"), listOf(saved.template_content, saved.signature_content, saved.type))
        val back = next(add)
        assertTrue(back is TemplateActivity)
        // The list screen is started anew with SHOW_DIALOG set, while the list screen that opened
        // the add screen is finishing.
        assertTrue(back.intent.getBooleanExtra("SHOW_DIALOG", false))
        assertTrue(screen.isFinishing)
        assertTrue(idleUntil { ShadowLog.getLogs().any { it.msg.contains("特殊预警：模拟器，用户注册号码：13800000001") } })
    }

    @Test
    fun theNumberTabMakesNumberTemplatesAndEmptyContentIsRefused() {
        val screen = templates()
        tapText(screen.findViewById(R.id.tabTemplates), "单号模板")
        tap(tab(screen, 1).findViewById(R.id.flAdd))
        val add = next(screen)
        tap(add.findViewById(R.id.tvSaveNew))
        // Saving with no content is refused with this toast and stores nothing, as the single
        // template found below shows.
        assertEquals("请输入编辑内容", ShadowToast.getTextOfLatestToast())
        add.findViewById<EditText>(R.id.edContent).setText("已到")
        // With cb_after checked the typed text goes after the codes, so 已到 becomes
        // 您的快递{单号}取件码{取件码}已到.
        tap(add.findViewById<CheckBox>(R.id.cb_after))
        tap(add.findViewById(R.id.tvSaveNew))
        assertTrue(idleUntil { backend.templates.all.isNotEmpty() })
        val saved = backend.templates.all.single()
        // With the title field left empty the template is named 单号模板1, and it is typed NUMBER
        // because it was added from the number tab.
        assertEquals(listOf("单号模板1", "您的快递{单号}取件码{取件码}已到", "NUMBER"), listOf(saved.template_title, saved.template_content, saved.type))
    }

    @Test
    fun aTemplateIsEditedUnderItsOwnId() {
        create("驿站通知", "您的快递已到驿站取件码{取件码}")
        val screen = templates()
        val list = tab(screen, 0).findViewById<RecyclerView>(R.id.recTemplateList)
        assertTrue(shows(list, "驿站通知"))
        // Row 0 holds the list header, so the first template is row 1.
        tap(row(list, 1).findViewById(R.id.tvOperate)) // 选择, outside choice mode
        val edit = next(screen)
        assertEquals(stored("驿站通知").id, edit.intent.getStringExtra("tempId"))
        // The edit screen shows the content without the 取件码{取件码} suffix that the back-end stores.
        assertEquals("您的快递已到驿站", edit.findViewById<EditText>(R.id.edContent).text.toString())
        edit.findViewById<EditText>(R.id.editSmsPlace).setText("菜鸟驿站通知")
        edit.findViewById<EditText>(R.id.edContent).setText("您的快递已到菜鸟驿站")
        // tvSave updates the existing template, so the back-end still holds a single one, with the
        // suffix added again.
        tap(edit.findViewById(R.id.tvSave))
        assertTrue(idleUntil { shadowOf(edit).peekNextStartedActivity() != null })
        assertEquals("菜鸟驿站通知", backend.templates.all.single().template_title)
        assertEquals("您的快递已到菜鸟驿站取件码{取件码}", backend.templates.all.single().template_content)
        assertTrue(next(edit) is TemplateActivity)
        assertTrue(screen.isFinishing) // the old list, showing the old text, goes
    }

    @Test
    fun templatesAreDeletedAndSearchedByTitleOrContent() {
        create("驿站通知", "您的快递已到驿站取件码{取件码}")
        create("超市通知", "您的快递已到超市取件码{取件码}")
        val screen = templates()
        val page = tab(screen, 0)
        val list = page.findViewById<RecyclerView>(R.id.recTemplateList)
        assertTrue(shows(list, "全部模板（2）"))
        // Rows run newest first behind the header, so row 2 is 驿站通知; its check icon asks for a
        // deletion, which the dialog's OK confirms.
        tap(row(list, 2).findViewById(R.id.imgCheck))
        tap(dialog()!!.findViewById(R.id.tvOk))
        assertTrue(idleUntil { titles(list) == listOf("超市通知") })
        // The header in row 0 drops to the remaining count.
        assertTrue(texts(row(list, 0)).contains("全部模板（1）"))
        // The deleted template stays in the back-end with status 3 but leaves the list.
        assertEquals(3, stored("驿站通知").status)

        create("驿站二号", "您的包裹在二号驿站取件码{取件码}")
        // 驿站二号 was created after the list loaded, so finding it shows that a search reloads from
        // the back-end.
        page.findViewById<EditText>(R.id.editSearchKey).setText("二号")
        tap(page.findViewById(R.id.tvSearch))
        assertTrue(idleUntil { titles(list) == listOf("驿站二号") })
        // The search-type control opens a choice in which rbtSortDown selects 标题, and that choice
        // is kept in MMKV under last_search_type.
        tap(page.findViewById(R.id.tvSearchType))
        tap(page.findViewById(R.id.rbtSortDown))
        assertEquals("标题", page.findViewById<TextView>(R.id.tvSearchType).text.toString())
        assertEquals("标题", MMKVUtil.instance().getString("last_search_type", ""))
        page.findViewById<EditText>(R.id.editSearchKey).setText("超市")
        // Searching by title, 超市 finds only 超市通知.
        tap(page.findViewById(R.id.tvSearch))
        assertTrue(idleUntil { titles(list) == listOf("超市通知") })
    }

    @Test
    fun theSendScreenPicksATemplateOfItsMode() {
        create("驿站通知", "您的快递已到驿站取件码{取件码}")
        val main = main()
        tap(main.findViewById(R.id.flSms))
        val send = next(main)
        assertTrue(send is GroupSmsSendActivity)
        tap(send.findViewById(R.id.llChangeTemplate2))
        // Robolectric does not deliver results between activities by itself, so the request is
        // kept to hand the picker's result back to the send screen with giveBack.
        val request = shadowOf(send).nextStartedActivityForResult
        val picker = next(send)
        // The picker is opened in choice mode, whose rows show a 使用 label.
        assertTrue(picker.intent.getBooleanExtra("isChoice", false))
        val list = tab(picker, 0).findViewById<RecyclerView>(R.id.recTemplateList)
        assertTrue(shows(list, "使用"))
        // Tapping the first template row in choice mode finishes the picker with RESULT_OK and the
        // template in its result.
        tapRow(list, 1)
        assertTrue(picker.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        giveBack(send, request, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        // The send screen then shows the template's content behind its signature.
        assertTrue(shows(send.window.decorView, "【中通快递】您的快递已到驿站"))
    }

    @Test
    fun aTemplateOfTheOtherModeIsRefusedWithTheSettingsPrompt() {
        create("驿站通知", "您的快递已到驿站取件码{取件码}")
        // With OPEN_ODD_NUMBER_PHONE on, a plain template picked from the 普通模板 tab is refused.
        MMKVUtil.instance().setBoolean(Constants.SWITCH_KEY.OPEN_ODD_NUMBER_PHONE, true)
        val picker = picker()
        tapText(picker.findViewById(R.id.tabTemplates), "普通模板")
        val list = tab(picker, 0).findViewById<RecyclerView>(R.id.recTemplateList)
        assertTrue(shows(list, "驿站通知"))
        tapRow(list, 1)
        // Instead of returning the template, the picker stays open and shows a dialog whose text
        // mentions the mode.
        assertFalse(picker.isFinishing)
        assertTrue(texts(dialog()!!.window!!.decorView).any { it.contains("模式") })
        tap(dialog()!!.findViewById(R.id.tvOk))
        // OK on that dialog leads to the software settings screen.
        assertEquals(SoftSettingActivity::class.java.name, shadowOf(picker).nextStartedActivity.component!!.className)
    }

    /** Places the template at a point, as the back-end keeps where templates are used. */
    private fun place(title: String, lat: Double, lon: Double) =
        post(backend, user, "/template/change_position", """{"id":"${stored(title).id}","lat":"$lat","lon":"$lon"}""")

    @Test
    fun theLocationTipLeadsToRecommendationsPlacedNearTheDevice() {
        create("驿站通知", "您的快递已到驿站取件码{取件码}")
        create("超市通知", "您的快递已到超市取件码{取件码}")
        create("城西通知", "您的快递已到城西取件码{取件码}")
        place("驿站通知", 31.2310, 121.4740) // about 70 m from the device
        place("超市通知", 31.2400, 121.4740) // about 1 km
        place("城西通知", 31.2304, 121.3000) // about 16 km
        val screen = templates()
        val page = tab(screen, 0)
        assertTrue(shows(page, "全部模板（3）"))
        val tip = page.findViewById<android.view.View>(R.id.llLbs)
        assertTrue(tip.isShown)
        tap(page.findViewById(R.id.ctLbs))
        // The tip's button opens the settings screen for a result.
        val request = shadowOf(screen).nextStartedActivityForResult
        assertEquals(SoftSettingActivity::class.java.name, request.intent.component!!.className)
        // Sets the recommendation switch as if it were turned on in settings. On return the list
        // hides the tip and clears LBS_TIP_TEMPLATE_NEW, even with RESULT_CANCELED.
        MMKVUtil.instance().setBoolean("TEMPLATE_RECOMMEND", true)
        giveBack(screen, request, Activity.RESULT_CANCELED, null)
        assertFalse(tip.isShown)
        assertFalse(MMKVUtil.instance().getBoolean("LBS_TIP_TEMPLATE_NEW", true))
        val noFix = tab(picker(), 0)
        assertTrue(shows(noFix, "全部模板（3）"))
        // With no location fix yet, the recommendation list stays hidden for the whole second of
        // waiting.
        assertFalse(idleUntil(1000) { noFix.findViewById<android.view.View>(R.id.recRecList).isShown }) // no location yet

        // The shadow location manager hands this fix to the app, and the picker opened next sees
        // it.
        shadowOf(screen.getSystemService(LocationManager::class.java))
            .simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 31.2304; longitude = 121.4737 })
        val nearby = tab(picker(), 0)
        assertTrue(shows(nearby, "智能推荐（2）"))
        // Of the three placed templates, only those about 70 m and 1 km away are recommended,
        // nearest first; the one about 16 km away is left out.
        assertEquals(listOf("驿站通知", "超市通知"), titles(nearby.findViewById(R.id.recRecList)))
    }

    @Test
    fun aChosenSignatureIsSavedWithTheTemplate() {
        val screen = templates()
        tap(tab(screen, 0).findViewById(R.id.flAdd))
        val add = next(screen)
        idleUntil { add.findViewById<TextView>(R.id.tvSignName).text.isNotEmpty() }
        tap(add.findViewById(R.id.llSign))
        assertTrue(idleUntil { shadowOf(add).peekNextStartedActivityForResult() != null })
        // Kept so the sign screen's result can be handed back by hand, since Robolectric does not
        // deliver it.
        val request = shadowOf(add).nextStartedActivityForResult
        val signs = next(add)
        assertTrue(signs is SignSelectActivity)
        // Opening the sign screen sets isClickSign in MMKV.
        assertTrue(MMKVUtil.instance().getBoolean("isClickSign", false))
        val grid = signs.findViewById<RecyclerView>(R.id.recSignList)
        assertTrue(shows(grid, "常用快递", "韵达快递", "驿站"))
        tapText(grid, "韵达快递")
        // Tapping a signature closes the sign screen at once with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(signs).resultCode)
        giveBack(add, request, Activity.RESULT_OK, shadowOf(signs).resultIntent)
        assertEquals("韵达快递", add.findViewById<TextView>(R.id.tvSignName).text.toString())
        add.findViewById<EditText>(R.id.edContent).setText("您的快递已到")
        tap(add.findViewById(R.id.tvSaveNew))
        assertTrue(idleUntil { backend.templates.all.isNotEmpty() })
        // The pick replaces the default and is stored as signature_id 4 with its name.
        assertEquals(listOf("4", "韵达快递"), backend.templates.all.single().let { listOf(it.signature_id, it.signature_content) })
    }
}
