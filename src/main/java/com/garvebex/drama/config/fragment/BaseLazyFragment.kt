/*
 * Shares BaseFragment's binding handling and its visibility dispatch with the 300 ms throttle and
 * forceNotify, but defers loadData(true) until two conditions hold. onActivityCreated must have
 * run, and setUserVisibleHint must have reported the fragment visible. Both paths call
 * loadDataIfReady, so whichever comes second triggers the load. dataLoaded blocks repeats until
 * onActivityCreated resets it.
 */
package com.garvebex.drama.config.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class BaseLazyFragment<VB : ViewDataBinding> : Fragment(), View.OnClickListener {
    /**
     * Follows only setUserVisibleHint, not onHiddenChanged or onResume, so lazy loading waits for
     * a true hint.
     */
    private var visibleToUser: Boolean = false
    /**
     * Reset each time the view is created, so loadData(true) runs at most once per created view.
     */
    private var dataLoaded: Boolean = false
    /**
     * Set in onActivityCreated once initView has run, marking views ready for loading.
     */
    private var viewCreated: Boolean = false
    private lateinit var context: Context
    private lateinit var bindingView: VB
    private var skipNextVisibleHint: Boolean = false
    private var lastStatusTime: Long = 0
    private var visibleStatus: Boolean = false
    private var visibilityJob: Job? = null

    private var userVisible: Boolean = true

    // 强制刷新标记
    private var forceNotify: Boolean = true

    /**
     * Same rule as BaseFragment's dispatch: call back on a change, or on a repeat while
     * forceNotify is true, then set forceNotify to true again 100 ms after the latest call.
     */
    private fun dispatchVisibility(newStatus: Boolean) {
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

    fun getBinding() = bindingView

    fun setBinding(binding: VB) {
        this.bindingView = binding
    }

    open fun onVisibleChanged(show: Boolean) {
        // 可由子类重写获取可见性变化
    }

    abstract fun initView()
    abstract fun loadData(isRefresh: Boolean)
    @LayoutRes
    abstract fun getLayoutId(): Int

    /**
     * If a true hint arrived before this point, the load happens here; otherwise it waits for the
     * hint.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setContext(requireActivity())
        retainInstance = true
        initView()
        dataLoaded = false
        viewCreated = true
        loadDataIfReady()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflates with the activity's inflater and no parent, ignoring the passed inflater and
        // container.
        bindingView =
            DataBindingUtil.inflate(requireActivity().layoutInflater, getLayoutId(), null, false)
        return bindingView.root
    }

    // 以下为可见性相关逻辑，与 BaseFragment 中保持一致
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        val visible = !isHidden
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastStatusTime > 300) {
            lastStatusTime = currentTime
            userVisible = visible
            dispatchVisibility(visible)
        }
    }

    override fun onResume() {
        super.onResume()
        val visible = userVisible
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastStatusTime > 300) {
            lastStatusTime = currentTime
            dispatchVisibility(visible)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        val visible = userVisibleHint
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastStatusTime > 300) {
            lastStatusTime = currentTime
            if (!skipNextVisibleHint) {
                userVisible = visible
            } else {
                skipNextVisibleHint = true
            }
            dispatchVisibility(visible)
        }
        // This check runs on every hint call outside the 300 ms throttle, so a true hint can start
        // loading even when its visibility dispatch was dropped.
        if (userVisibleHint) {
            visibleToUser = true
            loadDataIfReady()
        } else {
            visibleToUser = false
        }
    }

    fun setForceNotify(forceNotify: Boolean) {
        this.forceNotify = forceNotify
    }

    fun setContext(context: Context) {
        this.context = context
    }

    /**
     * 懒加载数据
     */
    fun loadDataIfReady() {
        // E.g. a true hint before onActivityCreated sets visibleToUser but does nothing;
        // onActivityCreated then loads once and sets dataLoaded.
        if (viewCreated && visibleToUser && !dataLoaded) {
            loadData(true)
            // Set only after loadData returns, so an exception thrown by loadData leaves it false.
            dataLoaded = true
        }
    }

    override fun onClick(v: View?) {

    }
}
