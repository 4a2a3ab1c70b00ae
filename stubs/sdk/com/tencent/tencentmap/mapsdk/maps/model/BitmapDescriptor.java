// Stand-in for the Tencent map SDK (a renderer): see README. Called members only; it draws
// nothing and keeps markers, polylines, camera and settings in memory.
package com.tencent.tencentmap.mapsdk.maps.model;

public final class BitmapDescriptor {
    public final int color;

    BitmapDescriptor(int color) {
        this.color = color;
    }
}
