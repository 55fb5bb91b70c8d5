/*
 * Printing is off by default and the paper is 60mm x 40mm; only these two fields can be
 * reassigned.
 */
package com.zx.pjzs.bean

data class PrintEntity(
    val bluetoothDeviceName: String? = null,
    val bluetoothDeviceAddress: String? = null,
    var openPrint: Boolean = false,
    var paperEntity: PaperEntity = PaperEntity(1, "60mm x 40mm")
)
