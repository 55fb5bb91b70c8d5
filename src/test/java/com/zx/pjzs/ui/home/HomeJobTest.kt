/*
 * Exercises the 派件 home tab of MainActivity against the test backend. It covers the today counters
 * and where they lead, the one-time guides, the feature grid and its badges, banners and start-up
 * popups, the first-login flow, and the template-review push. busyDay builds the counters by
 * posting directly to the backend as the user: two experience sends around a blacklist save, then
 * one reply. Most assertions poll with idleUntil, because counts, guides and dialogs appear after
 * asynchronous loads. Flags stored in MMKVUtil decide which guide or popup appears, and several
 * tests set them before main() to pick a case.
 */
package com.zx.pjzs.ui.home

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zx.pjzs.JobSupport.dialog
import com.zx.pjzs.JobSupport.guide
import com.zx.pjzs.JobSupport.idleUntil
import com.zx.pjzs.JobSupport.logIn
import com.zx.pjzs.JobSupport.main
import com.zx.pjzs.JobSupport.next
import com.zx.pjzs.JobSupport.post
import com.zx.pjzs.JobSupport.push
import com.zx.pjzs.JobSupport.row
import com.zx.pjzs.JobSupport.tap
import com.zx.pjzs.JobSupport.tapHighlight
import com.zx.pjzs.JobSupport.tapRow
import com.zx.pjzs.JobSupport.texts
import com.zx.pjzs.JobTest
import com.zx.pjzs.R
import com.zx.pjzs.backend.Store
import com.zx.pjzs.ui.advance.AdvanceActivity
import com.zx.pjzs.ui.buy_sms.BuySmsActivity
import com.zx.pjzs.ui.guide.GroupSmsSendGuideActivity
import com.zx.pjzs.ui.invitation.InvitationActivity
import com.zx.pjzs.ui.invitation.InvitationDialog
import com.zx.pjzs.ui.privacy_express.send.PrivacyExpressActivity
import com.zx.pjzs.ui.reply.ReplyActivity
import com.zx.pjzs.ui.search.QuickSearchActivity
import com.zx.pjzs.ui.send_records.SendRecordActivity
import com.zx.pjzs.ui.template.TemplateActivity
import com.zx.pjzs.util.CommonUtil
import com.zx.pjzs.view.CommonDialog
import com.zx.pjzs.view.CourseDialog
import com.zx.pjzs.view.FirstNotifyDialog
import com.zx.pjzs.view.TemplateSuccessDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import util.MMKVUtil

/** The 派件 tab: today's counts, feature grid, banners and popups, first login and guide, review popup. */
@RunWith(RobolectricTestRunner::class)
class HomeJobTest : JobTest() {
    /**
     * The application is read on each access. It records activities started outside an activity,
     * such as the banner link.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** Today: two notices (one to a blacklisted number fails) and one reply. */
    private fun busyDay(): Store.User {
        val user = logIn(backend)
        // The experience send goes to 13800000001. Saving that number to the blacklist between the
        // two sends makes only the second one fail, which gives 2 sent and 1 failed.
        post(backend, user, "/sms/send_experience", """{"skip":false}""")
        post(backend, user, "/user_phone/black/save", """{"phone":"13800000001"}""")
        post(backend, user, "/sms/send_experience", """{"skip":false}""")
        // Replying to the first notice gives the single reply counted below.
        backend.sends.reply(backend.sends.notices[0], "收到")
        return user
    }

    private fun count(main: android.app.Activity, id: Int) = main.findViewById<TextView>(id).text.toString()

    @Test
    fun todaysCountsShowAndOpenRecordsAndReplies() {
        busyDay()
        val main = main()
        assertTrue(idleUntil { count(main, R.id.tvToDaySend) == "2" })
        assertEquals(listOf("1", "1"), listOf(count(main, R.id.tvToDayFail), count(main, R.id.tvReply)))

        tap(main.findViewById(R.id.llSend))
        val records = shadowOf(main).nextStartedActivity
        assertEquals(SendRecordActivity::class.java.name, records.component!!.className)
        // llSend opens the records with index 0 and ENTRANCE HOME; llFail, below, uses index 2.
        assertEquals(listOf(0, "HOME"), listOf(records.getIntExtra("index", -1), records.getStringExtra("ENTRANCE")))
        tap(main.findViewById(R.id.llFail))
        assertEquals(2, shadowOf(main).nextStartedActivity.getIntExtra("index", -1))
        tap(main.findViewById(R.id.llReply))
        val replies = shadowOf(main).nextStartedActivity
        assertEquals(ReplyActivity::class.java.name, replies.component!!.className)
        // The unread count travels in the intent, and the home reply counter drops to 0 once
        // replies are opened.
        assertEquals(1, replies.getIntExtra("unread", 0))
        assertEquals("0", count(main, R.id.tvReply))
    }

    @Test
    fun eachCountsGuideShowsUntilSeen() {
        busyDay()
        val main = main()
        // The first guide highlights llSend. Tapping the highlight must clear send_success_guide,
        // whose default when unset is read here as true.
        assertTrue(idleUntil { guide(main) != null })
        tapHighlight(main, main.findViewById(R.id.llSend))
        assertFalse(MMKVUtil.instance().getBoolean("send_success_guide", true))

        // sends and failures already seen: the reply guide comes next, once
        MMKVUtil.instance().setBoolean("failGuide", false)
        val again = main()
        assertTrue(idleUntil { guide(again) != null })
        tapHighlight(again, again.findViewById(R.id.llReply))
        assertFalse(MMKVUtil.instance().getBoolean("user_reply_guide", true))
        val third = main()
        // Waiting for the reply count shows the data has loaded. A missing guide then means none
        // is left, not that it has not arrived yet.
        idleUntil { count(third, R.id.tvReply) == "1" }
        assertNull(guide(third))
    }

    @Test
    fun featureGridOpensEachFeature() {
        logIn(backend)
        val main = main()
        val grid = main.findViewById<RecyclerView>(R.id.recFeatures)
        // The grid order must match this list exactly: each row's title is checked, and tapping it
        // must start the paired activity.
        val features = listOf("预存发送" to AdvanceActivity::class, "隐私面单" to PrivacyExpressActivity::class,
            "通知模板" to TemplateActivity::class, "发送记录" to SendRecordActivity::class,
            "搜索记录" to QuickSearchActivity::class, "充值次数" to BuySmsActivity::class)
        assertEquals(features.size, grid.adapter!!.itemCount)
        features.forEachIndexed { i, (title, screen) ->
            assertEquals(title, row(grid, i).findViewById<TextView>(R.id.tvTitle).text.toString())
            tapRow(grid, i)
            assertEquals(screen.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun gridBadgesFollowTheConfigAndThePrivacyVisit() {
        logIn(backend)
        val main = main()
        val grid = main.findViewById<RecyclerView>(R.id.recFeatures)
        // Returns one badge flag per tile for the six tiles. At start only tiles 1 (隐私面单) and 5
        // (充值次数) show ivSubscript.
        fun badges() = (0..5).map { row(grid, it).findViewById<View>(R.id.ivSubscript).visibility == View.VISIBLE }
        assertTrue(idleUntil { badges() == listOf(false, true, false, false, false, true) })
        // Opening the privacy tile stores show_privacy_guide as true and removes its badge, while
        // the 充值次数 badge stays.
        tapRow(grid, 1)
        assertTrue(MMKVUtil.instance().getBoolean("show_privacy_guide", false))
        assertTrue(idleUntil { badges() == listOf(false, false, false, false, false, true) })
    }

    @Test
    fun bannersAndMarketingPopupsShowAndOpenTheirLinks() {
        logIn(backend)
        // With LAUNCH_COUNT at 2 and firstMarketing_tip unset, both the marketing and invitation
        // popups show. popupsStopAtTheirLimits raises both values to 3 and expects neither popup.
        MMKVUtil.instance().setInt(CommonUtil.LAUNCH_COUNT, 2)
        val main = main()
        assertTrue(idleUntil { main.findViewById<View>(R.id.cardAd).visibility == View.VISIBLE })
        // The banner wraps its pages in a first child ViewGroup. Its first page is an ImageView
        // that must use CENTER_CROP.
        val pager = main.findViewById<ViewGroup>(R.id.adBanner).getChildAt(0) as ViewGroup
        assertEquals(ImageView.ScaleType.CENTER_CROP, (pager.getChildAt(0) as ImageView).scaleType)
        tap(pager.getChildAt(0))
        // Banner links are started from the application, not from main, so the intent is read from
        // shadowOf(app).
        assertEquals(backend.url() + "/web/group_send_sms.html", shadowOf(app).nextStartedActivity.dataString)

        // ShadowDialog keeps every dialog ever shown, so only those still showing count. single
        // fails if either popup shows twice or not at all.
        val shown = ShadowDialog.getShownDialogs().filter { it.isShowing }
        val marketing = shown.single { it is CommonDialog }
        val invite = shown.single { it is InvitationDialog }
        // Showing the marketing popup raises firstMarketing_tip from 0 to 1.
        assertEquals(1, MMKVUtil.instance().getInt("firstMarketing_tip", 0))
        tap(marketing.findViewById(R.id.ivImg))
        assertEquals(backend.url() + "/web/cost_explain.html", shadowOf(main).nextStartedActivity.dataString)
        tap(invite.findViewById(R.id.ivContent))
        assertEquals(InvitationActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun popupsStopAtTheirLimits() {
        logIn(backend)
        MMKVUtil.instance().setInt("firstMarketing_tip", 3)
        MMKVUtil.instance().setInt(CommonUtil.LAUNCH_COUNT, 3)
        val main = main()
        // Waiting for the banner lets the start-up loads answer before the test checks that no
        // popup was raised.
        assertTrue(idleUntil { main.findViewById<View>(R.id.cardAd).visibility == View.VISIBLE })
        assertNull(dialog())
    }

    @Test
    fun firstLoginShowsTheNoticeThenTheGuidedExperienceSend() {
        // The lambda sets fields on the created user. firstLogin brings up FirstNotifyDialog, and
        // experienced = false calls for the guided experience send.
        val user = logIn(backend) { firstLogin = true; experienced = false }
        val main = main()
        val notice = dialog()
        assertTrue(notice is FirstNotifyDialog)
        tap(notice!!.findViewById(R.id.tvOK))
        // Confirming the notice clears isFirstLogin, and the guide on flSms follows.
        assertFalse(MMKVUtil.instance().getBoolean("isFirstLogin", true))
        assertTrue(idleUntil { guide(main) != null })
        tapHighlight(main, main.findViewById(R.id.flSms))
        val guided = next(main)
        assertTrue(guided is GroupSmsSendGuideActivity)
        val rows = guided.findViewById<RecyclerView>(R.id.rv_group_send_sms_phone_guide)
        // The guided screen must load its one phone row and its own guide before btNextStep is
        // tapped.
        assertTrue(idleUntil { rows.adapter!!.itemCount == 1 && guide(guided) != null })
        tapHighlight(guided, guided.findViewById(R.id.btNextStep))
        // The next step sends for real. The backend records one notice to 13800000001 and marks
        // the user experienced, and the app clears forceGuide.
        assertTrue(idleUntil { dialog() is CourseDialog })
        assertTrue(user.experienced)
        assertEquals("13800000001", backend.sends.notices.single().targetPhoneNumber)
        assertFalse(MMKVUtil.instance().getBoolean("forceGuide", true))
        tap(dialog()!!.findViewById(R.id.tvOk))
        // Closing the course dialog with tvOk finishes the guided screen.
        assertTrue(guided.isFinishing)
    }

    @Test
    fun skippingTheGuideSendsNothing() {
        val user = logIn(backend) { experienced = false }
        val main = main()
        assertTrue(idleUntil { guide(main) != null })
        // The 跳过 text is only checked to exist. The tap goes to the guide's last child, and the
        // guide must close for the test to pass.
        val skip = texts(guide(main)!!).indexOf("跳过")
        assertTrue(skip >= 0)
        tap(guide(main)!!.getChildAt(guide(main)!!.childCount - 1))
        assertNull(guide(main))
        assertFalse(MMKVUtil.instance().getBoolean("forceGuide", true))
        // Skipping still marks the user experienced on the backend, yet no notice is sent.
        assertTrue(idleUntil { user.experienced })
        assertTrue(backend.sends.notices.isEmpty())
    }

    private fun reviewPush(status: String) =
        push("""{"id":7,"isPush":false,"type":"TEMPLATE_NOTICE","title":"模板审核","content":"","time":1,"results":{"tipLink":"","action":"","show":false,"status":"$status"}}""")

    @Test
    fun templateReviewPushShowsItsResultAtMostOncePerMinute() {
        // te is a static holder for the open result dialog, so it is cleared first in case an
        // earlier test left one.
        TemplateSuccessDialog.te = null
        logIn(backend)
        main()
        reviewPush("PASS")
        // The app's own handle on the open result dialog: a start-up popup may show above it.
        val passed = TemplateSuccessDialog.te!!
        assertTrue(passed.isShowing)
        assertTrue(texts(passed.window!!.decorView).contains("您的模板审核通过了"))
        tap(passed.findViewById(R.id.tvOk))
        // After tvOk, te is null, and a FAIL inside the same minute does not set it again.
        reviewPush("FAIL")
        assertNull(TemplateSuccessDialog.te)
        // The stored last-show time is a millisecond string. Backdating it by 61 seconds, just
        // over a minute, lets the next FAIL through.
        MMKVUtil.instance().setString("TemplateSuccessDialogLastTime", (System.currentTimeMillis() - 61_000).toString())
        reviewPush("FAIL")
        assertTrue(texts(TemplateSuccessDialog.te!!.window!!.decorView).contains("您的模板审核失败了"))
    }
}
