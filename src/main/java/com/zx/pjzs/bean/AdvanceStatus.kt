/*
 * Lists four status values, and their ordinal follows declaration order, with EDIT first.
 */
package com.zx.pjzs.bean

enum class AdvanceStatus {
    EDIT,
    CREATE,
    SEND,
    REPEAT_SEND
}
