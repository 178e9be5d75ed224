/*
 * Wraps a ThreadPoolExecutor that is built lazily, with a configurable thread name prefix and
 * priority. getInstance keeps one pool per index in a static map, while create returns a pool that
 * is not shared. The setters only change fields; getExecutor reads them once, on the first
 * execute, so later changes have no effect.
 */
package com.dravilix.base.utils;

import android.content.Context;
import android.util.SparseArray;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A named thread pool. getInstance(index) gives one shared pool per index; create gives a new
 * one. The settings apply until the first task is executed.
 */
public class ThreadPool {
	/**
	 * Guarded by the class lock that getInstance holds.
	 */
	private static final SparseArray<ThreadPool> pools = new SparseArray<ThreadPool>();

	private final int id;
	private Context context;
	private int maxSize = 5;
	/**
	 * Only its sign matters: at 0 or below, idle threads may end.
	 */
	private int minSize = 1;
	/**
	 * Milliseconds an idle thread waits before ending, used only when minSize lets threads time
	 * out.
	 */
	private long keepAliveTime = 30000L;
	private String name = "ThreadPool";
	private int priority = Thread.NORM_PRIORITY;
	private ThreadPoolExecutor executor;

	private ThreadPool(int id) {
		this.id = id;
		// For id 2 the threads are named ThreadPool-2#1, ThreadPool-2#2, and so on.
		this.name = "ThreadPool-" + id;
	}

	/**
	 * Synchronized so two callers with the same index get one pool instead of each creating one.
	 */
	public static synchronized ThreadPool getInstance(int index) {
		ThreadPool pool = pools.get(index);
		if (pool == null) {
			pool = new ThreadPool(index);
			pools.put(index, pool);
		}
		return pool;
	}

	public static ThreadPool create(int id) {
		return new ThreadPool(id);
	}

	public void init(Context context) {
		setContext(context);
	}

	public void setContext(Context context) {
		this.context = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}

	public void setMinSize(int minSize) {
		this.minSize = minSize;
	}

	public void setKeepAliveTime(long keepAliveTime) {
		this.keepAliveTime = keepAliveTime;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * A java.lang.Thread priority (1-10); other values keep the default.
	 */
	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * Synchronized so concurrent first calls build only one executor.
	 */
	private synchronized ThreadPoolExecutor getExecutor() {
		if (executor == null) {
			final AtomicInteger count = new AtomicInteger();
			// Threads up to maxSize are started before tasks wait in the queue.
			executor = new ThreadPoolExecutor(Math.max(1, maxSize), Math.max(1, maxSize), keepAliveTime,
					TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					// The counter belongs to this executor, so with name "io" threads are io#1,
					// io#2.
					Thread t = new Thread(r, name + "#" + count.incrementAndGet());
					// Thread.setPriority throws outside 1-10, hence the range check.
					if (priority >= Thread.MIN_PRIORITY && priority <= Thread.MAX_PRIORITY) {
						t.setPriority(priority);
					}
					return t;
				}
			});
			// With core and maximum sizes equal, only this flag lets idle threads exit.
			executor.allowCoreThreadTimeOut(minSize <= 0);
		}
		return executor;
	}

	public void execute(Runnable runnable) {
		// Tasks beyond maxSize wait in the unbounded queue instead of being rejected.
		getExecutor().execute(runnable);
	}
}
