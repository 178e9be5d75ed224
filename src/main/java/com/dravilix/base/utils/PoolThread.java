/*
 * Thread subclass whose start() skips Thread's own start and submits the stored task to
 * ThreadPool.getInstance(poolIndex).
 */
package com.dravilix.base.utils;

public class PoolThread extends Thread{

    private int poolIndex;

    /**
     * start() runs task on the pool with this index.
     */
    public PoolThread(int poolIndex, Runnable task) {
        this.poolIndex = poolIndex;
        this.task = task;
    }

    @Override
    public void start() {
        // A null task fails here, before reaching the pool.
        if(task == null)throw new RuntimeException("Thread 中 Runnble 为空");
        ThreadPool.getInstance(poolIndex).execute(task);
    }

    private Runnable task;
}
