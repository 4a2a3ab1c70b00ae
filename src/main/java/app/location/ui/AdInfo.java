/*
 * Holds the administrative-area part of a place record: an integer code plus city, district and
 * province names. Gson fills it from the JSON keys named in @SerializedName, and it is passed
 * between Android components as a Parcelable. writeToParcel and the nested creator must handle the
 * same four values in the same order: the int first, then three strings. TencentPoiEntity depends
 * on that layout when it embeds an AdInfo inside its own parcel. equals and hashCode compare all
 * four fields and allow any name to be null.
 */
package app.location.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class AdInfo
  implements Parcelable {
    /**
     * Android looks up this creator by the name CREATOR when it rebuilds the object from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new AdInfoCreator();
    @SerializedName("adcode")
    public final int adCode;
    @SerializedName("city")
    public final String city;
    @SerializedName("district")
    public final String district;
    @SerializedName("province")
    public final String province;

    public AdInfo(int adCode, String city, String district, String province) {
        this.adCode = adCode;
        this.city = city;
        this.district = district;
        this.province = province;
    }

    /**
     * The no-argument form sets adCode to 0 and every name to null. Gson calls a no-argument
     * constructor when one exists, so keys missing from the JSON keep these values.
     */
    public AdInfo() {
        this(0, null, null, null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        parcel.writeInt(this.adCode);
        parcel.writeString(this.city);
        parcel.writeString(this.district);
        parcel.writeString(this.province);
    }

    /**
     * Folds the fields with multiplier 31, and a null counts as 0. For example, adCode 1 with all
     * names null gives 31, then 961, then 29791.
     */
    public int hashCode() {
        int result = this.adCode * 31;
        String city = this.city;
        result = (result + (city != null ? city.hashCode() : 0)) * 31;
        String district = this.district;
        result = (result + (district != null ? district.hashCode() : 0)) * 31;
        String province = this.province;
        return result + (province != null ? province.hashCode() : 0);
    }

    public boolean equals(Object object) {
        if (this != object) {
            if (object instanceof AdInfo) {
                AdInfo other = (AdInfo) object;
                if (this.adCode == other.adCode && Intrinsics.areEqual(this.city, other.city) && Intrinsics.areEqual(this.district, other.district) && Intrinsics.areEqual(this.province, other.province)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public String toString() {
        return "AdInfo(adcode=" + this.adCode + ", city=" + this.city + ", district=" + this.district + ", province=" + this.province + ")";
    }

    public static final class AdInfoCreator
    implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "in");
            // Java evaluates arguments left to right, so the three readString calls fill city,
            // district and province in the order writeToParcel wrote them.
            return new AdInfo(parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readString());
        }

        @Override
        public final Object[] newArray(int n) {
            return new AdInfo[n];
        }
    }

}
