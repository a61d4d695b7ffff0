/*
 * Forwards a RecyclerView's scroll events and layout changes to a single ScrollCallback, passing
 * the computed scroll offsets and whether adapter position 0 is laid out. The listeners are added
 * at most once per RecyclerView, with a view tag as the marker. The callback can be set or
 * replaced later through setListener, and events that arrive while it is null are dropped.
 */
package app.scroll;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garvebex.drama.R;

public class RecyclerScrollObserver {
    public ScrollCallback listener;
    public RecyclerView recyclerView;

    public RecyclerScrollObserver(RecyclerView view) {
        recyclerView = view;
        // The tag stops listeners from piling up: a second observer on an already tagged view
        // registers nothing, so its callback never fires from view events and runs only when
        // notifyScroll is called on that observer.
        if(view.getTag(R.id.tag_observable_view) == null){
            recyclerView.setTag(R.id.tag_observable_view, Boolean.TRUE);
            registerListeners();
         }
    }

    public final void registerListeners() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // This needs a LayoutManager to be set; isTop is true while the view for adapter
                // position 0 is laid out.
                if(listener != null){
                    listener.onScroll(
                            recyclerView,
                            recyclerView.computeHorizontalScrollOffset(),
                            recyclerView.computeVerticalScrollOffset(),
                            dx,dy,recyclerView.getLayoutManager().findViewByPosition(0) != null);
                }
            }
        });

        // Layout changes, such as the content reflowing, are reported through notifyScroll with dx
        // and dy of 0.
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                notifyScroll();
            }
        });
    }

    public final void notifyScroll() {
        if(listener != null){
            listener.onScroll(recyclerView,
                    recyclerView.computeHorizontalScrollOffset(),
                    recyclerView.computeVerticalScrollOffset(),
                    0,
                    0,
                    recyclerView.getLayoutManager().findViewByPosition(0) != null );
        }
    }

    /**
     * Builds the observer and sets its callback in one call; if the view was already tagged, the
     * returned observer gets no automatic events.
     */
    public static RecyclerScrollObserver attach(RecyclerView view, ScrollCallback listener){
        RecyclerScrollObserver observer = new RecyclerScrollObserver(view);
        observer.setListener(listener);
        return observer;
    }

    public void setListener(ScrollCallback listener) {
        this.listener = listener;
    }
}
