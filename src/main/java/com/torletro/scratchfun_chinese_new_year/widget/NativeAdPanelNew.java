/*
 * A layout that starts hidden and touch-blocking after inflation; the host then shows and
 * dismisses it with 150 ms AnimHelper animations played on the panel itself. show reports onShown
 * before the panel becomes visible, and dismiss reports close before hiding begins, so a set
 * callback hears of each change before it is seen. showing follows the last call: true after show
 * and false after dismiss, even while the exit animation is still playing.
 */
package com.torletro.scratchfun_chinese_new_year.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import app.common.AnimHelper;

public class NativeAdPanelNew extends RelativeLayout
{
    public interface AdPanelNewCallback
    {
        void onShown();
        void close();
    }

    private NativeAdPanelNew self;

    private boolean showing;
    private boolean fillAD;

    /**
     * Optional, since show and dismiss check it for null.
     */
    private AdPanelNewCallback callBack;

    public void setCallBack(AdPanelNewCallback cb) {
        this.callBack = cb;
    }

    public boolean isShowing() {
        return this.showing;
    }

    public boolean getIsFillAD() {
        return this.fillAD;
    }

    public void setIsFillAD(boolean isFillAD) {
        this.fillAD = isFillAD;
    }

    public NativeAdPanelNew(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        self = this;
    }

    private void hideAndBlockTouch()
    {
        self.setVisibility(GONE);
        // Consumes touches no child handles for the whole life of the panel, including while it is
        // shown.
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

    public void dismiss(boolean withAnim)
    {
        if (self != null) {
            if (this.callBack != null)
                this.callBack.close();

            if (withAnim) {
                // The panel goes GONE only in onAnimationEnd, 150 ms later. Until then it stays
                // visible while isShowing already returns false.
                Animation a = AnimHelper.createTranslateAnimation(false, 0.0f, 0.0f, -0.15f, 0.02f,150);
                a.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        self.setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });
                self.startAnimation(a);
            } else {
                self.setVisibility(GONE);
            }
        }

        this.showing = false;
    }

    public void show()
    {
        if (self != null) {
            if (this.callBack != null)
                this.callBack.onShown();

            // Made VISIBLE before the entry animation starts, so the animation is drawn.
            self.setVisibility(VISIBLE);

            Animation a = AnimHelper.createTranslateAnimation(true, 0.0f, 0.0f, -0.2f, 0.0f,150);
            a.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            self.startAnimation(a);
        }

        this.showing = true;
    }
}
