/*
 * List-item model for one location row that holds name, location and addTime and creates a
 * LocationHolder for its view. Each setter calls G() before writing its field and returns this, so
 * calls chain through LocationModelBuilder. equals and hashCode cover the superclass state plus
 * these three fields. The four listener fields enter equals only through a null check on the other
 * model. The bind and validation hooks pass fixed messages with the position to K().
 */
package app.location;

public class LocationEpoxyModel extends BaseLocationModel implements e.c.a.v, LocationModelBuilder {
    public e.c.a.e0_2<LocationEpoxyModel, LocationHolder> onBindListener_epoxyGeneratedModel;
    public e.c.a.g0_2<LocationEpoxyModel, LocationHolder> onUnbindListener_epoxyGeneratedModel;
    public e.c.a.i0<LocationEpoxyModel, LocationHolder> onVisibilityChangedListener_epoxyGeneratedModel;
    public e.c.a.h0_2<LocationEpoxyModel, LocationHolder> onVisibilityStateChangedListener_epoxyGeneratedModel;

    @Override
    public e.c.a.s B(long id) {
        super.B(id);
        return this;
    }

    @Override
    public void J(Object object) {
        LocationHolder holder = (LocationHolder) object;
    }

    @Override
    public e.c.a.q M() {
        return new LocationHolder();
    }

    @Override
    public void J(e.c.a.q object) {
        LocationHolder holder = (LocationHolder) object;
    }

    @Override
    public LocationModelBuilder id(Number[] ids) {
        super.D(ids);
        return this;
    }

    @Override
    public LocationModelBuilder setAddTime(Long addTime) {
        // G() runs before the assignment here and in the other two setters, so every field change
        // follows the same call order.
        G();
        this.addTime = addTime;
        return this;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof LocationEpoxyModel)) {
            return false;
        }
        if (!super.equals(object)) {
            return false;
        }
        LocationEpoxyModel that = (LocationEpoxyModel) object;
        // Only the other model's listeners are checked: if any of the four is set on it, the
        // models are unequal, whatever this model holds.
        if (1 != (that.onBindListener_epoxyGeneratedModel == null ? 1 : 0)) {
            return false;
        }
        if (1 != (that.onUnbindListener_epoxyGeneratedModel == null ? 1 : 0)) {
            return false;
        }
        if (1 != (that.onVisibilityChangedListener_epoxyGeneratedModel == null ? 1 : 0)) {
            return false;
        }
        if (1 != (that.onVisibilityStateChangedListener_epoxyGeneratedModel == null ? 1 : 0)) {
            return false;
        }
        String name = this.name;
        // Null-safe comparison: two null names match, and a null name never matches a non-null
        // one.
        if (name != null ? !name.equals(that.name) : that.name != null) {
            return false;
        }
        String location = this.location;
        if (location != null ? !location.equals(that.location) : that.location != null) {
            return false;
        }
        Long addTime = this.addTime;
        if (addTime != null ? !addTime.equals(that.addTime) : that.addTime != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The four zero terms fill the listener slots and add nothing but factors of 31. With
        // super hash S and all three fields null the result is 31^7 * S, wrapping on int overflow;
        // a non-null name adds 31^2 times its hash, location 31 times its hash, addTime its hash.
        int result = super.hashCode() * 31;
        String name = this.name;
        int nameHash = (((((result + 0) * 31 + 0) * 31 + 0) * 31 + 0) * 31 + (name != null ? name.hashCode() : 0)) * 31;
        String location = this.location;
        int locationHash = (nameHash + (location != null ? location.hashCode() : 0)) * 31;
        Long addTime = this.addTime;
        return locationHash + (addTime != null ? addTime.hashCode() : 0);
    }

    @Override
    public LocationModelBuilder setName(String name) {
        G();
        this.name = name;
        return this;
    }

    @Override
    public LocationModelBuilder setLocation(String location) {
        G();
        this.location = location;
        return this;
    }

    @Override
    public void l(Object object, int position) {
        LocationHolder holder = (LocationHolder) object;
        K("The model was changed during the bind call.", position);
    }

    @Override
    public void s(e.c.a.u viewHolder, Object object, int position) {
        LocationHolder holder = (LocationHolder) object;
        K("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public String toString() {
        return e.d.a.a.a.t("LocationEpoxyModel_{name=").append(name).append(", location=").append(location).append(", addTime=")
                .append(addTime).append("}").append(super.toString()).toString();
    }

    @Override
    public void u(e.c.a.n controller) {
        controller.addInternal(this);
        v(controller);
    }
}
