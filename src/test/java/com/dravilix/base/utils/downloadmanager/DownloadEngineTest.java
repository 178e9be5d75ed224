/*
 * Runs DownloadEngine against a local HTTP server that serves BODY at /app.apk and answers 404 for
 * any other path. The engine runs one task at a time on one thread. Its listener feeds state
 * values into a blocking queue, which the test thread drains through nextEndState until a task
 * ends. The tests cover a successful download and its stored record, re-adding a known id,
 * deletion, a parameter without a URI, and a missing remote file.
 */
package com.dravilix.base.utils.downloadmanager;

import android.app.Application;

import com.dravilix.base.utils.FileUtils;
import com.dravilix.base.utils.downloadmanager.executor.TaskListener;
import com.dravilix.base.utils.downloadmanager.executor.TaskProgress;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadEngineTest {
    private static final String BODY = "apk-bytes-0123456789";
    private HttpServer server;
    private String base;
    /**
     * The listener may run on an engine thread, so states are handed to the test thread through a
     * blocking queue.
     */
    private final LinkedBlockingQueue<Integer> states = new LinkedBlockingQueue<Integer>();
    private DownloadEngine engine;
    private File folder;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port. The actual port is read back below to build the
        // base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                boolean found = ex.getRequestURI().getPath().equals("/app.apk");
                byte[] body = (found ? BODY : "none").getBytes("UTF-8");
                // The length is sent up front, so the client knows the total size. Any path other
                // than /app.apk gets a 404 with a short body.
                ex.sendResponseHeaders(found ? 200 : 404, body.length);
                OutputStream out = ex.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl");

        engine = DownloaderFactory.create(0, RuntimeEnvironment.getApplication(), "TestDownloader");
        engine.setMaxRunningTasks(1);
        engine.setTableName("app_download_task");
        engine.setThreadCount(1);
        engine.setAutoResume(true);
        engine.setListener(new TaskListener() {
            @Override
            public void onDownloadStateChanged(TaskProgress progress) {
                // Updates reporting 3 are dropped, so the queue holds only the states nextEndState
                // has to look through.
                if (progress.getProgress() != 3) {
                    states.add(progress.getProgress());
                }
            }
        });
        engine.init();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private DownloadTaskParam param(String path) {
        DownloadTaskParam p = new DownloadTaskParam();
        p.uri = base + path;
        p.fileName = "app.apk";
        p.saveFolder = folder.getAbsolutePath();
        // This type is what getTasksByFileType(233) later uses to find the stored record.
        p.fileType = 233;
        return p;
    }

    /**
     * Takes queued states until one is 0 or -1, waiting up to 10 seconds for each. If a wait times
     * out, it returns 99, which fails the caller's assertion instead of hanging. For example, a
     * queue of 1, 1, 0 returns 0.
     */
    private int nextEndState() throws InterruptedException {
        Integer state;
        do {
            state = states.poll(10, TimeUnit.SECONDS);
        } while (state != null && state != 0 && state != -1);
        return state == null ? 99 : state;
    }

    @Test
    public void downloadsFileAndKeepsItsRecordUntilDeleted() throws Exception {
        // A new id is accepted with 0, and the file lands in saveFolder under fileName.
        assertEquals(0, engine.addTask("app", 0, param("/app.apk"), false));
        assertEquals(0, nextEndState());
        assertEquals(BODY, FileUtils.readString(new File(folder, "app.apk")));
        assertEquals(1, engine.getTasksByFileType(233).size());

        // A known id is not added twice, but it is fetched again.
        assertEquals(-2, engine.addTask("app", 0, param("/app.apk"), false));
        assertEquals(0, nextEndState());

        engine.deleteTask("app", false);
        assertTrue(engine.getTasksByFileType(233).isEmpty());
        // A parameter with no URI is refused with -1.
        assertEquals(-1, engine.addTask("bad", 0, new DownloadTaskParam(), false));
    }

    @Test
    public void missingFileFails() throws Exception {
        assertEquals(0, engine.addTask("gone", 0, param("/gone.apk"), false));
        assertEquals(-1, nextEndState());
        // The param helper always names the file app.apk, so this shows a failed fetch leaves no
        // file behind.
        assertFalse(new File(folder, "app.apk").exists());
    }
}
