/*
 * Shows the app's log file in a full-screen overlay window. The constructor resolves the log path
 * under the package folder, builds the overlay layout, and wires the close button and key
 * handling. show() resets the views to a loading state, starts a LogLoader thread and adds or
 * refreshes the overlay. loadLog() reads the file on its calling thread and posts the text through
 * the handler as a LogTextUpdater. hide() detaches the overlay.
 */
package com.nx.main.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jita.smzz.R;

import java.io.File;

public class LogWindow {

    private Context context = null;
    private LayoutParams layoutParams = null;
    private WindowManager windowManager = null;
    private View rootView = null;
    TextView emptyView = null;
    EditText editText = null;
    Thread loadThread = null;
    private File logFile = null;
    /**
     * new Handler() binds to the constructing thread's Looper, so the constructor must run on a
     * thread that has one, normally the UI thread.
     */
    private Handler handler = null;

    public LogWindow(Context context) {
        this.context = context;
        handler = new Handler();
        // If external storage is mounted, the path is <external storage>/<package>/log/log.txt.
        // Otherwise a fixed /sdcard path with the same layout is used.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            File dir = Environment.getExternalStorageDirectory();
            dir = new File(dir,context.getPackageName());
            logFile = new File(dir, "log/log.txt");
        }
        else
        {
            logFile = new File(String.format("/sdcard/%s/log/log.txt", context.getPackageName()));
        }
        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        rootView = LinearLayout.inflate(context, R.layout.layout_log_new, null);

        layoutParams = new LayoutParams();
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.alpha = 1;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.MATCH_PARENT;
        // The overlay type depends on the API level: TYPE_APPLICATION_OVERLAY from Android O,
        // TYPE_SYSTEM_ALERT before it. Both need the draw-over-other-apps permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // FLAG_NOT_TOUCH_MODAL lets touches outside the window reach windows behind it. The window
        // stays focusable so the key listener can receive keys.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                      |  WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        emptyView = rootView.findViewById(R.id.tvEmpty);
        editText = rootView.findViewById(R.id.myEdit);
        rootView.findViewById(R.id.close).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.close).setOnClickListener(new LogCloseListener(this));
        
        // The root takes focus so that key events reach LogKeyListener.
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new LogKeyListener(this));
    }

    final void loadLog()
    {
        // Reads the whole file synchronously, so it belongs off the UI thread. The view update is
        // posted through the handler rather than done here.
        String text = AppUtils.readFile(logFile.getAbsolutePath());
        handler.post(new LogTextUpdater(this,text));
    }

    public void show() {
        try
        {
            // Each show starts from the loading state: the edit text is hidden and the placeholder
            // shows a loading notice until text is filled in.
            editText.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("日志正在加载中，请稍等");
            // A loader thread is started only while loadThread is null, so repeated show() calls
            // do not start a second thread.
            if(logFile != null && loadThread == null){
                loadThread = new Thread(new LogLoader(this));
                loadThread.start();
            }
            // Adding a view that already has a parent would throw, so an attached view only gets
            // its layout updated.
            if (rootView.getParent() == null) {
                windowManager.addView(rootView, layoutParams);
            }
            else{
                windowManager.updateViewLayout(rootView, layoutParams);
            }
        }
        catch (Exception rx)
        {
            Log.e("NX", "log window: " + rx.toString());
        }
    }

    public void hide() {
        try
        {
            // Removes the view only when it is attached, so calling hide() again does nothing. Any
            // exception is ignored.
            if (rootView.getParent() != null) {
                windowManager.removeView(rootView);
            }
        }
        catch (Exception rx)
        {
        }
    }


}
