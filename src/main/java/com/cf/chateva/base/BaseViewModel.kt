/*
 * Base ViewModel whose page name defaults to the subclass's simple name.
 */
package com.cf.chateva.base

import androidx.lifecycle.ViewModel

abstract class BaseViewModel : ViewModel() {

    open fun getPageName(): String = javaClass.simpleName
}
