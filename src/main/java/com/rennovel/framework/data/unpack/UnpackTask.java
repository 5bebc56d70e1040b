/*
 * Unpacks a set of pack files in two stages: each pack is unzipped into its own folder under
 * outputDir/temp, and each successful unzip then spawns a MoveFileTask that is given the output
 * directory. run() clears temp, creates the folders and submits one UnzipFileTask per pack.
 * Workers report back through startTask and finishTask, which update the shared pending and failed
 * lists under the lock on this object. onAllFinish is reached once no unzip or move is pending, or
 * straight away when there are no packs. initFiles must be called before run().
 */
package com.rennovel.framework.data.unpack;

import android.util.Log;

import com.rennovel.framework.util.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * 压缩包解压到相应目录
 */
public abstract class UnpackTask implements Runnable {
    public static final String LOG_TAG = "unpak";
    // 输出目录
    private File outputDir;
    // 缓存目录
    private File tempDir;
    // 解压文件列表
    private List<PackFile> zipFilePaths;
    // 解压任务列表
    private List<UnzipFileTask> unzipTasks;
    // 移动任务列表
    private List<MoveFileTask> moveTasks;
    // 失败的解压任务列表
    private List<UnzipFileTask> failUnzipTasks;
    // 失败的移动任务列表
    private List<MoveFileTask> failMoveTasks;
    // 最大解压次数
    private int maxUnzipTime;
    // 最大移动次数
    private int maxMoveTime;

    /**
     * Adds a missing trailing slash and places temp inside the output directory; maxUnzipTime also
     * bounds the directory-creation attempts in run().
     */
    public UnpackTask(String outputDir, int maxUnzipTime, int maxMoveTime) {
        this.unzipTasks = new ArrayList<>();
        this.moveTasks = new ArrayList<>();
        this.failUnzipTasks = new ArrayList<>();
        this.failMoveTasks = new ArrayList<>();
        if (!outputDir.endsWith("/")) {
            outputDir = outputDir + "/";
        }
        this.outputDir = new File(outputDir);
        this.maxUnzipTime = maxUnzipTime;
        this.maxMoveTime = maxMoveTime;
        tempDir = new File(this.outputDir, "temp");
    }

    /**
     * 打开输入流
     */
    protected abstract InputStream openInputStream(String name) throws Exception;

    /**
     * 提交任务
     */
    protected abstract void submit(Runnable task);

    /**
     * 初始化解压文件列表
     */
    protected void initFiles(Collection<PackFile> zipFilePaths) {
        // Copied so later changes to the caller's collection do not alter what run() unpacks.
        this.zipFilePaths = new ArrayList<>(zipFilePaths);
    }

    /**
     * Extraction folder for one pack: temp plus a name derived from its path, so packs that yield
     * the same name share a folder.
     */
    private File getTempFile(PackFile packFile) {
        String path = packFile.getPath();
        String tempDirName = FileUtils.getFileNameWithoutExtension(path);
        return new File(tempDir, tempDirName);
    }

    /**
     * 删除缓存目录
     */
    protected void deleteTempFiles() {
        String absolutePath = tempDir.getAbsolutePath();
        // 删除 temp 目录
        FileUtils.deleteFile(absolutePath);
    }

    protected abstract void onStart();

    protected abstract void onStartTask(UnzipFileTask task);

    protected abstract void onStartTask(MoveFileTask task);

    protected abstract void onFinishTask(UnzipFileTask task, List<UnzipFileTask> unzipTasks, Throwable e);

    protected abstract void onFinishTask(MoveFileTask task, List<MoveFileTask> moveTasks, Throwable e);

    protected abstract void onAllFinish(boolean success);

    @Override
    public void run() {
        // 执行开始通知
        onStart();
        // Clears folders left by an earlier run before this run creates new ones.
        deleteTempFiles();

        // 创建输出目录，失败则重试
        for (int i = 0; i < maxUnzipTime && !mkdirs(outputDir); i++) {
            // The loop condition makes each mkdirs attempt. With maxUnzipTime 3 and a directory
            // that cannot be created, there are three attempts, each followed by 100 ms; with 0 no
            // attempt is made. The run continues either way.
            sleep(100);
        }

        Log.e(LOG_TAG, " [Unpack Task] | create unzip task start ");
        // 初始化解压任务
        List<UnzipFileTask> unzipTasks = new ArrayList<>();
        for (PackFile packFile : zipFilePaths) {
            File outputDir = getTempFile(packFile);
            mkdirs(outputDir);
            UnzipFileTask unzipFileTask = new UnzipFileTask(this, packFile, outputDir, maxUnzipTime);
            unzipTasks.add(unzipFileTask);
        }
        // Published before any submit, so callbacks remove from and test the complete list;
        // submitting first could let an early finishTask see an empty list and end the run too
        // soon.
        this.unzipTasks = unzipTasks;
        // 提交解压任务
        for (UnzipFileTask unzipFileTask : unzipTasks) {
            Log.e(LOG_TAG, " [Unpack Task] | create unzip task : " + unzipFileTask + " | ");
            submit(unzipFileTask);
        }

        Log.e(LOG_TAG, " [Unpack Task] | create unzip task finish | size : " + unzipTasks.size());
        // With no files no task calls back, so the run finishes here.
        if (unzipTasks.isEmpty()) {
            doAllFinish(true);
        }
    }

    /**
     * The hook runs before the lists are cleared so it can still read the failed lists; afterwards
     * isFinish() is true and every getter returns an empty view.
     */
    private void doAllFinish(boolean success) {
        onAllFinish(success);
        failMoveTasks.clear();
        moveTasks.clear();
        failUnzipTasks.clear();
        unzipTasks.clear();
    }

    // =====================================解压回调====================================
    void startTask(UnzipFileTask task) {
        // Every callback locks this object, so list updates and subclass hooks from different
        // worker threads never overlap.
        synchronized (this) {
            onStartTask(task);
        }
    }

    void finishTask(UnzipFileTask task, Throwable e) {
        synchronized (this) {
            if (e == null) {
                // Registered before the unzip is removed, so moveTasks is non-empty at the final
                // check and the run cannot look finished between the two steps.
                MoveFileTask moveFileTask = new MoveFileTask(this, task, outputDir, maxMoveTime);
                moveTasks.add(moveFileTask);
                unzipTasks.remove(task);
                onFinishTask(task, unzipTasks, null);
                Log.e(LOG_TAG, " [Unpack Task] | create & submit move task " + moveFileTask);
                submit(moveFileTask);
                // When the last unzip succeeds, finishing is left to the move callback, since
                // this file's move is still queued.
                if (!unzipTasks.isEmpty()) {
                    return;
                }
            } else {
                unzipTasks.remove(task);
                failUnzipTasks.add(task);
                onFinishTask(task, unzipTasks, e);
            }
            // Reached after a failure or after the last successful unzip. It ends the run as
            // failed once no unzip or move is pending and any unzip has failed; with a move still
            // pending, the move callback ends it.
            if (unzipTasks.isEmpty() && moveTasks.isEmpty()) {
                if (!failUnzipTasks.isEmpty()) {
                    doAllFinish(false);
                }
            }

        }
    }

    // =====================================移动回调====================================
    void startTask(MoveFileTask task) {
        synchronized (this) {
            onStartTask(task);
        }
    }

    void finishTask(MoveFileTask task, Throwable e) {
        synchronized (this) {
            // Removed before the hook so it receives only the moves still pending. When nothing
            // else is pending, isSuccess() decides the result: an unzip failure recorded earlier
            // while moves were pending, or any failed move, ends the run with false.
            moveTasks.remove(task);
            if (e == null) {
                onFinishTask(task, moveTasks, null);
            } else {
                failMoveTasks.add(task);
                onFinishTask(task, moveTasks, e);
            }
            if (unzipTasks.isEmpty() && moveTasks.isEmpty()) {
                boolean success = isSuccess();
                doAllFinish(success);
            }
        }
    }

    /**
     * True when the path already exists, without checking that it is a directory, or when mkdirs
     * creates it.
     */
    public static boolean mkdirs(File file) {
        boolean result;
        if (!file.exists()) {
            result = file.mkdirs();
            if (result) {
                Log.d(LOG_TAG, " | [UnpackTask] create dir " + file + " success");
            } else {
                Log.w(LOG_TAG, " | [UnpackTask] create dir " + file + " failed");
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * An interrupt only shortens the pause and is logged; the retry loop continues.
     */
    private void sleep(long interval) {
        try {
            Thread.sleep(interval);
        } catch (InterruptedException e) {
            Log.w(LOG_TAG, "", e);
        }
    }

    public boolean isFinish() {
        return unzipTasks.isEmpty() && moveTasks.isEmpty();
    }

    public boolean isSuccess() {
        return isFinish() && failMoveTasks.isEmpty() && failUnzipTasks.isEmpty();
    }

    // =====================================统计信息接口====================================
    public List<UnzipFileTask> getUnzipTasks() {
        // Read-only views over the live lists, so they follow later changes and become empty once
        // doAllFinish runs.
        return Collections.unmodifiableList(unzipTasks);
    }

    public List<MoveFileTask> getMoveTasks() {
        return Collections.unmodifiableList(moveTasks);
    }

    public List<UnzipFileTask> getFailUnzipTasks() {
        return Collections.unmodifiableList(failUnzipTasks);
    }

    public List<MoveFileTask> getFailMoveTasks() {
        return Collections.unmodifiableList(failMoveTasks);
    }
}
