/*
 * Drives the game activity's string-keyed bridge calls under Robolectric and checks what they
 * return or what reaches Unity. Each test starts a fresh MainActivity, names the Unity target
 * object and empties the UnityPlayer.sent record, so every lastSent assertion sees only messages
 * from that test. Calls go in as getSdkData, getPhoneInfo, setData or extend with a key and a
 * string argument. Dialogs and helper activities that these calls open are driven through
 * Robolectric shadows. The main looper must be idled after any call that posts work, before its
 * outcome is checked.
 */
package com.rennovel.framework.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;

import com.py.game.MainActivity;
import com.rennovel.framework.Permission.RequestPermissionsHelpActivity;
import com.rennovel.openapi.RennoVelOpenApi;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ExtendTest {
    private MainActivity activity;

    @Before
    public void startGame() {
        // setup() takes the activity through create, start and resume; the idle after it runs
        // anything those steps posted to the main looper before the test begins.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // This name arrives as the first element of each sent message, as the array compared in
        // the system box test shows.
        activity.setUnityGameObjectName("GameRoot");
        // Emptied after startup so messages sent while starting don't count toward a test's
        // lastSent or its message counts.
        UnityPlayer.sent.clear();
    }

    private String[] lastSent() {
        // Each record is an array of target object, method name and message; this returns the
        // newest one and assumes at least one was sent.
        return UnityPlayer.sent.get(UnityPlayer.sent.size() - 1);
    }

    @Test
    public void getSdkDataAnswersTheLocalFields() throws Exception {
        // An APK of three entries whose AndroidManifest.xml is empty (MD5 of no bytes).
        File apk = new File(activity.getCacheDir(), "other.apk");
        // The entries are written with no bytes, so the manifest entry hashes to the digest of
        // empty input and the count is simply the number of entries.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            for (String name : new String[] {"AndroidManifest.xml", "classes.dex", "res/a.png"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.closeEntry();
            }
        }
        // The answer is the manifest digest and the entry count joined by a comma; a path with no
        // file behind it gives an empty string rather than an error.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e,3",
                activity.getSdkData("GetAndroidManifestMD5AndApkCount", apk.getPath()));
        assertEquals("", activity.getSdkData("GetAndroidManifestMD5AndApkCount", apk.getPath() + ".missing"));

        // These keys ignore their argument and read app facts: the external files folder, version
        // code and name, the package name under two keys, and the bundled config JSON.
        assertEquals(activity.getExternalFilesDir(null).getAbsolutePath(), activity.getSdkData("GetDataPath", ""));
        assertEquals("1", activity.getSdkData("AppVersionCode", ""));
        assertEquals("1.0.0", activity.getSdkData("AppVersionName", ""));
        assertEquals("com.py.game", activity.getSdkData("AppIdentifier", ""));
        assertEquals("com.py.game", activity.getSdkData("AppPackName", ""));
        JSONObject config = new JSONObject(activity.getSdkData("rennovel_config", ""));
        assertEquals("com.rennovel.formsdk.PluginImpl", config.getJSONObject("login_sdk").getString("jar_name"));
    }

    @Test
    public void phoneInfoGivesToolsFactsAndSingleFields() throws Exception {
        // With no argument the whole info is one JSON object; the cookie is checked only for its
        // shape, eight letters, since its value varies.
        JSONObject info = new JSONObject(activity.getPhoneInfo());
        assertEquals(Build.MODEL, info.getString("model"));
        assertEquals("Android" + Build.VERSION.RELEASE, info.getString("androidVersion"));
        assertEquals("com.py.game", info.getString("packageName"));
        assertEquals("1.0.0", info.getString("versionName"));
        assertTrue(info.getString("deviceCookie").matches("[A-Za-z]{8}"));
        // Every listed fact is present even when the device refuses it.
        assertTrue(info.has("deviceId") && info.has("phoneNumber") && info.has("operator"));

        // Asking by field name returns that field's string from the same info, and an unknown
        // field gives an empty string.
        assertEquals(info.getString("deviceCookie"), activity.getPhoneInfo("deviceCookie"));
        assertEquals("", activity.getPhoneInfo("noSuchField"));
    }

    @Test
    public void installNewApkStartsTheInstallerWithAContentUri() throws Exception {
        // An empty file is enough, since only its existence decides whether an installer is
        // started.
        File apk = new File(activity.getExternalFilesDir(null), "update.apk");
        new FileOutputStream(apk).close();
        ShadowActivity shadow = shadowOf(activity);

        activity.setData("InstallNewApk", apk.getPath());
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The install intent carries a content URI from the app's file provider, whose authority
        // is the package name plus .fileprovider, and read permission is granted to the installer.
        assertEquals("content", intent.getData().getScheme());
        assertEquals("com.py.game.fileprovider", intent.getData().getAuthority());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // A path with no file starts nothing, so the shadow's queue of started activities stays
        // empty.
        activity.setData("InstallNewApk", new File(apk.getParent(), "missing.apk").getPath());
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void showSystemBoxSendsThePressedButtonToUnity() {
        // The callback method name is registered first; the pressed button's answer is sent to it
        // on the game object set in startGame.
        activity.extend("SetShowSystemBoxCallBack", "{\"SystemBoxCallBack\":\"OnSystemBox\"}");
        activity.setData("showSystemBox", "{\"title\":\"Update\",\"message\":\"New version\",\"okText\":\"Go\",\"cancelText\":\"Later\"}");
        // The dialog is shown through the main looper, so it exists only after idling.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("New version", shadowOf(dialog).getMessage().toString());
        // Pressing the negative button sends a tag/value JSON whose value is cancel; idling lets
        // the posted send run before the check.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[] {"GameRoot", "OnSystemBox", "{\"tag\":\"showSystemBox\",\"value\":\"cancel\"}"}, lastSent());

        // Bad JSON shows nothing and throws nothing.
        activity.setData("showSystemBox", "not json");
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is still the earlier one, so the unparsable message created no new
        // dialog.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Runs the helper activity the request started and answers its permission request. */
    private RequestPermissionsHelpActivity answerRequest(int grantResult, boolean withTips) {
        // The request is handed to a separate helper activity, which must be the next activity the
        // game started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RequestPermissionsHelpActivity.class.getName(), intent.getComponent().getClassName());
        RequestPermissionsHelpActivity helper = Robolectric.buildActivity(RequestPermissionsHelpActivity.class, intent).setup().get();
        if (withTips) {
            // With tips, no permission is requested until the tips dialog's positive button is
            // pressed.
            assertNull(shadowOf(helper).getLastRequestedPermission());
            AlertDialog tips = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Needed for saves", shadowOf(tips).getMessage().toString());
            tips.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowActivity.PermissionsRequest request = shadowOf(helper).getLastRequestedPermission();
        assertNotNull(request);
        if (grantResult == PackageManager.PERMISSION_GRANTED) {
            // Granting in the shadow application makes later permission checks see the grant,
            // which the last part of the permissions test relies on.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // Robolectric doesn't deliver the result here, so the helper gets it directly; it must be
        // finishing once it has reported.
        helper.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {grantResult});
        assertTrue(helper.isFinishing());
        return helper;
    }

    @Test
    public void requestPermissionsSendsTheOutcomeToUnity() {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        String json = "{\"permissions\":[\"" + permission + "\"]}";
        activity.extend("SetShowSystemBoxCallBack", "{\"SystemBoxCallBack\":\"OnSystemBox\"}");

        activity.setData("requestPermissions", json);
        answerRequest(PackageManager.PERMISSION_DENIED, false);
        // The system would not ask again (no rationale to show).
        assertEquals("{\"tag\":\"requestPermissions\",\"value\":\"deniedAndNoMore\"}", lastSent()[2]);

        // With a rationale available the same denial is reported as denied instead of
        // deniedAndNoMore, and this request also carries a tips text that is shown first.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        activity.setData("requestPermissions", "{\"permissions\":[\"" + permission + "\"],\"tips\":\"Needed for saves\",\"okText\":\"OK\"}");
        answerRequest(PackageManager.PERMISSION_DENIED, true);
        assertEquals("{\"tag\":\"requestPermissions\",\"value\":\"denied\"}", lastSent()[2]);

        activity.setData("requestPermissions", json);
        answerRequest(PackageManager.PERMISSION_GRANTED, false);
        assertEquals("{\"tag\":\"requestPermissions\",\"value\":\"granted\"}", lastSent()[2]);

        // Once granted, a new request is answered without asking.
        int before = UnityPlayer.sent.size();
        // The permission is now held, so the helper finishes during setup without requesting, and
        // exactly one granted message is added.
        activity.setData("requestPermissions", json);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue(Robolectric.buildActivity(RequestPermissionsHelpActivity.class, intent).setup().get().isFinishing());
        assertEquals(before + 1, UnityPlayer.sent.size());
        assertEquals("{\"tag\":\"requestPermissions\",\"value\":\"granted\"}", lastSent()[2]);
    }
}
