/*
 * A view model for the signature picker that declares no members of its own.
 */
package com.zx.pjzs.ui.sign

import com.zx.pjzs.base.MainBaseViewModel

class SignSelectViewModel : MainBaseViewModel(){

}
