/*
 * Collects what one API call needs: the full URL, the method (POST unless changed), params,
 * headers, and an optional raw body or file.
 */
package http.api

import http.HttpMethod
import java.io.File

class ApiData(val url: String) {

    var bodyData: String? = null

    var file: File? = null

    var method: HttpMethod = HttpMethod.POST

    val paramsData: HashMap<String, String> = HashMap()

    val headsData: HashMap<String, String> = HashMap()

    /**
     * The block runs with headsData as its receiver, so repeated calls merge into it and later
     * puts overwrite the same keys.
     */
    fun heads(block: (HashMap<String, String>.() -> Unit)) {
        headsData.block()
    }


    fun params(block: (HashMap<String, String>.() -> Unit)) {
        paramsData.block()
    }

}
