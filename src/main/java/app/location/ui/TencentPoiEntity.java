/*
 * One point-of-interest record from a place search. Gson fills the fields from the JSON keys named
 * in @SerializedName, and Parcelable lets the record travel between Android components. The parcel
 * layout nests the AdInfo and Location records in place, with no length or null marker.
 * writeToParcel and the creator must therefore visit the eight fields in the same order. equals,
 * hashCode and toString cover all eight fields.
 */
package app.location.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class TencentPoiEntity
  implements Parcelable {
    public static final Parcelable.Creator CREATOR = new TencentPoiEntityCreator();
    /**
     * The JSON key ad_info maps to adInfo; every other key equals its field name.
     */
    @SerializedName("ad_info")
    public final AdInfo adInfo;
    @SerializedName("address")
    public final String address;
    @SerializedName("category")
    public final String category;
    @SerializedName("id")
    public final String id;
    @SerializedName("location")
    public final Location location;
    @SerializedName("tel")
    public final String tel;
    @SerializedName("title")
    public final String title;
    @SerializedName("type")
    public final int type;

    /**
     * Every reference argument must be non-null, or the checks below throw before any field is
     * set. type is a plain int and needs no check.
     */
    public TencentPoiEntity(AdInfo adInfo, String address, String category, String id, Location location, String tel, String title, int type) {
        Intrinsics.checkParameterIsNotNull(adInfo, "adInfo");
        Intrinsics.checkParameterIsNotNull(address, "address");
        Intrinsics.checkParameterIsNotNull(category, "category");
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(location, "location");
        Intrinsics.checkParameterIsNotNull(tel, "tel");
        Intrinsics.checkParameterIsNotNull(title, "title");
        this.adInfo = adInfo;
        this.address = address;
        this.category = category;
        this.id = id;
        this.location = location;
        this.tel = tel;
        this.title = title;
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        // Nested records are written by their own writeToParcel with no presence flag. AdInfo
        // contributes an int and three strings, and Location contributes two doubles.
        this.adInfo.writeToParcel(parcel, 0);
        parcel.writeString(this.address);
        parcel.writeString(this.category);
        parcel.writeString(this.id);
        this.location.writeToParcel(parcel, 0);
        parcel.writeString(this.tel);
        parcel.writeString(this.title);
        parcel.writeInt(this.type);
    }

    /**
     * Uses the same 31-multiplier fold as AdInfo, in declaration order with null counting as 0.
     * type is added after the last multiply, so two entities that differ only in type have hashes
     * that differ by exactly that amount.
     */
    public int hashCode() {
        AdInfo adInfo = this.adInfo;
        int result = (adInfo != null ? adInfo.hashCode() : 0) * 31;
        String address = this.address;
        result = (result + (address != null ? address.hashCode() : 0)) * 31;
        String category = this.category;
        result = (result + (category != null ? category.hashCode() : 0)) * 31;
        String id = this.id;
        result = (result + (id != null ? id.hashCode() : 0)) * 31;
        Location location = this.location;
        result = (result + (location != null ? location.hashCode() : 0)) * 31;
        String tel = this.tel;
        result = (result + (tel != null ? tel.hashCode() : 0)) * 31;
        String title = this.title;
        return (result + (title != null ? title.hashCode() : 0)) * 31 + this.type;
    }

    public boolean equals(Object object) {
        if (this != object) {
            if (object instanceof TencentPoiEntity) {
                TencentPoiEntity other = (TencentPoiEntity) object;
                // Compares fields in declaration order with null-aware equality, and type with ==.
                // The nested AdInfo and Location use their own equals.
                if (Intrinsics.areEqual(this.adInfo, other.adInfo) && Intrinsics.areEqual(this.address, other.address) && Intrinsics.areEqual(this.category, other.category) && Intrinsics.areEqual(this.id, other.id) && Intrinsics.areEqual(this.location, other.location) && Intrinsics.areEqual(this.tel, other.tel) && Intrinsics.areEqual(this.title, other.title) && this.type == other.type) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public String toString() {
        return "TencentPoiEntity(adInfo=" + this.adInfo + ", address=" + this.address + ", category=" + this.category + ", id=" + this.id + ", location=" + this.location + ", tel=" + this.tel + ", title=" + this.title + ", type=" + this.type + ")";
    }

    public static final class TencentPoiEntityCreator
    implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "in");
            // Arguments are evaluated left to right. AdInfo's four values are read first, then
            // address, category and id, then Location's two doubles, then tel, title and the type
            // int, mirroring writeToParcel.
            return new TencentPoiEntity((AdInfo)AdInfo.CREATOR.createFromParcel(parcel), parcel.readString(), parcel.readString(), parcel.readString(), (Location)Location.CREATOR.createFromParcel(parcel), parcel.readString(), parcel.readString(), parcel.readInt());
        }

        @Override
        public final Object[] newArray(int n) {
            return new TencentPoiEntity[n];
        }
    }

}
