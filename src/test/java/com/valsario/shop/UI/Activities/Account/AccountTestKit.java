package com.valsario.shop.UI.Activities.Account;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valsario.shop.App.ValsarioApplication;
import com.valsario.shop.App.errors.BusinessParams;
import com.valsario.shop.Data.Login.LoginService;
import com.valsario.shop.Engine.core.EngineService;
import com.valsario.shop.Event.EventCallback;
import com.valsario.shop.Event.EventManagerApi;
import com.valsario.shop.Event.EventParams;
import com.valsario.shop.R;
import com.valsario.stubserver.StubServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the account, setting and identity tests share: the server replacement and a user's hands. */
public class AccountTestKit {
    /** Seed user with a verified identity; its login password is 123456. */
    public static final String TEL = "13800000001";
    /** Seed user without an identity check; its login password is 123456. */
    public static final String TEL_NO_CERT = "13800000002";
    public static final String PASSWORD = "123456";

    private static int port;
    private static final ByteArrayOutputStream serverLog = new ByteArrayOutputStream();

    /** Starts the server replacement with fresh seed data and points the client at it. */
    public static synchronized void startServer() throws Exception {
        if (port == 0) {
            // The server prints the image codes it draws; a user reads them off the picture.
            final PrintStream out = System.out;
            System.setOut(new PrintStream(new java.io.OutputStream() {
                @Override
                public void write(int b) {
                    out.write(b);
                    synchronized (serverLog) {
                        serverLog.write(b);
                        if (serverLog.size() > 65536) {
                            // Only the recent lines matter; keep the tail.
                            byte[] tail = serverLog.toByteArray();
                            serverLog.reset();
                            serverLog.write(tail, tail.length - 16384, 16384);
                        }
                    }
                }
            }, true));
        }
        port = StubServer.start(port);
        System.setProperty("valsario.server", "http://127.0.0.1:" + port);
        // The app's database helpers are cached for the whole JVM: start each test logged out.
        loginService().delToken();
    }

    /** The code drawn on the last image code the server issued. */
    public static String lastImageCode() {
        String log;
        synchronized (serverLog) {
            log = serverLog.toString();
        }
        Matcher m = Pattern.compile("image code for key (\\S+): (\\S+)").matcher(log);
        String code = null;
        while (m.find()) {
            code = m.group(2);
        }
        assertNotNull("no image code issued", code);
        return code;
    }

    public static String smsCode(String tel) {
        return StubServer.lastSmsCode("+86", tel);
    }

    /** Starts the screen that answers the action, as the app's callers do. */
    public static <T extends Activity> ActivityController<T> start(Intent intent) {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no activity for " + intent, info);
        try {
            @SuppressWarnings("unchecked")
            Class<T> cls = (Class<T>) Class.forName(info.activityInfo.name);
            intent.setClassName(RuntimeEnvironment.getApplication(), info.activityInfo.name);
            return Robolectric.buildActivity(cls, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Activity> ActivityController<T> start(String action) {
        return start(new Intent(action));
    }

    /** Runs the main thread until the condition holds, while the server answers on its own threads. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // The app's clock moves on with the real one, so animations and delayed posts run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out waiting for " + what);
    }

    public static void waitForToast(final String text) throws Exception {
        waitFor("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap that opens another screen: the app's router refuses screen starts less than a second apart. */
    public static void navigate(Activity a, int id) throws InterruptedException {
        Thread.sleep(1000);
        tap(a, id);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Sends a request through the engine as a screen does. */
    public static void dispatch(int busiType, Object... keyValues) throws Exception {
        EngineService engine = (EngineService) ValsarioApplication.findPlugin("ENGINE_MGR");
        JSONObject[] params = BusinessParams.buildBusiParams(engine.getUid(), busiType);
        for (int i = 0; i < keyValues.length; i += 2) {
            params[1].put((String) keyValues[i], keyValues[i + 1]);
        }
        engine.dispatchJson(params[0].toString());
    }

    public static LoginService loginService() {
        return (LoginService) ValsarioApplication.findPlugin("LOGIN_INFO");
    }

    /** Logs in on the login screen and loads the profile (busi 260) as the "me" page does. */
    public static void logIn(String tel) throws Exception {
        final Activity login = start("com.valsario.shop.UI.Activities.Account.LoginActivity").get();
        type(login, R.id.edit_iphone_id, tel);
        type(login, R.id.edit_password, PASSWORD);
        awaitEvent(1012, new Runnable() {
            @Override
            public void run() {
                tap(login, R.id.btn_login);
            }
        });
        awaitEvent(1070, new Runnable() {
            @Override
            public void run() {
                try {
                    dispatch(260);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        });
    }

    /** Runs the action and waits for the event it leads to; returns the event's parameters. */
    public static EventParams awaitEvent(final int eventId, Runnable action) throws Exception {
        final EventParams[] got = new EventParams[1];
        EventCallback callback = new EventCallback() {
            @Override
            public void onEvent2(int id, EventParams params) {
                got[0] = params;
            }
        };
        EventManagerApi events = (EventManagerApi) ValsarioApplication.findPlugin("EVENT_MGR");
        events.registerListener(eventId, callback);
        try {
            action.run();
            waitFor("event " + eventId, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return got[0] != null;
                }
            });
        } finally {
            events.unregisterListener(eventId, callback);
        }
        return got[0];
    }

    /** Opens the picker, types the query, waits for the one matching row and taps it. */
    public static void pick(final Activity screen, int opener, String query, String row) throws Exception {
        tap(screen, opener);
        final ListView list = (ListView) screen.findViewById(R.id.listview_county);
        waitFor("country list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list) > 1;
            }
        });
        type(screen, R.id.et_search, query);
        waitFor("filtered list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list) == 1;
            }
        });
        ListAdapter adapter = list.getAdapter();
        int first = list.getHeaderViewsCount();
        View item = adapter.getView(first, null, list);
        assertEquals(row, ((TextView) item.findViewById(R.id.tv_country_name)).getText().toString());
        item.performClick();
        waitFor("picker closed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(R.id.listview_county) == null;
            }
        });
        assertNull(screen.findViewById(R.id.et_search));
    }

    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Puts a 300 x 200 photo into the phone's media store, where the image picker finds it. */
    public static void putPhotoInGallery() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        ShadowContentResolver.registerProviderInternal("media", new Gallery(photo.getPath()));
    }

    /** Runs the image picker the screen opened, taps the first photo and hands the result back. */
    public static void pickFromGallery(Activity screen) throws Exception {
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        while (picker.requestCode < 0) {
            // Screens started without asking for a result are in the same record.
            picker = shadowOf(screen).getNextStartedActivityForResult();
        }
        Activity gallery = run(picker.intent);
        ListView list = findList(gallery.getWindow().getDecorView());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(screen).receiveResult(picker.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
    }

    /** Runs the screen an explicit intent names (the picker and crop stand-ins). */
    public static Activity run(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    /** The phone's media store holding one photo. */
    public static class Gallery extends ContentProvider {
        private final String path;

        Gallery(String path) {
            this.path = path;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
