// Stand-in backend for tests and manual runs of the app, not the real service.
// Stand-ins for the two map web services the app reads: place autocomplete (from the places list
// in data.json) and directions (a straight line, encoded with the polyline algorithm).
'use strict';

const { data, distanceKm } = require('./store');

/** Google's encoded polyline algorithm for a list of [lat, lng] points. */
function encodePolyline(points) {
    let output = '';
    let lastLat = 0;
    let lastLng = 0;
    for (const [lat, lng] of points) {
        const latE5 = Math.round(lat * 1e5);
        const lngE5 = Math.round(lng * 1e5);
        output += encodeNumber(latE5 - lastLat) + encodeNumber(lngE5 - lastLng);
        lastLat = latE5;
        lastLng = lngE5;
    }
    return output;
}

function encodeNumber(value) {
    let rest = value < 0 ? ~(value << 1) : value << 1;
    let output = '';
    while (rest >= 0x20) {
        output += String.fromCharCode((0x20 | (rest & 0x1f)) + 63);
        rest >>>= 5;
    }
    return output + String.fromCharCode(rest + 63);
}

function autocomplete(ctx) {
    const input = String(ctx.params.input || '').trim().toLowerCase();
    if (!input) {
        return { predictions: [], status: 'INVALID_REQUEST' };
    }
    const predictions = data.places
        .map((place, i) => ({ description: place, place_id: 'standin-place-' + i }))
        .filter((prediction) => prediction.description.toLowerCase().includes(input));
    return { predictions: predictions, status: predictions.length ? 'OK' : 'ZERO_RESULTS' };
}

/** "lat,lng" -> [lat, lng], or null when not two numbers in range. */
function parseLatLng(textValue) {
    const parts = String(textValue || '').split(',');
    if (parts.length !== 2 || parts.some((part) => part.trim() === '')) {
        return null;
    }
    const lat = Number(parts[0]);
    const lng = Number(parts[1]);
    if (!isFinite(lat) || !isFinite(lng) || Math.abs(lat) > 90 || Math.abs(lng) > 180) {
        return null;
    }
    return [lat, lng];
}

function location(point) {
    return { lat: point[0], lng: point[1] };
}

/** The distance and driving time (at 8 m/s) of a straight line from a to b. */
function span(a, b) {
    const meters = Math.round(distanceKm(a[0], a[1], b[0], b[1]) * 1000);
    const seconds = Math.round(meters / 8);
    return {
        distance: { text: (meters / 1000).toFixed(1) + ' km', value: meters },
        duration: { text: Math.max(1, Math.round(seconds / 60)) + ' mins', value: seconds },
    };
}

/** One route along a straight line of 5 points; each step is one segment. */
function directions(ctx) {
    const origin = parseLatLng(ctx.params.origin);
    const destination = parseLatLng(ctx.params.destination);
    if (!origin || !destination) {
        return { routes: [], status: 'INVALID_REQUEST' };
    }
    const count = 4;
    const points = [];
    for (let i = 0; i <= count; i++) {
        points.push([origin[0] + (destination[0] - origin[0]) * i / count, origin[1] + (destination[1] - origin[1]) * i / count]);
    }
    const steps = [];
    for (let i = 0; i < count; i++) {
        steps.push(Object.assign(span(points[i], points[i + 1]), {
            start_location: location(points[i]),
            end_location: location(points[i + 1]),
            polyline: { points: encodePolyline([points[i], points[i + 1]]) },
            travel_mode: 'DRIVING',
            html_instructions: 'Head straight on',
        }));
    }
    return {
        routes: [{
            summary: 'Straight line',
            legs: [Object.assign(span(origin, destination), {
                start_address: ctx.params.origin,
                end_address: ctx.params.destination,
                start_location: location(origin),
                end_location: location(destination),
                steps: steps,
            })],
            overview_polyline: { points: encodePolyline(points) },
        }],
        status: 'OK',
    };
}

module.exports = {
    open: {
        'maps/api/place/autocomplete/json': autocomplete,
        'maps/api/directions/json': directions,
    },
};
