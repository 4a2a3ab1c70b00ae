// Stand-in for the Tencent location search service (a server): see README. It answers from the
// small POI file pois.json beside it. Called members only.
package com.tencent.lbssearch.httpresponse;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public final class Poi {
    public final String title;
    public final String address;
    public final String city;
    public final LatLng latLng;

    public Poi(String title, String address, String city, LatLng latLng) {
        this.title = title;
        this.address = address;
        this.city = city;
        this.latLng = latLng;
    }

    @Override
    public String toString() {
        return "Poi(" + title + ", " + address + ", " + latLng + ")";
    }
}
