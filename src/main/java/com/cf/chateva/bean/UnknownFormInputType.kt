/*
 * An exception that carries only a message and adds nothing else.
 */
package com.cf.chateva.bean

class UnknownFormInputType(msg: String) : Exception(msg) {
}
