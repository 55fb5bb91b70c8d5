/*
 * View model for TestAct that adds nothing to MainBaseViewModel.
 */
package com.zx.pjzs.ui.test

import com.zx.pjzs.base.MainBaseViewModel

class TestViewModel : MainBaseViewModel() {


}
