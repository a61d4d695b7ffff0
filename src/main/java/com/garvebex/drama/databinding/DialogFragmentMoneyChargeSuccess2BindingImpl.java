/*
 * Concrete binding for a dialog layout whose two text views, tvAgree and tvCancel, forward clicks
 * through ClickListenerBridge callbacks to a ClickHandler variable. setClickHandler, or
 * setVariable with id 2, stores the handler; executeBindings attaches the listeners only when the
 * 0x2 bit set by invalidateAll is pending. Because the callbacks read mClickHandler at click time,
 * replacing the handler needs no reattachment.
 */
package com.garvebex.drama.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import listener.ClickHandler;

import com.garvebex.drama.R;

import callback.ClickListenerBridge;

public class DialogFragmentMoneyChargeSuccess2BindingImpl extends DialogFragmentMoneyChargeSuccess2Binding implements ClickListenerBridge.Listener {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps four ids to slots 3 to 6 of the seven-slot array that mapBindings builds below.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.ivChargeSuccessBg, 3);
        sViewsWithIds.put(R.id.textView_dialogNoLoginTitle, 4);
        sViewsWithIds.put(R.id.textView_dialogNoLoginContent1, 5);
        sViewsWithIds.put(R.id.textView_dialogNoLoginContent2, 6);
    }
    public final ConstraintLayout mboundView0;
    public final View.OnClickListener mCallback1;
    public final View.OnClickListener mCallback2;

    public DialogFragmentMoneyChargeSuccess2BindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    public DialogFragmentMoneyChargeSuccess2BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[3]
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            , (TextView) bindings[4]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvAgree.setTag(null);
        this.tvCancel.setTag(null);
        setRootTag(root);
        // Ids 1 and 2 come back as sourceId in _internalCallbackOnClick and tell the two buttons apart.
        mCallback1 = new ClickListenerBridge(this, 1);
        mCallback2 = new ClickListenerBridge(this, 2);
        // Must run after both callbacks are created, so the first executeBindings has non-null
        // listeners to attach.
        invalidateAll();
    }

    // both callback ids forward the click to the current handler, if any
    @Override
    public final void _internalCallbackOnClick(int sourceId, View view) {
        if (sourceId != 1) {
            if (sourceId != 2) {
                return;
            }
            // Reads the field once into a local, so a handler cleared between the null check and
            // the call cannot cause a null dereference.
            ClickHandler clickHandler = mClickHandler;
            if (clickHandler != null) {
                clickHandler.onClick(view);
            }
            return;
        }
        ClickHandler clickHandler = mClickHandler;
        if (clickHandler != null) {
            clickHandler.onClick(view);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs: 0x2 is the bit executeBindings checks before
                // attaching listeners, and a pending 0x1 has no effect there anyway.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Id 2 is the click handler and the cast throws ClassCastException for any other type;
        // every other id returns false so the caller knows it was not accepted.
        if (2 == variableId) {
            setClickHandler((ClickHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setClickHandler(ClickHandler ClickHandler) {
        this.mClickHandler = ClickHandler;
        synchronized(this) {
            // Marks the handler as changed; executeBindings does not act on 0x1, since the
            // callbacks already read mClickHandler when a click arrives.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so flags a setter raises after this point start
            // another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // For example, after setClickHandler alone dirtyFlags is 0x1, and 0x1 & 0x2 is 0, so the
        // listeners are not attached again.
        if ((dirtyFlags & 0x2L) != 0) {
            this.tvAgree.setOnClickListener(mCallback1);
            this.tvCancel.setOnClickListener(mCallback2);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
