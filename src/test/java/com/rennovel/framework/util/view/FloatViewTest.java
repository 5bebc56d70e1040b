/*
 * Exercises the float view on a started MainActivity, the typed data reads getSdkIntData,
 * getSdkFloatData and getSdkBoolData, and ViewInjectInfo equality. FloatView's static initX and
 * initY and RennoVelManager's mLastInitTime outlive a test, so both are reset by reflection around
 * every test. Timed float view behaviour runs on the real clock. waitUntil sleeps and idles the
 * main looper so that work the view's timer posts actually runs.
 */
package com.rennovel.framework.util.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.py.game.MainActivity;
import com.py.game.R;
import com.rennovel.framework.RennoVelManager;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/** The float menu (job 18) on the started game activity, and the typed data queries (job 13). */
@RunWith(RobolectricTestRunner.class)
public class FloatViewTest {
    private MainActivity activity;
    private FloatView floatView;

    @Before
    public void startGame() {
        // Cleared before the activity starts so the init it triggers isn't affected by a time left
        // over from an earlier test.
        ReflectionHelpers.setField(RennoVelManager.getInstance(), "mLastInitTime", 0L);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    @After
    public void removeFloatViewAndUnthrottleInit() {
        if (floatView != null) {
            // Removes the view from the window manager; a test that fails before creating one
            // leaves the field null.
            floatView.destroy();
        }
        // destroy() keeps the last position for the next FloatView of the run
        ReflectionHelpers.setStaticField(FloatView.class, "initX", 0);
        ReflectionHelpers.setStaticField(FloatView.class, "initY", 0);
        ReflectionHelpers.setField(RennoVelManager.getInstance(), "mLastInitTime", 0L);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the float view's java.util.Timer fire and runs what it posted, until done or timeout. */
    private static void waitUntil(BooleanSupplier done, long millis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        // Checks every 20 ms until the condition holds or time is up; callers assert afterwards,
        // so a timeout shows as a failed assertion.
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            idle();
        }
    }

    private WindowManager.LayoutParams window() {
        return (WindowManager.LayoutParams) floatView.getLayoutParams();
    }

    private void drag(ImageView logo, float toX, float y) {
        long t = SystemClock.uptimeMillis();
        // All three events go to the logo with the same times; the window moves by the pointer's
        // offset from the down point, so a move from x 10 to 30 shifts it by 20.
        logo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        logo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, y, 0));
        logo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void logoTogglesTheMenuAndThePhoneEntryShowsThePhoneInfo() throws Exception {
        floatView = new FloatView(activity);
        // Creating the view adds it to the activity's window manager straight away.
        assertTrue(((ShadowWindowManagerImpl) shadowOf(activity.getWindowManager())).getViews().contains(floatView));
        View menu = floatView.findViewById(R.id.indra_ll_menu);
        View logo = floatView.findViewById(R.id.indra_float_view_icon_imageView);
        assertEquals(View.GONE, menu.getVisibility());

        // Each accepted logo click toggles the menu between gone and visible.
        logo.performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        Thread.sleep(250); // clicks within 200 ms of the last are dropped
        logo.performClick();
        assertEquals(View.GONE, menu.getVisibility());

        Thread.sleep(250);
        logo.performClick();
        // The phone entry opens a dialog listing the phone info as field : value lines and hides
        // the menu.
        floatView.findViewById(R.id.indra_tv_phone).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("手机信息", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("packageName : com.py.game"));
        assertEquals(View.GONE, menu.getVisibility());
    }

    @Test
    public void aDragDocksOnTheNearerEdgeThenTheLogoFadesAndTucksIn() throws Exception {
        floatView = new FloatView(activity);
        ImageView logo = floatView.findViewById(R.id.indra_float_view_icon_imageView);
        int width = activity.getResources().getDisplayMetrics().widthPixels;

        drag(logo, 30, 10); // flat
        // Moving from 10 to 30 puts the window at x 20, nearer the left edge, so it then slides to
        // 0.
        assertEquals(20, window().x);
        waitUntil(() -> window().x == 0, 1000);
        assertEquals(0, window().x);

        drag(logo, width - 30, 200);
        // Right after this drag the window is short of the right edge; it then slides to x equal
        // to the screen width, still fully opaque.
        assertTrue(window().x < width);
        waitUntil(() -> window().x == width, 1000);
        assertEquals(width, window().x);
        assertEquals(1.0f, window().alpha, 0f);

        // the fade is armed 3 s after the last touch, the tuck-in 1.5 s after the fade
        waitUntil(() -> window().alpha != 1.0f, 5000);
        // After the fade the alpha is 0.7 and the logo still shows the normal icon; the tuck-in
        // then swaps in the right-edge image because the view docked on the right.
        assertEquals(0.7f, window().alpha, 0f);
        assertEquals(R.drawable.indra_float_logo, shadowOf(logo.getDrawable()).getCreatedFromResId());
        waitUntil(() -> shadowOf(logo.getDrawable()).getCreatedFromResId() != R.drawable.indra_float_logo, 3000);
        assertEquals(R.drawable.indra_float_right, shadowOf(logo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void typedDataReadThePhoneInfoFieldNamedByTheKeyElseTheDefault() {
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setLine1Number("12345");

        // The phone number field 12345 is parsed into the typed result; the string default is used
        // only when the field is missing or, as below, not a number.
        assertEquals(12345, activity.getSdkIntData("phoneNumber", "7"));
        assertEquals(12345f, activity.getSdkFloatData("phoneNumber", "2.5"), 0f);
        assertTrue(activity.getSdkBoolData("networkConnected", "false"));

        assertEquals(7, activity.getSdkIntData("noSuchField", "7"));
        assertEquals(2.5f, activity.getSdkFloatData("noSuchField", "2.5"), 0f);
        assertTrue(activity.getSdkBoolData("noSuchField", "true"));
        // a field that is not a number gives the default
        assertEquals(7, activity.getSdkIntData("packageName", "7"));
    }

    @Test
    public void viewInjectInfoIsEqualOnParentIdAndValue() {
        ViewInjectInfo a = info(1, "btn");
        // Equal parentId and equal value, including both values null, give equal objects with
        // equal hash codes; a null value against a non-null one is unequal in either order, and a
        // non-ViewInjectInfo is not equal.
        assertEquals(a, info(1, "btn"));
        assertEquals(a.hashCode(), info(1, "btn").hashCode());
        assertNotEquals(a, info(2, "btn"));
        assertNotEquals(a, info(1, "other"));
        assertNotEquals(a, info(1, null));
        assertNotEquals(info(1, null), a);
        assertEquals(info(3, null), info(3, null));
        assertEquals(info(3, null).hashCode(), info(3, null).hashCode());
        assertFalse(a.equals("btn"));
    }

    private static ViewInjectInfo info(int parentId, Object value) {
        ViewInjectInfo info = new ViewInjectInfo();
        info.parentId = parentId;
        info.value = value;
        return info;
    }
}
