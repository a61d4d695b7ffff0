/*
 * Hides the given TextView by setting GONE, which also removes it from layout.
 */
package app.helper;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public abstract class ViewHelper {

    public static void hideView(Context context, Integer id, String tag, TextView view, boolean safe) {

        view.setVisibility(View.GONE);
    }
}
