/*
 * Stand-in for Fabric's Kit (io.fabric.sdk.android), which no registry serves: a kit that Fabric keeps.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
