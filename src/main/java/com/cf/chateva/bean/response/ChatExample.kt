/*
 * One chat tutorial entry: a title, with a sample question and its answer.
 */
package com.cf.chateva.bean.response

import com.google.gson.annotations.SerializedName

data class ChatExample(
    @SerializedName("title") val title: String,
    @SerializedName("question") val question: String,
    @SerializedName("answer") val answer: String,
)
