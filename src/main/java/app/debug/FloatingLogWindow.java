/*
 * Keeps a bounded history of timestamped messages that any thread can add to, and mirrors it into
 * a translucent overlay across the top third of the screen. log appends to the history and posts
 * refresh to the main looper. show builds the window once and fills it from the history, and
 * removeView tears it down. The static view fields double as the open or closed state, so refresh
 * does nothing while the window is closed.
 */
package app.debug;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Locale;

/**
 * Debug overlay over every app (needs the draw-over-apps permission) that shows the last
 * MAX_LINES messages given to log, newest at the bottom. Touches pass through it. Messages are
 * kept while the window is closed.
 */
public abstract class FloatingLogWindow {
    public static final int MAX_LINES = 200;
    public static final ArrayDeque<String> lines = new ArrayDeque<>();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static WindowManager windowManager;
    public static ScrollView scrollView;
    public static TextView logView;

    public static boolean isShowing() {
        return scrollView != null;
    }

    public static void show(Activity activity) {
        // Already showing: a second overlay would otherwise be added on top of the first.
        if (scrollView != null) {
            return;
        }
        // The application context lets the overlay outlive the activity that opened it.
        Context context = activity.getApplicationContext();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        logView = new TextView(context);
        logView.setTextColor(Color.WHITE);
        logView.setTextSize(10);
        scrollView = new ScrollView(context);
        scrollView.setBackgroundColor(0x99000000);
        scrollView.addView(logView);
        // Android O and later only accept TYPE_APPLICATION_OVERLAY for app overlays; TYPE_PHONE
        // serves older releases.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                context.getResources().getDisplayMetrics().heightPixels / 3,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP;
        windowManager.addView(scrollView, params);
        refresh();
    }

    public static void removeView() {
        if (scrollView != null) {
            windowManager.removeView(scrollView);
            // Clearing both views marks the window closed, so show can open it again and refresh
            // stops.
            scrollView = null;
            logView = null;
        }
    }

    /**
     * May be called from any thread.
     */
    public static void log(String message) {
        // A new formatter per call, because SimpleDateFormat is not thread-safe.
        String time = new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
        synchronized (lines) {
            lines.addLast(time + " " + message);
            // When the 201st line arrives the oldest is dropped, so at most MAX_LINES remain.
            if (lines.size() > MAX_LINES) {
                lines.removeFirst();
            }
        }
        // Views may only be touched on the main thread.
        mainHandler.post(FloatingLogWindow::refresh);
    }

    public static void refresh() {
        if (logView == null) {
            return;
        }
        synchronized (lines) {
            logView.setText(String.join("\n", lines));
        }
        // Scrolls once the new text is laid out; the window may be removed before this runs.
        scrollView.post(() -> {
            if (scrollView != null) {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }
}
