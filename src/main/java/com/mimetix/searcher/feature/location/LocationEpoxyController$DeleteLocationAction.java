package com.mimetix.searcher.feature.location;

import app.main.common.feature.location.LocationEntry;

import z.o;
import z.t.b.a;
import z.t.b.l;
import z.t.c.j;

/**
 * Click action for one location row; forwards its entry to the controller's delete handler.
 */
public final class LocationEpoxyController$DeleteLocationAction extends j implements a {
   public final LocationEntry location;
   public final LocationEpoxyController controller;

   @Override
   public Object invoke() {
      // Looked up on each click, so a null handler makes the click a no-op.
      l<LocationEntry, o> delete = this.controller.getDelete();
      if (delete != null) {
         delete.N(this.location);
      }

      return o.a;
   }

   public LocationEpoxyController$DeleteLocationAction(int index, LocationEntry location, LocationEpoxyController controller) {
      super(0);
      this.location = location;
      this.controller = controller;
   }
}
