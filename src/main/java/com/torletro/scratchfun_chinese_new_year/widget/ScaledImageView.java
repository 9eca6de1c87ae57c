/*
 * An ImageView that takes the full width it is offered and sets its height from the drawable's
 * aspect ratio. It reports the resulting scale factor through a callback once.
 */
package com.torletro.scratchfun_chinese_new_year.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ScaledImageView extends ImageView {

    public interface ScaledImageCallback {
        void onScaled(float ratio, int newWidth, int newHeight);
    }

    private float ratio;
    private boolean ratioApplied;
    private ScaledImageCallback callBack;

    public ScaledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Width comes from the measure spec whatever its mode. For example, 1080 px offered with a
     * 540×300 drawable gives height ceil(1080×300/540) = 600 and ratio 2.0. The ratio is
     * recomputed on every pass until a callback is set. After the first report it stays fixed,
     * even if later passes offer a different width. With no drawable, the standard ImageView
     * measurement applies.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        if (d != null) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) Math.ceil((float) width * (float) d.getIntrinsicHeight() / (float) d.getIntrinsicWidth());
            if (!ratioApplied) {
                ratio = (float) width / (float) d.getIntrinsicWidth();
                if (callBack != null) {
                    ratioApplied = true;
                    callBack.onScaled(ratio, width, height);
                }
            }
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Returns 0 until a measurement pass with a drawable has run.
     */
    public float getRatio() {
        return ratio;
    }

    public void setCallBack(ScaledImageCallback callBack) {
        this.callBack = callBack;
    }
}
