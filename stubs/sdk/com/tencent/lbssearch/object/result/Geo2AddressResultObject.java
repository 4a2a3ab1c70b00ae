// Stand-in for the Tencent location search service (a server): see README. It answers from the
// small POI file pois.json beside it. Called members only.
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.Poi;

import java.util.List;

public final class Geo2AddressResultObject extends BaseObject {
    public final ReverseAddressResult result;

    /**
     * Holds only POIs; the service's result also carries the address itself.
     */
    public Geo2AddressResultObject(List<Poi> pois) {
        this.result = new ReverseAddressResult(pois);
    }

    public static final class ReverseAddressResult {
        public final List<Poi> pois;

        ReverseAddressResult(List<Poi> pois) {
            this.pois = pois;
        }
    }

    @Override
    public String toString() {
        return "Geo2AddressResultObject(" + result.pois + ")";
    }
}
