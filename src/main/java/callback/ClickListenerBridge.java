package callback;

import android.view.View;

/**
 * Click listener that data-binding classes install on their views: it hands each click to the
 * binding with the source id of the view it was made for.
 */
public final class ClickListenerBridge implements View.OnClickListener {
    public final Listener listener;
    public final int sourceId;

    public ClickListenerBridge(Listener listener, int sourceId) {
        this.listener = listener;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        listener._internalCallbackOnClick(sourceId, view);
    }

    public interface Listener {
        void _internalCallbackOnClick(int sourceId, View view);
    }
}
