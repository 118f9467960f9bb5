/*
 * Gson model for one page of DocResult items with the server's paging fields: item and page
 * totals, the previous and next page numbers, page number and size, and the hasMore flag.
 */
package com.cf.chateva.bean.response

import com.google.gson.annotations.SerializedName

data class SceneHistoryDocListResult(
    @SerializedName("items")
    val items: List<DocResult>,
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
