/*
 * Declares the client's HTTP endpoints as one interface. Each method names a verb and a path that
 * is appended to HOST, and sends its arguments either as named fields or as one whole body object.
 * Each method returns a BaseRequest<BaseResponse<T>>, where T is the payload type. The groups are
 * linked by shared keys: each payment apply call returns an OrderNo and has a matching query call
 * that takes an order_no string (/pay, /member/pay and /take/pay); SMS batches are read back by a
 * batch_no string; storage and blacklist entries are acted on by an integer id. Every method
 * carries @COMMON_DATA, and only userData and welfareTaskList also carry @CACHE.
 */
package com.zx.pjzs.api

import com.zx.pjzs.bean.AdvanceDto
import com.zx.pjzs.bean.AliTtsToken
import com.zx.pjzs.bean.AppList
import com.zx.pjzs.bean.BannerEntity
import com.zx.pjzs.bean.BlackDto
import com.zx.pjzs.bean.BuySmsPackageDto
import com.zx.pjzs.bean.CheckUserBalance
import com.zx.pjzs.bean.CheckUserDto
import com.zx.pjzs.bean.CourseDto
import com.zx.pjzs.bean.CreatePrivacyTemplateParam
import com.zx.pjzs.bean.CreateTempDto
import com.zx.pjzs.bean.CreateTemplateParam
import com.zx.pjzs.bean.DataTemplateItem
import com.zx.pjzs.bean.DeleteTemplateParam
import com.zx.pjzs.bean.Detail
import com.zx.pjzs.bean.EditTemplateParam
import com.zx.pjzs.bean.ExperienceParam
import com.zx.pjzs.bean.ExperienceResult
import com.zx.pjzs.bean.ImmediateConfigDto
import com.zx.pjzs.bean.IndexConfig
import com.zx.pjzs.bean.InvitationHomeDto
import com.zx.pjzs.bean.MineQuery
import com.zx.pjzs.bean.NumData
import com.zx.pjzs.bean.OrderNo
import com.zx.pjzs.bean.OrderRecDtoRes
import com.zx.pjzs.bean.OrderResult
import com.zx.pjzs.bean.OrderSuccessResult
import com.zx.pjzs.bean.OssSignature
import com.zx.pjzs.bean.PhotoTakeItemDto
import com.zx.pjzs.bean.PickUpResponse
import com.zx.pjzs.bean.PickUpStatusListParam
import com.zx.pjzs.bean.QiniuServerPhone
import com.zx.pjzs.bean.QiniuToken
import com.zx.pjzs.bean.QueryPrivacyWaybillResult
import com.zx.pjzs.bean.ReceiveCountDto
import com.zx.pjzs.bean.RecommendationTempListQuery
import com.zx.pjzs.bean.RecordsResultDto
import com.zx.pjzs.bean.ReplyDtoF
import com.zx.pjzs.bean.ReturnSendParam
import com.zx.pjzs.bean.ScanMemberEntity
import com.zx.pjzs.bean.ScanPackageEntity
import com.zx.pjzs.bean.SearchTempParam
import com.zx.pjzs.bean.SendAmount
import com.zx.pjzs.bean.SendBatchDtoItem
import com.zx.pjzs.bean.SendBatchParam
import com.zx.pjzs.bean.SendExperience
import com.zx.pjzs.bean.SendLogCountDto
import com.zx.pjzs.bean.SendLogCountParam
import com.zx.pjzs.bean.SendLogDto
import com.zx.pjzs.bean.SendLogNewDto
import com.zx.pjzs.bean.SendLogParam
import com.zx.pjzs.bean.SendLogSearchParam
import com.zx.pjzs.bean.SendMessageParam
import com.zx.pjzs.bean.SetPicupStatusParam
import com.zx.pjzs.bean.SignDto
import com.zx.pjzs.bean.SmsEntityList
import com.zx.pjzs.bean.TakePackage
import com.zx.pjzs.bean.TakePackageIndex
import com.zx.pjzs.bean.TakeReportDaily
import com.zx.pjzs.bean.TakeReportExpress
import com.zx.pjzs.bean.TaskDto
import com.zx.pjzs.bean.TempDetailParam
import com.zx.pjzs.bean.TempListQuery
import com.zx.pjzs.bean.TempPhoneParam
import com.zx.pjzs.bean.TodayDetail
import com.zx.pjzs.bean.UpdateDao
import com.zx.pjzs.bean.UrgeDto
import http.annotation.Body
import http.annotation.CACHE
import http.annotation.COMMON_DATA
import http.annotation.Field
import http.annotation.GET
import http.annotation.POST
import http.api.BasePageResponse
import http.api.BaseResponse
import http.api.PageResponse
import http.request.BaseRequest
import model.User
import user.UserUtil

/**
 * The interface only declares calls and runs none itself. Two paths are each declared twice:
 * /template/create for createTemplate and createPrivacyTemplate, and /template/edit for
 * editTemplate and editPrivacyTemplate. For each pair, the method chosen decides the body type
 * sent and the type the reply is read as (for example MutableList<String> versus Any for the two
 * edits).
 */
interface ApiStores {

    //登录
    @COMMON_DATA
    @POST("/user/verifycode")
    fun login(
        @Field("phoneNumber") phoneNumber: String,
        @Field("code") code: String
    ): BaseRequest<BaseResponse<User>>

    @CACHE
    @COMMON_DATA
    @POST("/user/get_balance")
    fun userData(@Body mineQuery: MineQuery): BaseRequest<BaseResponse<User>>

    /**
     * The default MineQuery is built fresh at every call that omits the argument, from the id of
     * the user UserUtil holds at that moment, converted to text. A caller that passes its own
     * MineQuery never touches UserUtil. templateCount follows the same pattern but substitutes 0
     * when the id is null.
     */
    @COMMON_DATA
    @POST("/user/get_today_info")
    fun getTodayInfo(@Body mineQuery: MineQuery = MineQuery(UserUtil.get().user.id.toString())
            ): BaseRequest<BaseResponse<TodayDetail>>

    //获取服务器版本号
    @COMMON_DATA
    @POST("/index/version_upgrade")
    fun versionUpgrade(): BaseRequest<BaseResponse<UpdateDao>>

    //七牛云上传凭证
    @COMMON_DATA
    @POST("/index/get_up_token")
    fun qiniuToken(): BaseRequest<BaseResponse<QiniuToken>>

    //短信验证码
    @COMMON_DATA
    @GET("/user/getsmscode")
    fun sendSms(@Field("phoneNumber") phoneNumber: String): BaseRequest<BaseResponse<Any>>

    @COMMON_DATA
    @GET("/index/config")
    fun indexConfig(): BaseRequest<BaseResponse<IndexConfig>>

    @COMMON_DATA
    @GET("/index/immediate/config")
    fun immediateConfig(): BaseRequest<BaseResponse<ImmediateConfigDto>>

    /**
     * Only a page number is sent and no page size is passed, so the number of orders per page is
     * decided on the server side.
     */
    @COMMON_DATA
    @POST("/order/list")
    fun orderList(@Field("page") page: Int): BaseRequest<BaseResponse<OrderRecDtoRes>>

    //充值服务包列表
    @COMMON_DATA
    @GET("/pay/package/list")
    fun payList(): BaseRequest<BaseResponse<BuySmsPackageDto>>

    //积分充值
    @COMMON_DATA
    @POST("/pay/apply")
    fun pay(@Field("user_id") user_id: Int,
        @Field("package_id") package_id: Int,
        @Field("pay_channel") pay_channel: String): BaseRequest<BaseResponse<OrderNo>>


    //取件扫描积分充值
    @COMMON_DATA
    @POST("/member/pay/apply")
    fun memberPay(@Field("user_id") user_id: Int,
        @Field("package_id") package_id: Int,
        @Field("pay_channel") pay_channel: String): BaseRequest<BaseResponse<OrderNo>>

    //取件扫描会员套餐列表
    @COMMON_DATA
    @GET("/member/pay/package/list")
    fun scanPackageList(): BaseRequest<BaseResponse<List<ScanPackageEntity>>>

    //查询取件扫描订单状态
    @COMMON_DATA
    @POST("/member/pay/query")
    fun memberOrderStatus(@Field("order_no") order_no: String): BaseRequest<BaseResponse<OrderResult>>

    //取号积分充值
    @COMMON_DATA
    @POST("/take/pay/apply")
    fun takeUpPay(@Field("package_id") packageId: Int,
        @Field("pay_channel") payChannel: String,
        @Field("app_package") appPackage:String): BaseRequest<BaseResponse<OrderNo>>


    //查询取号积分充值
    @COMMON_DATA
    @POST("/take/pay/query")
    fun takeUpPayQuery(@Field("order_no") orderNo: String): BaseRequest<BaseResponse<OrderResult>>

    //积分充值查询订单状态
    @COMMON_DATA
    @POST("/pay/query")
    fun orderStatus(@Field("order_no") order_no: String): BaseRequest<BaseResponse<OrderResult>>

    // 多条件查询
    @COMMON_DATA
    @POST("/sms/search_take_log")
    fun getSendLogSearch(@Body param: SendLogSearchParam): BaseRequest<BaseResponse<MutableList<MutableList<SendLogDto>>>>

    //通知短信签名列表
    @COMMON_DATA
    @GET("/template/signature_list_new")
    fun getSignaTurList(): BaseRequest<BaseResponse<SignDto>>

    //批量发送
    @COMMON_DATA
    @POST("/sms/send_message")
    fun sendMessage(@Body param: SendMessageParam): BaseRequest<BaseResponse<List<String>>>

    //批量发送前余额验证
    @COMMON_DATA
    @POST("/sms/check_user_balance")
    fun checkUserBalance(@Body param: CheckUserBalance): BaseRequest<BaseResponse<CheckUserDto>>

    //课程列表
    @COMMON_DATA
    @GET("/index/course/list")
    fun courseList(): BaseRequest<BaseResponse<List<CourseDto>>>

    //批量发送前短信扣费预算
    @COMMON_DATA
    @POST("/sms/billing")
    fun getSendAmount(@Body param: SendMessageParam): BaseRequest<BaseResponse<SendAmount>>

    //单条模板数据
    @COMMON_DATA
    @POST("/template/detail")
    fun getTempDetail(@Body param: TempDetailParam): BaseRequest<BaseResponse<DataTemplateItem>>

    //编辑模板
    @COMMON_DATA
    @POST("/template/edit")
    fun editTemplate(@Body param: EditTemplateParam): BaseRequest<BaseResponse<MutableList<String>>>

    //创建模板
    @COMMON_DATA
    @POST("/template/create")
    fun createTemplate(@Body param: CreateTemplateParam): BaseRequest<BaseResponse<CreateTempDto>>

    // 删除模板
    @COMMON_DATA
    @POST("/template/delete")
    fun deleteTemplate(@Body param: DeleteTemplateParam): BaseRequest<BaseResponse<List<String>>>

    //创建取件扫描模板
    @COMMON_DATA
    @POST("/template/create")
    fun createPrivacyTemplate(@Body param: CreatePrivacyTemplateParam): BaseRequest<BaseResponse<CreateTempDto>>

    //取件扫描编辑模板
    @COMMON_DATA
    @POST("/template/edit")
    fun editPrivacyTemplate(@Body param: CreatePrivacyTemplateParam): BaseRequest<BaseResponse<Any>>

    //取件扫描搜索模板
    @COMMON_DATA
    @POST("/template/search_template")
    fun searchTemp(@Body param: SearchTempParam): BaseRequest<BaseResponse<List<DataTemplateItem>>>

    // 搜索模板通知描述
    @COMMON_DATA
    @POST("/template/search_template/word")
    fun searchTempWord(@Field("key_word") key_word: String,
        @Field("template_type") template_type: String): BaseRequest<BaseResponse<MutableList<DataTemplateItem>>>

    // 模板列表
    @COMMON_DATA
    @POST("/template/list")
    fun templateList(@Body mineQuery: TempListQuery): BaseRequest<BaseResponse<BasePageResponse<PageResponse<DataTemplateItem>>>>

    // 推荐模板列表
    @COMMON_DATA
    @POST("/template/recommendation")
    fun templateRecommendationList(@Body mineQuery: RecommendationTempListQuery): BaseRequest<BaseResponse<MutableList<DataTemplateItem>>>

    //token
    @COMMON_DATA
    @POST("/index/get_key_token")
    fun getKeyToken(@Field("key") key: String): BaseRequest<BaseResponse<QiniuToken>>

    //send_experience
    @COMMON_DATA
    @POST("/sms/send_experience")
    fun sendExperience(@Body sendExperience: SendExperience = SendExperience(false)): BaseRequest<BaseResponse<Any>>

    //finish_task
    @COMMON_DATA
    @POST("/index/welfare/finish_task")
    fun finishWelfareTask(@Field("id") batch_no: Int): BaseRequest<BaseResponse<Any>>

    //任务列表
    @CACHE
    @COMMON_DATA
    @GET("/index/welfare/task_list")
    fun welfareTaskList(): BaseRequest<BaseResponse<TaskDto>>

    /**
     * The template id, latitude and longitude all go out as text fields. Callers must format the
     * coordinates themselves, since the method takes strings and converts nothing.
     */
    @COMMON_DATA
    @POST("/template/change_position")
    fun templateChangePosition(@Field("id") id: String,@Field("lat") lat:String,@Field("lon") lon:String): BaseRequest<BaseResponse<Any>>

    //记录发送体验
    @COMMON_DATA
    @POST("/template/template_count")
    fun templateCount(@Body experienceParam: ExperienceParam = ExperienceParam(UserUtil.get().user.id?:0)
            ): BaseRequest<BaseResponse<ExperienceResult>>

    /**
     * Takes the same SendMessageParam type as privacyBilling and sendMessage, so one built
     * parameter object can be priced by privacyBilling and then sent here. The reply is untyped
     * (Any). A later status check goes through queryPrivacyWaybill, which takes a privacy_no
     * string.
     */
    @COMMON_DATA
    @POST("/sms/send_privacy_waybill")
    fun sendPrivacyWaybill(@Body param: SendMessageParam): BaseRequest<BaseResponse<Any>>

    // 查询订单状态
    @COMMON_DATA
    @POST("/sms/query_privacy_waybill")
    fun queryPrivacyWaybill(@Field("privacy_no") privacyNo: String): BaseRequest<BaseResponse<QueryPrivacyWaybillResult>>

    // 重新发送
    @COMMON_DATA
    @POST("/sms/re_send_list")
    fun reSendMessage(@Body param: ReturnSendParam): BaseRequest<BaseResponse<List<String>>>

    // 查询批次批量发送失败记录
    @COMMON_DATA
    @POST("/sms/query_batch_fail_record")
    fun queryBatchFailRecord(@Field("batch_no") batch_no: String): BaseRequest<BaseResponse<List<Detail>>>

    // 修改取件状态列表
    @COMMON_DATA
    @POST("/sms/set_pickup_status_list")
    fun setPickUpStatusList(@Body param: PickUpStatusListParam): BaseRequest<BaseResponse<Any>>

    //记录改变取票状态
    @COMMON_DATA
    @POST("/sms/set_pickup_status")
    fun setPickupStatus(@Body param: SetPicupStatusParam): BaseRequest<BaseResponse<List<String>>>

    //记录发送取件扫描积分记录
    @COMMON_DATA
    @POST("/sms/privacy_billing")
    fun privacyBilling(@Body param: SendMessageParam): BaseRequest<BaseResponse<SendAmount>>

    //数据回传
    @COMMON_DATA
    @POST("/user/open/report")
    fun report(@Body appList: AppList): BaseRequest<BaseResponse<Any>>

    /**
     * Sends a single content string and reads the reply as OssSignature. This differs from
     * qiniuToken and getKeyToken, which both read their reply as QiniuToken.
     */
    @COMMON_DATA
    @POST("/index/get_oss_signature")
    fun getOssSignature(@Field("content") content: String): BaseRequest<BaseResponse<OssSignature>>

    //回复列表
    @COMMON_DATA
    @GET("/sms/reply/list")
    fun replyList(@Field("page") page: Int): BaseRequest<BaseResponse<ReplyDtoF>>

    /**
     * The tail digits are a String, so leading zeros are kept: "0123" is sent as written, whereas
     * an Int parameter would reduce it to 123. Results come back one page at a time, selected by
     * the page field.
     */
    @COMMON_DATA
    @POST("/sms/query_phone")
    fun queryPhone(@Field("tail_num") tailNum: String,@Field("page") page: Int): BaseRequest<BaseResponse<QiniuServerPhone>>

    /**
     * Posts with no fields of its own and reads the reply as AliTtsToken.
     */
    @COMMON_DATA
    @POST("/index/get_ali_cloud_config")
    fun getAliCloudConfig(): BaseRequest<BaseResponse<AliTtsToken>>

    /**
     * Creates a storage entry from five fields: template_id and storage_type as integers, the rest
     * as text. The reply is untyped (Any). The edit, delete and send-success calls that follow
     * identify an entry by an integer id instead.
     */
    @COMMON_DATA
    @POST("/storage/storage_create")
    fun storageCreate(@Field("storage_title") storage_title: String,
                               @Field("template_id") template_id: Int,
                               @Field("storage_type") storage_type: Int,
                               @Field("phoneNumber") phoneNumber: String,
                               @Field("source") source: String): BaseRequest<BaseResponse<Any>>

    /**
     * Resends all five creation fields plus id. An edit therefore carries every field, not only
     * the ones that changed, and the caller must supply current values for any it leaves
     * unchanged.
     */
    @COMMON_DATA
    @POST("/storage/storage_edit")
    fun storageEdit(@Field("id") id: Int,
                      @Field("storage_title") storage_title: String,
                      @Field("template_id") template_id: Int,
                      @Field("storage_type") storage_type: Int,
                      @Field("phoneNumber") phoneNumber: String,
                      @Field("source") source: String): BaseRequest<BaseResponse<Any>>

    /**
     * Removes the storage entry with this integer id. The reply is untyped.
     */
    @COMMON_DATA
    @POST("/storage/storage_deleted")
    fun storageDeleted(@Field("id") id: Int): BaseRequest<BaseResponse<Any>>

    /**
     * Returns one page of storage entries as AdvanceDto. As with the other paged calls here, only
     * the page number is sent.
     */
    @COMMON_DATA
    @POST("/storage/storage_list")
    fun storageList(@Field("page") page: Int): BaseRequest<BaseResponse<AdvanceDto>>

    /**
     * Takes no fields and returns the group names as plain strings.
     */
    @COMMON_DATA
    @POST("/storage/storage_group_list")
    fun storageGroupList(): BaseRequest<BaseResponse<List<String>>>

    /**
     * Posts only the entry id to /storage/send_success. The reply is untyped.
     */
    @COMMON_DATA
    @POST("/storage/send_success")
    fun storageSendSuccess(@Field("id") id: Int): BaseRequest<BaseResponse<Any>>

    /**
     * The Kotlin parameter is named order_no, but its value is sent under the field name user_id,
     * alongside the free-text content.
     */
    @COMMON_DATA
    @POST("/user/submit_feedback")
    fun submitFeedback(@Field("user_id") order_no: Int,
                       @Field("content") content: String): BaseRequest<BaseResponse<Any>>

    /**
     * Posts with no arguments and an untyped reply. Nothing in this interface touches UserUtil on
     * logout, so any local cleanup is left to the caller.
     */
    @COMMON_DATA
    @POST("/user/login_out")
    fun loginOut(): BaseRequest<BaseResponse<Any>>

    /**
     * Takes a SendBatchParam body and returns batch items. The batch-level calls further down
     * (batchInfo, batchPageDetail, batchSendLogStats and queryBatchFailRecord) all key on a
     * batch_no string.
     */
    @COMMON_DATA
    @POST("/sms/page_for_send_log")
    fun pageForSendLog(@Body sendParam: SendBatchParam): BaseRequest<BaseResponse<List<SendBatchDtoItem>>>

    /**
     * Uses the same SendLogParam body type as getSendLog and getSendLogDay. It returns a flat
     * List<Detail>, the same type that queryBatchFailRecord and batchPageDetail return, so one
     * list handler can read all three.
     */
    @COMMON_DATA
    @POST("/sms/page_notice_details")
    fun pageForSendLogDetails(@Body sendParam: SendLogParam): BaseRequest<BaseResponse<List<Detail>>>

    /** 取号 */
    @COMMON_DATA
    @POST("/sms/get_send_log_new")
    fun getSendLog(@Body param: SendLogParam): BaseRequest<BaseResponse<MutableList<MutableList<SendLogNewDto>>>>

    /** 取号日历日期数据 */
    @COMMON_DATA
    @POST("/sms/get_send_log_day_new")
    fun getSendLogDay(@Body param: SendLogParam): BaseRequest<BaseResponse<PickUpResponse>>

    /** 更换图片 */
    @COMMON_DATA
    @POST("/take/replace_img")
    fun replaceImg(@Field("id") id: Int,
                          @Field("source") source: String,
                          @Field("num_img_url") num_img_url: String): BaseRequest<BaseResponse<MutableList<PhotoTakeItemDto>>>

    /** 查询取号日志 */
    @COMMON_DATA
    @POST("/sms/query_send_log")
    fun querySendLog(@Field("query_type") query_type: String,
                    @Field("query_range") query_range: String,
                    @Field("query_index") query_index: String): BaseRequest<BaseResponse<MutableList<MutableList<SendLogNewDto>>>>

    /** 取号包列表 */
    @COMMON_DATA
    @POST("/take/package/list")
    fun takePackageList(): BaseRequest<BaseResponse<List<TakePackage>>>

    /**
     * Reads the reply as SendLogCountDto, the same type batchSendLogStats returns for a single
     * batch_no. The same parsing therefore serves both the filtered and the per-batch counts.
     */
    @COMMON_DATA
    @POST("/sms/get_send_log_stats")
    fun getSendLogStats(@Body param: SendLogCountParam): BaseRequest<BaseResponse<SendLogCountDto>>

    // 批量剩余数
    @COMMON_DATA
    @POST("/sms/batch_send_log_stats")
    fun batchSendLogStats(@Field("batch_no") batch_no: String): BaseRequest<BaseResponse<SendLogCountDto>>

    /** 取号包首页 */

    @COMMON_DATA
    @POST("/take/index")
    fun takePackageIndex(): BaseRequest<BaseResponse<TakePackageIndex>>

    /**
     * Fetches the UrgeDto for one batch, given its batch_no.
     */
    @COMMON_DATA
    @POST("/sms/batch_info")
    fun batchInfo(@Field("batch_no") batch_no: String): BaseRequest<BaseResponse<UrgeDto>>

    /**
     * status is free text passed straight through and page is a page number. Both narrow which
     * Details come back for the given batch_no.
     */
    @COMMON_DATA
    @POST("/sms/batch_page_detail_new")
    fun batchPageDetail(@Field("batch_no") batch_no: String,@Field("status") status: String,@Field("page") page: Int): BaseRequest<BaseResponse<List<Detail>>>

    /** 存储通知 */
    @COMMON_DATA
    @POST("/take/save_data")
    fun saveNumData(@Field("take_num") take_num: String,
                    @Field("source") source: String,
                    @Field("num_img_url") num_img_url: String): BaseRequest<BaseResponse<NumData>>

    /** 获取取号记录 */
    @COMMON_DATA
    @GET("/take/list")
    fun takeList(@Field("query_type") query_type: String,
                 @Field("query_index") query_index: String,
                 @Field("query_range") query_range: String,
                 @Field("page") page: Int): BaseRequest<BaseResponse<MutableList<PhotoTakeItemDto>>>

    // 取号每日简报
    @COMMON_DATA
    @POST("/sms/report/list_by_day")
    fun listByDay(@Field("month") month: String): BaseRequest<BaseResponse<Any>>

    // 取号每月简报
    @COMMON_DATA
    @POST("/sms/report/list_by_month")
    fun listByMonth(@Field("page") page: Int): BaseRequest<BaseResponse<Any>>

    /**
     * upgrade defaults to false. So scanMember() with no argument posts upgrade=false, while
     * scanMember(true) posts the same path with upgrade=true, and both read the reply as
     * ScanMemberEntity.
     */
    @COMMON_DATA
    @POST("/member/update")
    fun scanMember(@Field("upgrade") upgrade: Boolean=false): BaseRequest<BaseResponse<ScanMemberEntity>>

    //取件扫描记录
    @COMMON_DATA
    @POST("/scan/report")
    fun scanReport(@Field("count") count: Int,@Field("date") date: String): BaseRequest<BaseResponse<Any>>

    //取件扫描保存绑定电话
    @COMMON_DATA
    @POST("/scan/save_phone")
    fun savePhone(@Body te: TempPhoneParam): BaseRequest<BaseResponse<Any>>

    //取件扫描保存商家信息
    @COMMON_DATA
    @POST("/scan/save_business_info")
    fun saveBusinessInfo(@Field("phone") phone: String,@Field("picture_url") pictureUrl: String): BaseRequest<BaseResponse<Any>>

    /** 每月取号营销数据 */
    @COMMON_DATA
    @POST("/take/report/month")
    fun takeReportMonth(@Field("page") page: Int): BaseRequest<BaseResponse<MutableList<TakeReportDaily>>>

    /** 每日取号营销数据 */
    @COMMON_DATA
    @POST("/take/report/daily")
    fun takeReportDaily(@Field("page") page: Int): BaseRequest<BaseResponse<MutableList<TakeReportDaily>>>

    /**
     * Both ends of the range are strings, so their format is whatever the caller supplies. Nothing
     * here checks that sTime comes before eTime.
     */
    @COMMON_DATA
    @POST("/take/report/express")
    fun takeReportExpress(@Field("s_time") sTime: String,@Field("e_time") eTime: String): BaseRequest<BaseResponse<MutableList<TakeReportExpress>>>

    /**
     * inviteeHome, taskList and receiveCount take no arguments. Of the invitee calls, only
     * receiveAward needs an id.
     */
    @COMMON_DATA
    @GET("/index/invitee/home_page_v2")
    fun inviteeHome(): BaseRequest<BaseResponse<InvitationHomeDto>>

    //任务列表
    @COMMON_DATA
    @GET("/index/invitee/list")
    fun taskList(): BaseRequest<BaseResponse<Any>>

    /**
     * Reads the invitee receive count as ReceiveCountDto, with no fields sent.
     */
    @COMMON_DATA
    @GET("/index/invitee/receive")
    fun receiveCount(): BaseRequest<BaseResponse<ReceiveCountDto>>

    /**
     * Claims an invitee award by integer id. It returns RecordsResultDto, the same type
     * receiveWelfareAward returns, so one result handler can serve both award paths.
     */
    @COMMON_DATA
    @POST("/index/invitee/receive_award")
    fun receiveAward(@Field("id") id: Int): BaseRequest<BaseResponse<RecordsResultDto>>

    /**
     * Takes no arguments and returns the banners as a List<BannerEntity>.
     */
    @COMMON_DATA
    @GET("/index/banner/list")
    fun bannerList(): BaseRequest<BaseResponse<List<BannerEntity>>>

    /**
     * The Kotlin parameter is named batch_no, but its value is sent as the field id.
     * finishWelfareTask maps its parameter the same way.
     */
    @COMMON_DATA
    @POST("/index/welfare/receive_award")
    fun receiveWelfareAward(@Field("id") batch_no: Int): BaseRequest<BaseResponse<RecordsResultDto>>

    /**
     * Sends the same three fields as saveNumData and reads the same NumData result, but posts to
     * /take/save_num_data instead of /take/save_data. Choosing the method chooses the path.
     */
    @COMMON_DATA
    @POST("/take/save_num_data")
    fun oldSaveNumData(@Field("take_num") take_num: String,
                    @Field("source") source: String,
                    @Field("num_img_url") num_img_url: String): BaseRequest<BaseResponse<NumData>>

    /**
     * Like the apply queries, it takes an order_no string. It reads the reply as
     * OrderSuccessResult rather than the OrderResult that orderStatus, memberOrderStatus and
     * takeUpPayQuery return.
     */
    @COMMON_DATA
    @POST("/order/query")
    fun orderSuccessResult(@Field("order_no") order_no: String): BaseRequest<BaseResponse<OrderSuccessResult>>

    /**
     * Posts a whole SmsEntityList as the body. The reply is untyped.
     */
    @COMMON_DATA
    @POST("/sms/aiofish_sms_log")
    fun aiofishSmsLog(@Body sms: SmsEntityList): BaseRequest<BaseResponse<Any>>

    // 黑名单
    @COMMON_DATA
    @POST("/user_phone/black/delete")
    fun blackDelete(@Field("id") id: Int): BaseRequest<BaseResponse<Any>>

    /**
     * Returns the whole blacklist as one BlackDto. No page field is sent.
     */
    @COMMON_DATA
    @GET("/user_phone/black/list")
    fun blackList(): BaseRequest<BaseResponse<BlackDto>>

    /**
     * Adds an entry from a phone string. Removal goes through blackDelete, which takes an integer
     * id rather than the phone number.
     */
    @COMMON_DATA
    @POST("/user_phone/black/save")
    fun blackSave(@Field("phone") phone: String): BaseRequest<BaseResponse<Any>>

    /**
     * HOST has a getter and no backing field, so every read calls System.getProperty again.
     * Setting pjzs.host at run time therefore changes the base URL for all later reads, and while
     * the property is unset each read returns the default.
     */
    companion object {
        // The base (system property pjzs.host, else this HTTPS one) has no trailing slash, and
        // every path in this interface starts with "/".
        val HOST: String get() = System.getProperty("pjzs.host", "https://www.api-host.example")
    }

}
