package com.nx.sdk;

import com.nx.assist.ResIds;

import java.io.File;

/** Refreshes the cached app update answer, or clears it when the server has none. */
class CacheCleanupTask implements Runnable {
    final File updateFile;

    CacheCleanupTask(File updateFile) {
        this.updateFile = updateFile;
    }

    @Override
    public void run() {
        // Code 2 asks for the app update answer and sends the engine SDK version. refresh keeps or
        // deletes updateFile.
        UpdateDownloadTask.refresh(2, updateFile, ResIds.engine_sdk_int);
    }
}
