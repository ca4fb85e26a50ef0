package com.nx.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.nx.main.service.MainService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/**
 * The start: Robolectric is the phone. This class does the host's part: it launches the launcher
 * activity as the home screen would, creates, starts and binds the service the activity asks for,
 * lets the main looper run until the script's window is shown, then prints the screen and writes
 * target/screen.png. Run it with {@code mvn -q test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = launch(app);
        View content = activity.findViewById(com.jita.smzz.R.id.content);
        // At most 100 rounds of 50 ms (5 s) waiting for the content frame to hold 4 children.
        // After that the screen is printed as it stands.
        for (int i = 0; i < 100 && ((ViewGroup) content).getChildCount() < 4; i++) {
            // The main looper is paused under Robolectric. idle runs what has been posted, and the
            // sleep lets the app's own threads move on.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("== screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
        WindowManager wm = (WindowManager) app.getSystemService(Application.WINDOW_SERVICE);
        // Overlay windows added through WindowManager are not inside the activity's decor view, so
        // they are printed separately.
        for (View window : ((ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews()) {
            System.out.println("== overlay window: " + window.getClass().getSimpleName());
            print(window, "  ");
        }
        View root = activity.getWindow().getDecorView();
        // A width or height of 0 throws here, so the decor must be laid out by setup(). NATIVE
        // graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + png.getAbsolutePath());
    }

    /** Starts the launcher activity, and the service it starts and binds, as the system would. */
    public static Activity launch(Application app) {
        // Limiting the query to this package finds the app's own launcher activity, as the home
        // screen would.
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first match; this throws if the manifest declares no launcher activity.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(home, 0).get(0);
        home.setClassName(app, info.activityInfo.name);
        // The service exists and its binder is registered before the activity starts, so a
        // bindService from onCreate connects to this same instance.
        ServiceController<MainService> service = Robolectric.buildService(MainService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MainService.class), service.get().onBind(null));
        Activity activity = Robolectric.buildActivity(classOf(info), home).setup().get();
        // Only the first start request is replayed, with start id 1; a second one would be
        // ignored.
        Intent started = shadowOf(app).getNextStartedService();
        if (started != null) {
            service.withIntent(started).startCommand(0, 1);
        }
        // Delivers the bind connection and anything the start posted.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** For the tests: lets the main looper and the app's threads run until done holds (5 s at most), then asserts it. */
    public static void waitFor(BooleanSupplier done) throws Exception {
        // At most 100 rounds of 50 ms, about 5 s, before giving up.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A last idle delivers work the threads posted after the final check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(ResolveInfo info) {
        try {
            return (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view, String indent) {
        // Views that are not shown are skipped along with their children.
        if (!view.isShown()) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : "#" + idName(view);
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return Integer.toString(view.getId());
        }
    }
}
