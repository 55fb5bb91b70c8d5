/*
 * Function object that copies CommApplication's common headers into a request's header map. Keys
 * already in the map are overwritten by putAll. RequestConfigBlock passes it to ApiData.heads.
 */
package http

import base.CommApplication

internal object CommonHeadsBlock : (HashMap<String, String>) -> Unit {
    override fun invoke(it: HashMap<String, String>) {
        putCommonHeads(it)
    }

    private fun putCommonHeads(it: HashMap<String, String>) {
        val commonHeads = CommApplication.get().getCommonHeads()
        it.putAll(commonHeads)
    }

}
