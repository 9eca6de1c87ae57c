/*
 * An overlay dialog with a title, one of two message areas and two buttons, animated in through a
 * shared container. showMessage and showLongMessage each make their own scroll area VISIBLE and
 * the other GONE, set the text and button visibility, and start a 100 ms entry animation. Both
 * report onShown at once, without waiting for the animation. The close button runs dismiss(true);
 * the action button only reports onAction and leaves the dialog open. Views are looked up in
 * onFinishInflate, so the show and set methods need the layout inflated first.
 */
package com.torletro.scratchfun_chinese_new_year.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torletro.scratchfun_chinese_new_year.R;

import app.common.AnimHelper;

public class MsgDialog extends RelativeLayout
{
    private MsgDialog self;

    /**
     * All three hooks are optional, since every call site checks callBack for null.
     */
    public interface MsgCallback
    {
        void close();
        void onAction();
        void onShown();
    }

    private RelativeLayout animContainer;
    private TextView titleText;
    private TextView messageText;
    private TextView longMessageText;
    private Button closeBtn;
    private Button actionBtn;

    private ScrollView messageScroll;
    private ScrollView longMessageScroll;

    private MsgCallback callBack;
    public void setCallBack(MsgCallback cb) {
        this.callBack = cb;
    }

    public MsgDialog(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        self = this;
    }

    private void initViews()
    {
        // Consumes touches that no child handles, so taps on the dialog's backdrop do not fall
        // through to views beneath.
        self.setOnTouchListener(new OnTouchListener() { public boolean onTouch(View view, MotionEvent motionEvent) { return true; }});

        animContainer = (RelativeLayout) findViewById(R.id.id_dialog_anim_container);

        titleText = (TextView) findViewById(R.id.id_dialog_title_text);
        messageText = (TextView) findViewById(R.id.id_msg);
        longMessageText = (TextView) findViewById(R.id.id_msg_long);

        messageScroll = (ScrollView) findViewById(R.id.id_msg_scroll_view);
        longMessageScroll = (ScrollView) findViewById(R.id.id_msg_long_scroll_view);

        // -- Buttons
        closeBtn = (Button) findViewById(R.id.id_dialog_close_btn);
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss(true);
            }
        });
        actionBtn = (Button) findViewById(R.id.id_dialog_action_btn);
        // The action button does not dismiss; the host decides what onAction does, including
        // calling dismiss.
        actionBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBack != null)
                    callBack.onAction();
            }
        });
    }

    /**
     * With animation, the container plays a 150 ms AnimHelper animation and close is reported only
     * when it ends. Without it, the dialog hides and reports close at once.
     */
    public void dismiss(boolean withAnim)
    {
        if (self != null) {
            if (withAnim) {
                Animation a = AnimHelper.createTranslateAnimation(false, 0.0f, 0.0f, 0.15f, -0.02f, 150);
                a.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) { }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The whole dialog goes GONE, not just the animated container.
                        self.setVisibility(GONE);

                        if (callBack != null)
                            callBack.close();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                animContainer.startAnimation(a);
            } else {
                self.setVisibility(GONE);

                if (callBack != null)
                    callBack.close();
            }
        }
    }

    public void showLongMessage(String msg,
                                boolean showClose,
                                boolean showAction,
                                int align)
    {
        if (self != null) {
            self.setVisibility(VISIBLE);

            // Exactly one scroll area ends up visible; showMessage does the reverse switch.
            messageScroll.setVisibility(GONE);
            longMessageScroll.setVisibility(VISIBLE);

            longMessageText.setText(msg);
            // align is a Gravity value. Setting text alignment to TEXT_ALIGNMENT_GRAVITY first
            // makes the TextView follow setGravity(align).
            longMessageText.setTextAlignment(TEXT_ALIGNMENT_GRAVITY);
            longMessageText.setGravity(align);

            // If both buttons are hidden, only a host call to dismiss can close the dialog,
            // because the backdrop swallows taps.
            closeBtn.setVisibility(showClose ? VISIBLE : GONE);
            actionBtn.setVisibility(showAction ? VISIBLE : GONE);

            Animation a = AnimHelper.createTranslateAnimation(true, 0.0f, 0.0f, 0.2f, 0.0f, 100);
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
            animContainer.startAnimation(a);

            // onShown runs right after the animation starts, before the 100 ms entry completes.
            if (callBack != null)
                callBack.onShown();
        }
    }

    public void showMessage(String msg,
                            boolean showClose,
                            boolean showAction)
    {
        if (self != null) {
            self.setVisibility(VISIBLE);

            longMessageScroll.setVisibility(GONE);
            messageScroll.setVisibility(VISIBLE);

            // Unlike showLongMessage, the short message keeps whatever gravity the layout gives
            // it.
            messageText.setText(msg);
            closeBtn.setVisibility(showClose ? VISIBLE : GONE);
            actionBtn.setVisibility(showAction ? VISIBLE : GONE);

            Animation a = AnimHelper.createTranslateAnimation(true, 0.0f, 0.0f, 0.2f, 0.0f, 100);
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
            animContainer.startAnimation(a);

            if (callBack != null)
                callBack.onShown();
        }
    }

    public void setTitle(String title)
    {
        titleText.setText(title);
    }

    public void setTitleRes(int resId)
    {
        // resId must be a string resource id, which TextView.setText(int) resolves.
        titleText.setText(resId);
    }

    public void setActionRes(int resId)
    {
        actionBtn.setText(resId);
    }

    public void setCloseRes(int resId)
    {
        closeBtn.setText(resId);
    }

    /**
     * Lookups run after inflation, when the children exist.
     */
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        initViews();
    }
}
