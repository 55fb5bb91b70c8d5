/*
 * Wraps one page payload, with the whole list carried as a single value of type T.
 */
package http.api

data class BasePageResponse<T>(
    val list: T
)
