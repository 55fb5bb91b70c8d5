/*
 * Adds nothing to MainBaseViewModel; serves as AboutActivity's view model type.
 */
package com.zx.pjzs.ui.about

import com.zx.pjzs.base.MainBaseViewModel

class AboutViewModel : MainBaseViewModel() {
}
