/*
 * A Toolbar that inflates the widget_toolbar layout into itself: a status-bar spacer, left text
 * and image, a center title, and right text and image. The constructor inflates the views first
 * and then applies the XML attributes through the same setters callers use later. Each text setter
 * shows its view only when the text has content and hides it otherwise. Taps on any of the five
 * child views go to onClick, which calls the matching side's listener only if that side is showing
 * something.
 */
package com.garvebex.drama.widget.toolbar

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toolbar
import helper.ActivityHelper
import app.common.CommonUtils
import com.garvebex.drama.R

/**
 * 自定义Toolbar
 */
class CommonToolBar @JvmOverloads constructor(
    private val mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Toolbar(mContext, attrs, defStyleAttr), View.OnClickListener {

    /**
     * The three interfaces share one shape, and onClick picks which one to call by the tapped
     * view's id.
     */
    interface LeftClickListener { fun onClick(v: View) }
    interface MiddleClickListener { fun onClick(v: View) }
    interface RightClickListener { fun onClick(v: View) }

    private lateinit var mInflater: LayoutInflater
    /**
     * Non-null once inflated, so initViews runs only once; the background setters act on this
     * view.
     */
    private var rootView: View? = null
    /**
     * These lateinit views are assigned only in initViews, so touching any of them before it runs
     * throws.
     */
    private lateinit var leftText: TextView
    private lateinit var leftImage: ImageView
    private lateinit var centerTitle: TextView
    private lateinit var rightText: TextView
    private lateinit var rightImage: ImageView

    /**
     * A null listener means taps on that side are ignored.
     */
    var leftListener: LeftClickListener? = null
    var rightListener: RightClickListener? = null
    var middleListener: MiddleClickListener? = null

    /**
     * True shows the spacer at the status bar's height and false hides it with GONE; if statusBar
     * is null, only the field changes.
     */
    var topSpace = false
        set(space) {
            field = space
            statusBar?.let { bar ->
                if (space) {
                    bar.visibility = VISIBLE
                    val statusBarHeight = ActivityHelper.statusBarHeight(mContext)
                    // The cast holds only while the spacer's parent in the layout is a
                    // LinearLayout.
                    val params = bar.layoutParams as LinearLayout.LayoutParams
                    params.height = statusBarHeight
                    bar.layoutParams = params
                } else bar.visibility = GONE
            }
        }
    private var statusBar: LinearLayout? = null

    init {
        // Must run before the attributes are read, since the setters below touch the lateinit
        // views.
        initViews()
        if (attrs != null) {
            val a = mContext.obtainStyledAttributes(attrs, R.styleable.CommonToolBar, defStyleAttr, 0)
            // Defaults to true when the attribute is absent. Without any attributes, topSpace
            // stays false and its setter never runs, so the spacer keeps its layout visibility.
            topSpace = a.getBoolean(R.styleable.CommonToolBar_ab_top_space, true)
            if (topSpace) {
                statusBar?.visibility = VISIBLE
                val statusBarHeight = ActivityHelper.statusBarHeight(mContext)
                statusBar?.layoutParams = (statusBar?.layoutParams as LinearLayout.LayoutParams).apply {
                    height = statusBarHeight
                }
            }

            setLeftTxt(a.getText(R.styleable.CommonToolBar_ab_left_text))
            // The image is shown only when a drawable is given; otherwise it keeps the visibility
            // from the layout.
            a.getDrawable(R.styleable.CommonToolBar_ab_left_image)?.let {
                leftImage.visibility = VISIBLE
                leftImage.setImageDrawable(it)
            }

            setRightTxt(a.getText(R.styleable.CommonToolBar_ab_right_text))
            a.getDrawable(R.styleable.CommonToolBar_ab_right_image)?.let {
                rightImage.visibility = VISIBLE
                rightImage.setImageDrawable(it)
            }

            // Read before recycle, because a recycled TypedArray must not be read.
            val title = a.getText(R.styleable.CommonToolBar_ab_center_title)
            a.recycle()
            setCenterTitle(title)
        }
    }

    private fun initViews() {
        if (rootView == null) {
            mInflater = LayoutInflater.from(mContext)
            // Inflated without a parent, so the view is added below with explicit match-parent
            // width, wrap-content height and horizontal centering.
            rootView = mInflater.inflate(R.layout.widget_toolbar, null).also { v ->
                leftText = v.findViewById<TextView>(R.id.left_text)!!
                leftImage = v.findViewById<ImageView>(R.id.left_image)!!
                centerTitle = v.findViewById<TextView>(R.id.center_title)!!
                rightText = v.findViewById<TextView>(R.id.right_text)!!
                rightImage = v.findViewById<ImageView>(R.id.right_image)!!
                leftImage.setOnClickListener(this)
                leftText.setOnClickListener(this)
                rightImage.setOnClickListener(this)
                rightText.setOnClickListener(this)
                centerTitle.setOnClickListener(this)
                statusBar = v.findViewById(R.id.status_bar_height)
                addView(v, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL))
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.left_text, R.id.left_image -> {
                if (leftListener != null) {
                    // Fires if the left text is visible with content or the left image is visible;
                    // for example, with the text GONE and the image VISIBLE, the listener still
                    // runs.
                    val show = if (leftText.visibility == VISIBLE) CommonUtils.hasContent(leftText.text) else false
                    if (show || leftImage.visibility == VISIBLE) leftListener?.onClick(view)
                }
            }
            R.id.center_title -> {
                if (middleListener != null) {
                    if (centerTitle.visibility == VISIBLE && CommonUtils.hasContent(centerTitle.text)) middleListener?.onClick(view)
                }
            }
            R.id.right_text, R.id.right_image -> {
                if (rightListener != null) {
                    val show = if (rightText.visibility == VISIBLE) CommonUtils.hasContent(rightText.text) else false
                    if (show || rightImage.visibility == VISIBLE) rightListener?.onClick(view)
                }
            }
        }
    }

    fun setCenterTitle(title: CharSequence?) {
        // The title is checked through its string form with hasText. A null title or one failing
        // the check clears the text and hides the view.
        if (title != null && CommonUtils.hasText("$title")) {
            centerTitle.text = title
            centerTitle.visibility = VISIBLE
        } else {
            centerTitle.text = ""
            centerTitle.visibility = GONE
        }
    }

    fun setCenterTitleColor(colorResId: Int) { centerTitle.setTextColor(resources.getColor(colorResId)) }

    /**
     * Zero leaves the left image as it was, while setRightIcon hides its image on zero.
     */
    fun setLeftIcon(leftIcon: Int) {
        if (leftIcon != 0) {
            leftImage.visibility = VISIBLE
            leftImage.setImageResource(leftIcon)
        }
    }

    fun setLeftTextColor(colorResId: Int) { leftText.setTextColor(resources.getColor(colorResId)) }

    /**
     * Hiding leaves the old text in the view.
     */
    fun setLeftTxt(leftTxt: CharSequence?) {
        if (leftTxt != null && CommonUtils.hasContent(leftTxt)) {
            leftText.visibility = VISIBLE
            leftText.text = leftTxt
        } else {
            leftText.visibility = GONE
        }
    }

    fun setRightIcon(rightIcon: Int) {
        if (rightIcon == 0) {
            rightImage.visibility = GONE
        } else {
            rightImage.visibility = VISIBLE
            rightImage.setImageResource(rightIcon)
        }
    }

    fun setRightTextColor(colorResId: Int) { rightText.setTextColor(resources.getColor(colorResId)) }

    fun setRightTxt(rightTxt: CharSequence?) {
        if (rightTxt != null && CommonUtils.hasContent(rightTxt)) {
            rightText.visibility = VISIBLE
            rightText.text = rightTxt
        } else {
            rightText.visibility = GONE
        }
    }

    /**
     * Takes a drawable or color resource id, while setToolBarBgColor takes a resolved color value.
     */
    open fun setToolBarBg(toolBarBg: Int) { rootView?.setBackgroundResource(toolBarBg) }

    open fun setToolBarBgColor(toolBarBgColor: Int) { rootView?.setBackgroundColor(toolBarBgColor) }
}
