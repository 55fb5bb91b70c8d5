/*
 * Yields the stored page number, or 1 when it is null.
 */
package com.zx.pjzs.ui.template

class PageOrOne(val page: Int?): () -> Int {
    override fun invoke(): Int {
        return  page ?: 1
    }
}
