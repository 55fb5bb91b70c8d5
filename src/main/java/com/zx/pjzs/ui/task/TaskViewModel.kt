/*
 * Loads the welfare task list into taskLiveData, marks a task finished and claims a task's award
 * through apiStores. Finishing reloads the list without animation, awards go to the caller's
 * callback, and failures show a toast.
 */
package com.zx.pjzs.ui.task

import base.BaseLiveData
import com.zx.pjzs.api.ApiStores
import com.zx.pjzs.base.MainBaseViewModel
import com.zx.pjzs.bean.RecordsResultDto
import com.zx.pjzs.bean.TaskDto
import util.toast

class TaskViewModel : MainBaseViewModel() {

    val taskLiveData = BaseLiveData<TaskDto>()

    fun finishTask(id: Int) {
        // On success, refreshTask(true) reloads the list so observers redraw it without animation.
        http(apiStores.finishWelfareTask(id)) {
            onSuccessFun = { _, _ ->
                refreshTask(true)
            }
            onFailFun = { error, _ ->
                toast(error)
            }
        }
    }

    fun recTask(id: Int, recSuccess: (RecordsResultDto) -> Unit) {
        http(apiStores.receiveWelfareAward(id)) {
            // A null award result skips recSuccess silently.
            onSuccessFun = { t, _ ->
                t?.let { recSuccess(it) }
            }
            onFailFun = { error, _ ->
                toast(error)
            }
        }
    }

    fun refreshTask(noAnim: Boolean) {
        http(apiStores.welfareTaskList()) {
            onSuccessFun = { t, _ ->
                t?.let {
                    // The flag rides on the published TaskDto itself, so observers read it from
                    // the same value.
                    it.noAnim = noAnim
                    taskLiveData.setValue { it }
                } ?: toast("task is null")
            }
            onFailFun = { error, _ ->
                toast(error)
            }
            // Cached data is shown without animation
            onCacheFun = { t, _ ->
                t?.let {
                    it.noAnim = true
                    taskLiveData.setValue { it }
                }
            }

        }
    }

}
