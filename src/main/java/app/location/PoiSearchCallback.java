/*
 * Receives the reverse-geocode reply started by MapClickListener. On success with a
 * Geo2AddressResultObject it turns each POI into a label and shows them in the fragment's popup
 * list, wiring selections to PoiSelectAction with the same result; other reply types are ignored.
 * On failure it shows the not-found toast and logs the raw reply.
 */
package app.location;

import android.util.Log;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.Poi;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.map.tools.net.http.HttpResponseListener;

import java.util.ArrayList;

import app.Toaster;
import com.mimetix.searcher.R;

import kotlin.jvm.internal.Intrinsics;

public final class PoiSearchCallback implements HttpResponseListener {

    @Override
    public void onSuccess(int status, Object resp) {
        BaseObject result = (BaseObject) resp;
        Log.d(this.fragment.logTag, "get pois result -> " + result);

        Geo2AddressResultObject it = result instanceof Geo2AddressResultObject ? (Geo2AddressResultObject) result : null;
        if (it != null) {
            Iterable pois = it.result.pois;
            Intrinsics.checkExpressionValueIsNotNull(pois, "result.result.pois");
            // Capacity is the POI count when pois is a collection, otherwise 10.
            ArrayList list = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(pois, 10));

            for (Poi poi : (Iterable<Poi>) pois) {
                // Address and title are joined with no separator, e.g. address "1 Main St" and
                // title "Cafe" give "1 Main StCafe"; list order matches POI order, which
                // PoiSelectAction relies on for its index.
                list.add(poi.address + poi.title);
            }


            Log.d(fragment.logTag, "get pois data -> " + list);

            if (list.isEmpty()) {
                Toaster.INSTANCE.show(R.string.poi_not_found, false);
            }

            this.fragment.showPopupList(list, new PoiSelectAction(this, it));
        }
    }

    // 经纬度转为地理位置出错
    @Override
    public void onFailure(int status, String regeoJson, Throwable throwable) {
        String errMsg = this.fragment.getString(R.string.poi_not_found);


        Toaster.INSTANCE.show(errMsg, false);

        Log.i(fragment.logTag, "get pois data filed -> " + regeoJson, null);

    }

    public PoiSearchCallback(NewPlaceFragment fragment) {
        this.fragment = fragment;
    }

    public final NewPlaceFragment fragment;
}
