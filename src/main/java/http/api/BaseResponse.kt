/*
 * Generic reply envelope holding an error code and text, optional results, a count and a token.
 */
package http.api

data class BaseResponse<T>(
    val errorCode: Int,
    val errorStr: String,
    val results: T?,
    val resultCount: Int,
    val token: String?,
    val endMark: Int?
) {
    /**
     * Declared in the body, so equals, hashCode, copy and toString ignore it.
     */
    var json: String = ""
}
