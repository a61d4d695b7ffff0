/*
 * Wraps a LinearLayout root; getRoot() returns rootView as is, null if nothing has set it.
 */
package com.garvebex.drama.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class HomeBannerItemFlowTagBinding implements ViewBinding {
    public LinearLayout rootView;

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

}
