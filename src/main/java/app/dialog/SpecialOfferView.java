/*
 * Shows a full-screen special-offer dialog for one of six offer ids, runs a countdown in its time
 * label and reports user actions through a Callback. show picks the image, price, sku tag, margins
 * and looping character animation for the id, starts the countdown, plays an entry animation on
 * the container and starts two bobbing animations. hide stops the countdown and either animates
 * out or hides at once, then calls close. Taps on the offer image are routed by the shared
 * remainingMillis and offerId fields: an expired countdown gives onTimeout, otherwise GameStorage
 * chooses between onPurchase with the stored sku and onPurchaseDenied.
 */
package app.dialog;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torletro.scratchfun_chinese_new_year.R;

import app.common.AnimHelper;
import app.common.GameStorage;
import app.config.GameConfig;

public class SpecialOfferView extends RelativeLayout {
    private Context context;
    /**
     * Set to this in init and never reassigned, so the null checks in show and hide always pass
     * once the view is constructed.
     */
    private SpecialOfferView root;
    private RelativeLayout animContainer;
    private ImageView offerImage;
    private TextView priceText;
    private TextView timeText;
    private Button closeButton;
    /**
     * Written by show and read by the tap listener, which passes it to
     * GameStorage.isSpecialOfferAvailable to decide whether a tap may buy.
     */
    private int offerId;
    private View bubbleView;
    private ImageView roleImage;
    private View bestBuyNowView;
    /**
     * Set to the full duration when a countdown starts and dropped to 0 only by the countdown's
     * onFinish; it is not decremented in between, so any positive value means the countdown has
     * not finished yet.
     */
    private long remainingMillis;
    /**
     * Must be set through setCallBack before the offer image is tapped, because the tap listener
     * calls it without a null check; hide and show do check it.
     */
    private Callback callback;
    /**
     * Kept so a new countdown or hide can cancel the running one; after a cancel the reference is
     * kept, and a later cancel on it is harmless.
     */
    private ValueAnimator countdownAnimator;
    /**
     * Frame drawables for the character animation, reloaded on each show; only offer 1 loads
     * frame3, so for the other offers it keeps whatever an earlier offer-1 show left there.
     */
    private BitmapDrawable frame1;
    private BitmapDrawable frame2;
    private BitmapDrawable frame3;

    /**
     * The only constructor; all view lookup and listener wiring happen in init.
     */
    public SpecialOfferView(Context context) {
        super(context);
        init(context);
    }

    /**
     * ValueAnimator only exists from API 11, hence the Honeycomb target annotation here and on
     * cancelCountdown.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void startCountdown(long duration) {
        // Cancelling first keeps a single animator driving timeText when show is called again
        // while a countdown is still running.
        cancelCountdown();
        remainingMillis = duration;
        // The duration in milliseconds is converted to whole seconds for the helper, once as long
        // and once as int; for example 90500 ms becomes 90 in both, and the remainder is
        // truncated.
        countdownAnimator = AnimHelper.createCountdownAnimator(timeText, duration / 1000, (int)(duration / 1000), duration, new AnimHelper.CountdownListener() {
            @Override
            public void onFinish() {
                // Zeroing here is what makes a later tap on the offer report onTimeout instead of
                // trying to buy.
                remainingMillis = 0;
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void cancelCountdown() {
        if (countdownAnimator != null) {
            countdownAnimator.cancel();
        }
    }

    @SuppressWarnings("deprecation")
    private void init(Context context) {
        // Inflating with this as the parent attaches the layout's children directly to this
        // RelativeLayout, and the returned view is this view, so all lookups below search this
        // view.
        final View contentView = RelativeLayout.inflate(getContext(), R.layout.iap_special_offer_dialog, this);
        this.context = context;
        root = this;
        // The dialog starts hidden; only show makes it visible.
        root.setVisibility(View.GONE);

        // Returning true consumes every touch that reaches this view, so taps on the empty area do
        // not fall through to views behind the dialog; child views with their own listeners still
        // receive their touches first.
        root.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });// intercept touch events on entire page

        animContainer = (RelativeLayout) contentView.findViewById(R.id.id_dialog_anim_container);
        // tapping the offer: expired, purchasable or denied
        final OnTouchListener onTouchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger lift triggers an action, so a single tap produces exactly one
                // callback.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A zero or negative countdown passed to show sets remainingMillis to 0 or
                    // less at once, so a tap reports onTimeout immediately.
                    if (remainingMillis <= 0) {
                        callback.onTimeout();
                    } else {
                        if (GameStorage.isSpecialOfferAvailable(context, offerId)) {
                            // The sku is read from the tag that show set on priceText; it is null
                            // if show never reached one of the six cases.
                            callback.onPurchase((String)priceText.getTag());
                        } else {
                            callback.onPurchaseDenied();
                        }
                    }
                }
                // Returning true for every action, including ACTION_DOWN, is needed for the view
                // to keep receiving the rest of the gesture, among it the ACTION_UP handled above.
                return true;
            }
        };


        priceText = (TextView)contentView.findViewById(R.id.id_iap_special_offer_price);
        timeText = (TextView) contentView.findViewById(R.id.id_iap_special_offer_time);

        offerImage = (ImageView)contentView.findViewById(R.id.id_iap_special_offer_image);
        // Only the offer image carries the purchase listener; price and time labels are not
        // tappable targets of their own.
        offerImage.setOnTouchListener(onTouchListener);

        roleImage = (ImageView)contentView.findViewById(R.id.id_iap_special_offer_role);
        bestBuyNowView = contentView.findViewById(R.id.id_iap_special_offer_best_buy_now);
        bubbleView = contentView.findViewById(R.id.id_iap_special_offer_bubble);

        closeButton = (Button) contentView.findViewById(R.id.id_iap_special_offer_close_btn);
        // The close button always uses the animated hide, so close is called only after the exit
        // animation ends.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide(true);
            }
        });
    }

    /**
     * Stops the countdown and the best-buy bobbing, then hides the dialog either after an exit
     * animation or immediately; in both paths close is called after the view becomes GONE.
     */
    public void hide(boolean animated) {
        if(root != null) {
            cancelCountdown();
            // Only the best-buy view's looping animation is cleared here; the bubble and character
            // animations are left as they are.
            bestBuyNowView.clearAnimation();

            if (animated) {
                // The exit animation runs on animContainer, not on the root, so the dark page area
                // stays in place until the view is set GONE at its end.
                Animation positionAnim = AnimHelper.createTranslateAnimation(false, 0, 0, 0.15f, -0.02f, 150);
                positionAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Hiding in onAnimationEnd instead of right after startAnimation lets the
                        // exit animation play on screen before the view disappears.
                        root.setVisibility(View.GONE);
                        if (callback != null) {
                            callback.close();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                animContainer.startAnimation(positionAnim);
            } else {
                // Non-animated path for callers that need the dialog gone at once; it keeps the
                // same GONE-then-close order as the animated path.
                root.setVisibility(View.GONE);
                if(callback != null) {
                    callback.close();
                }
            }
        }
    }

    /**
     * Shows the offer with the given countdown in milliseconds; offerId must be 1 to 6 to get its
     * images, price, sku and layout, and any other value skips the switch but still shows the
     * dialog, animates it and calls onShown.
     */
    public void show(long countdown, int offerId) {
        if(root != null) {
            // The countdown starts before the view becomes visible, so remainingMillis is already
            // positive when the first tap can arrive.
            startCountdown(countdown);

            root.setVisibility(View.VISIBLE);
            // Stored before the switch so the tap listener checks availability for the offer now
            // on screen.
            this.offerId = offerId;
            // Resets the horizontal squeeze that offer 6 applies; without it, any offer shown
            // after offer 6 would keep its price text narrowed to 0.8.
            priceText.setTextScaleX(1f);

            // Every case sets the same group of views (offer image, price tag and text, margins of
            // price, time, bubble and best-buy views, character frames and size), so changing one
            // offer means editing only its case.
            switch (offerId) {
                // Offer 1 is the only case with three animation frames, at 200 ms each, giving a
                // 600 ms loop.
                case 1:
                    offerImage.setImageResource(R.drawable.package1);
                    // The tag carries the sku that the tap listener passes to onPurchase; each
                    // case uses the sku matching its offer number.
                    priceText.setTag("sku_special_1");
                    priceText.setText(GameConfig.special1Price);

                    // The existing params are changed in place and then set back, since
                    // setLayoutParams is what makes the view lay out again with the new margins.
                    RelativeLayout.LayoutParams priceParams = (LayoutParams) priceText.getLayoutParams();
                    priceParams.leftMargin = (int)getResources().getDimension(R.dimen.scale_166dp);
                    priceParams.bottomMargin = (int)getResources().getDimension(R.dimen.scale_8dp);
                    priceText.setLayoutParams(priceParams);

                    RelativeLayout.LayoutParams timeParams = (LayoutParams) timeText.getLayoutParams();
                    timeParams.leftMargin = (int)getResources().getDimension(R.dimen.scale_110dp);
                    timeParams.bottomMargin = (int)getResources().getDimension(R.dimen.scale_7dp);
                    timeText.setLayoutParams(timeParams);

                    RelativeLayout.LayoutParams bubbleParams = (LayoutParams) bubbleView.getLayoutParams();
                    bubbleParams.rightMargin = (int)getResources().getDimension(R.dimen.scale_40dp);
                    bubbleParams.topMargin = (int)getResources().getDimension(R.dimen.scale_180dp);
                    bubbleView.setBackgroundResource(R.drawable.package1_bubble);
                    bubbleView.setLayoutParams(bubbleParams);

                    RelativeLayout.LayoutParams bestBuyTNowParams = (LayoutParams) bestBuyNowView.getLayoutParams();
                    bestBuyTNowParams.rightMargin = (int)getResources().getDimension(R.dimen.scale_72dp);
                    bestBuyTNowParams.topMargin = (int)getResources().getDimension(R.dimen.scale_N8dp);
                    bestBuyNowView.setLayoutParams(bestBuyTNowParams);

                    // From Lollipop the themed getDrawable overload is used; older devices fall
                    // back to the deprecated one without a theme.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        frame1 = (BitmapDrawable) getResources().getDrawable(R.drawable.winne_anim1, context.getTheme());
                        frame2 = (BitmapDrawable) getResources().getDrawable(R.drawable.winne_anim2, context.getTheme());
                        frame3 = (BitmapDrawable) getResources().getDrawable(R.drawable.winne_anim3, context.getTheme());
                    } else {
                        frame1 = (BitmapDrawable) getResources().getDrawable(R.drawable.winne_anim1);
                        frame2 = (BitmapDrawable) getResources().getDrawable(R.drawable.winne_anim2);
                        frame3 = (BitmapDrawable) getResources().getDrawable(R.drawable.winne_anim3);
                    }

                    // The character view gets brand-new params with an explicit width and height
                    // each time, replacing any size and margins left by an earlier offer.
                    RelativeLayout.LayoutParams roleParams = new LayoutParams((int)getResources().getDimension(R.dimen.scale_131dp), (int)getResources().getDimension(R.dimen.scale_171dp));
                    roleParams.leftMargin = (int)getResources().getDimension(R.dimen.scale_205dp);
                    roleParams.topMargin = (int)getResources().getDimension(R.dimen.scale_230dp);
                    roleImage.setLayoutParams(roleParams);

                    // A new looping AnimationDrawable is built on every show and replaces the
                    // previous one on roleImage.
                    final AnimationDrawable drawable = new AnimationDrawable();
                    drawable.addFrame(frame1, 200);
                    drawable.addFrame(frame2, 200);
                    drawable.addFrame(frame3, 200);
                    drawable.setOneShot(false);
                    roleImage.setImageDrawable(drawable);
                    // start is posted to the view's queue so it runs after the drawable has been
                    // set and the current pass has finished, instead of inside this layout change.
                    roleImage.post(new Runnable() {
                        @Override
                        public void run() {
                            drawable.start();
                        }
                    });
                    break;

                // Offer 2 uses two frames at 250 ms each, a 500 ms loop, with its own margins and
                // bubble image.
                case 2:
                    offerImage.setImageResource(R.drawable.package2);
                    priceText.setTag("sku_special_2");
                    priceText.setText(GameConfig.special2Price);

                    RelativeLayout.LayoutParams priceParams2 = (LayoutParams) priceText.getLayoutParams();
                    priceParams2.leftMargin = (int)getResources().getDimension(R.dimen.scale_174dp);
                    priceParams2.bottomMargin = (int)getResources().getDimension(R.dimen.scale_9dp);
                    priceText.setLayoutParams(priceParams2);

                    RelativeLayout.LayoutParams timeParams2 = (LayoutParams) timeText.getLayoutParams();
                    timeParams2.leftMargin = (int)getResources().getDimension(R.dimen.scale_116dp);
                    timeParams2.bottomMargin = (int)getResources().getDimension(R.dimen.scale_8dp);
                    timeText.setLayoutParams(timeParams2);

                    RelativeLayout.LayoutParams bubbleParams2 = (LayoutParams) bubbleView.getLayoutParams();
                    bubbleParams2.rightMargin = (int)getResources().getDimension(R.dimen.scale_26dp);
                    bubbleParams2.topMargin = (int)getResources().getDimension(R.dimen.scale_164dp);
                    bubbleView.setBackgroundResource(R.drawable.package2_bubble);
                    bubbleView.setLayoutParams(bubbleParams2);

                    RelativeLayout.LayoutParams bestBuyTNowParams2 = (LayoutParams) bestBuyNowView.getLayoutParams();
                    bestBuyTNowParams2.rightMargin = (int)getResources().getDimension(R.dimen.scale_60dp);
                    bestBuyTNowParams2.topMargin = (int)getResources().getDimension(R.dimen.scale_N8dp);
                    bestBuyNowView.setLayoutParams(bestBuyTNowParams2);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        frame1 = (BitmapDrawable) getResources().getDrawable(R.drawable.mazu_anim1, context.getTheme());
                        frame2 = (BitmapDrawable) getResources().getDrawable(R.drawable.mazu_anim2, context.getTheme());
                    } else {
                        frame1 = (BitmapDrawable) getResources().getDrawable(R.drawable.mazu_anim1);
                        frame2 = (BitmapDrawable) getResources().getDrawable(R.drawable.mazu_anim2);
                    }

                    RelativeLayout.LayoutParams roleParams2 = new LayoutParams((int)getResources().getDimension(R.dimen.scale_144dp), (int)getResources().getDimension(R.dimen.scale_178dp));
                    roleParams2.leftMargin = (int)getResources().getDimension(R.dimen.scale_208dp);
                    roleParams2.topMargin = (int)getResources().getDimension(R.dimen.scale_222dp);
                    roleImage.setLayoutParams(roleParams2);

                    final AnimationDrawable drawable2 = new AnimationDrawable();
                    drawable2.addFrame(frame1, 250);
                    drawable2.addFrame(frame2, 250);
                    drawable2.setOneShot(false);
                    roleImage.setImageDrawable(drawable2);
                    roleImage.post(new Runnable() {
                        @Override
                        public void run() {
                            drawable2.start();
                        }
                    });
                    break;

                // Offer 3 has the slowest character loop: two frames at 350 ms, 700 ms per cycle.
                case 3:
                    offerImage.setImageResource(R.drawable.package3);
                    priceText.setTag("sku_special_3");
                    priceText.setText(GameConfig.special3Price);

                    RelativeLayout.LayoutParams priceParams3 = (LayoutParams) priceText.getLayoutParams();
                    priceParams3.leftMargin = (int)getResources().getDimension(R.dimen.scale_172dp);
                    priceParams3.bottomMargin = (int)getResources().getDimension(R.dimen.scale_9dp);
                    priceText.setLayoutParams(priceParams3);

                    RelativeLayout.LayoutParams timeParams3 = (LayoutParams) timeText.getLayoutParams();
                    timeParams3.leftMargin = (int)getResources().getDimension(R.dimen.scale_114dp);
                    timeParams3.bottomMargin = (int)getResources().getDimension(R.dimen.scale_8dp);
                    timeText.setLayoutParams(timeParams3);

                    RelativeLayout.LayoutParams bubbleParams3 = (LayoutParams) bubbleView.getLayoutParams();
                    bubbleParams3.rightMargin = (int)getResources().getDimension(R.dimen.scale_35dp);
                    bubbleParams3.topMargin = (int)getResources().getDimension(R.dimen.scale_173dp);
                    bubbleView.setBackgroundResource(R.drawable.package3_bubble);
                    bubbleView.setLayoutParams(bubbleParams3);

                    RelativeLayout.LayoutParams bestBuyTNowParams3 = (LayoutParams) bestBuyNowView.getLayoutParams();
                    bestBuyTNowParams3.rightMargin = (int)getResources().getDimension(R.dimen.scale_62dp);
                    bestBuyTNowParams3.topMargin = (int)getResources().getDimension(R.dimen.scale_N9dp);
                    bestBuyNowView.setLayoutParams(bestBuyTNowParams3);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        frame1 = (BitmapDrawable) getResources().getDrawable(R.drawable.fortune_god_anim1, context.getTheme());
                        frame2 = (BitmapDrawable) getResources().getDrawable(R.drawable.fortune_god_anim2, context.getTheme());
                    } else {
                        frame1 = (BitmapDrawable) getResources().getDrawable(R.drawable.fortune_god_anim1);
                        frame2 = (BitmapDrawable) getResources().getDrawable(R.drawable.fortune_god_anim2);
                    }

                    RelativeLayout.LayoutParams roleParams3 = new LayoutParams((int)getResources().getDimension(R.dimen.scale_168dp), (int)getResources().getDimension(R.dimen.scale_135dp));
                    roleParams3.leftMargin = (int)getResources().getDimension(R.dimen.scale_184dp);
                    roleParams3.topMargin = (int)getResources().getDimension(R.dimen.scale_240dp);
                    roleImage.setLayoutParams(roleParams3);

                    final AnimationDrawable drawable3 = new AnimationDrawable();
                    drawable3.addFrame(frame1, 350);
                    drawable3.addFrame(frame2, 350);
                    drawable3.setOneShot(false);
                    roleImage.setImageDrawable(drawable3);
                    roleImage.post(new Runnable() {
                        @Override
                        public void run() {
                            drawable3.start();
                        }
                    });
                    break;

                // Offer 4 uses two frames at 200 ms each, a 400 ms loop.
                case 4:
                    offerImage.setImageResource(R.drawable.package4);
                    priceText.setTag("sku_special_4");
                    priceText.setText(GameConfig.special4Price);

                    RelativeLayout.LayoutParams priceParams4 = (LayoutParams) priceText.getLayoutParams();
                    priceParams4.leftMargin = (int)getResources().getDimension(R.dimen.scale_166dp);
                    priceParams4.bottomMargin = (int)getResources().getDimension(R.dimen.scale_9dp);
                    priceText.setLayoutParams(priceParams4);

                    RelativeLayout.LayoutParams timeParams4 = (LayoutParams) timeText.getLayoutParams();
                    timeParams4.leftMargin = (int)getResources().getDimension(R.dimen.scale_110dp);
                    timeParams4.bottomMargin = (int)getResources().getDimension(R.dimen.scale_7dp);
                    timeText.setLayoutParams(timeParams4);

                    RelativeLayout.LayoutParams bubbleParams4 = (LayoutParams) bubbleView.getLayoutParams();
                    bubbleParams4.rightMargin = (int)getResources().getDimension(R.dimen.scale_25dp);
                    bubbleParams4.topMargin = (int)getResources().getDimension(R.dimen.scale_180dp);
                    bubbleView.setBackgroundResource(R.drawable.package4_bubble);
                    bubbleView.setLayoutParams(bubbleParams4);

                    RelativeLayout.LayoutParams bestBuyTNowParams4 = (LayoutParams) bestBuyNowView.getLayoutParams();
                    bestBuyTNowParams4.rightMargin = (int)getResources().getDimension(R.dimen.scale_72dp);
                    bestBuyTNowParams4.topMargin = (int)getResources().getDimension(R.dimen.scale_N8dp);
                    bestBuyNowView.setLayoutParams(bestBuyTNowParams4);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        frame1 = (BitmapDrawable) getResources().getDrawable(R.drawable.santaize_anim1, context.getTheme());
                        frame2 = (BitmapDrawable) getResources().getDrawable(R.drawable.santaize_anim2, context.getTheme());
                    } else {
                        frame1 = (BitmapDrawable) getResources().getDrawable(R.drawable.santaize_anim1);
                        frame2 = (BitmapDrawable) getResources().getDrawable(R.drawable.santaize_anim2);
                    }

                    RelativeLayout.LayoutParams roleParams4 = new LayoutParams((int)getResources().getDimension(R.dimen.scale_140dp), (int)getResources().getDimension(R.dimen.scale_157dp));
                    roleParams4.leftMargin = (int)getResources().getDimension(R.dimen.scale_212dp);
                    roleParams4.topMargin = (int)getResources().getDimension(R.dimen.scale_255dp);
                    roleImage.setLayoutParams(roleParams4);

                    final AnimationDrawable drawable4 = new AnimationDrawable();
                    drawable4.addFrame(frame1, 200);
                    drawable4.addFrame(frame2, 200);
                    drawable4.setOneShot(false);
                    roleImage.setImageDrawable(drawable4);
                    roleImage.post(new Runnable() {
                        @Override
                        public void run() {
                            drawable4.start();
                        }
                    });
                    break;

                // Offer 5 uses two frames at 250 ms each, a 500 ms loop.
                case 5:
                    offerImage.setImageResource(R.drawable.package5);
                    priceText.setTag("sku_special_5");
                    priceText.setText(GameConfig.special5Price);

                    RelativeLayout.LayoutParams priceParams5 = (LayoutParams) priceText.getLayoutParams();
                    priceParams5.leftMargin = (int)getResources().getDimension(R.dimen.scale_174dp);
                    priceParams5.bottomMargin = (int)getResources().getDimension(R.dimen.scale_9dp);
                    priceText.setLayoutParams(priceParams5);

                    RelativeLayout.LayoutParams timeParams5 = (LayoutParams) timeText.getLayoutParams();
                    timeParams5.leftMargin = (int)getResources().getDimension(R.dimen.scale_116dp);
                    timeParams5.bottomMargin = (int)getResources().getDimension(R.dimen.scale_8dp);
                    timeText.setLayoutParams(timeParams5);

                    RelativeLayout.LayoutParams bubbleParams5 = (LayoutParams) bubbleView.getLayoutParams();
                    bubbleParams5.rightMargin = (int)getResources().getDimension(R.dimen.scale_17dp);
                    bubbleParams5.topMargin = (int)getResources().getDimension(R.dimen.scale_155dp);
                    bubbleView.setBackgroundResource(R.drawable.package5_bubble);
                    bubbleView.setLayoutParams(bubbleParams5);

                    RelativeLayout.LayoutParams bestBuyTNowParams5 = (LayoutParams) bestBuyNowView.getLayoutParams();
                    bestBuyTNowParams5.rightMargin = (int)getResources().getDimension(R.dimen.scale_60dp);
                    bestBuyTNowParams5.topMargin = (int)getResources().getDimension(R.dimen.scale_N8dp);
                    bestBuyNowView.setLayoutParams(bestBuyTNowParams5);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        frame1 = (BitmapDrawable) getResources().getDrawable(R.drawable.emperor_anim1, context.getTheme());
                        frame2 = (BitmapDrawable) getResources().getDrawable(R.drawable.emperor_anim2, context.getTheme());
                    } else {
                        frame1 = (BitmapDrawable) getResources().getDrawable(R.drawable.emperor_anim1);
                        frame2 = (BitmapDrawable) getResources().getDrawable(R.drawable.emperor_anim2);
                    }

                    RelativeLayout.LayoutParams roleParams5 = new LayoutParams((int)getResources().getDimension(R.dimen.scale_130dp), (int)getResources().getDimension(R.dimen.scale_173dp));
                    roleParams5.leftMargin = (int)getResources().getDimension(R.dimen.scale_222dp);
                    roleParams5.topMargin = (int)getResources().getDimension(R.dimen.scale_225dp);
                    roleImage.setLayoutParams(roleParams5);

                    final AnimationDrawable drawable5 = new AnimationDrawable();
                    drawable5.addFrame(frame1, 250);
                    drawable5.addFrame(frame2, 250);
                    drawable5.setOneShot(false);
                    roleImage.setImageDrawable(drawable5);
                    roleImage.post(new Runnable() {
                        @Override
                        public void run() {
                            drawable5.start();
                        }
                    });
                    break;

                // Offer 6 is the only case that narrows the price text, and it uses two frames at
                // 250 ms each.
                case 6:
                    offerImage.setImageResource(R.drawable.package6);
                    priceText.setTag("sku_special_6");
                    priceText.setText(GameConfig.special6Price);

                    RelativeLayout.LayoutParams priceParams6 = (LayoutParams) priceText.getLayoutParams();
                    priceParams6.leftMargin = (int)getResources().getDimension(R.dimen.scale_172dp);
                    priceParams6.bottomMargin = (int)getResources().getDimension(R.dimen.scale_9dp);

                    // Squeezes the price glyphs to 80 % width; the reset at the top of show undoes
                    // this for the next offer.
                    priceText.setTextScaleX(0.8f);

                    priceText.setLayoutParams(priceParams6);

                    RelativeLayout.LayoutParams timeParams6 = (LayoutParams) timeText.getLayoutParams();
                    timeParams6.leftMargin = (int)getResources().getDimension(R.dimen.scale_114dp);
                    timeParams6.bottomMargin = (int)getResources().getDimension(R.dimen.scale_8dp);
                    timeText.setLayoutParams(timeParams6);

                    RelativeLayout.LayoutParams bubbleParams6 = (LayoutParams) bubbleView.getLayoutParams();
                    bubbleParams6.rightMargin = (int)getResources().getDimension(R.dimen.scale_35dp);
                    bubbleParams6.topMargin = (int)getResources().getDimension(R.dimen.scale_140dp);
                    bubbleView.setBackgroundResource(R.drawable.package6_bubble);
                    bubbleView.setLayoutParams(bubbleParams6);

                    RelativeLayout.LayoutParams bestBuyTNowParams6 = (LayoutParams) bestBuyNowView.getLayoutParams();
                    bestBuyTNowParams6.rightMargin = (int)getResources().getDimension(R.dimen.scale_62dp);
                    bestBuyTNowParams6.topMargin = (int)getResources().getDimension(R.dimen.scale_N10dp);
                    bestBuyNowView.setLayoutParams(bestBuyTNowParams6);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        frame1 = (BitmapDrawable) getResources().getDrawable(R.drawable.fortune_god2_anim1, context.getTheme());
                        frame2 = (BitmapDrawable) getResources().getDrawable(R.drawable.fortune_god2_anim2, context.getTheme());
                    } else {
                        frame1 = (BitmapDrawable) getResources().getDrawable(R.drawable.fortune_god2_anim1);
                        frame2 = (BitmapDrawable) getResources().getDrawable(R.drawable.fortune_god2_anim2);
                    }

                    RelativeLayout.LayoutParams roleParams6 = new LayoutParams((int)getResources().getDimension(R.dimen.scale_175dp), (int)getResources().getDimension(R.dimen.scale_174dp));
                    roleParams6.leftMargin = (int)getResources().getDimension(R.dimen.scale_177dp);
                    roleParams6.topMargin = (int)getResources().getDimension(R.dimen.scale_200dp);
                    roleImage.setLayoutParams(roleParams6);

                    final AnimationDrawable drawable6 = new AnimationDrawable();
                    drawable6.addFrame(frame1, 250);
                    drawable6.addFrame(frame2, 250);
                    drawable6.setOneShot(false);
                    roleImage.setImageDrawable(drawable6);
                    roleImage.post(new Runnable() {
                        @Override
                        public void run() {
                            drawable6.start();
                        }
                    });
                    break;
            }

            // show anim
            final Animation positionAnim = AnimHelper.createTranslateAnimation(true, 0, 0, 0.2f, 0.0f, 100);
            // The entry listener does nothing, so show returns and onShown fires while the entry
            // animation is still running.
            positionAnim.setAnimationListener(new Animation.AnimationListener() {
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
            // The entry animation runs on the inner container, matching the container that hide
            // animates on the way out.
            animContainer.startAnimation(positionAnim);

            // Moves the bubble down by 5 % of its own height and back, 300 ms each way, so one
            // full bob takes 600 ms and repeats forever.
            TranslateAnimation bubbleAnim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.05f);
            bubbleAnim.setRepeatCount(TranslateAnimation.INFINITE);
            bubbleAnim.setRepeatMode(TranslateAnimation.REVERSE);
            bubbleAnim.setDuration(300);
            // setAnimation only attaches the animation, which starts when the view is next drawn;
            // the bubble keeps bobbing after hide because hide does not clear it.
            bubbleView.setAnimation(bubbleAnim);

            // The best-buy view bobs twice as far, 10 % of its own height, at 250 ms each way, 500
            // ms per cycle; hide clears this one.
            TranslateAnimation bestBuyTNowAnim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.1f);
            bestBuyTNowAnim.setRepeatCount(TranslateAnimation.INFINITE);
            bestBuyTNowAnim.setRepeatMode(TranslateAnimation.REVERSE);
            bestBuyTNowAnim.setDuration(250);
            bestBuyNowView.setAnimation(bestBuyTNowAnim);

            // Called after all setup, so the listener sees the dialog visible with its offer
            // already configured.
            if(callback != null) {
                callback.onShown();
            }
        }
    }

    /**
     * Replaces any earlier callback; passing null turns off show's and hide's notifications, but a
     * tap would then reach a null callback.
     */
    public void setCallBack(Callback callBack) {
        callback = callBack;
    }

    /**
     * onShown comes from show, close from hide, and onPurchase, onTimeout and onPurchaseDenied
     * from a tap on the offer image.
     */
    public interface Callback {
        void onShown();
        void onPurchase(String sku);
        void onTimeout();
        void close();
        void onPurchaseDenied();
    }
}
