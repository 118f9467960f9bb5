/*
 * Empty type: no fields are read from this reply.
 */
package com.cf.chateva.bean.response

class GenerateDocResult
