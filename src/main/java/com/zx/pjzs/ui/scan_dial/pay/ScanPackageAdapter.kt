/*
 * Shows one scan-pay package as a list row tagged with its id; each bind copies the package's
 * description, amount and select flag into the layout.
 */
package com.zx.pjzs.ui.scan_dial.pay

import com.angcyo.dsladapter.DslAdapterItem
import com.angcyo.dsladapter.DslViewHolder
import com.zx.pjzs.R
import com.zx.pjzs.bean.ScanPackageEntity

/**
 * 描述　: 扫码支付套餐
 */
class ScanPackageAdapter(val item: ScanPackageEntity) : DslAdapterItem() {
    init {
        itemLayoutId = R.layout.scan_pay_package_layout
        itemTag = "${item.id}"
    }

    override fun onItemBind(itemHolder: DslViewHolder, itemPosition: Int, adapterItem: DslAdapterItem) {
        super.onItemBind(itemHolder, itemPosition, adapterItem)
        itemHolder.tv(R.id.tv_type)?.text = item.describe
        itemHolder.tv(R.id.tv_price)?.text = item.amount.toString()
        // Reflects the mutable select flag, so rebinding after a change updates the row.
        itemHolder.view(R.id.ll_item)?.isSelected = item.select
    }
}
