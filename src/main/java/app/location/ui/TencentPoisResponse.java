/*
 * Envelope of a place-search reply: status, message, request id and an optional list of
 * TencentPoiEntity records. Gson fills it from the named JSON keys, and it travels as a
 * Parcelable. In the parcel, a flag comes before the list so that a null list and an empty list
 * stay distinct after the round trip. equals and hashCode treat every field, including the list,
 * as possibly null.
 */
package app.location.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class TencentPoisResponse
  implements Parcelable {
    public static final Parcelable.Creator CREATOR = new TencentPoisResponseCreator();
    @SerializedName("data")
    public final List<TencentPoiEntity> data;
    @SerializedName("message")
    public final String message;
    @SerializedName("request_id")
    public final String requestId;
    @SerializedName("status")
    public final int status;

    /**
     * message and requestId must be non-null or the checks throw; data may be null.
     */
    public TencentPoisResponse(int status, String message, String requestId, List<TencentPoiEntity> data) {
        Intrinsics.checkParameterIsNotNull(message, "msg");
        Intrinsics.checkParameterIsNotNull(requestId, "requestId");
        this.status = status;
        this.message = message;
        this.requestId = requestId;
        this.data = data;
    }

    /**
     * Defaults are status 0, empty strings and a null list. Gson calls a no-argument constructor
     * when one exists, so keys missing from the JSON keep these values.
     */
    public TencentPoisResponse() {
        this(0, "", "", null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        parcel.writeInt(this.status);
        parcel.writeString(this.message);
        parcel.writeString(this.requestId);
        List<TencentPoiEntity> dataList = this.data;
        // After the two strings comes either flag 1, the size and each entity inline, or flag 0
        // alone. For example, two entities give 1, 2 and two records; an empty list gives 1, 0;
        // and null gives 0.
        if (dataList != null) {
            parcel.writeInt(1);
            parcel.writeInt(dataList.size());

            for (TencentPoiEntity t : dataList) t.writeToParcel(parcel, 0);
        } else {
            parcel.writeInt(0);
        }
    }

    public int hashCode() {
        int result = this.status * 31;
        String message = this.message;
        result = (result + (message != null ? message.hashCode() : 0)) * 31;
        String requestId = this.requestId;
        result = (result + (requestId != null ? requestId.hashCode() : 0)) * 31;
        List<TencentPoiEntity> list = this.data;
        // List.hashCode combines its elements' hashes in order, so the same entities in a
        // different order usually hash differently.
        return result + (list != null ? list.hashCode() : 0);
    }

    public boolean equals(Object object) {
        if (this != object) {
            if (object instanceof TencentPoisResponse) {
                TencentPoisResponse other = (TencentPoisResponse) object;
                if (this.status == other.status && Intrinsics.areEqual(this.message, other.message) && Intrinsics.areEqual(this.requestId, other.requestId) && Intrinsics.areEqual(this.data, other.data)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public String toString() {
        return "TencentPoisResp(status=" + this.status + ", msg=" + this.message + ", requestId=" + this.requestId + ", list=" + this.data + ")";
    }

    public static final class TencentPoisResponseCreator
    implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            ArrayList<TencentPoiEntity> list = null;
            Intrinsics.checkParameterIsNotNull(parcel, "in");
            int status = parcel.readInt();
            String message = parcel.readString();
            String requestId = parcel.readString();
            // a non-zero flag means the list was written
            if (parcel.readInt() != 0) {
                int count = parcel.readInt();
                list = new ArrayList<>(count);

                // Counts down from the written size, reading one entity per step. A size of 0
                // leaves an empty list, which stays distinct from the null kept when the flag was
                // 0.
                for (; count != 0; --count) list.add((TencentPoiEntity)TencentPoiEntity.CREATOR.createFromParcel(parcel));
            }
            return new TencentPoisResponse(status, message, requestId, list);
        }

        @Override
        public final Object[] newArray(int n) {
            return new TencentPoisResponse[n];
        }
    }

}
