package com.nx.main.utils;

import android.view.KeyEvent;
import android.view.View;

/** Back closes the log window (on key up); other keys pass on. */
final class LogKeyListener implements View.OnKeyListener {
	final LogWindow window;
	LogKeyListener(LogWindow window)
	{
		this.window = window;
	}
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		if (event.getAction() == KeyEvent.ACTION_UP) {
			window.hide();
		}
		return true;
	}
}
