/*
 * Holds two nullable CommonDialogData values, and either one may be absent.
 */
package com.zx.pjzs.bean

class Popup(val firstMarketing: CommonDialogData?,val userMarketing: CommonDialogData?)
