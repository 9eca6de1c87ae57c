/*
 * A five-star rating overlay whose touches never reach views behind it. Tapping a star sets rating
 * to that star's position, lights it and every star before it, and relabels the action button. The
 * action button then reports onRateGood for five stars and onRateLater otherwise, and never
 * dismisses the dialog itself, so the callback decides what follows. show resets the stars to
 * zero, animates the content container in and reports onShown; dismiss hides the dialog and
 * reports close. Both rely on views resolved in onFinishInflate.
 */
package com.torletro.scratchfun_chinese_new_year.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torletro.scratchfun_chinese_new_year.R;

import app.common.AnimHelper;

public class RateDialog extends RelativeLayout {

    private RateDialog dialog;

    private Button rateButton;
    private Button closeButton;
    private Button star1Button;
    private Button star2Button;
    private Button star3Button;
    private Button star4Button;
    private Button star5Button;

    private TextView titleText;
    private RelativeLayout animContainer;

    private RateDialogCallback callBack;

    /**
     * 0 means no star chosen; the star handlers set 1 to 5 and show resets it to 0.
     */
    private int rating = 0;

    public RateDialog(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.dialog = this;

    }

    private void initViews() {

        dialog.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // swallow touches so views behind the dialog don't get them
                return true;
            }
        });

        animContainer = (RelativeLayout) findViewById(R.id.id_dialog_anim_container);
        titleText = (TextView) findViewById(R.id.id_dialog_title_text);

        closeButton = (Button) findViewById(R.id.id_dialog_close_btn);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(true);
            }
        });

        rateButton = (Button) findViewById(R.id.id_rate_btn);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    // Only a full five-star rating counts as good. Ratings 0 through 4 go to
                    // onRateLater, and that includes pressing the button without choosing a star.
                    if (rating == 5) {
                        callBack.onRateGood();
                    } else {
                        callBack.onRateLater();
                    }
                }
            }
        });


        // Every star handler sets all five backgrounds, not just its own, so lowering a rating
        // from 4 to 2 turns stars 3 and 4 back off. The handlers use buttons assigned later in
        // this method, which works because they run only on a tap, after initViews has returned.
        star1Button = (Button) findViewById(R.id.id_Star_1);
        star1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rating = 1;

                star1Button.setBackgroundResource(R.drawable.rate_star_on);
                star2Button.setBackgroundResource(R.drawable.rate_star_off);
                star3Button.setBackgroundResource(R.drawable.rate_star_off);
                star4Button.setBackgroundResource(R.drawable.rate_star_off);
                star5Button.setBackgroundResource(R.drawable.rate_star_off);
                // Ratings below five label the button with the email text, matching the
                // onRateLater path.
                rateButton.setText(R.string.go_email);
            }
        });

        star2Button = (Button) findViewById(R.id.id_Star_2);
        star2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rating = 2;

                star1Button.setBackgroundResource(R.drawable.rate_star_on);
                star2Button.setBackgroundResource(R.drawable.rate_star_on);
                star3Button.setBackgroundResource(R.drawable.rate_star_off);
                star4Button.setBackgroundResource(R.drawable.rate_star_off);
                star5Button.setBackgroundResource(R.drawable.rate_star_off);
                rateButton.setText(R.string.go_email);
            }
        });

        star3Button = (Button) findViewById(R.id.id_Star_3);
        star3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rating = 3;

                star1Button.setBackgroundResource(R.drawable.rate_star_on);
                star2Button.setBackgroundResource(R.drawable.rate_star_on);
                star3Button.setBackgroundResource(R.drawable.rate_star_on);
                star4Button.setBackgroundResource(R.drawable.rate_star_off);
                star5Button.setBackgroundResource(R.drawable.rate_star_off);
                rateButton.setText(R.string.go_email);
            }
        });

        star4Button = (Button) findViewById(R.id.id_Star_4);
        star4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rating = 4;

                star1Button.setBackgroundResource(R.drawable.rate_star_on);
                star2Button.setBackgroundResource(R.drawable.rate_star_on);
                star3Button.setBackgroundResource(R.drawable.rate_star_on);
                star4Button.setBackgroundResource(R.drawable.rate_star_on);
                star5Button.setBackgroundResource(R.drawable.rate_star_off);
                rateButton.setText(R.string.go_email);
            }
        });

        star5Button = (Button) findViewById(R.id.id_Star_5);
        star5Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rating = 5;

                star1Button.setBackgroundResource(R.drawable.rate_star_on);
                star2Button.setBackgroundResource(R.drawable.rate_star_on);
                star3Button.setBackgroundResource(R.drawable.rate_star_on);
                star4Button.setBackgroundResource(R.drawable.rate_star_on);
                star5Button.setBackgroundResource(R.drawable.rate_star_on);
                // Only five stars switch the label to the rate text, matching the onRateGood path.
                rateButton.setText(R.string.go_rate);
            }
        });

    }

    /**
     * With animation, the dialog hides and close() fires only when the translate-out animation
     * ends; without it, both happen at once.
     */
    public void dismiss(boolean animation) {
        if (dialog != null) {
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
     * Reopening always starts unrated, so a rating from an earlier showing is not carried over.
     */
    public void show() {
        if (dialog != null) {
            dialog.setVisibility(VISIBLE);

            rating = 0;
            star1Button.setBackgroundResource(R.drawable.rate_star_off);
            star2Button.setBackgroundResource(R.drawable.rate_star_off);
            star3Button.setBackgroundResource(R.drawable.rate_star_off);
            star4Button.setBackgroundResource(R.drawable.rate_star_off);
            star5Button.setBackgroundResource(R.drawable.rate_star_off);
            rateButton.setText(R.string.go_email);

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
            // onShown fires right after the slide-in animation starts, not when it ends.
            if (callBack != null) {
                callBack.onShown();
            }


        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }


    public void setCallBack(RateDialogCallback callBack) {
        this.callBack = callBack;
    }

    public void setTitleRes(int resId) {
        titleText.setText(resId);
    }


    public interface RateDialogCallback {
        void onShown();

        void onRateLater();

        void onRateGood();

        void close();
    }

}
