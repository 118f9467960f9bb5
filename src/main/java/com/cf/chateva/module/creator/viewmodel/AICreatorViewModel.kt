/*
 * Loads scene data in viewModelScope and publishes it through LiveData. loadAllFunctionList
 * gathers every page of the scene list and posts the items once. selectSceneInfo loads one scene,
 * caches its samples by id, refreshes one random sample through the private loader, then posts
 * that sample with the scene.
 */
package com.cf.chateva.module.creator.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cf.android.commonlib.network.exception.NetworkException
import com.cf.chateva.base.BaseViewModel
import com.cf.chateva.bean.response.SceneItem
import com.cf.chateva.bean.response.SceneSampleItem
import com.cf.chateva.network.NetworkApi
import kotlinx.coroutines.launch

class AICreatorViewModel : BaseViewModel() {

    private val _functionList = MutableLiveData<List<SceneItem>>()
    val functionList = _functionList

    /**
     * The second value is null when the scene has no samples.
     */
    private val _selectSceneLiveData = MutableLiveData<Pair<SceneItem,SceneSampleItem?>>()
    val sceneLiveData: LiveData<Pair<SceneItem,SceneSampleItem?>> = _selectSceneLiveData

    //用来缓存场景信息
    private val sampleSceneMap = mutableMapOf<String, List<SceneSampleItem>>()

    // 用来缓存该已经生成过的图片，做一个缓存区
    private val sampleMap = mutableMapOf<String,SceneSampleItem>()

    // 预先加载，该案例图片的信息
    private suspend fun loadSampleInfoInternal(sampleSceneId:String){
        val result = NetworkApi.getSceneSample(sampleSceneId)
        if(result.isSuccess){
            result.getOrNull()?.data?.apply {
                // Replaces the entry cached from the scene info; if the request fails, that entry
                // stays.
                sampleMap[sample.id] = sample
            }
        }
    }

    fun loadAllFunctionList() {
        viewModelScope.launch {
            val functionItems = mutableListOf<SceneItem>()
            // Pages start at 1 and are fetched 100 items at a time until the server reports no
            // more.
            var page = 1
            var hasMore = true
            while (hasMore) {
                val result = NetworkApi.getSceneList("0", page, 100)
                try {
                    if (!result.isSuccess) {
                        hasMore = false
                        break
                    }
                    // A missing body or data is thrown and caught below, ending paging like a
                    // failed request but keeping items already gathered.
                    val data = result.getOrNull() ?: throw NetworkException.of(-1,"")
                    val dataItem = data.data ?: throw NetworkException.of(-1,"")
                    hasMore = dataItem.hasMore
                    functionItems.addAll(dataItem.items)
                } catch (e: Exception) {
                    hasMore = false
                }
                page++
            }
            // Posted once after paging stops, so if the third page fails, two good pages still
            // yield 200 items.
            _functionList.postValue(functionItems)
        }
    }

    fun selectSceneInfo(sceneId: String){
        viewModelScope.launch {
            val result = NetworkApi.getSceneInfo(sceneId)
            if(result.isSuccess){
                val data = result.getOrNull() ?: return@launch
                val item = data.data ?: return@launch
                item.sample.forEach {
                    sampleMap[it.id] = it
                }
                sampleSceneMap[sceneId] = item.sample
                val randomSample = if(item.sample.isNotEmpty()){
                    item.sample.random().run {
                        // The scene's samples were cached just above, so this lookup still returns
                        // the sample when the refresh fails.
                        loadSampleInfoInternal(id)
                        sampleMap[id]
                    }
                }else{
                    null
                }
                // Nothing is posted when the request fails or returns no data.
                _selectSceneLiveData.postValue(item.scene to randomSample)
            }
        }
    }
}
