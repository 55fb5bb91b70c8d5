/*
 * An empty view model that gives ScanVipActivity its generic type.
 */
package com.zx.pjzs.ui.scan_dial.pay.vip

import com.zx.pjzs.base.MainBaseViewModel

class VipViewModel: MainBaseViewModel() {
}
