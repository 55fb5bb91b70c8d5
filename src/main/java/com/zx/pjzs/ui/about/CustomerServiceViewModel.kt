/*
 * View model with no members of its own beyond MainBaseViewModel.
 */
package com.zx.pjzs.ui.about

import com.zx.pjzs.base.MainBaseViewModel

class CustomerServiceViewModel : MainBaseViewModel() {
}
