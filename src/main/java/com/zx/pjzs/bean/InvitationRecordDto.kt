/*
 * Holds one invitation record; every field is nullable and defaults to null, so missing values
 * stay null.
 */
package com.zx.pjzs.bean

data class InvitationRecordDto (val award_describe:String? = null,
    val condition_describe:String? = null,
    val status:String? = null,
    val status_desc:String? = null,
    val id:Int? = null)
