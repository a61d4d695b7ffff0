/*
 * Ties an ObserverWrapper's active state to owner's lifecycle: on each event it removes itself
 * once the owner is DESTROYED, otherwise it reports active when the owner is at least STARTED.
 */
package com.garvebex.drama.ui.shelf.livedatabus

import android.annotation.SuppressLint
import androidx.lifecycle.GenericLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import m5.ObserverWrapper

@SuppressLint("RestrictedApi")
class LifecycleBoundObserver : ObserverWrapper(), GenericLifecycleObserver {

    var owner: LifecycleOwner? = null

    override fun isOwnerStarted(): Boolean {
        // With no owner set this yields false.
        return owner?.lifecycle?.currentState?.isAtLeast(
            Lifecycle.State.STARTED
        )?:false
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Uses the stored owner, not source, and throws if owner was never set.
        owner!!.let {
            if (it.lifecycle.currentState === Lifecycle.State.DESTROYED) {
                removeObserver()
                return
            }
            activeStateChanged(isOwnerStarted())
        }
    }
}
