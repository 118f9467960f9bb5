/*
 * Packs the function id and the two nullable question texts, plain and Base64, into one request
 * and sends it for a chat response.
 */
package com.cf.chateva.network

import com.cf.chateva.bean.request.QuestionRequest
import com.cf.chateva.bean.response.ChatResponse
import retrofit2.Response

internal suspend fun askQuestionCall(
    functionId: String,
    question: String?,
    questionBase64: String?
): Response<ChatResponse>{
    // Either text may be null; both are passed on as given.
    val body = QuestionRequest(
        functionId,
        question,
        questionBase64
    )
    return NetworkApi.service.askQuestion(body)
}
