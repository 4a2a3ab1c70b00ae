// Stand-in for the Tencent location search service (a server): see README. It answers from the
// small POI file pois.json beside it. Called members only.
package com.tencent.lbssearch.object.param;

/** A keyword search inside one city. */
public final class SearchParam {
    public final String keyword;
    public final Region region;

    public SearchParam(String keyword, Region region) {
        this.keyword = keyword;
        this.region = region;
    }

    public static final class Region {
        public final String city;

        public Region(String city) {
            this.city = city;
        }
    }
}
