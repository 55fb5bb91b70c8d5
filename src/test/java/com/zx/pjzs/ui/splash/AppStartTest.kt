package com.zx.pjzs.ui.splash

import android.app.Activity
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zx.pjzs.R
import com.zx.pjzs.backend.Backend
import com.zx.pjzs.backend.Store
import com.zx.pjzs.ui.login.LoginActivity
import com.zx.pjzs.ui.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import user.UserUtil
import util.MMKVUtil

/**
 * The start: runs the back-end stand-in on 127.0.0.1, points the app at it, launches the manifest's
 * launcher as Android would and prints each screen reached (its class and visible texts).
 * `mvn -B test -Dtest=AppStartTest -Dsurefire.failIfNoSpecifiedTests=false` from the project root.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private lateinit var backend: Backend
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun serve() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        backend = Backend.start(0)
        System.setProperty("pjzs.host", backend.url())
    }

    @After
    fun stop() = backend.stop()

    private fun launch(): Activity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Builds the activity the given one started last, as Android would. */
    private fun next(from: Activity): Activity {
        val intent = shadowOf(from).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        v is TextView && v.text.isNotBlank() -> listOf(v.text.toString())
        else -> emptyList()
    }

    private fun show(a: Activity) {
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        println("[screen] ${a.javaClass.name}: ${texts(a.window.decorView)}" +
            (dialog?.let { " dialog ${it.javaClass.simpleName}: ${texts(it.window!!.decorView)}" } ?: ""))
    }

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun newUserAcceptsTheAgreementAndReachesLogin() {
        val splash = launch()
        assertTrue(splash is SplashActivity)
        show(splash)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvOk).performClick()
        assertTrue(MMKVUtil.instance().getBoolean(SplashActivity.AGREEMENT_ACCEPTED, false))
        val login = next(splash)
        show(login)
        assertTrue(login is LoginActivity)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun loggedInUserReachesMainWithItsTabsAndTodaysData() {
        val user = Store.User().apply { id = backend.store.nextId(); phoneNumber = "13800000001"; balance = 10; experienced = true; firstLogin = false; isNewUser = false }
        backend.store.users[user.phoneNumber] = user
        MMKVUtil.instance().setString("token", backend.store.issueToken(user))
        UserUtil.get().saveUserData(Backend.GSON.toJson(user))
        MMKVUtil.instance().setBoolean(SplashActivity.AGREEMENT_ACCEPTED, true)
        val splash = launch()
        val main = next(splash)
        assertTrue(main is MainActivity)
        val tabs = main.findViewById<BottomNavigationView>(R.id.bottomBar).menu
        assertEquals(listOf("派件", "取件", "教程", "我的"), (0 until tabs.size()).map { tabs.getItem(it).title.toString() })
        val today = main.findViewById<TextView>(R.id.tvToDaySend)
        idleUntil { today.text.isNotEmpty() }
        show(main)
        assertEquals("0", today.text.toString())
    }
}
