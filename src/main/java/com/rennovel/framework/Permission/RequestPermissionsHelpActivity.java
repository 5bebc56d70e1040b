/*
 * Asks for the permissions that are not yet held and reports one of three results to a listener
 * that start keeps in a static field. start packs the permissions, the params and optional tips
 * text into the Intent. onCreate leaves out the granted permissions and finishes at once as
 * granted if none remain; otherwise it first shows the tips dialog when asked to, or asks straight
 * away. onRequestPermissionsResult turns the system's answer into a Result, and finishWith gives
 * it and the params to the listener, clears the listener and finishes.
 */
package com.rennovel.framework.Permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.rennovel.framework.util.RennoVelLog;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Transparent helper that asks for runtime permissions (API 23+), optionally after a tips dialog,
 * tells the listener the outcome with the caller's params, and finishes.
 */
public class RequestPermissionsHelpActivity extends Activity {
    private static final String TAG = "RequestPermissionsHelpActivity";
    /**
     * onRequestPermissionsResult ignores answers that carry any other code.
     */
    private static final int REQUEST_CODE = 10086;
    private static final String KEY_PERMISSIONS = "permissions";
    private static final String KEY_PARAMS = "params";
    private static final String KEY_TIPS = "tips";
    private static final String KEY_OK_TEXT = "okText";
    private static final String KEY_NEED_TIPS = "needTips";

    /**
     * A listener cannot travel in an Intent, so the one of the latest request is kept here until
     * that request is answered.
     */
    private static AppPermissionUtil.OnPermissionListener sListener;

    private String[] mPermissions;
    private TreeMap<String, String> mParams;

    public static void start(Context context, String[] permissions, TreeMap<String, String> params, AppPermissionUtil.OnPermissionListener listener) {
        // No tips dialog: tips and okText are null and needTips is false.
        start(context, permissions, params, null, null, false, listener);
    }

    public static void start(Context context, String[] permissions, TreeMap<String, String> params, String tips, String okText, boolean needTips, AppPermissionUtil.OnPermissionListener listener) {
        // A second start before the first answer replaces this, so only the latest caller is
        // answered.
        sListener = listener;
        Intent intent = new Intent(context, RequestPermissionsHelpActivity.class);
        intent.putExtra(KEY_PERMISSIONS, permissions);
        intent.putExtra(KEY_PARAMS, params);
        intent.putExtra(KEY_TIPS, tips);
        intent.putExtra(KEY_OK_TEXT, okText);
        intent.putExtra(KEY_NEED_TIPS, needTips);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mPermissions = intent.getStringArrayExtra(KEY_PERMISSIONS);
        mParams = (TreeMap<String, String>) intent.getSerializableExtra(KEY_PARAMS);
        // A null list is treated as empty, which reaches the all-granted path below.
        if (mPermissions == null) {
            mPermissions = new String[0];
        }

        // 只申请尚未授予的权限
        final List<String> denied = new ArrayList<>();
        for (String permission : mPermissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            RennoVelLog.d(TAG, "all permissions already granted");
            finishWith(Result.GRANTED);
            return;
        }

        String tips = intent.getStringExtra(KEY_TIPS);
        // The dialog appears only when needTips is set and tips is given; it cannot be cancelled,
        // so OK is the only way on to the request.
        if (intent.getBooleanExtra(KEY_NEED_TIPS, false) && tips != null) {
            String okText = intent.getStringExtra(KEY_OK_TEXT);
            new AlertDialog.Builder(this)
                    .setMessage(tips)
                    .setCancelable(false)
                    .setPositiveButton(okText == null ? "确定" : okText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The final denied list lets this click listener use it after onCreate
                            // has returned.
                            requestPermissions(denied.toArray(new String[0]), REQUEST_CODE);
                        }
                    })
                    .show();
        } else {
            requestPermissions(denied.toArray(new String[0]), REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        Result result = Result.GRANTED;
        // Example: answers granted, denied (rationale still allowed), granted give DENIED. A
        // denied permission whose rationale returns false stops the loop with DENIED_NO_MORE, even
        // if a DENIED came first. A missing grant entry counts as denied, and empty arrays leave
        // GRANTED.
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            // 被拒绝且系统不再弹出申请框时，视为“拒绝并不再提示”
            if (!shouldShowRequestPermissionRationale(permissions[i])) {
                result = Result.DENIED_NO_MORE;
                break;
            }
            result = Result.DENIED;
        }
        finishWith(result);
    }

    private enum Result {
        GRANTED, DENIED, DENIED_NO_MORE
    }

    private void finishWith(Result result) {
        AppPermissionUtil.OnPermissionListener listener = sListener;
        // Cleared before the call, so a listener that starts a new request from inside it keeps
        // its own listener stored.
        sListener = null;
        RennoVelLog.d(TAG, "permission result : " + result);
        if (listener != null) {
            switch (result) {
                case GRANTED:
                    listener.onPermissionGranted(mParams);
                    break;
                case DENIED:
                    listener.onPermissionDenied(mParams);
                    break;
                default:
                    // The default branch is the DENIED_NO_MORE case.
                    listener.onPermissionDeniedAndNoMome(mParams);
                    break;
            }
        }
        finish();
    }
}
