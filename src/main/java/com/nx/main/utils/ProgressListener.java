package com.nx.main.utils;

public interface ProgressListener {
	void onProgress(long read, long total, boolean done);
}
