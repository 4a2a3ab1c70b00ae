package com.mimetix.searcher.feature.location;

import app.main.common.feature.location.LocationEntry;

import z.o;
import z.t.b.a;
import z.t.b.l;
import z.t.c.j;

/**
 * Click action for one location row; passes its entry to the controller's edit handler.
 */
public final class LocationEpoxyController$EditLocationAction extends j implements a {
   public final LocationEntry location;
   public final LocationEpoxyController controller;

   @Override
   public Object invoke() {
      // Fetched per click; when no edit handler is set nothing happens.
      l<LocationEntry, o> edit = this.controller.getEdit();
      if (edit != null) {
         edit.N(this.location);
      }

      return o.a;
   }

   public LocationEpoxyController$EditLocationAction(int index, LocationEntry location, LocationEpoxyController controller) {
      super(0);
      this.location = location;
      this.controller = controller;
   }
}
