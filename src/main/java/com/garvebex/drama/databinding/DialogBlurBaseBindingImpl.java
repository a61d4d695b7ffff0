/*
 * Concrete binding with no variables and no observed fields: the constructor maps views into a
 * two-slot array and hands them to the superclass, and afterwards the class only tracks one dirty
 * bit. invalidateAll sets that bit and schedules a rebind, and executeBindings clears it without
 * touching any view.
 */
package com.garvebex.drama.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garvebex.drama.R;

public class DialogBlurBaseBindingImpl extends DialogBlurBaseBinding  {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.container, 1);
    }

    public DialogBlurBaseBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the view tree into a two-slot array, placing each view whose id
        // appears in sViewsWithIds at the index listed there.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    public DialogBlurBaseBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (RelativeLayout) bindings[1]
            , (LinearLayout) bindings[0]
            );
        this.container.setTag(null);
        setRootTag(root);
        // Sets the single dirty bit and requests a rebind; hasPendingBindings reports true until
        // executeBindings zeroes mDirtyFlags.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
