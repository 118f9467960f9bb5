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
import java.util.Objects
import retrofit2.http.Body
import retrofit2.http.POST
import io.reactivex.Observable

/**
 * 云端接口集中管理
 */
interface CloudAPI {
    /**
     *发送短信验证码
     */
    @POST("/sms/send_code")
    fun sendSMSCode(@Body sendSMSCodeReqBean: SendSMSCodeReqBean): Observable<ResponseBaseBean<Objects>>

    /**
     * 短信验证码
     */
    @POST("/user/login/phone")
    fun loginPhoneCode(@Body requestBean: LoginPhoneRequestBean): Observable<ResponseBaseBean<LoginResponseBean>>

    /**
     * 绑定时，短信验证码
     */
    @POST("/user/bind_device/phone")
    fun bindPhoneCode(@Body requestBean: LoginPhoneRequestBean): Observable<ResponseBaseBean<LoginResponseBean>>


    /**
     * 微信登录
     */
    @POST("/user/login/wx_app")
    fun loginWx(@Body requestBean: LoginWXRequestBean): Observable<ResponseBaseBean<LoginResponseBean>>

    /**
     * 游客登录
     */
    @POST("/user/login/device")
    fun loginDevice(@Body requestBean: LoginDeviceRequestBean): Observable<ResponseBaseBean<LoginResponseBean>>

    /**
     * 账号绑定
     */
    @POST("/api/sdk/user/bind")
    fun bind(@Body requestBean: BindRequestBean): Observable<ResponseBaseBean<LoginResponseBean>>

    /**
     * 刷新token
     */
    @POST("/user/change_token")
    fun refreshToken(@Body requestBean: RefreshTokenReqBean): Observable<ResponseBaseBean<RefreshTokenResBean>>

    /**
     * 验证当前token
     */
    @POST("/user/check_token")
    fun checkToken(@Body requestBean: RequestBaseBean): Observable<ResponseBaseBean<Objects>>

    /**
     * 获取用户基本信息
     */
    @POST("/usermix/user_info")
    fun getUserInfo(@Body requestBean: RequestBaseBean): Observable<ResponseBaseBean<UserInfoResponseBean>>

    /**
     * 获取用户基本信息（挂起函数）
     */
    @POST("/usermix/user_info")
    suspend fun suspendGetUserInfo(@Body requestBean: RequestBaseBean): ResponseBaseBean<UserInfoResponseBean>

    /**
     * 退出登录
     */
    @POST("/user/logout")
    fun loginOut(@Body loginOutBean: RequestBaseBean): Observable<ResponseBaseBean<Objects>>


    /**
     * 免密登录
     */
    @POST("/user/login/one_click")
    fun loginRichAuth(@Body requestBean: LoginRichAuthRequestBean): Observable<ResponseBaseBean<LoginResponseBean>>

    /**
     * 绑定免密登录
     */
    @POST("/user/bind_device/one_click")
    fun bindRichAuth(@Body requestBean: LoginRichAuthRequestBean): Observable<ResponseBaseBean<LoginResponseBean>>


    /**
     * 注销账号
     */
    @POST("user/destroy")
    fun destroyAccount(@Body loginOutBean: RequestBaseBean): Observable<ResponseBaseBean<Objects>>
}
