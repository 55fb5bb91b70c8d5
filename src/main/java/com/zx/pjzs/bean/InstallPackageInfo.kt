/*
 * Pairs a name with a package name; both are required non-null.
 */
package com.zx.pjzs.bean

data class InstallPackageInfo(
    val name:String,
    val packageName:String
)
