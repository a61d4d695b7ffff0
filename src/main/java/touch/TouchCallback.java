package touch;

import android.view.MotionEvent;
import android.view.View;

/** Sees a player component's touches first; true consumes the event. */
public interface TouchCallback {
    boolean onTouch(View view, MotionEvent event);
}
