package com.bratador.trakomtransport.others.utils;

import android.content.Context;

/**
 * Tells whether the device has a connected network, for the context it was made with.
 */
public class ConnectionDetector {

    private Context context;

    public ConnectionDetector(Context context) {
        this.context = context;
    }

    public boolean isConnectingToInternet() {
        return Commonutils.isConnectingToInternet(context);
    }
}
