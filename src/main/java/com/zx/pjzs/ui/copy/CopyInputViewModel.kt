/*
 * Empty view model that supplies CopyInputActivity its required type parameter.
 */
package com.zx.pjzs.ui.copy

import com.zx.pjzs.base.MainBaseViewModel

class CopyInputViewModel : MainBaseViewModel()
