package com.py.tools;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.autofill.AutofillManager;
import android.widget.Toast;

/**
 * Workaround for the autofill crash of Android 8.0/8.1 (API 26/27): the autofill service (on most
 * devices Google's) keeps a session on the game activity's views, and the system's autofill code
 * (AutofillManager / View.findViewByAutofillIdTraversal) throws a NullPointerException when the
 * activity comes back from other activities, such as the login's. Android 9 fixed it.
 * TryFix takes the activity's views out of autofill and cancels the open session, so the activity
 * is no longer served by the autofill service; on other versions it does nothing.
 */
public class FixAndroidOCrash {

	private static final String TAG = "FixAndroidOCrash";

	public static void TryFix(boolean debugMode, Activity activity) {
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O && Build.VERSION.SDK_INT != Build.VERSION_CODES.O_MR1) {
			return;
		}
		activity.getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
		AutofillManager autofillManager = activity.getSystemService(AutofillManager.class);
		if (autofillManager != null) {
			autofillManager.cancel();
		}
		String msg = "FixAndroidOCrash: autofill turned off for this activity (Android " + Build.VERSION.RELEASE + ")";
		Log.d(TAG, msg);
		if (debugMode) {
			Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
		}
	}
}
