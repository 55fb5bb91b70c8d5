/*
 * Holds the state for the privacy template list: every loader overwrites `list` and `totalCount`,
 * and `page` picks which page `templateList` asks for. The two search methods replace the list
 * with unpaged results and set the count to the number of rows returned. `deleteTemplate` changes
 * no state itself; it only signals success, so the caller must reload. Any failed request just
 * shows its message as a toast.
 */
package com.zx.pjzs.ui.privacy_express.template

import base.BaseLiveData
import com.zx.pjzs.api.ApiStores
import com.zx.pjzs.base.MainBaseViewModel
import com.zx.pjzs.bean.DataTemplateItem
import com.zx.pjzs.bean.DeleteTemplateParam
import com.zx.pjzs.bean.SearchTempParam
import com.zx.pjzs.bean.TempListQuery
import http.api.BasePageResponse
import http.api.PageResponse
import user.UserUtil
import util.toast

class PrivacyTemplateViewModel : MainBaseViewModel() {

    var list: BaseLiveData<List<DataTemplateItem>> = BaseLiveData()

    val totalCount: BaseLiveData<Int> = BaseLiveData()

    /**
     * Nothing here writes `page`, so the caller sets it before `templateList`; while unset, page 1
     * is requested.
     */
    val page = BaseLiveData<Int>()

    fun deleteTemplate(id: String?, success: () -> Unit) {
        http(
            getApiStores().deleteTemplate(
                DeleteTemplateParam(
                    id,
                    UserUtil.get().user.id.toString()
                )
            )
        ) {
            onSuccessFun = { _, _ ->
                success.invoke()
            }
            onFailFun = { msg, code ->
                toast(msg)
            }
        }
    }

    fun searchTemplateList(key: String, template_type: String) {

        http(
            getApiStores().searchTemp(
                SearchTempParam(
                    key,
                    template_type = template_type
                )
            )
        ) {
            onSuccessFun = { data, _ ->
                list.setValue { data ?: arrayListOf() }
                totalCount.setValue { data?.size ?: 0 }
            }
            onFailFun = { msg, code ->
                toast(msg)
            }
        }
    }

    fun searchTemplateListForWord(key: String, template_type: String) {
        // Same handling as `searchTemplateList`, but the key and type go as separate arguments
        // instead of a `SearchTempParam`.
        http(getApiStores().searchTempWord(key, template_type)) {
            onSuccessFun = { data, res ->
                list.setValue { data ?: arrayListOf() }
                totalCount.setValue { data?.size ?: 0 }
            }
            onFailFun = { msg, code ->
                toast(msg)
            }
        }
    }

    fun templateList() {
        val query = TempListQuery(
            UserUtil.get().user.id.toString(),
            page.value ?: 1,
            "PRIVACY"
        )
        http(getApiStores().templateList(query)) {
            onSuccessFun = { data: BasePageResponse<PageResponse<DataTemplateItem>>?, _ ->
                list.setValue { data?.list?.data ?: arrayListOf() }
                totalCount.setValue { data?.list?.total ?: 0 }

            }
            onFailFun = { msg, code ->
                toast(msg)
            }
        }
    }
}
