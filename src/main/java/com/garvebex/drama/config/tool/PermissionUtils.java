/*
 * Looks up the permissions the app's package requests in its manifest, using the context supplied
 * by ActivityStack. It also holds a PermissionActivity that closes itself without a transition
 * once a permission result arrives; ActivityTracker leaves this activity out of its list.
 */
package com.garvebex.drama.config.tool;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.RequiresApi;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.common.ActivityStack;

public abstract class PermissionUtils {

    public static PermissionUtils getInstance() {
        return null;
    }

    /**
     * This is evaluated once, when the class is first loaded, so ActivityStack must already supply
     * a context by then.
     */
    public static final List permissions = getAppPermissions();

    public static List getAppPermissions() {
        return getRequestedPermissions(ActivityStack.INSTANCE.getAppContext().getPackageName());
    }

    public static List getRequestedPermissions(String str) {
        PackageManager packageManager = ActivityStack.INSTANCE.getAppContext().getPackageManager();
        try {
            return Arrays.asList(packageManager.getPackageInfo(str, PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An unknown package name yields an empty, immutable list instead of an exception.
            return Collections.EMPTY_LIST;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static class PermissionActivity extends Activity {

        @Override
        public void finish() {
            super.finish();
            // Passing 0 for both animations turns off the closing transition.
            overridePendingTransition(0, 0);
        }

        @Override
        public void onCreate(Bundle bundle) {
            getInstance();
            super.onCreate(bundle);
            getInstance();
            getInstance();
        }

        @Override
        public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
            getInstance();
            // The activity closes as soon as the result is delivered, whatever was granted.
            finish();
        }
    }
}
