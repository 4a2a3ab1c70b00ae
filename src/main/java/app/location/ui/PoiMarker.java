/*
 * Empty marker type that LocationEpoxyModel implements and returns from setNumbers.
 */
package app.location.ui;

public interface PoiMarker {
}
