/*
 * Routes taps on a list row's child views. The delete icon opens a confirmation dialog bound to
 * the row's adapter and position. The pickup-code text opens a bottom input dialog prefilled with
 * that row's take code, odd number and express name. An edited code goes back through
 * TakeCodeUpdateAction, which reaches the view model through this listener's activity.
 */
package com.zx.pjzs.ui.privacy_express.send

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zx.pjzs.R
import com.zx.pjzs.ui.privacy_express.scan.dialog.EditTakeCodeInputDialog
import util.extended.showDialog

class PrivacyExpressItemChildClick(val activity: PrivacyExpressActivity) : BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        when (view.id) {
            R.id.iv_delete -> {
                //移除
                activity.showDialog(DeleteItemDialogFactory(adapter, position))
            }
            R.id.tv_phone_pickup_code -> {
                //修改取件码
                val phoneList = activity.mViewModel.phoneList.value ?: mutableListOf()
                // Reads the view model's phone list rather than the adapter's data, and does
                // nothing when the position lies past its end. A null list counts as empty.
                if (phoneList.size > position) {
                    val takeCode = phoneList[position].takeCode
                    val oddNumber = phoneList[position].oddNumber
                    val expressName = phoneList[position].expressName
                    activity.let {
                        // Missing fields are passed as empty strings, so the dialog always gets
                        // non-null text.
                        val dialog = EditTakeCodeInputDialog(
                            it,
                            takeCode.orEmpty(),
                            oddNumber.orEmpty(),
                            expressName.orEmpty(),
                            TakeCodeUpdateAction(this, position)
                        )
                        dialog.bottom().show()
                    }
                }
            }
        }
    }
}
