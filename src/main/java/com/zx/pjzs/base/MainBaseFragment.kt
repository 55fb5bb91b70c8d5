/*
 * Fragment base typed by MainBaseViewModel; adds nothing to BaseFragment.
 */
package com.zx.pjzs.base

import base.BaseFragment

abstract class MainBaseFragment<T : MainBaseViewModel> : BaseFragment<T>()
