/*
 * Fluent front for a WebListener: each method stores one lambda in the wrapped instance, replacing
 * any earlier one, and returns this so calls chain, as in listener?.onTitle { }.onError { }.
 */
package com.zx.pjzs.weight.web

class Listener (private val webListener: WebListener){
    
    fun loginOut(loginOutFun: () -> Unit): Listener {
        this.webListener.loginOut = loginOutFun
        return this
    }

    fun onError(onErrorFun: () -> Unit): Listener {
        this.webListener.onError = onErrorFun
        return this
    }
    
    fun onFinish(onFinishFun: () -> Unit): Listener {
        this.webListener.onFinish = onFinishFun
        return this
    }

    fun onLoadFinish(onLoadFinishFun: () -> Unit): Listener {
        this.webListener.onLoadFinish = onLoadFinishFun
        return this
    }

    fun onTitle(onTitleFun: (String) -> Unit): Listener {
        this.webListener.onTitle = onTitleFun
        return this
    }

}
