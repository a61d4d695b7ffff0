/*
 * Fills a network empty-state view with the message and icon picked by NetworkErrorHelper and
 * shows it. It does nothing for a null context or view, or when isHidden is set. Because no
 * throwable is passed, the result is the no-network or the server-unreachable case.
 */
package app.common;

import android.content.Context;
import android.view.View;

import com.garvebex.drama.commonlib.view.CustomNetWorkEmptyView;

public abstract class EmptyViewHelper {

    public static void showNetworkEmpty(Context context, CustomNetWorkEmptyView emptyView, String msg, boolean isHidden) {
        if (context == null || emptyView == null || isHidden) {
            return;
        }

        NetworkErrorHelper.ErrorInfo errorInfo = NetworkErrorHelper.buildErrorInfo(context, msg, null);

        emptyView.setTv1(errorInfo.message);
        emptyView.setEmptyIcon(errorInfo.iconRes);
        emptyView.setVisibility(View.VISIBLE);

    }

}
