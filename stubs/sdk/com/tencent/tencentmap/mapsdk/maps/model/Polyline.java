// Stand-in for the Tencent map SDK (a renderer): see README. Called members only; it draws
// nothing and keeps markers, polylines, camera and settings in memory.
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.List;

public final class Polyline {
    private final List<Polyline> owner;
    public final List<LatLng> points;

    public Polyline(PolylineOptions options, List<Polyline> owner) {
        this.points = options.points;
        this.owner = owner;
    }

    public void remove() {
        owner.remove(this);
    }
}
