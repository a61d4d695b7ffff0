/*
 * Base for data-bound dialog fragments that stores a binding set by the subclass and exposes size,
 * dim, gravity, cancel and animation settings through open getters that subclasses may override.
 * The default width is the screen width read at construction. The default height is -2, the value
 * of ViewGroup.LayoutParams.WRAP_CONTENT. Dismissal runs an optional callback, then dismisses with
 * state loss allowed.
 */
package com.garvebex.drama.config.fragment

import android.content.res.Resources
import android.view.Gravity
import android.view.View
import androidx.annotation.LayoutRes
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment
import app.common.ActivityStack
import app.common.DisplayHelper
import listener.ClickHandler

abstract class BaseDialogFragment<VB : ViewDataBinding> : DialogFragment(), ClickHandler {
    private lateinit var bindingView: VB
    private var dismissCallback: (() -> Unit)? = null
    private var dialogWidth: Int = 0
    private var dialogHeight: Int = -2
    private val dimAmount: Float = 0.7f
    private val gravity: Int = Gravity.CENTER
    private var cancelable: Boolean = true
    private var animated: Boolean = true

    private var resources: Resources

    /**
     * Runs at construction, before the fragment is attached, so context is normally null and
     * ActivityStack's top context is used; the non-null assertion throws if that is null too.
     */
    init {
        val ctx = context ?: ActivityStack.topContext()!!

        dialogWidth = DisplayHelper.screenWidth(ctx)

        // getResources() throws while the fragment is unattached, so the catch falls back to the
        // context chain.
        resources = try {
            getResources()
        } catch (e: Exception) {
            (context ?: ActivityStack.topContext() ?: ActivityStack.appContext()).resources
        }
    }

    open fun onRefresh(isRefresh: Boolean) {

    }
    override fun onClick(v: View?) {

    }
    fun setBinding(binding: VB) {
        this.bindingView = binding
    }

    open fun dismissDialog() {
        dismiss()
    }

    fun getBinding(): VB = this.bindingView

    open fun isCancelEnabled(): Boolean = this.cancelable

    /**
     * The callback runs before the manager check, so it fires even when no fragment manager is
     * present.
     */
    override fun dismiss() {
        dismissCallback?.invoke()
        if (fragmentManager == null) return
        super.dismissAllowingStateLoss()
    }

    abstract fun initView()

    @LayoutRes
    abstract fun getLayoutId(): Int
    open fun getDialogHeight() = this.dialogHeight

    open fun getDialogWidth() = this.dialogWidth

    open fun getDimAmount() = this.dimAmount


    open fun getGravity() = this.gravity

    open fun isAnimated() = this.animated
}
