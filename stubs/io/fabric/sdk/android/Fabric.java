// Stand-in for the Fabric SDK: with() accepts the context and kits and does nothing else.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private Fabric() {
    }

    public static void with(Context context, Object... kits) {
    }
}
