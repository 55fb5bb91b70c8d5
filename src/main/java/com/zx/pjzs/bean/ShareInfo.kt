/*
 * Groups share text, link, picture and title; every field is nullable and defaults to null, so it
 * can be built empty.
 */
package com.zx.pjzs.bean

data class ShareInfo(
    val share_describe: String? = null,
    val share_link: String? = null,
    val share_picture: String? = null,
    val share_title: String? = null
)
