/*
 * Empty view model; all behaviour comes from MainBaseViewModel.
 */
package com.zx.pjzs.ui.hp

import com.zx.pjzs.base.MainBaseViewModel

class HpViewModel : MainBaseViewModel()
