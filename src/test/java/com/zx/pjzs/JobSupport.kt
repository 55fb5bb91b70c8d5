package com.zx.pjzs

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.guideview.GuideView
import com.igexin.sdk.message.GTTransmitMessage
import com.zx.pjzs.backend.Backend
import com.zx.pjzs.backend.Store
import com.zx.pjzs.crash.CrashHandler
import com.zx.pjzs.push.PushIntentService
import com.zx.pjzs.room.PjzsDatabase
import com.zx.pjzs.ui.splash.SplashActivity
import http.OkHttpUtil
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import user.UserUtil
import util.ActivityManager
import util.MMKVUtil
import java.net.HttpURLConnection
import java.net.URL

/** A job test: a fresh install with the back-end stand-in on 127.0.0.1 around each test. */
abstract class JobTest {
    protected lateinit var backend: Backend
    private val zone = java.util.TimeZone.getDefault()

    @Before
    fun serve() {
        backend = JobSupport.startBackend()
    }

    @After
    fun stop() {
        backend.stop()
        java.util.TimeZone.setDefault(zone)
    }

    /** Moves the local clock (the time zone) so that it reads [hour]:00 and a little; [stop] moves it back. */
    protected fun clockAt(hour: Int) {
        val day = 24 * 3_600_000L
        java.util.TimeZone.setDefault(java.util.SimpleTimeZone(((hour * 3_600_000L - System.currentTimeMillis() % day) % day).toInt(), "T"))
    }
}

/**
 * What the job tests share: a fresh install against the back-end stand-in on 127.0.0.1, the launch
 * from the launcher, the next screen, taps, and the texts a screen shows.
 */
object JobSupport {
    private val app get() = RuntimeEnvironment.getApplication()
    private var lastTap = 0L
    private val crashChain = CrashHandler::class.java.getDeclaredField("mDefaultCrashHandler").apply { isAccessible = true }
    /** The handler before the app's own; none when an earlier test's app had already put its CrashHandler in, which would call itself. */
    private val firstDefault by lazy { crashChain.get(CrashHandler.instance()).takeUnless { it is CrashHandler } }

    /**
     * Starts the stand-in and points the app at it. Robolectric gives each test a new application,
     * but the app's singletons outlive it: they are reset here as on a fresh install.
     */
    fun startBackend(): Backend {
        @Suppress("UNCHECKED_CAST")
        val prefs = MMKVUtil::class.java.getDeclaredField("sp\$delegate").apply { isAccessible = true }
            .get(MMKVUtil.instance()) as Lazy<android.content.SharedPreferences>
        prefs.value.edit().clear().commit()
        PjzsDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.run {
            (get(null) as PjzsDatabase?)?.close()
            set(null, null)
        }
        crashChain.set(CrashHandler.instance(), firstDefault)
        (ActivityManager::class.java.getDeclaredField("activityList").apply { isAccessible = true }
            .get(ActivityManager.get()) as MutableMap<*, *>).clear()
        UserUtil.get().saveUserData("")
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        val backend = Backend.start(0)
        System.setProperty("pjzs.host", backend.url())
        return backend
    }

    /** A user the stand-in knows, logged in on this device, agreement accepted. */
    fun logIn(backend: Backend, phone: String = "13800000001", setup: Store.User.() -> Unit = {}): Store.User {
        val user = Store.User().apply {
            id = backend.store.nextId(); phoneNumber = phone; balance = 10
            experienced = true; firstLogin = false; isNewUser = false
        }.apply(setup)
        backend.store.users[phone] = user
        MMKVUtil.instance().setString("token", backend.store.issueToken(user))
        UserUtil.get().saveUserData(Backend.GSON.toJson(user))
        MMKVUtil.instance().setBoolean(SplashActivity.AGREEMENT_ACCEPTED, true)
        return user
    }

    /** Launches the manifest's launcher activity through the package manager's launch intent. */
    fun launch(): Activity = start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    /** Builds the activity the given one (or the application) started last, as Android would. */
    fun next(from: Activity? = null): Activity =
        start((if (from == null) shadowOf(app).nextStartedActivity else shadowOf(from).nextStartedActivity)!!)

    fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().get().also { idle() }
    }

    /**
     * Logged in, launched, through the splash: the main screen, once its start-up calls have answered, so that a
     * popup they bring shows now and not over a later screen's dialog.
     */
    fun main(): Activity = next(launch()).also {
        idleUntil { idle(); OkHttpUtil.instance.queryingUrl.isEmpty() }
        idle()
    }

    /** Taps the bottom bar's [item] on the main screen and gives that tab's page. */
    fun tab(main: Activity, item: Int, tag: String): View {
        tap(main.findViewById<BottomNavigationView>(R.id.bottomBar).findViewById(item))
        return (main as FragmentActivity).supportFragmentManager.findFragmentByTag(tag)!!.requireView()
    }

    /** Waits until [from] has asked [screen] for a result, and gives that request (the latest one). */
    fun requestFor(from: Activity, screen: Class<*>): ShadowActivity.IntentForResult {
        idleUntil { shadowOf(from).peekNextStartedActivityForResult()?.intent?.component?.className == screen.name }
        shadowOf(from).nextStartedActivity
        return shadowOf(from).nextStartedActivityForResult
    }

    /** Returns a result to the screen that asked for it, as Android does (fragments get theirs through the registry). */
    fun giveBack(to: Activity, request: ShadowActivity.IntentForResult, resultCode: Int, data: Intent?) {
        if (!(to as ComponentActivity).activityResultRegistry.dispatchResult(request.requestCode, resultCode, data))
            shadowOf(to).receiveResult(request.intent, resultCode, data)
        idle()
    }

    /** Clicks as a user does: click handlers drop a second click within 500 ms. */
    fun tap(v: View) {
        val wait = lastTap + 510 - System.currentTimeMillis()
        if (wait > 0) Thread.sleep(wait)
        v.performClick()
        lastTap = System.currentTimeMillis() // from the end of this click's work, as the app times the next from its start
        idle()
    }

    /** The row at [position] of a list, scrolled into view. */
    fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        idleUntil { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    fun tapRow(list: RecyclerView, position: Int) = tap(row(list, position))

    /** The guide overlay shown over [a], if any. */
    fun guide(a: Activity): GuideView? = (a.window.decorView as ViewGroup).let { d ->
        (0 until d.childCount).map(d::getChildAt).lastOrNull { it is GuideView } as GuideView?
    }

    /** Taps the lit target of the guide shown over [a]. */
    fun tapHighlight(a: Activity, target: View) {
        val g = guide(a)!!
        val p = IntArray(2).also(target::getLocationInWindow)
        val q = IntArray(2).also(g::getLocationInWindow)
        val x = (p[0] - q[0] + target.width / 2).toFloat()
        val y = (p[1] - q[1] + target.height / 2).toFloat()
        val t = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) g.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
        idle()
    }

    /** A push payload as the push service hands it to the app. */
    fun push(json: String) {
        Robolectric.buildService(PushIntentService::class.java).create().get().onReceiveMessageData(app, GTTransmitMessage(json.toByteArray()))
        idle()
    }

    /** Calls the stand-in as the user's other device would (e.g. to fill today's records). */
    fun post(backend: Backend, user: Store.User, path: String, json: String): String {
        val c = URL(backend.url() + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Authorization", "Bearer " + user.token)
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write(json.toByteArray()) }
        return c.inputStream.bufferedReader().readText()
    }

    /** Taps the shown text [text] inside [root] where a user would: its nearest clickable view. */
    fun tapText(root: View, text: String) {
        fun find(v: View): View? = when {
            v.visibility != View.VISIBLE -> null
            v is TextView && v.text.toString() == text -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        var v = find(root)!!
        while (!v.hasOnClickListeners()) v = v.parent as View
        tap(v)
    }

    fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        v is TextView && v.text.isNotBlank() -> listOf(v.text.toString())
        else -> emptyList()
    }

    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    fun show(a: Activity) {
        val dialog = dialog()
        println("[screen] ${a.javaClass.name}: ${texts(a.window.decorView)}" +
            (dialog?.let { " dialog ${it.javaClass.simpleName}: ${texts(it.window!!.decorView)}" } ?: ""))
    }

    /** Runs [block] off the main thread, as the app's database calls must. */
    fun <T> io(block: () -> T): T = java.util.concurrent.Executors.newSingleThreadExecutor().submit(block).get()

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [done] holds (replies come back on other threads), at most [millis]. */
    fun idleUntil(millis: Long = 5000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(10)
        }
        return done()
    }
}
