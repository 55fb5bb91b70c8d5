/*
 * Plain class rather than a data class, so equality is by reference; both fields are optional.
 */
package com.zx.pjzs.bean

class CommonDialogData(val action: String? = null,val  backgroundLink: String? = null)
