/*
 * Base fragment that inflates its view binding in onCreateView with attachToParent false and
 * returns the root for the fragment manager to attach; viewBinding must not be read before
 * onCreateView.
 */
package com.cf.chateva.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding

abstract class BaseFragment<VB : ViewBinding> : Fragment() {

    lateinit var viewBinding: VB

    abstract fun getInflater(): (LayoutInflater, ViewGroup?, Boolean) -> VB

    open val pageName: String
        get() = javaClass.simpleName

    /**
     * Uses requireActivity, so reading it while the fragment is detached throws
     * IllegalStateException.
     */
    val fragmentActivity: FragmentActivity
        get() = requireActivity()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        viewBinding = getInflater()(inflater, container, false)
        return viewBinding.root
    }
}
