/*
 * Carries dialog display settings (cancelable, outside-touch dismissal, full screen, gravity,
 * texts, dim level) as a serializable object with public, mutable fields. The nested builder
 * creates one instance with the field defaults. It edits that instance through the static setters,
 * which write straight into whatever instance they are given.
 */
package com.garvebex.drama.ui.common.dialog;

import android.view.Gravity;

import java.io.Serializable;

public class DialogOptions implements Serializable {
    /**
     * Defaults: cancelable, not dismissed by an outside touch, not full screen and centered;
     * title, message and confirm text start as null.
     */
    public boolean cancelable = true;
    public boolean dismissOnTouchOutside = false;
    public boolean fullScreen = false;
    /**
     * @see android.view.Gravity
     */
    public int gravity = Gravity.CENTER;

    public String title = null;
    public String message = null;
    public String confirmText = null;

    public float dimAmount = 0.7f;   // 背景透明度 控制蒙版的透明度控制0~1，0为完全透明，1为全黑

    public DialogOptions(Builder arg) {
        this();
    }

    private DialogOptions() {
    }

    public int getGravity() {
        return gravity;
    }

    public boolean isDismissOnTouchOutside() {
        return dismissOnTouchOutside;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public static class Builder {

        /**
         * This is the one instance the builder edits and hands out. build() returns it rather than
         * a copy, so later builder calls also change options that were already built.
         */
        public DialogOptions options;

        public Builder() {
            options = new DialogOptions(null);
        }

        public Builder fullScreen(boolean fullScreen) {
            setFullScreen(options, fullScreen);
            return this;
        }

        public Builder dismissOnTouchOutside(boolean dismissOnTouchOutside) {
            setDismissOnTouchOutside(options, dismissOnTouchOutside);
            return this;
        }

        public DialogOptions build() {
            return options;
        }
    }

    public static void setFullScreen(DialogOptions options, boolean fullScreen) {
        options.fullScreen = fullScreen;
    }

    public static void setDismissOnTouchOutside(DialogOptions options, boolean dismissOnTouchOutside) {
        options.dismissOnTouchOutside = dismissOnTouchOutside;
    }

    public boolean isCancelable() {
        return cancelable;
    }
}
