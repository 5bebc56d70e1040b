/*
 * Checks, without asking the user, whether every given permission is held, and answers through a
 * listener that is passed to start and not in the Intent. start keeps the listener in a static
 * field and launches this activity with the permissions and params; onCreate reads them, checks
 * each one, gives the result and the params to that listener, clears it and finishes.
 */
package com.rennovel.framework.Permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.rennovel.framework.util.RennoVelLog;

import java.util.TreeMap;

/**
 * Transparent helper that only checks whether runtime permissions are held (nothing is asked),
 * tells the listener with the caller's params, and finishes.
 */
public class CheckSelfPermissionHelpActivity extends Activity {
    private static final String TAG = "CheckSelfPermissionHelpActivity";
    private static final String KEY_PERMISSIONS = "permissions";
    private static final String KEY_PARAMS = "params";

    /**
     * A listener cannot travel in an Intent, so the one of the latest check is kept here until
     * that check is answered.
     */
    private static AppPermissionUtil.OnPermissionListener sListener;

    public static void start(Context context, String[] permissions, TreeMap<String, String> params, AppPermissionUtil.OnPermissionListener listener) {
        // A second start before the first onCreate replaces this, so only the latest caller is
        // answered.
        sListener = listener;
        Intent intent = new Intent(context, CheckSelfPermissionHelpActivity.class);
        intent.putExtra(KEY_PERMISSIONS, permissions);
        intent.putExtra(KEY_PARAMS, params);
        // Android needs NEW_TASK to start an activity from a context that is not an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(KEY_PERMISSIONS);
        TreeMap<String, String> params = (TreeMap<String, String>) getIntent().getSerializableExtra(KEY_PARAMS);

        // Starts true, so a null or empty list counts as granted; the first missing permission
        // ends the loop.
        boolean granted = true;
        if (permissions != null) {
            for (String permission : permissions) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        RennoVelLog.d(TAG, "check permissions, granted : " + granted);

        AppPermissionUtil.OnPermissionListener listener = sListener;
        // Cleared before the call, so a listener that starts a new check from inside it keeps its
        // own listener stored.
        sListener = null;
        if (listener != null) {
            if (granted) {
                listener.onPermissionGranted(params);
            } else {
                listener.onPermissionDenied(params);
            }
        }
        finish();
    }
}
