/*
 * List-item model for a user row that holds an avatar URL, user name, an isSelf flag and a click
 * callback, and creates a LocationUserHolder for its view. Each setter calls G() first, stores its
 * value and returns this, so calls chain through LocationUserModelBuilder. equals and hashCode add
 * these four fields to the superclass result, while the four listener fields enter equals only
 * through a null check on the other model.
 */
package app.location;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public class LocationUserEpoxyModel2 extends LocationUserEpoxyModel implements e.c.a.v, LocationUserModelBuilder {
    public e.c.a.i0<LocationUserEpoxyModel2, LocationUserHolder> onVisibilityChangedListener_epoxyGeneratedModel;
    public e.c.a.h0_2<LocationUserEpoxyModel2, LocationUserHolder> onVisibilityStateChangedListener_epoxyGeneratedModel;
    public e.c.a.e0_2<LocationUserEpoxyModel2, LocationUserHolder> onBindListener_epoxyGeneratedModel;
    public e.c.a.g0_2<LocationUserEpoxyModel2, LocationUserHolder> onUnbindListener_epoxyGeneratedModel;

    @Override
    public e.c.a.s B(long id) {
        super.B(id);
        return this;
    }

    @Override
    public void J(Object object) {
        LocationUserHolder it = (LocationUserHolder) object;
    }


    @Override
    public e.c.a.q M() {
        return new LocationUserHolder();
    }

    @Override
    public LocationUserModelBuilder id(Number[] ids) {
        super.D(ids);
        return this;
    }

    @Override
    public LocationUserModelBuilder setAvatarUrl(String avatarUrl) {
        // Null is accepted here and stored as is, unlike setNickname.
        this.G();
        this.avatarUrl = avatarUrl;
        return this;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        } else if (!(object instanceof LocationUserEpoxyModel2)) {
            return false;
        } else if (!super.equals(object)) {
            return false;
        } else {
            LocationUserEpoxyModel2 that = (LocationUserEpoxyModel2) object;
            // Only the other model's listeners are read: any one of the four set on it makes
            // equals return false.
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

            String text = this.avatarUrl;
            if (text != null) {
                if (!text.equals(that.avatarUrl)) {
                    return false;
                }
            } else if (that.avatarUrl != null) {
                return false;
            }

            text = this.userName;
            if (text != null) {
                if (!text.equals(that.userName)) {
                    return false;
                }
            } else if (that.userName != null) {
                return false;
            }

            // The callback is compared with its own equals, so a freshly created callback object
            // makes otherwise identical models unequal unless its class overrides equals.
            if (this.onLocationSelected != null) {
                if (!this.onLocationSelected.equals(that.onLocationSelected)) {
                    return false;
                }
            } else if (that.onLocationSelected != null) {
                return false;
            }

            if (this.isSelf != that.isSelf) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public int hashCode() {
        // The four zero steps stand for the listener slots and only multiply by 31. Example: super
        // hash 1, all references null and isSelf true give 31^8 + 1, computed with int
        // wrap-around.
        int result = super.hashCode();
        result = 31 * result + 0;
        result = 31 * result + 0;
        result = 31 * result + 0;
        result = 31 * result + 0;
        int base = result * 31;
        String text = this.avatarUrl;
        result = base + (text != null ? text.hashCode() : 0);
        base = result * 31;
        text = this.userName;
        result = base + (text != null ? text.hashCode() : 0);
        base = result * 31;
        Function0 listener = this.onLocationSelected;
        result = base + (listener != null ? listener.hashCode() : 0);
        return 31 * result + (this.isSelf ? 1 : 0);
    }

    @Override
    public void l(Object object, int position) {
        LocationUserHolder it = (LocationUserHolder) object;
        this.K("The model was changed during the bind call.", position);
    }

    @Override
    public LocationUserModelBuilder setNickname(String nickname) {
        this.G();
        // A null nickname throws here, after G() has already run, and userName keeps its old
        // value.
        if (nickname == null) {
            Intrinsics.throwParameterIsNullException("<set-?>");
        }

        this.userName = nickname;
        return this;
    }

    @Override
    public LocationUserModelBuilder setOnClickListener(Function0<Unit> onLocationSelected) {
        this.G();
        // A null callback is allowed and counts as equal to another null callback in equals.
        this.onLocationSelected = onLocationSelected;
        return this;
    }

    @Override
    public void J(e.c.a.q object) {
        LocationUserHolder it = (LocationUserHolder) object;
    }

    @Override
    public LocationUserModelBuilder setAreMineItem(boolean areMineItem) {
        this.G();
        // areMineItem is stored in isSelf, the last term checked in equals and added in hashCode.
        this.isSelf = areMineItem;
        return this;
    }

    @Override
    public void s(e.c.a.u validator, Object object, int position) {
        LocationUserHolder it = (LocationUserHolder) object;
        this.K("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public String toString() {
        // Labels follow the builder's names rather than the field names, and the click callback is
        // not printed.
        return e.d.a.a.a.t("LocationUserEpoxyModel_{avatarUrl=").append(this.avatarUrl).append(", nickname=").append(this.userName)
                .append(", areMineItem=").append(this.isSelf).append("}").append(super.toString()).toString();
    }

    @Override
    public void u(e.c.a.n controller) {
        controller.addInternal(this);
        v(controller);
    }
}
