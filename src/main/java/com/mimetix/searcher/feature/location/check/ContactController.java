package com.mimetix.searcher.feature.location.check;

import com.airbnb.epoxy.TypedEpoxyController;

import app.main.common.feature.location.contact.Contact;
import app.main.common.feature.location.contact.ContactItemModel;

import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/**
 * Lists contacts, one clickable row each. There is no trailing item, so null or empty input builds
 * nothing.
 */
public final class ContactController extends TypedEpoxyController<List<Contact>> {
   public Function1<? super Contact, Unit> addLocationClick;

   @Override
   public void buildModels(List<Contact> contacts) {
      if (contacts != null) {
         int counter = 0;
         Iterator<Contact> iterator = contacts.iterator();

         while (iterator.hasNext()) {
            Contact contact = iterator.next();
            int index = counter++;
            // the index overflowed
            if (index < 0) {
               CollectionsKt.throwIndexOverflow();
               throw null;
            }

            ContactItemModel model = new ContactItemModel();
            // Ids are list positions, so reordering contacts changes row ids.
            model.id(new Number[]{index});
            model.name(contact.name);
            model.phone(contact.phone);
            // The action reads addLocationClick when tapped, so setting it later still takes
            // effect.
            ContactController$AddLocationAction action = new ContactController$AddLocationAction(index, contact, this);
            model.onClick(action);
            model.addTo(this);
         }

      }
   }

   public final Function1<Contact, Unit> getAddLocationClick() {
      return (Function1<Contact, Unit>) this.addLocationClick;
   }

   public final void setAddLocationClick(Function1<? super Contact, Unit> addLocationClick) {
      this.addLocationClick = addLocationClick;
   }
}
