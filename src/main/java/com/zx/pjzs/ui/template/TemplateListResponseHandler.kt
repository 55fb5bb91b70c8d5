package com.zx.pjzs.ui.template

import com.zx.pjzs.bean.DataTemplateItem
import http.api.BasePageResponse
import http.api.BaseResponse
import http.api.PageResponse

class TemplateListResponseHandler(
    private val viewModel: TemplateListViewModel
) : (BasePageResponse<PageResponse<DataTemplateItem>>?, BaseResponse<BasePageResponse<PageResponse<DataTemplateItem>>>) -> Unit {

    override fun invoke(
        data: BasePageResponse<PageResponse<DataTemplateItem>>?,
        response: BaseResponse<BasePageResponse<PageResponse<DataTemplateItem>>>
    ) {
        // Replaces the list with this page's items rather than appending them; a page without
        // items is published as an empty list.
        viewModel.list.setValue { data?.list?.data ?: ArrayList<DataTemplateItem>() }
        // A missing total is published as 0.
        viewModel.totalCount.setValue { data?.list?.total ?: 0 }
    }
    }
