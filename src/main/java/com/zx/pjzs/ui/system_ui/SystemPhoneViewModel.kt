package com.zx.pjzs.ui.system_ui

import com.zx.pjzs.base.MainBaseViewModel

/**
 * @Object SystemPhoneViewModel
 * @Desc 拨打电话页面
 *
 */
class SystemPhoneViewModel: MainBaseViewModel() {

}
