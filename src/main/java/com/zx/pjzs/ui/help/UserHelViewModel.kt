/*
 * Adds nothing to MainBaseViewModel and gives UserHelpActivity its view model type.
 */
package com.zx.pjzs.ui.help

import com.zx.pjzs.base.MainBaseViewModel

class UserHelViewModel : MainBaseViewModel() {

}
