/*
 * Dialog click handler that passes a click on the view whose id equals ViewIds.next to the wrapped
 * listener's onConfirm. Clicks on any other view are ignored, and onCancel is never called from
 * here.
 */
package com.nx.sdk;

import android.view.View;

import com.nx.assist.AssistDialog;
import com.nx.assist.ConfirmListener;
import com.nx.assist.ViewIds;

class NextButtonClickListener implements AssistDialog.OnViewClickListener {

    final AppHolder appHolder;
    final ConfirmListener listener;

    NextButtonClickListener(AppHolder appHolder, ConfirmListener listener) {
        this.appHolder = appHolder;
        this.listener = listener;
    }

    @Override
    public void onViewClick(AssistDialog dialog, View view) {
        int id = view.getId();
        if (id == ViewIds.next) {
            listener.onConfirm();
        }
    }
}
