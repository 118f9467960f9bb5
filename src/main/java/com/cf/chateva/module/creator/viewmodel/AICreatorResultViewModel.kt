/*
 * Fetches a scene together with one randomly chosen sample, and runs streamed document generation
 * as a start request followed by polls. generatorDoc posts the first generation result and records
 * startTimestamp. That timestamp bounds every later pollDoc call to a 120 s window, so
 * generatorDoc must run first. All generation and poll outcomes land in docResult as Result
 * values. pollDoc posts each successful poll and does not schedule the next one itself.
 */
package com.cf.chateva.module.creator.viewmodel

import android.os.SystemClock
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cf.android.commonlib.network.exception.NetworkException
import com.cf.chateva.base.BaseViewModel
import com.cf.chateva.bean.response.SceneItem
import com.cf.chateva.bean.response.SceneSampleItem
import com.cf.chateva.bean.response.StreamGenerateDocResult
import com.cf.chateva.network.ErrorCode
import com.cf.chateva.network.NetworkApi
import com.cf.chateva.rpt.DataRptWrapper
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class AICreatorResultViewModel : BaseViewModel() {
    /**
     * Shared by generatorDoc and every pollDoc call, so observers receive start and poll responses
     * through the same stream.
     */
    private val _docResult = MutableLiveData<Result<StreamGenerateDocResult>>()
    val docResult: LiveData<Result<StreamGenerateDocResult>> = _docResult
    /**
     * Holds null when the scene lookup fails at any step; the sample half is null when the scene
     * has no samples or the sample fetch fails.
     */
    private val _selectSceneLiveData = MutableLiveData<Pair<SceneItem, SceneSampleItem?>?>()
    val sceneLiveData: LiveData<Pair<SceneItem, SceneSampleItem?>?> = _selectSceneLiveData

    fun loadSceneInfo(sceneId: String) {
        viewModelScope.launch {
            val sceneResult = NetworkApi.getSceneInfo(sceneId)
            // Each of the three failure cases (failed request, missing response, missing data)
            // posts null, so observers always get a value.
            if (!sceneResult.isSuccess) {
                _selectSceneLiveData.postValue(null)
                return@launch
            }
            val sceneResponse = sceneResult.getOrNull()
            if (sceneResponse == null) {
                _selectSceneLiveData.postValue(null)
                return@launch
            }
            val scene = sceneResponse.data
            if (scene == null) {
                _selectSceneLiveData.postValue(null)
                return@launch
            }
            // The sample is chosen at random, so loading the same scene twice can pair it with
            // different samples.
            var samplePair: Pair<String, SceneSampleItem?>? = null
            if (scene.sample.isNotEmpty()) {
                val sampleId = scene.sample.random().id
                val sampleInfo = loadSampleInfoInternal(sampleId)
                samplePair = sampleId to sampleInfo
            }
            _selectSceneLiveData.postValue(scene.scene to samplePair?.second)
        }
    }

    /**
     * Returns null both when the request fails and when the response lacks data or a sample.
     */
    private suspend fun loadSampleInfoInternal(sampleId: String): SceneSampleItem? {
        val sceneResult = NetworkApi.getSceneSample(sampleId)
        return if (sceneResult.isSuccess) {
            val sceneResponse = sceneResult.getOrNull()
            sceneResponse?.data?.sample
        } else null
    }

    fun generatorDoc(
        sceneId: String,
        title: String,
        argument: Map<String, String>
    ) {
        // report
        DataRptWrapper.reportQuestionSend(DataRptWrapper.QuestionFrom.ARTICLE, 0, false)

        // Stamped before the request is launched, so the poll window counts from the request, not
        // from its response.
        startTimestamp = SystemClock.uptimeMillis()
        viewModelScope.launch {
            val result = NetworkApi.streamGenerateSceneDoc(sceneId, title, argument)
            result.onFailure {
                _docResult.postValue(Result.failure(it))
            }.onSuccess {
                val data = it.data
                if (data == null) {
                    // A success without data becomes a VALUE_IS_NULL failure, so a success posted
                    // here always carries non-null data.
                    _docResult.postValue(Result.failure(NetworkException.of(ErrorCode.VALUE_IS_NULL, "")))
                } else {
                    _docResult.postValue(Result.success(data))
                }
            }
        }
    }

    // Time left of the 120 s window that starts when generation is requested
    private fun calculatePollRemain(): Long {
        // For example, a poll starting 30000 ms after the request gets 90000 ms; from 120 s on the
        // value is zero or negative.
        return 120000L - (SystemClock.uptimeMillis() - startTimestamp)
    }

    /**
     * Stays 0 until generatorDoc runs, so an earlier pollDoc measures the window from device boot.
     */
    var startTimestamp = 0L
        private set

    // Polls once after the given delay (at least 500 ms); posts a failure once the generation window has run out
    fun pollDoc(docId: String, offset: Int, nextPollDelay: Int) {
        viewModelScope.launch {
            // A non-positive remaining time makes withTimeoutOrNull return null without running
            // the block.
            val timeoutResult = withTimeoutOrNull<Unit>(calculatePollRemain()) {
                // A requested delay of 200 waits 500 ms; 800 waits 800 ms.
                delay(if (nextPollDelay < 500) 500L else nextPollDelay.toLong())
                val result = NetworkApi.streamPollSceneDoc(docId, offset)
                result.onFailure {
                    if (it is NetworkException) {
                        // Forbidden words end polling with a failure. The retry starts a new
                        // coroutine, which recomputes the remaining window, so retries also stop
                        // at 120 s.
                        if (it.code == ErrorCode.FORBID_WORDS) {
                            _docResult.postValue(Result.failure(it))
                        } else {
                            // streamPollSceneDoc 接口调用失败，以同一偏移重新轮询，既不更新也不提示
                            pollDoc(docId, offset, nextPollDelay)
                        }
                    }
                }.onSuccess {
                    val data = it.data
                    if (data == null) {
                        _docResult.postValue(Result.failure(NetworkException.of(-1, "")))
                    } else {
                        _docResult.postValue(Result.success(data))
                    }
                }
            }
            // Null means the delay plus the request outran the window; this is reported with the
            // same code -1 as a missing poll payload.
            if (timeoutResult == null) {
                _docResult.postValue(Result.failure(NetworkException.of(-1, "")))
            }
        }
    }
}
