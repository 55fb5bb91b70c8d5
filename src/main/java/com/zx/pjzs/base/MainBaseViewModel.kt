/*
 * Binds BaseViewModel to the ApiStores interface and ApiStores.HOST, so subclasses pass neither
 * themselves.
 */
package com.zx.pjzs.base

import base.BaseViewModel
import com.zx.pjzs.api.ApiStores

abstract class MainBaseViewModel: BaseViewModel<ApiStores>(ApiStores::class.java, ApiStores.HOST) {
}
