// Stand-in for the Tencent location SDK (a device): see README.
// The position comes from the "searcher.location" setting ("lat,lng,city") or from a test's call
// to setFix / setError; fixes are delivered on the listener's looper, then again every interval.
// Like a device, it gives no fix while the app holds no location permission: its error comes instead.
package com.tencent.map.geolocation;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class TencentLocationManager {
    private static TencentLocationManager instance;
    private static TencentLocation fix = fromSetting();
    private static int error = TencentLocation.ERROR_OK;
    private static String reason = "OK";
    private static Context app;

    private final Map<TencentLocationListener, Runnable> updates = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (context != null) app = context.getApplicationContext();
        if (instance == null) instance = new TencentLocationManager();
        return instance;
    }

    /** The device's position from now on. */
    public static void setFix(double latitude, double longitude, String city) {
        fix = new Fix(latitude, longitude, city);
        error = TencentLocation.ERROR_OK;
        reason = "OK";
    }

    /** The device fails to locate from now on. */
    public static void setError(int code, String why) {
        error = code;
        reason = why;
    }

    private static TencentLocation fromSetting() {
        String[] parts = System.getProperty("searcher.location", "").split(",");
        if (parts.length < 2) return null;
        return new Fix(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()), parts.length > 2 ? parts[2].trim() : "");
    }

    private static boolean permitted() {
        return app != null && (app.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || app.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    private static void deliver(TencentLocationListener listener) {
        if (!permitted()) listener.onLocationChanged(null, 1, "no location permission");
        else if (error != TencentLocation.ERROR_OK) listener.onLocationChanged(null, error, reason);
        else if (fix == null) listener.onLocationChanged(null, 404, "no position");
        else listener.onLocationChanged(fix, TencentLocation.ERROR_OK, "OK");
    }

    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener) {
        removeUpdates(listener);
        long interval = request == null ? 5000 : request.getInterval();
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                deliver(listener);
                handler.postDelayed(this, interval);
            }
        };
        updates.put(listener, tick);
        handler.post(tick);
        return 0;
    }

    public int requestSingleFreshLocation(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
        new Handler(looper).post(() -> deliver(listener));
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        Runnable tick = updates.remove(listener);
        if (tick != null) handler.removeCallbacks(tick);
    }

    private static final class Fix implements TencentLocation {
        private final double latitude;
        private final double longitude;
        private final String city;

        Fix(double latitude, double longitude, String city) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.city = city;
        }

        @Override
        public double getLatitude() {
            return latitude;
        }

        @Override
        public double getLongitude() {
            return longitude;
        }

        @Override
        public String getCity() {
            return city;
        }
    }
}
