// Stand-in for Fabric's crash-reporting set-up (the service can't be had here): it accepts the
// given kits and reports nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
