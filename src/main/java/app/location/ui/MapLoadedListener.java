/*
 * When the map finishes loading, logs that fact and launches MapInitContinuation through the
 * fragment, which then moves the map to the last location.
 */
package app.location.ui;

import android.util.Log;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;

public final class MapLoadedListener implements TencentMap.OnMapLoadedCallback {
    public final SelectPosOnMapFragment presenter;

    public MapLoadedListener(SelectPosOnMapFragment presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onMapLoaded() {
        Log.d(this.presenter.logTag, "initMapView: init finished");
        this.presenter.launchWithContext(new MapInitContinuation(this.presenter, null));
    }
}
