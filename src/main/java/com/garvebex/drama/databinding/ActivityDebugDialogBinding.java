/*
 * Binding over a ScrollView root; getRoot() returns rootView unchanged, null until it is assigned.
 */
package com.garvebex.drama.databinding;

import android.widget.ScrollView;

import androidx.viewbinding.ViewBinding;

public final class ActivityDebugDialogBinding implements ViewBinding {
    public ScrollView rootView;

    @Override
    public ScrollView getRoot() {
        return this.rootView;
    }

}
