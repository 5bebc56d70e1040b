/*
 * Follows the splash round trip. showSplash on MainActivity starts SplashActivity, whose content
 * view shows the splash colour. Once the main looper's clock advances by
 * IndraSplashActivity.SPLASH_TIME, the splash finishes and starts an intent that resolves to
 * MainActivity.
 */
package com.rennovel.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;

import com.py.game.MainActivity;
import com.rennovel.framework.splash.IndraSplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void showSplashShowsTheSplashColourThenGoesBackToTheGame() {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        game.showSplash();
        // Robolectric records started activities instead of launching them, so the splash is built
        // by hand from the recorded intent.
        Intent toSplash = shadowOf(game).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), toSplash.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, toSplash).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        // indra_splash_color in the manifest
        assertEquals(0xFF1E3C72, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
        assertFalse(splash.isFinishing());

        // idleFor advances the looper clock and runs delayed posts due within SPLASH_TIME, without
        // waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(IndraSplashActivity.SPLASH_TIME));
        assertTrue(splash.isFinishing());
        Intent back = shadowOf(splash).getNextStartedActivity();
        // The return intent is resolved through the package manager, so the check holds whether
        // the intent names the class directly or matches it through an intent filter.
        assertEquals(MainActivity.class.getName(), splash.getPackageManager()
                .resolveActivity(back, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
    }
}
