// Stand-in for the native script engine SDK: the answer of a confirm prompt.
package com.nx.assist;

public interface ConfirmListener {
    void onConfirm();

    void onCancel();
}
