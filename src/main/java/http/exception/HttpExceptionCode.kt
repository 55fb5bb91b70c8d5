/*
 * Holds numeric codes for HTTP status and network error cases in a companion object.
 */
package http.exception

interface HttpExceptionCode {
    companion object {
        val NET_404 = 404
        val NET_500 = 500
        val NET_TIME_OUT = 100
        val NET_JSON_PARSE = -200
    }
}
