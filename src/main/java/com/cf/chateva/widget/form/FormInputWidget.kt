package com.cf.chateva.widget.form

/**
 * A form input of the creator form: its field, label, required flag and current value.
 */
interface FormInputWidget {
    var fieldName: String
    var requiredValue: Boolean
    var value: String?
    var inputLabel: String
}
