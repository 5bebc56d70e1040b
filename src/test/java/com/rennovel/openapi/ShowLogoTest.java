/*
 * Checks RennoVelOpenApi.showLogo on a plain activity. A logo asset that exists is shown as a
 * toast, and the registered callback runs once, at least two seconds later. A missing asset calls
 * back at once with no toast, and with no callback only a toast is shown. setUp registers a
 * counter as the callback on the shared RennoVelOpenApi instance before every test.
 */
package com.rennovel.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShowLogoTest {
    /**
     * JUnit makes a new instance per test, so the count starts at 0 each time.
     */
    private final AtomicInteger done = new AtomicInteger();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        RennoVelOpenApi.getInstance().setShowLogoCallBack(done::incrementAndGet);
    }

    @Test
    public void logoAssetIsShownAndTheCallbackFollowsAfterTheSplashTime() throws Exception {
        long start = System.nanoTime();
        RennoVelOpenApi.getInstance().showLogo(activity, "indra_logo.png");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(0, done.get());

        // Polls every 10 ms up to 500 times, about 5 seconds, idling so the delayed callback
        // posted to the main looper can run.
        for (int i = 0; i < 500 && done.get() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, done.get());
        assertTrue(System.nanoTime() - start >= 2_000_000_000L);
    }

    @Test
    public void missingLogoCallsBackAtOnce() {
        RennoVelOpenApi.getInstance().showLogo(activity, "no_such_logo.png");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, done.get());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void withoutCallbackOnlyAToastIsShown() throws Exception {
        RennoVelOpenApi.getInstance().setShowLogoCallBack(null);
        RennoVelOpenApi.getInstance().showLogo(activity, "indra_logo.png");
        // The sleep and idle give any delayed work a chance to run before the toast is checked.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("没有设置闪屏回调"));
    }
}
