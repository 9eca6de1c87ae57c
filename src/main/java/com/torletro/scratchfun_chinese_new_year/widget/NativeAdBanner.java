/*
 * A layout that hides itself as soon as it is inflated and then consumes touches that reach it.
 * The fillAD flag and the callback, whose interface has no methods, are only stored for callers to
 * set and read.
 */
package com.torletro.scratchfun_chinese_new_year.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class NativeAdBanner extends RelativeLayout
{
    public interface AdBannerCallback
    {

    }

    private Context context;
    private NativeAdBanner self;

    private boolean fillAD;

    private AdBannerCallback callBack;
    public void setCallBack(AdBannerCallback cb) {
        this.callBack = cb;
    }

    public boolean getIsFillAD() {
        return this.fillAD;
    }

    public void setIsFillAD(boolean isFillAD) {
        this.fillAD = isFillAD;
    }

    public NativeAdBanner(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        self = this;
    }

    /**
     * GONE removes the banner from layout. The listener returns true, so once the banner is shown
     * again, touches no child handles do not pass to views beneath.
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
