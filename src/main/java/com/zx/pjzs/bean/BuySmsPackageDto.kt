/*
 * Holds an optional Package list and an optional PackageUserInfo, both null by default.
 */
package com.zx.pjzs.bean

data class BuySmsPackageDto(
    val package_list: List<Package>? = null,
    val user_info: PackageUserInfo? = null
)
