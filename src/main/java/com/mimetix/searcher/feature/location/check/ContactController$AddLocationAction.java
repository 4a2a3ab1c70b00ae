package com.mimetix.searcher.feature.location.check;

import app.main.common.feature.location.contact.Contact;

import z.o;
import z.t.b.a;
import z.t.b.l;
import z.t.c.j;

/**
 * Tap handler for one contact row; hands that contact to the controller's addLocationClick.
 */
public final class ContactController$AddLocationAction extends j implements a {
   public final Contact contact;
   public final ContactController controller;

   @Override
   public Object invoke() {
      // Read at tap time; if it is unset, the tap is ignored.
      l<Contact, o> addLocationClick = this.controller.getAddLocationClick();
      if (addLocationClick != null) {
         addLocationClick.N(this.contact);
      }

      return o.a;
   }

   public ContactController$AddLocationAction(int index, Contact contact, ContactController controller) {
      super(0);
      this.contact = contact;
      this.controller = controller;
   }
}
