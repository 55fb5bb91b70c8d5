/*
 * Loads the invitation home data through the shared http helper and publishes a non-null result to
 * invitationDto for observers; on failure it only shows the message as a toast.
 */
package com.zx.pjzs.ui.invitation

import base.BaseLiveData
import com.zx.pjzs.api.ApiStores
import com.zx.pjzs.base.MainBaseViewModel
import com.zx.pjzs.bean.InvitationHomeDto
import util.toast

class InvitationViewModel : MainBaseViewModel() {

    val invitationDto : BaseLiveData<InvitationHomeDto> = BaseLiveData<InvitationHomeDto>()

    fun getInvitation() {
        http(getApiStores().inviteeHome()) {
            onSuccessFun = { res, _ ->
                res?.let {
                    invitationDto.setValue { it }
                }
            }
            onFailFun = { msg, _ ->
                msg.toast()
            }
        }
    }
}
