/*
 * Forwards every broadcast it receives to one static listener, reporting whether AppUtil finds the
 * internet available at that moment; with no listener set, the broadcast is dropped.
 */
package com.telraria.magicbox.common.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telraria.magicbox.common.util.AppUtil;

/**
 * Tells the listener set through MagicBoxApp.setConnectivityListener whether the device is online
 * whenever the connectivity changes.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    /**
     * Shared by all instances of the receiver, so whichever listener was set last is the one told.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(AppUtil.isInternetAvailableOnDevice());
        }
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
