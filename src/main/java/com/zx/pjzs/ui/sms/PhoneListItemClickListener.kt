/*
 * Routes clicks on child views in the phone list by view id. A tap can edit a pickup code, rescan
 * an odd number after asking for camera permission, or confirm a deletion through
 * DeletePhoneDialog.
 */
package com.zx.pjzs.ui.sms

import android.Manifest
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.pjzs.R
import com.zx.pjzs.bean.OcrDto
import com.zx.pjzs.bean.PickUpCode
import util.extended.showDialog
import util.rxpermissions.requestRxPermission

internal class PhoneListItemClickListener(
    private val sendFragment: SendFragment
) : BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        when (view.id) {
            R.id.tv_phone_pickup_code -> {
                // The pickup-code dialog opens only in ADD or SUB code mode. In any other mode the
                // tap is ignored.
                if (sendFragment.codeType == PickUpCode.ADD || sendFragment.codeType == PickUpCode.SUB) {
                    val data = sendFragment.phoneListAdapter?.data
                    // Uses an empty code when the adapter, its data or the item's code is null.
                    val code = data?.get(position)?.code ?: ""
                    sendFragment.showPickupCodeDialog(position, code)
                }
            }
            R.id.tv_odd_number -> {
                // Stores the tapped row in editOddPOs before the permission request runs.
                sendFragment.editOddPOs = position
                val data = adapter.data[position] as OcrDto
                sendFragment.requestRxPermission(
                    "扫描功能需要使用相机权限进行拍照识别，请允许使用",
                    "scanFun",
                    listOf(Manifest.permission.CAMERA).toTypedArray(),
                    StartSupplementScan(SendFragmentOwner(sendFragment), data)
                ,
                    CameraPermissionDeniedToast
                ,
                    CameraPermissionDeniedAction
                )
            }
            R.id.img_delete_phone -> {
                // Casts the adapter to an OcrDto adapter and passes it, with the row position, to
                // the delete dialog.
                sendFragment.showDialog(DeletePhoneDialog(SendFragmentOwner(sendFragment), adapter as BaseQuickAdapter<OcrDto, *>, position))
            }
        }
    }
}
