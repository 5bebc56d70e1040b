package com.rennovel.framework.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetManager;
import android.os.Looper;

import com.py.game.MainActivity;
import com.rennovel.framework.data.unpack.UnpackUtils;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GameUnzipTest {
    private static final String DONE = "{\"tag\":\"解压回调成功通知!\",\"value\":\"1\"}";

    /**
     * The game activity, reading its assets from a test-made asset apk once one is set, with an
     * OBB folder (Robolectric has none).
     */
    public static class GameActivity extends MainActivity {
        AssetManager testAssets;

        @Override
        public AssetManager getAssets() {
            return testAssets != null ? testAssets : super.getAssets();
        }

        @Override
        public File getObbDir() {
            File dir = new File(getFilesDir(), "obb");
            dir.mkdirs();
            return dir;
        }
    }

    /** A zip of name/content pairs. */
    private static byte[] zip(String... entries) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry(entries[i]));
                zip.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static void writeZip(File file, Object... entries) throws Exception {
        try (OutputStream out = new FileOutputStream(file); ZipOutputStream zip = new ZipOutputStream(out)) {
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry((String) entries[i]));
                zip.write((byte[]) entries[i + 1]);
                zip.closeEntry();
            }
        }
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Waits (on the real clock) until the running unpack has ended. */
    private static void awaitUnpackDone() throws Exception {
        Field current = UnpackUtils.class.getDeclaredField("currentTask");
        current.setAccessible(true);
        for (int i = 0; i < 1500 && current.get(null) != null; i++) {
            Thread.sleep(20);
        }
        assertNull("unpack still running", current.get(null));
    }

    private static List<String> unzipMessages() {
        List<String> args = new ArrayList<>();
        synchronized (UnityPlayer.class) {
            for (String[] m : UnityPlayer.sent) {
                if ("OnGameUnzip".equals(m[1])) {
                    args.add(m[2]);
                }
            }
        }
        return args;
    }

    private static GameActivity startGame() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.setUnityGameObjectName("GameRoot");
        UnityPlayer.sent.clear();
        activity.extend("SetGameUnzipCallBack", "{\"GameUnzipCallBack\":\"OnGameUnzip\"}");
        return activity;
    }

    @Test
    public void gameUnzipFromAssetsUnpacksIntoTheOutputFolder() throws Exception {
        GameActivity activity = startGame();
        File apk = new File(activity.getCacheDir(), "assets.apk");
        writeZip(apk, "assets/packs/res.zip", zip("conf/a.txt", "alpha", "b.txt", "beta"));
        AssetManager assets = AssetManager.class.getConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        activity.testAssets = assets;
        File out = new File(activity.getFilesDir(), "game");

        activity.setStringData("gameUnzip", out.getPath(), new String[] {"packs/res.zip"});
        awaitUnpackDone();

        assertEquals("alpha", read(new File(out, "conf/a.txt")));
        assertEquals("beta", read(new File(out, "b.txt")));
        assertFalse(new File(out, "temp").exists());
        assertEquals(List.of(DONE), unzipMessages());
    }

    @Test
    public void gameUnzipFromObbUnpacksEachPackAndRefusesEscapingEntries() throws Exception {
        GameActivity activity = startGame();
        // The main expansion file for versionCode 1 of com.py.game.
        writeZip(new File(activity.getObbDir(), "main.1.com.py.game.obb"),
                "packA.zip", zip("a/1.txt", "one", "a/2.txt", "two"),
                "packB.zip", zip("b.txt", "three"),
                "evil.zip", zip("ok.txt", "fine", "../../../escaped.txt", "bad"));
        File root = new File(activity.getFilesDir(), "obbgame");

        File out = new File(root, "out");
        activity.setStringData("gameUnzipFromObb", out.getPath(), new String[] {"packA.zip", "packB.zip"});
        awaitUnpackDone();
        assertEquals("one", read(new File(out, "a/1.txt")));
        assertEquals("two", read(new File(out, "a/2.txt")));
        assertEquals("three", read(new File(out, "b.txt")));
        assertEquals(List.of(DONE, DONE), unzipMessages());

        // An entry that would land outside the output folder fails its whole pack.
        UnityPlayer.sent.clear();
        File evilOut = new File(root, "evil");
        activity.setStringData("gameUnzipFromObb", evilOut.getPath(), new String[] {"evil.zip"});
        awaitUnpackDone();
        assertFalse(new File(root, "escaped.txt").exists());
        assertFalse(new File(evilOut, "ok.txt").exists());
        assertEquals(List.of(), unzipMessages());

        // With no callback registered nothing is unpacked.
        activity.extend("SetGameUnzipCallBack", "{}");
        File noCallBackOut = new File(root, "none");
        activity.setStringData("gameUnzipFromObb", noCallBackOut.getPath(), new String[] {"packB.zip"});
        awaitUnpackDone();
        assertFalse(noCallBackOut.exists());
    }
}
