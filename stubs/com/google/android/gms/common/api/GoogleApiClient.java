/*
 * Stand-in for Google Play services' GoogleApiClient: only the type, which Listview names in a
 * field that nothing uses.
 */
package com.google.android.gms.common.api;

public abstract class GoogleApiClient {
}
