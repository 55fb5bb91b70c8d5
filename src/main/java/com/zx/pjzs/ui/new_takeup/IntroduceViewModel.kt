package com.zx.pjzs.ui.new_takeup

import com.zx.pjzs.base.MainBaseViewModel

/**
 * Empty view model that only fills the type parameter IntroduceActivity requires.
 */
class IntroduceViewModel:MainBaseViewModel(){
}
