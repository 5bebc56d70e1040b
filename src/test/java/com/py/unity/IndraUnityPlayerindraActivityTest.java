/*
 * Robolectric tests of the Unity-facing activity: Bugly start-up ids, the alert, clipboard and
 * manifest getters, role updates and unsupported functions, and the pay argument check. Tests that
 * need the handler's queue read the main looper's next message before idling it. Each test resets
 * init's throttle stamp afterwards.
 */
package com.py.unity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Message;

import com.py.game.MainActivity;
import com.rennovel.formsdk.Constants;
import com.rennovel.framework.RennoVelManager;
import com.rennovel.framework.data.LoginSdk;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class IndraUnityPlayerindraActivityTest {

    private static MainActivity startGame() {
        // Drives the activity through resume and drains the main looper so that all start-up work
        // has run.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** init's 2-second throttle runs on the wall clock, so tests move its last stamp. */
    private static void setLastInitTime(long time) {
        ReflectionHelpers.setField(RennoVelManager.getInstance(), "mLastInitTime", time);
    }

    @After
    public void leaveInitUnthrottled() {
        setLastInitTime(0);
    }

    @Test
    public void buglyStartsWithTheAndroidAppIdAndInitStillReachesUnity() {
        // An init outside the throttle reads the shipped config (no Bugly app id) again, so the
        // ids set here reach initBugly in a start during the throttle.
        setLastInitTime(System.currentTimeMillis());
        // Both keys are set, and the assertion below shows that the Android-specific id wins over
        // the shared one.
        LoginSdk.getInstance().setData(IndraUnityPlayerindraActivity.BUGLYAPPID, "shared-bugly-id");
        LoginSdk.getInstance().setData(IndraUnityPlayerindraActivity.ANDROID_BUGLYAPPID, "android-bugly-id");
        try {
            MainActivity activity = startGame();
            assertEquals("android-bugly-id", CrashReport.getAppID());
            assertEquals("1.0.0.1", CrashReport.getAppVer());

            // Clears the throttle so that this doInit runs in full and reaches Unity.
            setLastInitTime(0);
            UnityPlayer.sent.clear();
            activity.setUnityGameObjectName("GameRoot");
            activity.doInit();
            shadowOf(Looper.getMainLooper()).idle();
            // Here the init result's argument is an empty string, while AppStartTest's start-up
            // init sends {}.
            assertArrayEquals(new String[] {"GameRoot", "_onInitSuccess", ""}, UnityPlayer.sent.get(UnityPlayer.sent.size() - 1));
        } finally {
            // Reset in finally so that later tests' starts don't pick up these Bugly ids.
            LoginSdk.getInstance().setData(IndraUnityPlayerindraActivity.BUGLYAPPID, "");
            LoginSdk.getInstance().setData(IndraUnityPlayerindraActivity.ANDROID_BUGLYAPPID, "");
        }
    }

    @Test
    public void alertClipboardAndManifestData() {
        MainActivity activity = startGame();
        // The alert shows the given text as its message and 确认 on its positive button.
        activity.showAlert("服务器维护中");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("服务器维护中", shadowOf(dialog).getMessage().toString());
        assertEquals("确认", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        activity.copy2Clipboard("ROLE-1234");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ROLE-1234", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // These expected texts pin what the shipped app returns from each getter.
        assertEquals("rennovel_demo_key", activity.getCustomData("indra_key"));
        assertEquals("tencent_msdk", activity.getChannelId());
        assertEquals("3.3.0", activity.getChannelVersion());
        assertEquals("1.0.0", activity.getSDKVersion());
        assertEquals(Constants.PLUGIN_NAME, activity.getChannelName());
        assertEquals("Tencent_MSDK", activity.getSdkName());
    }

    private static Message nextMessage() {
        // Reads MessageQueue's private head field, the earliest pending message, so a test can
        // inspect what a call posted before idling runs it.
        return ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
    }

    @Test
    public void roleFlagAndUnsupportedFunctions() {
        MainActivity activity = startGame();
        // The last argument is the create-role flag; "true" gives arg1 1.
        activity.requestUpdateRole("1", "S1", "Hero", "r1", "0", "0", "1", "", "0", "m", "100", "", "", "", "", "", "", "true");
        assertEquals(105, nextMessage().what); // MSG_ROLEINFO
        assertEquals("create-role flag", 1, nextMessage().arg1);
        shadowOf(Looper.getMainLooper()).idle();
        // "yes" is not read as true, so arg1 is 0.
        activity.requestUpdateRole("1", "S1", "Hero", "r1", "0", "0", "2", "", "0", "m", "100", "", "", "", "", "", "", "yes");
        assertEquals("update", 0, nextMessage().arg1);
        shadowOf(Looper.getMainLooper()).idle();
        // Role level 2 from the second call is what the framework's game data holds once the
        // looper has run.
        assertEquals("2", RennoVelManager.sFrameworkGameData.getGameRoleLevel()); // the plugin keeps the role

        assertFalse(activity.isFuncSupport(1)); // the plugin supports no function code
        // callFunc returns 0 for the unsupported code and posts nothing to the handler.
        assertEquals(0, activity.callFunc(1));
        assertFalse(((IndraUnityPlayerindraActivity) activity).mHandler.hasMessages(106)); // MSG_EXTEND_FUNC
    }

    @Test
    public void payWithANonNumericAmountThrowsBeforeAnythingIsPosted() {
        MainActivity activity = startGame();
        // The amount "six" fails number parsing inside requestPay, on the caller's thread.
        assertThrows(NumberFormatException.class, () -> activity.requestPay("g1", "p1", "Gems", "60 gems", "cp-1", "x",
                "six", "1", "CNY", "6", "6元", "sign", "S1", "1", "Hero", "r1", "0", "0", "1", "", "0"));
        // No pay message is queued, so the parse happens before anything is posted.
        assertFalse(((IndraUnityPlayerindraActivity) activity).mHandler.hasMessages(103)); // MSG_PAY
    }
}
