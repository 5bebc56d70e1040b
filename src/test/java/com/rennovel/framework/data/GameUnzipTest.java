/*
 * Checks unpacking zip packs into an output folder, both through the game activity's gameUnzip and
 * gameUnzipFromObb keys and through an UnpackTask run synchronously. Activity-driven runs go off
 * the test thread. A test starts one with setStringData and waits with awaitUnpackDone until
 * UnpackUtils holds no current task. It then checks the files written and the messages sent to the
 * registered OnGameUnzip callback. QueuedUnpack instead queues every submitted task, runs them in
 * order on the test thread and records each onAllFinish result, so ordering and retry behaviour
 * are checked without waiting.
 */
package com.rennovel.framework.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetManager;
import android.os.Looper;

import com.py.game.MainActivity;
import com.rennovel.framework.data.unpack.MoveFileTask;
import com.rennovel.framework.data.unpack.PackFile;
import com.rennovel.framework.data.unpack.UnpackTask;
import com.rennovel.framework.data.unpack.UnpackUtils;
import com.rennovel.framework.data.unpack.UnzipFileTask;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GameUnzipTest {
    /**
     * The message each successful pack sends to the unzip callback; its tag text is compared
     * exactly as it stands.
     */
    private static final String DONE = "{\"tag\":\"解压回调成功通知!\",\"value\":\"1\"}";

    /**
     * The game activity, reading its assets from a test-made asset apk once one is set, with an
     * OBB folder (Robolectric has none).
     */
    public static class GameActivity extends MainActivity {
        /**
         * Null until a test sets it; while null, getAssets falls back to the activity's normal
         * assets.
         */
        AssetManager testAssets;

        @Override
        public AssetManager getAssets() {
            return testAssets != null ? testAssets : super.getAssets();
        }

        @Override
        public File getObbDir() {
            // Placed under the files folder and created on every call, so a test can write an
            // expansion file there before unpacking.
            File dir = new File(getFilesDir(), "obb");
            dir.mkdirs();
            return dir;
        }
    }

    /** An unpack that runs its tasks on the test thread, one after another in submit order. */
    private static class QueuedUnpack extends UnpackTask {
        /**
         * Tasks are queued rather than started, so nothing runs until runAll.
         */
        final Deque<Runnable> queue = new ArrayDeque<>();
        /**
         * One entry per onAllFinish call; the failure test expects exactly one even though two
         * packs were given.
         */
        final List<Boolean> finishes = new ArrayList<>();

        QueuedUnpack(String outputDir, PackFile... packs) {
            super(outputDir, 2, 1);
            // The packs are given up front, and each PackFile here brings its own stream source,
            // which is why openInputStream can return null.
            initFiles(Arrays.asList(packs));
        }

        void runAll() {
            run();
            // Drains until empty, so tasks submitted by running tasks also run, in submit order.
            while (!queue.isEmpty()) {
                queue.poll().run();
            }
        }

        @Override
        protected InputStream openInputStream(String name) {
            return null;
        }

        @Override
        protected void submit(Runnable task) {
            queue.add(task);
        }

        @Override
        protected void onStart() {
        }

        @Override
        protected void onStartTask(UnzipFileTask task) {
        }

        @Override
        protected void onStartTask(MoveFileTask task) {
        }

        @Override
        protected void onFinishTask(UnzipFileTask task, List<UnzipFileTask> unzipTasks, Throwable e) {
        }

        @Override
        protected void onFinishTask(MoveFileTask task, List<MoveFileTask> moveTasks, Throwable e) {
        }

        @Override
        protected void onAllFinish(boolean success) {
            finishes.add(success);
        }
    }

    /** A zip of name/content pairs. */
    private static byte[] zip(String... entries) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // Arguments alternate name and content, so an odd count runs past the end of the
            // array.
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry(entries[i]));
                zip.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static void writeZip(File file, Object... entries) throws Exception {
        // Like zip, but names are Strings and contents are byte arrays, usually nested zips,
        // written straight to a file; any other types fail the casts.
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
        // currentTask is a private static field read by reflection; it is non-null while an unpack
        // runs.
        Field current = UnpackUtils.class.getDeclaredField("currentTask");
        current.setAccessible(true);
        // Polls every 20 ms up to 1500 times, about 30 seconds, then fails if the task is still
        // set.
        for (int i = 0; i < 1500 && current.get(null) != null; i++) {
            Thread.sleep(20);
        }
        assertNull("unpack still running", current.get(null));
    }

    private static List<String> unzipMessages() {
        List<String> args = new ArrayList<>();
        // Keeps only the messages sent to OnGameUnzip, in send order, iterating while holding the
        // UnityPlayer class monitor.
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
        // Registering the callback is needed; the last OBB case shows that without it nothing is
        // unpacked.
        activity.extend("SetGameUnzipCallBack", "{\"GameUnzipCallBack\":\"OnGameUnzip\"}");
        return activity;
    }

    @Test
    public void gameUnzipFromAssetsUnpacksIntoTheOutputFolder() throws Exception {
        GameActivity activity = startGame();
        File apk = new File(activity.getCacheDir(), "assets.apk");
        // The pack sits inside a test-made apk at assets/packs/res.zip, so it is later named
        // packs/res.zip, relative to the assets root.
        writeZip(apk, "assets/packs/res.zip", zip("conf/a.txt", "alpha", "b.txt", "beta"));
        // A blank AssetManager gets the apk added through the hidden addAssetPath method, both
        // reached by reflection.
        AssetManager assets = AssetManager.class.getConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        activity.testAssets = assets;
        File out = new File(activity.getFilesDir(), "game");

        // The arguments are the output folder and the pack names; the unpack itself runs off the
        // test thread.
        activity.setStringData("gameUnzip", out.getPath(), new String[] {"packs/res.zip"});
        awaitUnpackDone();

        assertEquals("alpha", read(new File(out, "conf/a.txt")));
        assertEquals("beta", read(new File(out, "b.txt")));
        // No temp folder may be left inside the output once the run ends, and one message is sent
        // for the one pack.
        assertFalse(new File(out, "temp").exists());
        assertEquals(List.of(DONE), unzipMessages());
    }

    @Test
    public void aFailedPackEndsTheRunOnceAfterTheLastMove() throws Exception {
        File out = new File(RuntimeEnvironment.getApplication().getFilesDir(), "queued");
        // The bad pack's only entry climbs out of the output folder with ../, so that pack fails.
        byte[] bad = zip("../escaped.txt", "bad");
        byte[] good = zip("b.txt", "beta");
        QueuedUnpack unpack = new QueuedUnpack(out.getPath(),
                new PackFile("bad.zip", 1, path -> new ByteArrayInputStream(bad)),
                new PackFile("good.zip", 1, path -> new ByteArrayInputStream(good)));
        // The good pack still unpacks, yet the run reports a single false at the end rather than
        // one result per pack.
        unpack.runAll();
        assertEquals("beta", read(new File(out, "b.txt")));
        assertEquals(List.of(false), unpack.finishes);
    }

    @Test
    public void anEntryCutOffInTheFirstPassIsWrittenOverInTheNext() throws Exception {
        File out = new File(RuntimeEnvironment.getApplication().getFilesDir(), "queued");
        String text = "alpha beta gamma delta epsilon zeta eta theta iota kappa lambda mu nu xi omicron pi";
        byte[] whole = zip("a.txt", text);
        AtomicInteger opens = new AtomicInteger();
        // The first open yields only the first 45 bytes of the zip, cutting the entry short; every
        // later open yields the whole zip.
        QueuedUnpack unpack = new QueuedUnpack(out.getPath(), new PackFile("cut.zip", 1, path ->
                new ByteArrayInputStream(opens.getAndIncrement() == 0 ? Arrays.copyOf(whole, 45) : whole)));
        unpack.runAll();
        // The file holds the full text and the run succeeds, so the retry rewrote the partial file
        // instead of appending to it or keeping it.
        assertEquals(text, read(new File(out, "a.txt")));
        assertEquals(List.of(true), unpack.finishes);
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
        // Two packs taken from the expansion file give one success message each.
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
        // Neither the escaping entry nor the valid ok.txt from the same pack is written, and no
        // message is sent for the failed pack.
        assertFalse(new File(root, "escaped.txt").exists());
        assertFalse(new File(evilOut, "ok.txt").exists());
        assertEquals(List.of(), unzipMessages());

        // With no callback registered nothing is unpacked.
        activity.extend("SetGameUnzipCallBack", "{}");
        File noCallBackOut = new File(root, "none");
        activity.setStringData("gameUnzipFromObb", noCallBackOut.getPath(), new String[] {"packB.zip"});
        awaitUnpackDone();
        // Not even the output folder is created.
        assertFalse(noCallBackOut.exists());
    }
}
