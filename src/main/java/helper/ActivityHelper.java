package helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

/**
 * Status bar helpers. The height is read from the system dimension "status_bar_height" once and
 * kept; 0 when the system has none.
 */
public abstract class ActivityHelper {
    public static int cachedStatusBarHeight = -1;

    public static int getStatusBarHeight(Context context) {
        if (cachedStatusBarHeight < 0) {
            int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            cachedStatusBarHeight = resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
        }
        return cachedStatusBarHeight;
    }

    public static int statusBarHeight(Context context) {
        return getStatusBarHeight(context);
    }

    /**
     * Reads the height ahead of the first layout that needs it.
     */
    public static void prepare(Context context) {
        getStatusBarHeight(context);
    }

    /**
     * Makes the status bar transparent. layoutBehind lets the content draw under it; darkIcons
     * switches the status bar icons to dark for light backgrounds.
     */
    public static void setImmersive(Activity activity, boolean layoutBehind, boolean darkIcons) {
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (layoutBehind) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        if (darkIcons) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
