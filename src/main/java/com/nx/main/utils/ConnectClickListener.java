package com.nx.main.utils;

import android.preference.PreferenceManager;
import android.view.View;

import com.nx.assist.AssistNative;

/** Saves the typed host, then connects to it off the main thread and posts the result. */
final class ConnectClickListener implements View.OnClickListener {
	final RemoteSettingsPanel panel;
	ConnectClickListener(RemoteSettingsPanel panel)
	{
		this.panel = panel;
	}
	@Override
	public void onClick(View view) {
		String host = panel.hostEdit.getText().toString().trim();
		PreferenceManager.getDefaultSharedPreferences(view.getContext()).edit()
				.putString("remote_host", host).apply();
		panel.connectButton.setEnabled(false);
		new Thread(new ConnectTask(panel, host)).start();
	}

	private static final class ConnectTask implements Runnable {
		final RemoteSettingsPanel panel;
		final String host;
		ConnectTask(RemoteSettingsPanel panel, String host)
		{
			this.panel = panel;
			this.host = host;
		}
		@Override
		public void run() {
			boolean ok = false;
			try {
				ok = AssistNative.connect(host);
			} catch (Exception e) {
				ok = false;
			}
			panel.postConnectResult(ok);
		}
	}
}
