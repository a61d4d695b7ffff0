/*
 * Callback receiving a SmoothAppBarLayout's new offset and a maxOffset flag.
 */
package app.scroll;

import com.garvebex.drama.config.tool.appbarlayout.SmoothAppBarLayout;

public interface AppBarOffsetListener {
    void onOffsetChanged(SmoothAppBarLayout appBar, int offset, boolean maxOffset);
}
