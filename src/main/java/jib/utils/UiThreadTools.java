/*
 * Helpers that move work onto Android's main thread, either through an Activity's runOnUiThread or
 * by posting to a Handler bound to the main Looper. They use this to set a view's visibility and
 * to show a simple alert box built with AlertBox.
 */
package jib.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import jib.objects.AlertBox;
import jib.objects.listeners.ListenerAlertBox;
import jib.utils.listeners.ListenerOnUIThread;

public class UiThreadTools {

    /**
     * A null Activity drops the work silently; when called on the UI thread, runOnUiThread runs
     * the listener at once instead of queuing it.
     */
    public static void runOnUIThread(Activity a, final ListenerOnUIThread listener) {
        if (a != null) {
            a.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.runOnUIThread();
                }
            });
        }
    }

    public static void runOnUIThread(final ListenerOnUIThread listener) {
        // Always posts, so even a call made on the main thread runs later, after the current
        // message finishes; no Activity is needed.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.runOnUIThread();
            }
        });
    }

    public static void setVisibility(final View view, final int visibility) {
        runOnUIThread(new ListenerOnUIThread() {
            @Override
            public void runOnUIThread() {
                // The null check runs inside the posted task, at the moment the task actually
                // executes.
                if (view != null) {
                    view.setVisibility(visibility);
                }
            }
        });
    }

    public static void alertBoxSimple(final Activity activity, final String title, final String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows a single neutral "OK" button, with no image and no listener.
                alertBox(activity, title, text, null, null, "OK", 0, null, true);
            }
        });
    }

    public static void alertBox(Activity activity, String title, String text, String positiveButton, String negativeButton, String neutralButton, int image, ListenerAlertBox listener, boolean isClosedOnButton) {
        // Builds and shows the dialog on whatever thread calls this method; alertBoxSimple is the
        // variant that first switches to the UI thread.
        AlertBox.show(activity, new AlertBox(activity).createAlertBox(title, text, positiveButton, negativeButton, neutralButton, image, true, listener));
    }
}
