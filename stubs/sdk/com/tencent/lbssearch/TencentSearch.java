// Stand-in for the Tencent location search service (a server): see README. It answers from the
// small POI file pois.json beside it. Called members only.
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.Poi;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.map.geolocation.TencentLocationUtils;
import com.tencent.map.tools.net.http.HttpResponseListener;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class TencentSearch {
    private final Handler main = new Handler(Looper.getMainLooper());

    public TencentSearch(Context context) {
    }

    /** The POIs within the radius of the point, nearest first. */
    public void geo2address(Geo2AddressParam param, HttpResponseListener listener) {
        List<Poi> found = new ArrayList<>();
        try {
            for (Poi poi : load()) {
                if (distance(poi, param.location) <= param.poiOptions.radius) found.add(poi);
            }
        } catch (Exception e) {
            main.post(() -> listener.onFailure(500, e.toString(), e));
            return;
        }
        // Results are always sorted nearest first; the options' policy is never read here, while
        // the service uses it to choose how POIs are ranked.
        found.sort(Comparator.comparingDouble(poi -> distance(poi, param.location)));
        deliver(listener, param.withPois ? found : new ArrayList<>());
    }

    /** The POIs of the city whose title or address holds the keyword. */
    public void search(SearchParam param, HttpResponseListener listener) {
        List<Poi> found = new ArrayList<>();
        try {
            for (Poi poi : load()) {
                if (poi.city.equals(param.region.city) && (poi.title.contains(param.keyword) || poi.address.contains(param.keyword))) found.add(poi);
            }
        } catch (Exception e) {
            main.post(() -> listener.onFailure(500, e.toString(), e));
            return;
        }
        // A keyword search answers with the reverse-geocoding result type here; the service's
        // search answers with its own search result type and its list of places.
        deliver(listener, found);
    }

    @SuppressWarnings("unchecked")
    private void deliver(HttpResponseListener listener, List<Poi> pois) {
        BaseObject result = new Geo2AddressResultObject(pois);
        main.post(() -> listener.onSuccess(0, result));
    }

    private static double distance(Poi poi, LatLng point) {
        return TencentLocationUtils.distanceBetween(poi.latLng.latitude, poi.latLng.longitude, point.latitude, point.longitude);
    }

    private static List<Poi> load() throws Exception {
        List<Poi> pois = new ArrayList<>();
        try (InputStream in = TencentSearch.class.getResourceAsStream("pois.json")) {
            JsonArray all = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray();
            for (JsonElement element : all) {
                JsonObject o = element.getAsJsonObject();
                pois.add(new Poi(o.get("title").getAsString(), o.get("address").getAsString(), o.get("city").getAsString(),
                        new LatLng(o.get("lat").getAsDouble(), o.get("lng").getAsDouble())));
            }
        }
        return pois;
    }
}
