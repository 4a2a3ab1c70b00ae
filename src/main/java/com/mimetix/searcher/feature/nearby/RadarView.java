package com.mimetix.searcher.feature.nearby;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import app.main.common.feature.nearby.RadarGapSize;
import e.d.a.b.c;
import e.i.a.b.c.n.l;

import z.d;
import z.t.c.i;

/**
 * Draws a radar: a fill circle, three rings and a sweep-shaded circle. The paints are null until
 * onMeasure runs, so onDraw depends on a prior measure pass.
 */
public final class RadarView extends View {
   public Shader sweepShader;
   public int size;
   public final float circleSize;
   public final d gapSize$delegate;
   public Paint sweepPaint;
   public Paint fillPaint;
   public Paint ringPaint;
   public Paint dotPaint;

   public final float getCircleSize() {
      return this.circleSize;
   }

   public final float getGapSize() {
      return ((Number)this.gapSize$delegate.getValue()).floatValue();
   }

   public final void setDirection(int mode) {
      // Only 1 and -1 are accepted; any other value throws.
      if (mode != 1 && mode != -1) {
         throw new IllegalArgumentException("Use @RADAR_DIRECTION constants only!");
      }
   }

   @Override
   public void onDraw(Canvas canvas) {
      Paint fillPaint = this.fillPaint;
      if (fillPaint == null) {
         i.g();
         throw null;
      }

      Paint ringPaint = this.ringPaint;
      if (ringPaint == null) {
         i.g();
         throw null;
      }

      float radius = (float)this.size;
      float half = radius / 2;
      canvas.drawCircle(half, half, radius, fillPaint);

      for (int ring = 1; ring <= 3; ring++) {
         float center = (float)this.size / 2;
         // Ring n has radius circleSize + n * gapSize. With circleSize 90 and gapSize 100 the
         // rings are 190, 290 and 390.
         canvas.drawCircle(center, center, this.getGapSize() * (float)ring + this.circleSize, ringPaint);
      }

      canvas.concat((Matrix)null);
      float halfSize = (float)this.size / 2.0F;
      Paint sweepPaint = this.sweepPaint;
      if (sweepPaint == null) {
         i.g();
         throw null;
      }

      canvas.drawCircle(halfSize, halfSize, halfSize, sweepPaint);
      super.onDraw(canvas);
   }

   @Override
   public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // The view is square and sized from the height; the width spec is ignored.
      this.size = View.MeasureSpec.getSize(heightMeasureSpec);
      this.setMeasuredDimension(heightMeasureSpec, heightMeasureSpec);
      this.setBackgroundColor(0);
      // All paints are rebuilt on every measure pass.
      Paint ringPaint = new Paint();
      ringPaint.setStrokeWidth(2.0F);
      ringPaint.setAntiAlias(true);
      ringPaint.setStyle(Paint.Style.STROKE);
      ringPaint.setColor(-1);
      this.ringPaint = ringPaint;
      Paint fillPaint = new Paint();
      fillPaint.setStrokeWidth(5.0F);
      fillPaint.setAntiAlias(true);
      fillPaint.setStyle(Paint.Style.FILL);
      fillPaint.setColor(0);
      this.fillPaint = fillPaint;
      // White with alpha 0xB2, which is 178 of 255 or about 70%.
      int sweepColor = Color.parseColor("#B2FFFFFF");
      // The gradient runs around the center from transparent (0) to that white.
      this.sweepShader = new SweepGradient((float)this.size / 2.0F, (float)this.size / 2.0F, 0, sweepColor);
      Paint sweepPaint = new Paint();
      sweepPaint.setColor(sweepColor);
      sweepPaint.setAntiAlias(true);
      sweepPaint.setShader(this.sweepShader);
      this.sweepPaint = sweepPaint;
      this.dotPaint = new Paint();
      this.dotPaint.setColor(-1);
      Paint dotPaint = this.dotPaint;
      if (dotPaint == null) {
         i.g();
         throw null;
      }

      dotPaint.setStyle(Paint.Style.FILL);
      dotPaint = this.dotPaint;
      if (dotPaint == null) {
         i.g();
         throw null;
      }

      dotPaint.setStrokeWidth(5.0F);
   }

   public RadarView(Context context, AttributeSet attrs) {
      super(context, attrs, 0, 0);
      // Size used until the first measure.
      this.size = 800;
      this.circleSize = (float)c.a(30.0F);
      this.gapSize$delegate = l.l2(new RadarGapSize(this));
   }
}
