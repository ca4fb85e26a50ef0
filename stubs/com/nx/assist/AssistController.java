// Stand-in for the native script engine SDK: the controller; init keeps the application context.
package com.nx.assist;

import android.content.Context;

public class AssistController {

    private static final AssistController INSTANCE = new AssistController();

    public static AssistController getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        AssistNative.keepContext(context);
    }
}
