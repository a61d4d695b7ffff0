/*
 * Binds the finish-reader dialog layout: the constructor fills five view slots, creates two click
 * bridges and forces a full rebind. executeBindings attaches one bridge to the confirm view and
 * the other to the title view. Clicks on either view reach _internalCallbackOnClick, which
 * forwards them to the ClickHandler current at that moment.
 */
package com.garvebex.drama.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garvebex.drama.R;

import callback.ClickListenerBridge;
import listener.ClickHandler;

public class ReadingDialogFragmentFinishReaderBindingImpl extends ReadingDialogFragmentFinishReaderBinding implements ClickListenerBridge.Listener {
  public static final ViewDataBinding.IncludedLayouts includedLayouts = null;
  public static final SparseIntArray viewsWithIds = new SparseIntArray();
  static {
    // Cover and content views come from slots 3 and 4 by id; the root, confirm and title views
    // fill slots 0 to 2.
    viewsWithIds.put(R.id.iv_bookcover, 3);
    viewsWithIds.put(R.id.tv_content, 4);
  }
  // 0x1: click callback changed, 0x2: full rebind
  public long mDirtyFlags = -1L;
  public final ConstraintLayout rootLayout;
  public final View.OnClickListener secondClickListener;
  public final View.OnClickListener firstClickListener;

  public ReadingDialogFragmentFinishReaderBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includedLayouts, viewsWithIds));
  }
  public ReadingDialogFragmentFinishReaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot order follows the base constructor's parameters: 1 confirm, 2 title, 3 cover, 4
    // content.
    super(bindingComponent, root, 0
      , (TextView) bindings[1]
      , (TextView) bindings[2]
      , (ImageView) bindings[3]
      , (TextView) bindings[4]
      );
    // Confirm and title have no id entry, so their binding tags are cleared once they are mapped.
    this.confirmView.setTag(null);
    this.titleView.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Id 1 matches case 1 (confirm) and id 2 matches case 2 (title) in _internalCallbackOnClick.
    this.secondClickListener = new ClickListenerBridge(this, 2);
    this.firstClickListener = new ClickListenerBridge(this, 1);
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
      // Take and reset the flags under the lock so updates made while binding runs are kept for
      // the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Listeners are set only on a full rebind; a callback change alone (0x1) needs nothing here
    // because the handler is read when a click arrives.
    if ((dirtyFlags & 0x2L) != 0) {
      this.confirmView.setOnClickListener(firstClickListener);
      this.titleView.setOnClickListener(secondClickListener);
    }
  }

  @Override
  public final void _internalCallbackOnClick(int sourceId , View view) {
    boolean clickCallbackJavaLangObjectNull = false;
    ClickHandler clickCallback = mClickCallback;
    // Both branches pass the clicked view to the same handler, so the handler must tell confirm
    // from title by the view; an unknown id or a null handler does nothing.
    switch(sourceId) {
      case 1: {
        clickCallbackJavaLangObjectNull = (clickCallback) != (null);
        if (clickCallbackJavaLangObjectNull) {
          clickCallback.onClick(view);
        }
        break;
      }
      case 2: {
        clickCallbackJavaLangObjectNull = (clickCallback) != (null);
        if (clickCallbackJavaLangObjectNull) {
          clickCallback.onClick(view);
        }
        break;
      }
    }
  }
}
