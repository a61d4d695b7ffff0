/*
 * Finds the first child of an AppBarLayout whose scroll flags include SCROLL_FLAG_SCROLL, stores
 * that child with its flags, and answers flag queries about it. Every has-method returns false
 * when no such child was found, including when the layout is null.
 */
package app.scroll;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.appbar.AppBarLayout;

public class AppBarScrollInfo {
    public View view;
    public int scrollFlags;

    public AppBarScrollInfo(AppBarLayout layout) {
        if(layout != null) {
            // Children without AppBarLayout.LayoutParams are skipped, and the loop stops at the
            // first scrolling child, so any later scrolling children are ignored.
            for (int i = 0, count = layout.getChildCount(); i < count; i++) {
                View child = layout.getChildAt(i);
                ViewGroup.LayoutParams childLayoutParams = child.getLayoutParams();
                if(childLayoutParams instanceof AppBarLayout.LayoutParams){
                    int flags = ((AppBarLayout.LayoutParams)childLayoutParams).getScrollFlags();
                    if((flags & AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL) != 0){
                        view = child;
                        scrollFlags = flags;
                        break;
                    }
                }
            }
        }

    }

    /**
     * Returns the found child, or null when none had the scroll flag.
     */
    public View getView(){
        return view != null ? view : null;
    }


    /**
     * 是否需要在整体向下滑动时先显示trigger
     */
    public boolean hasEnterAlwaysCollapsed(){
        return view != null && (scrollFlags & AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED) != 0;

    }

    /**
     * 是否需要在整体向下滑动时直接显示
     */
    public boolean hasEnterAlways(){
        return view != null && (scrollFlags & AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS) != 0;
    }

    public boolean hasExitUntilCollapsed(){
        return view != null && (scrollFlags & AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED) != 0;
    }

    /**
     * The view is only set together with flags that include SCROLL_FLAG_SCROLL, so in effect this
     * is true exactly when a child was found.
     */
    public boolean hasScroll(){
        return view != null && (scrollFlags & AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL) != 0;
    }

    /**
     * True only when both the enter-always flag and the enter-always-collapsed flag are set on the
     * found child.
     */
    public boolean hasEnterAlwaysWithCollapsed(){
        return hasEnterAlways() && hasEnterAlwaysCollapsed();
    }
}
