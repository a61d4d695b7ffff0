/*
 * Lifecycle callbacks that mirror activity creation and destruction into ActivityStack2 and count
 * started activities. They forward pause and resume to Adjust and flag the app as in background
 * after 30 s with no resume. The five universal popup lists in AppPrefs are emptied on logout and
 * when CrashHandler reports a crash.
 */
package app.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import com.adjust.sdk.Adjust;

import java.util.ArrayList;

import app.storage2.AppPrefs;

public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Replaces popup lists 0 to 4 with empty lists, and ignores any failure.
     */
    public void clearCaches() {
        try {
            AppPrefs.getInstance().setUniversalPopupList(  0,  new ArrayList<>());
            AppPrefs.getInstance().setUniversalPopupList(  1,  new ArrayList<>());
            AppPrefs.getInstance().setUniversalPopupList(  2,  new ArrayList<>());
            AppPrefs.getInstance().setUniversalPopupList(  3,  new ArrayList<>());
            AppPrefs.getInstance().setUniversalPopupList(  4,  new ArrayList<>());
        } catch (Exception ignore) {
        }
    }

    /**
     * Goes up on each start and down on each stop, so zero means no activity is currently started.
     */
    public int startedCount;

    public int getStartedCount() {
        return startedCount;
    }

    public boolean inBackground = false;

    public void onTrimCache() {
        clearCaches();
    }

    public void onLogout(){
        clearCaches();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        ActivityStack2.getInstance().push(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

        ActivityStack2.getInstance().pop(activity);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the tracker, so
     * construction needs a thread with a Looper.
     */
    public Handler handler = new Handler();
    public Runnable backgroundRunnable = new Runnable() {
        @Override
        public void run() {
            inBackground = true;
        }
    };

    /**
     * Every pause schedules the flag. Switching activities pauses one and resumes the next, which
     * cancels it, so the flag is set only after 30 s with nothing resumed.
     */
    @Override
    public void onActivityPaused(Activity activity) {
        Adjust.onPause();
        int delay = 30_000;
        handler.postDelayed(backgroundRunnable, delay);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Adjust.onResume();
        // removeCallbacks drops every pending post of this runnable, including ones queued by
        // several earlier pauses.
        handler.removeCallbacks( backgroundRunnable );
        if( inBackground == true ) {
            inBackground = false;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        ++startedCount;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        --startedCount;
    }
}
