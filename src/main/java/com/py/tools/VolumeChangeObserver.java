package com.py.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * Watches the music stream's volume through the system's volume-changed broadcast and tells the
 * listener the new volume and the stream's maximum. Changes are only seen between registerReceiver
 * and unregisterReceiver.
 */
public class VolumeChangeObserver {

	// The system sends this (hidden) broadcast whenever a stream's volume changes.
	private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
	private static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";

	public interface VolumeChangeListener {
		void onVolumeChanged(int volume, int volumeMax);
	}

	private final Context mContext;
	private final AudioManager mAudioManager;
	private VolumeChangeListener mVolumeChangeListener;
	private final BroadcastReceiver mVolumeBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Other streams (ring, alarm, ...) send the same broadcast.
			if (intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1) != AudioManager.STREAM_MUSIC) {
				return;
			}
			mVolumeChangeListener.onVolumeChanged(getCurrentMusicVolume(),
					mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		}
	};

	public VolumeChangeObserver(Context context) {
		mContext = context;
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public void setVolumeChangeListener(VolumeChangeListener volumeChangeListener) {
		mVolumeChangeListener = volumeChangeListener;
	}

	public int getCurrentMusicVolume() {
		return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public void registerReceiver() {
		mContext.registerReceiver(mVolumeBroadcastReceiver, new IntentFilter(VOLUME_CHANGED_ACTION));
	}

	public void unregisterReceiver() {
		mContext.unregisterReceiver(mVolumeBroadcastReceiver);
	}
}
