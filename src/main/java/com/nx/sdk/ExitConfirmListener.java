/*
 * Confirm listener for an exit prompt: confirming ends the whole process with status 0, and
 * cancelling does nothing.
 */
package com.nx.sdk;

import com.nx.assist.ConfirmListener;

class ExitConfirmListener implements ConfirmListener {

    final AppHolder appHolder;

    ExitConfirmListener(AppHolder appHolder) {
        this.appHolder = appHolder;
    }

    @Override
    public void onConfirm() {
        System.exit(0);

    }

    @Override
    public void onCancel() {

    }
}
