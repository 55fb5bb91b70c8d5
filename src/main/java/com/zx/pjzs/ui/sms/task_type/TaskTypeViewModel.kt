/*
 * View model for TaskTypeActivity; adds nothing to MainBaseViewModel.
 */
package com.zx.pjzs.ui.sms.task_type

import com.zx.pjzs.base.MainBaseViewModel

class TaskTypeViewModel : MainBaseViewModel() {

}
