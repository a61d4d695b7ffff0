/*
 * LiveData for one-shot events. setValue raises a pending flag, and each wrapped observer must
 * clear it with compareAndSet before delivering. A value therefore reaches one observer once and
 * is not replayed when an observer re-subscribes.
 */
package com.garvebex.drama.config.tool

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/*
 * 自定义用于处理一次性事件的 LiveData
 * 继承自 MutableLiveData<T>
 * 确保在一次性事件中只有一个观察者会接收到通知
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {

    private val logTag = "dramano.SingleLiveEvent"

    // AtomicBoolean 用于确保线程安全的状态更新
    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // 如果已有活跃的观察者，警告只有一个观察者会收到通知
        if (hasActiveObservers()) {
            Log.w(logTag, "Multiple observers registered but only one will be notified of changes.")
        }

        // 使用 Observer 包装器确保只有一个观察者被通知
        super.observe(owner, Observer { t ->
            if (pending.compareAndSet(true, false)) {  // 如果状态由 true 变为 false（即该事件未被处理），通知观察者
                observer.onChanged(t)
            }
        })
    }

    /**
     * postValue also ends here on the main thread, so posted values set the flag too.
     */
    override fun setValue(t: T?) {
        pending.set(true)
        super.setValue(t)
    }
}
