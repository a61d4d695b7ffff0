/*
 * Wraps a subclass layout in a full-screen dialog over a dimmed, blurred snapshot of the screen.
 * onCreateView builds dialog_blur_base, adds the subclass layout to its container and routes
 * outside taps and the Back key to dismissDialog(). onActivityCreated runs after onCreateView and
 * paints the blur, calls initView(), starts enterAnim and then calls onRefresh(true).
 * dismissDialog plays exitAnim before closing when one is set.
 */
package com.garvebex.drama.config.fragment

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.garvebex.drama.R
import com.garvebex.drama.databinding.DialogBlurBaseBinding
import image.BlurHelper
import app.common.ActivityStack
import app.common.DisplayHelper

abstract class BlurDialogFragment<VB : ViewDataBinding> : BaseDialogFragment<VB>() {

    /**
     * Outer layout binding, assigned in onCreateView; reading it before then throws as an
     * uninitialized lateinit.
     */
    lateinit var mBaseBinding: DialogBlurBaseBinding

    /**
     * Animation resource played on the content root once setup ends; null skips it.
     */
    open val enterAnim: Int? = null

    open val exitAnim: Int? = null

    open val windowAnim: Int? = R.style.dialogAlphaAnim

    /**
     * Draws the owner activity's decor view over white into a screen-sized ARGB_8888 bitmap, then
     * passes it to BlurHelper.blur. With no owner activity the snapshot stays plain white. At 1080
     * x 2400 the bitmap takes 1080*2400*4 = 10,368,000 bytes.
     */
    fun createBlurredBackground(): Drawable {
        val decorView = dialog?.ownerActivity?.window?.decorView

        val width = DisplayHelper.screenWidth(context ?: ActivityStack.topContext()!!)
        val height = DisplayHelper.screenHeight()

        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        decorView?.draw(canvas)

        val blurredBitmap = BlurHelper.blur(bitmap, requireActivity())

        return BitmapDrawable(resources, blurredBitmap)
    }

    override fun onStart() {
        super.onStart()

        val metrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(metrics)

        // The window is sized to the screen, so the dim layer and blurred background cover the
        // whole display.
        dialog!!.window!!.setLayout(
            DisplayHelper.screenWidth(context ?: ActivityStack.topContext()!!),
            DisplayHelper.screenHeight()
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val window = dialog?.window!!

        val params = window.attributes
        params.dimAmount = getDimAmount()

        // Bitmap.createBitmap rejects a zero height, so the blur is skipped while the screen
        // height reads 0.
        if (DisplayHelper.screenHeight() > 0) {
            mBaseBinding.container.background = createBlurredBackground()
        }

        initView()

        enterAnim?.let {
            val scaleAnim = AnimationUtils.loadAnimation(context, it)
            getBinding().root.startAnimation(scaleAnim)
        }

        onRefresh(true)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Back-key and outside-touch cancelling follow isCancelEnabled() and isAnimated(), the
        // same checks the listeners in onCreateView use.
        dialog.setCancelable(isCancelEnabled())
        dialog.setCanceledOnTouchOutside(isAnimated())

        windowAnim?.let {
            dialog.window?.attributes?.windowAnimations = it
        }

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val inflater = requireActivity().layoutInflater
        mBaseBinding = DataBindingUtil.inflate(inflater, R.layout.dialog_blur_base, null, false)

        // Dim layer alpha is 255 times getDimAmount(), so 0.6 gives 153.
        mBaseBinding.rootLayout.setBackgroundColor(
            Color.argb((255 * getDimAmount()).toInt(), 0, 0, 0)
        )
        mBaseBinding.rootLayout.gravity = getGravity()

        // Taps on the dim area outside the content close the dialog only when isAnimated() is
        // true.
        mBaseBinding.rootLayout.setOnClickListener {
            if (isAnimated()) {
                dismissDialog()
            }
        }

        setBinding(DataBindingUtil.inflate(this.layoutInflater, getLayoutId(), null, false))

        val params = RelativeLayout.LayoutParams(getDialogWidth(), getDialogHeight())
        getBinding().root.layoutParams = params
        // Clickable content with an empty listener absorbs taps, so they do not reach rootLayout
        // and close the dialog.
        getBinding().root.isClickable = true

        getBinding().root.setOnClickListener {  }

        val container = mBaseBinding.root.findViewById<View>(
            R.id.container
        ) as RelativeLayout

        container.addView(getBinding().root)

        // Lets the layout extend under the status bar and requests dark status bar icons.
        dialog?.window!!.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        // Only the up event of Back is consumed. Returning true stops the dialog's own back
        // handling, so closing goes through dismissDialog() when isCancelEnabled() allows it.
        dialog?.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                if (isCancelEnabled()) {
                    dismissDialog()
                }
                true
            } else {
                false
            }
        }

        return mBaseBinding.root
    }

    /**
     * When exitAnim is set, closing waits for that animation and ends in dismiss() directly
     * instead of super.dismissDialog().
     */
    override fun dismissDialog() {
        exitAnim?.let {
            val scaleAnim = AnimationUtils.loadAnimation(context, it)
            scaleAnim.setAnimationListener(object :
                Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                }

                override fun onAnimationEnd(animation: Animation) {
                    dismiss()
                }

                override fun onAnimationRepeat(animation: Animation) {

                }
            })
            getBinding().root.startAnimation(scaleAnim)
            return
        }

        super.dismissDialog()
    }

}
