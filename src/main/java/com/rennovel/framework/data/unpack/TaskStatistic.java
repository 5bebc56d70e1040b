package com.rennovel.framework.data.unpack;

/**
 * 任务统计信息: a snapshot of a finished unzip or move task, taken when the task reports back.
 */
public class TaskStatistic {

    private String name;
    private boolean success;
    private int times;
    private long costTime;
    private long sleepTime;
    private String message;

    public TaskStatistic(CostTimeTask task) {
        this.name = task.name();
        this.success = task.isSuccess();
        this.times = task.getTimes();
        this.costTime = task.getCostTime();
        this.sleepTime = task.getSleepTime();
        Throwable cause = task.getCause();
        // A successful task has no cause and so an empty message.
        this.message = cause == null ? "" : cause.toString();
    }

    public String getName() {
        return name;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getTimes() {
        return times;
    }

    public long getCostTime() {
        return costTime;
    }

    public long getSleepTime() {
        return sleepTime;
    }

    public String getMessage() {
        return message;
    }
}
