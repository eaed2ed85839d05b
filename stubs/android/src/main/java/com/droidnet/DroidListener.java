// Stand-in for DroidNet's DroidListener (com.droidnet): connectivity change callback.
package com.droidnet;

public interface DroidListener {
    void onInternetConnectivityChanged(boolean isConnected);
}
