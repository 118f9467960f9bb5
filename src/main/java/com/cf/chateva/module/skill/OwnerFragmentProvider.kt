/*
 * Returns the same Fragment on every call, as a no-argument function.
 */
package com.cf.chateva.module.skill

import androidx.fragment.app.Fragment

class OwnerFragmentProvider( private val owner: Fragment) : () -> Fragment {
    override fun invoke() = owner
}
