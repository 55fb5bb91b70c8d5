/*
 * Screen view model with no members beyond those inherited from MainBaseViewModel.
 */
package com.zx.pjzs.ui.photograph_pickup

import com.zx.pjzs.base.MainBaseViewModel

class PhotographPickupViewModel : MainBaseViewModel()
