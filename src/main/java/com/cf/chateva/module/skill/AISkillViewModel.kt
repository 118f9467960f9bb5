/*
 * Fetches the skill list from the network inside viewModelScope and publishes it through the
 * skillList LiveData. A failed fetch only prints its stack trace and leaves the last value
 * unchanged.
 */
package com.cf.chateva.module.skill

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cf.chateva.base.BaseViewModel
import com.cf.chateva.bean.response.SkillList
import com.cf.chateva.network.NetworkApi
import kotlinx.coroutines.launch

/**
 * Description: AI技能列表ViewModel
 */
class AISkillViewModel : BaseViewModel() {

    val skillList: MutableLiveData<SkillList> = MutableLiveData()

    fun loadSkillList() {
        viewModelScope.launch {
            val result = NetworkApi.getSkillList()
            if (result.isSuccess) {
                val skillList = result.getOrNull()
                // A successful fetch with a null body becomes an empty SkillList, so observers
                // never receive null from here.
                this@AISkillViewModel.skillList.postValue(skillList?: SkillList(emptyList()))
            } else {
                result.exceptionOrNull()?.printStackTrace()
            }
        }
    }

    override fun getPageName(): String
        = "ai_skill"
}
