/*
 * Empty type: it declares no fields to read.
 */
package com.cf.chateva.bean.response

class OrderData
