/*
 * Shows and hides one modal progress dialog held in a static field. Both calls post their work to
 * the activity's UI thread, so the field is only read and changed there, in the order the calls
 * were made.
 */
package com.rennovel.framework.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One modal progress dialog shown while a server call runs. Both calls may come from any thread;
 * a null activity does nothing.
 */
public class ProgressBarUtil {
    private static ProgressDialog sDialog = null;

    public static void showProgressBar(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A show while the dialog is up is ignored, so repeated calls don't stack dialogs.
                if (sDialog != null && sDialog.isShowing()) {
                    return;
                }
                sDialog = new ProgressDialog(activity);
                sDialog.setCancelable(false);
                sDialog.show();
            }
        });
    }

    public static void hideProgressBar(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sDialog != null) {
                    if (sDialog.isShowing()) {
                        sDialog.dismiss();
                    }
                    // Cleared so that the next show builds a dialog for its own activity.
                    sDialog = null;
                }
            }
        });
    }
}
