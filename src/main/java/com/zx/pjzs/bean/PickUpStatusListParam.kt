/*
 * Carries a mutable list of string ids together with one integer take status.
 */
package com.zx.pjzs.bean

class PickUpStatusListParam(
    val id_list: MutableList<String>,
    val take_status: Int
)
