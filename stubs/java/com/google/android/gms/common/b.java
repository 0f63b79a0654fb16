// Stand-in for Google Play services' GooglePlayServicesClient (shrunk name): a marker for Play-services clients.
package com.google.android.gms.common;

public interface b {
}
