package com.zx.pjzs.ui.input_pricy_phone

import com.zx.pjzs.base.MainBaseViewModel
import com.zx.pjzs.util.insertQiniuBackPhone

class InputPricyPhoneVm : MainBaseViewModel() {

    /** Stores the comma-joined numbers in the local table that the last-4 search reads. */
    suspend fun backUp(phones: String) = insertQiniuBackPhone(phones)
}
