/*
 * Request body for one page of documents: page_num and page_size.
 */
package com.cf.chateva.bean.request

import com.cf.chateva.network.base.BaseRequest
import com.google.gson.annotations.SerializedName

class DocListRequest(
    @SerializedName("page_num") val pageNum: Int,
    @SerializedName("page_size") val pageSize: Int,
) : BaseRequest()
