// Stand-in for the Tencent map SDK (a renderer): see README. Called members only; it draws
// nothing and keeps markers, polylines, camera and settings in memory.
package com.tencent.tencentmap.mapsdk.maps;

public final class UiSettings {
    public boolean compassEnabled;
    public boolean scaleViewEnabled;
    public float logoScale = 1f;

    public void setCompassEnabled(boolean enabled) { compassEnabled = enabled; }

    public void setScaleViewEnabled(boolean enabled) { scaleViewEnabled = enabled; }

    public void setLogoScale(float scale) { logoScale = scale; }
}
