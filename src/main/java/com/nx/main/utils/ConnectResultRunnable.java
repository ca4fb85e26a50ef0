/*
 * Reports the outcome of a remote-connect attempt on the panel's handler thread: the success flag
 * picks one of two toast messages, then the panel's connect button is restored.
 */
package com.nx.main.utils;

import com.jita.smzz.R;

class ConnectResultRunnable implements Runnable {
    final RemoteSettingsPanel panel;
    final boolean success;

    ConnectResultRunnable(RemoteSettingsPanel panel, boolean success) {
        this.panel = panel;
        this.success = success;
    }

    public void run() {
        AppUtils.showToast((!success) ? "\u8FDE\u63A5\u8FDC\u7A0B\u8BBE\u5907\u5931\u8D25,\u8BF7\u786E\u8BA4ip\u548C\u7AEF\u53E3\u662F\u5426\u6B63\u786E" : "\u8FDE\u63A5\u8FDC\u7A0B\u8BBE\u5907\u6210\u529F");
        // The label and enabled state are reset whatever the outcome, so the button can be pressed
        // again after a failure.
        panel.connectButton.setText(R.string.connect);
        panel.connectButton.setEnabled(true);
    }
}
