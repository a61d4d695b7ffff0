/*
 * Implements the welcome dialog's listener with close and go callbacks that do nothing.
 */
package com.garvebex.drama.ui.user.activity

import com.garvebex.drama.ui.shelf.fragment.WelcomeDialogFragment

class EmptyWelcomeDialogListener : WelcomeDialogFragment.WelcomeListener {
    override fun onClose() {
    }

    override fun onGo() {}
}
