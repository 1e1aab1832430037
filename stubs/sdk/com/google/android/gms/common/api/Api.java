// Stand-in for a Google Play services API handle (e.g. LocationServices.API): a named token that
// GoogleApiClient.Builder.addApi accepts.
package com.google.android.gms.common.api;

public final class Api<O extends Api.ApiOptions> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public interface ApiOptions {

        interface NotRequiredOptions extends ApiOptions {
        }
    }
}
