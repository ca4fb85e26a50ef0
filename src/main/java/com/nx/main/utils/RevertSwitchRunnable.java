package com.nx.main.utils;

/** Puts the node switch back to the real state, then listens to it again. */
final class RevertSwitchRunnable implements Runnable {
	final RemoteSettingsPanel panel;
	final boolean ready;
	RevertSwitchRunnable(RemoteSettingsPanel panel, boolean ready)
	{
		this.panel = panel;
		this.ready = ready;
	}
	@Override
	public void run() {
		panel.nodeSwitch.setChecked(ready);
		panel.nodeSwitch.setOnCheckedChangeListener(panel);
	}
}
