package base

/**
 * A value handed to the next screen (param) and the callback for that screen's result.
 */
interface OnActivityResult<T, R> {
    val param: T
    fun onReceived(result: R?)
}
