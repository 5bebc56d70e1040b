package com.rennovel.framework.splash;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A full-screen splash in the colour getBackgroundColor() gives; after SPLASH_TIME it calls
 * onSplashStop(), which decides where to go next.
 */
public abstract class IndraSplashActivity extends Activity {
    /** How long the splash stays, in milliseconds. */
    public static final long SPLASH_TIME = 2000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mStopRunnable = new Runnable() {
        @Override
        public void run() {
            onSplashStop();
        }
    };

    /** The splash colour as an ARGB int. */
    public abstract int getBackgroundColor();

    /** Called once the splash time is over. */
    public abstract void onSplashStop();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View view = new View(this);
        view.setBackgroundColor(getBackgroundColor());
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mHandler.postDelayed(mStopRunnable, SPLASH_TIME);
    }

    @Override
    protected void onDestroy() {
        // A splash closed early does not go on to onSplashStop.
        mHandler.removeCallbacks(mStopRunnable);
        super.onDestroy();
    }
}
