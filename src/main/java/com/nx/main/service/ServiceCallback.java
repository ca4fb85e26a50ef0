package com.nx.main.service;

import android.view.View;

/**
 * Told by the service when the script's window view is ready.
 */
public interface ServiceCallback {
    void onLoad(View view);
}
