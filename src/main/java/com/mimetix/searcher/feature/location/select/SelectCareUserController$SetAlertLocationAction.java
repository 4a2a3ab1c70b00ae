package com.mimetix.searcher.feature.location.select;

import app.main.common.feature.user.CareUser;

import z.o;
import z.t.b.a;
import z.t.b.l;
import z.t.c.j;

/**
 * Tap handler for a care user row; forwards that user to the controller's setAlertLocation
 * handler.
 */
public final class SelectCareUserController$SetAlertLocationAction extends j implements a {
   public final CareUser careUser;
   public final SelectCareUserController controller;

   @Override
   public Object invoke() {
      // Looked up per tap; an unset handler makes the tap do nothing.
      l<CareUser, o> setAlertLocation = this.controller.getSetAlertLocation();
      if (setAlertLocation != null) {
         setAlertLocation.N(this.careUser);
      }

      return o.a;
   }

   public SelectCareUserController$SetAlertLocationAction(int index, CareUser careUser, SelectCareUserController controller) {
      super(0);
      this.careUser = careUser;
      this.controller = controller;
   }
}
