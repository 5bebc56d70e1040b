package com.rennovel.framework.data.unpack;

import android.util.Log;

public abstract class CostTimeTask {

    private long startAt;
    /**
     * -1 means stop() has not run yet, so no duration has been measured.
     */
    private long costTime = -1;
    private long sleepTime;
    protected int times;

    protected void start() {
        this.startAt = System.currentTimeMillis();
    }

    protected void stop() {
        this.costTime = System.currentTimeMillis() - startAt;
    }

    public long getSleepTime() {
        return sleepTime;
    }

    public long getStartAt() {
        return startAt;
    }

    public long getCostTime() {
        return costTime;
    }

    public int getTimes() {
        return times;
    }

    protected void sleep(long time) {
        try {
            // The time is added before sleeping, so an interrupted sleep still counts the full
            // amount. The interrupt is logged and its flag set again, since Thread.sleep clears it
            // when it throws.
            sleepTime += time;
            Thread.sleep(time);
        } catch (InterruptedException e) {
            Log.e("unpak", "", e);
            Thread.currentThread().interrupt();
        }
    }

    public abstract String name();

    public abstract boolean isSuccess();

    public abstract Throwable getCause();
}
