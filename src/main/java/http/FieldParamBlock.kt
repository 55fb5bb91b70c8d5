/*
 * Deferred writer for one @Field argument: when ApiData fills its parameters, it stores the
 * argument at index under key in string form. A null argument, or a null args array, is stored as
 * the text "null", because toString on a nullable receiver returns that text.
 */
package http

import http.api.ApiData

internal class FieldParamBlock(
    private val key: String,
    private val annotations: Array<Annotation>,
    private val apiData: ApiData,
    private val args: Array<Any>?,
    private val index: Int
) : (HashMap<String, String>) -> Unit {

    override fun invoke(params: HashMap<String, String>) {
        putParam(params)
    }

    private fun putParam(params: HashMap<String, String>) {
        params[key] = args?.get(index).toString()
    }

}
