/*
 * Abstract data-binding base that only stores two views, a RelativeLayout rootLayout and a
 * LinearLayout container, passed in once; subclasses such as DialogBlurBaseBindingImpl supply the
 * rebinding logic on top.
 */
package com.garvebex.drama.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

public abstract class DialogBlurBaseBinding extends ViewDataBinding {
    public final LinearLayout container;
    public final RelativeLayout rootLayout;

    public DialogBlurBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout rootLayout, LinearLayout container) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.container = container;
    }
}
