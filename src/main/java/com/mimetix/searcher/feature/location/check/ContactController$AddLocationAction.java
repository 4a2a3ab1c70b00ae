package com.mimetix.searcher.feature.location.check;

import app.main.common.feature.location.contact.Contact;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Tap handler for one contact row; hands that contact to the controller's addLocationClick.
 */
public final class ContactController$AddLocationAction extends Lambda implements Function0 {
   public final Contact contact;
   public final ContactController controller;

   @Override
   public Object invoke() {
      // Read at tap time; if it is unset, the tap is ignored.
      Function1<Contact, Unit> addLocationClick = this.controller.getAddLocationClick();
      if (addLocationClick != null) {
         addLocationClick.invoke(this.contact);
      }

      return Unit.INSTANCE;
   }

   public ContactController$AddLocationAction(int index, Contact contact, ContactController controller) {
      super(0);
      this.contact = contact;
      this.controller = controller;
   }
}
