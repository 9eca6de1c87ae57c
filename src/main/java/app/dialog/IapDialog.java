/*
 * A full-screen overlay offering four in-app purchases, each in an IapBox, behind a rotating and
 * pulsing light. It starts hidden. show tags each box with its SKU, fills in the image, label and
 * GameConfig price, slides the panel in, starts the light animation and reports onOpened.
 * Releasing a finger inside a box reports its SKU through onPurchaseRequested, and dismiss stops
 * the light and hides the overlay before reporting close. dismiss uses rotateSet, which only show
 * creates, so show must run first.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.AnimHelper;
import app.common.FormatStrings;
import app.config.GameConfig;

import com.torletro.scratchfun_chinese_new_year.R;
import com.torletro.scratchfun_chinese_new_year.widget.IapBox;

public class IapDialog extends RelativeLayout {

    /**
     * Implemented by the host. The dialog only reports the chosen SKU and leaves the purchase
     * itself to the implementer.
     */
    public interface Callback {
        void onOpened();
        void close();
        void onPurchaseRequested(String sku);
    }

    private RelativeLayout animContainer;

    private Button closeButton;
    private IapBox topLeftBox;
    private IapBox topRightBox;
    private IapBox bottomLeftBox;
    private IapBox bottomRightBox;
    private TextView title;

    private ImageView rotateLight;

    /**
     * Built afresh on every show and cancelled by dismiss; it stays null until show has run.
     */
    private AnimationSet rotateSet;

    private IapDialog root;

    private Context context;

    private Callback callBack;

    public IapDialog(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(getContext(), R.layout.iap_dialog, this);

        this.context = context;
        this.root = this;
        this.root.setVisibility(GONE);
        // Consuming every touch on the root stops taps from reaching views beneath the overlay
        // while it is shown.
        this.root.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        animContainer = (RelativeLayout) this.findViewById(R.id.id_dialog_anim_container);

        // A press shrinks the box to 92.5% about its centre and holds it there through fill-after
        // until a release plays animationEnd.
        final Animation animation = new ScaleAnimation(1f, 0.925f, 1f, 0.925f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(50);
        animation.setFillAfter(true);
        final Animation animationEnd = new ScaleAnimation(0.925f, 1f, 0.925f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animationEnd.setDuration(50);
        final View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            // false once the finger has left the box's bounds
            private boolean valid = true;

            private Rect bound;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                IapBox target = (IapBox)v;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        target.startAnimation(animation);
                        valid = true;
                        bound = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // bound holds parent coordinates, so the local event position is shifted
                        // by the view's left and top before the containment test.
                        valid = bound.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY());
                        break;
                    case MotionEvent.ACTION_UP:
                        target.startAnimation(animationEnd);
                        // A release after the finger has been dragged outside the box is ignored.
                        // The SKU comes from the tag that show assigns to each box.
                        if (valid) callBack.onPurchaseRequested((String) target.getTag());
                        break;
                }
                return true;
            }
        };

        title = (TextView) this.findViewById(R.id.id_dialog_title_text);
        closeButton = (Button) this.findViewById(R.id.id_iap_close_btn);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(true);
            }
        });

        topLeftBox = (IapBox) this.findViewById(R.id.id_iap_box_left_top);
        topRightBox = (IapBox) this.findViewById(R.id.id_iap_box_right_top);
        bottomLeftBox = (IapBox) this.findViewById(R.id.id_iap_box_left_bottom);
        bottomRightBox = (IapBox) this.findViewById(R.id.id_iap_box_right_bottom);
        // One listener instance serves all four boxes, and its valid and bound fields are reset on
        // each ACTION_DOWN.
        topLeftBox.setOnTouchListener(onTouchListener);
        topRightBox.setOnTouchListener(onTouchListener);
        bottomLeftBox.setOnTouchListener(onTouchListener);
        bottomRightBox.setOnTouchListener(onTouchListener);

        rotateLight = (ImageView) this.findViewById(R.id.id_rotate_light);
    }

    /**
     * Stops the light first so it does not keep animating once hidden. With anim true, hiding and
     * close wait for the slide-out to end; with anim false, they happen immediately.
     */
    public void dismiss(boolean anim) {
        if (root != null) {
            rotateSet.cancel();
            rotateLight.clearAnimation();

            if (anim) {
                Animation animation = AnimHelper.createTranslateAnimation(false, 0f, 0f, 0.15f, -0.02f, 150);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        IapDialog.this.root.setVisibility(GONE);

                        if (callBack != null) callBack.close();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                animContainer.startAnimation(animation);
            } else {
                root.setVisibility(GONE);
                if (callBack != null) callBack.close();
            }
        }
    }

    public void show() {
        if (root != null) {
            this.root.setVisibility(VISIBLE);

            // The tags are set here rather than in initViews, so each show restates the box-to-SKU
            // mapping that the touch listener reads.
            topLeftBox.setTag("sku_full_weapons");
            topRightBox.setTag("sku_bombs_10");
            bottomLeftBox.setTag("sku_bombs_60");
            bottomRightBox.setTag("sku_bombs_200");

            topLeftBox.setGoodsImage(R.drawable.iap_item_2_rest);
            topRightBox.setGoodsImage(R.drawable.iap_item_0_rest);
            bottomLeftBox.setGoodsImage(R.drawable.iap_item_3_rest);
            bottomRightBox.setGoodsImage(R.drawable.iap_item_4_rest);

            topLeftBox.setGoodsText(context.getString(R.string.iap_buy_full_weapons));
            // The three bomb labels share one string resource and differ only in the formatted
            // count.
            topRightBox.setGoodsText(context.getString(R.string.iap_buy_bombs, String.format(FormatStrings.numberFormat, 10)));
            bottomLeftBox.setGoodsText(context.getString(R.string.iap_buy_bombs, String.format(FormatStrings.numberFormat, 60)));
            bottomRightBox.setGoodsText(context.getString(R.string.iap_buy_bombs, String.format(FormatStrings.numberFormat, 200)));

            topLeftBox.setCostText(GameConfig.fullWeaponsPrice);
            topRightBox.setCostText(GameConfig.bombs10Price);
            bottomLeftBox.setCostText(GameConfig.bombs60Price);
            bottomRightBox.setCostText(GameConfig.bombs200Price);

            Animation animation = AnimHelper.createTranslateAnimation(true, 0f, 0f, 0.2f, 0f, 100);
            animation.setAnimationListener(new Animation.AnimationListener() {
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
            animContainer.startAnimation(animation);

            // AnimationSet(true) makes the linear interpolator apply to all three children. Scale
            // from 1 to 2 and alpha from 0.25 to 0.65 each reverse every 1200 ms, so one pulse
            // cycle takes 2400 ms. A full turn takes 6000 ms and restarts. All three repeat until
            // dismiss cancels the set.
            rotateSet = new AnimationSet(true);
            rotateSet.setInterpolator(new LinearInterpolator());
            ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 2f, 1f, 2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setRepeatCount(Animation.INFINITE);
            scaleAnimation.setRepeatMode(Animation.REVERSE);
            scaleAnimation.setDuration(1200);
            rotateSet.addAnimation(scaleAnimation);

            RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setRepeatMode(Animation.RESTART);
            rotateAnimation.setDuration(6000);
            rotateSet.addAnimation(rotateAnimation);

            AlphaAnimation alphaAnimation = new AlphaAnimation(0.25f, 0.65f);
            alphaAnimation.setRepeatCount(Animation.INFINITE);
            alphaAnimation.setRepeatMode(Animation.REVERSE);
            alphaAnimation.setDuration(1200);
            rotateSet.addAnimation(alphaAnimation);

            // setAnimation only attaches the set to the view; startNow sets its start time so it
            // begins running without a startAnimation call.
            rotateLight.setAnimation(rotateSet);
            rotateSet.startNow();

            if (callBack != null) callBack.onOpened();
        }
    }

    public void setCallBack(Callback callBack) {
        this.callBack = callBack;
    }

    /**
     * Takes a string resource id, not literal text.
     */
    public void setTitleRes(int string) {
        this.title.setText(string);
    }
}
