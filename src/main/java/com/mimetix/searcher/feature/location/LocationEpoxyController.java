package com.mimetix.searcher.feature.location;

import com.airbnb.epoxy.TypedEpoxyController;

import app.main.common.feature.location.LocationEntry;
import app.main.common.feature.location.LocationItemModel;
import app.main.common.feature.location.item.AddItemModel;

import java.util.Iterator;
import java.util.List;

import z.o;
import z.t.b.a;
import z.t.b.l;
import z.t.c.j;

/**
 * Builds one row per location, then a trailing add button. Each row's actions look up delete or
 * edit on this controller when clicked.
 */
public final class LocationEpoxyController extends TypedEpoxyController<List<LocationEntry>> {
   public a<o> onAddLocation;
   public l<? super LocationEntry, o> delete;
   public l<? super LocationEntry, o> edit;

   @Override
   public void buildModels(List<LocationEntry> locations) {
      if (locations != null) {
         int counter = 0;
         Iterator<LocationEntry> iterator = locations.iterator();

         while (iterator.hasNext()) {
            LocationEntry location = iterator.next();
            int index = counter++;
            // the index overflowed
            if (index < 0) {
               e.i.a.b.c.n.l.x3();
               throw null;
            }

            LocationItemModel model = new LocationItemModel();
            // Row ids are list positions, so an entry moved to another position gets a different
            // id.
            model.id(new Number[]{index});
            model.v();
            model.name = location.name;
            model.v();
            model.address = location.address;
            model.v();
            model.radius = location.radius;
            // Actions keep the controller rather than the callback, so a delete or edit handler
            // set after the models are built is still used.
            LocationEpoxyController$DeleteLocationAction deleteAction = new LocationEpoxyController$DeleteLocationAction(index, location, this);
            model.v();
            model.onDelete = deleteAction;
            LocationEpoxyController$EditLocationAction editAction = new LocationEpoxyController$EditLocationAction(index, location, this);
            model.v();
            model.onEdit = editAction;
            this.addInternal(model);
            model.addTo(this);
         }
      }

      // A null list shows nothing at all; an empty list still shows the add button.
      if (locations != null) {
         AddItemModel addButton = new AddItemModel();
         addButton.id("add");

         final class AddLocationCallback extends j implements a {
            AddLocationCallback() {
               super(0);
            }

            @Override
            public Object invoke() {
               // Read at click time; with no handler set the click does nothing.
               a<o> onAddLocation = LocationEpoxyController.this.getOnAddLocation();
               if (onAddLocation != null) {
                  onAddLocation.invoke();
               }

               return o.a;
            }
         }

         AddLocationCallback callback = new AddLocationCallback();
         addButton.v();
         addButton.onClick = callback;
         this.addInternal(addButton);
         addButton.addTo(this);
      }

   }

   public final a<o> getOnAddLocation() {
      return this.onAddLocation;
   }

   public final void setOnAddLocation(a<o> onAddLocation) {
      this.onAddLocation = onAddLocation;
   }

   public final l<LocationEntry, o> getDelete() {
      return (l<LocationEntry, o>) this.delete;
   }

   public final void setDelete(l<? super LocationEntry, o> delete) {
      this.delete = delete;
   }

   public final l<LocationEntry, o> getEdit() {
      return (l<LocationEntry, o>) this.edit;
   }

   public final void setEdit(l<? super LocationEntry, o> edit) {
      this.edit = edit;
   }
}
