/*
 * The two request verbs the http package tells apart.
 */
package http

enum class HttpMethod {
    GET, POST
}
