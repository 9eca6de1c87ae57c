/*
 * A layout that sets itself GONE right after inflation and otherwise only holds a fillAD flag and
 * a method-less callback for callers. Unlike the banner and panels, it adds no touch listener.
 */
package com.torletro.scratchfun_chinese_new_year.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class NativeAdBubble extends RelativeLayout
{
    public interface AdBubbleCallback
    {

    }

    private Context context;
    private NativeAdBubble self;

    private boolean fillAD;

    private AdBubbleCallback callBack;
    public void setCallBack(AdBubbleCallback cb) {
        this.callBack = cb;
    }

    public boolean getIsFillAD() {
        return this.fillAD;
    }

    public void setIsFillAD(boolean isFillAD) {
        this.fillAD = isFillAD;
    }

    public NativeAdBubble(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        self = this;
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        hideView();
    }

    /**
     * GONE, so the hidden bubble takes no layout space.
     */
    private void hideView()
    {
        self.setVisibility(GONE);
    }
}
