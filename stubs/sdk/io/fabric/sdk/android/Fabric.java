// Stand-in for Fabric, the crash-reporting service's entry point: with() starts nothing and
// records nothing; it returns the one Fabric of the process.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static final Fabric INSTANCE = new Fabric();

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        return INSTANCE;
    }
}
