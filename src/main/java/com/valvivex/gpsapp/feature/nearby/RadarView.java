/*
 * Draws a radar-style dial. onMeasure takes viewSize from the height spec and builds the ring,
 * background, sweep and center paints. onDraw then uses those paints to paint a background disc,
 * three concentric rings and a sweep-gradient disc, all centred on viewSize / 2. onDraw depends on
 * onMeasure having run first, because every paint it reads is created there and a null paint ends
 * drawing with an exception. Ring spacing comes from getGapSize, whose value is produced by a
 * RadarGapSizeInitializer bound to this view.
 */
package com.valvivex.gpsapp.feature.nearby;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import d0.d;
import d0.t.c.i_2;

import app.main.ui.common.nearby.RadarGapSizeInitializer;
import e.e.a.a.c;
import e.j.a.b.c.q.b;

public final class RadarView extends View {
    /**
     * Holds the ring spacing, created from a RadarGapSizeInitializer that is given this view; it
     * is read through getGapSize.
     */
    public final d gapSizeLazy = b.X1(new RadarGapSizeInitializer(this));
    /**
     * Radius of the innermost circle, the base that each ring's multiple of the gap is added to in
     * onDraw.
     */
    public final float circleSize = c.a(30.0f);
    public Paint sweepPaint;
    public Shader sweepShader;

    public Paint centerPaint;
    public Paint backgroundPaint;
    public Paint ringPaint;
    /**
     * Side length used for all centre and radius maths; it is 800 until onMeasure replaces it with
     * the height spec size.
     */
    public int viewSize = 800;

    public final float getCircleSize() {
        return this.circleSize;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (canvas != null) {
            Paint paint = this.backgroundPaint;
            if (paint != null) {
                Paint paint2 = this.ringPaint;
                if (paint2 != null) {
                    // Background disc centred in the view with radius equal to the full viewSize,
                    // painted with the transparent fill set up in onMeasure.
                    canvas.drawCircle(((float) this.viewSize) / ((float) 2), ((float) this.viewSize) / ((float) 2), (float) this.viewSize, paint);
                    // three rings spaced by the gap size around the inner circle
                    int i2 = 1;
                    // Ring radii are circleSize plus 1, 2 and 3 gaps; for example circleSize 90
                    // and gap 40 give radii 130, 170 and 210.
                    while (true) {
                        canvas.drawCircle(((float) this.viewSize) / ((float) 2), ((float) this.viewSize) / ((float) 2), this.circleSize + (((float) i2) * getGapSize()), paint2);
                        if (i2 == 3) {
                            break;
                        }
                        i2++;
                    }
                    canvas.concat((Matrix) null);
                    // Centre and radius are both half of viewSize, so the sweep disc is the
                    // largest circle that fits within viewSize; viewSize 800 gives centre (400,
                    // 400) and radius 400.
                    float f = ((float) this.viewSize) / ((float) 2);
                    float f2 = f;
                    float f3 = f;
                    Paint paint3 = this.sweepPaint;
                    if (paint3 == null) {
                        i_2.h();
                        throw null;
                    }
                    // Drawn after the rings, so the gradient is painted over them.
                    canvas.drawCircle(f2, f3, f, paint3);
                    super.onDraw(canvas);
                    return;
                }
                i_2.h();
                throw null;
            }
            i_2.h();
            throw null;
        }
        i_2.i("canvas");
        throw null;
    }

    @Override
    public void onMeasure(int i, int i2) {
        // Only the height spec is read for sizing; the width spec i does not affect viewSize.
        int size = MeasureSpec.getSize(i2);
        this.viewSize = size;
        setMeasuredDimension(i2, i2);
        // Color int 0 is fully transparent, so only what onDraw paints is visible.
        setBackgroundColor(0);
        Paint paint = new Paint();
        paint.setStrokeWidth(2.0f);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // -1 is 0xFFFFFFFF, opaque white, so the rings draw as thin white strokes.
        paint.setColor(-1);
        this.ringPaint = paint;
        Paint paint2 = new Paint();
        paint2.setStrokeWidth(5.0f);
        paint2.setAntiAlias(true);
        paint2.setStyle(Paint.Style.FILL);
        paint2.setColor(0);
        this.backgroundPaint = paint2;
        int parseColor = Color.parseColor("#B203DAC5");
        // The gradient sweeps around the view centre from transparent (0) to the parsed color. It
        // is rebuilt from size on every measure, so it follows the latest measured height.
        this.sweepShader = new SweepGradient(size / ((float) 2), size / ((float) 2), 0, parseColor);
        Paint paint3 = new Paint();
        Shader shader = this.sweepShader;
        paint3.setColor(parseColor);
        paint3.setAntiAlias(true);
        paint3.setShader(shader);
        this.sweepPaint = paint3;
        this.centerPaint = new Paint();
        Paint paint4 = this.centerPaint;
        paint4.setColor(-1);
        Paint paint5 = this.centerPaint;
        if (paint5 == null) {
            i_2.h();
            throw null;
        }
        paint5.setStyle(Paint.Style.FILL);
        Paint paint6 = this.centerPaint;
        if (paint6 == null) {
            i_2.h();
            throw null;
        }
        paint6.setStrokeWidth(5.0f);
    }

    public final void setDirection(int i) {
        // Accepts only 1 or -1; any other value throws IllegalArgumentException.
        if (!(i == 1 || i == -1)) {
            throw new IllegalArgumentException("Use @RADAR_DIRECTION constants only!".toString());
        }
    }

    public RadarView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0, 0);
    }

    public final float getGapSize() {
        // Reads the value held by gapSizeLazy as a Number and converts it to float for the ring
        // radii.
        return ((Number) this.gapSizeLazy.getValue()).floatValue();
    }
}
