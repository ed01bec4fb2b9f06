// Stand-in for Google Play services location (com.google.android.gms.location.LocationServices):
// only the API constant a GoogleApiClient is built with.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<Api.ApiOptions.NoOptions>("LocationServices.API");

    private LocationServices() {
    }
}
