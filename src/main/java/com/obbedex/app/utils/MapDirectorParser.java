package com.obbedex.app.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a Google Directions reply into drawable routes.
 */
public class MapDirectorParser {

    public MapDirectorParser() {
    }

    /**
     * One list of points per route of {@code routes[]}, made of the decoded
     * {@code legs[].steps[].polyline.points} in order. Each point has the keys "lat" and "lng"
     * with decimal texts. A reply without routes gives an empty list.
     */
    public List<List<HashMap<String, String>>> parse(JSONObject directions) {
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        JSONArray routeArray = directions == null ? null : directions.optJSONArray("routes");
        if (routeArray == null) {
            return routes;
        }
        for (int r = 0; r < routeArray.length(); r++) {
            JSONObject route = routeArray.optJSONObject(r);
            JSONArray legs = route == null ? null : route.optJSONArray("legs");
            List<HashMap<String, String>> path = new ArrayList<>();
            for (int l = 0; legs != null && l < legs.length(); l++) {
                JSONObject leg = legs.optJSONObject(l);
                JSONArray steps = leg == null ? null : leg.optJSONArray("steps");
                for (int s = 0; steps != null && s < steps.length(); s++) {
                    JSONObject step = steps.optJSONObject(s);
                    JSONObject polyline = step == null ? null : step.optJSONObject("polyline");
                    String encoded = polyline == null ? null : polyline.optString("points", null);
                    if (encoded != null) {
                        path.addAll(decodePolyline(encoded));
                    }
                }
            }
            routes.add(path);
        }
        return routes;
    }

    /**
     * Decodes Google's encoded polyline format (five-bit chunks, offset 63, zig-zag signed,
     * coordinates as deltas scaled by 1e5). A truncated text ends at its last complete point.
     */
    private List<HashMap<String, String>> decodePolyline(String encoded) {
        List<HashMap<String, String>> points = new ArrayList<>();
        int index = 0;
        int length = encoded.length();
        int lat = 0;
        int lng = 0;
        while (index < length) {
            int[] latDelta = nextValue(encoded, index);
            if (latDelta == null) {
                break;
            }
            int[] lngDelta = nextValue(encoded, latDelta[1]);
            if (lngDelta == null) {
                break;
            }
            index = lngDelta[1];
            lat += latDelta[0];
            lng += lngDelta[0];
            HashMap<String, String> point = new HashMap<>();
            point.put("lat", Double.toString(lat / 1E5));
            point.put("lng", Double.toString(lng / 1E5));
            points.add(point);
        }
        return points;
    }

    /**
     * The signed value starting at {@code index} and the index after it, or null when the text
     * ends inside the value.
     */
    private int[] nextValue(String encoded, int index) {
        int result = 0;
        int shift = 0;
        int b;
        do {
            if (index >= encoded.length()) {
                return null;
            }
            b = encoded.charAt(index++) - 63;
            result |= (b & 0x1f) << shift;
            shift += 5;
        } while (b >= 0x20 && shift < 32);
        int value = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
        return new int[]{value, index};
    }
}
