/*
 * Matches calls whose request tag equals the given tag, using equals rather than identity.
 */
package http

import io.reactivex.functions.Predicate
import okhttp3.Call

class TagPredicate(private val tag: Any) : Predicate<Call> {
    override fun test(call: Call): Boolean {
        return call.request().tag() == tag
    }
}
