/*
 * Builds the first-notice dialog for the given activity. When the dialog is dismissed, the home
 * fragment's view model is told the first-login dialog finished, and then the fragment starts its
 * forced guide.
 */
package com.zx.pjzs.home

import androidx.fragment.app.FragmentActivity
import base.BaseDialog
import com.zx.pjzs.ui.home.HomeFragment
import com.zx.pjzs.view.FirstNotifyDialog

private class FirstLaunchDialogFactory(
    private val homeFragment: HomeFragment
) : (FragmentActivity) -> BaseDialog {
    override fun invoke(activity: FragmentActivity): BaseDialog {
        return FirstNotifyDialog(activity).apply {
            /**添加弹窗消失监听*/
            setOnDismissListener { homeFragment.mViewModel?.firstLoginDialogFinish();homeFragment.forceGuide() }
        }
    }
}
