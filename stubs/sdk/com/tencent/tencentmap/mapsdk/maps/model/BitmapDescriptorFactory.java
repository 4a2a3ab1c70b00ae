// Stand-in for the Tencent map SDK (a renderer): see README. Called members only; it draws
// nothing and keeps markers, polylines, camera and settings in memory.
package com.tencent.tencentmap.mapsdk.maps.model;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor(0xFFFF0000);
    }

    public static BitmapDescriptor defaultMarker(int color) {
        return new BitmapDescriptor(color);
    }
}
