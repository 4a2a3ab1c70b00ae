// Stand-in for the Tencent map SDK (a renderer): see README. Called members only; it draws
// nothing and keeps markers, polylines, camera and settings in memory.
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class TencentMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public final List<Marker> markers = new ArrayList<>();
    public final List<Polyline> polylines = new ArrayList<>();
    final List<OnMapLoadedCallback> loadedCallbacks = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(39.9087, 116.3975), 10f, 0f, 0f);
    private OnMapClickListener clickListener;
    public boolean poisEnabled;

    public UiSettings getUiSettings() { return uiSettings; }

    public void setPoisEnabled(boolean enabled) { poisEnabled = enabled; }

    public void addOnMapLoadedCallback(OnMapLoadedCallback callback) { loadedCallbacks.add(callback); }

    public void setOnMapClickListener(OnMapClickListener listener) { clickListener = listener; }

    /** A tap on the map at [latLng], as a person would make it. */
    public void click(LatLng latLng) {
        if (clickListener != null) clickListener.onMapClick(latLng);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    public CameraPosition getCameraPosition() { return camera; }

    public void moveCamera(CameraUpdate update) {
        // Bounds only recentre the camera here and keep the current zoom, where the SDK picks the
        // zoom that fits them.
        camera = update.position != null ? update.position : new CameraPosition(update.bounds.getCenter(), camera.zoom, 0f, 0f);
    }

    /**
     * Moves at once, with no animation, unlike the SDK.
     */
    public void animateCamera(CameraUpdate update) { moveCamera(update); }
}
