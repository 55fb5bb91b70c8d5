/*
 * A single shared InvitationTipEntity instance, usable wherever that type is expected.
 */
package com.zx.pjzs.bean

object hideInvitationTip: InvitationTipEntity()
