/*
 * Each test starts the game server and MainActivity, then calls the activity's request methods or
 * the MSDK callback classes directly. It reads the results from UnityPlayer.sent, whose entries
 * hold the method name at index 1 and the payload at index 2. Several singletons keep state from
 * one test to the next: RennoVelManager's throttle stamps, RennoVelUserInfo, the login callback
 * and the Midas pay result. For that reason startGame and signOut log out and zero the stamps, and
 * signOut also restores the pay result. Tests zero the stamps again between two calls that the
 * 2-second throttle would otherwise block.
 */
package com.rennovel.formsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.py.game.MainActivity;
import com.py.game.R;
import com.rennovel.framework.CallBackListenerManager;
import com.rennovel.framework.RennoVelManager;
import com.rennovel.framework.RennoVelUserInfo;
import com.rennovel.framework.callbacklistener.ILoginCallBack;
import com.rennovel.framework.util.view.FloatView;
import com.rennovel.server.GameServer;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.msdk.api.GroupRet;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.consts.EPlatform;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The MSDK plugin's jobs, driven as Unity drives them (the game activity's public methods) and
 * judged by what Unity receives; the game's server stand-in answers on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginImplTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startGame() throws Exception {
        GameServer.start();
        resetThrottles();
        // setup takes the activity through create, start and resume before any request is made.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.setUnityGameObjectName("GameRoot");
        // Logs out any session an earlier test left behind, then clears sent so the test sees only
        // its own messages, including none from this logout.
        PluginImpl.getInstance().logout(activity);
        UnityPlayer.sent.clear();
    }

    @After
    public void signOut() throws Exception {
        // The pay test sets the result to success; restoring the error result keeps later tests
        // from paying successfully.
        APMidasPayAPI.payResult = APMidasPayAPI.APMidasResponse.PAYRESULT_ERROR;
        PluginImpl.getInstance().logout(activity);
        resetThrottles();
    }

    /**
     * RennoVelManager keeps its 2-second throttle stamps (wall-clock time) for the whole sandbox:
     * they go back to 0 before and after each test, and between two calls of one throttle.
     */
    private static void resetThrottles() throws Exception {
        // The fields are private, so they are zeroed by reflection; a stamp of 0 lies far more
        // than 2 seconds before the current wall-clock time, so the next call of each kind passes.
        for (String stamp : new String[] {"mLastInitTime", "mLastLoginTime", "mLastLogoutTime", "mLastPayTime"}) {
            Field field = RennoVelManager.class.getDeclaredField(stamp);
            field.setAccessible(true);
            field.setLong(RennoVelManager.getInstance(), 0);
        }
    }

    /** Runs the main looper until Unity receives method (HTTP replies come back on it). */
    private static JSONObject await(String method) throws Exception {
        // Polls up to 1500 rounds of 20 ms, about 30 seconds, so replies that take real time can
        // still be posted to the main looper.
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String[] message : UnityPlayer.sent) {
                if (message[1].equals(method)) {
                    // Removes the matched message so a second await for the same method needs a
                    // new one; returning right after the removal ends the loop before the iterator
                    // is used again. A payload that is not JSON is wrapped as {"arg": payload},
                    // which is how tests read plain strings.
                    UnityPlayer.sent.remove(message);
                    return message[2].startsWith("{") ? new JSONObject(message[2]) : new JSONObject().put("arg", message[2]);
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError(method + " never reached Unity");
    }

    /**
     * Runs what is queued on the main looper once, without waiting or removing anything, so it
     * answers only whether the message has arrived by now.
     */
    private static boolean sent(String method) {
        shadowOf(Looper.getMainLooper()).idle();
        for (String[] message : UnityPlayer.sent) {
            if (message[1].equals(method)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks through the views added to the window manager; null means the float menu is not shown,
     * which tests use to check that logout hides it.
     */
    private FloatView floatView() {
        for (View view : ((ShadowWindowManagerImpl) shadowOf(activity.getWindowManager())).getViews()) {
            if (view instanceof FloatView) {
                return (FloatView) view;
            }
        }
        return null;
    }

    private void pay(String cpOrderId, String productId) {
        // Only the order id and product id vary; "{\"shelfId\":3}" is passed as the extra
        // parameter and comes back as extraParam in the pay answer.
        activity.requestPay(productId, "g1", "60 diamonds", "diamonds", cpOrderId, "{\"shelfId\":3}", "6", "1", "CNY", "6", "6.00", "sign",
                "Zone 1", "1", "Hero", "role1", "0", "1", "10", "", "0");
    }

    @Test
    public void loginIsVerifiedByTheServerKeptAndShowsTheFloatMenuWhoseLogoutClearsIt() throws Exception {
        activity.requestLogin();

        JSONObject account = await("_onLoginSuccess");
        assertFalse(activity.getUserId_2().isEmpty());
        // The activity's user id and platform user id must match what Unity was sent.
        assertEquals(activity.getUserId_2(), account.getString("userId"));
        assertEquals(activity.getPlatformUserId(), account.getString("platformUserId"));
        assertTrue(RennoVelUserInfo.getInstance().isbLogin());

        // Clicking the float menu's logout item must report _onLogoutSuccess, clear the stored
        // user id and remove the menu.
        floatView().findViewById(R.id.indra_tv_logout).performClick();
        await("_onLogoutSuccess");
        assertEquals("", activity.getUserId_2());
        assertFalse(RennoVelUserInfo.getInstance().isbLogin());
        assertNull(floatView());
    }

    @Test
    public void loginIsThrottledForTwoSecondsAndNeedsALoginCallback() throws Exception {
        activity.requestLogin();
        await("_onLoginSuccess");
        activity.requestLogin();
        // Flushes the main looper so a login answer would be queued if the throttle had let the
        // call through; the 500 ms sleep gives a server reply time to come back before checking
        // that nothing arrived.
        sent("_onLoginSuccess");
        Thread.sleep(500);
        assertFalse(sent("_onLoginSuccess"));

        // Zeroed so the next request is judged on the missing callback rather than blocked by the
        // throttle.
        resetThrottles();
        ILoginCallBack loginCallBack = CallBackListenerManager.getInstance().getLoginCallBack();
        CallBackListenerManager.getInstance().setLoginCallBack(null);
        activity.requestLogin();
        shadowOf(Looper.getMainLooper()).idle();
        // The saved callback is restored before the assertion, so the singleton keeps it even if
        // the assertion fails.
        CallBackListenerManager.getInstance().setLoginCallBack(loginCallBack);
        assertTrue(ShadowToast.showedToast("没有设置登录回调！！请在登录前设置setLoginCallBack!"));
        // The same request succeeds once the callback is back.
        activity.requestLogin();
        assertTrue(await("_onLoginSuccess").has("userId"));
    }

    @Test
    public void aLocalNotificationIsHandedToMsdk() {
        activity.requestAddLocalNotification("2026", "12", "24", "20", "00", "00", "Gift", "Come back", "", "1", "0");
        shadowOf(Looper.getMainLooper()).idle();
        // MSDK receives the date parts joined with dashes and the time parts joined with colons,
        // followed by the title and text; the last entry is the one this request added.
        assertArrayEquals(new String[] {"2026-12-24", "20:00:00", "Gift", "Come back"},
                WGPlatform.notifications.get(WGPlatform.notifications.size() - 1));
    }

    @Test
    public void switchAccountFromTheFloatMenuSignsInAfreshForTheSwitchCallback() throws Exception {
        activity.requestLogin();
        String userId = await("_onLoginSuccess").getString("userId");

        floatView().findViewById(R.id.indra_tv_switch_account).performClick();

        // Switching accounts from the float menu reports the same user id under
        // _onSwitchAccountSuccess.
        assertEquals(userId, await("_onSwitchAccountSuccess").getString("userId"));
        // Neither a login nor a logout message reaches Unity during a switch, and both the session
        // and the float menu stay in place.
        assertFalse(sent("_onLoginSuccess") || sent("_onLogoutSuccess"));
        assertTrue(RennoVelUserInfo.getInstance().isbLogin());
        assertNotNull(floatView());
    }

    @Test
    public void msdkCancelAndFailureFlagsAndAServerRefusalReachUnity() throws Exception {
        // Drives the MSDK login callback directly, without a login request, to reach the cancel
        // and failure paths.
        MsdkCallback msdk = new MsdkCallback(activity, PluginImpl.getInstance());
        LoginRet ret = new LoginRet();

        // Flag 1001 reaches Unity as _onLoginCancel, and 1002 as _onLoginFailed with a fixed text.
        ret.flag = 1001;
        msdk.OnLoginNotify(ret);
        await("_onLoginCancel");

        ret.flag = 1002;
        msdk.OnLoginNotify(ret);
        assertEquals("登录失败", await("_onLoginFailed").getString("arg"));

        // A zero flag with ePlatform_Weixin and an open id but no token goes on to the game
        // server; its refusal text reaches Unity, and no session or float menu is left behind.
        ret.flag = 0;
        ret.platform = EPlatform.ePlatform_Weixin.val();
        ret.open_id = "OPENID-WITHOUT-TOKEN";
        msdk.OnLoginNotify(ret);
        assertTrue(await("_onLoginFailed").getString("arg").contains("not well formed"));
        assertFalse(RennoVelUserInfo.getInstance().isbLogin());
        assertNull(floatView());
    }

    @Test
    public void payNeedsALoginThenOrdersOnTheServerAndAnswersAsBillingDoes() throws Exception {
        // Without a login the pay request fails, and the answer carries the CP order id.
        pay("cp-1", "diamond_60");
        JSONObject failed = await("_onPayFailed");
        assertEquals("cp-1", failed.getString("cpOrderId"));

        activity.requestLogin();
        String userId = await("_onLoginSuccess").getString("userId");

        resetThrottles();
        // The user is logged in, but Midas has not been set to succeed here, so the order fails
        // with extraParam echoed back and an empty platform order id.
        pay("cp-2", "diamond_60");
        failed = await("_onPayFailed");
        assertEquals("cp-2", failed.getString("cpOrderId"));
        assertEquals("{\"shelfId\":3}", failed.getString("extraParam"));
        assertEquals("", failed.getString("orderId"));

        // From here on Midas reports success; the stamps are zeroed before each payment because
        // the calls come faster than the 2-second throttle allows.
        APMidasPayAPI.payResult = APMidasPayAPI.APMidasResponse.PAYRESULT_SUCC;
        resetThrottles();
        // An unknown product fails even though Midas would succeed.
        pay("cp-3", "no_such_product");
        assertEquals("cp-3", await("_onPayFailed").getString("cpOrderId"));

        resetThrottles();
        pay("cp-4", "diamond_60");
        JSONObject paid = await("_onPaySuccess");
        assertEquals("cp-4", paid.getString("cpOrderId"));
        // The platform order id begins with the SDK name, the user id and 1, joined by dashes.
        assertTrue(paid.getString("orderId").startsWith("Tencent_MSDK-" + userId + "-1-"));
    }

    @Test
    public void exitHasNoDialogRoleInfoIsKeptAndChannelDataComeFromThePlugin() throws Exception {
        activity.requestExit();
        // No exit dialog is offered, so Unity receives _onNoExiterProvide with "success".
        assertEquals("success", await("_onNoExiterProvide").getString("arg"));

        // The first argument is kept as the server id, the fourth as the role id, the twelfth as
        // the party id and the fifteenth as the party role id.
        activity.requestUpdateRole("7", "Zone 7", "Hero", "role7", "100", "3", "42", "Guild", "1700000000", "m", "9000",
                "p1", "pf1", "Mage", "pr1", "Leader", "[]", "false");
        // Idled so any work the request posted to the main looper runs before the game data is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("role7", RennoVelManager.sFrameworkGameData.getGameRoleID());
        assertEquals("7", RennoVelManager.sFrameworkGameData.getServerID());
        assertEquals("p1", RennoVelManager.sFrameworkGameData.getPartyID());
        assertEquals("pr1", RennoVelManager.sFrameworkGameData.getPartyRoleId());

        assertEquals("Tencent_MSDK", activity.getSdkName());
        assertEquals(Constants.PLUGIN_NAME, activity.getChannelName());
        // OFFER_ID is read from the plugin's SDK data, with "" as the default.
        assertEquals("1450000001", activity.getSdkData(Constants.OFFER_ID, ""));
    }

    @Test
    public void aWakeUpReachesMsdkOnlyAfterInitAndGoesToTheUnityFunctionThatExtendRegistered() throws Exception {
        // Registers the wake-up observer under the Unity function name OnWakeup, which the test
        // later waits for.
        activity.extend("IndraSetMsdkObserver", "{\"OnWGWakeupObserverCallBack\":\"OnWakeup\"}");
        Intent wakeUp = new Intent().putExtra("platform", EPlatform.ePlatform_Weixin.val()).putExtra("messageExt", "invite-42");

        // Marks the SDK as not initialised, so the first wake-up intent must not reach MSDK.
        RennoVelUserInfo.getInstance().setbInit(false);
        controller.newIntent(wakeUp);
        assertFalse(sent("OnWakeup"));

        resetThrottles();
        // With the stamps zeroed, doInit is not throttled and must report _onInitSuccess before
        // the second intent is sent.
        activity.doInit();
        await("_onInitSuccess");
        controller.newIntent(wakeUp);

        // The event carries the registered callback name as its tag and the wake-up data as a JSON
        // string under value.
        JSONObject event = await("OnWakeup");
        assertEquals("OnWGWakeupObserverCallBack", event.getString("tag"));
        JSONObject wakeUpRet = new JSONObject(event.getString("value"));
        assertEquals(EPlatform.ePlatform_Weixin.val(), wakeUpRet.getInt("platform"));
        assertEquals("invite-42", wakeUpRet.getString("messageExt"));
        // An ePlatform_Weixin wake-up also logs the user in and reports the platform as msdk_wx.
        assertEquals("msdk_wx", await("_onLoginSuccess").getString("platform"));
    }

    @Test
    public void groupEventsGoToTheCallbackNamedAfterTheirTypeAndOthersAreDropped() throws Exception {
        // Only the join event is registered, to the Unity function OnJoinGroup.
        activity.extend("IndraSetGroupObserverV2", "{\"OnJoinGroupV2Event\":\"OnJoinGroup\"}");
        MsdkGroupCallbackV2 group = new MsdkGroupCallbackV2(activity, PluginImpl.getInstance());
        GroupRet ret = new GroupRet();
        ret.errorCode = 7;

        // The unbind event has no registration and must be dropped; it is sent first so the final
        // size check would catch it if it reached Unity.
        group.OnUnbindGroupV2Notify(ret);
        group.OnJoinGroupV2Notify(ret);

        JSONObject event = await("OnJoinGroup");
        assertEquals("OnJoinGroupV2Event", event.getString("tag"));
        assertEquals(7, new JSONObject(event.getString("value")).getInt("errorCode"));
        // await already removed the join message, so an empty list shows the unbind event produced
        // nothing.
        assertEquals(0, UnityPlayer.sent.size());
    }
}
