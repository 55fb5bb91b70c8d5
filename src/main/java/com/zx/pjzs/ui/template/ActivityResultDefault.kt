/*
 * Supplies the constant 1 each time it is invoked.
 */
package com.zx.pjzs.ui.template

object ActivityResultDefault:()->Int {
    override fun invoke(): Int {
       return 1
    }
}
