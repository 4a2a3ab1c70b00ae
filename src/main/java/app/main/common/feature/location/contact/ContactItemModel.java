/*
 * Binds one phone contact into a row of the item_contact layout, with chainable setters that each
 * call onMutation before changing a field. The list compares models through equals and hashCode.
 * These cover name and phone but not onClick, so a model that differs only in its click action
 * counts as unchanged.
 */
package app.main.common.feature.location.contact;

import android.view.View;
import android.widget.TextView;

import com.airbnb.epoxy.EpoxyModel;
import com.mimetix.searcher.R;

import java.util.Objects;

import kotlin.jvm.functions.Function0;

/** A contact row: name and phone; a tap runs onClick. */
public class ContactItemModel extends EpoxyModel<View> {
    public String name;
    public String phone;
    public Function0<?> onClick;

    public ContactItemModel name(String name) {
        onMutation();
        this.name = name;
        return this;
    }

    public ContactItemModel phone(String phone) {
        onMutation();
        this.phone = phone;
        return this;
    }

    public ContactItemModel onClick(Function0<?> onClick) {
        onMutation();
        this.onClick = onClick;
        return this;
    }

    @Override
    protected int getDefaultLayout() {
        return R.layout.item_contact;
    }

    @Override
    public void bind(View view) {
        ((TextView) view.findViewById(R.id.contactName)).setText(name);
        ((TextView) view.findViewById(R.id.contactPhone)).setText(phone);
        // onClick is read when the row is tapped, not at bind time, so the listener uses the
        // model's current action. A null onClick makes the tap do nothing.
        view.setOnClickListener(v -> {
            if (onClick != null) onClick.invoke();
        });
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ContactItemModel && super.equals(other)
                && Objects.equals(name, ((ContactItemModel) other).name) && Objects.equals(phone, ((ContactItemModel) other).phone);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), name, phone);
    }
}
