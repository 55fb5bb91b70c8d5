/*
 * Function object that copies CommApplication's common parameters into the given map, replacing
 * keys already present. RequestConfigBlock applies it when COMMON_DATA is set.
 */
package http

import base.CommApplication

internal object CommonParamsBlock : (HashMap<String, String>) -> Unit {
    override fun invoke(it: HashMap<String, String>) {
        putCommonParams(it)
    }

    private fun putCommonParams(it: HashMap<String, String>) {
        it.putAll(CommApplication.get().getCommonParams())
    }

}
