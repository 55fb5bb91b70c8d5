/*
 * Holds a user's account fields, all nullable, with defaults id 1 and isNewUser true.
 */
package model

data class User(
    val id: Int? = 1,
    val balance: Int? = null,
    val cumulative: Int? = null,
    val phoneNumber: String? = null,
    val isNewUser: Boolean? = true,
    val experienced: Boolean? = false,
    val firstLogin: Boolean? = false,
    val storeCode: String? = null,
)
