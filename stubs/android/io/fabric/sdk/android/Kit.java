// Stand-in for Fabric (not reachable here): a kit that Fabric can be started with.
package io.fabric.sdk.android;

public abstract class Kit {
}
