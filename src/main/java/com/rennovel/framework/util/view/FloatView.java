/*
 * Shows a draggable floating button in an application-type window over the host activity, with a
 * row of four menu items that opens beside it. A touch listener on the icon moves the window once
 * a drag starts. On release it picks the nearer screen edge, lays the menu out for that side and
 * snaps the window there through a short timer task. A shared java.util.Timer posts messages to
 * mTimerHandler: three seconds after being armed it dims the window and closes the menu, and 1.5
 * seconds later it tucks the icon partly past the edge using a side-specific image. Releasing a
 * touch and show() re-arm that idle timer. destroy() saves the last position in static fields for
 * the next instance, removes the window and cancels the timer.
 */
package com.rennovel.framework.util.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennovel.framework.RennoVelManager;
import com.rennovel.framework.data.Extend;
import com.rennovel.framework.util.ResourcesUtil;
import com.rennovel.openapi.RennoVelOpenApi;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("ClickableViewAccessibility")

public class FloatView extends FrameLayout implements View.OnTouchListener {
    private final String TAG = "FloatView";

    /**
     * Message codes handled by mTimerHandler: dim after idleness, tuck the icon into the edge, and
     * snap to the left or right edge.
     */
    private final int ACTION_CHANGE_ALHPA = 100;
    private final int ACTION_HIDE_FLOATWINDOW = 101;
    private final int ACTION_ANIM_LEFT = 102;
    private final int ACTION_ANIM_RIGHT = 103;

    private int mScreenWidth;
    private int mScreenHeight;

    private WindowManager.LayoutParams mWmParams;
    private WindowManager mWindowManager;
    private ImageView mIvFloatLogo, mIvFloatLoader;
    private FrameLayout mFlFloatLogo;
    private LinearLayout mLlFloatMenu;
    private TextView mTvMessage, mTvLogout, mTvSwitchAccount, mTvPhone;

    private boolean mCurGriRight = false;
    /**
     * Holds typeLeft or typeRight, chosen on touch release and passed to startAni.
     */
    private int mAniType;
    private float mTouchStartX,
            mTouchStartY;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Armed by timerForHide and cleared by the first ACTION_CHANGE_ALHPA message that follows, so
     * the repeating idle task dims the window only once per arming.
     */
    private boolean mCanHide;
    /**
     * Set on ACTION_DOWN and cleared when the dim message arrives; a touch between the dim and the
     * tuck makes the tuck message return early.
     */
    private boolean mTouchAgain = false;
    /**
     * Reset on each ACTION_DOWN and set once the gesture passes the 3 px threshold; while set, the
     * icon's click handler leaves the menu unchanged, so a drag does not toggle it.
     */
    private boolean mDraging;
    private boolean isHide = false;
    /**
     * Time of the last accepted icon tap, used for a 200 ms debounce.
     */
    private long mLastClickTime = 0;
    private boolean mShowLoader = true;
    /**
     * Static upper limit for dragging: the window's y is never set above this value during a move.
     */
    private static int mStatusBarHeight;
    /**
     * Menu visibility captured at touch-down; during the move it chooses how far to offset x.
     */
    private boolean mFloatMenuVisibility = false;


    private Context mContext = null;
    /**
     * Which edge the button is docked to; it drives menu layout, the snap target and the tuck
     * image.
     */
    private boolean mIsRight = false;
    /**
     * True only while the tuck step runs; onTouch and startAni do nothing while it is set.
     */
    private boolean isRunning = false;
    /**
     * Static, so the position written by destroy() survives into the next FloatView created in the
     * same process.
     */
    private static int initX, initY;
    /**
     * Arbitrary tags that startAni maps to the left or right snap message.
     */
    private final int typeLeft = 10011;
    private final int typeRight = 10012;
    private Activity mActivity;

    public FloatView(Context context) {
        super(context);
        init(context);
    }

    /**
     * The context must be an Activity, since it is cast. The method sets up the window parameters,
     * attaches this view to the window manager, arms the idle timer and only then lays out the
     * menu for the starting side.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("WrongConstant")
    private void init(Context context) {
        mContext = context;
        mActivity = (Activity) context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        final DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;

        mWmParams = new WindowManager.LayoutParams();
        mWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mWmParams.format = PixelFormat.RGBA_8888;
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWmParams.gravity = Gravity.LEFT | Gravity.TOP;

        // Replaces the height taken from DisplayMetrics with the value from Display.getHeight.
        mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();

        // Restores the side of the last destroyed instance. For example, on a 1080 px wide screen
        // a saved x of 900 selects the right edge and x = 1080. A saved y of 0 counts as unset and
        // starts at half the screen height.
        mIsRight = initX > mScreenWidth / 2;
        mWmParams.x = mIsRight ? mScreenWidth : 0;
        mWmParams.y = initY == 0 ? mScreenHeight / 2 : initY;

        mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;



        // The inflated layout becomes this frame's only child before the frame itself is attached
        // to the window manager.
        addView(createView(context));

        mWindowManager.addView(this, mWmParams);

        mTimer = new Timer();
        timerForHide();

        refreshFloatMenu(mIsRight);
        setMenuVisiable(false);


        // Falls back to 50 px when neither lookup in getStatusBarHeight yields the dimension.
        mStatusBarHeight = getStatusBarHeight();
        mStatusBarHeight = (mStatusBarHeight == -1) ? 50 : mStatusBarHeight;
    }

    /**
     * Looks up the platform status_bar_height dimension by name first. Only if that id is not
     * found does it fall back to reflection on the internal dimen class. Returns -1 when both
     * fail; any reflection exception is printed and swallowed.
     */
    private int getStatusBarHeight() {
        int statusBarHeight = -1;
        //获取status_bar_height资源的ID
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            Log.e("9yu", "状态栏-方法1:" + statusBarHeight);
        } else {
            try {
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                Object object = clazz.newInstance();
                int dimenId = Integer.parseInt(clazz.getField("status_bar_height")
                        .get(object).toString());
                statusBarHeight = getResources().getDimensionPixelSize(dimenId);
                Log.e("9yu", "状态栏-方法2:" + statusBarHeight);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    /**
     * Re-reads the screen size after a configuration change. A right-docked button moves to the
     * new screen width; otherwise the old x and y are kept. The window is updated once, whichever
     * orientation is reported.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        int oldX = mWmParams.x;
        int oldY = mWmParams.y;

        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                if (mIsRight) {
                    mWmParams.x = mScreenWidth;
                    mWmParams.y = oldY;
                } else {
                    mWmParams.x = oldX;
                    mWmParams.y = oldY;
                }

                break;
            case Configuration.ORIENTATION_PORTRAIT:
                if (mIsRight) {
                    mWmParams.x = mScreenWidth;
                    mWmParams.y = oldY;
                } else {
                    mWmParams.x = oldX;
                    mWmParams.y = oldY;
                }


                break;
            default:
                break;
        }

        mWindowManager.updateViewLayout(this, mWmParams);

    }

    /**
     * Inflates the layout by resource name through ResourcesUtil and binds the logo frame, the
     * icon, the menu row and its four items. Each item runs its action with the manager's current
     * activity and then hides the menu row.
     */
    private View createView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootFloatView = inflater.inflate(
                ResourcesUtil.getLayoutId(context, "indra_widget_float_view"),
                null);
        mFlFloatLogo = (FrameLayout) rootFloatView.findViewById(ResourcesUtil
                .getViewID(context, "indra_float_view"));

        mIvFloatLogo = (ImageView) rootFloatView.findViewById(ResourcesUtil
                .getViewID(context,
                        "indra_float_view_icon_imageView"));

        mLlFloatMenu = (LinearLayout) rootFloatView.findViewById(ResourcesUtil
                .getViewID(context, "indra_ll_menu"));

        mTvMessage = (TextView) rootFloatView.findViewById(ResourcesUtil
                .getViewID(context, "indra_tv_message"));
        mTvMessage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RennoVelManager.getInstance().showTest(RennoVelManager.getInstance().getActivity());
                mLlFloatMenu.setVisibility(View.GONE);
            }
        });

        mTvLogout = (TextView) rootFloatView.findViewById(ResourcesUtil
                .getViewID(context, "indra_tv_logout"));
        mTvLogout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RennoVelOpenApi.getInstance().logout(RennoVelManager.getInstance().getActivity());
                mLlFloatMenu.setVisibility(View.GONE);
            }
        });

        mTvSwitchAccount = (TextView) rootFloatView.findViewById(ResourcesUtil
                .getViewID(context, "indra_tv_switch_account"));
        mTvSwitchAccount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RennoVelManager.getInstance().switchAccount(RennoVelManager.getInstance().getActivity());
                mLlFloatMenu.setVisibility(View.GONE);
            }
        });


        mTvPhone = (TextView) rootFloatView.findViewById(ResourcesUtil
                .getViewID(context, "indra_tv_phone"));
        mTvPhone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Extend.getInstance().showPhoneInfo(RennoVelManager.getInstance().getActivity());
                mLlFloatMenu.setVisibility(View.GONE);
            }
        });
        // onTouch returns false, so taps still reach the click listener below after the touch
        // handling has run.
        mIvFloatLogo.setOnTouchListener(this);
        mIvFloatLogo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                long curTime = System.currentTimeMillis();
                // Taps less than 200 ms after the last accepted tap are dropped; for example, a
                // second tap at 150 ms does nothing.
                if (curTime - mLastClickTime < 200) {
                    return;
                }
                mLastClickTime = curTime;
                if (!mDraging) {
                    if (isMenuVisiable()) {
                        // 已显示 ,隐藏菜单
                        setMenuVisiable(false);
                    } else {
                        setMenuVisiable(true);
                    }
                }
                // Keeps the touch-down snapshot in step with the menu state the tap produced.
                mFloatMenuVisibility = isMenuVisiable();
            }
        });

        // Measuring with unspecified specs gives the root a measured size before it is attached to
        // any window.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        rootFloatView.measure(w, h);
        return rootFloatView;
    }


    /**
     * Ignored entirely while the tuck step runs. Down restores the full icon and opacity and
     * records where the finger sits inside the icon. Move drags the window once past the
     * threshold. Up or cancel docks to the nearer edge and re-arms the idle timer.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.d(TAG, "starAni ontouch isRunning = " + isRunning);
        if (!isRunning) {
            // Every handled touch cancels the pending idle task, so the window is not dimmed in
            // the middle of a gesture.
            removeTimerTask();
            // Raw coordinates are screen-based, while getX/getY are relative to the icon;
            // subtracting the start offset keeps the finger on the same spot of the icon while
            // dragging.
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();


            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.d(TAG, "starAni ACTION_DOWN");
                    mTouchAgain = true; // 判断当前是否有按住
                    mTouchStartX = event.getX();
                    mTouchStartY = event.getY();
                    mIvFloatLogo
                            .setImageResource(ResourcesUtil.getDrawableId(
                                    mContext, "indra_float_logo"));
                    mWmParams.alpha = 1.0f;
                    mWindowManager.updateViewLayout(this, mWmParams);
                    isHide = false;

                    mDraging = false; // 判断是否是在拖动图标
                    mFloatMenuVisibility = isMenuVisiable();

                    break;
                case MotionEvent.ACTION_MOVE:
                    Log.d(TAG, "starAni ACTION_MOVE");

                    float moveX = event.getX();
                    float moveY = event.getY();
                    float delX = Math.abs(mTouchStartX - moveX);
                    float delY = Math.abs(mTouchStartY - moveY);

                    // Either axis moving more than 3 px makes it a drag, so a flat swipe of 10 px
                    // with 2 px vertical moves the button too.
                    if (delX > 3 || delY > 3) {
                        mDraging = true;
                        /**
                         * 更新大悬浮窗口 wmParams设置窗口的偏移
                         */
                        if (mIsRight && mFloatMenuVisibility) {
                            // When docked right with the menu open at touch-down, only a sixth of
                            // the start offset is subtracted. For example, a raw x of 1000 with an
                            // offset of 60 gives x = 990 instead of 940.
                            mWmParams.x = (int) (x - mTouchStartX / 6);
                        } else {
                            mWmParams.x = (int) (x - mTouchStartX);
                        }

                        mWmParams.y = (int) (y - mTouchStartY);
                        // Clamps y so the button cannot be dragged above the status bar height.
                        if (mWmParams.y < mStatusBarHeight) {
                            mWmParams.y = mStatusBarHeight;
                        }
                        mWindowManager.updateViewLayout(this, mWmParams);
                        mLlFloatMenu.setVisibility(View.GONE);
                        refreshFloatMenu(mIsRight);
                    }

                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:

                    mIvFloatLogo
                            .setImageResource(ResourcesUtil.getDrawableId(
                                    mContext, "indra_float_logo"));

                    // Edge choice for a 1080 px screen and a 120 px wide icon: the threshold is
                    // 540 - 60 = 480, so left = 480 docks right and left = 479 docks left.
                    int left;
                    if (mCurGriRight) {

                        left = mWmParams.x + mLlFloatMenu.getLayoutParams().width;
                    } else {

                        left = mWmParams.x;
                    }


                    // 停靠在右侧
                    if (left >= (mScreenWidth / 2) - (mIvFloatLogo.getWidth() / 2)) {
                        mAniType = typeRight;
                        mIsRight = true; // 在右侧
                    } else if (left < (mScreenWidth / 2) - (mIvFloatLogo.getWidth() / 2)) { // 停靠在左侧
                        mAniType = typeLeft;
                        mIsRight = false; // 在左侧
                    }

                    refreshFloatMenu(mIsRight);
                    timerForHide();

                    startAni(mAniType);


                    // Clears the start offsets so the next gesture records fresh ones at
                    // touch-down.
                    mTouchStartX = mTouchStartY = 0;

                    break;
                default:
                    mIvFloatLogo.setImageResource(ResourcesUtil.getDrawableId(
                            mContext, "indra_float_logo"));
                    break;
            }
        }
        return false;
    }

    /**
     * Cancels only the idle task; the Timer itself stays usable for later schedules.
     */
    private void removeTimerTask() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Any exception from removeView, for example when the view is not attached, is printed and
     * swallowed.
     */
    private void removeFloatView() {
        try {
            this.mWindowManager.removeView(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Acts only when the view is not visible. It makes the view visible with the normal icon at
     * full opacity and re-arms the idle timer; a call while already visible only logs.
     */
    @SuppressWarnings("deprecation")
    public void show() {
        if (getVisibility() != VISIBLE) {
            setVisibility(View.VISIBLE);
            mIvFloatLogo.setImageResource(ResourcesUtil.getDrawableId(
                    mContext, "indra_float_logo"));
            mWmParams.alpha = 1.0f;
            mWindowManager.updateViewLayout(this, mWmParams);
            timerForHide();
            Log.d(TAG, "THMTYPEAPP getVisibility() != View.VISIBLE");
        } else {
            Log.d(TAG, "THMTYPEAPP getVisibility() == View.VISIBLE");
        }
    }

    /**
     * 刷新悬浮按钮的menu
     */
    private void refreshFloatMenu(boolean right) {
        // Converts 4 dp and 61 dp to pixels for the current display density.
        int dp4 = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, mContext.getResources()
                        .getDisplayMetrics());
        int dp61 = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 61, mContext.getResources()
                        .getDisplayMetrics());
        // The same layout params objects are set back at once and then changed below, so the
        // margin and gravity edits apply to the params the views already hold.
        LayoutParams paramsMenuFloat = (LayoutParams) mFlFloatLogo
                .getLayoutParams();
        mFlFloatLogo.setLayoutParams(paramsMenuFloat);
        LayoutParams paramsLogoFloat = (LayoutParams) mIvFloatLogo
                .getLayoutParams();
        mIvFloatLogo.setLayoutParams(paramsLogoFloat);

        paramsLogoFloat.setMargins(0, 0, 0, 0);
        ArrayList<TextView> menuItems = new ArrayList<TextView>();
        menuItems.add(mTvMessage);
        menuItems.add(mTvSwitchAccount);
        menuItems.add(mTvLogout);
        menuItems.add(mTvPhone);

        // Every item gets 4 dp on both sides. When docked right, the last item's right margin
        // becomes 61 dp; when docked left, the first item's left margin does. The wide gap
        // therefore falls at the end of the row nearest the docked edge.
        for (int i = 0; i < menuItems.size(); i++) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) menuItems.get(i)
                    .getLayoutParams();
            params.rightMargin = dp4;
            params.leftMargin = dp4;
            if (right && i == menuItems.size() - 1) {
                params.rightMargin = dp61;
            }
            if (!right && i == 0) {
                params.leftMargin = dp61;
            }
            menuItems.get(i).setLayoutParams(params);
        }
        if (right) {
            paramsLogoFloat.gravity = Gravity.RIGHT;
            paramsMenuFloat.gravity = Gravity.RIGHT;
        } else {
            paramsLogoFloat.gravity = Gravity.LEFT;
            paramsMenuFloat.gravity = Gravity.LEFT;
        }
    }


    /**
     * Does nothing while the tuck step runs, when stopHandler has cleared the timer, or for any
     * other type. Otherwise the timer thread posts the left or right snap message to the handler
     * after 5 ms.
     */
    private void startAni(int aniType) {
        if (isRunning) {
            return;
        }
        if (mTimer != null) {
            if (aniType == typeLeft) {
                mTimer.schedule((new TimerTask() {
                    @Override
                    public void run() {
                        mTimerHandler.sendEmptyMessage(ACTION_ANIM_LEFT);
                    }
                }), 5);
            } else if (aniType == typeRight) {
                mTimer.schedule((new TimerTask() {
                    @Override
                    public void run() {
                        mTimerHandler.sendEmptyMessage(ACTION_ANIM_RIGHT);
                    }
                }), 5);
            }
        }
    }

    /**
     * Created with the no-argument constructor, so it runs on the thread that built the view.
     * Timer threads only post messages, and every window update happens here.
     */
    final Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "anim msg = " + msg.what + "x = " + mWmParams.x);
            if (msg.what == ACTION_CHANGE_ALHPA) {
                mTouchAgain = false;

                // The idle task repeats every 3 s, but only the first message after each arming
                // dims the window to 0.7 alpha and schedules the tuck 1.5 s later.
                if (mCanHide) {
                    Log.d(TAG, "HMTian_set mCanHide->false");
                    mCanHide = false;

                    setMenuVisiable(false);

                    mWmParams.alpha = 0.7f;
                    mWindowManager.updateViewLayout(FloatView.this, mWmParams);
                    {
                        refreshFloatMenu(mIsRight);
                        if (mTimer != null) {
                            mTimer.schedule((new TimerTask() {
                                @Override
                                public void run() {
                                    mTimerHandler
                                            .sendEmptyMessage(ACTION_HIDE_FLOATWINDOW);
                                }
                            }), 1500);
                        }
                    }
                }
            } else if (msg.what == ACTION_HIDE_FLOATWINDOW) {
                Log.d(TAG, "starAni mTouchAgain = " + mTouchAgain);
                // A touch since the dim aborts the tuck, leaving the icon in place.
                if (mTouchAgain) {
                    return;
                }

                isRunning = true;
                int margin = 0;
                // A negative 20 dp margin pushes the icon partly past the docked edge.
                margin = 0 - ResourcesUtil.dip2px(mContext, 20);
                Log.d(TAG, "mIsRight = " + mIsRight);

                LayoutParams params = (LayoutParams) mIvFloatLogo
                        .getLayoutParams();
                mIvFloatLogo.setLayoutParams(params);

                if (mIsRight) {
                    params.setMargins(0, 0, margin, 0);
                    params.gravity = Gravity.RIGHT;
                } else {
                    params.setMargins(margin, 0, 0, 0);
                }

                if (mIsRight) {
                    mIvFloatLogo.setImageResource(ResourcesUtil
                            .getDrawableId(mContext, "indra_float_right"));
                } else {
                    mIvFloatLogo.setImageResource(ResourcesUtil
                            .getDrawableId(mContext, "indra_float_left"));
                }

                isHide = true;
                isRunning = false;
            } else if (msg.what == ACTION_ANIM_LEFT) {
                mWmParams.x = 0;
                mWindowManager.updateViewLayout(FloatView.this, mWmParams);
            } else if (msg.what == ACTION_ANIM_RIGHT) {
                mWmParams.x = mScreenWidth;
                mWindowManager.updateViewLayout(FloatView.this, mWmParams);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Arms the dim step. Any pending idle task is replaced with one that sends ACTION_CHANGE_ALHPA
     * after 3 s and every 3 s after that. Nothing is scheduled once stopHandler has cleared the
     * timer.
     */
    private void timerForHide() {
        Log.d(TAG, "HMTian_set mCanHide->true");
        mCanHide = true;
        if (mTimerTask != null) {
            Log.d(TAG, "HMTian mTimerTask!=null ");
            try {
                mTimerTask.cancel();
                mTimerTask = null;
            } catch (Exception e) {

            }
        }
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = mTimerHandler.obtainMessage();
                message.what = ACTION_CHANGE_ALHPA;
                mTimerHandler.sendMessage(message);
            }
        };
        if (mCanHide && mTimer != null) {
            mTimer.schedule(mTimerTask, 3000, 3000);
        }
    }

    @SuppressWarnings("unused")
    private void showTest() {
    }

    /**
     * Saves the position into the static fields first, so the next FloatView restores it, then
     * removes the window and stops all timers and queued messages.
     */
    public void destroy() {
        initX = mWmParams.x;
        initY = mWmParams.y;
        removeFloatView();
        stopHandler();
    }

    /**
     * Cancels the Timer permanently and drops every queued message. After this, timerForHide and
     * startAni schedule nothing.
     */
    public void stopHandler() {
        removeTimerTask();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        try {
            mTimerHandler.removeMessages(ACTION_CHANGE_ALHPA);
            mTimerHandler.removeMessages(ACTION_HIDE_FLOATWINDOW);
            mTimerHandler.removeMessages(ACTION_ANIM_LEFT);
            mTimerHandler.removeMessages(ACTION_ANIM_RIGHT);
        } catch (Exception e) {
        }

    }

    /**
     * Hides the view and posts the dim message at once, then cancels the idle task. If a dim is
     * still armed, that message also closes the menu and schedules the tuck.
     */
    public void hide() {
        setVisibility(View.GONE);

        Message message = mTimerHandler.obtainMessage();
        message.what = ACTION_CHANGE_ALHPA;
        mTimerHandler.sendMessage(message);

        removeTimerTask();
    }

    public void hideMenu() {
        setMenuVisiable(false);
    }

    /**
     * Does nothing until createView has bound the menu row.
     */
    private void setMenuVisiable(boolean visiable) {
        if (mLlFloatMenu != null) {
            if (visiable) {
                mLlFloatMenu.setVisibility(View.VISIBLE);
            } else {
                mLlFloatMenu.setVisibility(View.GONE);
            }
        }
    }

    private boolean isMenuVisiable() {
        return mLlFloatMenu != null
                && mLlFloatMenu.getVisibility() == View.VISIBLE;
    }


}
