/*
 * Every entry point ends in show, showRes or showLayout, and each of those wraps its toast work in
 * runOnMain, so a toast is built and shown on the main thread whichever thread calls. The other
 * public names are aliases that forward unchanged. The toast always uses the context from
 * AppContextHolder, never one from the caller.
 */
package toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Toast;

import app.AppContextHolder;

/**
 * Short toasts on the application context: text, a string resource, or a custom layout shown
 * centred. Calls from other threads are posted to the main thread.
 */
public abstract class ToastUtils {
    /**
     * This handler is bound to the main looper, so anything posted to it runs on the main thread;
     * all calls share this one instance.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void show(String text) {
        runOnMain(() -> Toast.makeText(AppContextHolder.getContext(), text, Toast.LENGTH_SHORT).show());
    }

    public static void showRes(int stringRes) {
        runOnMain(() -> Toast.makeText(AppContextHolder.getContext(), stringRes, Toast.LENGTH_SHORT).show());
    }

    public static void showLayout(int layoutRes) {
        runOnMain(() -> {
            Context context = AppContextHolder.getContext();
            Toast toast = new Toast(context);
            // The layout is inflated without a parent because a toast view has none, so the layout
            // params of the layout's root are dropped.
            toast.setView(LayoutInflater.from(context).inflate(layoutRes, null));
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        });
    }

    public static void showToast(String text) {
        show(text);
    }

    public static void showText(String text) {
        show(text);
    }

    public static void showShort(String text) {
        show(text);
    }

    public static void showMessage(String text) {
        show(text);
    }

    public static void s(String text) {
        show(text);
    }

    public static void showToast(int stringRes) {
        showRes(stringRes);
    }

    public static void showTextRes(int stringRes) {
        showRes(stringRes);
    }

    public static void showStringRes(int stringRes) {
        showRes(stringRes);
    }

    public static void showShortRes(int stringRes) {
        showRes(stringRes);
    }

    public static void showLayoutToast(int layoutRes) {
        showLayout(layoutRes);
    }

    public static void showCustomToast(int layoutRes) {
        showLayout(layoutRes);
    }

    public static void runOnMain(Runnable action) {
        // Comparing loopers shows whether the caller is on the main thread: there the action runs
        // at once, otherwise it waits in the main queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mainHandler.post(action);
        }
    }
}
