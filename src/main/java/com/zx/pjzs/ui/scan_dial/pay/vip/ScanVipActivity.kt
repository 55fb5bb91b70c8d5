/*
 * Shows the scan VIP screen with the scan_vip_layout layout, a white back icon on its toolbar and
 * transparent status and navigation bars. Its data and observer hooks do nothing.
 */
package com.zx.pjzs.ui.scan_dial.pay.vip

import com.gyf.immersionbar.ImmersionBar
import com.zx.pjzs.R
import com.zx.pjzs.base.MainBaseActivity
import widget.BaseToolBar

class ScanVipActivity: MainBaseActivity<VipViewModel>() {



    override fun initViews() {
        findViewById<BaseToolBar>(R.id.scan_pay_toolbar).setBackX(R.drawable.view_back_white)
    }

    override fun initData() {

    }

    override fun regObserver() {

    }

    override fun getLayoutID(): Int {
        return R.layout.scan_vip_layout

    }

    /**
     * Transparent status and navigation bars let the layout draw behind both system bars.
     */
    override fun setStartsBar() {
        ImmersionBar.with(this)
            .transparentBar()
            .transparentNavigationBar()
                .init()

    }

}
