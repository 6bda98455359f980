// Stand-in for com.google.android.gms.common.ConnectionResult of Google Play services (basement):
// the outcome of connecting to the services.
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;
}
