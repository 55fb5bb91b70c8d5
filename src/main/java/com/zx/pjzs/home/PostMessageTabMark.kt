/*
 * Posts the AlwaysTrue function to the app-wide messageTabMark holder.
 */
package com.zx.pjzs.home

import com.zx.pjzs.base.BaseApp

private object PostMessageTabMark : () -> Unit {
    override fun invoke() {
        BaseApp.get().messageTabMark.postValue(AlwaysTrue)
    }
}
