package util

object StringUtils {
    /**
     * 0.0 when text is not a number.
     */
    fun toDouble(text: String): Double = text.toDoubleOrNull() ?: 0.0
}
