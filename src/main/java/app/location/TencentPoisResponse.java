/*
 * Response object mapped from the JSON keys data, request_id, status and message through Gson
 * annotations, which can also travel in a Parcel. writeToParcel and
 * ResponseCreator.createFromParcel must keep the same order: status, message, request id, a 1 or 0
 * flag for whether a POI list follows, then its size and each PoiItem. equals, hashCode and
 * toString cover all four fields.
 */
package app.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import app.location.ui.PoiItem;

import kotlin.jvm.internal.Intrinsics;

/** 获取附近地点返回结果实体 */
public final class TencentPoisResponse implements Parcelable {

    @SerializedName("data")
    public final List<PoiItem> pois;
    @SerializedName("request_id")
    public final String requestId;
    @SerializedName("status")
    public final int status;
    @SerializedName("message")
    public final String message;

    /**
     * Empty response: status 0, empty message and id, and no POI list.
     */
    public TencentPoisResponse() {
        this(0, "", "", null);
    }

    public TencentPoisResponse(int status, String msg, String requestId, List<PoiItem> list) {
        // Both strings must be non-null or this throws; the list may be null.
        Intrinsics.checkParameterIsNotNull(msg, "msg");
        Intrinsics.checkParameterIsNotNull(requestId, "requestId");
        this.status = status;
        this.message = msg;
        this.requestId = requestId;
        this.pois = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof TencentPoisResponse) {
            TencentPoisResponse tencentPoisResponse = (TencentPoisResponse) other;
            return this.status == tencentPoisResponse.status &&
                    Intrinsics.areEqual(this.message, tencentPoisResponse.message)&&
                    Intrinsics.areEqual(this.requestId, tencentPoisResponse.requestId)&&
                    Intrinsics.areEqual(this.pois, tencentPoisResponse.pois);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier combination in field order; the empty default response hashes to
        // 0, since both empty strings hash to 0 and the null list adds 0.
        int i = this.status * 31;
        String str = this.message;
        int hashCode = (i + (str != null ? str.hashCode() : 0)) * 31;
        String str2 = this.requestId;
        int hashCode2 = (hashCode + (str2 != null ? str2.hashCode() : 0)) * 31;
        List<PoiItem> list = this.pois;
        return hashCode2 + (list != null ? list.hashCode() : 0);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("TencentPoisResp(status=");
        sb.append(this.status);
        sb.append(", msg=");
        sb.append(this.message);
        sb.append(", requestId=");
        sb.append(this.requestId);
        sb.append(", list=");
        sb.append(this.pois);
        sb.append(")");
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        if (parcel != null) {
            parcel.writeInt(this.status);
            parcel.writeString(this.message);
            parcel.writeString(this.requestId);
            List<PoiItem> list = this.pois;
            // The flag lets a null list come back as null, distinct from an empty list written as
            // 1 then size 0.
            if (list != null) {
                parcel.writeInt(1);
                parcel.writeInt(list.size());
                for (PoiItem poiItem : list) {
                    poiItem.writeToParcel(parcel, 0);
                }
                return;
            }
            parcel.writeInt(0);
            return;
        }
        // A null parcel throws before anything is written.
        Intrinsics.checkParameterIsNotNull(null, "parcel");
        throw null;
    }

    public static final class ResponseCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            ArrayList arrayList = null;
            if (parcel == null) {
                Intrinsics.checkParameterIsNotNull(null, "in");
                throw null;
            }
            // Reads mirror the write order exactly; changing one side without the other misreads
            // every later field.
            int readInt = parcel.readInt();
            String readString = parcel.readString();
            String readString2 = parcel.readString();
            if (parcel.readInt() != 0) {
                int readInt2 = parcel.readInt();
                ArrayList arrayList2 = new ArrayList(readInt2);
                // Counts down from the written size, reading one PoiItem per step in the order
                // written.
                while (readInt2 != 0) {
                    arrayList2.add((PoiItem) PoiItem.CREATOR.createFromParcel(parcel));
                    readInt2--;
                }
                arrayList = arrayList2;
            }
            // A null string read from the parcel makes the constructor throw, since message and id
            // must be non-null.
            return new TencentPoisResponse(readInt, readString, readString2, arrayList);
        }

        @Override
        public final Object[] newArray(int i) {
            return new TencentPoisResponse[i];
        }
    }

    /**
     * Parcelable requires this public static CREATOR field for reading instances back.
     */
    public static final Parcelable.Creator CREATOR = new ResponseCreator();
}
