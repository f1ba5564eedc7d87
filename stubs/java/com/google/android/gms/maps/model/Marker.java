// Stand-in for play-services-maps before 17 (support-library era), which no registry serves: a
// marker kept in its GoogleMap's marker list until remove() is called.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final List<Marker> owningList;
    private final LatLng position;

    /** Made by GoogleMap.addMarker, which passes its own marker list. */
    public Marker(List<Marker> owningList, MarkerOptions options) {
        if (options.position == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.owningList = owningList;
        this.position = options.position;
    }

    public void remove() {
        if (owningList != null) owningList.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }
}
