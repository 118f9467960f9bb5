/*
 * Exposes the login service calls as RxJava Observables. Each method takes the caller's request
 * bean or makes a default one, gets an API object from CloudAPIBuilder.buildDubaApi with that same
 * bean, and calls the matching endpoint. Every Observable method subscribes on a Scheduler backed
 * by CloudExecutor's shared pool. So the network work runs off the subscribing thread, and nothing
 * starts until something subscribes. suspendGetUserInfo is the coroutine version of getUserInfo
 * and applies no scheduler.
 */
package com.cf.baojin.login.api

import com.cf.baojin.login.repo.BindRequestBean
import com.cf.baojin.login.repo.LoginDeviceRequestBean
import com.cf.baojin.login.repo.LoginPhoneRequestBean
import com.cf.baojin.login.repo.LoginResponseBean
import com.cf.baojin.login.repo.LoginRichAuthRequestBean
import com.cf.baojin.login.repo.LoginWXRequestBean
import com.cf.baojin.login.repo.RefreshTokenReqBean
import com.cf.baojin.login.repo.RefreshTokenResBean
import com.cf.baojin.login.repo.RequestBaseBean
import com.cf.baojin.login.repo.ResponseBaseBean
import com.cf.baojin.login.repo.SendSMSCodeReqBean
import com.cf.baojin.login.repo.UserInfoResponseBean

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

import java.util.Objects

/**
 * 请求开放能力
 */
object CloudCenter {
    /**
     * 获取线程调度
     */
    private fun getScheduler(): Scheduler {
        // A new Scheduler wrapper is made on every call, but all of them submit to the same
        // CloudExecutor pool. Concurrent requests therefore share that pool's thread limit.
        return Schedulers.from(CloudExecutor.executor)
    }

    /**
     * 绑定账号
     */
    fun bind(requestBean: BindRequestBean): Observable<ResponseBaseBean<LoginResponseBean>> {
        // This is the only call here that passes false as buildDubaApi's second argument. Every
        // other method relies on that parameter's default.
        return CloudAPIBuilder.buildDubaApi(requestBean, false).bind(requestBean)
                .subscribeOn(getScheduler())
    }

    /**
     * 绑定手机号，需验证码
     */
    fun bindPhoneCode(requestBean: LoginPhoneRequestBean): Observable<ResponseBaseBean<LoginResponseBean>> {
        // The same bean goes to buildDubaApi and to the endpoint, so the API object is built for
        // this specific request rather than reused.
        return CloudAPIBuilder.buildDubaApi(requestBean).bindPhoneCode(requestBean)
                .subscribeOn(getScheduler())
    }

    /**
     * 绑定手机号，一键登录
     */
    fun bindRichAuth(requestBean: LoginRichAuthRequestBean): Observable<ResponseBaseBean<LoginResponseBean>> {
        return CloudAPIBuilder.buildDubaApi(requestBean).bindRichAuth(requestBean)
                .subscribeOn(getScheduler())
    }

    /**
     * 校验token是否有效
     */
    fun checkToken(): Observable<ResponseBaseBean<Objects>> {
        // No caller data is needed, so a fresh default RequestBaseBean is both the build input and
        // the request. checkToken, destroyAccount, getUserInfo, loginOut and suspendGetUserInfo
        // all follow this pattern.
        val requestBean = RequestBaseBean()
        // subscribeOn only moves where the subscription starts. Results arrive on whatever thread
        // the source emits from, so callers that touch views need their own observeOn.
        return CloudAPIBuilder.buildDubaApi(requestBean).checkToken(requestBean)
                .subscribeOn(getScheduler())
    }

    /**
     * 注销
     */
    fun destroyAccount(): Observable<ResponseBaseBean<Objects>> {
        val requestBean = RequestBaseBean()
        return CloudAPIBuilder.buildDubaApi(requestBean).destroyAccount(requestBean)
                .subscribeOn(getScheduler())
    }

    /**
     * 获取用户信息
     */
    fun getUserInfo(): Observable<ResponseBaseBean<UserInfoResponseBean>> {
        val requestBean = RequestBaseBean()
        return CloudAPIBuilder.buildDubaApi(requestBean).getUserInfo(requestBean)
                .subscribeOn(getScheduler())
    }

    /**
     * 登录
     * 设备登录
     */
    fun loginDevice(requestBean: LoginDeviceRequestBean): Observable<ResponseBaseBean<LoginResponseBean>> {
        return CloudAPIBuilder.buildDubaApi(requestBean).loginDevice(requestBean)
                .subscribeOn(getScheduler())
    }

    /**
     * 登出
     */
    fun loginOut(): Observable<ResponseBaseBean<Objects>> {
        val requestBean = RequestBaseBean()
        return CloudAPIBuilder.buildDubaApi(requestBean).loginOut(requestBean)
                .subscribeOn(getScheduler())
    }

    /**
     * 登录
     * 短信验证码登录
     */
    fun loginPhoneCode(requestBean: LoginPhoneRequestBean): Observable<ResponseBaseBean<LoginResponseBean>> {
        return CloudAPIBuilder.buildDubaApi(requestBean).loginPhoneCode(requestBean)
                .subscribeOn(getScheduler())
    }

    /**
     * 登录
     * 一键登录
     */
    fun loginRichAuth(requestBean: LoginRichAuthRequestBean): Observable<ResponseBaseBean<LoginResponseBean>> {
        return CloudAPIBuilder.buildDubaApi(requestBean).loginRichAuth(requestBean)
                .subscribeOn(getScheduler())
    }

    /**
     * 登录
     * 微信登录 获取token
     */
    fun loginWx(requestBean: LoginWXRequestBean): Observable<ResponseBaseBean<LoginResponseBean>> {
        return CloudAPIBuilder.buildDubaApi(requestBean).loginWx(requestBean)
                .subscribeOn(getScheduler())
    }

    /**
     * 刷新 token
     */
    fun refreshToken(requestBean: RefreshTokenReqBean): Observable<ResponseBaseBean<RefreshTokenResBean>> {
        // The request bean supplied by the caller carries the refresh data; this method adds
        // nothing to it before sending.
        return CloudAPIBuilder.buildDubaApi(requestBean).refreshToken(requestBean)
                .subscribeOn(getScheduler())
    }

    /**
     * 发送短信验证码
     */
    fun sendSMSCode(reqBean: SendSMSCodeReqBean): Observable<ResponseBaseBean<Objects>> {
        return CloudAPIBuilder.buildDubaApi(reqBean).sendSMSCode(reqBean)
                .subscribeOn(getScheduler())
    }

    /**
     * 获取用户信息
     */
    suspend fun suspendGetUserInfo(): ResponseBaseBean<UserInfoResponseBean> {
        val requestBean = RequestBaseBean()
        // This runs in the caller's coroutine with no scheduler switch. Thread placement therefore
        // depends on the caller's dispatcher and on the API object's suspend method, not on
        // CloudExecutor.
        return CloudAPIBuilder.buildDubaApi(requestBean).suspendGetUserInfo(requestBean)
    }

}
