/*
 * Wraps a question id in a request and fetches the chat response for that question.
 */
package com.cf.chateva.network

import com.cf.chateva.bean.request.AnswerRequest
import com.cf.chateva.bean.response.ChatResponse
import retrofit2.Response

internal suspend fun getAnswerCall(questionId: String): Response<ChatResponse>{
    val body = AnswerRequest(questionId)
    return NetworkApi.service.getAnswer(body)
}
