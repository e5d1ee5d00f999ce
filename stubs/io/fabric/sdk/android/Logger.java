// Stand-in for Fabric's logger: the type returned by Fabric.getLogger().
package io.fabric.sdk.android;

public interface Logger {
    void log(int priority, String tag, String msg);
}
