// Stand-in for the Fabric SDK's entry point, which is not served: with() sets up nothing and no
// crash report is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
