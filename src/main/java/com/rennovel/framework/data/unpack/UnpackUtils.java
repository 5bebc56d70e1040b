/*
 * Starts at most one unpack run at a time from the app's assets, and orders pack files so that big
 * ones are spread across parallel workers. unpack() creates a fixed pool and submits a
 * GameUnpackTask to it; that task queues unzips on the same pool and moves on its own
 * single-thread executor. GameUnpackTask records per-task statistics and the peak of in-flight
 * pack bytes, and notifies the callback after each successful move. At the end it logs a summary,
 * deletes temp data, shuts both executors down and clears currentTask so another run can start.
 */
package com.rennovel.framework.data.unpack;

import android.app.Activity;
import android.util.Log;

import com.rennovel.framework.callbacklistener.IExtendCallBack;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UnpackUtils {
    /**
     * Packs at least this long count as big, and each one adds a group in distributeFiles.
     */
    private static final long BIG_LENGTH = 83232000L;
    /**
     * Volatile so the unlocked check in unpack() sees both the task set under the lock and the
     * null written by exit().
     */
    private static volatile GameUnpackTask currentTask;

    public static void unpack(int parallelTaskCount,
                              Activity activity,
                              IExtendCallBack callBack,
                              Collection<PackFile> zipFilePaths,
                              String outputDir,
                              int maxUnzipTime,
                              int maxMoveTime) {
        // 已有任务时不做重复解压
        if (currentTask == null) {
            // A call made while a run is active is dropped entirely, including its files and
            // callback.
            synchronized (UnpackUtils.class) {
                if (currentTask == null) {
                    // The run itself holds one pool thread until run() returns, so with a count of
                    // 1 no unzip starts before every unzip has been submitted.
                    ExecutorService unpackExecutorService = Executors.newFixedThreadPool(parallelTaskCount);
                    currentTask = new GameUnpackTask(activity, callBack, zipFilePaths, outputDir, unpackExecutorService, maxUnzipTime, maxMoveTime);
                    unpackExecutorService.submit(currentTask);
                }
            }
        }
    }

    /**
     * 文件分布均匀
     *
     * @param parallelTaskCount 最少分组数
     * @param zipFilePaths      任务表
     * @return 分配好的任务表
     */
    public static List<PackFile> distributeFiles(int parallelTaskCount, SortedSet<PackFile> zipFilePaths) {
        // The first groupCount files in the set's own order each start a group, the rest are dealt
        // round-robin from the tail, and the groups are concatenated. Example: count 2, no big
        // files, order f1..f5 gives g0=[f1] and g1=[f2], then f5 to g0, f4 to g1 and f3 to g0, so
        // the result is f1,f5,f3,f2,f4.
        int bigFileCount = 0;
        Deque<PackFile> queue = new LinkedList<>(zipFilePaths);
        for (PackFile packFile : queue) {
            if (packFile.getLength() >= BIG_LENGTH) {
                bigFileCount++;
            }
        }
        // parallelTaskCount must be positive when files are given. With no big files, a count of 0
        // makes index % groupCount throw, and a negative count fails on groupList.get.
        int groupCount = Math.max(bigFileCount, parallelTaskCount);
        List<List<PackFile>> groupList = new ArrayList<>();
        for (int i = 0; i < groupCount; i++) {
            List<PackFile> group = new ArrayList<>();
            groupList.add(group);
            PackFile packFile = queue.poll();
            // With fewer files than groups, later groups stay empty and add nothing to the result.
            if (packFile != null) {
                group.add(packFile);
            }
        }
        // 从队列尾部取出剩余文件，轮流分配到各组
        int index = 0;
        while (!queue.isEmpty()) {
            PackFile packFile = queue.pollLast();
            if (packFile != null) {
                List<PackFile> group = groupList.get(index % groupCount);
                group.add(packFile);
                index++;
            }
        }
        List<PackFile> fileListPaths = new ArrayList<>();
        for (List<PackFile> fileList : groupList) {
            fileListPaths.addAll(fileList);
        }
        return fileListPaths;
    }

    private static class GameUnpackTask extends UnpackTask {
        /**
         * Keyed by task name, so statistics log in name order and a repeated name keeps only the
         * latest entry.
         */
        private Map<String, TaskStatistic> unzipTaskStatistics = new TreeMap<>();
        private Map<String, TaskStatistic> moveTaskStatistics = new TreeMap<>();
        private Activity activity;
        private IExtendCallBack callBack;
        private ExecutorService unpackExecutorService;
        private ExecutorService moveExecutorService;
        private volatile long startAt;
        private long unzipSleepTime;
        private long moveSleepTime;
        /**
         * Total length of packs whose unzip has started and not finished; maxUnpackSize holds its
         * peak.
         */
        private long currentUnpackSize;
        private long maxUnpackSize;

        public GameUnpackTask(Activity activity,
                              IExtendCallBack callBack,
                              Collection<PackFile> zipFilePaths,
                              String outputDir,
                              ExecutorService unpackExecutorService,
                              int maxUnzipTime,
                              int maxMoveTime) {
            super(outputDir, maxUnzipTime, maxMoveTime);
            this.activity = activity;
            this.callBack = callBack;
            this.unpackExecutorService = unpackExecutorService;
            // Moves run one at a time in submission order, while unzips share the fixed pool.
            this.moveExecutorService = Executors.newSingleThreadExecutor();
            initFiles(zipFilePaths);
        }

        @Override
        protected InputStream openInputStream(String name) throws Exception {
            // Pack names are opened as paths in the app's assets.
            return activity.getAssets().open(name);
        }

        @Override
        protected void submit(Runnable task) {
            // A Runnable of neither task type is not run.
            if (task instanceof UnzipFileTask) {
                unpackExecutorService.submit(task);
            }
            if (task instanceof MoveFileTask) {
                moveExecutorService.submit(task);
            }
        }

        @Override
        protected void onStart() {
            startAt = System.currentTimeMillis();
        }

        @Override
        protected void onStartTask(UnzipFileTask task) {
            changeUnpackSize(task.getPackFile().getLength());
        }

        @Override
        protected void onStartTask(MoveFileTask task) {
        }

        @Override
        protected void onFinishTask(UnzipFileTask task, List<UnzipFileTask> unzipTasks, Throwable e) {
            unzipSleepTime += task.getSleepTime();
            // Subtracted on success and failure alike, balancing the addition in onStartTask.
            changeUnpackSize(-task.getPackFile().getLength());
            TaskStatistic statistic = new TaskStatistic(task);
            unzipTaskStatistics.put(statistic.getName(), statistic);
        }

        @Override
        protected void onFinishTask(MoveFileTask task, List<MoveFileTask> moveTasks, Throwable e) {
            moveSleepTime += task.getSleepTime();
            if (e == null) {
                // Sent for each successful move; a failed move sends nothing.
                callBack.onResponse("解压回调成功通知!", String.valueOf(1));
            }
            TaskStatistic statistic = new TaskStatistic(task);
            moveTaskStatistics.put(statistic.getName(), statistic);
        }

        @Override
        protected void onAllFinish(boolean success) {
            long costTime = System.currentTimeMillis() - startAt;
            if (success) {
                Log.e(LOG_TAG, " | Unpack all success"
                        + " | costTime : " + costTime
                        + " | unzipSleepTime : " + unzipSleepTime
                        + " | moveSleepTime : " + moveSleepTime
                        + " | maxUnpackSize : " + maxUnpackSize);
            } else {
                // Read before doAllFinish clears the failed lists.
                int failUnzipSize = getFailUnzipTasks().size();
                int failMoveSize = getFailMoveTasks().size();
                Log.e(LOG_TAG, " | Unpack failed"
                        + " | costTime : " + costTime
                        + " | unzipSleepTime : " + unzipSleepTime
                        + " | moveSleepTime : " + moveSleepTime
                        + " | failUnzipSize : " + failUnzipSize
                        + " | failMoveSize : " + failMoveSize
                        + " | maxUnpackSize : " + maxUnpackSize);
            }
            // 输出所有任务的统计信息
            logTaskStatistics("Unzip Task", unzipTaskStatistics.values());
            logTaskStatistics("Move Task", moveTaskStatistics.values());
            // Cleanup runs inline with no delay on whichever thread ended the run; clearing
            // currentTask lets a later unpack() call start again.
            exit(0);
        }

        private void changeUnpackSize(long size) {
            // Example: A (100) starts, giving 100 with peak 100; B (50) starts, giving 150 with
            // peak 150; A finishes, giving 50 while the peak stays 150.
            currentUnpackSize += size;
            if (currentUnpackSize > maxUnpackSize) {
                maxUnpackSize = currentUnpackSize;
            }
            Log.e(LOG_TAG, " | Unpack change size"
                    + " | currentUnpackSize : " + currentUnpackSize
                    + " | maxUnpackSize : " + maxUnpackSize);
        }

        private void exit(final long delay) {
            try {
                Log.e(LOG_TAG, " | ClearnTask start, delay " + delay);
                if (delay > 0) {
                    Thread.sleep(delay);
                }
                Log.e(LOG_TAG, " | ClearnTask start");
                deleteTempFiles();
                Log.e(LOG_TAG, " | ClearnTask finish");
            } catch (Throwable t) {
                Log.e(LOG_TAG, " | ClearnTask Exception", t);
            } finally {
                // In finally, so both executors are shut down and currentTask is released even if
                // deleting temp throws; shutdown still runs tasks already queued but accepts no
                // new ones.
                unpackExecutorService.shutdown();
                moveExecutorService.shutdown();
                unpackExecutorService = null;
                moveExecutorService = null;
                currentTask = null;
            }
        }

        @SuppressWarnings("SameParameterValue")
        private void logTaskStatistics(String title, Collection<TaskStatistic> statistics) {
            for (TaskStatistic statistic : statistics) {
                // Only failed entries, or successful ones with a positive times value, are logged.
                if (statistic.isSuccess() && statistic.getTimes() <= 0) {
                    continue;
                }
                Log.e(LOG_TAG, " | " + title + " statistics"
                        + " | " + statistic.getName()
                        + " | costTime : " + statistic.getCostTime()
                        + " | success : " + statistic.isSuccess()
                        + " | unzipSleepTime : " + statistic.getSleepTime()
                        + " | moveSleepTime : " + statistic.getSleepTime()
                        + " | times : " + statistic.getTimes()
                        + " | message : " + statistic.getMessage());
            }
        }

        /**
         * 清场任务，删除过程数据，关闭线程池等
         */
        private class ClearnTask implements Runnable {
            private long delay;

            private ClearnTask(long delay) {
                this.delay = delay;
            }

            @Override
            public void run() {
                // Lets cleanup be submitted as a Runnable; exit first sleeps delay milliseconds
                // when it is positive.
                exit(delay);
            }
        }
    }

}
