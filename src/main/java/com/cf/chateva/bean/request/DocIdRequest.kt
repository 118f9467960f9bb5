/*
 * Request body naming one document by its doc_id.
 */
package com.cf.chateva.bean.request

import com.cf.chateva.network.base.BaseRequest
import com.google.gson.annotations.SerializedName

class DocIdRequest(
    @SerializedName("doc_id") val docId: String,
) : BaseRequest()
