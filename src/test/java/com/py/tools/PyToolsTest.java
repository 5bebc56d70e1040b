/*
 * Robolectric tests of the game activity's tools: the music-volume share and its change
 * broadcasts, screenshot detection through the media store's images table, and the setData name
 * that switches autofill off when the SDK level is O_MR1. Each test starts a fresh activity with a
 * Unity object name, drains the main looper and clears UnityPlayer.sent, so assertions see only
 * what the test itself caused.
 */
package com.py.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.py.game.MainActivity;
import com.py.unity.IndraUnityPlayerindraActivity;
import com.rennovel.framework.RennoVelManager;
import com.rennovel.framework.util.RennoVelLog;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PyToolsTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startGame() {
        // getCurrentFloatVolume caches the first activity's AudioManager for the whole run.
        ReflectionHelpers.setStaticField(IndraUnityPlayerindraActivity.class, "mAudioManager", null);
        // setup() takes the activity through resume. The volume and screenshot tests rely on this,
        // since pausing stops both watchers.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.setUnityGameObjectName("GameRoot");
        idle();
        // Cleared after idling so that messages from the start, such as the init result, are not
        // counted by the tests.
        UnityPlayer.sent.clear();
    }

    @After
    public void leaveInitUnthrottled() {
        // init's 2-second throttle runs on the wall clock and would hold back the next test's start
        ReflectionHelpers.setField(RennoVelManager.getInstance(), "mLastInitTime", 0L);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String[] lastSent() {
        // The newest message sent to Unity; it throws when none was sent.
        return UnityPlayer.sent.get(UnityPlayer.sent.size() - 1);
    }

    private void sendVolumeChanged(int streamType) {
        // Imitates the system's volume-changed broadcast with the stream type as an extra, then
        // drains the looper so any answer reaches UnityPlayer.sent.
        activity.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION")
                .putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", streamType));
        idle();
    }

    @Test
    public void musicVolumeShareAndItsChangesReachUnity() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // 5/15 = 0.333 here and 7/15 = 0.467 below: the share is the volume over a maximum of 15,
        // rounded to three decimals.
        assertEquals(0.333f, activity.getSdkFloatData("currentVolume", ""), 0f);

        // The JSON maps the callback name to OnVolume, the Unity method that change messages are
        // sent to.
        activity.extend("IndraSetGroupObserver", "{\"IndraUnityPlayerindraActivity_VolumeChangeCallBack\":\"OnVolume\"}");
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        // A broadcast for another stream is ignored even though the music volume has changed.
        sendVolumeChanged(AudioManager.STREAM_RING);
        assertTrue("another stream's change is not the music volume", UnityPlayer.sent.isEmpty());

        sendVolumeChanged(AudioManager.STREAM_MUSIC);
        // The message carries the tag without its IndraUnityPlayerindraActivity_ prefix and the
        // new share as text.
        assertArrayEquals(new String[] {"GameRoot", "OnVolume", "{\"tag\":\"VolumeChangeCallBack\",\"value\":\"0.467\"}"}, lastSent());
        assertEquals(0.467f, activity.getSdkFloatData("currentVolume", ""), 0f);

        // After onPause the broadcast gets no answer, so the receiver is only active between
        // resume and pause.
        controller.pause();
        UnityPlayer.sent.clear();
        sendVolumeChanged(AudioManager.STREAM_MUSIC);
        assertTrue("not watched while paused", UnityPlayer.sent.isEmpty());
    }

    /** The media store's images table, newest first, as the system's provider answers it. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Rows in insert order, each as [DATA path, DATE_ADDED seconds]; query walks them
         * backwards to answer newest first.
         */
        private final List<Object[]> rows = new ArrayList<Object[]>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Each row has exactly two values, so a projection with any other number of columns
            // makes addRow throw.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = rows.size() - 1; i >= 0; i--) {
                cursor.addRow(rows.get(i));
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(new Object[] {values.getAsString(MediaStore.Images.ImageColumns.DATA), values.getAsLong(MediaStore.Images.ImageColumns.DATE_ADDED)});
            // The new row's id is its 1-based position, e.g. the second insert gives .../2.
            Uri row = ContentUris.withAppendedId(uri, rows.size());
            getContext().getContentResolver().notifyChange(row, null);
            return row;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private void addImage(String path) {
        // Stamped now, in seconds (the unit of DATE_ADDED), so the image counts as newly added.
        addImage(path, System.currentTimeMillis() / 1000);
    }

    private void addImage(String path, long dateAddedSeconds) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DATA, path);
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, dateAddedSeconds);
        activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        idle();
    }

    @Test
    public void screenshotTakenWhileResumedReachesUnityOnce() {
        // Registers this fake under the media store authority, so the activity's queries and
        // observers use it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);

        addImage("/storage/emulated/0/DCIM/Camera/IMG_20240101.jpg");
        // An hour old, so older than onResume. Together with the camera photo it shows that both
        // the path and the date decide what counts as a screenshot.
        addImage("/storage/emulated/0/Pictures/Screenshots/Screenshot_20230101-090000.png", System.currentTimeMillis() / 1000 - 3600);
        assertTrue("a camera photo, or a screenshot from before onResume, is no new screenshot", UnityPlayer.sent.isEmpty());

        String shot = "/storage/emulated/0/Pictures/Screenshots/Screenshot_20240101-101010.png";
        addImage(shot);
        // A second change on the table URI. The next assertion still expects one message, so the
        // same screenshot is not reported twice.
        activity.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        idle();
        assertEquals(1, UnityPlayer.sent.size());
        // Addressed to the RennoVelManager object, not to the configured GameRoot, with the file
        // path as the argument.
        assertArrayEquals(new String[] {"RennoVelManager", "OnNotificationScreenshot", shot}, lastSent());

        controller.pause();
        // Inserted with a current date, so only the pause explains why no message follows.
        addImage("/storage/emulated/0/Pictures/Screenshots/Screenshot_20240101-101020.png");
        assertEquals("none after onPause", 1, UnityPlayer.sent.size());
    }

    private static boolean loggedBySdk(String call) {
        // Matches log lines under the RennoVelManager tag that start with the call name.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RennoVelManager")) {
            if (item.msg.startsWith(call)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void unbindGoogleServiceTurnsAutofillOffOnAndroid8Only() {
        View decor = activity.getWindow().getDecorView();
        ShadowLog.clear();
        RennoVelLog.setOpenLog(true); // the app closes the framework's log after its start
        try {
            // The activity handles this name itself, so nothing reaches the SDK's setData log.
            activity.setData("IndraUnityPlayerindraActivity_UnbindGoogleService", "");
            assertFalse("not forwarded to the SDK", loggedBySdk("setData"));
            activity.setData("AnyOtherName", "");
            assertTrue(loggedBySdk("setData"));
        } finally {
            RennoVelLog.setOpenLog(false);
        }
        // At the test's default SDK level the call leaves autofill unchanged.
        assertEquals(View.IMPORTANT_FOR_AUTOFILL_AUTO, decor.getImportantForAutofill());

        int sdk = Build.VERSION.SDK_INT;
        // Pretends to run on O_MR1; the finally block restores the real level for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O_MR1);
        try {
            activity.setData("IndraUnityPlayerindraActivity_UnbindGoogleService", "");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // Autofill is then switched off for the whole window's view tree.
        assertEquals(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS, decor.getImportantForAutofill());
        // The shipped config turns debug mode on, so the toast tells what was done.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("FixAndroidOCrash"));
    }
}
