// Stand-in for Google Play services places (com.google.android.gms.location.places.Places): only
// the API constant a GoogleApiClient is built with.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;

public final class Places {
    public static final Api<Api.ApiOptions.NoOptions> GEO_DATA_API = new Api<Api.ApiOptions.NoOptions>("Places.GEO_DATA_API");

    private Places() {
    }
}
