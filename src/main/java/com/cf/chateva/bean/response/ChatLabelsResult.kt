package com.cf.chateva.bean.response

import com.cf.chateva.network.model.BaseResponse

class ChatLabelsResult : BaseResponse()
