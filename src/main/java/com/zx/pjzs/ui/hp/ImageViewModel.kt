/*
 * View model for ImageAct adding nothing to MainBaseViewModel.
 */
package com.zx.pjzs.ui.hp

import com.zx.pjzs.base.MainBaseViewModel

class ImageViewModel : MainBaseViewModel()
