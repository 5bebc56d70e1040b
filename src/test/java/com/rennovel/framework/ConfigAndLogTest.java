/*
 * Checks three start-up behaviours. Starting MainActivity must load the login_sdk block of
 * rennovel_config.json and the SDK version entries. Tools.getConfigId must find psdk_conf_id in an
 * XML-like config file even after a blank line. RennoVelOpenApi.isOpenLog must switch logging on
 * and off for both RennoVelReceiver and RennoVelLog.
 */
package com.rennovel.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Looper;

import com.py.game.MainActivity;
import com.rennovel.framework.data.SdkVersion;
import com.rennovel.framework.sdk.log.Tools;
import com.rennovel.framework.util.RennoVelLog;
import com.rennovel.openapi.RennoVelOpenApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ConfigAndLogTest {

    @Test
    public void configAndVersionFilesAreReadAtStart() throws Exception {
        // Starting the activity is what loads the config and version data the rest of the test
        // reads.
        Robolectric.buildActivity(MainActivity.class).setup();
        JSONObject login;
        // The expected values come from the same asset, so the test follows the shipped config
        // instead of copying it.
        try (InputStream is = RuntimeEnvironment.getApplication().getAssets().open("rennovel_config.json")) {
            login = new JSONObject(new String(is.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("login_sdk");
        }
        RennoVelOpenApi api = RennoVelOpenApi.getInstance();
        // A key that start-up did not load comes back as "unset" and fails the match.
        assertEquals(login.optString("extend"), api.getPlatformConfig("extend", "unset"));
        assertEquals(login.optString("extend2"), api.getPlatformConfig("extend2", "unset"));

        assertEquals("MSDK(3.3.0)", SdkVersion.getInstance().getData("third_version_msdk", ""));
        assertEquals("Midas(1.7.5)", SdkVersion.getInstance().getData("third_version_pay", ""));
        assertEquals("formsdk(1.0.0)", SdkVersion.getInstance().getData("plugin_version_formsdk", ""));
        assertEquals("rennovel(1.0.0)", SdkVersion.getInstance().getData("frame_version_framework", ""));
    }

    @Test
    public void xmlConfigIsReadPastABlankLine() throws Exception {
        // The config file is packed into a zip under assets/spsdk_config.ej so that a real
        // AssetManager can serve it.
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "config.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/spsdk_config.ej"));
            // A blank line separates the two tags, and psdk_conf_id comes after it.
            zip.write("<appid>10001</appid>\n\n<psdk_conf_id>7</psdk_conf_id>\n".getBytes(StandardCharsets.UTF_8));
        }
        // AssetManager's constructor and addAssetPath are not part of the public API, so they are
        // reached by reflection.
        AssetManager assets = AssetManager.class.getConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        // Only getAssets is overridden, so getConfigId reads from the zip while everything else
        // still comes from the application.
        Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
        assertEquals("7", Tools.getConfigId(context));
    }

    @Test
    public void receiverLogsWhileTheLogIsOpenAndIsOpenLogFalseSilencesIt() {
        Context context = RuntimeEnvironment.getApplication();
        RennoVelOpenApi.getInstance().isOpenLog(true);
        // An explicit intent to RennoVelReceiver; idling the main looper delivers it before the
        // log is read.
        context.sendBroadcast(new Intent(context, RennoVelReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("RennoVelReceiver:onReceive", ShadowLog.getLogsForTag("RennoVelReceiver").get(0).msg);

        RennoVelOpenApi.getInstance().isOpenLog(false);
        // Cleared so entries from the first broadcast cannot affect the empty checks.
        ShadowLog.clear();
        context.sendBroadcast(new Intent(context, RennoVelReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        // Debug and error lines from RennoVelLog must be silenced too, not only the receiver's.
        RennoVelLog.d("ConfigAndLogTest", "hidden");
        RennoVelLog.e("ConfigAndLogTest", "hidden");
        assertTrue(ShadowLog.getLogsForTag("RennoVelReceiver").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("ConfigAndLogTest").isEmpty());
    }
}
