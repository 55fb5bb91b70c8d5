/*
 * Pairs two non-null strings, action and picture, for one banner item.
 */
package com.zx.pjzs.bean

data class BannerEntity(
    val action: String,
    val picture: String
)
