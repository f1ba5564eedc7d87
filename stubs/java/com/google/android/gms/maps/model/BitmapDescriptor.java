// Stand-in for play-services-maps before 17 (support-library era), which no registry serves: a
// marker icon (nothing is drawn, so it keeps no bitmap).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
