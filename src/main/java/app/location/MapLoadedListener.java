/*
 * Once the map finishes loading, runs a coroutine through the fragment that reads the last known
 * position from the LocationHolder singleton. When one exists, its city becomes the fragment's
 * keyword and the map is moved to its coordinates; with none, nothing changes. The nested suspend
 * lambda follows the usual pattern: invoke builds a fresh instance through create, then runs
 * invokeSuspend on it.
 */
package app.location;

import android.content.Context;
import android.util.Log;

import com.tencent.map.geolocation.TencentLocation;

import app.client.core.feature.location.LocationHolder;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class MapLoadedListener implements TencentMap.OnMapLoadedCallback {

    @Override
    public final void onMapLoaded() {
        Log.d(fragment.logTag, "initMapView: init finished");

        LoadLocationCoroutine coroutine = new LoadLocationCoroutine(null);
        fragment.launchWithContext(coroutine);
    }

    final class LoadLocationCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
        public Context context;

        @Override
        public final Object invokeSuspend(Object result) {
            // Rethrows if the resumed result carries a failure, before any location work starts.
            kotlin.ResultKt.throwOnFailure(result);
            TencentLocation lastPosition = LocationHolder.INSTANCE.getLocation();

            if (lastPosition != null) {
                NewPlaceFragment placeFragment = fragment;
                String city = lastPosition.getCity();
                // A null city throws here, so the keyword is not set and the map is not moved.
                Intrinsics.checkExpressionValueIsNotNull(city, "lastPosition.city");
                placeFragment.keyword = city;
                fragment.showLocation(new LatLng(lastPosition.getLatitude(), lastPosition.getLongitude()));
                return Unit.INSTANCE;
            }

            return Unit.INSTANCE;
        }

        @Override
        public final Continuation<Unit> create(Object value, Continuation<?> completion) {
            Intrinsics.checkParameterIsNotNull(completion, "completion");
            LoadLocationCoroutine coroutine = new LoadLocationCoroutine(completion);
            // The first argument is stored as context; a value that is not a Context fails this
            // cast.
            coroutine.context = (Context) value;
            return (Continuation<Unit>) (Continuation) coroutine;
        }

        public LoadLocationCoroutine(Continuation completion) {
            // Arity 2 matches the two-argument invoke below.
            super(2, completion);
        }

        @Override
        public final Object invoke(Object p1, Object p2) {
            return ((LoadLocationCoroutine) (Continuation) this.create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
        }
    }

    public MapLoadedListener(NewPlaceFragment fragment) {
        this.fragment = fragment;
    }

    public final NewPlaceFragment fragment;
}
