package com.nx.main.service;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jita.smzz.R;
import com.nx.assist.AssistController;
import com.nx.assist.AssistNative;
import com.nx.assist.AssistUtil;
import com.nx.assist.DebugListener;
import com.nx.assist.KeyEventListener;
import com.nx.assist.LayoutListener;
import com.nx.assist.VisibilityListener;
import com.nx.main.activity.MainActivity;
import com.nx.main.floatmenu.FloatMenu;
import com.nx.main.floatmenu.config.ButtonConfig;
import com.nx.main.libarary.menu.MenuConfig;
import com.nx.main.utils.AppUtils;
import com.nx.main.utils.FloatMenuWindow;
import com.nx.main.utils.MessageBox;
import com.nx.main.utils.PrefsUtils;
import com.nx.main.utils.ScriptKey;
import com.nx.main.utils.ScriptUpdater;
import com.nx.sdk.PluginAppProxy;
import com.nx.sdk.PluginLoader;
import com.nx.sdk.ProxyPluginContext;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.Semaphore;

/**
 * Background service that loads the script on its own looper thread and drives the floating menu
 * or floating button from the main handler.
 */
public class MainService extends Service implements ScriptControl, Runnable,
        LayoutListener, KeyEventListener, VisibilityListener {

    // 在后台处理辅助相关的调用
    Thread workerThread = null;

    // 回调ui接口
    ServiceCallback eventListener = null;

    // 辅助框
    View uiContentView = null;

    // main handler
    Handler mainHandler = null;

    // background workerHandler
    Handler workerHandler = null;

    Thread stopThread = null;

    /**
     * True from the moment runScript posts a run until the stop task clears it; getScriptState,
     * toggleScript and startStopThread all branch on it.
     */
    boolean scriptLoaded = false;

    // sync
    Semaphore semaphore = new Semaphore(0);

    Handler inputHandler = null;

    /**
     * Set by downloadScript; loadScript reads it, so it stays empty until downloadScript has run.
     */
    private String scriptPath = "";

    MessageBox scriptWatcher = null;

    //java层浮窗提示
    FloatMenuWindow runStateHelper = null;

    /**
     * Overlay position kept as a fraction of the screen, 0 to 1, so it can be reapplied after
     * rotation.
     */
    float overlayX = 0.f;

    float overlayY = 0.f;

    boolean autoStart = false;

    private boolean scriptStarted = false;

    private boolean showLauncher = false;

    FloatMenu floatMenu = null;

    private boolean paused = false;

    WindowManager windowManager = null;

    ImageView floatButton = null;

    WindowManager.LayoutParams layoutParams;

    boolean overlayVisible = false;
    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        try {
            // Passes the new display rotation to the native side before any overlay work; failures
            // are ignored so a missing window manager cannot stop the rotation handling.
            AssistNative.setRotate(windowManager.getDefaultDisplay().getRotation());
        } catch (Exception ignored) {
        }

        if (!AppUtils.isFloatEnabled(this)) {
            return;
        }

        if (AppUtils.isExpandMenuEnabled(this)) {
            if (floatMenu != null) {
                if (isMenuVisible()) {
                    // Expand mode keeps the stored position but passes showIcon false, so the menu
                    // is shown again without moving the icon.
                    updateOverlay(true, false, overlayX,overlayY);
                }
            }
        } else if (floatButton != null) {
            if (isMenuVisible()) {
                // Button mode passes showIcon true so the stored fractions are turned back into
                // pixels for the rotated screen.
                updateOverlay(true, true,overlayX,overlayY);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ProxyPluginContext.setService(this);

        // Local path that shadows the field; only used to drop a stale script after a version
        // change.
        String scriptPath = getFilesDir().getAbsolutePath() + "/script.lr";
        try {
            // Disables the keyguard for as long as this lock is held; errors are only logged.
            keyguardLock = ((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock(MainService.class.toString());
            keyguardLock.disableKeyguard();
            Log.i("NX", "==ok===");
        } catch (Exception e) {
            Log.i("NX", "error:" + e.toString());
        }
        if (AppUtils.isScriptVersionChanged(this)) {
            try {
                new File(scriptPath).delete();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops the script and waits for the stop thread before the process is killed; System.exit
        // ends every thread, including the looper thread.
        stopScript();
        Thread thread = stopThread;
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException ignored) {
            }
        }
        super.onDestroy();
        System.exit(0);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        String action = null;
        if (intent != null) {
            action = intent.getStringExtra("action");
        }
        // 启动前台服务
        showForegroundNotification(
                this,
                (int) (System.currentTimeMillis() / 1000),
                R.mipmap.ic_launcher,
                getResources().getString(R.string.app_name),
                getResources().getString(R.string.app_name),
                MainActivity.class);
        // 初始化脚本引擎
        if (AppUtils.isServiceEnabled(this) && !scriptStarted) {
            // Set before initialising so repeated start commands never build the engine twice.
            scriptStarted = true;
            initScriptEngine();
        }

        Log.i("NX", "mShowLuncher:" + showLauncher + ";" + AppUtils.isAutoShowFloat() + ";" + AppUtils.getFloatShowMode());
        // 显示浮动
        if (!showLauncher && AppUtils.isAutoShowFloat() && AppUtils.getFloatShowMode() == 1) {
            // Shows the launcher only once per service instance, at the right edge and mid height.
            showLauncher = true;
            updateOverlay(true, true,1.f,0.5f);
        }

        // 通知启动/停止脚本
        if (!TextUtils.isEmpty(action) && AppUtils.isServiceEnabled(this)) {
            // Start and stop requests are posted so they run on the main handler thread;
            // mainHandler exists only after initScriptEngine.
            if (action.compareTo("start") == 0) {
                mainHandler.post(new StartActionTask(this));
            } else if (action.compareTo("stop") == 0) {
                mainHandler.post(new StopActionTask(this));
            }
        }
        // Asks the system to restart the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void run() {
        Log.i("NX", "load===========");
        // The looper is only created if the script loaded; on failure workerHandler stays null and
        // runScript keeps refusing.
        if (loadScript()) {
            Looper.prepare();
            workerHandler = new Handler();
            if (AppUtils.isScriptRunning(this)) {
                // Restores a run that was active before, as recorded by isScriptRunning.
                workerHandler.post(new AutoRunTask(this));
            }
            Looper.loop();
        }
    }

    private void initOverlay() {
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        if (!AppUtils.isFloatEnabled(this)) return;
        if (AppUtils.isExpandMenuEnabled(this)) {
            // Sizes are in dp scaled by density, for example 35 dp at density 3 is 105 px.
            int size = (int) (AppUtils.getDensity() * 35);
            int menuWidth = (int) (AppUtils.getDensity() * 180);
            ButtonConfig buttonConfig = new ButtonConfig(
                    size,
                    R.mipmap.ic_launcher,
                    ButtonConfig.Position.RIGHT_CENTER);

            MenuConfig menuConfig = new MenuConfig(menuWidth, size);
            floatMenu = new FloatMenu(this, buttonConfig, menuConfig);
            initFloatMenu();
        } else {
            floatButton = new ImageView(this);
            floatButton.setOnTouchListener(touchListener);
            floatButton.setBackgroundResource(R.mipmap.start_menu);

            layoutParams = new WindowManager.LayoutParams();
            layoutParams.format = PixelFormat.RGBA_8888;

            layoutParams.alpha = 1.0f;
            floatButton.setScaleX(0.9f);
            floatButton.setScaleY(0.9f);

            layoutParams.width = (int) (AppUtils.getDensity() * 38);
            // Height stays slightly above the 38 dp width, giving a non square button.
            layoutParams.height = (int) (40.192307F * AppUtils.getDensity());
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }

            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

            DisplayMetrics outMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(outMetrics);

            // Starts at the right edge, half way down, matching the stored fractions 1 and 0.5.
            layoutParams.x = outMetrics.widthPixels;
            layoutParams.y = (int) (outMetrics.heightPixels * 0.5);
            overlayX = 1;
            overlayY = 0.5f;
        }
    }

    final void showIdleState() {
        if (AppUtils.isExpandMenuEnabled(this)) {
            paused = false;
            AssistNative.resume();
            if (AppUtils.isFloatEnabled(this)) {
                // Item indexes follow the add order in initFloatMenu: 2 is start, 3 is pause.
                floatMenu.setItemIcon(2, R.mipmap.ic_play);
                floatMenu.setItemIcon(3, R.mipmap.ic_pause_noral);
                floatMenu.setButtonBackground(R.drawable.circle_green);
            }
        } else {
            if (AppUtils.isFloatEnabled(this)) {
                floatButton.setBackgroundResource(R.mipmap.start_menu);
            }
        }
    }

    /**
     * Synchronized so only one stop thread exists; it starts only while a script is marked loaded
     * and no stop thread is set.
     */
    private synchronized int startStopThread(boolean run) {
        if (scriptLoaded && stopThread == null) {
            // Remembers whether the stop should be followed by a new run.
            autoStart = run;
            stopThread = new Thread(
                    new ScriptStopTask(
                            this,
                            run));
            stopThread.start();
        }
        return 0;
    }

    final void showRunningState() {
        if (AppUtils.isExpandMenuEnabled(this)) {
            paused = false;
            AssistNative.resume();
            if (AppUtils.isFloatEnabled(this)) {
                floatMenu.setItemIcon(2, R.mipmap.ic_stop);
                floatMenu.setItemIcon(3, R.mipmap.ic_pause_noral);
                floatMenu.setButtonBackground(R.drawable.circle_blue);
            }
        } else {
            if (AppUtils.isFloatEnabled(this)) {
                floatButton.setBackgroundResource(R.mipmap.stop_menu);
            }
        }
    }

    private void initFloatMenu() {
        // create menu items
        UserMenuItem userItem = new UserMenuItem(this, R.mipmap.ic_user);
        StartMenuItem startItem = new StartMenuItem(this, R.mipmap.ic_play);
        SettingsMenuItem settingsItem = new SettingsMenuItem(this, R.mipmap.ic_settings);
        CloseMenuItem closeItem = new CloseMenuItem(this, R.mipmap.ic_close);
        LogMenuItem logcatItem = new LogMenuItem(this, R.mipmap.ic_log);
        PauseMenuItem pauseItem = new PauseMenuItem(this, R.mipmap.ic_pause_noral);

        // add menu items to float menu
        // Insertion order fixes the item indexes that setItemIcon relies on; keep user, settings,
        // start, pause in that order.
        floatMenu.addItem(userItem);
        floatMenu.addItem(settingsItem);
        floatMenu.addItem(startItem);
        floatMenu.addItem(pauseItem);
        floatMenu.addItem(logcatItem);
        floatMenu.addItem(closeItem);

        floatMenu.buildMenu();

        // set menu listener
        floatMenu.setOnMenuClickListener(new MenuClickListener(this));
        floatMenu.setOnMenuStateListener(new MenuStateListener(this));
    }

    private void showPauseIcon() {
        if (!AppUtils.isFloatEnabled(this)) {
            return;
        }
        floatMenu.setItemIcon(3, R.mipmap.ic_pause);
    }

    private void initScriptEngine() {
        Log.i("NX", "runState:" + AppUtils.isScriptRunning(this));
        // initialize
        AssistController.getInstance().init(this);
        runStateHelper = new FloatMenuWindow(this);
        scriptWatcher = new MessageBox(this, new MessageBoxCallback(this));
        inputHandler = new InputEventHandler(this);
        AppUtils.setScriptHandler(inputHandler);

        AssistNative.setPosEvent(this);
        AssistNative.setKeyEvent(this);
        AssistNative.setAppEvent(this);

        if (!getFilesDir().exists()) {
            getFilesDir().mkdir();
        }

        // The debug listener lets native code ask for a script reload or stop through
        // ScriptLoader.
        AssistNative.setDbgEvent(debugListener);
        AssistNative.setDbgPath(getFilesDir().getAbsolutePath());
        mainHandler = new MainHandler(this);
        // init overlay
        initOverlay();

        // download and load script
        downloadScript();
        // Delayed initialisation runs 5 seconds later on the main handler.
        mainHandler.postDelayed(new DelayedInitTask(this), 5000);

        if (!AssistUtil.isInputCoreReady()) {
            mainHandler.post(new InputCoreCheckTask(this));
        }
    }

    @Override
    public void updateUiContentView() {
        try {
            uiContentView = AssistNative.getUIContentView();
            mainHandler.post(new ShowContentViewTask(this));
        } catch (Exception ignored) {
        }
    }

    public void downloadScript() {
        try {
            scriptPath = getFilesDir().getAbsolutePath() + "/script.lr";
            String updateUrl = getResources().getString(R.string.apk_update_url);
            // With no update URL the bundled script is loaded straight away on the worker thread;
            // otherwise the old copy is deleted first and the updater downloads a new one.
            if (TextUtils.isEmpty(updateUrl)) {
                workerThread = new Thread(this);
                workerThread.start();
            } else {
                // delete old script
                File script = new File(scriptPath);
                if (script.exists()) {
                    script.delete();
                }
                ScriptUpdater.getInstance().checkUpdate(
                        updateUrl,
                        new ScriptUpdateCallback(this),
                        this,
                        scriptPath);
            }
        } catch (Exception ignored) {
        }
    }

    public boolean isMenuVisible() {
        // Without float mode the overlay counts as visible.
        if (!AppUtils.isFloatEnabled(this)) return true;
        if (AppUtils.isExpandMenuEnabled(this)) {
            return floatMenu.isShowing();
        } else {
            return floatButton.getParent() != null;
        }
    }

    @Override
    public synchronized boolean loadScript() {
        boolean result = false;
        // The second try loads a fresh copy from assets because a failed load deletes the file; an
        // exception ends the retries at once.
        int maxTry = 2;
        PluginAppProxy appProxy = PluginLoader.getInstance().getPluginAppProxy();
        if (appProxy != null) {
            appProxy.beforeScriptLoad(scriptPath);
        }
        for (int i = 0; i < maxTry; i++) {
            try {
                File file = new File(scriptPath);
                if (!file.exists()) {
                    InputStream scriptStream = getAssets().open("script.lr");
                    AppUtils.writeStreamToFile(scriptPath, scriptStream);
                }
                // The same key lookup as ScriptLoader; a return of 0 means the native load
                // succeeded.
                if (AssistNative.load(ScriptKey.get("script"), scriptPath) == 0) {
                    updateUiContentView();
                    result = true;
                    break;
                } else {
                    file.delete();
                    Log.i("NX", "load error:" + scriptPath);
                }
            } catch (Exception ignored) {
                break;
            }
        }
        if (appProxy != null) {
            appProxy.afterScriptLoaded(scriptPath, result);
        }
        return result;
    }

    @Override
    public synchronized int getScriptState() {
        // States: 0 not ready, 1 running, 2 paused.
        if (scriptLoaded) {
            if (paused) {
                return 2;
            } else {// 0:not ready 1:running 2:paused
                return 1;
            }
        }
        return 0;
    }

    public boolean toggleScript(boolean isLongClick) {
        if (AppUtils.isExpandMenuEnabled(this)) {
            if (!scriptLoaded) {
                runScript();
            } else {
                // stopScript begins the stop sequence through startStopThread(false).
                stopScript();
            }
        } else {
            if (!scriptLoaded) {
                runScript();
            } else {
                stopScript();
            }
        }
        return true;
    }

    @Override
    public synchronized int pauseScript() {
        if (scriptLoaded) {
            // Toggles: a successful native pause marks it paused; any other path resumes and
            // restores the normal pause icon.
            if (!paused) {
                if (AssistNative.pause() == 1) {
                    paused = true;
                    showPauseIcon();
                    return 0;
                }
            }
        }
        paused = false;
        AssistNative.resume();
        if (AppUtils.isFloatEnabled(this)) {
            floatMenu.setItemIcon(3, R.mipmap.ic_pause_noral);
        }
        return 0;
    }

    @Override
    public boolean isOverlayVisible() {
        return overlayVisible;
    }

    private View.OnTouchListener touchListener = new FloatButtonTouchListener(this);

    @Override
    public void notifyRunState(boolean running) {
        // A running notice starts the stop thread with a follow on run; otherwise it posts the
        // stop task. Both are skipped while no looper exists.
        if (running && workerHandler != null) {
            startStopThread(true);
        } else if (workerHandler != null) {
            workerHandler.post(new StopRunningTask(this));
        }
    }

    @Override
    public int stopScript() {
        return startStopThread(false);
    }

    @Override
    public synchronized int runScript() {
        // Refuses to run until the worker looper is ready and shows a wait notice instead.
        if (workerHandler == null) {
            AppUtils.showToast("脚本还在加载中，请稍等");
            return 0;
        }

        if (!scriptLoaded) {
            showIdleState();
            workerHandler.post(new RunScriptTask(this));
            // Set after posting, under the lock, so a second call cannot post another run.
            scriptLoaded = true;
        }
        return 0;
    }

    private DebugListener debugListener = new ScriptLoader(this);

    @Override
    public void setServiceCallback(ServiceCallback callback) {
        // The callback changed task is only posted when an existing listener is replaced.
        if (eventListener != null && eventListener != callback) {
            eventListener = callback;
            mainHandler.post(new CallbackChangedTask(this));
        } else {
            eventListener = callback;
        }
    }

    @Override
    public void setSizeUnit(float size, int unit) {
        mainHandler.post(new SizeUnitTask(this, size));
    }

    @Override
    public void setSize(float width, float height) {
        mainHandler.post(new SizeTask(this, width, height));
    }

    @Override
    public void setEnabled(boolean enabled) {
        mainHandler.post(new EnabledTask(this, enabled));
    }

    private KeyguardManager.KeyguardLock keyguardLock = null;

    @Override
    public void onKeyEvent(int keyCode) {
        if (!PrefsUtils.getBooleanPref(this, "key_volswitch_script", true)) {
            return;
        }
        // Reacts to key code 115 only, and only while the preference is on or absent.
        if (keyCode == 115) {
            mainHandler.post(new VolumeKeyTask(this));
        }
    }

    public class LocalBinder extends Binder {
        public ScriptControl getService() {
            return MainService.this;
        }
    }

    /**
     * 弹出到通知栏
     *
     * @param context   上下文
     * @param iconResId notification icon
     * @param title     notification title
     * @param message   notification message
     */
    private void showForegroundNotification(Context context, int id, int iconResId,
                                            String title, String message, Class<?> cls) {
        try {
            String NOTIFICATION_CHANNEL_ID = context.getPackageName();
            String channelName = context.getPackageName();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel channel = new NotificationChannel(
                        NOTIFICATION_CHANNEL_ID, channelName, importance);
                NotificationManager notificationManager = (NotificationManager)
                        getSystemService(NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(channel);
            }
            Intent intent = new Intent(this, MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this,
                    0, intent, 0);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
            builder.setContentTitle(title);
            builder.setContentText(message);
            builder.setWhen(System.currentTimeMillis());
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher));
            builder.setContentIntent(pendingIntent);
            Notification notification = builder.build();
            // Fixed id 1 makes later calls replace the same foreground notification.
            startForeground(1, notification);
        } catch (Exception ignored) {
        }
    }

    public void updateOverlay(boolean visible, boolean showIcon, float x,float y) {
        if (!AppUtils.isFloatEnabled(this)) {
            return;
        }
        boolean expandModel = AppUtils.isExpandMenuEnabled(this);
        try {
            if (expandModel) {
                // Fractions are clamped to 0 to 1; a negative x goes to 1, the right edge.
                if(x<0) x=1;
                if(y<0) y=0;
                if(x>1) x=1;
                if(y>1) y=1;
                if (visible) {
                    floatMenu.show(showIcon,x,y);
                } else {
                    floatMenu.hide();
                }
            } else {
                
                if(x<0) x=1;
                if(y<0) y=0;
                if(x>1) x=1;
                if(y>1) y=1;
                if (visible) {
                    if (floatButton.getParent() == null) {
                        // The button is added only if it has no parent, so repeated shows never
                        // add it twice.
                        windowManager.addView(floatButton, layoutParams);
                    }
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    windowManager.getDefaultDisplay().getMetrics(outMetrics);
                    if (showIcon) {
                        overlayX = x;
                        overlayY = y;
                        // Pixels come from fractions, for example 0.5 on a 2000 px tall screen
                        // gives y 1000.
                        layoutParams.x = (int) (outMetrics.widthPixels * x);
                        layoutParams.y = (int) (outMetrics.heightPixels * y);
                    }
                    windowManager.updateViewLayout(floatButton, layoutParams);
                } else {
                    if (floatButton.getParent() != null) {
                        windowManager.removeView(floatButton);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }
}
