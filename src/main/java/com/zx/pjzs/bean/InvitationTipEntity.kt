/*
 * Empty sealed base type with no state; only subclasses declared where Kotlin's sealed rules allow
 * can extend it.
 */
package com.zx.pjzs.bean

sealed class InvitationTipEntity
