/*
 * Both fields are nullable and default to null, so W can be built empty.
 */
package com.zx.pjzs.bean

data class W  constructor(    val bg: Int? = null, val cw: List<Cw>? = null){

}
