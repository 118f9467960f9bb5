/*
 * Declares the app's HTTP API as a Retrofit service interface, where each method is a suspend POST
 * whose body is one request object. Every result is wrapped in Retrofit's Response, so a non-2xx
 * status comes back as a value the caller must check through isSuccessful and body() instead of as
 * an exception. Transport failures still throw from the suspend call. Scene and scene document
 * calls wrap their payload in BaseDataResponse<T>, while simpler calls return BaseResponse or a
 * dedicated type. generateSceneDoc and pollSceneDoc share GenerateDocResult, and the two stream
 * calls share StreamGenerateDocResult.
 */
package com.cf.chateva.network

import com.cf.chateva.bean.request.AnswerRequest
import com.cf.chateva.bean.request.DocIdListRequest
import com.cf.chateva.bean.request.DocIdRequest
import com.cf.chateva.bean.request.DocListRequest
import com.cf.chateva.bean.request.DocPollRequest
import com.cf.chateva.bean.request.FeedBackRequest
import com.cf.chateva.bean.request.GenerateSceneDocRequest
import com.cf.chateva.bean.request.QuestionRequest
import com.cf.chateva.bean.request.ReportRequest
import com.cf.chateva.bean.request.SceneInfoRequest
import com.cf.chateva.bean.request.SceneListRequest
import com.cf.chateva.bean.request.SceneSampleInfoRequest
import com.cf.chateva.bean.response.BaseDataResponse
import com.cf.chateva.bean.response.ChatExampleList
import com.cf.chateva.bean.response.ChatLabelsResult
import com.cf.chateva.bean.response.ChatResponse
import com.cf.chateva.bean.response.DocDetailResult
import com.cf.chateva.bean.response.GenerateDocResult
import com.cf.chateva.bean.response.MsgCntResponse
import com.cf.chateva.bean.response.SceneHistoryDocListResult
import com.cf.chateva.bean.response.SceneInfoResult
import com.cf.chateva.bean.response.SceneListResult
import com.cf.chateva.bean.response.SceneSampleResult
import com.cf.chateva.bean.response.SkillList
import com.cf.chateva.bean.response.StreamGenerateDocResult
import com.cf.chateva.bean.response.VipInfoResponse
import com.cf.chateva.bean.response.VipPopupCfgResponse
import com.cf.chateva.network.base.BaseRequest
import com.cf.chateva.network.model.BaseResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface INetworkService {
    /**
     * 获取消息未读
     */
    @Headers("secret: YOUR_API_SECRET")
    @POST("/msgbox/msg_num")
    suspend fun getMsgCnt(@Body request: BaseRequest): Response<MsgCntResponse>

    /**
     * 注销账号
     */
    @Headers("secret: YOUR_API_SECRET")
    @POST("/user/destroy")
    suspend fun unregister(@Body request: BaseRequest): Response<BaseResponse>

    /**
     * 非Vip弹窗配置
     */
    @Headers("secret: YOUR_API_SECRET")
    @POST("/popup_cfg/not_vip")
    suspend fun getVipPopupCfg(@Body request: BaseRequest): Response<VipPopupCfgResponse>

    /**
     * vip状态
     */
    @Headers("secret: YOUR_API_SECRET")
    @POST("/usermix/user/vip_info")
    suspend fun getVipInfo(@Body request: BaseRequest): Response<VipInfoResponse>

    /**
     * Eva 自由聊天示例列表
     */
    @Headers("secret: YOUR_API_SECRET")
    @POST("/chat/free_chat_tutorial")
    suspend fun getEvaExampleList(@Body request: BaseRequest): Response<ChatExampleList>

    /**
     * 技能列表
     */
    @Headers("secret: YOUR_API_SECRET")
    @POST("/chat/skill_tutorial")
    suspend fun getSkillList(@Body request: BaseRequest): Response<SkillList>

    // 页面API
    /**
     * 提问
     */
    @Headers("secret: YOUR_API_SECRET")
    @POST("/chat/ask_question")
    suspend fun askQuestion(@Body request: QuestionRequest): Response<ChatResponse>


    /**
     * 获取回答
     */
    @Headers("secret: YOUR_API_SECRET")
    @POST("/chat/get_answer")
    suspend fun getAnswer(@Body request: AnswerRequest): Response<ChatResponse>

    /**
     * 获取反馈标签
     */
    @Headers("secret: YOUR_API_SECRET")
    @POST("/chat/feedback_labels")
    suspend fun getChatLabels(@Body request: BaseRequest): Response<ChatLabelsResult>

    /**
     * 聊天反馈
     */
    @Headers("secret: YOUR_API_SECRET")
    @POST("/chat/feedback")
    suspend fun feedbackForChat(@Body request: FeedBackRequest): Response<BaseResponse>

    /**
     * 申诉
     */
    @Headers("secret: YOUR_API_SECRET")
    @POST("/report/chat_appeal")
    suspend fun reportAnswer(@Body request: ReportRequest): Response<BaseResponse>

    // 场景
    /**
     * 获取场景列表
     */
    @Headers("secret: YOUR_API_SECRET")
    @POST("/scene/list")
    suspend fun getSceneList(@Body request: SceneListRequest): Response<BaseDataResponse<SceneListResult>>

    /**
     * 获取场景输入样例
     */
    @Headers("secret: YOUR_API_SECRET")
    @POST("/scene/get_sample")
    suspend fun getSceneSample(@Body request: SceneSampleInfoRequest): Response<BaseDataResponse<SceneSampleResult>>

    /**
     * 获取场景信息
     */
    @Headers("secret: YOUR_API_SECRET")
    @POST("/scene/get_info")
    suspend fun getSceneInfo(@Body request: SceneInfoRequest): Response<BaseDataResponse<SceneInfoResult>>

    // 文档
    /**
     * 生成场景文档
     */
    @Headers("secret: YOUR_API_SECRET")
    @POST("/scene_doc/generate")
    suspend fun generateSceneDoc(@Body request: GenerateSceneDocRequest): Response<BaseDataResponse<GenerateDocResult>>

    /**
     * 获取场景历史文档列表
     */
    @Headers("secret: YOUR_API_SECRET")
    @POST("/scene_doc/list_by_user")
    suspend fun listSceneDoc(@Body request: DocListRequest): Response<BaseDataResponse<SceneHistoryDocListResult>>

    /**
     * 轮询查询场景文档
     */
    @Headers("secret: YOUR_API_SECRET")
    @POST("/scene_doc/poll_get")
    suspend fun pollSceneDoc(@Body request: DocIdRequest): Response<BaseDataResponse<GenerateDocResult>>

    /**
     * 删除文档
     */
    @Headers("secret: YOUR_API_SECRET")
    @POST("/scene_doc/delete")
    suspend fun deleteDoc(@Body request: DocIdListRequest): Response<BaseResponse>

    /**
     * 流式生成场景文档
     */
    @Headers("secret: YOUR_API_SECRET")
    @POST("/scene_doc/stream/generate")
    suspend fun streamGenerateSceneDoc(@Body request: GenerateSceneDocRequest): Response<BaseDataResponse<StreamGenerateDocResult>>

    /**
     * 流式轮询查询场景文档
     */
    @Headers("secret: YOUR_API_SECRET")
    @POST("/scene_doc/stream/poll_get")
    suspend fun streamPollSceneDoc(@Body request: DocPollRequest): Response<BaseDataResponse<StreamGenerateDocResult>>

    /**
     * 查询文档详情
     */
    @Headers("secret: YOUR_API_SECRET")
    @POST("/scene_doc/get")
    suspend fun getDocDetail(@Body request: DocIdRequest): Response<BaseDataResponse<DocDetailResult>>

}
