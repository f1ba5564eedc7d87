// Stand-in for play-services-maps before 17 (support-library era), which no registry serves:
// receives the GoogleMap of a MapView or SupportMapFragment once it is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
