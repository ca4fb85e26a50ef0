// Stand-in for the native script engine SDK: hears whether the super (root) permission was granted.
package com.nx.assist;

public interface RootAcquireListener {
    void setRootGranted(boolean granted);
}
