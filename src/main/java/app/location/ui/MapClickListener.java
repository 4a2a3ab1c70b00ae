/*
 * Handles taps on the map: it logs the point, asks the fragment to place a marker there, then asks
 * it to search for points of interest around that point.
 */
package app.location.ui;

import android.util.Log;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import kotlin.jvm.internal.Intrinsics;

public final class MapClickListener implements TencentMap.OnMapClickListener {
    public final SelectPosOnMapFragment presenter;

    public MapClickListener(SelectPosOnMapFragment presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onMapClick(LatLng latLng) {
        Log.d(this.presenter.logTag, "map clicked latlng -> " + latLng);
        this.presenter.showMarkerAt(latLng);
        SelectPosOnMapFragment selectPosOnMapFragment = this.presenter;
        // The point is checked for null only before the search call.
        Intrinsics.checkExpressionValueIsNotNull(latLng, "it");
        selectPosOnMapFragment.searchPois(latLng);
    }
}
