package com.nx.main.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jita.smzz.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    HttpServer server;
    String base;
    Activity activity;
    UpdateManager um = UpdateManager.getInstance();
    int checked;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            byte[] apk = new byte[x.getRequestURI().getPath().equals("/app.apk") ? 50000 : 0];
            x.sendResponseHeaders(apk.length > 0 ? 200 : 404, apk.length > 0 ? apk.length : -1);
            x.getResponseBody().write(apk);
            x.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        um.checkUpdate(activity, () -> checked++);
        assertEquals(1, checked);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    View answer(int update, String apk) {
        um.parseUpdateInfo("{code:200,data:{update:" + update + ",apkurl:'" + base + apk + "',content:['Faster','Fixes']}}");
        assertTrue(um.updateDialog.isShowing());
        View root = um.updateDialog.findViewById(R.id.btnpanel).getRootView();
        assertEquals("Faster\nFixes", ((TextView) root.findViewById(R.id.StateMent)).getText().toString());
        return root;
    }

    void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void updateDownloadsAndAsksTheInstaller() throws Exception {
        View root = answer(1, "/app.apk");
        assertEquals(View.VISIBLE, root.findViewById(R.id.BtCancel).getVisibility());
        root.findViewById(R.id.BtDown).performClick();
        assertEquals(View.GONE, root.findViewById(R.id.btnpanel).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.progress).getVisibility());
        Intent[] started = new Intent[1];
        waitFor(() -> started[0] != null || (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        File apk = new File(started[0].getData().getPath());
        assertEquals(new File(activity.getFilesDir(), "update.apk"), apk);
        assertEquals(50000, apk.length());
        waitFor(() -> um.progressBar.getProgress() == 100);
    }

    @Test
    public void forcedUpdateHasNoCancelAndFailedDownloadGivesButtonsBack() throws Exception {
        View root = answer(2, "/gone.apk");
        assertEquals(View.GONE, root.findViewById(R.id.BtCancel).getVisibility());
        root.findViewById(R.id.BtDown).performClick();
        waitFor(() -> root.findViewById(R.id.btnpanel).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, root.findViewById(R.id.progress).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(new File(activity.getFilesDir(), "update.apk").exists());
    }

    @Test
    public void cancelAndBadAnswersLetTheAppGoOn() {
        View root = answer(1, "/app.apk");
        android.app.Dialog dialog = um.updateDialog;
        root.findViewById(R.id.BtCancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(2, checked);
        for (String bad : new String[]{"{code:500}", "{code:200,data:{update:0,apkurl:'',content:[]}}", "<html>"}) {
            um.parseUpdateInfo(bad);
        }
        assertEquals(5, checked);
        assertNull(um.updateDialog);
    }
}
