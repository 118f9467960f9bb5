/*
 * Values of DocResult.status; 1 marks a successfully generated document.
 */
package com.cf.chateva.bean.response

enum class DocGenerateState(val value: Int) {
    SUCCESS(1),
}
