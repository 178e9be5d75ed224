/*
 * start drives the attempts and download performs one, and both write progress, totals, speed and
 * error code into the shared DownloadTask. Its cancelled flag is the only stop signal and may be
 * set from another thread through cancel. Each state change builds a fresh TaskProgress and hands
 * it to every listener on the thread running start. A cancelled run reports no final state and
 * leaves the partial temp file in place for a later resume.
 */
package com.dravilix.base.utils.downloadmanager.executor;

import com.dravilix.base.utils.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Downloads one task over HTTP on the calling thread. The bytes go to tempPath (resumed with a
 * Range request when it already holds a part) and the file is renamed to localPath at the end. A
 * failed attempt is retried up to task.retryCount times.
 */
public class DownloadRunner {
    private final DownloadTask task;
    private final List<TaskListener> listeners = new ArrayList<TaskListener>();
    /**
     * Volatile so that other threads polling isRunning see it turn false when start returns.
     */
    private volatile boolean running;
    private int speed;
    private int retries = -1;

    public DownloadRunner(DownloadTask task) {
        this.task = task;
    }

    public void addListener(TaskListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Stops the download at the next block read.
     */
    public void cancel() {
        task.cancelled = true;
    }

    /**
     * Bytes per second of the last attempt.
     */
    public int getSpeed() {
        return speed;
    }

    /**
     * Retries made so far, or -1 before the first attempt.
     */
    public int getRetryCount() {
        return retries;
    }

    /**
     * The second argument goes into the speed slot of TaskProgress: listeners read it as the
     * percentage while the state is 3, and it is 0 or 100 otherwise. The state is also recorded in
     * task.state.status.
     */
    private void notifyState(int state, int percent) {
        TaskProgress progress = new TaskProgress();
        progress.setUrl(task.url);
        progress.setTitle(task.fileName);
        progress.setTotal(task.totalBytes);
        progress.setThreadCount(1);
        progress.setProgress(state);
        progress.setSpeed(percent);
        progress.setErrorCode(task.errorCode);
        task.state.status = state;
        for (TaskListener l : listeners) {
            l.onDownloadStateChanged(progress);
        }
    }

    /**
     * Runs the download to its end, failure or cancellation.
     */
    public void start() {
        running = true;
        task.cancelled = false;
        task.errorCode = 0;
        notifyState(2, 0);
        boolean done = false;
        // retries counts the attempts after the first, so retryCount 2 allows three attempts:
        // failures at retries 0 and 1 loop on, and a failure at 2 breaks. A cancel between
        // attempts also ends the loop.
        for (retries = 0; !task.cancelled; retries++) {
            try {
                download();
                // download also returns normally after a cancel, so success needs the flag to
                // still be clear.
                done = !task.cancelled;
                break;
            } catch (IOException e) {
                Log.e("DownloadRunner", "download " + task.url + " failed: " + e);
                task.errorMessage = e.toString();
                // Keeps an HTTP status set by download, and other I/O errors get code 1. The code
                // is reset only at start, so a status from an earlier attempt survives a later
                // plain I/O error.
                if (task.errorCode == 0) {
                    task.errorCode = 1;
                }
                if (retries >= task.retryCount) {
                    break;
                }
            }
        }
        running = false;
        if (done) {
            task.errorCode = 0;
            notifyState(0, 100);
        } else if (!task.cancelled) {
            notifyState(-1, 0);
        }
    }

    private void download() throws IOException {
        File temp = new File(task.tempPath);
        if (temp.getParentFile() != null) {
            temp.getParentFile().mkdirs();
        }
        long have = temp.exists() ? temp.length() : 0;
        HttpURLConnection conn = (HttpURLConnection) new URL(task.url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        if (task.headers != null) {
            for (Map.Entry<String, String> h : task.headers.entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
        }
        if (have > 0) {
            conn.setRequestProperty("Range", "bytes=" + have + "-");
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                task.errorCode = code;
                throw new IOException("HTTP " + code);
            }
            // A 200 means the body is the whole file, so the temp file is overwritten and counting
            // starts again from 0.
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                have = 0;
            }
            long length = conn.getContentLength();
            // Content-Length covers only what remains: with 1000 bytes kept and a 206 of length
            // 4000, the total is 5000 and counting starts at 1000. An unknown length gives -1,
            // which turns off percent updates.
            task.totalBytes = length < 0 ? -1 : (int) (have + length);
            task.downloadedBytes = (int) have;
            in = conn.getInputStream();
            out = new FileOutputStream(temp, append);
            byte[] buf = new byte[8192];
            long begin = System.currentTimeMillis();
            long got = 0;
            int lastPercent = -1;
            int n;
            while (!task.cancelled && (n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                got += n;
                task.downloadedBytes += n;
                // Speed covers this attempt only; for example, 8192 bytes after 500 ms gives 16384
                // B/s. The 1 ms floor avoids a division by zero.
                long ms = Math.max(1, System.currentTimeMillis() - begin);
                speed = (int) (got * 1000 / ms);
                task.speed = speed;
                if (task.totalBytes > 0) {
                    int percent = (int) (task.downloadedBytes * 100L / task.totalBytes);
                    // Listeners hear each whole-percent step once rather than after every 8 KB
                    // block.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        notifyState(3, percent);
                    }
                }
            }
        } finally {
            if (out != null) {
                out.close();
            }
            if (in != null) {
                in.close();
            }
            conn.disconnect();
        }
        // A cancelled download is not moved, so the partial temp file stays for a Range resume. An
        // existing target is deleted first so that the rename can take its place.
        if (!task.cancelled) {
            File target = new File(task.localPath);
            target.delete();
            if (!temp.renameTo(target)) {
                throw new IOException("cannot move " + temp + " to " + target);
            }
        }
    }
}
