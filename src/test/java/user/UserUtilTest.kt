/*
 * Checks that the login state follows the saved user data and token. Also checks that logout
 * clears both and opens the login screen with a logout flag.
 */
package user

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import util.MMKVUtil

@RunWith(RobolectricTestRunner::class)
class UserUtilTest {
    @Test
    fun loginStateFollowsSaveAndLogout() {
        val users = UserUtil.get()
        // Text that is not JSON leaves the user logged out.
        users.saveUserData("not json")
        assertFalse(users.isLogin)

        users.saveUserData("""{"id":9,"phoneNumber":"13800000009","balance":3}""")
        MMKVUtil.instance().setString("token", "tk")
        assertTrue(users.isLogin)
        assertEquals(Triple(9, "13800000009", 3), users.user.let { Triple(it.id, it.phoneNumber, it.balance) })

        users.logout()
        assertFalse(users.isLogin)
        assertEquals(null, users.user.phoneNumber)
        assertEquals("", MMKVUtil.instance().token)
        assertEquals("", MMKVUtil.instance().getString("USER_JSON", ""))
        // Logout starts the login screen from the application, so the shadow application holds the
        // intent.
        val login = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("com.zx.pjzs.ui.login.LoginActivity", login.component!!.className)
        assertTrue(login.getBooleanExtra("logout", false))
    }
}
