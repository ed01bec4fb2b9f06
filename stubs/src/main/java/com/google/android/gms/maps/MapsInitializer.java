// Stand-in for Google Play services maps (com.google.android.gms.maps.MapsInitializer): there is
// nothing to load, so it always reports success (0, ConnectionResult SUCCESS).
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static int initialize(Context context) {
        return 0;
    }
}
