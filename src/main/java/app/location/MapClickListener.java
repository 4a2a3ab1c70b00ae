/*
 * Map tap handler for NewPlaceFragment: it logs the tapped point, asks the fragment to show it,
 * then starts a reverse-geocode search at that point. The search asks for nearby POIs and hands
 * its reply to a PoiSearchCallback bound to the same fragment.
 */
package app.location;

import android.util.Log;

import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import kotlin.jvm.internal.Intrinsics;

public final class MapClickListener implements TencentMap.OnMapClickListener {


    @Override
    public final void onMapClick(LatLng it) {
        Log.d(this.fragment.logTag, "map clicked latlng -> " + it);

        this.fragment.showLocation(it);
        NewPlaceFragment placeFragment = this.fragment;
        Intrinsics.checkExpressionValueIsNotNull(it, "it");

            TencentSearch search = new TencentSearch(placeFragment.getContext());
            Log.d(placeFragment.logTag, "search pois by latlng -> " + it);

            // Requests POI data around the point with radius 1000 and policy 2; the reply arrives
            // later through PoiSearchCallback.
            search.geo2address((new Geo2AddressParam(it))
                            .getPoi(true)
                            .setPoiOptions((new Geo2AddressParam.PoiOptions())
                            .setRadius(1000)
                    .setPolicy(2)), new PoiSearchCallback(placeFragment));

    }

    public MapClickListener(NewPlaceFragment fragment) {
        this.fragment = fragment;
    }

    public final NewPlaceFragment fragment;
}
