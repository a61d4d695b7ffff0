package listener;

import android.view.View;

/**
 * Click target that data-binding layouts call for their views.
 */
public interface ClickHandler {
    void onClick(View view);
}
