/*
 * A reward popup overlay that swallows touches meant for views behind it. It shows a title, a
 * message, an item picture and a confirm button, with an optional video icon and ad label. show
 * and showWithAd notify the callback first, then fill those views, mark the dialog as showing and
 * animate the content container in. dismiss clears the showing flag and hides the dialog. Confirm
 * taps go only to the callback, and the close button dismisses with animation. The self-reference
 * and all child views are set in onFinishInflate, so show and dismiss do nothing before that.
 */
package com.torletro.scratchfun_chinese_new_year.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torletro.scratchfun_chinese_new_year.R;

import app.common.AnimHelper;

public class RewardDialog extends RelativeLayout {

    private RewardDialog dialog;

    private Button confirmButton;
    private Button closeButton;

    private TextView titleText;
    private TextView messageText;
    private View itemImage;
    private View videoIcon;
    private View adLabel;

    private RelativeLayout animContainer;
    /**
     * Tracks logical state: true from the start of a show call and false from the start of
     * dismiss. During the exit animation isShowing already returns false while the view is still
     * visible.
     */
    private boolean showing;

    public boolean isShowing() {
        return showing;
    }

    private RewardDialogCallback callBack;

    public RewardDialog(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    private void initViews() {
        // Set here rather than in the constructor, so show and dismiss stay no-ops until inflation
        // has completed.
        this.dialog = this;

        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // swallow touches so views behind the dialog don't get them
                return true;
            }
        });
        animContainer = (RelativeLayout) findViewById(R.id.id_dialog_anim_container);

        final Animation scaleDown = new ScaleAnimation(
                1f, 0.9f, 1f, 0.9f,
                Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        scaleDown.setDuration(50);
        scaleDown.setFillAfter(true);
        final Animation scaleUp = new ScaleAnimation(
                0.9f, 1f, 0.9f, 1f,
                Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        scaleUp.setDuration(50);

        titleText = (TextView) findViewById(R.id.id_title);
        messageText = (TextView) findViewById(R.id.id_msg);

        itemImage = findViewById(R.id.id_item_image);

        videoIcon = findViewById(R.id.id_video_image);
        adLabel = findViewById(R.id.id_ad_label);

        confirmButton = (Button) findViewById(R.id.id_confirm_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onConfirm();
                }
            }
        });


        closeButton = (Button) findViewById(R.id.id_close_btn);

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(true);
            }
        });
    }

    /**
     * close() fires when the translate-out animation ends, or at once without animation; the
     * showing flag drops immediately in both cases.
     */
    public void dismiss(boolean animation) {
        if (dialog != null) {
            showing = false;
            if (animation) {
                Animation anim = AnimHelper.createTranslateAnimation(false, 0f, 0, 0.15f, -0.02f, 150);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(android.view.animation.Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(android.view.animation.Animation animation) {
                        dialog.setVisibility(GONE);

                        if (callBack != null) {
                            callBack.close();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(android.view.animation.Animation animation) {

                    }
                });
                animContainer.startAnimation(anim);
            } else {
                dialog.setVisibility(GONE);
                if (callBack != null) {
                    callBack.close();
                }
            }
        }
    }

    /**
     * type is used as a drawable resource id for the item picture's background. Here showVideo
     * drives both the video icon and the ad label, so the two are always shown or hidden together.
     */
    public void show(String title, String message, String confirm,
                     int type, boolean showVideo) {

        if (dialog != null) {

            // onShow runs before any view is updated or made visible.
            if (callBack != null) {
                callBack.onShow();
            }

            showing = true;
            dialog.setVisibility(VISIBLE);

            titleText.setText(title);
            messageText.setText(message);

            confirmButton.setText(confirm);
            itemImage.setBackgroundResource(type);
            videoIcon.setVisibility(showVideo ? VISIBLE : GONE);
            adLabel.setVisibility(showVideo ? VISIBLE : GONE);

            Animation anim = AnimHelper.createTranslateAnimation(true, 0f, 0, 0.2f, 0f, 100);

            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(android.view.animation.Animation animation) {

                }

                @Override
                public void onAnimationEnd(android.view.animation.Animation animation) {

                }

                @Override
                public void onAnimationRepeat(android.view.animation.Animation animation) {

                }
            });
            animContainer.startAnimation(anim);

        }
    }


    /**
     * Same as show, except the ad label follows showAd on its own, so the video icon can appear
     * without the label or the other way round.
     */
    public void showWithAd(String title, String message, String confirm,
                           int type, boolean showVideo, boolean showAd) {

        if (dialog != null) {
            if (callBack != null) {
                callBack.onShow();
            }

            showing = true;
            dialog.setVisibility(VISIBLE);

            titleText.setText(title);
            messageText.setText(message);

            confirmButton.setText(confirm);
            itemImage.setBackgroundResource(type);
            videoIcon.setVisibility(showVideo ? VISIBLE : GONE);
            adLabel.setVisibility(showAd ? VISIBLE : GONE);

            Animation anim = AnimHelper.createTranslateAnimation(true, 0f, 0, 0.2f, 0f, 100);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(android.view.animation.Animation animation) {

                }

                @Override
                public void onAnimationEnd(android.view.animation.Animation animation) {


                }

                @Override
                public void onAnimationRepeat(android.view.animation.Animation animation) {

                }
            });
            animContainer.startAnimation(anim);

        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void setCallBack(RewardDialogCallback callBack) {
        this.callBack = callBack;
    }

    public interface RewardDialogCallback {
        void onShow();

        void onConfirm();

        void close();


    }
}
