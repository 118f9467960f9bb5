package com.cf.chateva.bean

/**
 * REQ_ states cover sending the question; RES_ states cover awaiting its answer.
 */
enum class ChatSessionState{
    // 请求前
    REQ_NONE,
    // 请求中
    REQ_WAITING,
    // 请求失败
    REQ_FAILED,
    // 等待回答
    RES_WAITING,
    // 回答失败
    RES_FAILED,
    // 回答成功
    RES_SUCCESS,
    // 无响应（超时）
    RES_TIMEOUT
}
