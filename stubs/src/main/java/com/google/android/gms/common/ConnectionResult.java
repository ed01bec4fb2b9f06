// Stand-in for Google Play services (com.google.android.gms.common.ConnectionResult): only a
// parameter type here, since no connection is ever made.
package com.google.android.gms.common;

public final class ConnectionResult {

    private ConnectionResult() {
    }
}
