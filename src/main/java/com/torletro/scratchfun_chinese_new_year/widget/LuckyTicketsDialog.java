/*
 * A full-screen overlay, built from inflated XML, that shows how many of two ticket kinds the
 * player holds, lets them spend one or buy a pack, and animates itself in and out. onFinishInflate
 * runs initViews, which looks up the children and wires their listeners, so show, dismiss and
 * refreshNumbers work only after inflation. show fills counts from GameStorage and prices from
 * GameConfig. Touches on the two use containers end in onTicketUse with the container's Integer
 * tag, and buy views end in onSkuClick with their String tag. The close button runs dismiss(true),
 * which reports close.
 */
package com.torletro.scratchfun_chinese_new_year.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torletro.scratchfun_chinese_new_year.R;

import app.common.AnimHelper;
import app.common.GameStorage;

import app.config.GameConfig;

public class LuckyTicketsDialog extends RelativeLayout
{
    /**
     * Host hooks: close fires from dismiss, onSkuClick gets the tapped pack's sku string, and
     * onTicketUse gets the ticket type tag of the released container.
     */
    public interface TicketCallback
    {
        void close();
        void onSkuClick(String sku);
        void onTicketUse(int type);
    }

    /**
     * Overlay dim color in ARGB is black at alpha 0xAF (175 of 255). dismiss swaps it for
     * transparentBg, which is 0 and so fully transparent.
     */
    private final int dialogBgColor = 0xAF000000;
    private final int transparentBg = 0;

    private Context context;
    private LuckyTicketsDialog self;

    /**
     * True from show until dismiss starts. It drops to false at once, while the exit animations
     * may still be running.
     */
    private boolean showing;

    private TicketCallback callBack;
    public void setCallBack(TicketCallback cb) {
        this.callBack = cb;
    }

    public boolean isShowing() {
        return showing;
    }

    public LuckyTicketsDialog(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        this.self = this;
    }

    private RelativeLayout bgAnimLayout;
    private RelativeLayout containerLayout;

    private RelativeLayout useLuckyContainer;
    private RelativeLayout useSuperContainer;
    private TextView luckyTicketNumber;
    private TextView superTicketNumber;
    private TextView buyLuckyLessPrice;
    private TextView buyLuckyMorePrice;
    private TextView buySuperLessPrice;
    private TextView buySuperMorePrice;
    private TextView buyLuckyLessNumber;
    private TextView buyLuckyMoreNumber;
    private TextView buySuperLessNumber;
    private TextView buySuperMoreNumber;
    private View buyLuckyLess;
    private View buyLuckyMore;
    private View buySuperLess;
    private View buySuperMore;
    private Button closeBtn;

    private void initViews()
    {
        self = this;

        // Consumes any touch that no child handles, so taps on the dim background never reach
        // views beneath the overlay.
        self.setOnTouchListener(new OnTouchListener() { public boolean onTouch(View view, MotionEvent motionEvent) { return true; }});

        bgAnimLayout = (RelativeLayout) findViewById(R.id.id_lucky_tickets_bg_anim);
        containerLayout = (RelativeLayout) findViewById(R.id.id_lucky_tickets_container);
        useLuckyContainer = (RelativeLayout) findViewById(R.id.id_use_lucky_ticket_container);
        useSuperContainer = (RelativeLayout) findViewById(R.id.id_use_super_ticket_container);

        // Press feedback scales the view to 90% around its centre in 35 ms. Fill-after holds the
        // shrunken size until the release animation replaces it.
        final Animation buttonShrinkAnim = new ScaleAnimation(1.0f, 0.9f,
                                                              1.0f, 0.9f,
                                                              Animation.RELATIVE_TO_SELF, 0.5f,
                                                              Animation.RELATIVE_TO_SELF, 0.5f);
        buttonShrinkAnim.setDuration(35);
        buttonShrinkAnim.setFillAfter(true);

        // The release needs no fill-after because it ends at normal size.
        final Animation buttonReleaseAnim = new ScaleAnimation(0.9f, 1.0f,
                                                               0.9f, 1.0f,
                                                               Animation.RELATIVE_TO_SELF, 0.5f,
                                                               Animation.RELATIVE_TO_SELF, 0.5f);
        buttonReleaseAnim.setDuration(35);

        // One listener serves both use containers. pressInside and pressBounds are reset on
        // ACTION_DOWN, so a new press does not inherit the last one's result.
        OnTouchListener containerTouch = new OnTouchListener() {
            private boolean pressInside;
            private Rect pressBounds;

            { pressInside = true; }

            @Override
            public boolean onTouch(View view, MotionEvent e) {
                RelativeLayout container = (RelativeLayout) view;

                switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    container.startAnimation(buttonShrinkAnim);
                    pressInside = true;
                    // Bounds are in parent coordinates (getLeft/getTop), matching the conversion
                    // done for MOVE events below.
                    pressBounds = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The local touch point is shifted into parent coordinates before the test.
                    // Example: a view spanning left 100 to right 300 and top 200 to bottom 260,
                    // touched at local (250, 30), gives (350, 230). Since 350 is not below 300,
                    // pressInside becomes false and the release fires nothing.
                    pressInside = pressBounds.contains(view.getLeft() + (int) e.getX(),
                                                       view.getTop() + (int) e.getY());
                    break;
                case MotionEvent.ACTION_UP:
                    container.startAnimation(buttonReleaseAnim);
                    // Only the last MOVE result counts, so dragging out and back in still uses the
                    // ticket. The tag must be an Integer, as set below.
                    if (pressInside && callBack != null)
                        callBack.onTicketUse((Integer) container.getTag());
                    break;
                }

                // Returning true keeps the container receiving MOVE and UP for the gesture. Other
                // actions are consumed without effect.
                return true;
            }
        };

        // Each buy view's tag must be a String sku, and that tag is what reaches onSkuClick.
        OnClickListener buyOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBack != null)
                    callBack.onSkuClick((String) view.getTag());
            }
        };

        // Ticket type ids: 7771 lucky, 7772 super
        useLuckyContainer.setTag(7771);
        useLuckyContainer.setOnTouchListener(containerTouch);

        useSuperContainer.setTag(7772);
        useSuperContainer.setOnTouchListener(containerTouch);

        luckyTicketNumber = (TextView) findViewById(R.id.id_lucky_ticket_number);
        superTicketNumber = (TextView) findViewById(R.id.id_super_ticket_number);

        buyLuckyLessNumber = (TextView) findViewById(R.id.id_buy_lucky_ticket_less_number);
        buyLuckyMoreNumber = (TextView) findViewById(R.id.id_buy_lucky_ticket_more_number);
        buySuperLessNumber = (TextView) findViewById(R.id.id_buy_super_ticket_less_number);
        buySuperMoreNumber = (TextView) findViewById(R.id.id_buy_super_ticket_more_number);
        // These pack sizes agree with the numbers in the sku tags set below, so change both
        // together.
        buyLuckyLessNumber.setText("x15");
        buyLuckyMoreNumber.setText("x100");
        buySuperLessNumber.setText("x5");
        buySuperMoreNumber.setText("x40");
        buyLuckyLessPrice = (TextView) findViewById(R.id.id_buy_lucky_ticket_less_price);
        buyLuckyMorePrice = (TextView) findViewById(R.id.id_buy_lucky_ticket_more_price);
        buySuperLessPrice = (TextView) findViewById(R.id.id_buy_super_ticket_less_price);
        buySuperMorePrice = (TextView) findViewById(R.id.id_buy_super_ticket_more_price);
        buyLuckyLess = findViewById(R.id.id_buy_lucky_ticket_less);
        buyLuckyMore = findViewById(R.id.id_buy_lucky_ticket_more);
        buySuperLess = findViewById(R.id.id_buy_super_ticket_less);
        buySuperMore = findViewById(R.id.id_buy_super_ticket_more);


        buyLuckyLess.setTag("sku_lucky_tickets_15");
        buyLuckyMore.setTag("sku_lucky_tickets_100");
        buySuperLess.setTag("sku_super_tickets_5");
        buySuperMore.setTag("sku_super_tickets_40");

        buyLuckyLess.setOnClickListener(buyOnClickListener);
        buyLuckyMore.setOnClickListener(buyOnClickListener);
        buySuperLess.setOnClickListener(buyOnClickListener);
        buySuperMore.setOnClickListener(buyOnClickListener);

        closeBtn = (Button) findViewById(R.id.id_close_btn);

        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss(true);
            }
        });
    }

    /**
     * withAnim chooses animated or immediate hiding. In both cases close is reported right away,
     * before any animation ends.
     */
    public void dismiss(boolean withAnim)
    {
        if (self != null) {
            // Cleared before the animations start, so isShowing reads false during the exit.
            showing = false;

            if (withAnim) {
                // The background layer runs a 220 ms AnimHelper animation after a 60 ms offset.
                // Only when it ends does the overlay drop its dim color and go GONE, at about 280
                // ms.
                Animation bgAnim = AnimHelper.createTranslateAnimation(false, 0.0f, 0.0f, -1.0f, 0.0f, 220);
                bgAnim.setStartOffset(60);
                bgAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        self.setBackgroundColor(transparentBg);
                        self.setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });

                bgAnimLayout.startAnimation(bgAnim);

                // The content fades out over 100 ms and then goes GONE, so it vanishes before the
                // overlay does.
                Animation containerAnim = new AlphaAnimation(1.0f, 0.0f);
                containerAnim.setDuration(100);
                containerAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        containerLayout.setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });

                containerLayout.startAnimation(containerAnim);
            } else {
                // The immediate path reaches the same end state as the animated one: content GONE,
                // background transparent, overlay GONE.
                containerLayout.setVisibility(GONE);
                self.setBackgroundColor(transparentBg);
                self.setVisibility(GONE);
            }

            // Called without a null check, so setCallBack must have run before any dismiss.
            callBack.close();
        }
    }

    /**
     * Counts and prices are reread on each call, so reopening the dialog shows current values.
     */
    public void show()
    {
        if (self != null) {
            showing = true;

            self.setBackgroundColor(dialogBgColor);
            self.setVisibility(VISIBLE);

            // Counts from GameStorage are cast to int and formatted through the ticket_number
            // string resource.
            luckyTicketNumber.setText(getResources().getString(R.string.ticket_number, (int) GameStorage.getTicket(context, 7771)));
            superTicketNumber.setText(getResources().getString(R.string.ticket_number, (int) GameStorage.getTicket(context, 7772)));

            buyLuckyLessPrice.setText(GameConfig.luckyTickets15Price);
            buyLuckyMorePrice.setText(GameConfig.luckyTickets100Price);
            buySuperLessPrice.setText(GameConfig.superTickets5Price);
            buySuperMorePrice.setText(GameConfig.superTickets40Price);

            // The content fades in over 120 ms after a 220 ms offset, finishing at 340 ms, after
            // the 300 ms background animation below.
            Animation containerAnim = new AlphaAnimation(0.0f, 1.0f);
            containerAnim.setStartOffset(220);
            containerAnim.setDuration(120);

            // Needed because dismiss leaves the content GONE; without it the fade would play on an
            // invisible view.
            containerLayout.setVisibility(VISIBLE);
            containerLayout.startAnimation(containerAnim);

            bgAnimLayout.startAnimation(AnimHelper.createTranslateAnimation(true, 0.0f, 0.0f, -1.0f, 0.0f, 300));
        }
    }

    /**
     * Rereads both counts into the labels without changing visibility or replaying animations.
     */
    public void refreshNumbers()
    {
        luckyTicketNumber.setText(getResources().getString(R.string.ticket_number, (int) GameStorage.getTicket(context, 7771)));
        superTicketNumber.setText(getResources().getString(R.string.ticket_number, (int) GameStorage.getTicket(context, 7772)));
    }

    /**
     * Children exist only once inflation finishes, so the findViewById lookups in initViews run
     * here rather than in the constructor.
     */
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        initViews();
    }
}
