/*
 * Abstract data-binding class for a dialog layout. It stores only the agree and cancel texts as
 * fields, and a concrete subclass supplies setClickHandler.
 */
package com.garvebex.drama.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import listener.ClickHandler;

public abstract class DialogFragmentMoneyChargeSuccess2Binding extends ViewDataBinding {
    public final TextView tvAgree;
    public final TextView tvCancel;

    /** Set through setClickHandler; both texts hand their clicks to it. */
    protected ClickHandler mClickHandler;

    /**
     * The background image and the three content and title views are received but not kept, so
     * through this type only tvAgree and tvCancel can be reached.
     */
    public DialogFragmentMoneyChargeSuccess2Binding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView ivChargeSuccessBg, TextView tvAgree, TextView tvCancel, TextView textViewDialogNoLoginContent1,
            TextView textViewDialogNoLoginContent2, TextView textViewDialogNoLoginTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvAgree = tvAgree;
        this.tvCancel = tvCancel;
    }

    public abstract void setClickHandler(ClickHandler clickHandler);
}
