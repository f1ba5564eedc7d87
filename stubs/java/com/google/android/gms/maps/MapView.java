// Stand-in for play-services-maps before 17 (support-library era), which no registry serves: an
// empty FrameLayout that hands its GoogleMap to getMapAsync callbacks on the main thread, after
// onCreate and once the view is attached (so after its first layout), and never after onDestroy.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private GoogleMap map;
    private boolean created;
    private boolean destroyed;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onCreate(Bundle savedInstanceState) {
        created = true;
        destroyed = false;
        deliverPending();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        destroyed = true;
        pending.clear();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (callback == null) throw new NullPointerException("callback must not be null.");
        pending.add(callback);
        if (created && !destroyed) deliverPending();
    }

    private void deliverPending() {
        if (map == null) map = new GoogleMap(this);
        for (final OnMapReadyCallback callback : new ArrayList<>(pending)) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed) callback.onMapReady(map);
                }
            });
        }
        pending.clear();
    }
}
