// Stand-in for the Crashlytics kit handed to Fabric.with (crash reporting can't be had here).
package com.crashlytics.android;

public class Crashlytics {
}
