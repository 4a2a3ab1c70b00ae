// Stand-in for the Tencent map SDK (a renderer): see README. Called members only; it draws
// nothing and keeps markers, polylines, camera and settings in memory.
// The map counts as loaded once the view is attached to a window.
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class TextureMapView extends FrameLayout {
    private final TencentMap map = new TencentMap();
    private boolean loaded;

    public TextureMapView(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#E8EAF6"));
    }

    public TencentMap getMap() { return map; }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) return;
        loaded = true;
        post(() -> {
            for (TencentMap.OnMapLoadedCallback callback : new ArrayList<>(map.loadedCallbacks)) callback.onMapLoaded();
        });
    }

    /**
     * These lifecycle calls do nothing here, while the SDK's view pauses, resumes and frees its
     * renderer through them.
     */
    public void onStart() {}

    public void onResume() {}

    public void onPause() {}

    public void onStop() {}

    public void onDestroy() {}
}
