/*
 * Robolectric test that answers api calls with canned JSON from a MockWebServer. A reply with
 * errorCode 0 yields the parsed User and stores the reply's token. Code 1501 yields its message
 * paired with its code, and 1401 does the same but also logs the user out and clears the stored
 * token.
 */
package base

import com.zx.pjzs.api.exchange
import com.zx.pjzs.api.serve
import model.User
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import user.UserUtil
import util.MMKVUtil

@RunWith(RobolectricTestRunner::class)
class BaseViewModelTest {
    private val server = MockWebServer()

    @Before
    fun setUp() = server.serve()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun repliesReachSuccessFailOrLogout() {
        MMKVUtil.instance().setString("token", "old")
        val user = server.exchange("""{"errorCode":0,"errorStr":"","results":{"id":5,"phoneNumber":"13800000001"},"token":"new"}""") {
            login("13800000001", "1234")
        }.second as User
        assertEquals(5 to "13800000001", user.id to user.phoneNumber)
        assertEquals("new", MMKVUtil.instance().token)

        assertEquals("余额不足" to 1501, server.exchange("""{"errorCode":1501,"errorStr":"余额不足"}""") { versionUpgrade() }.second)

        // Saves a user first, so that isLogin is true before the 1401 reply and false after it.
        UserUtil.get().saveUserData("""{"id":5}""")
        assertTrue(UserUtil.get().isLogin)
        assertEquals("token expired" to 1401, server.exchange("""{"errorCode":1401,"errorStr":"token expired"}""") { qiniuToken() }.second)
        assertFalse(UserUtil.get().isLogin)
        assertEquals("", MMKVUtil.instance().token)
    }
}
