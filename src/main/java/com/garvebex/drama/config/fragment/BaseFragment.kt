/*
 * Base for data-bound fragments: it inflates getLayoutId, runs initView and then loadData(true)
 * once the activity exists, and reports visibility through onVisibleChanged. onHiddenChanged,
 * onResume and setUserVisibleHint share lastStatusTime. A visibility signal within 300 ms of the
 * last accepted one is dropped. Accepted signals go through dispatchVisibility, which calls back
 * only on a change unless forceNotify is set. A coroutine in lifecycleScope sets forceNotify to
 * true again 100 ms after the latest dispatch.
 */
package com.garvebex.drama.config.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import listener.ClickHandler

abstract class BaseFragment<VB : ViewDataBinding> : Fragment(), ClickHandler {
    private lateinit var context: Context

    private lateinit var bindingView: VB

    // 用于判断 Fragment 当前是否可见（结合 ignoreVisibleHint 处理）
    private var userVisible = true

    private var ignoreVisibleHint = false
    /**
     * Time of the last accepted visibility signal, shared by all three entry points for the 300 ms
     * throttle.
     */
    private var lastStatusTime: Long = 0
    private var visibleStatus = false
    /**
     * While true, dispatchVisibility calls back even when the state has not changed; it starts
     * true.
     */
    private var forceNotify = true

    private var visibilityJob: Job? = null

    fun getBinding() = bindingView

    fun setBinding(binding: VB) {
        this.bindingView = binding
    }

    // Fragment 可见性变化回调
    open fun onVisibleChanged(show: Boolean) {}

    // 子类需要实现的模板方法
    abstract fun initView()
    abstract fun loadData(isRefresh: Boolean)
    abstract fun getLayoutId(): Int

    /**
     * initView runs before loadData(true) so views exist when loading starts; the activity is kept
     * as the context.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setContext(requireActivity())
        retainInstance = true
        initView()
        loadData(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflates with the activity's inflater, no parent and attachToRoot false, so the inflater
        // and container passed in are not used.
        bindingView =
            DataBindingUtil.inflate(requireActivity().layoutInflater, getLayoutId(), null, false)
        return bindingView.root
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        val visible = !isHidden
        val currentTime = System.currentTimeMillis()
        // E.g. a change accepted at 1000 ms blocks signals at 1200 ms, while one at 1400 ms is
        // accepted.
        if (currentTime - lastStatusTime > 300) {
            lastStatusTime = currentTime
            userVisible = visible
            dispatchVisibility(visible)
        }
    }

    override fun onResume() {
        super.onResume()
        // On resume the last recorded userVisible is dispatched rather than reading the hidden
        // state again.
        val visible = userVisible
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastStatusTime > 300) {
            lastStatusTime = currentTime
            dispatchVisibility(visible)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Reads back the hint that super just stored.
        val visible = userVisibleHint
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastStatusTime > 300) {
            lastStatusTime = currentTime
            // 如果不忽略 setUserVisibleHint，则更新 userVisible
            if (!ignoreVisibleHint) {
                userVisible = visible
            } else {
                ignoreVisibleHint = true
            }
            dispatchVisibility(visible)
        }
    }

    fun setForceNotify(forceNotify: Boolean) {
        this.forceNotify = forceNotify
    }

    // 用于获取 Fragment 依附的 Activity 上下文
    fun setContext(context: Context) {
        this.context = context
    }

    // 分发可见性变化：若与上次状态不同，则调用回调
    fun dispatchVisibility(newStatus: Boolean) {
        if (visibleStatus != newStatus) {
            visibleStatus = newStatus
            onVisibleChanged(newStatus)
        } else {
            if (forceNotify) {
                onVisibleChanged(newStatus)
            }
        }
        visibilityJob?.cancel()
        visibilityJob = lifecycleScope.launch {
            delay(100)
            setForceNotify(true)
        }
    }

    override fun onClick(v: View?) {

    }
}
