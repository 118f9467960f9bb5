/*
 * Holds a list of suggested question strings in one mutable property.
 */
package com.cf.chateva.bean

class ChatRecommendQuestion (
    var question: List<String>
)
