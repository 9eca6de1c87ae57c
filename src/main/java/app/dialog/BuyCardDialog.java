/*
 * A full-screen overlay that shows one prize's collection card: a grid of up to twelve payout
 * slots marked won or not won, a progress bar, a claim button and two ticket-purchase buttons. It
 * starts hidden. show fills every view from GameConfig, NianGameHelper and GameStorage, slides the
 * inner panel in and reports onOpened, while dismiss hides the overlay and reports close. The
 * prize id and name passed to show are kept in fields so the Play Now touch handler can pass them
 * to onLotteryStarted later. User actions go to the Callback set through setCallBack, and each
 * call is skipped while none is set.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.AnimHelper;
import app.common.Analytics;
import app.common.FormatStrings;
import app.common.GameStorage;
import app.common.NianGameHelper;
import app.config.GameConfig;

import com.torletro.scratchfun_chinese_new_year.R;

public class BuyCardDialog extends RelativeLayout {

    /**
     * Receives the dialog's outcomes. The dialog itself writes to GameStorage only in the claim
     * path and leaves purchases and the lottery to the implementer.
     */
    public interface Callback {
        void onOpened();
        void close();
        void onLotteryStarted(int prizeId, String prizeName);
        void onRewardClaimed(String message);
        void onClaimCompleted(String message);
        void onPurchaseRequested(String sku);
    }

    /**
     * Inner panel that the slide-in and slide-out animations move; the root itself only switches
     * between VISIBLE and GONE.
     */
    private RelativeLayout animContainer;

    private Button closeButton;
    private TextView title;
    private View progress;
    private TextView progressNumber;
    private Button completeButton;
    private View buyLuckyTicketButton;
    private View buySuperTicketButton;
    private TextView luckyTicketNumber;
    private TextView luckyTicketPrice;
    private TextView superTicketNumber;
    private TextView superTicketPrice;
    private Button playNowButton;

    /**
     * Parallel arrays of twelve slots, where index i is bound to the layout ids numbered i + 1;
     * show hides the slots beyond the payout table's length.
     */
    private TextView[] prizeNumbers;
    private View[] prizeWon;

    private BuyCardDialog root;

    private Context context;

    private Callback callBack;

    /**
     * Set by show and read by the Play Now handler, so a release reports the prize most recently
     * shown.
     */
    private int currentId;
    private String currentName;

    public BuyCardDialog(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(getContext(), R.layout.buy_card_dialog, this);

        this.context = context;
        this.root = this;
        this.root.setVisibility(GONE);
        // Consuming every touch on the root keeps taps from reaching views beneath the overlay
        // while it is visible.
        this.root.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        animContainer = (RelativeLayout) this.findViewById(R.id.id_dialog_anim_container);

        // Press feedback: the button shrinks to 90% about its centre in 50 ms and, because of
        // fill-after, stays shrunk until animationEnd scales it back on release.
        final Animation animation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(50);
        animation.setFillAfter(true);
        final Animation animationEnd = new ScaleAnimation(0.9f, 1f, 0.9f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animationEnd.setDuration(50);
        final OnTouchListener onTouchListener = new OnTouchListener() {
            // false once the finger has left the button's bounds
            private boolean valid = true;

            private Rect bound;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Button target = (Button)v;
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
                        // The lottery starts only on a release inside the button, so dragging off
                        // it before lifting the finger cancels the press.
                        if (valid && callBack != null) callBack.onLotteryStarted(currentId, currentName);
                        break;
                }
                return true;
            }
        };
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SKU is read from the tag set on each purchase button below, which lets one
                // listener serve both buttons.
                if (BuyCardDialog.this.callBack != null) callBack.onPurchaseRequested((String) v.getTag());
            }
        };

        title = (TextView) findViewById(R.id.id_title);
        progress = findViewById(R.id.id_progress);
        progressNumber = (TextView) findViewById(R.id.id_progress_number);
        completeButton = (Button) findViewById(R.id.id_complete_btn);
        playNowButton = (Button) findViewById(R.id.id_play_now_btn);
        buyLuckyTicketButton = findViewById(R.id.id_buy_lucky_ticket_btn);
        buySuperTicketButton = findViewById(R.id.id_buy_super_ticket_btn);
        luckyTicketNumber = (TextView) findViewById(R.id.id_buy_lucky_ticket_number);
        luckyTicketPrice = (TextView) findViewById(R.id.id_buy_lucky_ticket_price);
        superTicketNumber = (TextView) findViewById(R.id.id_buy_super_ticket_number);
        superTicketPrice = (TextView) findViewById(R.id.id_buy_super_ticket_price);

        luckyTicketNumber.setText("x15");
        superTicketNumber.setText("x5");

        // These tags are the SKUs handed to onPurchaseRequested when the matching button is
        // clicked.
        buyLuckyTicketButton.setTag("sku_lucky_tickets_15");
        buySuperTicketButton.setTag("sku_super_tickets_5");
        buyLuckyTicketButton.setOnClickListener(onClickListener);
        buySuperTicketButton.setOnClickListener(onClickListener);

        // Play Now uses a raw touch listener instead of a click listener so it can animate the
        // press and check where the finger is released.
        playNowButton.setOnTouchListener(onTouchListener);

        closeButton = (Button) this.findViewById(R.id.id_close_btn);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(true);
            }
        });

        // The order of these lookups fixes which payout-table index appears in which on-screen
        // slot.
        prizeNumbers = new TextView[12];
        prizeNumbers[0] = (TextView) findViewById(R.id.id_prize_number_1);
        prizeNumbers[1] = (TextView) findViewById(R.id.id_prize_number_2);
        prizeNumbers[2] = (TextView) findViewById(R.id.id_prize_number_3);
        prizeNumbers[3] = (TextView) findViewById(R.id.id_prize_number_4);
        prizeNumbers[4] = (TextView) findViewById(R.id.id_prize_number_5);
        prizeNumbers[5] = (TextView) findViewById(R.id.id_prize_number_6);
        prizeNumbers[6] = (TextView) findViewById(R.id.id_prize_number_7);
        prizeNumbers[7] = (TextView) findViewById(R.id.id_prize_number_8);
        prizeNumbers[8] = (TextView) findViewById(R.id.id_prize_number_9);
        prizeNumbers[9] = (TextView) findViewById(R.id.id_prize_number_10);
        prizeNumbers[10] = (TextView) findViewById(R.id.id_prize_number_11);
        prizeNumbers[11] = (TextView) findViewById(R.id.id_prize_number_12);

        prizeWon = new View[12];
        prizeWon[0] = findViewById(R.id.id_prize_1_won);
        prizeWon[1] = findViewById(R.id.id_prize_2_won);
        prizeWon[2] = findViewById(R.id.id_prize_3_won);
        prizeWon[3] = findViewById(R.id.id_prize_4_won);
        prizeWon[4] = findViewById(R.id.id_prize_5_won);
        prizeWon[5] = findViewById(R.id.id_prize_6_won);
        prizeWon[6] = findViewById(R.id.id_prize_7_won);
        prizeWon[7] = findViewById(R.id.id_prize_8_won);
        prizeWon[8] = findViewById(R.id.id_prize_9_won);
        prizeWon[9] = findViewById(R.id.id_prize_10_won);
        prizeWon[10] = findViewById(R.id.id_prize_11_won);
        prizeWon[11] = findViewById(R.id.id_prize_12_won);
    }

    /**
     * With anim true, the panel plays a translate animation from AnimHelper, and the root is
     * hidden and close is reported only when that animation ends. With anim false, both happen at
     * once. In both paths close fires after the root is already GONE.
     */
    public void dismiss(boolean anim) {
        if (root != null) {
            if (anim) {
                Animation animation = AnimHelper.createTranslateAnimation(false, 0f, 0f, 0.15f, -0.02f, 150);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        BuyCardDialog.this.root.setVisibility(GONE);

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

    /**
     * Each call makes the dialog visible and refreshes it for the given prize. It always rebuilds
     * the claim button and the progress bar. It rebuilds the slot grid only when a payout table
     * exists.
     */
    public void show(final int prizeId, final String prizeName, String title) {
        if (root != null) {
            this.currentId = prizeId;
            this.currentName = prizeName;

            this.root.setVisibility(VISIBLE);
            this.title.setText(title);

            luckyTicketPrice.setText(GameConfig.luckyTickets15Price);
            superTicketPrice.setText(GameConfig.superTickets5Price);

            // payoutTable supplies the number shown in each slot; prizeItems holds the 1-based
            // slot numbers already won for this prize, as the i + 1 comparison below shows.
            int[] payoutTable = NianGameHelper.getPayoutTable(prizeId);
            int totalCount = 0;
            int wonCount = 0;
            int[] prizeItems = GameStorage.getPrizeItems(context, prizeId);

            // With no payout table, totalCount and wonCount stay 0 and the slot views keep
            // whatever an earlier show left in them.
            if (payoutTable != null) {
                int itemSize = payoutTable.length;
                int prizeSize = prizeItems == null ? 0 : prizeItems.length;

                // Only the first twelve table entries fit the grid. Longer tables are cut off, and
                // their extra entries count toward neither total.
                for (int i = 0; i < 12; i++) {
                    if (i < itemSize) {
                        totalCount++;
                        prizeNumbers[i].setText(String.format(FormatStrings.numberFormat, payoutTable[i]));
                        prizeNumbers[i].setVisibility(VISIBLE);
                        boolean selected = false;
                        // Linear search of the won list. The break makes a slot count as won at
                        // most once, even if its number appears more than once.
                        for (int j = 0; j < prizeSize; j++) {
                            if (prizeItems[j] == (i + 1)) {
                                selected = true;
                                wonCount++;
                                break;
                            }
                        }
                        prizeWon[i].setVisibility(VISIBLE);
                        prizeWon[i].setBackgroundResource(selected ? R.drawable.won_btn_on : R.drawable.won_btn_off);
                    } else {
                        prizeNumbers[i].setVisibility(GONE);
                        prizeWon[i].setVisibility(GONE);
                    }
                }
            }

            // An unredeemed prize gets an enabled button whose listener captures reached, so the
            // claim outcome reflects progress when show ran, not when the button is clicked.
            if (GameStorage.isNotRedeemed(context, prizeId)) {
                final boolean reached = totalCount == wonCount;
                completeButton.setEnabled(true);
                completeButton.setText(R.string.button_claim_gift);
                completeButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // type is the summon-ticket kind passed to storage and formatted into both
                        // messages; a prize id not listed in the switch leaves it at 0.
                        int type = 0;
                        switch (prizeId) {
                            case 67:
                            case 68:
                            case 69:
                            case 70:
                            case 71:
                            case 72:
                            case 73:
                            case 80:
                            case 82:
                            case 84:
                            case 91:
                            case 92:
                            case 93:
                            case 94:
                            case 95:
                            case 96:
                            case 101:
                            case 102:
                            case 105:
                                type = 1;
                                break;
                            case 74:
                            case 75:
                            case 79:
                            case 81:
                            case 88:
                            case 97:
                            case 103:
                            case 104:
                                type = 2;
                                break;
                            case 76:
                            case 77:
                            case 85:
                            case 90:
                            case 98:
                            case 106:
                                type = 3;
                                break;
                            case 78:
                            case 83:
                            case 86:
                            case 87:
                            case 89:
                            case 99:
                            case 100:
                                type = 4;
                                break;
                        }
                        // When every slot is won, a summon ticket of this type is added, the prize
                        // is recorded as redeemed so the next show disables the button, and the
                        // button is disabled now. Otherwise nothing is stored and the callback
                        // gets the completion-hint message.
                        if (reached) {
                            Analytics.playSound(Analytics.SOUND_CLAIM);
                            GameStorage.addSummonTicket(context, type);
                            GameStorage.addRedeemedItem(context, prizeId);
                            completeButton.setEnabled(false);
                            completeButton.setText(R.string.button_has_claim_gift);

                            if (callBack != null) callBack.onRewardClaimed(context.getString(R.string.dialog_reward_summon_tickets_message, type));
                        } else {
                            Analytics.playSound(Analytics.SOUND_BUTTON);
                            if (callBack != null) callBack.onClaimCompleted(context.getString(R.string.message_complete_gift, type));
                        }
                    }
                });
            } else {
                completeButton.setEnabled(false);
                completeButton.setText(R.string.button_has_claim_gift);
            }

            // Percent rounds up: 3 of 8 slots won gives ceil(37.5) = 38. When totalCount is 0, the
            // float division yields NaN, which the int cast turns into 0.
            int percent = (int) Math.ceil(wonCount * 100f / (totalCount * 1f));
            long duration = 0;
            // Animation length grows by 7 ms per percent, with a 200 ms floor below 30%: 38% gives
            // 266 ms and 100% gives 700 ms.
            if (percent < 30) {
                duration = 200;
            } else if (percent > 350) {
                duration = 350;
            } else {
                duration = percent * 7;
            }
            progressNumber.setText(String.format(FormatStrings.PERCENT_FORMAT, percent));
            RelativeLayout.LayoutParams params = (LayoutParams) progress.getLayoutParams();
            // Bar width is the scale_188dp dimension times the won fraction, truncated to whole
            // pixels, so 3 of 8 gives 37.5% of it. With totalCount 0, the NaN result casts to a
            // width of 0.
            params.width = (int) (getResources().getDimension(R.dimen.scale_188dp) * wonCount / (totalCount * 1f));
            progress.setLayoutParams(params);
            progress.startAnimation(AnimHelper.createProgressAnimation(duration));

            // The slide-in runs on the inner panel after the root becomes visible, and its
            // listener does nothing.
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

            // onOpened fires at once, without waiting for the slide-in to finish.
            if (callBack != null) callBack.onOpened();
        }
    }

    public void setCallBack(Callback callBack) {
        this.callBack = callBack;
    }
}
