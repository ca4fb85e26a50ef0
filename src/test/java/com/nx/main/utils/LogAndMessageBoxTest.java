package com.nx.main.utils;

import static com.nx.main.StartApp.waitFor;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.jita.smzz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogAndMessageBoxTest {
    final Application app = RuntimeEnvironment.getApplication();
    final List<Boolean> answers = new ArrayList<>();

    /**
     * The log window and the overlay box are checked through this list of views added to the
     * window manager; an empty list means every one was removed again.
     */
    List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Application.WINDOW_SERVICE))).getViews();
    }

    LogWindow openLog() throws Exception {
        LogWindow log = new LogWindow(app);
        log.show();
        // The text and visibility asserts only hold once loading is over, which this test takes to
        // be when loadThread is back to null.
        waitFor(() -> log.loadThread == null);
        return log;
    }

    @Test
    public void logTextShownThenCloseAndBackHide() throws Exception {
        // Reported as mounted in both tests, so the empty line in noLogShowsEmptyLine comes from a
        // missing file, not from unmounted storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Path: <external storage>/<package name>/log/log.txt.
        File file = new File(Environment.getExternalStorageDirectory(), app.getPackageName() + "/log/log.txt");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "started\nline 2".getBytes());
        LogWindow log = openLog();
        assertEquals("started\nline 2", log.editText.getText().toString());
        assertEquals(View.VISIBLE, log.editText.getVisibility());
        assertEquals(View.GONE, log.emptyView.getVisibility());
        View root = windows().get(0);
        root.findViewById(R.id.close).performClick();
        assertTrue(windows().isEmpty());
        // Showing again reuses the same root view, so key events can go to root.
        log.show();
        // A key other than back is not handled and leaves the window open.
        assertFalse(root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        assertEquals(1, windows().size());
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(windows().isEmpty());
    }

    @Test
    public void noLogShowsEmptyLine() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LogWindow log = openLog();
        assertEquals("暂无日志", log.emptyView.getText().toString());
        assertEquals(View.GONE, log.editText.getVisibility());
    }

    @Test
    public void overlayBoxAnswersEachButton() {
        MessageBox box = new MessageBox(app, answers::add);
        // Cancel first, then sure, on the same box, so the answers must come out false, then true.
        for (int id : new int[]{R.id.dialog_cancel, R.id.dialog_sure}) {
            box.show("turn on input?");
            View root = windows().get(0);
            assertEquals("turn on input?", ((TextView) root.findViewById(R.id.dialog_text)).getText().toString());
            root.findViewById(id).performClick();
            assertTrue(windows().isEmpty());
        }
        assertEquals(List.of(false, true), answers);
    }

    @Test
    public void confirmDialogAnswersEachButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (int id : new int[]{R.id.dialog_cancel, R.id.dialog_sure}) {
            MessageBox.showConfirm(activity, "quit?", answers::add);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("quit?", ((TextView) dialog.findViewById(R.id.dialog_text)).getText().toString());
            dialog.findViewById(id).performClick();
            assertFalse(dialog.isShowing());
        }
        assertEquals(List.of(false, true), answers);
    }
}
