/*
 * Full-screen prize overlay. After inflation, onFinishInflate looks up the child views and wires
 * the three buttons. showPrize then paints the mask, starts the entrance, winner, background,
 * title and number animations, and counts the amount through AnimHelper. When the count finishes,
 * the action buttons fade in unless the dialog has been dismissed in the meantime. dismiss clears
 * every animation, cancels the counter, hides the overlay and reports close to the listener; the
 * hidden flag is the state these paths share.
 */
package com.torletro.scratchfun_chinese_new_year.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torletro.scratchfun_chinese_new_year.R;

import app.common.AnimHelper;
import app.common.FormatStrings;

public class BigPrizeDialog extends RelativeLayout {

    /**
     * Callbacks to the host. close comes from dismiss after each teardown, and the other two come
     * from the save and rate buttons; each call is skipped while no listener is set.
     */
    public interface OnBigPrizeActionListener{
        void close();
        void onSaveClick();
        void onRateClick();
    }

    private RelativeLayout animLayout;
    private ImageView winnerImage;
    private View backgroundView;
    private View titleView;
    private TextView numberText;
    private RelativeLayout actionButtons;

    private Button closeButton;
    private Button saveButton;
    private Button rateButton;

    /**
     * True until showPrize runs and true again after dismiss; the count-finish callback reads it
     * so the buttons stay hidden once the dialog is gone.
     */
    private boolean hidden = true;

    /**
     * Set by each showPrize call and cancelled in dismiss, so dismiss expects showPrize to have
     * run first.
     */
    private ValueAnimator numberAnimator;
    /**
     * Background while a prize is shown; dismiss replaces it with zeroValue.
     */
    private final int maskColor = 0xAF000000;
    private final int zeroValue = 0;

    private BigPrizeDialog root = this;
    private OnBigPrizeActionListener callBack;

    public BigPrizeDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs from onFinishInflate, so the children exist; every public method below relies on the
     * fields set here.
     */
    private void initViews() {
        root = this;
        // Returning true consumes every touch on the overlay, so taps never reach the views
        // underneath.
        root.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        animLayout = (RelativeLayout)root.findViewById(R.id.id_big_prize_anim);
        actionButtons = (RelativeLayout)root.findViewById(R.id.id_big_prize_action_buttons);

        winnerImage = (ImageView)root.findViewById(R.id.id_big_prize_winne);
        backgroundView = root.findViewById(R.id.id_big_prize_bg);
        titleView = root.findViewById(R.id.id_big_prize_title);
        numberText = (TextView)root.findViewById(R.id.id_big_prize_number);

        closeButton = (Button) root.findViewById(R.id.id_close_btn);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button goes through the same teardown as an outside dismiss, including
                // the close callback.
                dismiss(true);
            }
        });

        rateButton = (Button) root.findViewById(R.id.id_rate_btn);
        rateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callBack != null) {
                    callBack.onRateClick();
                }
            }
        });

        saveButton = (Button) root.findViewById(R.id.id_save_btn);
        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callBack != null) {
                    callBack.onSaveClick();
                }
            }
        });
    }

    public void dismiss(boolean immediate) {
        if(root != null) {
            // Set first so that a counter finish arriving after this point cannot bring the
            // buttons back.
            hidden = true;

            if(immediate) {
                root.setBackgroundColor(zeroValue);
                root.setVisibility(View.GONE);
                actionButtons.setVisibility(View.GONE);
                animLayout.clearAnimation();
                winnerImage.clearAnimation();
                backgroundView.clearAnimation();
                titleView.clearAnimation();

                numberText.clearAnimation();
                actionButtons.clearAnimation();
                // Stops the counting animation; whether its finish callback still fires is up to
                // AnimHelper, which is why hidden is set above.
                numberAnimator.cancel();
            }else{
                root.setBackgroundColor(zeroValue);
                root.setVisibility(View.GONE);
                actionButtons.setVisibility(View.GONE);
                animLayout.clearAnimation();
                winnerImage.clearAnimation();
                backgroundView.clearAnimation();
                titleView.clearAnimation();

                numberText.clearAnimation();
                actionButtons.clearAnimation();
                numberAnimator.cancel();
            }

            // Called after the views are hidden, so the listener already sees the dialog gone.
            if(callBack != null) {
                callBack.close();
            }
        }
    }

    /**
     * prizeLevel picks the entrance and the artwork, and prizeNumber is the amount shown and sets
     * how long the count runs.
     */
    public void showPrize(int prizeLevel, int prizeNumber) {
        if(root != null) {
            hidden = false;

            root.setBackgroundColor(maskColor);
            root.setVisibility(View.VISIBLE);

            // Passing false lets each child keep its own interpolator instead of sharing one from
            // the set.
            final AnimationSet set = new AnimationSet(false);
            // Level 1 drops in from 1.2 of its own heights above its place and bounces for one
            // second; every other level grows from zero about its centre with a strong overshoot
            // in half a second.
            if(prizeLevel == 1) {
                TranslateAnimation ta = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, -1.2f,
                        Animation.RELATIVE_TO_SELF, 0f
                );
                ta.setInterpolator(new BounceInterpolator());
                ta.setDuration(1000l);
                set.addAnimation(ta);
            }else {
                ScaleAnimation sa = new ScaleAnimation(
                        0, 1f, 0, 1f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f
                );
                sa.setInterpolator(new OvershootInterpolator(6));
                sa.setDuration(500l);
                set.addAnimation(sa);
            }
            animLayout.startAnimation(set);

            // Loops two frames, 175 ms and then 350 ms, so one cycle takes 525 ms.
            final AnimationDrawable frames = new AnimationDrawable();
            Drawable d1 = getResources().getDrawable(R.drawable.big_prize_winne);
            Drawable d2 = getResources().getDrawable(R.drawable.big_prize_winne_jump);
            frames.addFrame(d1, 175);
            frames.addFrame(d2, 350);
            frames.setOneShot(false);
            winnerImage.setImageDrawable(frames);

            // Starting through post defers the frame loop until the view's message queue runs,
            // after the drawable has been set on the image.
            winnerImage.post(new Runnable() {
                @Override
                public void run() {
                    frames.start();
                }
            });

            //背景转圈
            RotateAnimation ra = new RotateAnimation(
                    0f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
            );
            // One full turn every 150 s at even speed, repeated without end.
            ra.setRepeatCount(Animation.INFINITE);
            ra.setRepeatMode(Animation.RESTART);
            ra.setDuration(150000L);
            ra.setInterpolator(new LinearInterpolator());
            backgroundView.startAnimation(ra);

            // Only levels 1 to 5 change the title and number backgrounds; any other level keeps
            // whatever backgrounds they had before.
            switch (prizeLevel) {
                case 1:
                    titleView.setBackgroundResource(R.drawable.big_prize_1);
                    numberText.setBackgroundResource(R.drawable.big_prize_1_number);
                    break;
                case 2:
                    titleView.setBackgroundResource(R.drawable.big_prize_2);
                    numberText.setBackgroundResource(R.drawable.big_prize_2_number);
                    break;
                case 3:
                    titleView.setBackgroundResource(R.drawable.big_prize_3);
                    numberText.setBackgroundResource(R.drawable.big_prize_3_number);
                    break;
                case 4:
                    titleView.setBackgroundResource(R.drawable.big_prize_4);
                    numberText.setBackgroundResource(R.drawable.big_prize_4_number);
                    break;
                case 5:
                    titleView.setBackgroundResource(R.drawable.big_prize_5);
                    numberText.setBackgroundResource(R.drawable.big_prize_5_number);
                    break;
            }

            // The title pulses between normal size and 3% larger, 525 ms each way, the same length
            // as one winner frame cycle.
            ScaleAnimation sa2 = new ScaleAnimation(
                    1f, 1.03f, 1f, 1.03f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
            );
            sa2.setInterpolator(new AccelerateDecelerateInterpolator());
            sa2.setRepeatCount(Animation.INFINITE);
            sa2.setRepeatMode(Animation.REVERSE);
            sa2.setDuration(525L);
            titleView.startAnimation(sa2);

            // The count lasts one millisecond per 50 of prize, clamped to 1 to 5 s. For example,
            // 100000 gives 2000 ms, 20000 gives 400 raised to 1000, and 500000 gives 10000 cut to
            // 5000.
            int countdownDuration = prizeNumber / 50;
            if(countdownDuration > 5000) {
                countdownDuration = 5000;
            }else if(countdownDuration < 1000) {
                countdownDuration = 1000;
            }
            
            // The text first shows the full formatted amount, before AnimHelper.animateNumber is
            // given a start of 0, the prize amount and the clamped duration.
            numberText.setText(String.format(FormatStrings.numberFormat, prizeNumber));
            numberAnimator = AnimHelper.animateNumber(numberText, 0L, prizeNumber, countdownDuration, new AnimHelper.CountdownListener() {
                @Override
                public void onFinish() {
                    // A dismiss during the count leaves hidden true, so the buttons are not
                    // revealed.
                    if(hidden) {
                        return;
                    }
                    // The buttons fade in over 350 ms, and the number's shake is stopped at the
                    // same moment.
                    Animation showBtn = new AlphaAnimation(0f, 1f);
                    showBtn.setDuration(350L);
                    actionButtons.setVisibility(View.VISIBLE);
                    actionButtons.startAnimation(showBtn);
                    numberText.clearAnimation();
                }
            });

            // Shake on the number: a tilt of 0.4 degrees each way every 40 ms plus a 0.3% size
            // change every 100 ms, both repeating until onFinish or dismiss clears them.
            final AnimationSet set2 = new AnimationSet(false);
            RotateAnimation ra2 = new RotateAnimation(
                    -0.4f, 0.4f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
            );
            ra2.setInterpolator(new BounceInterpolator());
            ra2.setRepeatCount(Animation.INFINITE);
            ra2.setRepeatMode(Animation.REVERSE);
            ra2.setDuration(40L);
            ra2.setInterpolator(new LinearInterpolator());
            set2.addAnimation(ra2);
            ScaleAnimation sa3 = new ScaleAnimation(
                    1f, 1.003f, 1f, 1.003f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
            );
            sa3.setInterpolator(new LinearInterpolator());
            sa3.setRepeatCount(Animation.INFINITE);
            sa3.setRepeatMode(Animation.REVERSE);
            sa3.setDuration(100L);
            set2.addAnimation(sa3);
            numberText.startAnimation(set2);
        }
    }

    /**
     * Children exist only after inflation, so view lookups and listener wiring happen here.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void setCallBack(OnBigPrizeActionListener callBack) {
        this.callBack = callBack;
    }
}
