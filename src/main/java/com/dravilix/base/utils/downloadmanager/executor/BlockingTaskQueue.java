package com.dravilix.base.utils.downloadmanager.executor;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The tasks waiting to run (offer/take, in order) and the tasks that have been handed to a runner
 * (enqueue records them, wasQueued asks).
 */
public class BlockingTaskQueue<T> {
    private final LinkedList<T> pending = new LinkedList<T>();
    private final List<T> queued = new ArrayList<T>();

    /**
     * Waits until a task is pending and removes it.
     */
    public synchronized T take() throws InterruptedException {
        while (pending.isEmpty()) {
            wait();
        }
        return pending.removeFirst();
    }

    public synchronized void offer(T task) {
        pending.remove(task);
        pending.addLast(task);
        notifyAll();
    }

    /**
     * Records that the task was handed to a runner.
     */
    public synchronized void enqueue(T task) {
        if (!queued.contains(task)) {
            queued.add(task);
        }
    }

    public synchronized boolean wasQueued(T task) {
        return queued.contains(task);
    }

    public synchronized void removeAt(int index) {
        if (index >= 0 && index < pending.size()) {
            pending.remove(index);
        }
    }

    public synchronized boolean contains(T task) {
        return pending.contains(task);
    }

    public synchronized List<T> snapshot() {
        return new ArrayList<T>(pending);
    }

    /**
     * True when the task is waiting and so can jump the queue.
     */
    public synchronized boolean isHighPriority(T task) {
        return pending.contains(task);
    }

    public synchronized void moveToFront(T task) {
        pending.remove(task);
        pending.addFirst(task);
        notifyAll();
    }

    public synchronized boolean isEmpty() {
        return pending.isEmpty();
    }

    /**
     * Removes the task from the waiting tasks and from the record of handed-out tasks; true when
     * it was waiting.
     */
    public synchronized boolean removeTask(T task) {
        queued.remove(task);
        return pending.remove(task);
    }

    /**
     * The equal task that is waiting or was handed out, or null.
     */
    public synchronized T find(T task) {
        int i = pending.indexOf(task);
        if (i >= 0) {
            return pending.get(i);
        }
        i = queued.indexOf(task);
        return i >= 0 ? queued.get(i) : null;
    }
}
