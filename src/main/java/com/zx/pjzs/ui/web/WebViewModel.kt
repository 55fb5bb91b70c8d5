/*
 * A view model that adds no members to MainBaseViewModel.
 */
package com.zx.pjzs.ui.web

import com.zx.pjzs.base.MainBaseViewModel

class WebViewModel : MainBaseViewModel()
