/*
 * Runs the launcher screen in one of two modes, chosen by AppUtils.getLaunchState(). In state 0 it
 * shows the main layout with a wait panel, registers a content-ready handler and starts an update
 * check. Any other state only starts the main service and closes the screen. The update-check
 * callback starts and binds the service, and onLoad swaps each received WindowUI into the content
 * frame and sets the header to match it. The back key goes to the current window first; otherwise
 * the user must confirm the exit.
 */
package com.nx.main.activity;

import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jita.smzz.R;
import com.nx.assist.ui.WindowUI;
import com.nx.main.service.MainService;
import com.nx.main.service.ServiceCallback;
import com.nx.main.utils.AppUtils;
import com.nx.main.utils.MessageBox;
import com.nx.main.utils.UpdateManager;

/**
 * Launcher screen: checks for an app update, then starts and binds the main service, and shows
 * the window view the service delivers.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, ServiceCallback, UpdateManager.OnUpdateCheckListener {
    /**
     * Set by startMainService; ExitConfirmListener later passes it to stopService.
     */
    Intent serviceIntent=null;
    private FrameLayout contentLayout=null;
    private TextView titleView=null;
    com.nx.main.service.ScriptControl serviceHandle=null;
    private View emptyView=null;
    View waitPanel=null;
    TextView retryView=null;
    /**
     * The only WindowUI held in contentLayout; it is replaced in onLoad and is asked first to
     * handle the back key.
     */
    private WindowUI currentWindow=null;
    private void startMainService()
    {
        serviceIntent = new Intent(this, MainService.class);
        serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startService(serviceIntent);
    }
    ServiceConnection serviceConnection=new MainServiceConnection(this);
    /**
     * Package-private so ExitConfirmListener can call it. unbindService throws
     * IllegalArgumentException when the connection is not bound, and that exception is ignored
     * here. This happens when onDestroy runs after a confirmed exit has already unbound.
     */
    final void unbindMainService()
    {
        try {
            this.unbindService(serviceConnection);
        }
        catch (IllegalArgumentException e)
        {

        }
    }
    private void bindMainService()
    {
        Intent intService=new Intent(this, MainService.class);
        // BIND_AUTO_CREATE creates the service if needed. Because onUpdateChecked has already
        // started it, the service keeps running after unbinding until stopService is called.
        this.bindService(intService,serviceConnection, BIND_AUTO_CREATE|BIND_DEBUG_UNBIND);

    }
    private void applyAppTheme()
    {
        try {
            getApplicationContext().setTheme(R.style.AppTheme);
        }
        catch (Exception ex){

        }

    }
    @Override
    public void onClick(View view) {
        if (view.getId()== R.id.settings)
        {
            startActivity(new Intent(this, SettingActivity.class));
            return;
        }
    }
    private View headerView=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyAppTheme();
        // 0 selects the full launcher UI; any other value starts the service in the background and
        // finishes without binding.
        int launchState=AppUtils.getLaunchState();
        if (launchState==0)
        {
            setContentView(R.layout.activity_main_new);
            findViewById(R.id.settings).setOnClickListener(this);
            contentLayout=findViewById(R.id.content);
            headerView=findViewById(R.id.header);
            // The header stays hidden until a loaded window asks for its title bar in onLoad.
            headerView.setVisibility(View.GONE);
            titleView=findViewById(R.id.text);
            emptyView=findViewById(R.id.empty);


            waitPanel=findViewById(R.id.waitpanel);
            retryView=findViewById(R.id.retry);
            retryView.setVisibility(View.GONE);
            waitPanel.setVisibility(View.VISIBLE);
            retryView.setOnClickListener(new  RetryClickListener(this));

            AppUtils.setUiHandler(new ContentReadyListener(this));
            // The service is only started and bound from onUpdateChecked, so no window loads until
            // the update check reports back.
            UpdateManager.getInstance().checkUpdate(this, this);

        }
        else
        {
            startMainService();
            finish();
        }


    }

    @Override
    public void onUpdateChecked() {
        startMainService();
        bindMainService();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode== KeyEvent.KEYCODE_BACK)
        {
            // If the window consumes back, the activity stays open; otherwise the key is consumed
            // and the exit dialog decides.
            if (currentWindow!=null)
            {
                if (currentWindow.back())
                    return true;
            }
            MessageBox.showConfirm(this, "确定退出吗", new ExitConfirmListener(this));
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }

    @Override
    public void onLoad(View view) {

        try{

            // Removing the previous window first keeps at most one WindowUI in contentLayout.
            if (currentWindow!=null) contentLayout.removeView(currentWindow);
            currentWindow=(WindowUI)view;
            Log.i("NX","view:"+currentWindow);

            // Header visibility follows the window's own title-bar setting.
            if (currentWindow!=null)
            {
                if (currentWindow.isShowTitleBar())headerView.setVisibility(View.VISIBLE);
                else headerView.setVisibility(View.GONE);
            }else headerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            currentWindow.setOnClickListener(new WindowUIClickListener(this));

            titleView.setText(currentWindow.getTitle());



            FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
            // The previous window was removed above; a view still held by an old parent (an
            // earlier activity's frame) is detached first, or addView would throw.
            if (view.getParent()!=null) ((ViewGroup) view.getParent()).removeView(view);
            contentLayout.addView(view,params);


        }
        catch (Exception ex)
        {

        }

    }



    @Override
    public void onResume() {
        super.onResume();
        Log.i("NX","onResume");
    }

    @Override
    protected void onDestroy() {
        // Unbinds when the activity goes away; the service itself is only stopped by a confirmed
        // exit.
        unbindMainService();
        super.onDestroy();
    }
}
