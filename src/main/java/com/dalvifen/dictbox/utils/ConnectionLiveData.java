/*
 * LiveData of the connected state that re-reads the active network whenever the connectivity
 * service reports a network change. The callback is registered only while the LiveData has active
 * observers, and each activation pushes the current state at once.
 */
package com.dalvifen.dictbox.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

import androidx.lifecycle.LiveData;

/**
 * Whether the device has a connected network. While observed, it listens to the connectivity
 * service and posts the new state whenever a network comes or goes.
 */
public class ConnectionLiveData extends LiveData<Boolean> {

    private final ConnectivityManager connectivityManager;

    private final ConnectivityManager.NetworkCallback networkCallback =
            new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    // postValue because network callbacks run off the main thread; the state is
                    // re-read, as the new network may not be the active one.
                    postValue(isConnected());
                }

                @Override
                public void onLost(Network network) {
                    // Losing one network can leave another connected, so the state is re-read
                    // rather than posting false.
                    postValue(isConnected());
                }
            };

    public ConnectionLiveData(Context context) {
        connectivityManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** @noinspection deprecation */
    public boolean isConnected() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    protected void onActive() {
        // onActive runs on the main thread, so setValue hands new observers the current state
        // before any callback arrives.
        setValue(isConnected());
        // Only networks with the internet capability trigger the callbacks.
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
        connectivityManager.registerNetworkCallback(request, networkCallback);
    }

    @Override
    protected void onInactive() {
        // LiveData alternates onActive and onInactive, so the callback is never registered twice
        // or unregistered while not registered.
        connectivityManager.unregisterNetworkCallback(networkCallback);
    }
}
