package com.nx.sdk;

import com.nx.assist.ResIds;

import java.io.File;

/** Refreshes the cached app update answer, or clears it when the server has none. */
class CacheCleanupTask implements Runnable {
    final File temp;

    CacheCleanupTask(File temp) {
        this.temp = temp;
    }

    @Override
    public void run() {
        UpdateDownloadTask.refresh(2, temp, ResIds.engine_sdk_int);
    }
}
