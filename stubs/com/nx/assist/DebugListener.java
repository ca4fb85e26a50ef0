// Stand-in for the native script engine SDK: the debugger's requests to the app.
package com.nx.assist;

public interface DebugListener {
    int loadScript(String path);

    int stopScript();

    int onDebugEvent(String a, String b, String c);

    int onDebugMessage(String m);
}
