package com.py.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rennovel.openapi.RennoVelApplication;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsAsTheManifestDeclaresAndHandsTheInitResultToUnity() {
        UnityPlayer.sent.clear();
        assertTrue(RuntimeEnvironment.getApplication() instanceof RennoVelApplication);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.setUnityGameObjectName("GameRoot");

        assertArrayEquals(new String[] {"GameRoot", "onInitSuccess", "{}"}, UnityPlayer.sent.get(UnityPlayer.sent.size() - 1));
    }
}
