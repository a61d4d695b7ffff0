/*
 * Keeps one process-wide, lazily created list of live activities in a Stack. ForegroundTracker
 * adds each activity when it is created and removes it when it is destroyed, and every push also
 * resets currentPage to an empty string.
 */
package app.common;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack2 {
    public static volatile ActivityStack2 mInstance;
    public Stack activities;

    /**
     * Uses double-checked locking on the class. The volatile field lets other threads see the
     * instance once it is published.
     */
    public static ActivityStack2 getInstance() {
        if (mInstance == null) {
            synchronized (ActivityStack2.class) {
                if (mInstance == null) {
                    mInstance = new ActivityStack2();
                    mInstance.activities = new Stack();
                }
            }
        }
        return mInstance;
    }

    /**
     * Creates the Stack again if it is null.
     */
    public void push(Activity activity) {
        if (activities == null) {
            activities = new Stack();
        }
        currentPage = "";
        activities.add(activity);
    }

    public void pop(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
        }
    }


    public String currentPage = "";
}
