/*
 * Binds a settings screen: a remote host field with a connect button, an open-log button, device
 * information labels and four switches. bindViews reads the sound, vibrate and auto-start states
 * from preferences; auto-start's default comes from a string resource. The node switch's state
 * comes from AssistUtil.isInputCoreReady(). onCheckedChanged stores the three preference choices;
 * for the node switch it enables or disables the accessibility service and reverts the switch when
 * the result differs. The handler runs posted work, such as ConnectResultRunnable, on the thread
 * that built the panel.
 */
package com.nx.main.utils;

import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jita.smzz.R;
import com.nx.assist.AssistUtil;
import com.nx.main.widgets.Switch;

public class RemoteSettingsPanel implements CompoundButton.OnCheckedChangeListener{

	private Switch autoStartSwitch;
	private Handler handler = null;
	View rootView = null;
	LogWindow logWindow = null;
	Button connectButton = null;
	EditText hostEdit = null;
	private Switch soundSwitch;
	private Switch vibrateSwitch;
	Switch nodeSwitch;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(buttonView.getId() == R.id.switch_vibrate)
		{
			PrefsUtils.putBooleanPref(rootView.getContext(), "key_vibrate_switch", isChecked);
		}
		else if(buttonView.getId() == R.id.switch_sound)
		{
			PrefsUtils.putBooleanPref(rootView.getContext(), "key_volswitch_script", isChecked);
		}
		else if(buttonView.getId() == R.id.switch_autostart)
		{
			// Besides saving the preference, the auto-start choice goes to AssistUtil.setReady at
			// once.
			PrefsUtils.putBooleanPref(rootView.getContext(), "key_autorun_switch", isChecked);
		    AssistUtil.setReady(isChecked);
		}

		else if (buttonView.getId() == R.id.switch_node)
		{
			if(!isChecked)
			{
				AssistUtil.disableAccessibility(rootView.getContext());
			}
			else
			{
				AssistUtil.refreshAccessibility(rootView.getContext());
			}
			// The actual service state is read after the change; a mismatch with the switch means
			// enabling or disabling failed.
			boolean ready = AssistUtil.isInputCoreReady();
			if(ready != isChecked){
				String err = isChecked ? "开启懒人节点服务失败" : "关闭懒人节点服务失败";
				// Removing the listener first keeps the revert from re-entering this method. The
				// revert runs 100 ms later through the handler with the real state.
				nodeSwitch.setOnCheckedChangeListener(null);
				handler.postDelayed(new RevertSwitchRunnable(this,ready),100);
				Toast.makeText(rootView.getContext(), err, Toast.LENGTH_LONG).show();
			}
			else
			{
				if(isChecked)
				{
					Toast.makeText(rootView.getContext(), "开启成功", Toast.LENGTH_LONG).show();
				}
				else
				{
					Toast.makeText(rootView.getContext(), "结束成功", Toast.LENGTH_LONG).show();
				}
			}
		}
	}



	void postConnectResult(boolean success)
	{
		// Posting through the handler lets a caller on another thread report the result, while the
		// button update runs on the handler's thread.
		handler.post(new ConnectResultRunnable(this,success));
	}
	
	public RemoteSettingsPanel(View rootView)
	{
		this.rootView = rootView;
		logWindow = new LogWindow(rootView.getContext());
		handler = new Handler();
		bindViews(rootView);
	}

	private void bindViews(View rootView) {
		connectButton = rootView.findViewById(R.id.connect);
		hostEdit = rootView.findViewById(R.id.host);
		// A saved host is restored only when it is non-empty; otherwise the field keeps the text
		// from its layout.
		String host = AssistUtil.getStringPref(rootView.getContext(), "remote_host", null);
		if(!TextUtils.isEmpty(host))
		{
			hostEdit.setText(host);
		}
		connectButton.setOnClickListener(new ConnectClickListener(this));
		
		TextView tvMachineType=rootView.findViewById(R.id.tv_xinghao);
		TextView tvSysVersion=rootView.findViewById(R.id.tv_sysver);
		TextView tvRam=rootView.findViewById(R.id.tv_memory);
		TextView tvDpi=rootView.findViewById(R.id.tv_dpi);
		TextView tvApkVersion=rootView.findViewById(R.id.tv_apkver);
		TextView tvVirKey=rootView.findViewById(R.id.tv_virkey);
		Button openLog = rootView.findViewById(R.id.openlog);
		soundSwitch = rootView.findViewById(R.id.switch_sound);
		vibrateSwitch = rootView.findViewById(R.id.switch_vibrate);
		autoStartSwitch = rootView.findViewById(R.id.switch_autostart);
		nodeSwitch = rootView.findViewById(R.id.switch_node);

		((TextView)rootView.findViewById(R.id.engineVer)).setText(AssistUtil.getEngineVersion(rootView.getContext()));
		// The resource string must parse as an integer, and any non-zero value makes auto-start
		// default to on. A saved preference overrides this default.
		boolean autoStart = Integer.parseInt(rootView.getResources().getString(R.string.script_boot_luncher)) != 0;
		autoStart = PrefsUtils.getBooleanPref(rootView.getContext(), "key_autorun_switch", autoStart);
		autoStartSwitch.setChecked(autoStart);

		boolean vibrate = PrefsUtils.getBooleanPref(rootView.getContext(), "key_vibrate_switch", true);
		boolean sound = PrefsUtils.getBooleanPref(rootView.getContext(), "key_volswitch_script",true);
		boolean nodeOn = AssistUtil.isInputCoreReady();

		// Initial states are set before the listeners are attached, so loading them writes no
		// preferences and does not toggle the service.
		nodeSwitch.setChecked(nodeOn);
		nodeSwitch.setOnCheckedChangeListener(this);
		soundSwitch.setChecked(sound);
		vibrateSwitch.setChecked(vibrate);
		soundSwitch.setOnCheckedChangeListener(this);
		vibrateSwitch.setOnCheckedChangeListener(this);
		autoStartSwitch.setOnCheckedChangeListener(this);
		
		openLog.setOnClickListener(new OpenLogClickListener(this));
		// All device labels are filled in one try block, so an exception skips the remaining
		// labels and is ignored.
		try
		{
			tvApkVersion.setText("当前apk版本号:" + rootView.getResources().getString(R.string.apk_verInt));
			tvVirKey.setText("虚拟按键: " + (AppUtils.hasNavigationBar(rootView.getContext()) ? "有" : "无"));
			tvMachineType.setText("当前系统型号: "+ Build.MODEL);
			tvSysVersion.setText("当前系统版本: "+ Build.VERSION.RELEASE);
			Point size= AppUtils.getWindowSize();
			// For example, a 1080x2340 window at 440 dpi reads as 1080X2340:440(DPI).
			tvDpi.setText(String.format("当前分辨率: %dX%d:%d(DPI)", size.x,size.y,AppUtils.getScreenDensityDpi()));
			tvRam.setText(String.format("系统总共内存: %d(M)", AppUtils.getTotalMemoryMb()));
		}
		catch(Exception rx)
		{
			
		}
		
	}

}
