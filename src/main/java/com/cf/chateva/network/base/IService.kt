package com.cf.chateva.network.base

/**
 * Marker Interface, 由[BaseNetworkApi]实现。
 */
interface IService<I>
