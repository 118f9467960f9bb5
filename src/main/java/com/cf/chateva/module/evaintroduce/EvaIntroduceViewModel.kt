/*
 * Holds VIP info for the eva_intro page; loadVipInfo posts null for a logged-out user, or else the
 * fetched data on success, and observers read it through vipInfo.
 */
package com.cf.chateva.module.evaintroduce

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cf.baojin.login.LoginAPI
import com.cf.chateva.base.BaseViewModel
import com.cf.chateva.bean.response.VipInfo
import com.cf.chateva.network.NetworkApi
import kotlinx.coroutines.launch

class EvaIntroduceViewModel : BaseViewModel() {

    private val _vipInfo = MutableLiveData<VipInfo?>()
    val vipInfo = _vipInfo

    fun loadVipInfo() {
        viewModelScope.launch {
            if (!LoginAPI.isLogin()) {
                _vipInfo.postValue(null)
                return@launch
            }
            // Only the success branch posts here, so any other outcome leaves the last value in
            // place.
            NetworkApi.getVipInfo()
                .onSuccess {
                    _vipInfo.postValue(it.data)
                }
        }
    }

    override fun getPageName(): String {
        return "eva_intro"
    }
}
