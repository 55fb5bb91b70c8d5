/*
 * Screen listing invitation records: it asks the view model for the task list, then either fills
 * the adapter or shows an empty view. Claim taps on rows go back to the view model, and each claim
 * result it emits opens a ReceiveDialog.
 */
package com.zx.pjzs.ui.invitation.records

import android.view.View
import com.zx.pjzs.R
import com.zx.pjzs.base.MainBaseActivity
import kotlinx.android.synthetic.main.invitation_records_activity_layout.*
import util.extended.showDialog
import util.extended.vertical

class RecordsActivity : MainBaseActivity<RecordsViewModel>() {

    /**
     * The lambda reads mViewModel only when a claim button in a row is clicked, and it passes that
     * task's id.
     */
    private val recordsAdapter = RecordsAdapter { mViewModel.receiveAward(it) }

    override fun getLayoutID(): Int = R.layout.invitation_records_activity_layout

    override fun initData() {
        mViewModel.getTaskList()
    }

    override fun initViews() {
        recList.vertical()
        recList.adapter = recordsAdapter
        recordsAdapter.addHeaderView(View.inflate(this, R.layout.invitation_records_head, null))
    }

    override fun regObserver() {
        observe(mViewModel.getDataLiveData()) {
            if (isNotEmpty()) {
                recordsAdapter.setNewData(this)
            } else {
                recordsAdapter.setEmptyView(View.inflate(this@RecordsActivity, R.layout.records_empty, null))
            }
        }

        observe(mViewModel.getRevLiveData()) {
            // this@observe is the emitted claim result, which the dialog uses to show the balance
            // gain.
            showDialog { ReceiveDialog(this, this@observe) }
        }
    }

}
