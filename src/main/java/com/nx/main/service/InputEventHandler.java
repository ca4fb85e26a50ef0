package com.nx.main.service;

import android.os.Handler;
import android.os.Looper;

/**
 * A handler on the main looper, owned by the service.
 */
class InputEventHandler extends Handler {
    final MainService service;

    InputEventHandler(MainService service) {
        super(Looper.getMainLooper());
        this.service = service;
    }
}
