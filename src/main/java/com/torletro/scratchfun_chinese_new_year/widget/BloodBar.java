/*
 * Horizontal progress bar. setValue stores an amount and its count of whole 10000 units, and
 * onDraw draws a full black track and then a red part showing the position within the current
 * 10000 block. The width and height it uses are saved in onMeasure.
 */
package com.torletro.scratchfun_chinese_new_year.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class BloodBar extends View{

    private float width;
    private float height;

    private int currentValue;

    //number of full 10000 units in currentValue
    private int multiple;

    public BloodBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void drawBar(Canvas canvas) {
        // Negative values draw nothing, not even the track.
        if(currentValue < 0) {
            return;
        }

        Paint p = new Paint();
        p.setStyle(Paint.Style.STROKE);
        p.setAntiAlias(true);
        // The stroke is five view heights thick and centred on y = 0, so its lower half alone
        // covers the whole view height.
        p.setStrokeWidth(height * 5f);

        p.setColor(Color.BLACK);
        canvas.drawLine(0,0, width, 0, p);

        float m;
        if(currentValue == 0) {
            m = 0;
        }else {
            int mod = currentValue%10000;
            // Exact multiples count as a full bar. 25000 gives mod 5000 and half the width, while
            // 20000 gives mod 0 and the whole width.
            m = (mod==0)?1:(mod/10000f);//取模对10000区间计算
        }

        p.setColor(Color.RED);
        canvas.drawLine(0,0, width * m, 0, p);
    }

    public void setValue(int v, boolean invalidate) {
        currentValue = v;
        // Integer division: 25000 gives 2, and 9999 gives 0.
        multiple = v/10000;
        if(invalidate) {
            invalidate();
        }
    }

    public int getMultiple() {
        return multiple;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBar(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        height = getMeasuredHeight();
        width = getMeasuredWidth();
    }
}
