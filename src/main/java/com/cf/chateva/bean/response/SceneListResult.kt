/*
 * Gson model for one page of scenes plus the paging counters sent with it.
 */
package com.cf.chateva.bean.response

import com.google.gson.annotations.SerializedName

/**
 * Paging values are taken from the JSON as given; hasMore and nextPage are not derived here.
 */
data class SceneListResult(
    @SerializedName("items")
    val items: List<SceneItem>,
    @SerializedName("item_total")
    val itemTotal: Int,
    @SerializedName("prev_page")
    val prevPage: Int,
    @SerializedName("next_page")
    val nextPage: Int,
    @SerializedName("page_num")
    val pageNum: Int,
    @SerializedName("page_size")
    val pageSize: Int,
    @SerializedName("page_total")
    val pageTotal: Int,
    @SerializedName("has_more")
    val hasMore: Boolean
)
