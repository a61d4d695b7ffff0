/*
 * Binds the join-finish dialog layout: the constructor maps views into slots, wires a click bridge
 * and forces a full rebind. setClickCallback stores the handler and marks a change, and
 * executeBindings attaches the bridge to the confirm view on a full rebind. Clicks are routed
 * through _internalCallbackOnClick to whichever handler is current at that moment.
 */
package com.garvebex.drama.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garvebex.drama.R;

import callback.ClickListenerBridge;
import listener.ClickHandler;

public class ActivityJoinFinishDialogBindingImpl extends ActivityJoinFinishDialogBinding implements ClickListenerBridge.Listener {
  public static final ViewDataBinding.IncludedLayouts includedLayouts = null;
  public static final SparseIntArray viewsWithIds = new SparseIntArray();
  static {
    // Slot 2 is located by the tv_title id; slot 0 is the root and slot 1 the confirm view, read
    // by the constructor below.
    viewsWithIds.put(R.id.tv_title, 2);
  }
  // 0x1: click callback changed, 0x2: full rebind
  public long mDirtyFlags = -1L;
  public final ConstraintLayout rootLayout;
  public final View.OnClickListener clickListener;

  public ActivityJoinFinishDialogBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includedLayouts, viewsWithIds));
  }
  public ActivityJoinFinishDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
      , (TextView) bindings[1]
      , (TextView) bindings[2]
      );
    this.confirmView.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // The bridge is given this binding, so clicks land in _internalCallbackOnClick and a handler
    // swap needs no new listener.
    this.clickListener = new ClickListenerBridge(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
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
    // Id 2 is the only variable accepted; any other id returns false so the caller knows it was
    // not handled.
    if (2 == variableId) {
      setClickCallback((ClickHandler) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setClickCallback(ClickHandler ClickCallback) {
    this.mClickCallback = ClickCallback;
    synchronized(this) {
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
      // Snapshot and clear under the lock so flags set while binding runs are kept for the next
      // pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Only a full rebind (0x2) attaches the listener; 0x1 alone does nothing here because the
    // handler is read at click time. Example: construction leaves 0x2, so the first pass sets the
    // listener; a later setClickCallback leaves only 0x1.
    if ((dirtyFlags & 0x2L) != 0) {
      this.confirmView.setOnClickListener(clickListener);
    }
  }

  @Override
  public final void _internalCallbackOnClick(int sourceId , View view) {
    // Read the field once so the null check and the call see the same handler; with no handler the
    // click is ignored, and sourceId is unused since there is one bridge.
    ClickHandler clickCallback = mClickCallback;
    boolean clickCallbackJavaLangObjectNull = false;

    clickCallbackJavaLangObjectNull = (clickCallback) != (null);
    if (clickCallbackJavaLangObjectNull) {
      clickCallback.onClick(view);
    }
  }
}
