package com.nx.main.utils;

final class LogLoader implements Runnable {
	final LogWindow window;
	LogLoader(LogWindow window)
	{
		this.window = window;
	}
	@Override
	public void run() {
		window.loadLog();
	}
}
