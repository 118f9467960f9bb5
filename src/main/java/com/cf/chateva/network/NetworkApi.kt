/*
 * Wraps the app's backend endpoints in suspend functions that each return a Kotlin Result.
 * NetworkApi is a singleton bound to the INetworkService type and one base URL. It supplies its
 * own OkHttp client with fixed timeouts and three interceptors. Each public method hands
 * getResult, inherited from BaseNetworkApi, a block that calls the matching ...Call method, so
 * this object only forwards arguments to those calls.
 */
package com.cf.chateva.network

import com.cf.android.commonlib.network.HMacMd5Signer
import com.cf.android.commonlib.network.interceptor.AuthRequestInterceptor
import com.cf.android.commonlib.network.interceptor.CommonRequestInterceptor
import com.cf.android.commonlib.network.interceptor.CommonResponseInterceptor
import com.cf.chateva.bean.request.FeedBackRequest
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
import com.cf.chateva.global.AppInfo
import com.cf.chateva.network.base.BaseNetworkApi
import com.cf.chateva.network.model.BaseResponse
import okhttp3.OkHttpClient
import retrofit2.http.Body
import java.util.concurrent.TimeUnit

/**
 * The base URL is passed once to the base class constructor, when the object is first accessed.
 */
object NetworkApi : BaseNetworkApi<INetworkService>(AppInfo.NETWORK_URL) {
    override fun getCustomOkHttpClient(): OkHttpClient {
        return OkHttpClient.Builder().apply {
            // callTimeout caps the whole call at 10 seconds, including any retries and redirects,
            // so the three per-phase timeouts below cannot add up to more than that.
            callTimeout(10, TimeUnit.SECONDS)
            connectTimeout(10, TimeUnit.SECONDS)
            readTimeout(10, TimeUnit.SECONDS)
            writeTimeout(10, TimeUnit.SECONDS)
            // Lets OkHttp retry after a connection failure without the caller seeing it; any such
            // retry still counts against the 10-second call timeout.
            retryOnConnectionFailure(true)
            // Application interceptors see the request in the order they are added and the
            // response in reverse. The request passes the common interceptor, then the signing
            // one, then the response interceptor, and the response reaches
            // CommonResponseInterceptor first. Reordering these lines changes what the signer sees
            // and which interceptor handles responses first.
            addInterceptor(CommonRequestInterceptor())
            addInterceptor(AuthRequestInterceptor(HMacMd5Signer()))
            addInterceptor(CommonResponseInterceptor())
        }.build()
    }
    /**
     * 获取墨宝技能列表
     */
    suspend fun getSkillList(): Result<SkillList> = getResult {
        getSkillListCall()
    }

    /**
     * 获取取墨宝情景化样例
     */
    suspend fun getEvaExampleList(): Result<ChatExampleList> = getResult {
        getEvaExampleListCall()
    }

    /**
     * 发送
     */
    suspend fun askQuestion(
        functionId: String,
        question: String?,
        questionBase64: String?,
    ): Result<ChatResponse> = getResult {
        // Both question forms are nullable and are forwarded as given; nothing here requires
        // either one to be set.
        askQuestionCall(functionId, question, questionBase64)
    }

    suspend fun getAnswer(
        questionId: String,
    ): Result<ChatResponse> = getResult {
        getAnswerCall(questionId)
    }

    suspend fun reportAnswer(
        functionId: String,
        content: String,
    ): Result<BaseResponse> = getResult {
        reportAnswerCall(functionId, content)
    }

    suspend fun unregister(): Result<BaseResponse> = getResult {
        unregisterCall()
    }

    suspend fun getChatLabels(): Result<ChatLabelsResult> = getResult {
        getChatLabelsCall()
    }

    suspend fun getMsgCnt(): Result<MsgCntResponse> = getResult {
        getMsgCntCall()
    }

    suspend fun feedbackForChat(@Body request: FeedBackRequest): Result<BaseResponse> = getResult {
        feedbackForChatCall(request)
    }

    suspend fun getVipInfo(): Result<VipInfoResponse> = getResult {
        getVipInfoCall()
    }

    /**
     * 取场景列表
     */
    suspend fun getSceneList(
        categoryId: String,
        pageNum: Int,
        pageSize: Int,
    ): Result<BaseDataResponse<SceneListResult>> = getResult {
        getSceneListCall(categoryId, pageNum, pageSize)
    }

    /**
     * 取场景信息
     */
    suspend fun getSceneInfo(
        sceneId: String,
    ): Result<BaseDataResponse<SceneInfoResult>> = getResult {
        getSceneInfoCall(sceneId)
    }

    /**
     * 取场景样例
     */
    suspend fun getSceneSample(
        sampleId: String,
    ): Result<BaseDataResponse<SceneSampleResult>> = getResult {
        getSceneSampleCall(sampleId)
    }

    /**
     * 取历史长文列表
     */
    suspend fun listSceneDoc(
        pageNum: Int,
        pageSize: Int,
    ): Result<BaseDataResponse<SceneHistoryDocListResult>> = getResult {
        listSceneDocCall(pageNum, pageSize)
    }

    /**
     * 长文生成
     */
    suspend fun generateSceneDoc(
        sceneId: String,
        title: String,
        arg: Map<String, Any>,
        needCount: Int? = null,
    ): Result<BaseDataResponse<GenerateDocResult>> = getResult {
        // The map goes to generateSceneDocCall first, which differs from this method's own
        // parameter order. Keep the positions matched to that call's signature when editing either
        // side. A null needCount is passed through unchanged.
        generateSceneDocCall(arg, sceneId, title, needCount)
    }

    /**
     * 长文轮询
     */
    suspend fun pollSceneDoc(
        docId: String,
    ): Result<BaseDataResponse<GenerateDocResult>> = getResult {
        // Polling returns the same GenerateDocResult type as generateSceneDoc, so callers can read
        // the start and poll responses the same way.
        pollSceneDocCall(docId)
    }

    /**
     * 长文流式生成
     */
    suspend fun streamGenerateSceneDoc(
        sceneId: String,
        title: String,
        arg: Map<String, Any>,
        needCount: Int? = null,
    ): Result<BaseDataResponse<StreamGenerateDocResult>> = getResult {
        // Uses the same argument order as generateSceneDoc; only the result type differs, carrying
        // StreamGenerateDocResult.
        streamGenerateSceneDocCall(arg, sceneId, title, needCount)
    }

    /**
     * 长文流式轮询
     */
    suspend fun streamPollSceneDoc(
        docId: String,
        answerOffset: Int,
    ): Result<BaseDataResponse<StreamGenerateDocResult>> = getResult {
        // The offset is forwarded unchanged; the caller chooses its value between successive
        // polls.
        streamPollSceneDocCall(docId, answerOffset)
    }

    /**
     * 长文详情
     */
    suspend fun getDocDetail(
        docId: String,
    ): Result<BaseDataResponse<DocDetailResult>> = getResult {
        getDocDetailCall(docId)
    }

    /**
     * 删除长文
     */
    suspend fun deleteDoc(
        idList: List<String>,
    ): Result<BaseResponse> = getResult {
        // The whole id list goes out in one call, and no check for an empty list is made here.
        deleteDocCall(idList)
    }

    /**
     * 取会员弹框信息
     */
    suspend fun getVipPopupCfg(): Result<VipPopupCfgResponse> = getResult {
        getVipPopupCfgCall()
    }

}
