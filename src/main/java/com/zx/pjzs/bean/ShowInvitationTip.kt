/*
 * Declares a singleton subtype of InvitationTipEntity that adds no members of its own.
 */
package com.zx.pjzs.bean

object ShowInvitationTip : InvitationTipEntity()
