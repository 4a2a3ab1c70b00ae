/*
 * Epoxy model for one location row, pairing LocationEpoxyHolder views with the name, location,
 * addTime and click-action values it inherits. A controller adds it through addTo. Epoxy then
 * calls handlePreBind and handlePostBind around binding, and both check that the model's state has
 * not changed since it was added. That check relies on hashCode, so equals and hashCode must cover
 * every value that affects the row.
 */
package app.location.ui;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

public class LocationEpoxyModel extends BaseEpoxyModel
    implements GeneratedModel<LocationEpoxyHolder>, PoiMarker {
  /**
   * Optional Epoxy lifecycle callbacks. equals and hashCode look only at whether each one is null,
   * so replacing one listener with another does not make two models differ.
   */
  public OnModelBoundListener<LocationEpoxyModel, LocationEpoxyHolder> onBoundListener_Epoxy_GeneratedModel;
  public OnModelUnboundListener<LocationEpoxyModel, LocationEpoxyHolder> onUnboundListener_Epoxy_GeneratedModel;
  public OnModelVisibilityStateChangedListener<LocationEpoxyModel, LocationEpoxyHolder> onVisibilityStateChangedListener_Epoxy_GeneratedModel;
  public OnModelVisibilityChangedListener<LocationEpoxyModel, LocationEpoxyHolder> onVisibilityChangedListener_Epoxy_GeneratedModel;

  @Override
  public EpoxyModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public LocationEpoxyHolder createNewHolder() {
    return new LocationEpoxyHolder();
  }

  @Override
  public void unbind(LocationEpoxyHolder holder) {
  }

  /**
   * Builds the Epoxy id from several numbers through the varargs id overload, then returns this
   * model as a PoiMarker so calls can be chained.
   */
  public PoiMarker setNumbers(Number[] numbers) {
    super.id(numbers);
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof LocationEpoxyModel)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    LocationEpoxyModel that = (LocationEpoxyModel) o;
    // Listeners are compared only by whether they are present. The value fields below use equals,
    // with null matching only null.
    if (((that.onBoundListener_Epoxy_GeneratedModel == null) != (onBoundListener_Epoxy_GeneratedModel == null))) {
      return false;
    }
    if (((that.onUnboundListener_Epoxy_GeneratedModel == null) != (onUnboundListener_Epoxy_GeneratedModel == null))) {
      return false;
    }
    if (((that.onVisibilityStateChangedListener_Epoxy_GeneratedModel == null) != (onVisibilityStateChangedListener_Epoxy_GeneratedModel == null))) {
      return false;
    }
    if (((that.onVisibilityChangedListener_Epoxy_GeneratedModel == null) != (onVisibilityChangedListener_Epoxy_GeneratedModel == null))) {
      return false;
    }
    if (name != null ? !name.equals(that.name) : that.name != null) {
      return false;
    }
    if (location != null ? !location.equals(that.location) : that.location != null) {
      return false;
    }
    if (addTime != null ? !addTime.equals(that.addTime) : that.addTime != null) {
      return false;
    }
    if (onClickAction != null ? !onClickAction.equals(that.onClickAction) : that.onClickAction != null) {
      return false;
    }
    if (onLongClickAction != null ? !onLongClickAction.equals(that.onLongClickAction) : that.onLongClickAction != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Starts from the superclass hash and adds one 31-weighted term per field. It follows the same
    // order and null rules as equals, so equal models hash alike; a set listener adds 1 and an
    // unset one adds 0.
    int result = super.hashCode();
    result = 31 * result + (onBoundListener_Epoxy_GeneratedModel != null ? 1 : 0);
    result = 31 * result + (onUnboundListener_Epoxy_GeneratedModel != null ? 1 : 0);
    result = 31 * result + (onVisibilityStateChangedListener_Epoxy_GeneratedModel != null ? 1 : 0);
    result = 31 * result + (onVisibilityChangedListener_Epoxy_GeneratedModel != null ? 1 : 0);
    result = 31 * result + (name != null ? name.hashCode() : 0);
    result = 31 * result + (location != null ? location.hashCode() : 0);
    result = 31 * result + (addTime != null ? addTime.hashCode() : 0);
    result = 31 * result + (onClickAction != null ? onClickAction.hashCode() : 0);
    result = 31 * result + (onLongClickAction != null ? onLongClickAction.hashCode() : 0);
    return result;
  }

  @Override
  public void handlePostBind(LocationEpoxyHolder object, int index) {
    // Runs after binding. If the bind call itself changed the model, this check fails with the
    // message given.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", index);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder, LocationEpoxyHolder object,
      int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public String toString() {
    // Prints only name, location and addTime, followed by the superclass text; the listeners and
    // click actions are left out.
    return "LocationEpoxyModel_{"
        + "name=" + name
        + ", location=" + location
        + ", addTime=" + addTime
        + "}"
        + super.toString();
  }

  @Override
  public void addTo(EpoxyController controller) {
    // Hands the model to the controller first, then sets up the debug validation that the bind
    // hooks above check against.
    controller.addInternal(this);
    addWithDebugValidation(controller);
  }
}
