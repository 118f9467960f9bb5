/*
 * Skill entry that Gson fills from the JSON keys named in each SerializedName, made Parcelable so
 * it can be passed between Android components.
 */
package com.cf.chateva.bean.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SkillData(/*技能介绍*/
    @SerializedName("title")
    val title: String,/*标题*/
    @SerializedName("intro")
    val intro: String,
    @SerializedName("icon_url")
    val iconUrl: String,
    @SerializedName("function_id")
    val functionId: String,
    @SerializedName("question_content")
    val content: String,
    @SerializedName("question_answer")
    val answer: String,
    @SerializedName("welcome_word")
    var welcomeWords: String?,
    @SerializedName("more_question")
    var moreQuestion:List<String>?
) : Parcelable
