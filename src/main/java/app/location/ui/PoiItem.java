/*
 * Carries one place of a POI list across a Parcel and compares places by value. writeToParcel
 * writes the four fields in a fixed order, and PoiItemCreator reads them back in that same order
 * to rebuild the item. The selected flag is the only mutable field and takes part in equals and
 * hashCode.
 */
package app.location.ui;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * One nearby place in a POI list: its shown title, position and whether it is the picked one.
 */
public final class PoiItem implements Parcelable {
    public static final Parcelable.Creator CREATOR = new PoiItemCreator();
    public final String title;
    public final double lat;
    public final double lng;
    /**
     * The only non-final field. Because equals and hashCode include it, flipping it changes the
     * item's hash, so an item held as a key in a hash-based set or map is no longer found after a
     * flip.
     */
    public boolean selected;

    public PoiItem(String title, double lat, double lng, boolean selected) {
        this.title = title;
        this.lat = lat;
        this.lng = lng;
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is title, lat, lng, selected (as an int), matching PoiItemCreator.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.title);
        parcel.writeDouble(this.lat);
        parcel.writeDouble(this.lng);
        parcel.writeInt(this.selected ? 1 : 0);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof PoiItem)) return false;
        PoiItem other = (PoiItem) object;
        // Double.compare instead of == makes two NaN coordinates equal and keeps 0.0 apart from
        // -0.0, which matches the boxed doubles that hashCode hashes.
        return Objects.equals(this.title, other.title) && Double.compare(this.lat, other.lat) == 0
                && Double.compare(this.lng, other.lng) == 0 && this.selected == other.selected;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.title, this.lat, this.lng, this.selected);
    }

    @Override
    public String toString() {
        return "PoiItem(title=" + this.title + ", lat=" + this.lat + ", lng=" + this.lng + ", selected=" + this.selected + ")";
    }

    public static final class PoiItemCreator implements Parcelable.Creator {
        @Override
        public Object createFromParcel(Parcel parcel) {
            // Java evaluates arguments left to right, so the reads follow the write order: title,
            // lat, lng, then the int, where any non-zero value means selected.
            return new PoiItem(parcel.readString(), parcel.readDouble(), parcel.readDouble(), parcel.readInt() != 0);
        }

        @Override
        public Object[] newArray(int n) {
            return new PoiItem[n];
        }
    }
}
