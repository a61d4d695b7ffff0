/*
 * Keeps static lists of live activities, fed by an ActivityLifecycleCallbacks instance that takes
 * effect once registered with an Application. resumedActivities holds each activity that has been
 * created, started or resumed and not yet destroyed, with the most recently touched one last.
 * startedActivities tracks activities between start and stop and drives the foreground flag.
 * getTopActivity reads the end of resumedActivities and falls back to reflection over
 * ActivityThread when the list is empty. getAppContext builds on getTopActivity.
 */
package com.garvebex.drama.config.tool;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;
import java.util.Map;

public abstract class ActivityTracker {
    public static final LinkedList resumedActivities = new LinkedList();
    public static final LinkedList startedActivities = new LinkedList();
    public static boolean foreground;
    public static Application application;


    public static Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            addResumedActivity(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Pausing and stopping leave an activity in this list; only destruction drops it, so a
            // paused activity can still come back as the top activity.
            getResumedActivities().remove(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            addResumedActivity(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            addResumedActivity(activity);
            markStarted(activity);
            setForeground(true);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // markStarted adds the activity if it is missing, and the removal that follows means a
            // stop always leaves it out of the started list. With A and B started, B stopping
            // leaves one entry and foreground stays true; A stopping then empties the list and
            // sets false.
            markStarted(activity);
            getStartedActivities().remove(activity);
            // foreground is set on start and updated here on stop. It is true while any other started
            // Activity remains.
            if (getStartedActivities().size() > 0) {
                setForeground(true);
            } else {
                setForeground(false);
            }
        }
    };

    public static LinkedList getResumedActivities() {
        return resumedActivities;
    }

    public static LinkedList getStartedActivities() {
        return startedActivities;
    }

    public static void setForeground(boolean z) {
        foreground = z;
    }

    public static void markStarted(Activity activity) {
        addStartedActivity(activity);
    }

    public static Application getApplication() {
        if (application != null) {
            return application;
        }
        return null;
    }

    public static Activity getTopActivity() {
        if (!resumedActivities.isEmpty()) {
            Activity activity = (Activity) resumedActivities.getLast();
            if (activity != null) {
                return activity;
            }
        }
        // 回退：通过反射从 ActivityThread 中查找未暂停的 Activity
        try {
            Class<?> aClass = Class.forName("android.app.ActivityThread");
            Object invoke = aClass.getMethod("currentActivityThread", new Class[0]).invoke(null, new Object[0]);
            Field declaredField = aClass.getDeclaredField("mActivities");
            declaredField.setAccessible(true);
            Map<Object, Object> map = (Map) declaredField.get(invoke);
            if (map == null) {
                return null;
            }
            // The first record with paused false, in the map's iteration order, wins. It is added
            // to resumedActivities so the next call takes the fast path. A missing class, method
            // or field ends in a caught exception and a null result.
            for (Object obj : map.values()) {
                Class<?> aClass2 = obj.getClass();
                Field declaredField2 = aClass2.getDeclaredField("paused");
                declaredField2.setAccessible(true);
                if (!declaredField2.getBoolean(obj)) {
                    Field declaredField3 = aClass2.getDeclaredField("activity");
                    declaredField3.setAccessible(true);
                    Activity activity2 = (Activity) declaredField3.get(obj);
                    addResumedActivity(activity2);
                    return activity2;
                }
            }
            return null;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalAccessException e2) {
            e2.printStackTrace();
            return null;
        } catch (InvocationTargetException e3) {
            e3.printStackTrace();
            return null;
        } catch (NoSuchMethodException e4) {
            e4.printStackTrace();
            return null;
        } catch (NoSuchFieldException e5) {
            e5.printStackTrace();
            return null;
        }
    }

    /**
     * Prefers the top activity's application context, uses the stored application when no activity
     * is found, and returns null when neither exists.
     */
    public static Context getAppContext() {
        Activity topActivity = getTopActivity();
        if (topActivity == null) {
            if (getApplication() != null) {
                return getApplication().getApplicationContext();
            }
            return null;
        }
        return topActivity.getApplicationContext();
    }

    public static void addStartedActivity(Activity activity) {
        // contains compares with equals, so each activity appears at most once, in the order it
        // was first started.
        if (!startedActivities.contains(activity)) {
            startedActivities.addLast(activity);
        }
    }

    public static void addResumedActivity(Activity activity) {
        // Excluding PermissionUtils.PermissionActivity keeps that screen out of the list, so the
        // fast path of getTopActivity never returns it.
        if (activity.getClass() == PermissionUtils.PermissionActivity.class) {
            return;
        }
        // An activity already present is moved to the end unless it is already last; for example,
        // [A, B, C] with B resumed again becomes [A, C, B].
        if (resumedActivities.contains(activity)) {
            if (((Activity) resumedActivities.getLast()).equals(activity)) {
                return;
            }
            resumedActivities.remove(activity);
            resumedActivities.addLast(activity);
            return;
        }
        resumedActivities.addLast(activity);
    }
}
