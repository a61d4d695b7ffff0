package app.scroll;

import android.view.View;

/**
 * dx and dy are zero when this fires after a layout change.
 */
public interface ScrollCallback {

    /**
     * @param isTop whether the item at adapter position 0 is currently laid out
     */
    void onScroll(View view, int scrollX, int scrollY, int dx, int dy, boolean isTop);
}
