/*
 * Paginated reply with snake_case fields; data may be null, and every page field except total is a
 * String.
 */
package http.api

data class PageResponse<T>(
    val current_page: String,
    val `data`: List<T>?,
    val from: String,
    val last_page: String,
    val next_page_url: String,
    val path: String,
    val per_page: String,
    val prev_page_url: String,
    val to: String,
    val total: Int
)
