package com.nx.main.utils;

import android.view.View;

final class LogCloseListener implements View.OnClickListener {
	final LogWindow window;
	LogCloseListener(LogWindow window)
	{
		this.window = window;
	}
	@Override
	public void onClick(View view) {
		window.hide();
	}
}
