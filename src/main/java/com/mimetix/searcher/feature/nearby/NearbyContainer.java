package com.mimetix.searcher.feature.nearby;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import e.d.a.b.c;
import e.i.a.b.c.n.l;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import pub.fury.platform.ui.SquareLayout;

import u.b.k.r;
import u.h.m.s_2;

import z.p.e_2;

/**
 * Square layout of twelve user views placed in twelve precomputed slots: eight around the edge and
 * four near the center. The child at position i gets rects[i].
 */
public final class NearbyContainer extends SquareLayout {
   public final List<RectF> rects;
   public final Set<RectF> centerRects;
   public final PointF center;
   public float cellSize;

   // Shifts the rect randomly by up to the given amount, then keeps it inside the padded area.
   public final RectF clampRect(RectF rect, int margin) {
      float height = rect.height();
      float width = rect.width();
      rect.offset(z.v.c.b_3.c(margin), z.v.c.b_3.c(margin));
      // Width and height are kept. Left stays between paddingLeft and measuredWidth - width -
      // paddingLeft, so the right side reuses the left padding. Top and bottom use paddingTop the
      // same way.
      rect.left = rect.left < (float)this.getPaddingLeft() ? (float)this.getPaddingLeft() : (rect.left > (float)this.getMeasuredWidth() - width - (float)this.getPaddingLeft() ? (float)this.getMeasuredWidth() - width - (float)this.getPaddingLeft() : rect.left);
      rect.right = rect.left + width;
      rect.top = rect.top < (float)this.getPaddingTop() ? (float)this.getPaddingTop() : (rect.top > (float)this.getMeasuredHeight() - height - (float)this.getPaddingTop() ? (float)this.getMeasuredHeight() - height - (float)this.getPaddingTop() : rect.top);
      rect.bottom = rect.top + height;
      return rect;
   }

   public static RectF clampRect$default(NearbyContainer container, RectF rect, int margin, int mask) {
      // Bit 0 of mask means no margin was given, and the passed value is replaced by c.a(10).
      // Every outer slot is clamped this way.
      if ((mask & 1) != 0) {
         margin = c.a(10);
      }

      return container.clampRect(rect, margin);
   }

   @Override
   public void onLayout(boolean changed, int left, int top, int right, int bottom) {
      super.onLayout(changed, left, top, right, bottom);
      int index = 0;
      Iterator<View> iterator = ((s_2) r.D(this)).iterator();

      while (iterator.hasNext()) {
         View child = iterator.next();
         int nextIndex = index + 1;
         // the index overflowed
         if (index < 0) {
            l.x3();
            throw null;
         }

         if (child instanceof NearbyUserInfoView) {
            // If no slot comes back for this position, layout stops and later children are not
            // laid out.
            RectF rect = e_2.i(this.rects, index);
            if (rect == null) {
               return;
            }

            ((NearbyUserInfoView) child).getRect().set(rect);
            // The view gets its own copy of the slot; the shared slot objects are not handed out.
            child.layout((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
         }

         index = nextIndex;
      }
   }

   public NearbyContainer(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.rects = new ArrayList<>();
      this.centerRects = new LinkedHashSet<>();
      // getWidth() is still 0 in the constructor, so the center starts at (0, 0) until
      // measureRects sets it.
      this.center = new PointF((float)this.getWidth() / 2.0F, (float)this.getWidth() / 2.0F);
      AtomicBoolean firstLayout = new AtomicBoolean(false);
      // Clipping is off so user views may draw past their slot and the padding.
      this.setClipChildren(false);
      this.setClipToPadding(false);
      this.setClipToOutline(false);

      // Twelve children, one per slot in rects. A child past the last slot stops layout.
      for (int i = 0; i <= 11; ++i) {
         NearbyUserInfoView userView = new NearbyUserInfoView(context, null);
         // 4 is View.INVISIBLE: hidden, but still measured and laid out into its slot.
         userView.setVisibility(4);
         this.addView(userView);
      }

   }

   @Override
   public void measureRects(int parentWidthMS) {
      int size = View.MeasureSpec.getSize(parentWidthMS);
      boolean hadRects = true;
      // Slots are built only on the first call, while rects is empty. A later size change reuses
      // the old slots.
      if (this.rects.isEmpty()) {
         int margin = c.a(30);
         // Halving is done in integers first. Size 1000 with margin 60 gives cellSize (500 - 60) /
         // 4 = 110, itemSize 220 and spacing 120. Eight cells plus spacing equal size, so the
         // outer slots span the full width before clamping.
         float cellSize = (float)(size / 2 - margin) / 4.0F;
         this.cellSize = cellSize;
         PointF center = this.center;
         center.y = center.x = (float)size / 2.0F;
         float itemSize = 2 * cellSize;
         float spacing = margin * 2;

         // eight outer slots around the edge of the square
         float row0Top = 0 * cellSize;
         float row0Bottom = row0Top + itemSize;
         // Row tops are 0, two cells, four cells plus spacing and six cells plus spacing: 0, 220,
         // 560 and 780 in that example. rect1 is (220, 0, 440, 220), and rect4 ends at 1000.
         RectF rect1 = new RectF(itemSize, row0Top, itemSize + itemSize, row0Bottom);
         clampRect$default(this, rect1, 0, 1);
         this.rects.add(rect1);
         float rect2Left = 2 * cellSize + spacing + itemSize;
         RectF rect2 = new RectF(rect2Left, row0Top, rect2Left + itemSize, row0Bottom);
         clampRect$default(this, rect2, 0, 1);
         this.rects.add(rect2);
         float row1Top = 2 * cellSize;
         float leftColumnRight = itemSize + 0.0F;
         float row1Bottom = row1Top + itemSize;
         RectF rect3 = new RectF(0.0F, row1Top, leftColumnRight, row1Bottom);
         clampRect$default(this, rect3, 0, 1);
         this.rects.add(rect3);
         float rect4Left = 6 * cellSize + spacing;
         RectF rect4 = new RectF(rect4Left, row1Top, rect4Left + itemSize, row1Bottom);
         clampRect$default(this, rect4, 0, 1);
         this.rects.add(rect4);
         float row2Top = 2 * cellSize + spacing + row1Top;
         float row2Bottom = row2Top + itemSize;
         RectF rect5 = new RectF(0.0F, row2Top, leftColumnRight, row2Bottom);
         clampRect$default(this, rect5, 0, 1);
         this.rects.add(rect5);
         float rect6Left = 6 * cellSize + spacing;
         RectF rect6 = new RectF(rect6Left, row2Top, rect6Left + itemSize, row2Bottom);
         clampRect$default(this, rect6, 0, 1);
         this.rects.add(rect6);
         float rect7Left = 2 * cellSize;
         float row3Top = row2Top + rect7Left;
         float row3Bottom = row3Top + itemSize;
         RectF rect7 = new RectF(rect7Left, row3Top, rect7Left + itemSize, row3Bottom);
         clampRect$default(this, rect7, 0, 1);
         this.rects.add(rect7);
         float rect8Left = 2 * cellSize + spacing + rect7Left;
         RectF rect8 = new RectF(rect8Left, row3Top, itemSize + rect8Left, row3Bottom);
         clampRect$default(this, rect8, 0, 1);
         this.rects.add(rect8);

         // four smaller slots around the center
         float innerSize = cellSize / 2 + cellSize;
         float halfInner = innerSize / 2;
         float rect9Left = center.x - halfInner;
         float rect9Top = center.y - margin - innerSize - c.a(5.0F);
         RectF rect9 = new RectF(rect9Left, rect9Top, rect9Left + innerSize, rect9Top + innerSize);
         // Inner slots pass the margin c.a(5.0F) explicitly instead of the default.
         clampRect(rect9, c.a(5.0F));
         this.rects.add(rect9);
         // centerRects finds rects by coordinate equality and hash, so these rects must not be
         // changed after being added.
         this.centerRects.add(rect9);
         float rect10Left = center.x - margin - innerSize - c.a(5.0F);
         float rect10Top = center.y - margin;
         RectF rect10 = new RectF(rect10Left, rect10Top, rect10Left + innerSize, rect10Top + innerSize);
         clampRect(rect10, c.a(5.0F));
         this.rects.add(rect10);
         this.centerRects.add(rect10);
         float rect11Left = center.x - halfInner;
         float rect11Top = center.y + margin + c.a(5.0F);
         RectF rect11 = new RectF(rect11Left, rect11Top, rect11Left + innerSize, rect11Top + innerSize);
         clampRect(rect11, c.a(5.0F));
         this.rects.add(rect11);
         this.centerRects.add(rect11);
         float rect12Left = center.x + margin + c.a(5.0F);
         float rect12Top = center.y - margin;
         RectF rect12 = new RectF(rect12Left, rect12Top, rect12Left + innerSize, innerSize + rect12Top);
         clampRect(rect12, c.a(5.0F));
         this.rects.add(rect12);
         this.centerRects.add(rect12);

         // shuffle the slots so users land in random places
         int last = this.rects.size();
         // Walks from the last index down to 1, swapping each slot with the one at the index
         // c(last + 1) returns. centerRects still matches because the same objects are only moved.
         while (--last > 0) {
            int randomIndex = z.v.c.b_3.c(last + 1);
            RectF current = this.rects.get(last);
            this.rects.set(last, this.rects.get(randomIndex));
            this.rects.set(randomIndex, current);
         }

         hadRects = false;
      }

      // children are only measured on the pass that created the slots
      if (hadRects) {
         return;
      }

      int index = 0;
      Iterator<View> iterator = ((s_2) r.D(this)).iterator();

      while (iterator.hasNext()) {
         View child = iterator.next();
         int nextIndex = index + 1;
         // the index overflowed
         if (index < 0) {
            l.x3();
            throw null;
         }

         if (child instanceof NearbyUserInfoView) {
            RectF rect = e_2.i(this.rects, index);
            if (rect == null) {
               return;
            }

            // True only for the four center slots, matched by value.
            boolean inner = this.centerRects.contains(rect);
            NearbyUserInfoView userView = (NearbyUserInfoView) child;
            userView.getRect().set(rect);
            userView.setInner(inner);
            // The width spec is used for both dimensions, matching the square layout.
            this.measureChild(child, parentWidthMS, parentWidthMS);
         }

         index = nextIndex;
      }
   }
}
