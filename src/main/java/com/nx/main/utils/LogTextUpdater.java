package com.nx.main.utils;

import android.text.TextUtils;
import android.view.View;

/** Puts the loaded log text on screen, or a "no log" line when there is none. */
final class LogTextUpdater implements Runnable {
	final LogWindow window;
	final String text;
	LogTextUpdater(LogWindow window, String text)
	{
		this.window = window;
		this.text = text;
	}
	@Override
	public void run() {
		if (!TextUtils.isEmpty(text)) {
			window.editText.setText(text);
			window.editText.setVisibility(View.VISIBLE);
			window.emptyView.setVisibility(View.GONE);
		} else {
			window.emptyView.setText("暂无日志");
		}
		window.loadThread = null;
	}
}
