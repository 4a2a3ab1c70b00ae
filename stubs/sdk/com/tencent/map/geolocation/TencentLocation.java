// Stand-in for the Tencent location SDK (a device): see README. Called members only.
package com.tencent.map.geolocation;

/** One position fix. */
public interface TencentLocation {
    int ERROR_OK = 0;

    double getLatitude();

    double getLongitude();

    String getCity();
}
