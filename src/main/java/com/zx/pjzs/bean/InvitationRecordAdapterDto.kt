/*
 * Bundles a nullable list of invitation records with a nullable phone number.
 */
package com.zx.pjzs.bean

data class InvitationRecordAdapterDto(
    val items:List<InvitationRecordDto>?,
    val phoneNumber:String?
)
