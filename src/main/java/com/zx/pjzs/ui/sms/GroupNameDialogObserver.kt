/*
 * Receives the existing storage titles and opens a dialog for naming a phone group. The named
 * group is then saved through the view model with the fragment's current phone list, task type and
 * source. The host activity's editStatus decides both the button label ("update group" versus
 * "save group") and whether an existing storage is updated or a new one is created.
 */
package com.zx.pjzs.ui.sms

import com.zx.pjzs.bean.AdvanceStatus
import com.zx.pjzs.ui.advance.GroupNameDialog
import util.extended.showDialog

internal class GroupNameDialogObserver(private val fragment: SendFragment) :
    (List<String>) -> Unit {
    override fun invoke(storageTitles: List<String>) {
        fragment.showDialog {
            GroupNameDialog(
                this,
                storageTitles,
                fragment.storageDto?.storage_title ?: "",
                if ((fragment.activity as GroupSmsSendActivity).editStatus == AdvanceStatus.EDIT) "更新分组" else "保存分组"
            ) { groupName ->
                if ((fragment.activity as GroupSmsSendActivity).editStatus == AdvanceStatus.EDIT) {
                    // In edit mode the existing storage is updated, using the id from storageDto,
                    // or 0 when storageDto is null. The dialog is prefilled with the storage's
                    // current title, or left empty.
                    fragment.mViewModel?.storageEdit(
                        storage_id = fragment.storageDto?.id ?: 0,
                        task_type = (fragment.activity as GroupSmsSendActivity).reallyTaskType,
                        storage_title = groupName,
                        phones = fragment.phoneList,
                        source = (fragment.activity as GroupSmsSendActivity).source
                    )
                } else {
                    fragment.mViewModel?.storageCreate(
                        task_type = (fragment.activity as GroupSmsSendActivity).reallyTaskType,
                        storage_title = groupName,
                        phones = fragment.phoneList,
                        source = (fragment.activity as GroupSmsSendActivity).source
                    )
                }
            }
        }
    }
}
