/*
 * A com.facebook.ads NativeAdLayout subclass that goes GONE once inflated and consumes touches no
 * child handles. fillAD and the callback, whose interface is empty, are stored for callers only.
 */
package com.torletro.scratchfun_chinese_new_year.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.ads.NativeAdLayout;

public class NativeAdPanel extends NativeAdLayout
{
    public interface AdPanelCallback
    {

    }

    private NativeAdPanel self;

    /**
     * Read and written only through its getter and setter.
     */
    private boolean fillAD;

    private AdPanelCallback callBack;
    public void setCallBack(AdPanelCallback cb) {
        this.callBack = cb;
    }

    public boolean getIsFillAD() {
        return this.fillAD;
    }

    public void setIsFillAD(boolean isFillAD) {
        this.fillAD = isFillAD;
    }

    public NativeAdPanel(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        self = this;
    }

    /**
     * Runs from onFinishInflate, so the panel starts hidden whatever the layout XML sets for its
     * visibility.
     */
    private void hideAndBlockTouch()
    {
        self.setVisibility(GONE);
        self.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        hideAndBlockTouch();
    }
}
