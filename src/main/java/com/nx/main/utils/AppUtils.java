package com.nx.main.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.jita.smzz.R;
import com.nx.main.service.MainService;

import com.nx.sdk.AdManager;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The app's static helpers over the context given to init: settings, launch state, file and
 * device facts.
 */
public class AppUtils {

	/** UI handler message: the window view is ready (obj: the View). */
	public static final int MSG_CONTENT_READY = 1;
	/** UI handler message: the script could not be had. */
	public static final int MSG_SCRIPT_FAILED = 2;

	private static Context context = null;
	private static volatile Handler uiHandler = null;
	private static volatile Handler scriptHandler = null;
	private static boolean pluginReady = false;
	private static volatile boolean scriptLaunched = false;

	public static void init(Context ctx)
	{
		Context app = ctx.getApplicationContext();
		context = (app != null) ? app : ctx;
	}

	private static SharedPreferences prefs(Context ctx)
	{
		return PreferenceManager.getDefaultSharedPreferences(ctx);
	}

	private static boolean isSettingOn(Context ctx, int resId)
	{
		return "1".equals(ctx.getString(resId).trim());
	}

	/** True until a first launch has been recorded; the first call records it. */
	public static boolean isFirstLaunch(Context ctx)
	{
		if (PrefsUtils.getBooleanPref(ctx, "key_launched", false)) {
			return false;
		}
		PrefsUtils.putBooleanPref(ctx, "key_launched", true);
		return true;
	}

	public static boolean isAutorunEnabled(Context ctx)
	{
		boolean def = Integer.parseInt(ctx.getString(R.string.script_boot_luncher).trim()) != 0;
		return PrefsUtils.getBooleanPref(ctx, "key_autorun_switch", def);
	}

	public static boolean isScriptRunning(Context ctx)
	{
		return PrefsUtils.getBooleanPref(ctx, "key_script_running", false);
	}

	public static void setScriptRunning(Context ctx, boolean running)
	{
		PrefsUtils.putBooleanPref(ctx, "key_script_running", running);
	}

	/** Whether the stored apk_verInt differs from the built one; stores the built one. */
	public static boolean isScriptVersionChanged(Context ctx)
	{
		String current = ctx.getString(R.string.apk_verInt);
		String stored = prefs(ctx).getString("apk_verInt", null);
		if (current.equals(stored)) {
			return false;
		}
		prefs(ctx).edit().putString("apk_verInt", current).apply();
		return true;
	}

	public static boolean isSuperPermissionNeeded(Context ctx)
	{
		return isSettingOn(ctx, R.string.need_super_permission);
	}

	public static boolean isFloatEnabled(Context ctx)
	{
		return isSettingOn(ctx, R.string.float_enable);
	}

	public static boolean isExpandMenuEnabled(Context ctx)
	{
		return isSettingOn(ctx, R.string.expand_menu);
	}

	public static boolean isServiceEnabled(Context ctx)
	{
		return isSettingOn(ctx, R.string.service_enable);
	}

	public static boolean isAutoShowFloat()
	{
		return isSettingOn(context, R.string.auto_show_float);
	}

	public static int getFloatShowMode()
	{
		try {
			return Integer.parseInt(context.getString(R.string.float_show_mode).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static boolean isTipEnabled(Context ctx)
	{
		return isSettingOn(ctx, R.string.show_tip);
	}

	/** Marks that the first-launch autorun has started the script. */
	public static synchronized void markPluginReady()
	{
		pluginReady = true;
	}

	public static void setScriptLaunched(boolean launched)
	{
		scriptLaunched = launched;
	}

	/**
	 * 1 once after markPluginReady, for the launch the first-launch autorun already started;
	 * 0 otherwise.
	 */
	public static synchronized int getLaunchState()
	{
		if (pluginReady) {
			pluginReady = false;
			return 1;
		}
		return 0;
	}

	public static void setUiHandler(Handler handler)
	{
		uiHandler = handler;
	}

	public static Handler getUiHandler()
	{
		return uiHandler;
	}

	public static void setScriptHandler(Handler handler)
	{
		scriptHandler = handler;
	}

	public static void startMainService(Context ctx)
	{
		try {
			ctx.startService(new Intent(ctx, MainService.class));
		} catch (Exception e) {
		}
	}

	/** Shows the text as a toast, posted to the main thread so any thread may call it. */
	public static void showToast(String text)
	{
		AdManager.showToast(context, text);
	}

	/** Writes the stream to path (parent folders made) and closes it. */
	public static void writeStreamToFile(String path, InputStream in) throws IOException
	{
		FileUtils.copyInputStreamToFile(in, new File(path));
	}

	/** The file's text (UTF-8), or "" when it is missing or unreadable. */
	public static String readFile(String path)
	{
		try {
			return FileUtils.readFileToString(new File(path), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return "";
		}
	}

	public static String getScriptDir()
	{
		return context.getFilesDir().getAbsolutePath();
	}

	public static float getDensity()
	{
		return context.getResources().getDisplayMetrics().density;
	}

	/** Whether the system shows a navigation bar; false when the setting is absent. */
	public static boolean hasNavigationBar(Context ctx)
	{
		Resources res = ctx.getResources();
		int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
		return id > 0 && res.getBoolean(id);
	}

	public static Point getWindowSize()
	{
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getRealMetrics(dm);
		return new Point(dm.widthPixels, dm.heightPixels);
	}

	public static int getScreenDensityDpi()
	{
		return context.getResources().getDisplayMetrics().densityDpi;
	}

	public static long getTotalMemoryMb()
	{
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		return info.totalMem / (1024 * 1024);
	}
}
