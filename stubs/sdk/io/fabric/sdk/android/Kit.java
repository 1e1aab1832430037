// Stand-in for a Fabric kit (a module of the Fabric crash-reporting service); carries nothing.
package io.fabric.sdk.android;

public abstract class Kit {
}
