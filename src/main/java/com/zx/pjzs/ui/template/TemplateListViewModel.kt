/*
 * Loads the user's templates page by page and searches or deletes them, publishing results through
 * list, recList and totalCount. A paged load passes success to TemplateListResponseHandler, which
 * replaces list and totalCount, and passes failure to TemplateListErrorHandler. On the first page
 * outside the home screen it can also fetch location-based recommendations into recList. Callers
 * set page before calling templateList, and an unset page counts as 1.
 */
package com.zx.pjzs.ui.template

import base.BaseLiveData
import com.baidu.location.BDLocation
import com.zx.pjzs.api.ApiStores
import com.zx.pjzs.base.MainBaseViewModel
import com.zx.pjzs.bean.DataTemplateItem
import com.zx.pjzs.bean.DeleteTemplateParam
import com.zx.pjzs.bean.RecommendationTempListQuery
import com.zx.pjzs.bean.SearchTempParam
import com.zx.pjzs.bean.TempListQuery
import com.zx.pjzs.util.LbsUtil
import user.UserUtil
import util.MMKVUtil
import util.toast

class TemplateListViewModel : MainBaseViewModel() {
    var list = BaseLiveData<List<DataTemplateItem>>()
    var recList = BaseLiveData<List<DataTemplateItem>>()
    val totalCount = BaseLiveData<Int>()
    private fun templateRecommendationList(mode: Int, isHome: Boolean) {

        // Recommendations are skipped unless this stored flag is true, and a missing flag counts
        // as false.
        if (MMKVUtil.instance().getBoolean("TEMPLATE_RECOMMEND", false)) {
            // Recommendations are only loaded once the location lookup has finished
            val onLocated: (BDLocation) -> Unit = { location ->
                http(apiStores.templateRecommendationList(RecommendationTempListQuery(
                    if (mode == 1) "NUMBER" else "NORMAL", location.longitude.toString(), location.latitude.toString()))) {
                    // A null payload publishes an empty list, so recList is cleared instead of
                    // keeping stale items.
                    setOnSuccessFun { data, _ -> recList.setValue { data ?: ArrayList<DataTemplateItem>() } }
                }
            }
            // A failed location lookup does nothing, so recList keeps its previous value.
            val onFailed: () -> Unit = {}
            LbsUtil.instance()
                .start(LbsUtil.MyLocationListener({ location, _ -> onLocated(location) }, { onFailed() }))
        }
    }

    fun deleteTemplate(id: String?, success: () -> Unit) {
        // The template id may be null and is passed on unchanged along with the user's id as a
        // string.
        http(apiStores.deleteTemplate(DeleteTemplateParam(id, UserUtil.get().user.id.toString()))) {
            // The view model updates no state here, so refreshing list after a delete is up to the
            // success callback.
            setOnSuccessFun { _, _ ->
                success()
            }
            setOnFailFun { it, _ ->
                toast(it)
            }
        }
    }


    fun searchTemplateList(key: String, template_type: String) {
        http(apiStores.searchTemp(SearchTempParam(key, template_type = template_type))) {
            setOnSuccessFun { data, _ ->

                recList.setValue { ArrayList<DataTemplateItem>() }
                list.setValue { data ?: ArrayList<DataTemplateItem>() }
                // The total is the number of hits returned, so five hits give five, whereas
                // templateList takes the server's total.
                totalCount.setValue { data?.size ?: 0 }
            }
            setOnFailFun { it, _ -> toast(it) }
        }
    }

    /**
     * Has the same result handling as searchTemplateList but passes key and type straight to
     * searchTempWord.
     */
    fun searchTemplateListForWord(key: String, template_type: String) {
        http(apiStores.searchTempWord(key, template_type)) {
            setOnSuccessFun { data, _ ->

                recList.setValue { ArrayList<DataTemplateItem>() }
                list.setValue { data ?: ArrayList<DataTemplateItem>() }
                totalCount.setValue { data?.size ?: 0 }
            }
            setOnFailFun { it, _ -> toast(it) }
        }
    }
    val page = BaseLiveData<Int>()
    fun templateList(mode: Int, isHome: Boolean) {
        val pId=UserUtil.get().user.id.toString()
        // An unset page requests page 1, and page 3 requests page 3 without recommendations.
        val pNum = page.value ?: 1
        // Recommendations load only for the first page and only when isHome is false.
        if (pNum == 1 && !isHome) templateRecommendationList(mode, isHome)
        http(apiStores.templateList(TempListQuery(pId,
            pNum,
            type = if (mode == 1) "NUMBER" else "NORMAL"))) {
            // The handler replaces list with this page instead of appending it.
            setOnSuccessFun(TemplateListResponseHandler(this@TemplateListViewModel))
            setOnFailFun(TemplateListErrorHandler)
        }
    }
}
