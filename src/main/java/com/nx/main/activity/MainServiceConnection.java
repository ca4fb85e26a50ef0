package com.nx.main.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.nx.main.service.MainService;

/** Keeps the bound service's ScriptControl in the activity and registers it for the window view. */
class MainServiceConnection implements ServiceConnection {
    final MainActivity activity;

    MainServiceConnection(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The cast holds only for the service's in-process LocalBinder; any other binder throws
        // here.
        activity.serviceHandle = ((MainService.LocalBinder) binder).getService();
        // The activity is the callback that receives the window view.
        activity.serviceHandle.setServiceCallback(activity);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Null makes the click listeners skip their service calls.
        activity.serviceHandle = null;
    }
}
