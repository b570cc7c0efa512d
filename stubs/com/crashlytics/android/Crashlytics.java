// Stand-in for the Crashlytics kit: an empty object handed to Fabric.with; nothing is reported.
package com.crashlytics.android;

public class Crashlytics {

    public Crashlytics() {
    }
}
