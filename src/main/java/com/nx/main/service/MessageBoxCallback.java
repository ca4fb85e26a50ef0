package com.nx.main.service;

import com.nx.assist.AssistUtil;
import com.nx.main.utils.MessageBox;

/**
 * Answer to the input core question: yes opens the accessibility settings.
 */
class MessageBoxCallback implements MessageBox.OnConfirmListener {
    final MainService service;

    MessageBoxCallback(MainService service) {
        this.service = service;
    }

    @Override
    public void onResult(boolean ok) {
        if (ok) {
            AssistUtil.refreshAccessibility(service);
        }
    }
}
