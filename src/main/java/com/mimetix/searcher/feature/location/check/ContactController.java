package com.mimetix.searcher.feature.location.check;

import com.airbnb.epoxy.TypedEpoxyController;

import app.main.common.feature.location.contact.Contact;
import app.main.common.feature.location.contact.ContactItemModel;

import java.util.Iterator;
import java.util.List;

import z.o;
import z.t.b.l;

/**
 * Lists contacts, one clickable row each. There is no trailing item, so null or empty input builds
 * nothing.
 */
public final class ContactController extends TypedEpoxyController<List<Contact>> {
   public l<? super Contact, o> addLocationClick;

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
               e.i.a.b.c.n.l.x3();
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
            model.v();
            model.onClick = action;
            this.addInternal(model);
            model.addTo(this);
         }

      }
   }

   public final l<Contact, o> getAddLocationClick() {
      return (l<Contact, o>) this.addLocationClick;
   }

   public final void setAddLocationClick(l<? super Contact, o> addLocationClick) {
      this.addLocationClick = addLocationClick;
   }
}
