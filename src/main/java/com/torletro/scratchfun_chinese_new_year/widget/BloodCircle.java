/*
 * Circular gauge. onMeasure places an oval of half the view's size at its centre, and onDraw
 * paints a full ring in one colour. It then paints an arc in a second colour, sweeping clockwise
 * from the top by value's share of maxNumber.
 */
package com.torletro.scratchfun_chinese_new_year.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class BloodCircle extends View {

    private int value;
    private int maxNumber;
    private float halfWidth;
    private float halfHeight;
    private float offsetX;
    private float offsetY;

    public BloodCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void drawCircle(Canvas canvas) {
        Paint p = new Paint();
        p.setStyle(Paint.Style.STROKE);
        p.setAntiAlias(true);
        // The stroke is half the view's width. In a 200-wide square view the oval is 100 across,
        // so the stroke reaches from the centre to the edge and the arc shows as a filled pie.
        p.setStrokeWidth(halfWidth);

        RectF rect = new RectF();
        rect.set(offsetX, offsetY, halfWidth + offsetX, halfHeight + offsetY);

        p.setColor(0xFF555555);
        canvas.drawArc(rect, 270f, 360f, false, p);

        p.setColor(0xFF8F0000);
        // The start angle of 270 is the top. The sweep is 360 times value over maxNumber, computed
        // in float, so value 25 with maxNumber 100 gives 90 degrees.
        canvas.drawArc(rect, 270f, 360f * value / (maxNumber * 1f), false, p);
    }

    public void setValue(int v, boolean invalidate) {
        value = v;
        if(invalidate) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCircle(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        halfHeight = getMeasuredHeight()/2f;
        halfWidth = getMeasuredWidth()/2f;

        // Quarter offsets centre the half-size oval; width 200 gives a left edge of 50 and a right
        // edge of 150.
        offsetY = halfHeight/2f;
        offsetX = halfWidth/2f;
    }

    public void setMaxNumber(int maxNumber) {
        this.maxNumber = maxNumber;
    }
}
