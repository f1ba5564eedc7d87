// Stand-in for play-services-maps before 17 (support-library era), which no registry serves: builds
// camera moves; newLatLngBounds works out the zoom that fits the box into the laid-out map view
// (256 dp Web Mercator tiles), as the real one does.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * These factory methods work here with no earlier MapsInitializer.initialize call and no ready
 * map. The library instead throws NullPointerException until maps has been initialised.
 */
public final class CameraUpdateFactory {

    private static final double TILE_DP = 256.0;
    private static final double MAX_MERCATOR_LAT = 85.05112878;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate(new CameraUpdate.Transform() {
            @Override
            public CameraPosition apply(GoogleMap map, CameraPosition current) {
                return CameraPosition.fromLatLngZoom(latLng, current.zoom);
            }
        });
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate(new CameraUpdate.Transform() {
            @Override
            public CameraPosition apply(GoogleMap map, CameraPosition current) {
                return CameraPosition.fromLatLngZoom(current.target, zoom);
            }
        });
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(new CameraUpdate.Transform() {
            @Override
            public CameraPosition apply(GoogleMap map, CameraPosition current) {
                return CameraPosition.fromLatLngZoom(latLng, zoom);
            }
        });
    }

    /**
     * Needs the map view to have a size when the update is applied; otherwise it throws
     * IllegalStateException, like the real one.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(new CameraUpdate.Transform() {
            @Override
            public CameraPosition apply(GoogleMap map, CameraPosition current) {
                View host = map.getHostView();
                int width = host == null ? 0 : host.getWidth();
                int height = host == null ? 0 : host.getHeight();
                if (width == 0 || height == 0) {
                    throw new IllegalStateException("Error using newLatLngBounds(LatLngBounds, int): "
                            + "Map size can't be 0. Most likely, layout has not yet occured for the map view.");
                }
                float density = host.getResources().getDisplayMetrics().density;
                double availableW = Math.max(1, width - 2 * padding) / density;
                double availableH = Math.max(1, height - 2 * padding) / density;

                double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
                if (lngSpan < 0) lngSpan += 360.0;
                double yNorth = mercatorY(bounds.northeast.latitude);
                double ySouth = mercatorY(bounds.southwest.latitude);
                double lngFraction = lngSpan / 360.0;
                double latFraction = yNorth - ySouth;

                double zoom = GoogleMap.MAX_ZOOM;
                if (lngFraction > 0) zoom = Math.min(zoom, log2(availableW / (TILE_DP * lngFraction)));
                if (latFraction > 0) zoom = Math.min(zoom, log2(availableH / (TILE_DP * latFraction)));

                LatLng target = new LatLng(latitudeOf((yNorth + ySouth) / 2.0), bounds.getCenter().longitude);
                return CameraPosition.fromLatLngZoom(target, (float) zoom);
            }
        });
    }

    /** Latitude as a fraction of the Mercator world height, 0 at the equator. */
    private static double mercatorY(double latitude) {
        double lat = Math.max(-MAX_MERCATOR_LAT, Math.min(MAX_MERCATOR_LAT, latitude));
        double rad = Math.toRadians(lat);
        return Math.log(Math.tan(Math.PI / 4 + rad / 2)) / (2 * Math.PI);
    }

    private static double latitudeOf(double mercatorY) {
        return Math.toDegrees(2 * Math.atan(Math.exp(mercatorY * 2 * Math.PI)) - Math.PI / 2);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
