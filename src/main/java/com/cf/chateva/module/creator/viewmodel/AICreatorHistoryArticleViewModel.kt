/*
 * Loads creator document history: loadAllHistory pages through scene documents and posts every
 * gathered item once, and loadDocDetail posts one document's detail. Both run in viewModelScope,
 * and deleteDoc leaves docList unrefreshed.
 */
package com.cf.chateva.module.creator.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cf.android.commonlib.network.exception.NetworkException
import com.cf.chateva.base.BaseViewModel
import com.cf.chateva.bean.response.DocResult
import com.cf.chateva.network.NetworkApi
import com.cf.chateva.network.model.BaseResponse
import kotlinx.coroutines.launch

class AICreatorHistoryArticleViewModel : BaseViewModel() {

    private val _docList = MutableLiveData<List<DocResult>>()
    val docList :LiveData<List<DocResult>> = _docList

    private val _doc = MutableLiveData<DocResult>()
    var doc :LiveData<DocResult> = _doc

    suspend fun deleteDoc(idList: List<String>): Result<BaseResponse> {
        return NetworkApi.deleteDoc(idList)
    }

    fun loadAllHistory() {
        viewModelScope.launch {

            val list = ArrayList<DocResult>()

            var page = 1
            var hasMore = true
            // Paging stops on a failed result, null data, or hasMore false; if page 3 of 20-item
            // pages reports hasMore false, three pages are appended.
            while (hasMore) {
                val result = NetworkApi.listSceneDoc(page, 20)

                if (result.isSuccess) {
                    try {
                        val resp =
                            result.getOrNull()
                                ?: throw NetworkException.of(-1, "")

                        val info = resp.data ?: throw NetworkException.of(-1, "")

                        list.addAll(info.items)
                        hasMore = info.hasMore
                    } catch (e: Exception) {
                        hasMore = false
                    }
                } else {
                    hasMore = false
                    // 失败直接跳出
                }

                page++
            }

            // Posted even after a failure, so observers may get an empty or partial list.
            _docList.postValue(list)
        }
    }

    fun loadDocDetail(docId: String) {
        viewModelScope.launch {
            val result = NetworkApi.getDocDetail(docId)
            if(result.isSuccess){
                // Failure or null detail posts nothing, so doc keeps its previous value.
                result.getOrNull()?.data?.docDetail?.let {
                    _doc.postValue(it)
                }
            }
        }
    }

}
