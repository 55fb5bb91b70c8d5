/*
 * Observer for DataTemplateItem values that ignores every change, including null.
 */
package com.zx.pjzs.ui.sms

import androidx.lifecycle.Observer

import com.zx.pjzs.bean.DataTemplateItem

private object OnDestroyObserver :Observer<DataTemplateItem>{
    override fun onChanged(it: DataTemplateItem?) {

    }
}
