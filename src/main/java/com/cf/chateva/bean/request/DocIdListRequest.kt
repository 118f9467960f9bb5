/*
 * Request body carrying a list of document ids as id_list.
 */
package com.cf.chateva.bean.request

import com.cf.chateva.network.base.BaseRequest
import com.google.gson.annotations.SerializedName

class DocIdListRequest(
    @SerializedName("id_list") val idList: List<String>,
) : BaseRequest()
