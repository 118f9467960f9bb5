/*
 * A rationale dialog for PermissionX showing a message and one or two buttons. The library gets
 * the button views and the list of permissions to request from the three overrides.
 */
package com.cf.chateva.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import com.cf.chateva.databinding.DialogPermissionExplainBinding
import com.permissionx.guolindev.dialog.RationaleDialog

/**
 * Explains to the user why the permissions are asked, before PermissionX requests them.
 */
class PermissionExplainDialog(
    context: Context,
    private val permissions: List<String>,
    private val message: String,
    private val positiveText: String,
    private val negativeText: String?
) : RationaleDialog(context) {

    /**
     * Inflated at construction, so the button getters return the same views that onCreate fills
     * in.
     */
    private val binding = DialogPermissionExplainBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.tvPermissionMessage.text = message
        binding.tvPermissionPositive.text = positiveText
        // A null negativeText hides the negative button, and getNegativeButton then returns null,
        // so only the positive button is offered.
        binding.tvPermissionNegative.isVisible = negativeText != null
        binding.tvPermissionNegative.text = negativeText
    }

    override fun getPositiveButton(): View = binding.tvPermissionPositive

    override fun getNegativeButton(): View? = if (negativeText != null) binding.tvPermissionNegative else null

    override fun getPermissionsToRequest(): List<String> = permissions
}
