/*
 * Empty view model that only fills SystemSms's type argument.
 */
package com.zx.pjzs.ui.system_ui

import com.zx.pjzs.base.MainBaseViewModel

class SystemSmsViewModel: MainBaseViewModel() {

}
