package com.mimetix.searcher.feature.location.select;

import com.airbnb.epoxy.TypedEpoxyController;

import app.main.common.feature.user.CareUser;
import app.main.common.feature.location.item.CareUserItemModel;

import java.util.Iterator;
import java.util.List;

import z.o;
import z.t.b.l;

/**
 * One row per care user, labelled by remark or user name. A tap passes that user to
 * setAlertLocation.
 */
public final class SelectCareUserController extends TypedEpoxyController<List<CareUser>> {
   public l<? super CareUser, o> setAlertLocation;

   @Override
   public void buildModels(List<CareUser> data) {
      if (data != null) {
         int counter = 0;
         Iterator<CareUser> iterator = data.iterator();

         while (iterator.hasNext()) {
            CareUser careUser = iterator.next();
            int index = counter++;
            // the index overflowed
            if (index < 0) {
               e.i.a.b.c.n.l.x3();
               throw null;
            }

            CareUserItemModel model = new CareUserItemModel();
            boolean useUserName = true;
            model.id(index);
            String remark = careUser.remark;
            // a non-blank remark is shown instead of the user's own name
            if (remark != null && !z.z.e_2.l(remark)) {
               useUserName = false;
            }

            // careUser.user is dereferenced for every row, so it must not be null even when a
            // remark is shown.
            model.name(useUserName ? careUser.user.name : careUser.remark);
            model.avatar(careUser.user.avatar);
            // Tapping reads setAlertLocation at that moment; null means no action.
            model.onClick(new SelectCareUserController$SetAlertLocationAction(index, careUser, this));
            this.addInternal(model);
            model.addTo(this);
         }

      }
   }

   public final l<CareUser, o> getSetAlertLocation() {
      return (l<CareUser, o>) this.setAlertLocation;
   }

   public final void setSetAlertLocation(l<? super CareUser, o> setAlertLocation) {
      this.setAlertLocation = setAlertLocation;
   }
}
