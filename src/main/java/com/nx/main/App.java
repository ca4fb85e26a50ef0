package com.nx.main;

import android.app.Application;
import android.util.Log;

import com.jita.smzz.R;
import com.nx.assist.AssistNative;
import com.nx.assist.AssistUtil;
import com.nx.assist.RootAcquireListener;
import com.nx.main.utils.AppUtils;
import com.nx.sdk.AppHolder;
import com.nx.sdk.PluginLoader;

/**
 * Receives root grant results from AssistNative and records them through
 * AppUtils.setScriptLaunched.
 */
public class App extends Application implements RootAcquireListener {

    public void initPlugins(){
        // Asks for the super permission before any launch decision, so the state read below may
        // already reflect it.
        if(AppUtils.isSuperPermissionNeeded(this)) {
            AssistNative.querySuperPermission();
        }
        // On a first launch with autorun enabled, everything is marked ready and started, and the
        // fallback check below is skipped.
        if(AppUtils.isFirstLaunch(this)){
            Log.i("NX","first luncher");
            if(AppUtils.isAutorunEnabled(this)){
                AssistUtil.setReady(true);
                AppUtils.markPluginReady();
                AppUtils.setScriptRunning(this,true);
                AppUtils.startMainService(this);
                PluginLoader.getInstance().onReady(this);
                return;
            }
        }
        // Otherwise the service resumes only when the super permission is needed and the script
        // flag was left running.
        if(AppUtils.isSuperPermissionNeeded(this) && AppUtils.isScriptRunning(this)) {
            AppUtils.startMainService(this);
            PluginLoader.getInstance().onReady(this);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.init(this);
        // The listener is registered before the native library loads, so an early grant callback
        // is not lost.
        AssistNative.setRootAcquireListener(this);
        AssistNative.loadLibrary();
        // apk_verInt must hold a plain integer, or parseInt throws and application startup fails.
        AssistNative.sdkInit(this, Integer.parseInt(getResources().getString(R.string.apk_verInt)));
        AssistNative.installPlugin();
        AppHolder.getInstance().attach(this);
        PluginLoader.getInstance().init(this);
        // The plugins start once AppHolder and PluginLoader are set up, so onReady runs after init.
        initPlugins();
        AssistUtil.initX5WebView(this);
    }

    @Override
    public void setRootGranted(boolean granted) {
        AppUtils.setScriptLaunched(granted);
    }
}
