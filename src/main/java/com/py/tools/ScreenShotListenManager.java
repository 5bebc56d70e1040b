package com.py.tools;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import java.util.Locale;

/**
 * Watches the media store's external images while listening; when an image whose path names it a
 * screenshot is added after startListen, its path goes to the listener, once per image.
 */
public class ScreenShotListenManager {

	private static final String TAG = "ScreenShotListenManager";

	// Folder and file names the system and the common ROMs give screenshots.
	private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screencapture", "截屏"};

	private static final String[] PROJECTION = {
			MediaStore.Images.ImageColumns.DATA,
			MediaStore.Images.ImageColumns.DATE_ADDED,
	};

	public interface OnScreenShotListener {
		void onShot(String imagePath);
	}

	private final Context mContext;
	private OnScreenShotListener mListener;
	private long mStartListenTime;
	private String mLastPath;
	private final ContentObserver mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
		@Override
		public void onChange(boolean selfChange) {
			handleMediaChange();
		}
	};

	private ScreenShotListenManager(Context context) {
		mContext = context;
	}

	public static ScreenShotListenManager newInstance(Context context) {
		return new ScreenShotListenManager(context);
	}

	public void setListener(OnScreenShotListener listener) {
		mListener = listener;
	}

	public void startListen() {
		mStartListenTime = System.currentTimeMillis();
		mContext.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mObserver);
	}

	public void stopListen() {
		mContext.getContentResolver().unregisterContentObserver(mObserver);
	}

	// Looks at the newest image only: the one whose insert caused this change.
	private void handleMediaChange() {
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null,
					MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
			if (cursor == null || !cursor.moveToFirst()) {
				return;
			}
			String path = cursor.getString(0);
			long dateAdded = cursor.getLong(1); // in seconds
			if (isNewScreenShot(path, dateAdded)) {
				mLastPath = path;
				mListener.onShot(path);
			}
		} catch (Exception e) {
			// Without the storage permission the query throws; no screenshot can be seen then.
			Log.e(TAG, "query media store failed", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	// The store notifies several times for one image (insert, then its updates), so a path is only
	// reported once; images from before startListen (same second allowed) are not new.
	private boolean isNewScreenShot(String path, long dateAdded) {
		if (path == null || path.equals(mLastPath) || dateAdded < mStartListenTime / 1000) {
			return false;
		}
		String lower = path.toLowerCase(Locale.ROOT);
		for (String keyword : KEYWORDS) {
			if (lower.contains(keyword)) {
				return true;
			}
		}
		return false;
	}
}
