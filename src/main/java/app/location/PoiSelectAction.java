/*
 * Selection callback for the POI popup: the chosen index picks the POI from the same reply that
 * built the list, whose coordinates become the fragment's selectedLatLng and whose address fills
 * the place input. The cursor then moves to the end of that text and the map shows the selected
 * point.
 */
package app.location;

import android.text.Editable;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.textfield.TextInputEditText;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;

import com.mimetix.searcher.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PoiSelectAction extends Lambda implements Function1 {
    public final PoiSearchCallback callback;
    public final Geo2AddressResultObject result;

    @Override
    public Object invoke(Object value) {
        // The index must fall inside the POI list; anything else makes List.get throw.
        int it = ((Number) value).intValue();
        this.callback.fragment.selectedLatLng = this.result.result.pois.get(it).latLng;
        ((TextInputEditText) this.callback.fragment.findCachedView(R.id.placeInputEditText)).setText(this.result.result.pois.get(it).address);
        AppCompatEditText placeInputEditText = (TextInputEditText) this.callback.fragment.findCachedView(R.id.placeInputEditText);
        Intrinsics.checkExpressionValueIsNotNull(placeInputEditText, "placeInputEditText");
        Editable text = placeInputEditText.getText();
        // The cursor goes after the last character, e.g. text of length 12 gives position 12; null
        // text gives 0.
        int pos = text != null ? text.length() : 0;
        ((TextInputEditText) this.callback.fragment.findCachedView(R.id.placeInputEditText)).setSelection(pos);
        NewPlaceFragment fragment = this.callback.fragment;
        fragment.showLocation(fragment.selectedLatLng);
        return Unit.INSTANCE;
    }

    public PoiSelectAction(PoiSearchCallback callback, Geo2AddressResultObject result) {
        super(1);
        this.callback = callback;
        this.result = result;
    }
}
