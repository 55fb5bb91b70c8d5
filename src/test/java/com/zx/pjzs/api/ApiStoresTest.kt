/*
 * Checks how ApiStores requests look on the wire by running them against a local MockWebServer.
 * serve() must run first: it gives Robolectric an ANDROID_ID, binds the server and sets the
 * pjzs.host system property. exchange() then drives one call through a throwaway MainBaseViewModel
 * and returns the recorded request with whatever its callbacks received. The test stores a token
 * in MMKVUtil before any call. It then checks three requests for the common params and the bearer
 * header: a query-string GET, a form POST and a JSON-body POST. tearDown shuts the server after
 * each test.
 */
package com.zx.pjzs.api

import android.os.Looper
import android.provider.Settings
import com.zx.pjzs.base.MainBaseViewModel
import com.zx.pjzs.bean.MineQuery
import http.api.BaseResponse
import http.request.BaseRequest
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import util.MMKVUtil
import java.net.InetAddress
import java.util.concurrent.TimeUnit

/**
 * Starts this server on 127.0.0.1 and points ApiStores.HOST at it. A device always has an
 * ANDROID_ID (a common param); Robolectric's has none until one is put.
 */
internal fun MockWebServer.serve() {
    val resolver = RuntimeEnvironment.getApplication().contentResolver
    // A fixed value, so the test can read it back unchanged as the android_id parameter.
    Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
    // Port 0 lets the system choose a free port, so repeated runs don't clash over a fixed one.
    start(InetAddress.getByName("127.0.0.1"), 0)
    System.setProperty("pjzs.host", url("").toString().trimEnd('/'))
}

/**
 * Sends one ApiStores call the way the app does (a MainBaseViewModel's http { }), answers it with
 * [reply], and gives the recorded request and what reached onSuccessFun (results) or onFailFun.
 */
internal fun <T> MockWebServer.exchange(reply: String, call: ApiStores.() -> BaseRequest<BaseResponse<T>>): Pair<RecordedRequest, Any?> {
    // The reply is queued before the call goes out, one response per exchange, so it is ready when
    // the request arrives.
    enqueue(MockResponse().setBody(reply))
    // This stays null until a callback fires. A failure stores a message-to-code Pair, so a
    // non-null value means either outcome was reached.
    var result: Any? = null
    // An anonymous subclass gives each exchange its own view model, with its own apiStores and
    // http wrapper.
    val vm = object : MainBaseViewModel() {}
    vm.http(vm.apiStores.call()) {
        onSuccessFun = { r, _ -> result = r }
        onFailFun = { message, code -> result = message to code }
    }
    // Waits up to five seconds for the request. The !! fails the test at once if nothing was sent.
    val request = takeRequest(5, TimeUnit.SECONDS)!!
    val end = System.currentTimeMillis() + 5000
    // Robolectric's main looper runs posted work only when idled. This loop idles it every 5 ms
    // until a callback sets result or five seconds pass. On timeout the caller gets null as the
    // second value.
    while (result == null && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    return request to result
}

@RunWith(RobolectricTestRunner::class)
class ApiStoresTest {
    private val server = MockWebServer()
    /**
     * The smallest success envelope: errorCode 0 and an empty results object, reused for every
     * exchange.
     */
    private val ok = """{"errorCode":0,"errorStr":"","results":{}}"""

    @Before
    fun setUp() = server.serve()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun requestsUseEachEncodingWithCommonParamsAndToken() {
        // Stored before the first call, so every request below should carry "Bearer tk1".
        MMKVUtil.instance().setString("token", "tk1")

        val get = server.exchange(ok) { sendSms("13800000001") }.first
        // encodedPath leaves out the query string that the GET carries, so the method and path
        // compare as one string.
        assertEquals("GET /user/getsmscode", "${get.method} ${get.requestUrl!!.encodedPath}")
        assertEquals("13800000001", get.requestUrl!!.queryParameter("phoneNumber"))
        // This checks only that these names are present. The values of four of them are pinned on
        // the next assertion.
        assertTrue(get.requestUrl!!.queryParameterNames.containsAll(listOf("device_token", "device_unique_code",
            "app_package", "app_version", "android_id", "brand", "sdk_version", "model", "operation_system", "cid", "channel")))
        assertEquals(listOf("com.zx.pjzs", "7.0.8", "0123456789abcdef", "ANDROID"),
            listOf("app_package", "app_version", "android_id", "operation_system").map(get.requestUrl!!::queryParameter))
        assertEquals("Bearer tk1", get.getHeader("Authorization"))

        val form = server.exchange(ok) { login("13800000001", "1234") }.first
        // For the POST, path is compared directly: the assertion requires it to be exactly
        // /user/verifycode, with no query.
        assertEquals("POST /user/verifycode", "${form.method} ${form.path}")
        assertEquals("application/x-www-form-urlencoded", form.getHeader("Content-Type"))
        // Splits the body on & and = into a map of raw values without URL-decoding. That works
        // here because digits and ANDROID need no escaping.
        val fields = form.body.readUtf8().split('&').associate { it.substringBefore('=') to it.substringAfter('=') }
        assertEquals(listOf("13800000001", "1234", "ANDROID"), listOf(fields["phoneNumber"], fields["code"], fields["operation_system"]))
        assertEquals("Bearer tk1", form.getHeader("Authorization"))

        val body = server.exchange(ok) { getTodayInfo(MineQuery("7")) }.first
        assertEquals("POST /user/get_today_info", "${body.method} ${body.path}")
        assertEquals("application/json; charset=UTF-8", body.getHeader("Content-Type"))
        // The JSON body holds the query's user_id and, in the same object, common params such as
        // app_package and operation_system.
        val json = JSONObject(body.body.readUtf8())
        assertEquals(listOf("7", "com.zx.pjzs", "ANDROID"), listOf("user_id", "app_package", "operation_system").map(json::getString))
    }
}
