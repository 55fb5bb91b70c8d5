/*
 * All five fields are nullable and default to null; ws holds a list of W values.
 */
package com.zx.pjzs.bean

data class XfResult  constructor( val bg: Int? = null,   val ed: Int? = null,           val ls: Boolean? = null,           val sn: Int? = null,
                                  val ws: List<W>? = null
){
}
