/*
 * Walks the SMS-code login across its two screens against the backend, and also covers the
 * agreement link, refused input and a revoked token. setUp marks the agreement accepted before
 * each test, so next(launch()) is the login screen. codeScreenFor types a phone number there and
 * returns the code screen it opens. The code is never typed from memory: the test waits for the
 * backend to record the code it sent and enters that.
 */
package com.zx.pjzs.ui.login

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.zx.pjzs.JobSupport.idleUntil
import com.zx.pjzs.JobSupport.launch
import com.zx.pjzs.JobSupport.logIn
import com.zx.pjzs.JobSupport.next
import com.zx.pjzs.JobSupport.tap
import com.zx.pjzs.JobTest
import com.zx.pjzs.R
import com.zx.pjzs.ui.main.MainActivity
import com.zx.pjzs.ui.splash.SplashActivity
import com.zx.pjzs.ui.web.WebViewActivity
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
import user.UserUtil
import util.MMKVUtil

/** Log in with phone number and SMS code; a 1401 logs the user out. */
@RunWith(RobolectricTestRunner::class)
class LoginJobTest : JobTest() {
    @Before
    fun setUp() {
        MMKVUtil.instance().setBoolean(SplashActivity.AGREEMENT_ACCEPTED, true)
    }

    /** The code the stand-in "texted" to [phone]. */
    private fun textedCode(phone: String): String? = backend.accounts.codes[phone]?.get(0)

    private fun codeScreenFor(phone: String): Activity {
        val login = next(launch())
        assertTrue(login is LoginActivity)
        login.findViewById<EditText>(R.id.edPhone).setText(phone)
        tap(login.findViewById(R.id.ctLogin))
        return next(login)
    }

    @Test
    fun userLogsInWithTheTextedCode() {
        val code = codeScreenFor("13800000001")
        assertTrue(code is CodeActivity)
        // Waits for the backend to record a code and for the resend button to show its 秒后
        // countdown.
        assertTrue(idleUntil { textedCode("13800000001") != null })
        assertTrue(idleUntil { code.findViewById<TextView>(R.id.tvSendSms).text.contains("秒后") })
        code.findViewById<EditText>(R.id.edCode).setText(textedCode("13800000001"))
        tap(code.findViewById(R.id.ctLogin))
        // Login answers asynchronously, so the test waits for the next activity to be started
        // before taking it.
        assertTrue(idleUntil { shadowOf(code).peekNextStartedActivity() != null })
        assertTrue(next(code) is MainActivity)
        val user = backend.store.users["13800000001"]!!
        // A successful login stores the backend's token in MMKV, the user in UserUtil and the
        // phone under LOGIN_PHONE.
        assertEquals(user.token, MMKVUtil.instance().token)
        assertTrue(UserUtil.get().isLogin)
        assertEquals(user.id, UserUtil.get().user.id)
        assertEquals("13800000001", MMKVUtil.instance().getString("LOGIN_PHONE", ""))
        assertTrue(code.isFinishing)
    }

    @Test
    fun agreementLinkOpensTheProtocolPage() {
        val login = next(launch())
        tap(login.findViewById(R.id.tvAgreement))
        val web = shadowOf(login).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertEquals(backend.url() + "/web/protocol.html", web.getStringExtra("URL"))
    }

    @Test
    fun badNumbersAndWrongCodesAreRefused() {
        val login = next(launch())
        // 12800000001 has eleven digits but starts with 12. It is refused in place through tvTip,
        // and no screen opens.
        login.findViewById<EditText>(R.id.edPhone).setText("12800000001")
        tap(login.findViewById(R.id.ctLogin))
        assertEquals("请输入正确的手机号码", login.findViewById<TextView>(R.id.tvTip).text.toString())
        assertNull(shadowOf(login).nextStartedActivity)

        val code = codeScreenFor("13800000002")
        idleUntil { textedCode("13800000002") != null }
        // An empty code is refused with its own tip.
        tap(code.findViewById(R.id.ctLogin))
        assertEquals("请输入正确的验证码", code.findViewById<TextView>(R.id.tvTip).text.toString())
        // Picks a code that differs from the one sent: 000000, unless that was the real code, then
        // 000001.
        code.findViewById<EditText>(R.id.edCode).setText(if (textedCode("13800000002") == "000000") "000001" else "000000")
        tap(code.findViewById(R.id.ctLogin))
        // The backend's rejection shows 验证码错误 and empties the code field.
        assertTrue(idleUntil { code.findViewById<TextView>(R.id.tvTip).text.toString() == "验证码错误" })
        assertEquals("", code.findViewById<EditText>(R.id.edCode).text.toString())
        assertFalse(UserUtil.get().isLogin)
        assertNull(shadowOf(code).nextStartedActivity)
    }

    @Test
    fun aRevokedTokenLogsTheUserOutToLogin() {
        val user = logIn(backend)
        // After revoke, the backend no longer accepts the saved token, so the launch still reaches
        // MainActivity and is logged out from there.
        backend.store.revoke(user)
        val main = next(launch())
        val app = RuntimeEnvironment.getApplication()
        assertTrue(idleUntil { !UserUtil.get().isLogin })
        // Logging out empties the stored token, and the login screen is started from the
        // application with logout set to true.
        assertEquals("", MMKVUtil.instance().token)
        val login = shadowOf(app).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertTrue(login.getBooleanExtra("logout", false))
        assertTrue(main.isFinishing)
    }
}
