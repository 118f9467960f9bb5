package com.cf.chateva.network.base

import com.cf.android.commonlib.network.exception.NetworkException
import com.cf.android.commonlib.network.interceptor.CommonRequestInterceptor
import com.cf.android.commonlib.network.interceptor.CommonResponseInterceptor
import com.cf.baojin.login.LoginAPI
import com.cf.baojin.login.observer.UserCallback
import com.cf.chateva.AweApplication
import com.cf.chateva.R
import com.cf.chateva.module.account.AccountProxy
import com.cf.chateva.module.login.LoginSdkWrapper
import com.cf.chateva.network.ErrorCode
import com.cf.chateva.network.model.BaseResponse
import com.cf.chateva.rpt.DataRptWrapper
import com.cf.chateva.util.NetUtil
import com.cf.chateva.util.ToastUtil
import java.lang.reflect.ParameterizedType
import java.util.concurrent.TimeUnit
import kotlin.coroutines.cancellation.CancellationException
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 客户端Api基类，提供网络请求的通用基础功能
 * - 提供通用的[OkHttpClient]及定制化能力
 * - 自治性，内部自行构建可直接使用的接口[I]的实例[service]。
 * - 提供“网络调用”的挂起（可带失败重试）
 * - 内置丰富的远端异常码错误的处理
 */
abstract class BaseNetworkApi<I>(private val baseUrl: String) : IService<I> {
    companion object {
        const val TAG = "BaseNetworkApi"
        /** 重试次数. 见[getResult]调用栈 */
        private const val RETRY_COUNT = 2
        /**
         * Resolved on first use, only when every attempt has thrown a retryable exception and the
         * network is unusable.
         */
        private val noNetworkMsg by lazy {
            AweApplication.context.getString(R.string.load_more_no_network)
        }
        /** 默认的[OkHttpClient]，通用化支持 */
        private val defaultOkHttpClient: OkHttpClient by lazy {
            // Shared by all subclasses; each timeout is 10 seconds, and OkHttp's own connection
            // retry runs beneath the retry loop in getResult.
            OkHttpClient.Builder()
                .callTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .addInterceptor(CommonRequestInterceptor())
                .addInterceptor(CommonResponseInterceptor())
                .build()
        }
    }

    /**
     * 一般无需定制化，使用默认的[defaultOkHttpClient]
     *
     * - 如需定制化，由子类 override.
     */
    open fun getCustomOkHttpClient(): OkHttpClient? {
        // Null makes okHttpClient fall back to customInterceptor and then to defaultOkHttpClient.
        return null
    }
    /**
     * Evaluated on each access: a custom client wins; otherwise a non-null customInterceptor
     * yields a new client derived from the default with that interceptor appended, so the default
     * itself stays unchanged.
     */
    private val okHttpClient: OkHttpClient
        get() = getCustomOkHttpClient()
            ?: customInterceptor?.let { defaultOkHttpClient.newBuilder().addInterceptor(it).build() } ?: defaultOkHttpClient

    /**
     * 便于定制 interceptor
     */
    open val customInterceptor: Interceptor?
        get() = null

    @Suppress("UNCHECKED_CAST")
    private val serviceClass: Class<I>
        // 子类模式，且使用类型参数。I 是唯一的类型参数。
        get() = (javaClass.genericSuperclass as ParameterizedType)
            .actualTypeArguments[0] as Class<I>

    /**
     * 一般无需定制化，使用默认的retrofit
     * - 如需定制，override[getCustomOkHttpClient]
     */
    open fun getRetrofit(): Retrofit {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create()) // 不使用任何NamingPolicy.
            .build()
    }

    //====================[Service]===================
    val service: I by lazy {
        getRetrofit().create(serviceClass)
    }

    /**
     * 在协程体中以同步方式调用网络接口。
     */
    suspend fun <T : BaseResponse> getResult(block: suspend () -> Response<T>): kotlin.Result<T> {
        // Counts attempts: with RETRY_COUNT 2 the block runs at most twice.
        var retryCount = 1
        while (retryCount <= RETRY_COUNT) {
            try {
                val resp: Response<T> = block.invoke()
                // A non-2xx HTTP status becomes a NetworkException carrying the status code,
                // handled by the same code switch as server ret codes.
                if (!resp.isSuccessful) {
                    throw NetworkException.of(resp.code(), "response is fail")
                }
                val respBody = resp.body()
                    ?: throw NetworkException.of(
                        ErrorCode.VALUE_IS_NULL, "response body is null")
                val responseCommon = respBody.responseCommon
                    ?: throw NetworkException.of(
                        ErrorCode.VALUE_IS_NULL, "response common is null")
                // Zero ret means success; any other value is passed on as the exception code and
                // message.
                if (responseCommon.ret != 0) {
                    throw NetworkException.of(responseCommon.ret, responseCommon.msg)
                }

                return kotlin.Result.success(respBody)
            } catch (throwable: Throwable) {
                when(throwable) {
                    is NetworkException -> {
                        // Side effects only; every NetworkException, matched or not, is returned
                        // as a failure without another attempt.
                        when(throwable.code) {
                            ErrorCode.UNAUTHORIZED -> {
                                AccountProxy.getInstance().refreshToken()
                            }
                            ErrorCode.NEED_LOGIN, ErrorCode.INVALID_TOKEN -> {
                                LoginSdkWrapper.startLoginActivity()
                            }
                            ErrorCode.OFFLINE_TOKEN -> {
                                DataRptWrapper.reportEvaIntroAct(
                                    DataRptWrapper.EvaIntroAct.LOGIN_OFFLINE)
                                ToastUtil.singleShow(R.string.login_off)
                                LoginAPI.loginOut(object : UserCallback {
                                    override fun onSuccess() {}
                                    override fun onFail(errCode: Int, errMsg: String?) {}
                                })
                            }
                            ErrorCode.NEED_DEVICE_BIND -> {
                                LoginSdkWrapper.startLoginBindCheck()
                            }
                            ErrorCode.SERVER_ERROR -> ToastUtil.singleShow(R.string.server_error)
                        }
                        return kotlin.Result.failure(throwable)
                    }
                    is HttpException -> {
                        return kotlin.Result.failure(throwable)
                    }
                    // A cancelled caller stops here instead of retrying.
                    is CancellationException -> throw throwable
                    else -> {
                        // Any other throwable, such as an I/O error, is printed and the loop tries
                        // again until the count passes RETRY_COUNT.
                        throwable.printStackTrace()
                        retryCount++
                    }
                }
            }
        }
        // Reached only after all attempts threw retryable exceptions; for example two I/O failures
        // leave retryCount at 3 and end the loop.
        var msg = "unknown"
        // 无网态，改报无网
        if (!NetUtil.isNetworkUsable(AweApplication.context)) {
            msg = noNetworkMsg // 有网络=unknown, 无=noNetworkMsg
        }
        // The code is always VALUE_IS_NULL here, so callers tell the no-network case apart only by
        // the message.
        return kotlin.Result.failure(
            NetworkException.of(ErrorCode.VALUE_IS_NULL, msg)
        )
    }
}
