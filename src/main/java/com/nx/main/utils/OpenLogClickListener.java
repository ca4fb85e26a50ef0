package com.nx.main.utils;

import android.view.View;

final class OpenLogClickListener implements View.OnClickListener {
	final RemoteSettingsPanel panel;
	OpenLogClickListener(RemoteSettingsPanel panel)
	{
		this.panel = panel;
	}
	@Override
	public void onClick(View view) {
		panel.logWindow.show();
	}
}
