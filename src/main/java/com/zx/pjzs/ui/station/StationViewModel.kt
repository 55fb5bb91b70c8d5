/*
 * Empty view model that only fills StationFragment's type argument.
 */
package com.zx.pjzs.ui.station

import com.zx.pjzs.base.MainBaseViewModel

class StationViewModel: MainBaseViewModel() {

}
