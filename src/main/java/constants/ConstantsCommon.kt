/*
 * Shared constants: a key string named token and an int array holding the single code 1401.
 */
package constants

interface ConstantsCommon{
    companion object {
        const val token="token"

        val logoutCodeArray: IntArray = intArrayOf(1401)
    }
}
