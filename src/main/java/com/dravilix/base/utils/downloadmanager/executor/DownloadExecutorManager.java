/*
 * Queues download tasks and runs each one on a pooled worker thread. addTask and runTaskPriority
 * put tasks into a blocking queue and call start2, which starts one dispatcher thread. That thread
 * takes tasks one by one and hands each to the thread pool, where a DownloadRunner is created,
 * stored on the task and started. Every runner reports to the shared ProgressDispatcher, which
 * passes each event to all registered listeners. The listener list is shared across threads and
 * guarded by the lock.
 */
package com.dravilix.base.utils.downloadmanager.executor;

import android.content.Context;

import com.dravilix.base.utils.Log;
import com.dravilix.base.utils.ThreadPool;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class DownloadExecutorManager {
    /**
     * One ProgressDispatcher instance is attached to every runner, so events from all downloads
     * end up in onProgress.
     */
    private TaskListener listener;
    /**
     * Guarded by lock; other code reads it only through the copy returned by getListeners.
     */
    private List<TaskListener> listeners;
    private ReentrantLock lock;
    /**
     * Set to true by start2; the dispatcher loop keeps taking tasks while it stays true.
     */
    private boolean running;
    private BlockingTaskQueue<DownloadTask> taskQueue;
    private ThreadPool threadPool;

    class ProgressDispatcher implements TaskListener{
        @Override
        public void onDownloadStateChanged(TaskProgress progress) {
            DownloadExecutorManager.this.onProgress(progress);
        }
    }

    class DownloadThread extends Thread {
        DownloadThread() {
        }

        /**
         * Blocks until the queue has a task. If the thread is interrupted, it prints the trace and
         * returns null, which run skips before waiting again.
         */
        public DownloadTask takeTask() {
            DownloadTask task = null;
            try {
                return DownloadExecutorManager.this.taskQueue.take();
            } catch (InterruptedException e) {
                e.printStackTrace();
                return task;
            }
        }

        private void executeTask(final DownloadTask task) {
            DownloadExecutorManager.this.threadPool.execute(new Runnable() {
                public void run() {
                    final DownloadRunner runner = new DownloadRunner(task);
                    // The worker is stored before start so that removeTask can cancel it and
                    // runTaskPriority can ask whether it is still running.
                    task.worker = runner;
                    runner.addListener(listener);
                    runner.start();
                    enqueueTask(task);
                    // Speed and retry count are copied, and the task marked inactive, only if the
                    // runner still reports running after start returns.
                    if (runner.isRunning()) {
                        updateTaskProgress(task);
                        task.state.active = false;
                    }
                }
            });
        }

        public void run() {
            // Takes one task at a time; how many run at once is bounded by the pool size, not by
            // this loop.
            while (DownloadExecutorManager.this.running) {
                DownloadTask task = takeTask();
                if (task != null) {
                    Log.v("DownloadExecutorManager", "DownloaderThread 开始下载任务");
                    executeTask(task);
                }
            }
        }
    }

    private void enqueueTask(DownloadTask task) {
        this.taskQueue.enqueue(task);
    }

    public DownloadExecutorManager(Context context) {
        this.listeners = new ArrayList();
        this.running = false;
        this.listener = new ProgressDispatcher();
        this.lock = new ReentrantLock();
        this.taskQueue = new BlockingTaskQueue();
        // At most 10 threads and at least 0, with a keep-alive of 60000; setMaxRunningTasks can
        // change the maximum later.
        this.threadPool = ThreadPool.create(-999);
        this.threadPool.setContext(context);
        this.threadPool.setMaxSize(10);
        this.threadPool.setMinSize(0);
        this.threadPool.setKeepAliveTime(60000L);
        this.threadPool.setName("Downloader");
        this.threadPool.setPriority(-999);
    }

    public void start2() {
        // The dispatcher thread is started only on the first call; later calls do nothing while
        // running is true.
        if (!this.running) {
            this.running = true;
            new DownloadThread().start();
        }
    }

    /**
     * How many downloads may run at once; takes effect before the first download starts.
     */
    public void setMaxRunningTasks(int count) {
        this.threadPool.setMaxSize(count);
    }

    public void removeTaskAt(int index) {
        this.taskQueue.removeAt(index);
    }

   public void onProgress(TaskProgress taskProgress) {
        // Iterates a copy, so the lock is not held while callbacks run and listeners may be added
        // during dispatch. Each listener gets the same TaskProgress instance.
        for (TaskListener l : getListeners()) {
            l.onDownloadStateChanged(taskProgress);
        }
    }

    /**
     * Returns false for null or for a listener already in the list (matched by equals); returns
     * true only when it was added.
     */
    public boolean addListener(TaskListener listener) {
        if (listener == null) {
            return false;
        }
        boolean z;
        this.lock.lock();
        try {
            if (this.listeners.contains(listener)) {
                z = false;
            } else {
                this.listeners.add(listener);
                z = true;
            }
        } finally {
            this.lock.unlock();
        }
        return z;
    }

    public boolean addTask(DownloadTask task) {
        boolean result;
        // The task is marked active even when it is already queued; status 4 is set only when it
        // is newly offered. start2 runs in both cases.
        task.state.active = true;
        if (this.taskQueue.contains(task)) {
            result = false;
        } else {
            task.state.status = 4;
            this.taskQueue.offer(task);
            result = true;
        }
        start2();
        return result;
    }



    public List<DownloadTask> getTasks() {
        return this.taskQueue.snapshot();
    }

    /**
     * Four cases. A high-priority task is moved to the front. A task never queued is offered. A
     * queued task with no worker, or a stopped one, is offered again. A task whose worker is
     * running is left alone and false is returned.
     */
    public boolean runTaskPriority(DownloadTask task) {
        boolean bRet=true;
        if (this.taskQueue.isHighPriority(task)) {
            bRet=true;
            task.state.active = true;
            task.state.status = 4;
            this.taskQueue.moveToFront(task);
            Log.v("DownloadExecutorManager", "runTaskPriority 插队");
        } else {
            if (!this.taskQueue.wasQueued(task)) {
                bRet=true;
                task.state.active = true;
                task.state.status = 4;
                this.taskQueue.offer(task);
                Log.v("DownloadExecutorManager", "runTaskPriority 添加");
            } else if (task.worker == null || !task.worker.isRunning()) {
                bRet=true;
                task.state.active = true;
                task.state.status = 4;
                this.taskQueue.offer(task);
                Log.v("DownloadExecutorManager", "runTaskPriority 再次排入队列");
            } else {
                bRet = false;
                Log.v("DownloadExecutorManager", "runTaskPriority 正在运行中，忽视");
            }
        }
        // Every branch ends here, so even an ignored running task stays marked active and the
        // dispatcher is started.
        task.state.active = true;
        start2();
        return bRet;
    }

    public boolean hasPendingTasks() {
        boolean z = true;
        if (this.taskQueue.isEmpty()) {
            z = false;
        }
        return z;
    }

    /**
     * The worker is cancelled whenever one exists, even if the task was no longer in the queue;
     * the return value reports only the queue removal.
     */
    public boolean removeTask(DownloadTask task) {
        if (task == null) {
            return false;
        }
        boolean result;
        task.state.active = false;
        if (this.taskQueue.removeTask(task)) {
            result = true;
        } else {
            result = false;
        }
        if (task.worker != null) {
            task.worker.cancel();
        }
        return result;
    }

    public List<TaskListener> getListeners() {
        List<TaskListener> l = new ArrayList();
        this.lock.lock();
        try {
            l.addAll(this.listeners);
        } finally {
            this.lock.unlock();
        }
        return l;
    }

    /**
     * Speed is always copied from the runner. Retries is kept as-is when the runner reports -1;
     * for example, retries 3 stays 3.
     */
    public void updateTaskProgress(DownloadTask task) {
        if (task != null && task.worker != null) {
            DownloadRunner runner = task.worker;
            task.speed = runner.getSpeed();
            int retries = runner.getRetryCount();
            if (retries != -1) {
                task.retries = retries;
            }
        }
    }

    public boolean containsTask(DownloadTask task) {
        boolean z = false;
        if (task == null) {
            return false;
        }
        if (this.taskQueue.find(task) != null) {
            z = true;
        }
        return z;
    }
 }
