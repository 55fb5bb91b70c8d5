/*
 * Checks only the shape of a mainland mobile number.
 */
package util

object RegexUtils {
    /**
     * 11 digits starting with 1.
     */
    @JvmStatic
    fun isMobileSimple(input: CharSequence?): Boolean = input != null && Regex("^1\\d{10}$").matches(input)
}
