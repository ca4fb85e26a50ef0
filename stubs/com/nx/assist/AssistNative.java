// Stand-in for the native script engine SDK: no native library and no interpreter. A script is a
// text file whose first line is the title of its window; "running" blocks the caller until stop().
package com.nx.assist;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nx.assist.ui.WindowUI;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class AssistNative {

    private static final int CONNECT_TIMEOUT_MS = 3000;

    private static volatile Context appContext;
    private static volatile RootAcquireListener rootListener;
    private static volatile String title;
    private static volatile String ioctlAnswer;

    private static final Object RUN_LOCK = new Object();
    private static boolean running;
    private static boolean stopAsked;
    private static boolean paused;

    static void keepContext(Context context) {
        appContext = context.getApplicationContext();
    }

    static Context context() {
        return appContext;
    }

    public static void setRootAcquireListener(RootAcquireListener listener) {
        rootListener = listener;
    }

    /** Nothing to load: the stand-in has no native library. */
    public static void loadLibrary() {
    }

    public static void sdkInit(Context ctx, int ver) {
        keepContext(ctx);
    }

    /** Nothing to install: the stand-in brings no plugin. */
    public static void installPlugin() {
    }

    /** A device without root: the listener always hears false. */
    public static void querySuperPermission() {
        RootAcquireListener listener = rootListener;
        if (listener != null) {
            listener.setRootGranted(false);
        }
    }

    /** 0 when path is a readable, non-empty file (its first line becomes the title), else -1. */
    public static int load(String key, String path) {
        if (path == null) {
            return -1;
        }
        File file = new File(path);
        if (!file.isFile() || file.length() == 0) {
            return -1;
        }
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            String first = new BufferedReader(in).readLine();
            title = first == null ? "" : first;
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /** The loaded script's window, or null when nothing is loaded. */
    public static WindowUI getUIContentView() {
        String t = title;
        Context ctx = appContext;
        if (t == null || ctx == null) {
            return null;
        }
        return new WindowUI(ctx, t);
    }

    /** A window titled ui when cfgpath is a readable file, else null. */
    public static WindowUI getUIContentView(String cfgpath, String ui, String rc) {
        Context ctx = appContext;
        if (cfgpath == null || ctx == null) {
            return null;
        }
        File cfg = new File(cfgpath);
        if (!cfg.isFile() || !cfg.canRead()) {
            return null;
        }
        return new WindowUI(ctx, ui);
    }

    /** The stand-in draws nothing that follows the rotation. */
    public static void setRotate(int rotation) {
    }

    /** 1 when a running script was paused, 0 when nothing runs. */
    public static int pause() {
        synchronized (RUN_LOCK) {
            if (!running) {
                return 0;
            }
            paused = true;
            return 1;
        }
    }

    public static void resume() {
        synchronized (RUN_LOCK) {
            paused = false;
        }
    }

    // The stand-in script sends no size, key, visibility or debug events, so these listeners and
    // the debug path are not kept.
    public static void setPosEvent(LayoutListener listener) {
    }

    public static void setKeyEvent(KeyEventListener listener) {
    }

    public static void setAppEvent(VisibilityListener listener) {
    }

    public static void setDbgEvent(DebugListener listener) {
    }

    public static void setDbgPath(String path) {
    }

    /** Opens the system's install screen for the apk at path. */
    public static void installApk(Context ctx, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A file Uri leaves the process only without the default file-exposure check (target 24+).
        android.os.StrictMode.setVmPolicy(new android.os.StrictMode.VmPolicy.Builder().build());
        ctx.startActivity(intent);
    }

    /** The ad and report server: there is none, so it answers {"code":404} unless a test set an answer. */
    public static String Ioctl(int code, String pkg, String input) {
        String answer = ioctlAnswer;
        return answer != null ? answer : "{\"code\":404}";
    }

    /** For tests only: the answer Ioctl gives from now on. */
    public static void setIoctlAnswer(String answer) {
        ioctlAnswer = answer;
    }

    /** Runs the loaded script: blocks the calling thread until stop() is asked, then answers 0. */
    public static int run() {
        synchronized (RUN_LOCK) {
            running = true;
            stopAsked = false;
            paused = false;
            try {
                while (!stopAsked) {
                    RUN_LOCK.wait();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                running = false;
                paused = false;
            }
        }
        return 0;
    }

    public static void stop() {
        synchronized (RUN_LOCK) {
            stopAsked = true;
            RUN_LOCK.notifyAll();
        }
    }

    /** Opens a TCP connection to "ip:port" (3 s timeout), closes it, and tells whether it opened. */
    public static boolean connect(String hostPort) {
        if (hostPort == null) {
            return false;
        }
        int colon = hostPort.lastIndexOf(':');
        if (colon <= 0) {
            return false;
        }
        int port;
        try {
            port = Integer.parseInt(hostPort.substring(colon + 1).trim());
        } catch (NumberFormatException e) {
            return false;
        }
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(hostPort.substring(0, colon).trim(), port), CONNECT_TIMEOUT_MS);
            return true;
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
    }
}
