/*
 * A WebView subclass that logs each key press before normal handling and swallows any exception
 * thrown by setOverScrollMode. Each constructor asserts that the context is non-null before
 * passing it to WebView.
 */
package com.garvebex.drama.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.webkit.WebView
import app.common.LogUtils2

open class MyWebView : WebView {
    constructor(context: Context?) : super(context!!)

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context!!,
        attrs,
        defStyle
    )

    var mOnScrollChangedListener: OnScrollChangedListener?
        get() = null
        set(listener) {
        }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Logs the key code with the tag ---, then returns whatever WebView decides.
        LogUtils2.logger.d("---", "keycode:$keyCode")
        return super.onKeyDown(keyCode, event)
    }

    protected override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
    }

    override fun setOverScrollMode(mode: Int) {
        // Any exception from the base call is caught and dropped, so callers never see it.
        try {
            super.setOverScrollMode(mode)
        } catch (i: Exception) {
        }
    }

    fun setOnScrollChangedListener(l: OnScrollChangedListener?) {
    }

    /* 一个监听WebView滚动的接口*/
    interface OnScrollChangedListener {
    }
}
