/*
 * Base ViewModel that offers a lazily created hub of three single-fire events and cancels
 * viewModelScope when the ViewModel is cleared.
 */
package com.garvebex.drama.config.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garvebex.drama.config.tool.SingleLiveEvent
import kotlinx.coroutines.cancel

open class BaseViewMode : ViewModel() {
    /**
     * The hub and each event inside it are created only on first access.
     */
    val eventHub : Lazy<EventHub> = lazy { EventHub() }

    override fun onCleared() {
        super.onCleared()
        viewModelScope.cancel()
    }

     inner class EventHub {

         val liveEventFirst  = lazy {
            SingleLiveEvent<Any>()
        }

         val liveEventSecond  = lazy {
            SingleLiveEvent<Any>()
        }
         val liveEventThird = lazy {
            SingleLiveEvent<Any>()
        }
    }
}
