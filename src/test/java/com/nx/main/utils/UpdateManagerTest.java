package com.nx.main.utils;

import static com.nx.main.StartApp.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.jita.smzz.R;
import com.nx.main.activity.MainActivity;
import com.nx.main.service.MainService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    /**
     * Static because UpdatingActivity is a static class built by Robolectric and reads it; setUp
     * sets it for each test.
     */
    static String base;
    HttpServer server;
    String answer;
    String query;
    final Application app = RuntimeEnvironment.getApplication();
    final UpdateManager um = UpdateManager.getInstance();
    Activity activity;

    /** The launcher screen with apk_update_url pointing at this test's server. */
    public static class UpdatingActivity extends MainActivity {
        private Resources res;

        @Override
        public Resources getResources() {
            // Built once, so every caller gets the same override.
            if (res == null) {
                // the app's class loader, so that framework drawables still inflate
                res = new Resources(getClassLoader()) {
                    @Override
                    public String getString(int id) {
                        return id == R.string.apk_update_url ? base + "/check" : super.getString(id);
                    }
                };
                // Shares the real resource tables, so apk_update_url is the only string that
                // differs.
                res.setImpl(super.getResources().getImpl());
            }
            return res;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 picks a free port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            String path = x.getRequestURI().getPath();
            // 50000 zero bytes at /app.apk; every other path but /check gets an empty body and so
            // a 404.
            byte[] body = path.equals("/app.apk") ? new byte[50000] : new byte[0];
            if (path.equals("/check")) {
                query = x.getRequestURI().getQuery();
                body = answer.getBytes(StandardCharsets.UTF_8);
            }
            // A length of -1 tells HttpServer there is no body; 0 would mean a chunked body.
            x.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            x.getResponseBody().write(body);
            x.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // the service itself is MainActivityTest's: here it is only asked for
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, MainService.class));
        // UpdateManager is a singleton that outlives each test; clearing the dialog keeps dialog()
        // from seeing one left by an earlier test, and lets the null checks in
        // cancelAndBadAnswersLetTheAppGoOn hold.
        um.updateDialog = null;
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Launches the app with the server giving this answer to the check. */
    void launch(String answer) {
        this.answer = answer;
        activity = Robolectric.buildActivity(UpdatingActivity.class).setup().get();
    }

    View dialog(int update, String apk) throws Exception {
        // update 1 offers the update with a cancel button, 2 forces it; the JSON is lenient, with
        // single quotes.
        launch("{code:200,data:{update:" + update + ",apkurl:'" + base + apk + "',content:['line one','line two']}}");
        waitFor(() -> um.updateDialog != null && um.updateDialog.isShowing());
        assertTrue(query.matches("ver=1&package=com.jita.smzz&ts=\\d+"));
        View root = um.updateDialog.findViewById(R.id.btnpanel).getRootView();
        assertEquals("line one\nline two", ((TextView) root.findViewById(R.id.StateMent)).getText().toString());
        assertNull("the launch waits for the update dialog", shadowOf(app).getNextStartedService());
        return root;
    }

    /**
     * Polls until started gives an intent. The getNext... calls take the intent out of the shadow,
     * so the short-circuit on got[0] keeps the first one found instead of calling again.
     */
    Intent next(java.util.function.Supplier<Intent> started) throws Exception {
        Intent[] got = new Intent[1];
        waitFor(() -> got[0] != null || (got[0] = started.get()) != null);
        return got[0];
    }

    void assertLaunchGoesOn() throws Exception {
        assertEquals(MainService.class.getName(), next(shadowOf(app)::getNextStartedService).getComponent().getClassName());
    }

    @Test
    public void updateDownloadsAndAsksTheInstaller() throws Exception {
        View root = dialog(1, "/app.apk");
        assertEquals(View.VISIBLE, root.findViewById(R.id.BtCancel).getVisibility());
        root.findViewById(R.id.BtDown).performClick();
        assertEquals(View.GONE, root.findViewById(R.id.btnpanel).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.progress).getVisibility());
        Intent installer = next(shadowOf(activity)::getNextStartedActivity);
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        File apk = new File(installer.getData().getPath());
        assertEquals(new File(activity.getFilesDir(), "update.apk"), apk);
        // The same 50000 bytes that the server sends for /app.apk.
        assertEquals(50000, apk.length());
        waitFor(() -> um.progressBar.getProgress() == 100);
    }

    @Test
    public void forcedUpdateHasNoCancelAndFailedDownloadGivesButtonsBack() throws Exception {
        // /gone.apk answers 404, so the download fails.
        View root = dialog(2, "/gone.apk");
        assertEquals(View.GONE, root.findViewById(R.id.BtCancel).getVisibility());
        root.findViewById(R.id.BtDown).performClick();
        waitFor(() -> root.findViewById(R.id.btnpanel).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, root.findViewById(R.id.progress).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(new File(activity.getFilesDir(), "update.apk").exists());
        // After a failed forced update the launch still does not go on.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void cancelAndBadAnswersLetTheAppGoOn() throws Exception {
        View root = dialog(1, "/app.apk");
        // Held so the check after the click does not depend on what um.updateDialog holds by then.
        android.app.Dialog shown = um.updateDialog;
        root.findViewById(R.id.BtCancel).performClick();
        assertFalse(shown.isShowing());
        assertLaunchGoesOn();
        // An error code, an answer with update 0 and text that is not JSON: each must start the
        // service and show no dialog.
        for (String bad : new String[]{"{code:500}", "{code:200,data:{update:0,apkurl:'',content:[]}}", "<html>"}) {
            launch(bad);
            assertLaunchGoesOn();
            assertNull(um.updateDialog);
        }
    }

    @Test
    public void progressBarDrawsItsPercentInTheLayoutsTextSizeAndColour() {
        Paint[] drawn = new Paint[1];
        Canvas canvas = new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn[0] = paint;
            }
        };
        new MyProgressBar(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.textSize, "20").addAttribute(R.attr.textColor, "#ff0000").build()).onDraw(canvas);
        assertEquals(20f, drawn[0].getTextSize(), 0f);
        assertEquals(Color.RED, drawn[0].getColor());
        MyProgressBar inCode = new MyProgressBar(app);
        // A size set in code takes over from the default, as the next assert checks.
        inCode.setTextSize(30);
        inCode.onDraw(canvas);
        assertEquals(30f, drawn[0].getTextSize(), 0f);
    }
}
