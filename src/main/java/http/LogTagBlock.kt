/*
 * Sets a fixed tag string on a LogData when invoked.
 */
package http

import model.LogData

internal object LogTagBlock : (LogData) -> Unit {

    override fun invoke(it: LogData) {
        it.tag = "OKHTTP-COMMON_PARAMS"
    }

}
