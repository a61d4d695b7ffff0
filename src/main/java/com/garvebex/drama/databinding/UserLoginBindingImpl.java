/*
 * Concrete data binding for a layout with no variables or expressions: the static id table tells
 * mapBindings where each view goes in a 16-slot array, and the constructor casts those slots into
 * the parent's fields. Binding state is one dirty-flag word guarded by synchronized(this);
 * invalidateAll marks it dirty and requests a rebind, and executeBindings only clears it, since
 * nothing is bound to update.
 */
package com.garvebex.drama.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garvebex.drama.R;

public class UserLoginBindingImpl extends UserLoginBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array; slot 0 is reserved for the root
        // LinearLayout, so ids start at 1 and the highest slot, 15, fits the array size of 16 used
        // below.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_close, 1);
        sViewsWithIds.put(R.id.bookStore_soarBookPic, 2);
        sViewsWithIds.put(R.id.ll_facebook_first, 3);
        sViewsWithIds.put(R.id.tv_facebook_first, 4);
        sViewsWithIds.put(R.id.ll_facebook_last, 5);
        sViewsWithIds.put(R.id.login_facebook, 6);
        sViewsWithIds.put(R.id.iv_facebook, 7);
        sViewsWithIds.put(R.id.ll_google_last, 8);
        sViewsWithIds.put(R.id.login_google, 9);
        sViewsWithIds.put(R.id.iv_google, 10);
        sViewsWithIds.put(R.id.panel_term, 11);
        sViewsWithIds.put(R.id.textView_term1, 12);
        sViewsWithIds.put(R.id.tv_term_service, 13);
        sViewsWithIds.put(R.id.tv_and, 14);
        sViewsWithIds.put(R.id.tv_term_privacy, 15);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout mboundView0;

    public UserLoginBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree under root and returns an array of 16 views indexed by
        // the table above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    public UserLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order of casts must follow the parent constructor's parameter order, not the slot
        // numbers: for example ivClose sits in slot 1 yet is the second view argument.
        super(bindingComponent, root, 0
            , (com.google.android.material.imageview.ShapeableImageView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (com.google.android.flexbox.FlexboxLayout) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[13]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag used while mapping, then setRootTag records this binding on the root
        // view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit suffices because there are no variables; any nonzero value makes
                // hasPendingBindings report true.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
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
