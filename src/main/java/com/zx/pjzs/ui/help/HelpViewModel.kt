/*
 * Adds nothing to MainBaseViewModel and serves as the view model type for HelpActivity and
 * HelpFragment.
 */
package com.zx.pjzs.ui.help

import com.zx.pjzs.base.MainBaseViewModel

class HelpViewModel : MainBaseViewModel() {

}
