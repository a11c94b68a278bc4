// Stand-in for Crashlytics (not reachable here): the core crash reporter kit, which reports nothing.
package com.crashlytics.android.core;

import io.fabric.sdk.android.Kit;

public class CrashlyticsCore extends Kit {
}
