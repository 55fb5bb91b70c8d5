package com.zx.pjzs.ui.crash

import com.zx.pjzs.base.MainBaseViewModel

/**
 * 异常页
 */
class CrashViewModel:MainBaseViewModel()
