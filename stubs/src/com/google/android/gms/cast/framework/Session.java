// Stand-in for the cast framework's Session: a connection to a cast device.
package com.google.android.gms.cast.framework;

public abstract class Session {
}
