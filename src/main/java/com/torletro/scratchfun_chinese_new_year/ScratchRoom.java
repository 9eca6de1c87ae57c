/*
 * Runs the scratch-card play screen. It builds the card class named in the launching intent, lets
 * the player scratch and settle it, buys further cards, and spends lucky (7771) or super (7772)
 * tickets on special deals. Settling a card credits prizes and bonus items through GameStorage and
 * updates the streak and session counters. It then shows a big-prize certificate, a quote bubble,
 * a weapon gift or a rewarded-ad offer, chosen from the result and ScratchParams.lossCount. The
 * overlay dialogs share rootView as a touch-blocking backdrop and show the native ad panel while
 * open. Google Play Billing delivers purchases, and the per-session counters are zeroed in
 * onResume and flushed to storage in onPause.
 */
package com.torletro.scratchfun_chinese_new_year;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.torletro.scratchfun_chinese_new_year.cardview.GuaGuaCardBase;
import com.torletro.scratchfun_chinese_new_year.widget.BigPrizeDialog;
import com.torletro.scratchfun_chinese_new_year.widget.LuckyEffectView;
import com.torletro.scratchfun_chinese_new_year.widget.LuckyTicketsDialog;
import com.torletro.scratchfun_chinese_new_year.widget.MsgDialog;
import com.torletro.scratchfun_chinese_new_year.widget.NativeAdPanelNew;
import com.torletro.scratchfun_chinese_new_year.widget.RewardDialog;

import card.CardLayout;
import card.ScratchCardBase;

import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsResponseListener;

import app.common.Analytics;
import app.common.AnimHelper;
import app.common.FormatStrings;
import app.common.GameStorage;
import app.common.NianGameHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import app.geometry.ScratchParams;

import app.config.GameConfig;

import app.dialog.IapDialog;
import app.dialog.WeaponDialog;

/**
 * Implements OnUserEarnedRewardListener so the activity can pass itself to
 * RewardedInterstitialAd.show in showRewardOffer and then receive onUserEarnedReward, where the
 * reward picked before the ad was shown gets credited.
 */
public class ScratchRoom extends Activity implements OnUserEarnedRewardListener {
    private Button claimNextButton;
    private MsgDialog msgDialog;
    private RelativeLayout luckyCardButton;
    private MsgDialog infoDialog;
    private View luckyCardIcon;
    /**
     * Bonus kind of the current deal, copied from card.getCardType after each deal. When the card
     * is checked, 0 enables the catch-Nian button, and 1 to 4 add bonusAmount to stored items 2 to
     * 5 respectively.
     */
    private int bonusType;
    private View luckyCardLight;
    private int bonusAmount;
    private RelativeLayout remainPanel;
    private TextView remainDiamondText;
    /**
     * Prize ranks already recorded for this card id. It is loaded in onResume and reloaded after a
     * new rank is recorded, so the check handler calls GameStorage.recordPrize once per rank
     * rather than once per win.
     */
    private int[] wonRanks;
    private TextView remainCheaterText;
    private View remainDiamond;
    private Tracker tracker;
    private View remainCheater;
    /**
     * Set in onResume to the current wall-clock time; onPause sends the difference to now as the
     * screen-duration timing hit.
     */
    private long resumeTime;
    /**
     * Runs nativeAdTask. onResume posts it at once, hideNativeAdPanel reposts it 30000 ms after a
     * panel closes, and onPause removes pending runs so no load fires while paused.
     */
    private Handler adHandler;
    /**
     * Raw resource id of the track that should be playing, either scratch_room or lucky_status.
     * onResume reloads whatever it holds, so after a pause a ticket round resumes with the lucky
     * track.
     */
    private int musicRes;
    private NativeAdPanelNew nativeAdPanel;
    private boolean musicOn;
    private AdListener nativeAdListener;
    /**
     * True when the current deal's prize rank is 1 to 5. After a check it makes the claim button
     * ignore presses, until the BigPrizeDialog close callback clears it.
     */
    private boolean hasBigPrize;
    private NativeAd nativeAd;
    /**
     * True until the first banner load has moved the bottom controls above the ad container, so
     * the layout rules are added only once even though the banner may load again later.
     */
    private boolean bannerFirstLoad;
    /**
     * True between a successful rewarded-ad load and the moment the offer dialog shows that ad. It
     * is cleared before showing, so one loaded ad instance is shown at most once.
     */
    private boolean rewardedAdReady;
    /**
     * Best single win overall. It is loaded from the STATS_TOP_PRIZE preference in onResume,
     * raised by the check handler, and written back with setTopPrize in onPause.
     */
    private int topPrize;
    private RewardedInterstitialAd rewardedAd;
    private int todayTopPrize;
    /**
     * rewardType and rewardAmount are chosen in showRewardOffer before the ad plays. They are read
     * in onUserEarnedReward, so the item the dialog promised is the one that gets credited.
     */
    private int rewardType;
    /**
     * winCount, weaponsEarned, playCount, moneySpent and moneyWon count only what happened since
     * the last onResume zeroed them. onPause adds them onto the stored totals, so each pause
     * flushes each event once.
     */
    private int winCount;
    private int rewardAmount;
    private int weaponsEarned;
    private int playCount;
    private int moneySpent;
    private int moneyWon;
    private SensorManager sensorManager;
    private Context context;
    private RelativeLayout rootView;
    private BillingClient billingClient;
    private RelativeLayout rootContainer;
    /**
     * Set when the billing setup finishes with code 0 and cleared on service disconnect.
     * launchPurchase does nothing unless this flag and productsQueried are both true.
     */
    private boolean billingConnected;
    private LuckyEffectView luckyEffectView;
    private boolean productsQueried;
    /**
     * The scratch view on screen. It is also registered as the accelerometer listener when
     * sensorEnabled is set, and it is nulled in onDestroy, which is why the posted first deal
     * checks it for null.
     */
    private GuaGuaCardBase scratchCard;
    private RelativeLayout controlBarBottom;
    /**
     * Card model created by reflection from the CardClass extra. Each createLayout call deals a
     * new layout, and the price, prize, bonus and Nian code of the last deal are read back from
     * it.
     */
    private ScratchCardBase card;
    private RelativeLayout adContainer;
    private int cardId;
    protected AdView adView;
    /**
     * Created in onCreate on the main thread. queryProducts uses it to show the IAP button from
     * the billing response callback.
     */
    private Handler mainHandler;
    /**
     * Result message for the current deal. A leading '#' makes the check handler use the bottom
     * bubble without an avatar, and strips the '#' characters before display.
     */
    private String quoteMessage;
    private RelativeLayout quoteLayout;
    /**
     * Prize of the current deal in the text form made by GameStorage.formatTicketValue. It is
     * parsed back with parseTickets wherever a number is needed: when settling, sharing, and on
     * the back key.
     */
    private String prizeText;
    private TextView quoteText;
    /**
     * True once the current card has been settled by the claim button. It switches that button
     * from check to buy and decides whether the back key asks before leaving.
     */
    private boolean checked;
    private ImageView quoteAvatar;
    /**
     * True once revealAll has run for the current deal. Together with a nonzero prize it enables
     * the share button, and it is cleared by each new deal.
     */
    private boolean revealed;
    private RelativeLayout giftLayout;
    /**
     * iapShowing, weaponShopShowing, bigPrizeShowing, msgDialogShowing and infoDialogShowing are
     * the open flags that onKeyDown tests in order, to close the topmost overlay on back.
     */
    private boolean iapShowing;
    private TextView giftText;
    private boolean weaponShopShowing;
    private TextView giftContent;
    private boolean bigPrizeShowing;
    private Button giftButton;
    private boolean msgDialogShowing;
    private ImageView giftIcon;
    private boolean infoDialogShowing;
    public ImageView richMan;
    /**
     * Read once in onCreate from the scratch-effect setting. It decides whether onResume registers
     * scratchCard for accelerometer events and onPause unregisters it.
     */
    private boolean sensorEnabled;
    private TextView moneyText;
    private ProgressDialog progressDialog;
    private Button iapButton;
    private WeaponDialog weaponDialog;
    private Button shareButton;
    private BigPrizeDialog bigPrizeDialog;
    private Button catchNianButton;
    private LuckyTicketsDialog luckyTicketsDialog;
    private RelativeLayout catchNianContainer;
    private IapDialog iapDialog;
    private Button weaponButton;
    private RewardDialog rewardDialog;
    // Reward ids and amounts offered by the rewarded ad
    private final int rewardBomb;
    private final int rewardSuperTicket;
    private final int rewardLuckyTicket;
    private final int rewardSummonTicket;
    private final int rewardRedEnvelope;
    private final int rewardFirecracker;
    private final int rewardIncense;
    private final int rewardMoonBlock;
    private final int bombCount;
    private final int superTicketCount;
    private final int luckyTicketCount;
    private final int summonTicketCount;
    private final int redEnvelopeCount;
    private final int firecrackerCount;
    private final int incenseCount;
    private final int moonBlockCount;
    // 7770 normal play, 7771 lucky ticket, 7772 super ticket
    private int ticketMode;
    private boolean musicPlaying;
    /**
     * Ten avatar drawables. Quote bubbles pick one of the first five after a win and one of the
     * last five after a loss.
     */
    private int[] avatars;
    /**
     * Fourteen drawables; the rewarded-ad gift bubble shows one picked at random as its icon.
     */
    private int[] symbols;
    /**
     * Set to true in the constructor and in onCreate; onResume passes its negation to
     * scratchCard.setIsLandscape.
     */
    private boolean portraitMode;
    private final String tag;
    /**
     * Posted to adHandler instead of calling loadNativeAd directly, so that a pending load can be
     * cancelled with removeCallbacks.
     */
    Runnable nativeAdTask;
    /**
     * SKU id to SkuDetails from the last product query. launchPurchase needs an entry here, so a
     * SKU missing from the store response cannot be bought.
     */
    private HashMap<String, SkuDetails> skuDetailsMap;

    /**
     * Sets the reward ids 991 to 998 and their amounts. showRewardOffer and onUserEarnedReward use
     * the same numbers as literals, so editing these fields alone does not change what an ad
     * grants. ticketMode starts in normal play (7770).
     */
    public ScratchRoom() {
        rewardBomb = 991;
        rewardSuperTicket = 992;
        rewardLuckyTicket = 993;
        rewardSummonTicket = 994;
        rewardRedEnvelope = 995;
        rewardFirecracker = 996;
        rewardIncense = 997;
        rewardMoonBlock = 998;
        bombCount = 1;
        superTicketCount = 1;
        luckyTicketCount = 2;
        summonTicketCount = 1;
        redEnvelopeCount = 100;
        firecrackerCount = 100;
        incenseCount = 100;
        moonBlockCount = 100;
        ticketMode = 7770;
        musicPlaying = false;
        avatars = new int[]{R.drawable.winne_avatar_happy,
                R.drawable.winne_avatar_normal,
                R.drawable.winne_avatar_meh,
                R.drawable.winne_avatar_money,
                R.drawable.winne_avatar_shy,
                R.drawable.winne_avatar_evil,
                R.drawable.winne_avatar_sad,
                R.drawable.winne_avatar_faint,
                R.drawable.winne_avatar_white_eye,
                R.drawable.winne_avatar_shock};
        symbols = new int[]{R.drawable.symbol_mr_bean,
                R.drawable.symbol_nian_apple,
                R.drawable.symbol_nian_bowwow,
                R.drawable.symbol_nian_buzz,
                R.drawable.symbol_nian_aladdin,
                R.drawable.symbol_nian_chun_li,
                R.drawable.symbol_nian_doracat,
                R.drawable.symbol_nian_eugenekrabs,
                R.drawable.symbol_nian_guanyu,
                R.drawable.symbol_nian_harley_quinn,
                R.drawable.symbol_nian_ironman,
                R.drawable.symbol_nian_spiderman,
                R.drawable.symbol_nian_wealthy,
                R.drawable.symbol_peppa_pig};
        portraitMode = true;
        tag = "ScratchRoom";
        nativeAdTask = new Runnable() {
            @Override
            public void run() {
                loadNativeAd();
            }
        };
        skuDetailsMap = new HashMap<>();
    }

    /**
     * Charges the price and deals a fresh normal card in place of the settled one. With too little
     * stored money it only shows the not-enough-money dialog and returns. Otherwise it deducts the
     * price, deals at the streak level in mode 7770, and reloads the prize, bonus and quote fields
     * from card. It clears checked and revealed so the next claim press performs a check.
     */
    private void buyNextCard() {
        if (scratchCard != null) {
            ScratchCardBase currentCard = card;
            if (currentCard != null) {
                int price = currentCard.getPrice();
                // Example: price 500 with 300 stored. The dialog appears unless msgDialog is
                // already showing, and nothing is charged or dealt.
                if (price > GameStorage.getMoney(context)) {
                    if (!msgDialogShowing) {
                        MsgDialog dialog = msgDialog;
                        if (dialog != null) {
                            dialog.setTitleRes(R.string.dialog_not_enough_money_title);
                            msgDialog.setCloseRes(R.string.dialog_close);
                            msgDialog.showMessage(getString(R.string.dialog_not_enough_money_title), true, false);
                        }
                    }
                    return;
                }
                long money = GameStorage.getMoney(context);
                int change = -price;
                // The counter animates from the old balance by the negative price; the text is
                // then set to the balance returned by addMoney.
                AnimHelper.animateNumber(moneyText, money, change, FormatStrings.moneyFormat);
                moneyText.setText(String.format(FormatStrings.moneyFormat, Long.valueOf(GameStorage.addMoney(context, change))));
                // The deal is made before the prize fields below are read from card, so they
                // describe this deal and not the settled one.
                CardLayout deal = card.createLayout(context, NianGameHelper.getStreakLevel(), 7770);
                scratchCard.setCardData(deal, card.getCardWidth(), card.getPaperDivision(), card.getBoardScale(), false);
                prizeText = GameStorage.formatTicketValue(card.getPrize());
                bonusType = card.getCardType();
                bonusAmount = card.getMultiplier();
                quoteMessage = NianGameHelper.getResultMessage(context, cardId, card.getPrize());
                checked = false;
                revealed = false;
                // Ranks 1 to 5 count as a big prize. This method only ever sets the flag; closing
                // the big prize dialog is what clears it.
                int rank = NianGameHelper.getPrizeIndex(cardId, card.getPrize());
                if (rank == 1 || rank == 2 || rank == 3 || rank == 4 || rank == 5) {
                    hasBigPrize = true;
                }
                // Sharing turns off again, because revealed was just cleared for the new card.
                updateShareButton();
            }
        }
    }

    /**
     * Dismisses the native ad panel only when ads are enabled and it is showing. It then drops any
     * pending load and schedules a fresh one 30000 ms later, so the next dialog can show a new ad.
     * When the panel is hidden nothing is rescheduled.
     */
    private void hideNativeAdPanel(boolean animate) {
        if (!GameStorage.adsRemoved && nativeAdPanel.isShowing()) {
            nativeAdPanel.dismiss(animate);
            adHandler.removeCallbacks(nativeAdTask);
            adHandler.postDelayed(nativeAdTask, 30000L);
        }
    }

    /**
     * Makes the prize certificate and shares it. Without the image permission (READ_MEDIA_IMAGES
     * from API 33, WRITE_EXTERNAL_STORAGE below), it requests the permission under code 991315,
     * and onRequestPermissionsResult repeats the start on grant. With the permission and a prize
     * background, it shows a progress dialog that CertificateShareTask dismisses.
     */
    private void shareCertificate() {
        String permission;
        if (Build.VERSION.SDK_INT >= 33) {
            permission = "android.permission.READ_MEDIA_IMAGES";
        } else {
            permission = "android.permission.WRITE_EXTERNAL_STORAGE";
        }
        // A result of 0 is PackageManager.PERMISSION_GRANTED, so any other value means the
        // permission is missing.
        if (ContextCompat.checkSelfPermission(this, permission) != 0) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, 991315);
        } else if (scratchCard.getPrizeBackground() != null && context != null) {
            try {
                progressDialog = new ProgressDialog(context);
                progressDialog = ProgressDialog.show(context, null,
                        getResources().getString(R.string.share_creating), true);
                new CertificateShareTask().execute(new Void[]{null});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Converts the screen width to dp as widthPixels / density; for example 1080 px at density 3.0
     * gives 360 dp. That width yields the anchored adaptive banner size for the current
     * orientation.
     */
    private AdSize getAdSize() {
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        defaultDisplay.getMetrics(metrics);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,
                (int) (metrics.widthPixels / metrics.density));
    }

    /**
     * Inflates the room layout, builds the card from the CardClass and CardId extras, posts the
     * first normal deal, and wires the play controls and overlay dialogs. onCreate calls it after
     * setupBilling and before looking up rootView; the listeners only read rootView when they
     * fire. Any exception is printed, and the rest of the try block is skipped.
     */
    private void initViews() {
        setContentView(R.layout.activity_scratch_room);
        this.context = this;
        checked = false;
        revealed = false;
        musicRes = R.raw.scratch_room;
        // The streak is reset on entering the room, before the first deal.
        NianGameHelper.resetStreak();
        Bundle extras = getIntent().getExtras();
        String cardClass = extras.getString("CardClass");
        cardId = extras.getInt("CardId");
        try {
            long money = GameStorage.getMoney(this);
            moneyText = (TextView) findViewById(R.id.id_money_btn);
            moneyText.setText(String.format(FormatStrings.moneyFormat, Long.valueOf(money)));
            scratchCard = (GuaGuaCardBase) findViewById(R.id.giv);
            scratchCard.setCallBack(new GuaGuaCardBase.ScratchListener() {
                @Override
                public void onScratch(int x, int y) {
                    if (luckyEffectView != null) {
                        // The sparkle spawns 40 dp above the touch point, using
                        // ScratchParams.scale as the dp factor.
                        luckyEffectView.spawnSparkle(true, true, x, (int) (y - ScratchParams.scale * 40.0F));
                    }
                }

                @Override
                public void onScratchStart() {
                    // Once scratching starts, the ticket panel is hidden and its buttons disabled,
                    // so a ticket cannot replace a card already being scratched.
                    remainPanel.setAlpha(0.0F);
                    remainDiamond.setEnabled(false);
                    remainCheater.setEnabled(false);
                    if (luckyCardButton != null) {
                        luckyCardButton.setVisibility(View.INVISIBLE);
                    }
                }
            });
            luckyEffectView = (LuckyEffectView) findViewById(R.id.id_lucky_effect_view);
            luckyEffectView.setVisibility(View.GONE);
            luckyEffectView.start(false, false);
            richMan = (ImageView) findViewById(R.id.id_rich_man);
            richMan.setVisibility(View.GONE);
            // Reflection needs a public no-argument constructor on the named class; a missing
            // class or a failed cast ends initViews in the catch block.
            ScratchCardBase cardType = card = (ScratchCardBase) Class.forName(cardClass).newInstance();
            scratchCard.configure(cardType.getFinalImage(), card.getOriginalImage(), card.getClickTimes(), false);
            // The first deal uses level 3 in mode 7770; later normal deals in buyNextCard use
            // NianGameHelper's streak level instead.
            final CardLayout deal = card.createLayout(this.context, 3, 7770);
            // The deal is applied from a posted runnable, so it runs after the current layout
            // pass. The null check covers onDestroy clearing scratchCard before it runs.
            scratchCard.post(new Runnable() {
                @Override
                public void run() {
                    if (scratchCard != null) {
                        scratchCard.setCardData(deal, card.getCardWidth(), card.getPaperDivision(), card.getBoardScale(),
                                false);
                    }
                }
            });
            int rank = NianGameHelper.getPrizeIndex(cardId, card.getPrize());
            if (rank == 1 || rank == 2 || rank == 3 || rank == 4 || rank == 5) {
                hasBigPrize = true;
            }
            prizeText = GameStorage.formatTicketValue(card.getPrize());
            bonusType = card.getCardType();
            bonusAmount = card.getMultiplier();
            quoteMessage = NianGameHelper.getResultMessage(this.context, cardId, card.getPrize());
            quoteLayout = (RelativeLayout) findViewById(R.id.quote);
            quoteText = (TextView) findViewById(R.id.quote_text);
            quoteAvatar = (ImageView) findViewById(R.id.quote_avatar);
            giftLayout = (RelativeLayout) findViewById(R.id.gift);
            giftText = (TextView) findViewById(R.id.gift_text);
            giftContent = (TextView) findViewById(R.id.gift_content);
            giftButton = (Button) findViewById(R.id.id_get_btn);
            giftIcon = (ImageView) findViewById(R.id.gift_icon);
            remainPanel = (RelativeLayout) findViewById(R.id.id_remain_panel);
            remainDiamondText = (TextView) findViewById(R.id.id_remain_diamond_text);
            remainCheaterText = (TextView) findViewById(R.id.id_remain_cheater_text);
            // The diamond label shows the stored super-ticket count (7772), and the cheater label
            // shows the lucky-ticket count (7771).
            remainDiamondText.setText(String.valueOf(GameStorage.getTicket(this.context, 7772)));
            remainCheaterText.setText(String.valueOf(GameStorage.getTicket(this.context, 7771)));
            remainDiamond = findViewById(R.id.id_remain_diamond);
            remainCheater = findViewById(R.id.id_remain_cheater);
            // The super-ticket button opens the reward dialog. With tickets owned, it offers to
            // use one; with none, its button reads buy. The count is read once, when the dialog
            // opens.
            remainDiamond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rewardDialog != null && !rewardDialog.isShowing()) {
                        final long count = GameStorage.getTicket(context, 7772);
                        rewardDialog.setCallBack(new RewardDialog.RewardDialogCallback() {
                            @Override
                            public void onShow() {
                                rootView.setVisibility(View.VISIBLE);
                                showNativeAdPanel();
                            }

                            @Override
                            public void onConfirm() {
                                Analytics.playSound(Analytics.SOUND_BUTTON);
                                rewardDialog.dismiss(false);
                                // Uses the count captured when the dialog opened. A ticket is
                                // spent only during normal play (7770); with none owned, or during
                                // a ticket round, the lucky tickets dialog opens instead so more
                                // can be bought.
                                if (count > 0L && ticketMode == 7770) {
                                    // The stored count is decremented before useTicket deals the
                                    // special card, and the label is refreshed from storage
                                    // afterwards.
                                    GameStorage.addTicket(context, 7772, -1L);
                                    useTicket(7772);
                                    remainDiamondText.setText(String.valueOf(GameStorage.getTicket(context, 7772)));
                                    remainPanel.setAlpha(0.0F);
                                    remainDiamond.setEnabled(false);
                                    remainCheater.setEnabled(false);
                                } else if (luckyTicketsDialog != null && !luckyTicketsDialog.isShowing()) {
                                    luckyTicketsDialog.show();
                                }
                            }

                            @Override
                            public void close() {
                                rootView.setVisibility(View.GONE);
                                hideNativeAdPanel(true);
                            }
                        });
                        rewardDialog.show(getString(R.string.button_super_tickets),
                                count > 0L
                                ? getString(R.string.dialog_own_super_ticket_use, Long.valueOf(count))
                                : getString(R.string.dialog_own_super_ticket_buy),
                                getString(count > 0L ? R.string.button_use : R.string.buy),
                                R.drawable.reward_item_super_ticket, false);
                    }
                }
            });
            // Same flow as the super-ticket button, for lucky tickets (7771) and their strings and
            // icon.
            remainCheater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rewardDialog != null && !rewardDialog.isShowing()) {
                        final long count = GameStorage.getTicket(context, 7771);
                        rewardDialog.setCallBack(new RewardDialog.RewardDialogCallback() {
                            @Override
                            public void onShow() {
                                rootView.setVisibility(View.VISIBLE);
                                showNativeAdPanel();
                            }

                            @Override
                            public void onConfirm() {
                                Analytics.playSound(Analytics.SOUND_BUTTON);
                                rewardDialog.dismiss(false);
                                if (count > 0L && ticketMode == 7770) {
                                    GameStorage.addTicket(context, 7771, -1L);
                                    useTicket(7771);
                                    remainCheaterText.setText(String.valueOf(GameStorage.getTicket(context, 7771)));
                                    remainPanel.setAlpha(0.0F);
                                    remainDiamond.setEnabled(false);
                                    remainCheater.setEnabled(false);
                                } else if (luckyTicketsDialog != null && !luckyTicketsDialog.isShowing()) {
                                    luckyTicketsDialog.show();
                                }
                            }

                            @Override
                            public void close() {
                                rootView.setVisibility(View.GONE);
                                hideNativeAdPanel(true);
                            }
                        });
                        rewardDialog.show(getString(R.string.button_lucky_tickets),
                                count > 0L
                                ? getString(R.string.dialog_own_lucky_ticket_use, Long.valueOf(count))
                                : getString(R.string.dialog_own_lucky_ticket_buy),
                                getString(count > 0L ? R.string.button_use : R.string.buy),
                                R.drawable.reward_item_lucky_ticket, false);
                    }
                }
            });
            luckyTicketsDialog = (LuckyTicketsDialog) findViewById(R.id.id_lucky_tickets_dialog);
            // onTicketUse rereads the stored count rather than trusting the dialog, and spends
            // only during normal play. The label refreshed matches the ticket: 7771 updates the
            // cheater count and 7772 the diamond count.
            luckyTicketsDialog.setCallBack(new LuckyTicketsDialog.TicketCallback() {
                @Override
                public void onTicketUse(int ticket) {
                    if (GameStorage.getTicket(context, ticket) > 0L && ticketMode == 7770) {
                        // addTicket returns the new stored count, which is written straight to the
                        // label instead of reading it back.
                        long left = GameStorage.addTicket(context, ticket, -1L);
                        useTicket(ticket);
                        luckyCardButton.setVisibility(View.INVISIBLE);
                        remainPanel.setAlpha(0.0F);
                        remainDiamond.setEnabled(false);
                        remainCheater.setEnabled(false);
                        if (ticket != 7771) {
                            if (ticket == 7772) {
                                remainDiamondText.setText(String.valueOf(left));
                            }
                        } else {
                            remainCheaterText.setText(String.valueOf(left));
                        }
                        luckyTicketsDialog.dismiss(true);
                    }
                }

                @Override
                public void onSkuClick(String sku) {
                    // SKU clicks go through launchPurchase, which does nothing until billing is
                    // connected and product details have arrived.
                    launchPurchase(sku);
                }

                @Override
                public void close() {}
            });
            luckyCardButton = (RelativeLayout) findViewById(R.id.id_lucky_card_btn);
            luckyCardLight = findViewById(R.id.id_lucky_card_light);
            luckyCardIcon = findViewById(R.id.id_lucky_card_icon);
            // Glow behind the lucky card button: it rotates 360 degrees every 6000 ms and pulses
            // its alpha from 0.2 to 1 and back every 2000 ms, both forever. AnimationSet(true)
            // makes both children share the linear interpolator.
            AnimationSet set = new AnimationSet(true);
            set.setInterpolator(new LinearInterpolator());
            Animation rotate = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            rotate.setDuration(6000L);
            rotate.setRepeatCount(Animation.INFINITE);
            set.addAnimation(rotate);
            Animation fade = new AlphaAnimation(0.2F, 1.0F);
            fade.setDuration(2000L);
            fade.setRepeatCount(Animation.INFINITE);
            fade.setRepeatMode(Animation.REVERSE);
            set.addAnimation(fade);
            luckyCardLight.startAnimation(set);
            // The icon moves down by 5% of its own height and back every 300 ms, forever.
            Animation bounce = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.05F);
            bounce.setDuration(300L);
            bounce.setRepeatCount(Animation.INFINITE);
            bounce.setRepeatMode(Animation.REVERSE);
            luckyCardIcon.startAnimation(bounce);
            bigPrizeDialog = (BigPrizeDialog) findViewById(R.id.id_big_prize_dialog);
            bigPrizeDialog.setCallBack(new BigPrizeDialog.OnBigPrizeActionListener() {
                @Override
                public void onRateClick() {
                    // Rate opens the store listing through a VIEW intent with a market URI.
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse("market://details?id=com.example.scratchfun_chinese_new_year"));
                    startActivity(intent);
                }

                @Override
                public void close() {
                    // Clearing hasBigPrize here is what unblocks the claim button after a
                    // big-prize check.
                    bigPrizeShowing = false;
                    hasBigPrize = false;
                }

                @Override
                public void onSaveClick() {
                    shareCertificate();
                }
            });
            // The IAP button stays hidden until queryProducts has loaded prices and posted it
            // visible.
            iapButton = (Button) findViewById(R.id.id_iap_btn);
            iapButton.setVisibility(View.INVISIBLE);
            iapButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    iapShowing = true;
                    Analytics.playSound(Analytics.SOUND_POPUP);
                    iapDialog.show();
                }
            });
            catchNianContainer = (RelativeLayout) findViewById(R.id.id_catch_nian_btn_container);
            catchNianButton = (Button) findViewById(R.id.id_catch_nian_btn);
            // Returns to the calling activity with result code 1002 and the card's Nian code in
            // the maker_extra_id extra, then finishes. The button is enabled only after checking a
            // card with bonusType 0, and disabled again when the next card is bought.
            catchNianButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Analytics.playSound(Analytics.SOUND_CLAIM);
                    GameStorage.vibrate(50L);
                    Intent intent = new Intent();
                    intent.putExtra("maker_extra_id", card.getNianCode());
                    setResult(1002, intent);
                    finish();
                }
            });
            shareButton = (Button) findViewById(R.id.id_share_scratch_btn);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Analytics.playSound(Analytics.SOUND_BUTTON);
                    shareCard();
                }
            });
            // With revealed still false from above, this starts the share button disabled.
            updateShareButton();
            luckyCardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Analytics.playSound(Analytics.SOUND_POPUP);
                    if (!luckyTicketsDialog.isShowing()) {
                        luckyTicketsDialog.show();
                    }
                }
            });
            weaponButton = (Button) findViewById(R.id.id_weapon_btn);
            weaponButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is set before showing, and cleared by the weapon dialog's close
                    // callback or by the back key, so repeated taps open one dialog.
                    if (!weaponShopShowing) {
                        weaponShopShowing = true;
                        Analytics.playSound(Analytics.SOUND_POPUP);
                        weaponDialog.show();
                    }
                }
            });
            claimNextButton = (Button) findViewById(R.id.id_claim_next_btn);
            // The button alternates. While unchecked, a press reveals and settles the card; once
            // checked, a press buys the next card. A checked card with hasBigPrize still set makes
            // presses do nothing until the big prize dialog closes.
            claimNextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (checked && hasBigPrize) {
                        return;
                    }
                    if (checked) {
                        // Buy the next card and return to normal play
                        if (ticketMode != 7770 || musicRes != R.raw.scratch_room) {
                            ticketMode = 7770;
                            if (musicPlaying) {
                                Analytics.stopMusic();
                                Analytics.releaseMusic();
                                musicPlaying = false;
                            }
                            if (musicOn) {
                                musicRes = R.raw.scratch_room;
                                Analytics.loadMusic(context, musicRes);
                                Analytics.playMusic();
                                musicPlaying = true;
                            }
                        }
                        // The catch-Nian button goes back to disabled; only a check with bonusType
                        // 0 enables it.
                        catchNianButton.setEnabled(false);
                        if (quoteLayout != null) {
                            quoteLayout.clearAnimation();
                            quoteLayout.setVisibility(View.GONE);
                        }
                        if (giftLayout != null) {
                            giftLayout.clearAnimation();
                            giftLayout.setVisibility(View.GONE);
                        }
                        buyNextCard();
                        luckyCardButton.setVisibility(View.VISIBLE);
                        Analytics.playSound(Analytics.SOUND_BUTTON);
                        claimNextButton.setText(R.string.button_check);
                        remainPanel.setAlpha(1.0F);
                        remainDiamond.setEnabled(true);
                        remainCheater.setEnabled(true);
                    } else {
                        // Reveal the current card and settle its prize
                        luckyEffectView.setVisibility(View.GONE);
                        // Hiding and restarting the lucky effect with both flags false ends the
                        // sparkle display from a ticket round.
                        luckyEffectView.start(false, false);
                        // Ends any touch still in progress before revealAll uncovers the whole
                        // card, so a half-finished stroke does not continue after the reveal.
                        scratchCard.sendTouchUp();
                        scratchCard.revealAll();
                        revealed = true;
                        updateShareButton();
                        luckyCardButton.setVisibility(View.INVISIBLE);
                        // Stored item 1 grows by one for each settled card, whatever the result.
                        GameStorage.addItemCount(context, 1, 1);
                        // Case 0 lets the player catch Nian; cases 1 to 4 credit bonusAmount of
                        // items 2 to 5. Any other bonusType adds nothing.
                        switch (bonusType) {
                            case 0:
                                catchNianButton.setEnabled(true);
                                catchNianButton.clearAnimation();
                                catchNianButton.startAnimation(AnimationUtils.loadAnimation(context, R.anim.vibrate));
                                break;
                            case 1:
                                GameStorage.addItemCount(context, 2, bonusAmount);
                                break;
                            case 2:
                                GameStorage.addItemCount(context, 3, bonusAmount);
                                break;
                            case 3:
                                GameStorage.addItemCount(context, 4, bonusAmount);
                                break;
                            case 4:
                                GameStorage.addItemCount(context, 5, bonusAmount);
                                break;
                            default:
                                break;
                        }
                        // The prize is parsed back from prizeText instead of asking card, so it
                        // matches the value shown on the share and back-key paths.
                        int won = (int) GameStorage.parseTickets(prizeText);
                        // The streak moves with win or loss, and buyNextCard deals the next normal
                        // card at the resulting level.
                        NianGameHelper.updateStreak(won > 0);
                        NianGameHelper.playResultSound(cardId, won);
                        if (won > topPrize) {
                            topPrize = won;
                        }
                        if (won > todayTopPrize) {
                            todayTopPrize = won;
                        }
                        // Session counters are only accumulated here; onPause adds them to the
                        // stored totals.
                        weaponsEarned += bonusAmount;
                        moneySpent += card.getPrice();
                        moneyWon += won;
                        playCount++;
                        // Any positive rank is recorded once per card id: wonRanks is scanned for
                        // it, and after a first recording it is reloaded from storage so later
                        // wins of that rank are skipped.
                        int rank = NianGameHelper.getPrizeIndex(cardId, won);
                        boolean bigPrize = rank == 1 || rank == 2 || rank == 3 || rank == 4 || rank == 5;
                        if (rank > 0) {
                            boolean alreadyWon = false;
                            if (wonRanks != null) {
                                for (int wonRank : wonRanks) {
                                    if (wonRank == rank) {
                                        alreadyWon = true;
                                        break;
                                    }
                                }
                            }
                            if (!alreadyWon) {
                                GameStorage.recordPrize(context, cardId, rank);
                                wonRanks = GameStorage.getPrizeItems(context, cardId);
                            }
                        }
                        // A big prize vibrates for 100 ms, switches to the lucky track if it is
                        // not already playing, and opens the certificate dialog. Quote and gift
                        // bubbles are skipped for this card.
                        if (bigPrize) {
                            GameStorage.vibrate(100L);
                            if (musicRes != R.raw.lucky_status) {
                                if (musicPlaying) {
                                    Analytics.stopMusic();
                                    Analytics.releaseMusic();
                                    musicPlaying = false;
                                }
                                if (musicOn) {
                                    musicRes = R.raw.lucky_status;
                                    Analytics.loadMusic(context, musicRes);
                                    Analytics.playMusic();
                                    musicPlaying = true;
                                }
                            }
                            bigPrizeDialog.showPrize(rank, won);
                            bigPrizeShowing = true;
                        } else if (Analytics.quotesEnabled) {
                            // Rewarded-ad offer after a loss when lossCount % 9 == 3, that is on
                            // counts 3, 12, 21 and so on. This test comes first, so a count
                            // matching both rules, such as 75 (75 % 9 == 3 and 75 % 35 == 5), gets
                            // the ad offer.
                            if (won == 0 && ScratchParams.lossCount % 9 == 3) {
                                // Offer a rewarded ad
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                Random random = GameStorage.random;
                                // nextInt(3) gives 0, 1 or 2, which place the bubble at the top,
                                // left or right; the animation pivot is set to match that edge.
                                int side = random.nextInt(3);
                                Animation bubble;
                                if (side != 0) {
                                    if (side != 1) {
                                        if (side != 2) {
                                            giftLayout.setBackgroundResource(R.drawable.bubble_up_green);
                                            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                            bubble = AnimHelper.quoteBubbleAnimation(0.5F, 0.0F, 4000);
                                        } else {
                                            giftLayout.setBackgroundResource(R.drawable.bubble_right_green);
                                            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                            params.addRule(RelativeLayout.CENTER_VERTICAL);
                                            bubble = AnimHelper.quoteBubbleAnimation(1.0F, 0.5F, 4000);
                                        }
                                    } else {
                                        giftLayout.setBackgroundResource(R.drawable.bubble_left_green);
                                        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                                        params.addRule(RelativeLayout.CENTER_VERTICAL);
                                        bubble = AnimHelper.quoteBubbleAnimation(0.0F, 0.5F, 4000);
                                    }
                                } else {
                                    giftLayout.setBackgroundResource(R.drawable.bubble_up_green);
                                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                    bubble = AnimHelper.quoteBubbleAnimation(0.5F, 0.0F, 4000);
                                }
                                giftLayout.setLayoutParams(params);
                                giftLayout.setVisibility(View.VISIBLE);
                                giftText.setBackgroundResource(R.drawable.bubble_inside_green);
                                giftText.setText(R.string.reward_interstitial_bubble);
                                giftText.setTextColor(Color.WHITE);
                                // The content line is emptied, because the ad bubble has no amount
                                // to show.
                                giftContent.setText("");
                                if (bubble != null) {
                                    bubble.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationEnd(Animation anim) {
                                            giftLayout.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation anim) {}

                                        @Override
                                        public void onAnimationStart(Animation anim) {}
                                    });
                                }
                                giftLayout.startAnimation(bubble);
                                // A random one of the 14 symbols decorates the ad offer.
                                giftIcon.setImageResource(symbols[random.nextInt(14)]);
                                giftButton.setBackgroundResource(R.drawable.common_btn_green);
                                giftButton.setText(R.string.reward_interstitial_bubble_btn_look);
                                giftButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        giftLayout.clearAnimation();
                                        giftLayout.setVisibility(View.GONE);
                                        // The load starts and the offer opens at once. The offer's
                                        // confirm shows the ad only if this load has already
                                        // finished and set rewardedAdReady; otherwise it explains
                                        // there is no ad.
                                        loadRewardedAd();
                                        showRewardOffer();
                                    }
                                });
                            } else if (won == 0 && (ScratchParams.lossCount == 0 || ScratchParams.lossCount == 10
                                    || ScratchParams.lossCount == 20 || ScratchParams.lossCount % 35 == 5)) {
                                // Offer free weapons
                                Random random = GameStorage.random;
                                // Free weapons after a loss on counts 0, 10 and 20, or counts
                                // where count % 35 == 5 that the ad rule did not take (5, 40,
                                // 110...). The total is (nextInt(3) + 3) * 4, so 12, 16 or 20,
                                // which giveWeapons splits into 3, 4 or 5 of each of four items.
                                final int weapons = (random.nextInt(3) + 3) * 4;
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                // As in the ad bubble: side 0 is the top, 1 the left and 2 the
                                // right.
                                int side = random.nextInt(3);
                                int lossCount = ScratchParams.lossCount;
                                int duration;
                                // The bubble stays for 3000 ms on loss counts 0 and 5, and for
                                // 1200 ms otherwise.
                                if (lossCount != 0 && lossCount != 5) {
                                    duration = 1200;
                                } else {
                                    duration = 3000;
                                }
                                Animation bubble;
                                if (side != 0) {
                                    if (side != 1) {
                                        if (side != 2) {
                                            giftLayout.setBackgroundResource(R.drawable.bubble_up);
                                            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                            bubble = AnimHelper.quoteBubbleAnimation(0.5F, 0.0F, duration);
                                        } else {
                                            giftLayout.setBackgroundResource(R.drawable.bubble_right);
                                            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                            params.addRule(RelativeLayout.CENTER_VERTICAL);
                                            bubble = AnimHelper.quoteBubbleAnimation(1.0F, 0.5F, duration);
                                        }
                                    } else {
                                        giftLayout.setBackgroundResource(R.drawable.bubble_left);
                                        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                                        params.addRule(RelativeLayout.CENTER_VERTICAL);
                                        bubble = AnimHelper.quoteBubbleAnimation(0.0F, 0.5F, duration);
                                    }
                                } else {
                                    giftLayout.setBackgroundResource(R.drawable.bubble_up);
                                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                    bubble = AnimHelper.quoteBubbleAnimation(0.5F, 0.0F, duration);
                                }
                                giftLayout.setLayoutParams(params);
                                giftLayout.setVisibility(View.VISIBLE);
                                giftText.setText(R.string.mission_give_weapon);
                                giftText.setBackgroundResource(R.drawable.bubble_inside);
                                giftText.setTextColor(Color.WHITE);
                                giftContent.setText(getString(R.string.mission_earn_weapons, Integer.valueOf(weapons)));
                                if (bubble != null) {
                                    bubble.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationEnd(Animation anim) {
                                            giftLayout.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation anim) {}

                                        @Override
                                        public void onAnimationStart(Animation anim) {}
                                    });
                                }
                                giftLayout.startAnimation(bubble);
                                giftIcon.setImageResource(R.drawable.weapon_all);
                                giftButton.setBackgroundResource(R.drawable.common_btn);
                                giftButton.setText(R.string.mission_get);
                                giftButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        giftLayout.clearAnimation();
                                        giftLayout.setVisibility(View.GONE);
                                        // The weapons are credited only when the button is tapped;
                                        // if the bubble fades out first, the offer lapses.
                                        giveWeapons(weapons);
                                    }
                                });
                            } else {
                                // Show a quote bubble
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                Animation bubble;
                                // Normal quotes get a random side, a 2500 ms bubble and an avatar.
                                // Messages starting with '#' always sit at the bottom for 4000 ms
                                // with no avatar, and every '#' is removed before display.
                                if (!quoteMessage.startsWith("#")) {
                                    Random random = GameStorage.random;
                                    int side = random.nextInt(3);
                                    if (side != 0) {
                                        if (side != 1) {
                                            if (side != 2) {
                                                quoteLayout.setBackgroundResource(R.drawable.bubble_down);
                                                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                                bubble = AnimHelper.quoteBubbleAnimation(0.5F, 1.0F, 2500L);
                                            } else {
                                                quoteLayout.setBackgroundResource(R.drawable.bubble_right);
                                                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                                params.addRule(RelativeLayout.CENTER_VERTICAL);
                                                bubble = AnimHelper.quoteBubbleAnimation(1.0F, 0.5F, 2500L);
                                            }
                                        } else {
                                            quoteLayout.setBackgroundResource(R.drawable.bubble_left);
                                            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                                            params.addRule(RelativeLayout.CENTER_VERTICAL);
                                            bubble = AnimHelper.quoteBubbleAnimation(0.0F, 0.5F, 2500L);
                                        }
                                    } else {
                                        quoteLayout.setBackgroundResource(R.drawable.bubble_up);
                                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                        bubble = AnimHelper.quoteBubbleAnimation(0.5F, 0.0F, 2500L);
                                    }
                                    quoteAvatar.setVisibility(View.VISIBLE);
                                    // The index is nextInt(5), plus 5 after a loss. Example: roll
                                    // 2 on a win gives avatars[2], and on a loss gives avatars[7].
                                    quoteAvatar.setImageResource(avatars[random.nextInt(5) + (won != 0 ? 0 : 5)]);
                                } else {
                                    quoteMessage = quoteMessage.replace("#", "");
                                    quoteLayout.setBackgroundResource(R.drawable.bubble_down);
                                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                    bubble = AnimHelper.quoteBubbleAnimation(0.5F, 1.0F, 4000L);
                                    quoteAvatar.setVisibility(View.GONE);
                                }
                                quoteLayout.setLayoutParams(params);
                                quoteLayout.setVisibility(View.VISIBLE);
                                quoteText.setText(quoteMessage);
                                if (bubble != null) {
                                    bubble.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationEnd(Animation anim) {
                                            quoteLayout.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation anim) {}

                                        @Override
                                        public void onAnimationStart(Animation anim) {}
                                    });
                                }
                                quoteLayout.startAnimation(bubble);
                                // Tapping the quote stops its animation and hides it at once;
                                // returning true consumes the touch.
                                quoteLayout.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        v.clearAnimation();
                                        v.setVisibility(View.GONE);
                                        return true;
                                    }
                                });
                            }
                            // lossCount rises after the bubble choice, so the rules above tested
                            // the count from before this loss. It lives in ScratchParams, so it
                            // persists outside this activity.
                            if (won == 0) {
                                ScratchParams.lossCount++;
                            }
                        }
                        // Winnings are animated onto the counter and stored, and only nonzero
                        // results count as a win.
                        if (won != 0) {
                            long money = GameStorage.getMoney(context);
                            AnimHelper.animateNumber(moneyText, money, won, FormatStrings.moneyFormat);
                            moneyText.setText(String.format(FormatStrings.moneyFormat, Long.valueOf(GameStorage.addMoney(context, won))));
                            winCount++;
                        }
                        // Marks the card settled. The ticket panel stays hidden until the next
                        // buy. The button switches to buy, and it is disabled when the stored
                        // money cannot cover another card at this price.
                        checked = true;
                        remainPanel.setAlpha(0.0F);
                        remainDiamond.setEnabled(false);
                        remainCheater.setEnabled(false);
                        claimNextButton.setText(R.string.button_buy);
                        if (card.getPrice() > GameStorage.getMoney(context)) {
                            claimNextButton.setEnabled(false);
                        }
                    }
                }
            });
            // The banner AdView is created in code with the stored unit id and added to its
            // container; loadBanner then sizes it and requests an ad.
            controlBarBottom = (RelativeLayout) findViewById(R.id.id_control_btn_container_bottom);
            bannerFirstLoad = true;
            adView = new AdView(this);
            adView.setAdUnitId(GameStorage.getBannerAdId());
            adContainer = (RelativeLayout) findViewById(R.id.id_ad_container_scratch_room);
            adContainer.addView(adView);
            loadBanner();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the adaptive size before loadAd, since an AdView needs a size to load. The listener
     * waits for the first successful load before changing the layout, so the controls stay in
     * place while no banner is shown.
     */
    private void loadBanner() {
        AdRequest request = new AdRequest.Builder().build();
        AdSize size = getAdSize();
        adView.setAdSize(size);
        adView.loadAd(request);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Rule verb 2 is RelativeLayout.ABOVE, which anchors both control containers to
                // the top of the ad container; bannerFirstLoad stops the rules being added again
                // on later banner refreshes.
                if (bannerFirstLoad) {
                    // Move the controls above the banner once it is shown
                    ((RelativeLayout.LayoutParams) controlBarBottom.getLayoutParams())
                            .addRule(2, R.id.id_ad_container_scratch_room);
                    ((RelativeLayout.LayoutParams) catchNianContainer.getLayoutParams())
                            .addRule(2, R.id.id_ad_container_scratch_room);
                    bannerFirstLoad = false;
                }
            }
        });
    }

    /**
     * Asks before leaving with an unsettled or winning card. It returns early when the activity is
     * finishing or a message is already up. It replaces msgDialog's callback with one whose action
     * finishes with RESULT_OK; its close callback clears the flag and hides the backdrop and ad
     * panel.
     */
    private void showLeaveDialog() {
        if (((Activity) context).isFinishing()) {
            return;
        }
        if (!msgDialogShowing) {
            MsgDialog dialog = msgDialog;
            if (dialog != null) {
                dialog.setTitleRes(R.string.dialog_leave_title);
                msgDialog.setCloseRes(R.string.dialog_close);
                msgDialog.setActionRes(R.string.dialog_leave);
                msgDialog.setCallBack(new MsgDialog.MsgCallback() {
                    @Override
                    public void onShown() {
                        msgDialogShowing = true;
                        rootView.setVisibility(View.VISIBLE);
                        showNativeAdPanel();
                    }

                    @Override
                    public void onAction() {
                        msgDialog.dismiss(false);
                        Analytics.playSound(Analytics.SOUND_BUTTON);
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void close() {
                        msgDialogShowing = false;
                        rootView.setVisibility(View.GONE);
                        hideNativeAdPanel(true);
                    }
                });
                msgDialog.showMessage(getString(R.string.dialog_leave_message), true, true);
            }
        }
    }

    /**
     * Picks the reward before the ad plays, from a roll of 0 to 199. 0-4 give a bomb (2.5%), 5 a
     * super ticket (0.5%), 6-59 two lucky tickets (27%), and 60-99 a summon ticket (20%). Four
     * bands of 25 (12.5% each) give 100 red envelopes, firecrackers, incense or moon blocks. The
     * choice is stored in rewardType and rewardAmount.
     */
    private void showRewardOffer() {
        if (!rewardDialog.isShowing()) {
            rewardDialog.setCallBack(new RewardDialog.RewardDialogCallback() {
                @Override
                public void onShow() {
                    rootView.setVisibility(View.VISIBLE);
                    showNativeAdPanel();
                }

                @Override
                public void onConfirm() {
                    // The flag is cleared before show, because a RewardedInterstitialAd instance
                    // is shown once; this activity receives the reward callback.
                    if (rewardedAdReady) {
                        rewardedAdReady = false;
                        RewardedInterstitialAd ad = rewardedAd;
                        ad.show(ScratchRoom.this, ScratchRoom.this);
                        Analytics.playSound(Analytics.SOUND_BUTTON);
                        rewardDialog.dismiss(false);
                    } else {
                        // Without a loaded ad the offer stays open behind an info message, so the
                        // player can try again after the load completes.
                        showMessage(getString(R.string.reward_interstitial_no_ad), R.string.oops,
                                R.string.reward_interstitial_ok);
                    }
                }

                @Override
                public void close() {
                    rootView.setVisibility(View.GONE);
                    hideNativeAdPanel(true);
                }
            });
            int roll = GameStorage.random.nextInt(200);
            // The summon band does not set a message, so it relies on this default.
            int message = R.string.reward_interstitial_get_summon;
            int icon;
            if (roll < 5) {
                rewardType = 991;
                rewardAmount = 1;
                message = R.string.reward_interstitial_get_bomb;
                icon = R.drawable.reward_item_bomb;
            } else if (roll < 6) {
                rewardType = 992;
                rewardAmount = 1;
                message = R.string.reward_interstitial_get_super;
                icon = R.drawable.reward_item_super_ticket;
            } else if (roll < 60) {
                rewardType = 993;
                rewardAmount = 2;
                message = R.string.reward_interstitial_get_lucky;
                icon = R.drawable.reward_item_lucky_ticket;
            } else if (roll < 100) {
                rewardType = 994;
                rewardAmount = 1;
                icon = R.drawable.reward_item_sumon_ticket;
            } else if (roll < 125) {
                rewardType = 995;
                rewardAmount = 100;
                message = R.string.reward_interstitial_get_red_envelope;
                icon = R.drawable.reward_item_weapon_1;
            } else if (roll < 150) {
                rewardType = 996;
                rewardAmount = 100;
                message = R.string.reward_interstitial_get_firecracker;
                icon = R.drawable.reward_item_weapon_2;
            } else if (roll < 175) {
                rewardType = 997;
                rewardAmount = 100;
                message = R.string.reward_interstitial_get_incense;
                icon = R.drawable.reward_item_weapon_3;
            } else if (roll < 200) {
                rewardType = 998;
                rewardAmount = 100;
                message = R.string.reward_interstitial_get_moon_block;
                icon = R.drawable.reward_item_weapon_4;
            } else {
                icon = R.drawable.reward_item_bomb;
            }
            // The last flag is true here, for the offer; onUserEarnedReward passes false when it
            // shows the result.
            rewardDialog.showWithAd(getString(R.string.reward_interstitial_title), getString(message),
                    getString(R.string.reward_interstitial_ok), icon, false, true);
        }
    }

    /**
     * Splits total evenly over items 2 to 5 with integer division, for example 16 becomes 4 of
     * each, and adds total to the weapon statistic. The items are credited even when the reward
     * dialog is already showing and no confirmation appears.
     */
    private void giveWeapons(int total) {
        int each = total / 4;
        GameStorage.addItemCount(context, 2, each);
        GameStorage.addItemCount(context, 3, each);
        GameStorage.addItemCount(context, 4, each);
        GameStorage.addItemCount(context, 5, each);
        GameStorage.addTotalWeapons(context, total);
        if (!rewardDialog.isShowing()) {
            rewardDialog.setCallBack(new RewardDialog.RewardDialogCallback() {
                @Override
                public void onShow() {
                    rootView.setVisibility(View.VISIBLE);
                    showNativeAdPanel();
                }

                @Override
                public void onConfirm() {
                    Analytics.playSound(Analytics.SOUND_BUTTON);
                    rewardDialog.dismiss(true);
                }

                @Override
                public void close() {
                    rootView.setVisibility(View.GONE);
                    hideNativeAdPanel(true);
                }
            });
            rewardDialog.show(getString(R.string.dialog_reward_title),
                    getString(R.string.dialog_accident_reward_weapons_message,
                    Integer.valueOf(each), Integer.valueOf(each), Integer.valueOf(each), Integer.valueOf(each)),
                    getString(R.string.reward_interstitial_good),
                    R.drawable.reward_item_weapon, false);
        }
    }

    /**
     * Builds an AdLoader for a native ad with AdChoices at the bottom right. A loaded ad is kept
     * only while the activity is alive; the previous ad is destroyed first, then the panel is
     * filled and marked as filled so showNativeAdPanel may show it. Failures are only logged; the
     * next attempt comes from adHandler.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, "YOUR_NATIVE_AD_UNIT_ID")
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd ad) {
                // An ad arriving after destruction, or during a configuration change, is destroyed
                // straight away instead of being bound to a panel that is going away.
                if (!isDestroyed() && !isFinishing() && !isChangingConfigurations()) {
                    if (nativeAd != null) {
                        nativeAd.destroy();
                    }
                    nativeAd = ad;
                    populateNativeAd(ad, nativeAdPanel);
                    nativeAdPanel.setIsFillAD(true);
                    return;
                }
                ad.destroy();
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().setAdChoicesPlacement(NativeAdOptions.ADCHOICES_BOTTOM_RIGHT).build());
        // Only load failures are acted on, by logging domain, code and message; the other
        // overrides just call super.
        nativeAdListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                Log.e("ScratchRoom",
                        "Failed to load native ad with error " + String.format("domain: %s, code: %d, message: %s",
                        error.getDomain(), Integer.valueOf(error.getCode()), error.getMessage()));
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        };
        AdRequest request = new AdRequest.Builder().build();
        builder.withAdListener(nativeAdListener).build().loadAd(request);
    }

    /**
     * Shares a plain card image, following the same permission flow as shareCertificate but with
     * request code 991314 and CardShareTask.
     */
    private void shareCard() {
        String permission;
        if (Build.VERSION.SDK_INT >= 33) {
            permission = "android.permission.READ_MEDIA_IMAGES";
        } else {
            permission = "android.permission.WRITE_EXTERNAL_STORAGE";
        }
        if (ContextCompat.checkSelfPermission(this, permission) != 0) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, 991314);
        } else if (scratchCard.getPrizeBackground() != null && context != null) {
            try {
                progressDialog = new ProgressDialog(context);
                progressDialog = ProgressDialog.show(context, null,
                        getResources().getString(R.string.share_creating), true);
                new CardShareTask().execute(new Void[]{null});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the panel only with ads enabled, an ad already bound by loadNativeAd, and the panel
     * not yet showing, so repeated dialog openings do not re-show it.
     */
    private void showNativeAdPanel() {
        if (!GameStorage.adsRemoved && nativeAdPanel.getIsFillAD() && !nativeAdPanel.isShowing()) {
            nativeAdPanel.show();
        }
    }

    /**
     * Marks prices as not loaded, then asks for the inapp details of eight SKUs. The response
     * stores each returned entry in skuDetailsMap and its price string in the matching GameConfig
     * field, then sets pricesLoaded and shows the IAP button. A null details list throws inside
     * the try and is only logged.
     */
    private void queryProducts() {
        Log.d("ScratchRoom", "startQueryProduct");
        GameConfig.pricesLoaded = false;
        List<String> skus = new ArrayList<>();
        skus.add("sku_full_weapons");
        skus.add("sku_bombs_10");
        skus.add("sku_bombs_60");
        skus.add("sku_bombs_200");
        skus.add("sku_lucky_tickets_15");
        skus.add("sku_lucky_tickets_100");
        skus.add("sku_super_tickets_5");
        skus.add("sku_super_tickets_40");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skus).setType("inapp");
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> detailsList) {
                try {
                    productsQueried = true;
                    // Cleared first, so a repeated query replaces the old details rather than
                    // merging with them.
                    skuDetailsMap.clear();
                    for (SkuDetails details : detailsList) {
                        String sku = details.getSku();
                        skuDetailsMap.put(sku, details);
                        switch (sku) {
                            case "sku_full_weapons":
                                GameConfig.fullWeaponsPrice = details.getPrice();
                                break;
                            case "sku_bombs_10":
                                GameConfig.bombs10Price = details.getPrice();
                                break;
                            case "sku_bombs_60":
                                GameConfig.bombs60Price = details.getPrice();
                                break;
                            case "sku_bombs_200":
                                GameConfig.bombs200Price = details.getPrice();
                                break;
                            case "sku_lucky_tickets_15":
                                GameConfig.luckyTickets15Price = details.getPrice();
                                break;
                            case "sku_lucky_tickets_100":
                                GameConfig.luckyTickets100Price = details.getPrice();
                                break;
                            case "sku_super_tickets_5":
                                GameConfig.superTickets5Price = details.getPrice();
                                break;
                            case "sku_super_tickets_40":
                                GameConfig.superTickets40Price = details.getPrice();
                                break;
                            default:
                                break;
                        }
                    }
                    GameConfig.pricesLoaded = true;
                    // The button is shown through mainHandler, so the view is changed on the main
                    // thread whichever thread delivers the billing response.
                    if (mainHandler != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                iapButton.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.e("ScratchRoom", e.toString());
                }
            }
        });
    }

    /**
     * Deals a ticket round. A use counter per ticket type decides whether a bonus deal replaces
     * the normal one. For lucky tickets this happens on prior uses 2, 3, 12 and multiples of 30,
     * including 0, so the very first one counts. For super tickets it happens on 2, 3, 5 and
     * multiples of 10. The counter holds earlier uses and is bumped after the test; example: the
     * third super ticket sees 2, gets a bonus, and stores 3.
     */
    private void useTicket(int ticket) {
        if (scratchCard != null) {
            ScratchCardBase currentCard = card;
            if (currentCard != null) {
                // The normal ticket deal is always made first, at level 1 with the ticket as mode,
                // and is dropped when a bonus deal applies.
                CardLayout deal = currentCard.createLayout(context, 1, ticket);
                boolean bonus;
                // Any ticket other than 7772 uses and advances the lucky-ticket counter.
                if (ticket != 7771) {
                    if (ticket != 7772) {
                        long uses = GameStorage.getUsedLuckyTickets(this);
                        bonus = uses == 2L || uses == 3L || uses == 12L || uses % 30L == 0L;
                        GameStorage.setUsedLuckyTickets(this, uses + 1L);
                    } else {
                        long uses = GameStorage.getUsedSuperTickets(this);
                        bonus = uses == 2L || uses == 3L || uses == 5L || uses % 10L == 0L;
                        GameStorage.setUsedSuperTickets(this, uses + 1L);
                    }
                } else {
                    long uses = GameStorage.getUsedLuckyTickets(this);
                    bonus = uses == 2L || uses == 3L || uses == 12L || uses % 30L == 0L;
                    GameStorage.setUsedLuckyTickets(this, uses + 1L);
                }
                // Bonus deals use mode 7774 for super tickets and 7773 for every other ticket.
                CardLayout dealt = bonus
                        ? ticket != 7771
                        ? ticket != 7772 ? card.createLayout(context, 1, 7773) : card.createLayout(context, 1, 7774)
                        : card.createLayout(context, 1, 7773)
                        : deal;
                // The last argument is true for ticket deals, where normal deals pass false.
                scratchCard.setCardData(dealt, card.getCardWidth(), card.getPaperDivision(), card.getBoardScale(), true);
                prizeText = GameStorage.formatTicketValue(card.getPrize());
                bonusType = card.getCardType();
                bonusAmount = card.getMultiplier();
                quoteMessage = NianGameHelper.getResultMessage(context, cardId, card.getPrize());
                checked = false;
                revealed = false;
                int rank = NianGameHelper.getPrizeIndex(cardId, card.getPrize());
                // Unlike buyNextCard, this sets hasBigPrize both ways, so a big-prize flag left
                // from before is cleared by a lesser ticket deal.
                hasBigPrize = rank == 1 || rank == 2 || rank == 3 || rank == 4 || rank == 5;
                updateShareButton();
                // While ticketMode is not 7770, the panel buttons and onTicketUse refuse another
                // ticket; the buy press after checking restores 7770.
                ticketMode = ticket;
                luckyEffectView.setVisibility(View.VISIBLE);
                // Super tickets play the rich-man entrance, whose card slide is built in; the
                // other tickets only slide the card in.
                if (ticket == 7772) {
                    playRichManEntrance();
                } else {
                    playCardSlideIn();
                }
                // The lucky track replaces whatever was playing, and starts only when music is
                // enabled.
                if (musicPlaying) {
                    Analytics.stopMusic();
                    Analytics.releaseMusic();
                    musicPlaying = false;
                }
                if (musicOn) {
                    musicRes = R.raw.lucky_status;
                    Analytics.loadMusic(context, R.raw.lucky_status);
                    Analytics.playMusic();
                    musicPlaying = true;
                }
            }
        }
    }

    /**
     * Writes cutout mode constant 2 into the window attributes. onCreate calls it only from API
     * 28, where layoutInDisplayCutoutMode exists.
     */
    @TargetApi(28)
    public void setCutoutMode() {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.layoutInDisplayCutoutMode = 2;
        getWindow().setAttributes(attributes);
    }

    /**
     * Uses infoDialog, not msgDialog, so a purchase confirmation can appear while msgDialog or a
     * shop dialog is open; it does nothing once the activity is finishing.
     */
    public void showPurchaseSuccess(String message) {
        if (((Activity) context).isFinishing()) {
            return;
        }
        MsgDialog dialog = infoDialog;
        if (dialog != null) {
            dialog.setTitleRes(R.string.purchase_success);
            infoDialog.setCloseRes(R.string.dialog_confirm);
            infoDialog.showMessage(message, true, false);
        }
    }

    /**
     * General notice through infoDialog with the given title and close labels; the offer code uses
     * it when no rewarded ad is loaded.
     */
    public void showMessage(String message, int titleRes, int closeRes) {
        if (((Activity) context).isFinishing()) {
            return;
        }
        MsgDialog dialog = infoDialog;
        if (dialog != null) {
            dialog.setTitleRes(titleRes);
            infoDialog.setCloseRes(closeRes);
            infoDialog.showMessage(message, true, false);
        }
    }

    /**
     * Draws the landscape certificate onto a copy of the certificate drawable. Wide prize images
     * (aspect of at least 1.2) are fitted to 130 dp width, others to 120 dp height, then centred
     * in a 142 by 129 dp box at 6, 73 dp. Example at density 2 with a 300 by 200 image: aspect
     * 1.5, scale 260/300, drawn 260 px wide, left edge 12 + (284 - 260) / 2 = 24 px.
     */
    public Bitmap createWideCertificate() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.certificate).copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        float width = scratchCard.getPrizeBackground().getWidth();
        float height = scratchCard.getPrizeBackground().getHeight();
        float scale;
        if (width / height >= 1.2F) {
            scale = ScratchParams.scale * 130.0F / width;
        } else {
            scale = ScratchParams.scale * 120.0F / height;
        }
        float density = ScratchParams.scale;
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        canvas.drawBitmap(Bitmap.createBitmap(scratchCard.getPrizeBackground(), 0, 0, (int) width, (int) height, matrix,
                true),
                6.0F * density + (142.0F * density - width * scale) / 2.0F,
                73.0F * density + (density * 129.0F - height * scale) / 2.0F, paint);
        // Ranks 2 to 5 pick their own label; any other rank, including 0, keeps the first-prize
        // label.
        int rank = NianGameHelper.getPrizeIndex(cardId, card.getPrize());
        int prizeName = R.string.first_prize;
        if (rank != 1) {
            if (rank != 2) {
                if (rank != 3) {
                    if (rank != 4) {
                        if (rank == 5) {
                            prizeName = R.string.fifth_prize;
                        }
                    } else {
                        prizeName = R.string.fourth_prize;
                    }
                } else {
                    prizeName = R.string.third_prize;
                }
            } else {
                prizeName = R.string.second_prize;
            }
        }
        // The date is drawn in opaque black, horizontally centred at 209 dp with its baseline at
        // 196 dp.
        paint.setColor(-16777216);
        paint.setTextSize(ScratchParams.scale * 13.0F);
        String date = DateFormat.format("yyyy/MM/dd", new Date()).toString();
        canvas.drawText(date, ScratchParams.scale * 209.0F - paint.measureText(date) / 2.0F,
                ScratchParams.scale * 196.0F, paint);
        // The prize label is drawn in opaque red, bold, at 29 dp, starting at 182 dp.
        paint.setColor(-65536);
        paint.setTextSize(ScratchParams.scale * 29.0F);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        String prizeLabel = getResources().getString(prizeName);
        float density2 = ScratchParams.scale;
        canvas.drawText(prizeLabel, 182.0F * density2, density2 * 123.0F, paint);
        // The name loop subtracts 5 dp before its first measurement, so it tries 45 dp, then 40
        // dp, and so on until the name is no wider than 120 dp. Half the final size is added to
        // the baseline to centre the text vertically around 153 dp.
        if (GuaGuaApplication.showPlayerName && GuaGuaApplication.playerName != null) {
            // Shrink the player name until it fits
            float textSize = ScratchParams.scale * 50.0F;
            do {
                textSize -= ScratchParams.scale * 5.0F;
                paint.setTextSize(textSize);
            } while (paint.measureText(GuaGuaApplication.playerName) > ScratchParams.scale * 120.0F);
            paint.setColor(-16777216);
            String name = GuaGuaApplication.playerName;
            canvas.drawText(name, ScratchParams.scale * 209.0F - paint.measureText(name) / 2.0F,
                    ScratchParams.scale * 153.0F + textSize / 2.0F, paint);
        }
        paint.setColor(-16777216);
        paint.setTextSize(ScratchParams.scale * 40.0F);
        // The amount is right-aligned to end at 260 dp, with a white shadow so the black digits
        // stay readable on the artwork.
        paint.setShadowLayer(8.0F, 5.0F, 5.0F, Color.WHITE);
        String amount = String.format(FormatStrings.moneyFormat, Integer.valueOf(card.getPrize()));
        canvas.drawText(amount, ScratchParams.scale * 260.0F - paint.measureText(amount), ScratchParams.scale * 257.0F,
                paint);
        return bitmap;
    }

    /**
     * Restores an owned item found in the purchase history, but only while this activity is the
     * current screen (900004, set in onResume); the record's SKUs are delivered and its token
     * consumed.
     */
    void restoreHistoryRecord(PurchaseHistoryRecord record) {
        if (GuaGuaApplication.currentScreen != 900004) {
            return;
        }
        deliverAndConsume(record.getSkus(), record.getPurchaseToken());
    }

    /**
     * Draws the portrait certificate. The prize image is scaled to 134 dp height and centred in a
     * 278 by 144 dp box at 11, 175 dp. Example at density 2 with a 300 by 200 image: scale 268/200
     * = 1.34, drawn 402 by 268 px, left 22 + (556 - 402) / 2 = 99 px, top 350 + (288 - 268) / 2 =
     * 360 px.
     */
    public Bitmap createCertificate() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.certificate).copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        float width = scratchCard.getPrizeBackground().getWidth();
        float height = scratchCard.getPrizeBackground().getHeight();
        float density = ScratchParams.scale;
        float scale = 134.0F * density / height;
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        canvas.drawBitmap(Bitmap.createBitmap(scratchCard.getPrizeBackground(), 0, 0, (int) width, (int) height, matrix,
                true),
                11.0F * density + (278.0F * density - width * scale) / 2.0F,
                175.0F * density + (density * 144.0F - height * scale) / 2.0F, paint);
        int rank = NianGameHelper.getPrizeIndex(cardId, card.getPrize());
        int prizeName = R.string.first_prize;
        if (rank != 1) {
            if (rank != 2) {
                if (rank != 3) {
                    if (rank != 4) {
                        if (rank == 5) {
                            prizeName = R.string.fifth_prize;
                        }
                    } else {
                        prizeName = R.string.fourth_prize;
                    }
                } else {
                    prizeName = R.string.third_prize;
                }
            } else {
                prizeName = R.string.second_prize;
            }
        }
        paint.setColor(-16777216);
        paint.setTextSize(ScratchParams.scale * 13.5F);
        String date = DateFormat.format("yyyy/MM/dd", new Date()).toString();
        canvas.drawText(date, ScratchParams.scale * 163.0F - paint.measureText(date) / 2.0F,
                ScratchParams.scale * 45.0F, paint);
        paint.setColor(-65536);
        paint.setTextSize(ScratchParams.scale * 15.0F);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        String prizeLabel = getResources().getString(prizeName);
        // The label is right-aligned to end at 168 dp.
        canvas.drawText(prizeLabel, ScratchParams.scale * 168.0F - paint.measureText(prizeLabel),
                ScratchParams.scale * 72.0F, paint);
        // The name loop starts at 37 dp and first tries 32 dp, shrinking by 5 dp until the name is
        // no wider than 260 dp.
        if (GuaGuaApplication.showPlayerName && GuaGuaApplication.playerName != null) {
            // Shrink the player name until it fits
            float textSize = ScratchParams.scale * 37.0F;
            do {
                textSize -= ScratchParams.scale * 5.0F;
                paint.setTextSize(textSize);
            } while (paint.measureText(GuaGuaApplication.playerName) > ScratchParams.scale * 260.0F);
            paint.setColor(-16777216);
            String name = GuaGuaApplication.playerName;
            canvas.drawText(name, ScratchParams.scale * 163.0F - paint.measureText(name) / 2.0F,
                    ScratchParams.scale * 97.0F + textSize / 2.0F, paint);
        }
        paint.setColor(-16777216);
        paint.setTextSize(ScratchParams.scale * 35.0F);
        paint.setShadowLayer(15.0F, 7.0F, 7.0F, Color.WHITE);
        // The amount is centred at 150 dp with a larger white shadow than in the wide layout.
        String amount = String.format(FormatStrings.moneyFormat, Integer.valueOf(card.getPrize()));
        canvas.drawText(amount, ScratchParams.scale * 150.0F - paint.measureText(amount) / 2.0F,
                ScratchParams.scale * 167.0F, paint);
        return bitmap;
    }

    /**
     * Ignores updates while another screen is current, and any purchase not in the PURCHASED
     * state, such as a pending one, which is only logged; a completed purchase is delivered and
     * then consumed.
     */
    void handlePurchase(Purchase purchase) {
        if (GuaGuaApplication.currentScreen != 900004) {
            return;
        }
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            Log.d("ScratchRoom", "Purchase not completed, state: " + purchase.getPurchaseState());
            return;
        }
        deliverAndConsume(purchase.getSkus(), purchase.getPurchaseToken());
    }

    /**
     * Composes the plain share image. A white canvas 40 dp wider and 70 dp taller than the prize
     * image holds the image at a 20 dp margin, the launcher icon scaled to 35 dp high below it,
     * and the brandmark text beside the icon. Example at density 2 with 300 by 200: the canvas is
     * 380 by 340 px. Any exception returns null, which CardShareTask reports with a toast.
     */
    public Bitmap createCardImage() {
        try {
            Bitmap bitmap = Bitmap.createBitmap(
                    scratchCard.getPrizeBackground().getWidth() + (int) (ScratchParams.scale * 40.0F),
                    scratchCard.getPrizeBackground().getHeight() + (int) (ScratchParams.scale * 70.0F),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            Bitmap launcher = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
            // The icon scale is 35 dp divided by the icon's own height, so the icon ends up 35 dp
            // tall at any source size.
            float scale = ScratchParams.scale * 35.0F / launcher.getHeight();
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            Bitmap icon = Bitmap.createBitmap(launcher, 0, 0, launcher.getWidth(), launcher.getHeight(), matrix, true);
            Bitmap prizeBackground = scratchCard.getPrizeBackground();
            float density = ScratchParams.scale;
            canvas.drawBitmap(prizeBackground, density * 20.0F, density * 20.0F, paint);
            float density2 = ScratchParams.scale;
            canvas.drawBitmap(icon, 20.0F * density2,
                    density2 * 27.5F + scratchCard.getPrizeBackground().getHeight(), paint);
            paint.setColor(-16777216);
            paint.setTextSize(ScratchParams.scale * 14.0F);
            String brandmark = getResources().getString(R.string.share_brandmark);
            float density3 = ScratchParams.scale;
            canvas.drawText(brandmark, 60.0F * density3,
                    density3 * 52.0F + scratchCard.getPrizeBackground().getHeight(), paint);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Consumes the purchase token only after deliverProducts has credited the items, so an inapp
     * SKU can be bought again. A null or empty SKU list does nothing, and the consume result is
     * only logged on success (0).
     */
    void deliverAndConsume(ArrayList<String> skus, String purchaseToken) {
        // deliverProducts is only reached with a non-empty list, because the size test comes
        // first.
        if (skus != null && skus.size() > 0 && deliverProducts(skus)) {
            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
            com.android.billingclient.api.ConsumeResponseListener consumeListener = new com.android.billingclient.api.ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult result, String token) {
                    if (result.getResponseCode() == 0) {
                        Log.d("ScratchRoom", "Consume Purchase OK response!");
                    }
                }
            };
            this.billingClient.consumeAsync(consumeParams, consumeListener);
        }
    }

    /**
     * Credits each SKU in the list. Bomb packs add count to item 6, and full weapons add 9999 to
     * items 2 to 5. Lucky packs add to 7771 and super packs to 7772, refreshing the labels and the
     * tickets dialog. Each credit shows its success message. It always returns true.
     */
    boolean deliverProducts(ArrayList<String> skus) {
        int size = skus.size();
        // 20003 bombs, 2007 full weapons, 2008 lucky tickets, 2009 super tickets
        int productType = 20001;
        // productType and count live outside the loop. A first SKU matching no case leaves 20001
        // and 0, which match no crediting branch below.
        int count = 0;
        for (int index = 0; index < size; index++) {
            String sku = skus.get(index);
            switch (sku) {
                case "sku_bombs_10":
                    count = 10;
                    productType = 20003;
                    break;
                case "sku_bombs_60":
                    count = 60;
                    productType = 20003;
                    break;
                case "sku_super_tickets_5":
                    productType = 2009;
                    count = 5;
                    break;
                case "sku_bombs_200":
                    count = 200;
                    productType = 20003;
                    break;
                case "sku_full_weapons":
                    productType = 2007;
                    break;
                case "sku_super_tickets_40":
                    count = 40;
                    productType = 2009;
                    break;
                case "sku_lucky_tickets_100":
                    count = 100;
                    productType = 2008;
                    break;
                case "sku_lucky_tickets_15":
                    count = 15;
                    productType = 2008;
                    break;
                default:
                    break;
            }
            if (productType != 20003) {
                switch (productType) {
                    case 2007:
                        {
                            // Full weapons adds 9999 to each of the four weapon items; the pack
                            // has no count.
                            GameStorage.addItemCount(context, 3, 9999);
                            GameStorage.addItemCount(context, 4, 9999);
                            GameStorage.addItemCount(context, 5, 9999);
                            GameStorage.addItemCount(context, 2, 9999);
                            showPurchaseSuccess(getString(R.string.dialog_buy_full_weapons_success_message));
                            WeaponDialog dialog = this.weaponDialog;
                            // The weapon dialog is refreshed only while it is open; a closed one
                            // is not refreshed here.
                            if (dialog != null && weaponShopShowing) {
                                dialog.refreshCounts();
                            }
                            break;
                        }
                    case 2008:
                        {
                            GameStorage.addTicket(context, 7771, count);
                            remainCheaterText.setText(String.valueOf(GameStorage.getTicket(context, 7771)));
                            showPurchaseSuccess(getString(R.string.dialog_buy_lucky_tickets_success_message,
                                    String.valueOf(count)));
                            luckyTicketsDialog.refreshNumbers();
                            break;
                        }
                    case 2009:
                        {
                            GameStorage.addTicket(context, 7772, count);
                            remainDiamondText.setText(String.valueOf(GameStorage.getTicket(context, 7772)));
                            showPurchaseSuccess(getString(R.string.dialog_buy_super_tickets_success_message,
                                    String.valueOf(count)));
                            luckyTicketsDialog.refreshNumbers();
                            break;
                        }
                    default:
                        break;
                }
            } else {
                // Bomb packs credit item 6, the same item the bomb reward from a rewarded ad
                // increases.
                GameStorage.addItemCount(context, 6, count);
                showPurchaseSuccess(getString(R.string.dialog_buy_bombs_success_message, String.valueOf(count)));
                WeaponDialog dialog = this.weaponDialog;
                if (dialog != null && weaponShopShowing) {
                    dialog.refreshCounts();
                }
            }
        }
        return true;
    }

    /**
     * Binds the native ad's assets into the panel's views. Each view is registered with
     * NativeAdView only when its asset exists. A missing icon is removed from the layout, while a
     * missing headline or button is made invisible and keeps its space. setNativeAd runs last,
     * after the views are registered.
     */
    public void populateNativeAd(NativeAd ad, View view) {
        NativeAdView adView = (NativeAdView) view.findViewById(R.id.id_native_ad_view);
        ImageView iconView = (ImageView) view.findViewById(R.id.id_ad_icon);
        if (ad.getIcon() == null) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(ad.getIcon().getDrawable());
            adView.setIconView(iconView);
        }
        TextView advertiserView = (TextView) view.findViewById(R.id.id_sponsered_ad);
        // A null advertiser falls back to a fixed Sponsored AD label, so this view is registered
        // in both cases.
        if (ad.getAdvertiser() == null) {
            advertiserView.setText("Sponsored AD");
            adView.setAdvertiserView(advertiserView);
        } else {
            advertiserView.setText(ad.getAdvertiser());
            adView.setAdvertiserView(advertiserView);
        }
        TextView headlineView = (TextView) view.findViewById(R.id.id_text_title);
        if (ad.getHeadline() == null) {
            headlineView.setVisibility(View.INVISIBLE);
        } else {
            headlineView.setVisibility(View.VISIBLE);
            headlineView.setText(ad.getHeadline());
            headlineView.setSelected(true);
            adView.setHeadlineView(headlineView);
        }
        Button button = (Button) view.findViewById(R.id.id_action_btn);
        if (ad.getCallToAction() == null) {
            button.setVisibility(View.INVISIBLE);
        } else {
            button.setVisibility(View.VISIBLE);
            button.setText(ad.getCallToAction());
            adView.setCallToActionView(button);
        }
        adView.setNativeAd(ad);
    }

    /**
     * Replaces any existing client, builds a new one with pending purchases enabled and the
     * listener below, and connects. Setup code 0 marks billing connected and starts the product
     * query. A disconnect only clears the flag; nothing in this class reconnects until
     * setupBilling runs again.
     */
    public void setupBilling() {
        BillingClient client = this.billingClient;
        if (client != null) {
            client.endConnection();
            this.billingClient = null;
        }
        PurchasesUpdatedListener purchasesListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
                // Purchase updates are ignored unless this activity is the current screen.
                if (GuaGuaApplication.currentScreen != 900004) {
                    return;
                }
                // Code 0 is OK, 1 user cancelled, 5 developer error and 7 item already owned; the
                // codes other than 0 are only logged.
                int code = result.getResponseCode();
                if (code != 0) {
                    if (code != 1) {
                        if (code != 5) {
                            if (code != 7) {
                                Log.d("ScratchRoom", "BillingResult [" + result.getResponseCode() + "]: "
                                        + result.getDebugMessage());
                            } else {
                                Log.i("ScratchRoom", "onPurchasesUpdated: The user already owns this item");
                            }
                        } else {
                            Log.e("ScratchRoom",
                                    "onPurchasesUpdated: Developer error means that Google Play does not recognize the configuration. If you are just getting started, make sure you have configured the application correctly in the Google Play Console. The SKU product ID must match and the APK you are using must be signed with release keys.");
                        }
                    } else {
                        Log.i("ScratchRoom", "onPurchasesUpdated: User canceled the purchase");
                    }
                } else {
                    // An OK response hands each purchase to handlePurchase; an OK response with a
                    // null list is only logged.
                    if (purchases != null) {
                        Log.d("ScratchRoom", "Lobby --- BillingClient.BillingResponseCode.OK");
                        for (Purchase purchase : purchases) {
                            handlePurchase(purchase);
                        }
                        return;
                    }
                    Log.d("ScratchRoom", "Null Purchase List Returned from OK response!");
                }
            }
        };
        this.billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(purchasesListener).build();
        this.billingClient.startConnection(new com.android.billingclient.api.BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() == 0) {
                    billingConnected = true;
                    queryProducts();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                billingConnected = false;
            }
        });
    }

    /**
     * Loads a rewarded interstitial. Success stores it and sets rewardedAdReady. A failure leaves
     * the flag false, so the offer dialog reports that no ad is available. The full-screen
     * callbacks do nothing.
     */
    public void loadRewardedAd() {
        RewardedInterstitialAd.load(this, "YOUR_REWARDED_INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(),
                new RewardedInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedInterstitialAd ad) {
                rewardedAdReady = true;
                rewardedAd = ad;
                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {}

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError error) {}

                    @Override
                    public void onAdShowedFullScreenContent() {}
                });
            }

            // A load failure is dropped silently, and nothing retries it; the next loadRewardedAd
            // call comes from the next ad offer.
            @Override
            public void onAdFailedToLoad(LoadAdError error) {}
        });
    }

    /**
     * Slides the card in from one card-width to the left, starting after 400 ms and lasting 800 ms
     * with overshoot, and starts the lucky effect.
     */
    public void playCardSlideIn() {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
        animation.setInterpolator(new OvershootInterpolator());
        animation.setDuration(800L);
        animation.setStartOffset(400L);
        scratchCard.startAnimation(animation);
        luckyEffectView.start(true, false);
    }

    /**
     * Plays the super-ticket entrance. The figure slides in from 1.7 widths left during 0-800 ms,
     * pauses, then leaves to the right during 1600-2400 ms and is hidden. The lucky effect starts
     * with both flags when the entry ends, and the card slides in during 400-1200 ms.
     */
    public void playRichManEntrance() {
        final AnimationDrawable frames = new AnimationDrawable();
        frames.addFrame(getResources().getDrawable(R.drawable.rich_man1), 220);
        frames.addFrame(getResources().getDrawable(R.drawable.rich_man2), 220);
        frames.setOneShot(false);
        richMan.setImageDrawable(frames);
        // The frame animation is started from a posted runnable, after setImageDrawable has been
        // applied, instead of inline.
        richMan.post(new Runnable() {
            @Override
            public void run() {
                AnimationDrawable drawable = frames;
                if (drawable != null) {
                    drawable.start();
                }
            }
        });
        // AnimationSet(false) lets the entry keep its decelerate and the exit its accelerate
        // interpolator.
        AnimationSet set = new AnimationSet(false);
        Animation enter = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.7F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
        enter.setDuration(800L);
        enter.setInterpolator(new DecelerateInterpolator());
        enter.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation anim) {
                luckyEffectView.start(true, true);
            }

            @Override
            public void onAnimationRepeat(Animation anim) {}

            @Override
            public void onAnimationStart(Animation anim) {}
        });
        Animation exit = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.7F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
        exit.setDuration(800L);
        exit.setInterpolator(new AccelerateInterpolator());
        exit.setStartOffset(1600L);
        exit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation anim) {
                richMan.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation anim) {}

            @Override
            public void onAnimationStart(Animation anim) {}
        });
        set.addAnimation(enter);
        set.addAnimation(exit);
        richMan.setVisibility(View.VISIBLE);
        richMan.startAnimation(set);
        Animation cardSlide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
        cardSlide.setInterpolator(new OvershootInterpolator());
        cardSlide.setDuration(800L);
        cardSlide.setStartOffset(400L);
        scratchCard.startAnimation(cardSlide);
    }

    /**
     * Starts the purchase flow for a queried SKU. It does nothing while billing is not connected,
     * details have not arrived, or the SKU is unknown. A launch answered with code 7 (already
     * owned) queries the inapp purchase history and passes each record to restoreHistoryRecord.
     */
    public void launchPurchase(String sku) {
        if (billingConnected && productsQueried && billingClient != null) {
            SkuDetails details = skuDetailsMap.get(sku);
            if (details != null) {
                BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(details).build();
                // Item already owned: recover it from the purchase history
                if (billingClient.launchBillingFlow((Activity) context, flowParams).getResponseCode() == 7) {
                    billingClient.queryPurchaseHistoryAsync("inapp", new com.android.billingclient.api.PurchaseHistoryResponseListener() {
                        @Override
                        public void onPurchaseHistoryResponse(BillingResult result, List<PurchaseHistoryRecord> records) {
                            // The client may have been ended and nulled by onDestroy or
                            // setupBilling before this response arrives, so the null case is
                            // logged and ignored.
                            if (billingClient == null) {
                                Log.e("ScratchRoom", "Store recovery failed, mBillingClient is null.");
                                return;
                            }
                            if (result.getResponseCode() != 0) {
                                Log.e("ScratchRoom", "Query purchase history failed. " + result.getResponseCode());
                                return;
                            }
                            if (records != null && records.size() > 0) {
                                for (PurchaseHistoryRecord record : records) {
                                    restoreHistoryRecord(record);
                                }
                            } else {
                                Log.d("ScratchRoom", "Purchase history is empty.");
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Prepares the window, then builds billing and the room views before looking up rootView, the
     * native ad panel and the overlay dialogs. It starts AdMob and sends the screen analytics.
     * initViews must come first, because it sets the content view that the later findViewById
     * calls search.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (Build.VERSION.SDK_INT >= 28) {
            setCutoutMode();
        }
        GameStorage.installUncaughtExceptionHandler();
        String launchKey = GuaGuaApplication.localeTag;
        // A stored locale tag that differs from the application's finishes the activity, though
        // the rest of onCreate still runs.
        if (launchKey != null && !launchKey.equals(GameStorage.getLocaleTag())) {
            finish();
        }
        // Hardware acceleration is requested for this window, for the scratch and animation
        // drawing.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        portraitMode = true;
        sensorEnabled = GameStorage.isScratchEffectOn(this);
        mainHandler = new Handler();
        setupBilling();
        initViews();
        rootView = (RelativeLayout) findViewById(R.id.id_root_view);
        rootContainer = (RelativeLayout) findViewById(R.id.id_root_view_container);
        // The backdrop consumes every touch, so while any overlay shows it, the play controls
        // underneath do not react.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
        adHandler = new Handler();
        nativeAdPanel = (NativeAdPanelNew) findViewById(R.id.id_native_ad_panel_new);
        nativeAdPanel.setCallBack(new NativeAdPanelNew.AdPanelNewCallback() {
            @Override
            public void onShown() {}

            @Override
            public void close() {}
        });
        // Inflating with the panel as root returns that same panel, so the field keeps the same
        // object, now containing the ad layout that populateNativeAd fills.
        nativeAdPanel = (NativeAdPanelNew) ((LayoutInflater) getSystemService("layout_inflater"))
                .inflate(R.layout.ad_unit_panel_new, nativeAdPanel);
        // The completion listener is empty; banner and native loads are issued without waiting for
        // it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {}
        });
        rewardDialog = (RewardDialog) findViewById(R.id.id_reward_dialog);
        msgDialog = (MsgDialog) findViewById(R.id.id_msg_dialog);
        // The default msgDialog callback. showLeaveDialog replaces it with its own when asking to
        // leave.
        msgDialog.setCallBack(new MsgDialog.MsgCallback() {
            @Override
            public void onShown() {
                msgDialogShowing = true;
                rootView.setVisibility(View.VISIBLE);
                showNativeAdPanel();
            }

            @Override
            public void close() {
                msgDialogShowing = false;
                rootView.setVisibility(View.GONE);
                hideNativeAdPanel(true);
            }

            @Override
            public void onAction() {}
        });
        infoDialog = (MsgDialog) findViewById(R.id.id_msg_dialog2);
        infoDialog.setCallBack(new MsgDialog.MsgCallback() {
            @Override
            public void onShown() {
                infoDialogShowing = true;
                // The info dialog sets its own background colour while shown and goes transparent
                // on close, instead of using the shared backdrop.
                infoDialog.setBackgroundColor(-1090519040);
            }

            @Override
            public void close() {
                infoDialogShowing = false;
                infoDialog.setBackgroundColor(Color.TRANSPARENT);
            }

            @Override
            public void onAction() {}
        });
        // Weapon and IAP dialogs are created in code and added centred to rootContainer; their
        // open callbacks show the backdrop and the ad panel.
        weaponDialog = new WeaponDialog(this);
        weaponDialog.setCallBack(new WeaponDialog.WeaponDialogCallback() {
            @Override
            public void onShown() {
                rootView.setVisibility(View.VISIBLE);
                showNativeAdPanel();
            }

            @Override
            public void close() {
                weaponShopShowing = false;
                rootView.setVisibility(View.GONE);
                hideNativeAdPanel(true);
            }

            @Override
            public void onSkuSelected(String sku) {
                launchPurchase(sku);
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootContainer.addView(weaponDialog, params);
        iapDialog = new IapDialog(this);
        iapDialog.setTitleRes(R.string.iap_shop);
        iapDialog.setCallBack(new IapDialog.Callback() {
            @Override
            public void onOpened() {
                rootView.setVisibility(View.VISIBLE);
                showNativeAdPanel();
            }

            @Override
            public void close() {
                iapShowing = false;
                rootView.setVisibility(View.GONE);
                hideNativeAdPanel(true);
            }

            @Override
            public void onPurchaseRequested(String sku) {
                launchPurchase(sku);
            }
        });
        RelativeLayout.LayoutParams iapParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        iapParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootContainer.addView(iapDialog, iapParams);
        // Sends the screen view hit with advertising-id collection, enables Crashlytics and logs a
        // view_item event for this screen.
        tracker = ((GuaGuaApplication) getApplication()).getTracker(GuaGuaApplication.TrackerId.APP_TRACKER);
        tracker.setScreenName("MJ-ScratchRoom");
        tracker.enableAdvertisingIdCollection(true);
        tracker.send(new HitBuilders.AppViewBuilder().build());
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        Bundle eventBundle = new Bundle();
        eventBundle.putString("item_category", "screen");
        eventBundle.putString("item_name", "MJ-ScratchRoom");
        GuaGuaApplication.firebaseAnalytics.logEvent("view_item", eventBundle);
    }

    /**
     * Releases the view's background and reference, the billing connection, the native ad and the
     * banner before the superclass teardown.
     */
    @Override
    protected void onDestroy() {
        // scratchCard is nulled here; the posted first deal and buyNextCard check for that.
        scratchCard.setBackgroundDrawable(null);
        scratchCard = null;
        BillingClient client = this.billingClient;
        if (client != null) {
            client.endConnection();
            this.billingClient = null;
        }
        NativeAd ad = nativeAd;
        if (ad != null) {
            ad.destroy();
        }
        BaseAdView banner = adView;
        if (banner != null) {
            banner.destroy();
        }
        super.onDestroy();
    }

    /**
     * Back closes the topmost overlay in this order: IAP, weapon shop, lucky tickets, message,
     * info; a showing big prize blocks back entirely. With none open, it asks before leaving when
     * the card is unchecked and either unrevealed or holding a nonzero prize; otherwise it
     * finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (bigPrizeShowing) {
                return true;
            }
            if (iapShowing) {
                iapDialog.dismiss(false);
                iapShowing = false;
                return true;
            }
            if (weaponShopShowing) {
                weaponDialog.dismiss(false);
                weaponShopShowing = false;
                return true;
            }
            if (luckyTicketsDialog.isShowing()) {
                luckyTicketsDialog.dismiss(false);
                return true;
            }
            if (msgDialogShowing) {
                msgDialog.dismiss(false);
                msgDialogShowing = false;
                return true;
            }
            if (infoDialogShowing) {
                infoDialog.dismiss(false);
                infoDialogShowing = false;
                return true;
            }
            if (!checked && (!revealed || GameStorage.parseTickets(prizeText) != 0L)) {
                showLeaveDialog();
                return true;
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the time since onResume as a timing hit tagged with the card id.
        tracker.send(new HitBuilders.TimingBuilder().setCategory("MJ-ScratchRoom Duration")
                .setValue(System.currentTimeMillis() - resumeTime).setVariable("Used Card ID:" + cardId)
                .setLabel("ScratchRoom Duration").build());
        if (musicPlaying) {
            Analytics.stopMusic();
            Analytics.releaseMusic();
            musicPlaying = false;
        }
        if (!GameStorage.adsRemoved) {
            adHandler.removeCallbacks(nativeAdTask);
        }
        // The top prize is stored as an absolute value; the other counters are added, which counts
        // each event once only because onResume zeroes them.
        GameStorage.setTopPrize(context, topPrize);
        GameStorage.addWinTimes(context, winCount);
        GameStorage.addTotalWeapons(context, weaponsEarned);
        GameStorage.addTotalTickets(context, playCount);
        GameStorage.updateTodayStats(context, todayTopPrize, playCount, moneySpent, moneyWon);
        // The accelerometer listener is removed only when it was registered, that is with the
        // effect enabled and a live card view.
        if (sensorEnabled) {
            GuaGuaCardBase cardView = scratchCard;
            if (cardView != null) {
                SensorManager manager = sensorManager;
                if (manager != null) {
                    manager.unregisterListener(cardView);
                }
            }
        }
        BaseAdView banner = adView;
        if (banner != null) {
            banner.pause();
        }
        // The pause time is read in onResume to decide whether the session has expired.
        GuaGuaApplication.lastPauseTime = System.currentTimeMillis();
    }

    /**
     * Request codes 991314 and 991315 restart the card and certificate shares when the first
     * result is granted (0); a denial, or any other code, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 991314:
                if (grantResults.length > 0 && grantResults[0] == 0 && scratchCard.getPrizeBackground() != null
                        && context != null) {
                    try {
                        progressDialog = new ProgressDialog(context);
                        progressDialog = ProgressDialog.show(context, null,
                                getResources().getString(R.string.share_creating), true);
                        new CardShareTask().execute(new Void[]{null});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            case 991315:
                if (grantResults.length > 0 && grantResults[0] == 0 && scratchCard.getPrizeBackground() != null
                        && context != null) {
                    try {
                        progressDialog = new ProgressDialog(context);
                        progressDialog = ProgressDialog.show(context, null,
                                getResources().getString(R.string.share_creating), true);
                        new CertificateShareTask().execute(new Void[]{null});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            default:
                return;
        }
    }

    /**
     * Marks this screen current and ends the session after more than 900000 ms in the background.
     * It refreshes the dp scale, schedules a native ad and resets the daily statistics if needed.
     * It restarts music, reloads the best prizes, zeroes the session counters, reloads won ranks
     * and registers the accelerometer.
     */
    @Override
    protected void onResume() {
        super.onResume();
        GuaGuaApplication.currentScreen = 900004;
        // Leave the room after 15 minutes in the background
        if ((resumeTime = System.currentTimeMillis()) - GuaGuaApplication.lastPauseTime > 900000L) {
            // The expired flag lets other screens see the timeout; finishing returns before any of
            // the setup below runs.
            GuaGuaApplication.sessionExpired = true;
            finish();
            return;
        }
        // ScratchParams.scale is the dp factor used in all the drawing and offset maths of this
        // room.
        ScratchParams.scale = getResources().getDisplayMetrics().density;
        ScratchParams.density = ScratchParams.scale;
        if (!GameStorage.adsRemoved) {
            adHandler.post(nativeAdTask);
        }
        GameStorage.resetTodayStatsIfNeeded(this);
        SharedPreferences sharedPreferences = getSharedPreferences("USER_DATA", MODE_PRIVATE);
        if (sharedPreferences != null) {
            // Music defaults to on when the switch was never saved; the current track is restarted
            // from musicRes, so a ticket round keeps its lucky track.
            musicOn = sharedPreferences.getBoolean("MUSIC_SWITCH", true);
            if (musicPlaying) {
                Analytics.stopMusic();
                Analytics.releaseMusic();
                musicPlaying = false;
            }
            if (musicOn) {
                Analytics.loadMusic(this, musicRes);
                Analytics.playMusic();
                musicPlaying = true;
            }
            topPrize = sharedPreferences.getInt("STATS_TOP_PRIZE", 0);
            todayTopPrize = sharedPreferences.getInt("STATS_TODAY_TOP_PRIZE", 0);
        }
        // These counters restart at zero on each resume, so the onPause flush adds only what
        // happened in between.
        winCount = 0;
        weaponsEarned = 0;
        playCount = 0;
        moneySpent = 0;
        moneyWon = 0;
        wonRanks = GameStorage.getPrizeItems(this, cardId);
        // scratchCard itself is the accelerometer listener, at UI delay, and onPause unregisters
        // it.
        if (sensorEnabled) {
            SensorManager systemService = (SensorManager) getSystemService("sensor");
            sensorManager = systemService;
            systemService.registerListener(scratchCard, systemService.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        }
        scratchCard.setIsLandscape(!portraitMode);
        BaseAdView banner = adView;
        if (banner != null) {
            banner.resume();
        }
    }

    /**
     * Credits the reward chosen in showRewardOffer and shows a result dialog, first closing the
     * offer if it is still up. Bombs go to item 6, tickets to 7772 or 7771 with label refresh,
     * summon tickets through addSummonTicket, and the four weapons to items 2 to 5.
     */
    @Override
    public void onUserEarnedReward(RewardItem item) {
        if (rewardDialog.isShowing()) {
            rewardDialog.dismiss(false);
        }
        int message = R.string.reward_interstitial_get_summon;
        int icon;
        // Case 991 has no break and falls into default, which gives it the bomb icon. An unknown
        // type credits nothing and shows the summon message with the bomb icon.
        switch (rewardType) {
            case 991:
                {
                    message = R.string.reward_interstitial_get_bomb_done;
                    GameStorage.addItemCount(context, 6, rewardAmount);
                }
            default:
                icon = R.drawable.reward_item_bomb;
                break;
            case 992:
                {
                    message = R.string.reward_interstitial_get_super_done;
                    GameStorage.addTicket(context, 7772, rewardAmount);
                    remainDiamondText.setText(String.valueOf(GameStorage.getTicket(context, 7772)));
                    icon = R.drawable.reward_item_super_ticket;
                    break;
                }
            case 993:
                {
                    message = R.string.reward_interstitial_get_lucky_done;
                    GameStorage.addTicket(context, 7771, rewardAmount);
                    remainCheaterText.setText(String.valueOf(GameStorage.getTicket(context, 7771)));
                    icon = R.drawable.reward_item_lucky_ticket;
                    break;
                }
            case 994:
                message = R.string.reward_interstitial_get_summon_done;
                GameStorage.addSummonTicket(context, rewardAmount);
                icon = R.drawable.reward_item_sumon_ticket;
                break;
            case 995:
                {
                    message = R.string.reward_interstitial_get_red_envelope_done;
                    GameStorage.addItemCount(context, 2, rewardAmount);
                    icon = R.drawable.reward_item_weapon_1;
                    break;
                }
            case 996:
                {
                    message = R.string.reward_interstitial_get_firecracker_done;
                    GameStorage.addItemCount(context, 3, rewardAmount);
                    icon = R.drawable.reward_item_weapon_2;
                    break;
                }
            case 997:
                {
                    message = R.string.reward_interstitial_get_incense_done;
                    GameStorage.addItemCount(context, 4, rewardAmount);
                    icon = R.drawable.reward_item_weapon_3;
                    break;
                }
            case 998:
                {
                    message = R.string.reward_interstitial_get_moon_block_done;
                    GameStorage.addItemCount(context, 5, rewardAmount);
                    icon = R.drawable.reward_item_weapon_4;
                    break;
                }
        }
        // The result dialog only confirms; its close hides the backdrop and the ad panel like the
        // other dialogs.
        rewardDialog.setCallBack(new RewardDialog.RewardDialogCallback() {
            @Override
            public void onShow() {
                rootView.setVisibility(View.VISIBLE);
                showNativeAdPanel();
            }

            @Override
            public void onConfirm() {
                Analytics.playSound(Analytics.SOUND_BUTTON);
                rewardDialog.dismiss(true);
            }

            @Override
            public void close() {
                rootView.setVisibility(View.GONE);
                hideNativeAdPanel(true);
            }
        });
        rewardDialog.showWithAd(getString(R.string.dialog_reward_title), getString(message),
                getString(R.string.reward_interstitial_good), icon, false, false);
    }

    /**
     * Sharing is enabled only after the reveal and only for a nonzero prize; buyNextCard and
     * useTicket call this after clearing revealed.
     */
    public void updateShareButton() {
        long prize = GameStorage.parseTickets(prizeText);
        if (revealed && prize != 0L) {
            shareButton.setEnabled(true);
        } else {
            shareButton.setEnabled(false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Renders the certificate on a background thread, wide on large screens and portrait
     * otherwise, and inserts it into MediaStore. On the UI thread it dismisses the progress
     * dialog, and shows an error toast when insertion returned no URI. Otherwise it opens a
     * chooser with an image SEND intent.
     */
    private class CertificateShareTask extends AsyncTask<Void, Void, Void> {
        String imageUri;

        @Override
        protected Void doInBackground(Void... params) {
            // insertImage returns null on failure, and onPostExecute tests for that.
            imageUri = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    GameStorage.isLargeScreen(context) ? createWideCertificate() : createCertificate(),
                    "certificate_" + System.currentTimeMillis(), null);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (imageUri == null) {
                Toast.makeText(context, getResources().getString(R.string.toast_mobile_error), Toast.LENGTH_LONG).show();
                return;
            }
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("image/*");
            intent.putExtra("android.intent.extra.TITLE", getResources().getString(R.string.share_brandmark));
            intent.putExtra("android.intent.extra.TEXT", getResources().getString(R.string.share_brandmark));
            intent.putExtra("android.intent.extra.STREAM", Uri.parse(imageUri));
            context.startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_to)));
        }
    }

    /**
     * Same share flow for the plain card image. A null bitmap from createCardImage leaves imageUri
     * null and posts an error toast from the background thread through runOnUiThread.
     */
    private class CardShareTask extends AsyncTask<Void, Void, Void> {
        String imageUri;

        @Override
        protected Void doInBackground(Void... params) {
            Bitmap bitmap = createCardImage();
            if (bitmap != null) {
                imageUri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                        "card_" + System.currentTimeMillis(), null);
            } else {
                // doInBackground runs off the UI thread, so the toast is posted to the UI thread
                // instead of shown directly.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, getResources().getString(R.string.toast_mobile_error), Toast.LENGTH_LONG).show();
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // A missing URI ends the task after the toast, before any SEND intent is built.
            if (imageUri == null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, getResources().getString(R.string.toast_mobile_error), Toast.LENGTH_LONG).show();
                    }
                });
                return;
            }
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("image/*");
            intent.putExtra("android.intent.extra.TITLE", getResources().getString(R.string.share_brandmark));
            intent.putExtra("android.intent.extra.TEXT", getResources().getString(R.string.share_brandmark));
            intent.putExtra("android.intent.extra.STREAM", Uri.parse(imageUri));
            context.startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_to)));
        }
    }
}
