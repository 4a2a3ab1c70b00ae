/*
 * Holds a latitude/longitude pair read from the JSON keys lat and lng. It travels as a Parcelable
 * of two doubles with lat first, and the nested creator reads them back in that order. equals and
 * hashCode agree because both treat the doubles by their bit patterns.
 */
package app.location.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class Location
  implements Parcelable {
    public static final Parcelable.Creator CREATOR = new LocationCreator();
    @SerializedName("lat")
    public final double lat;
    @SerializedName("lng")
    public final double lng;

    public Location(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        parcel.writeDouble(this.lat);
        parcel.writeDouble(this.lng);
    }

    public int hashCode() {
        // Uses Double.hashCode, so values that are equal under Double.compare hash alike; a point
        // at 0.0, 0.0 hashes to 0.
        return Double.hashCode(this.lat) * 31 + Double.hashCode(this.lng);
    }

    public boolean equals(Object object) {
        if (this != object) {
            if (object instanceof Location) {
                Location other = (Location) object;
                // Double.compare, rather than ==, makes NaN equal to NaN and keeps 0.0 and -0.0
                // apart, which matches the hash above.
                if (Double.compare(this.lat, other.lat) == 0 && Double.compare(this.lng, other.lng) == 0) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public String toString() {
        return "Location(lat=" + this.lat + ", lng=" + this.lng + ")";
    }

    public static final class LocationCreator
    implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "in");
            // Arguments are evaluated left to right, so the first double read becomes lat.
            return new Location(parcel.readDouble(), parcel.readDouble());
        }

        @Override
        public final Object[] newArray(int n) {
            return new Location[n];
        }
    }

}
