/*
 * Starts MainActivity under Robolectric. Checks that the application is a RennoVelApplication and
 * that, once a Unity object name is set, the last message to Unity is the init success with an
 * empty JSON object.
 */
package com.py.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rennovel.framework.RennoVelManager;
import com.rennovel.openapi.RennoVelApplication;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsAsTheManifestDeclaresAndHandsTheInitResultToUnity() {
        UnityPlayer.sent.clear();
        // init's 2-second throttle runs on the wall clock and may still hold from another test's start
        ReflectionHelpers.setField(RennoVelManager.getInstance(), "mLastInitTime", 0L);
        assertTrue(RuntimeEnvironment.getApplication() instanceof RennoVelApplication);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs everything the start posted to the main looper before the Unity object name is
        // given.
        shadowOf(Looper.getMainLooper()).idle();

        // Set only after the start has finished, yet the last message already goes to GameRoot and
        // carries the init result.
        activity.setUnityGameObjectName("GameRoot");

        assertArrayEquals(new String[] {"GameRoot", "_onInitSuccess", "{}"}, UnityPlayer.sent.get(UnityPlayer.sent.size() - 1));
    }
}
