/*
 * Holds nullable callback slots; BWebView calls them with ?.invoke, so an unset slot is skipped.
 */
package com.zx.pjzs.weight.web

class WebListener {
	/**
	 *登陆过期
	 */
	var loginOut: (() -> Unit)? = null
	/**
	 * 错误
	 */
	var onError: (() -> Unit)? = null
	/**
	 * 关闭
	 */
	var onFinish: (() -> Unit)? = null
	/**
	 * 加载完成
	 */
	var onLoadFinish: (() -> Unit)? = null

	/**
	 * 设置标题
	 */
	var onTitle: ((String) -> Unit)? = null

}
