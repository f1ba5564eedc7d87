/*
 * Answers Geocoder look-ups from a fixed table of three addresses. The static block fills PLACES
 * once, when the class loads. Both look-ups scan that table in insertion order and copy the
 * matches into a new list, which stops growing at maxResults.
 */
package com.obbedex.app;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test geocoder that knows the places the tests use, by name and by position. Robolectric's own
 * Geocoder has no data, and it answers a name look-up only after a 60 s time-out.
 * Use it with @Config(shadows = KnownPlaces.class).
 */
@Implements(Geocoder.class)
public class KnownPlaces {

    public static final String BAKER_STREET = "221B Baker Street, London, UK";
    public static final String OXFORD_STREET = "Oxford Street, London, UK";
    public static final String MAIN_STREET = "12 Main Street, Springfield, Country";

    /**
     * Shared by every test that uses this shadow and filled only by the static block, so its order
     * is the order in which matches come back.
     */
    private static final List<Address> PLACES = new ArrayList<>();

    static {
        add(BAKER_STREET, 51.5237, -0.1585);
        add(OXFORD_STREET, 51.5154, -0.1410);
        add(MAIN_STREET, 48.2, 16.37);
    }

    private static void add(String line, double latitude, double longitude) {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, line);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        PLACES.add(address);
    }

    @Implementation
    protected List<Address> getFromLocationName(String name, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Address place : PLACES) {
            // A match needs the whole first address line to equal the query, ignoring case.
            // "Oxford Street" without ", London, UK" finds nothing, and a maxResults of 0 or less
            // always gives an empty list.
            if (place.getAddressLine(0).equalsIgnoreCase(name) && found.size() < maxResults) {
                found.add(place);
            }
        }
        return found;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        for (Address place : PLACES) {
            // Each axis allows 1e-4 degrees. A latitude of 51.52375 matches Baker Street (off by
            // 0.00005), while 51.5239 does not (off by 0.0002).
            if (Math.abs(place.getLatitude() - latitude) < 1e-4 && Math.abs(place.getLongitude() - longitude) < 1e-4
                    && found.size() < maxResults) {
                found.add(place);
            }
        }
        return found;
    }
}
