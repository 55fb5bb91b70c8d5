/*
 * Carries a non-null list of InstallPackageInfo under the field name app_list.
 */
package com.zx.pjzs.bean

data class AppList(
    val app_list:List<InstallPackageInfo>
)
