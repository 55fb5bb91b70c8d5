/*
 * Boolean supplier that always yields false, passed as the guide's reset value.
 */
package com.zx.pjzs.home

/**
 * 用户回复引导关闭后写入的值
 */
internal object UserReplyGuideInitialValue : () -> Boolean {
    override fun invoke(): Boolean {
        return false
    }
}
