// Stand-in for the Tencent location search service (a server): see README. It answers from the
// small POI file pois.json beside it. Called members only.
package com.tencent.lbssearch.object.param;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public final class Geo2AddressParam {
    public final LatLng location;
    public boolean withPois;
    public PoiOptions poiOptions = new PoiOptions();

    public Geo2AddressParam(LatLng location) {
        this.location = location;
    }

    public Geo2AddressParam getPoi(boolean withPois) {
        this.withPois = withPois;
        return this;
    }

    public Geo2AddressParam setPoiOptions(PoiOptions options) {
        this.poiOptions = options;
        return this;
    }

    public static final class PoiOptions {
        public int radius = 1000;
        public int policy = 1;

        public PoiOptions setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public PoiOptions setPolicy(int policy) {
            this.policy = policy;
            return this;
        }
    }
}
