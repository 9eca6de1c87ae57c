/*
 * Runs the lobby screen of a scratch-card game. It shows the card showcase, the action bar and the
 * shop banner, a set of overlay dialogs, banner and native ads and IronSource rewarded videos, and
 * it sells and grants in-app items through Google Play Billing. onCreate builds and wires every
 * dialog once. Each dialog's shown and close callbacks toggle the shared rootView overlay and the
 * native ad panel, while the *Open flags let onKeyDown close whichever overlay is up. onResume
 * refreshes balances, first-run grants, music, the login bonus and the special offer. Purchases
 * and video rewards come back through callbacks that grant items and update the action bar.
 */
package com.torletro.scratchfun_chinese_new_year;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.torletro.scratchfun_chinese_new_year.widget.ActionBar;
import com.torletro.scratchfun_chinese_new_year.widget.MsgDialog;
import com.torletro.scratchfun_chinese_new_year.widget.NativeAdPanelNew;
import com.torletro.scratchfun_chinese_new_year.widget.RateDialog;
import com.torletro.scratchfun_chinese_new_year.widget.RewardDialog;
import com.torletro.scratchfun_chinese_new_year.widget.SellCardShowcase;
import com.torletro.scratchfun_chinese_new_year.widget.ShopTopic;
import com.torletro.scratchfun_chinese_new_year.widget.StatDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import app.cards.CardCatalog;
import app.common.Analytics;
import app.common.AnimHelper;
import app.common.FormatStrings;
import app.common.GameState;
import app.common.GameStorage;
import app.common.NianGameHelper;
import app.dialog.BuyCardDialog;
import app.dialog.IapDialog;
import app.dialog.LittleMaryGameView;
import app.dialog.LoginBonusDialog;
import app.dialog.OfferData;
import app.dialog.SpecialOfferView;
import app.dialog.WeaponDialog;
import app.geometry.GridSize;
import app.geometry.ScratchParams;
import app.prefs.PrefsUtil;
import app.config.GameConfig;

/**
 * An Activity that keeps every lobby overlay in a field and coordinates them through boolean flags
 * rather than a dialog stack. Most view fields are assigned in onCreate, so the methods that touch
 * them assume onCreate has already run.
 */
public class Lobby extends Activity {
    private static final String TAG = "Lobby";
    private SellCardShowcase sellShowcase;
    private ShopTopic shopTopic;
    private ActionBar actionBar;
    private NativeAdPanelNew nativeAdPanel;
    private IapDialog shopDialog;
    private BuyCardDialog cardDialog;
    private SpecialOfferView offerDialog;
    private StatDialog statDialog;
    private RateDialog rateDialog;
    private MsgDialog infoDialog;
    private MsgDialog purchaseDialog;
    /**
     * Intent of the last scratch card started from the card dialog. onActivityResult reuses it on
     * result 1001 to start the same card again after charging its price a second time.
     */
    private Intent pendingIntent;
    private WeaponDialog spinDialog;
    private RewardDialog rewardDialog;
    private RelativeLayout rootView;
    private RelativeLayout rootContainer;
    /**
     * Set by onActivityResult whenever it starts a follow-up screen. Android delivers
     * onActivityResult before onResume, so onResume sees this flag and returns early instead of
     * refreshing a lobby that is about to be covered again.
     */
    private boolean returningFromGame = false;

    /**
     * These flags record which overlay is open. onKeyDown checks them in a fixed order to decide
     * what the back key closes, and each dialog's close callback or the back handler clears its
     * own flag.
     */
    private boolean shopOpen;
    private boolean offerOpen;
    private boolean cardBuyOpen;
    private boolean spinOpen;
    private boolean statOpen;
    private boolean rateOpen;
    private boolean infoOpen;
    private boolean purchaseOpen;
    private boolean settingsOpen;
    /**
     * While true, onKeyDown swallows the back key, so the login bonus can only be left through its
     * own button.
     */
    private boolean loginBonusOpen;

    private Tracker tracker;
    private Handler mainHandler;
    /**
     * Makes onResume pop the special offer by itself at most once per Activity instance. After
     * that the offer opens only through the shop topic banner.
     */
    private boolean specialOfferShown;
    private boolean rewardPending;
    /**
     * True from the moment a rewarded video is requested until the next onResume. It stops onPause
     * from removing the reward listener, so the reward can still reach handleRewardPlacement while
     * the video covers the lobby. It also keeps the interstitial from showing on that resume.
     */
    private boolean rewardedVideoPending = false;
    private Context appContext;
    /**
     * Set true just before the first banner request and cleared by the banner listener's
     * onAdLoaded.
     */
    private boolean adLoading;

    /**
     * Read from GameStorage.isSpringFestivalPeriod in onCreate. It is passed to the Little Mary
     * game view and to the showcase, and it decides whether the decorative top and bottom views
     * around the game are shown.
     */
    private boolean littleMaryEnabled;
    /**
     * Twelve {typeCode, amount} pairs built by fillBonusSlots for the current Little Mary round.
     * onFinished looks up the landing slot here, so the table must be filled before the game view
     * is started.
     */
    private int[][] rewardTable;
    /**
     * Guards playLittleMaryGame so that a second game view is not stacked over one that is still
     * running.
     */
    private boolean littleMaryShowing;
    private RelativeLayout littleMaryContainer;
    private LittleMaryGameView littleMaryView;
    private View littleMaryTop;
    private View littleMaryBottom;
    /**
     * Raw resource id of the current background track. onResume falls back to the lobby track
     * while it is still 0, showLittleMary switches it to the game track, and onFinished switches
     * it back.
     */
    private int musicRes;
    /**
     * Records whether this Activity loaded and started the shared music player, so stopMusic and
     * releaseMusic are only called for a track it started itself.
     */
    private boolean musicStarted;

    private RelativeLayout adContainer;
    protected AdView bannerAdView;

    /**
     * True until the first onResume builds the showcase grid with setupGrid. Later resumes only
     * push new data into the existing grid.
     */
    private boolean firstResume;
    /**
     * Start time of the current visit. onPause sends the elapsed time as a timing hit. onResume
     * compares it with the last pause for the 15 minute timeout and with the last interstitial
     * time for ad spacing.
     */
    private long resumeTime;

    /**
     * The native ad currently bound to the panel. It is kept so it can be destroyed when a newer
     * ad replaces it or when the Activity is destroyed.
     */
    private NativeAd nativeAd;

    /**
     * Runs loadNativeAdTask. onResume posts it at once, refreshNativeAdPanel reposts it with a 30
     * second delay, and onPause removes any pending run.
     */
    private Handler delayHandler;
    private AdListener nativeAdListener;

    /**
     * Filled by NianGameHelper.fillUnlockMap on every full resume and handed to the showcase. It
     * is keyed by integer card id.
     */
    public HashMap<Integer, Integer> cardCounts = new HashMap<>();
    private LoginBonusDialog loginBonusDialog;

    /**
     * Set by the billing connection listener. purchaseSku needs this flag, skuLoaded and a live
     * client before it will launch a purchase.
     */
    private boolean billingReady;
    private BillingClient billingClient;
    /**
     * SkuDetails by product id from the last details response. purchaseSku can only buy a product
     * present in this map.
     */
    private HashMap<String, SkuDetails> skuDetailsMap = new HashMap<>();
    private boolean skuLoaded;

    /**
     * Shows the login bonus dialog. With needShowBonus true the button claims today's reward;
     * otherwise it only closes. The dialog is created and attached to rootContainer on the first
     * call and reused later, but its callback is replaced on every call so the current argument
     * decides its behaviour.
     */
    private void showLoginBonus(final boolean needShowBonus) {
        if (loginBonusDialog == null) {
            loginBonusDialog = new LoginBonusDialog(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            rootContainer.addView(loginBonusDialog, params);
        }
        loginBonusDialog.setActionText(needShowBonus ? R.string.button_claim_gift
                : R.string.dialog_close);
        loginBonusDialog.setCallBack(new LoginBonusDialog.LoginBonusCallback() {
            @Override
            public void onShown() {
                // rootView is the full-screen overlay behind the dialogs. onCreate makes it
                // consume every touch, so showing it blocks the lobby while a dialog is up.
                rootView.setVisibility(View.VISIBLE);
                refreshNativeAd();
            }

            @Override
            public void onAction() {
                if (!needShowBonus) {
                    Analytics.playSound(Analytics.SOUND_BUTTON);
                    loginBonusDialog.dismiss(true);
                    return;
                }

                Analytics.playSound(Analytics.SOUND_CLAIM);
                // Real claim login bonus.
                GameStorage.updateLoginDays(appContext);
                // refreshBonus returns the claimed prize packed into a GridSize. The width holds
                // the reward type code matched by the switch below, and the height holds the
                // amount.
                GridSize size = loginBonusDialog.getLoginBonusView().refreshBonus(true);
                switch (size.width) {
                    case 7777770: {
                        // addMoney returns the new balance. The counter animates from balance
                        // minus amount up by amount; for example, a 3,000 coin prize on a 10,000
                        // balance counts from 10,000 up to 13,000. The final text is then set
                        // directly.
                        long money = GameStorage.addMoney(appContext, size.height);
                        AnimHelper.animateNumber(actionBar.getMoneyText(),
                                      money - size.height,
                                      size.height,
                                      FormatStrings.numberFormat);
                        actionBar.setMoneyText(String.format(FormatStrings.numberFormat, money));
                        break;
                    }

                    case 7777771:
                        // The ticket, summon and item branches grant silently; only the coin
                        // branch updates the action bar text here.
                        GameStorage.addTicket(appContext, 7771, size.height);
                        break;

                    case 7777772:
                        GameStorage.addTicket(appContext, 7772, size.height);
                        break;

                    case 7777773:
                        GameStorage.addSummonTicket(appContext, size.height);
                        break;

                    case 7777774:
                        GameStorage.addItemCount(appContext, 6, size.height);
                        break;
                }

                // After a claim the callback is swapped so the button only closes the dialog. This
                // keeps a second tap from granting the prize again.
                loginBonusDialog.setActionText(R.string.dialog_close);
                loginBonusDialog.setCallBack(new LoginBonusDialog.LoginBonusCallback() {
                    @Override
                    public void onShown() {
                        rootView.setVisibility(View.VISIBLE);
                        refreshNativeAd();
                    }

                    @Override
                    public void onAction() {
                        Analytics.playSound(Analytics.SOUND_BUTTON);
                        loginBonusDialog.dismiss(true);
                    }

                    @Override
                    public void close() {
                        loginBonusOpen = false;
                        rootView.setVisibility(View.GONE);
                        refreshNativeAdPanel(true);
                    }
                });
            }

            @Override
            public void close() {
                if (!needShowBonus) {
                    loginBonusOpen = false;
                }
                loginBonusOpen = false;
                // Hiding the overlay and refreshing the native panel matches what the close
                // callback of every other overlay does.
                rootView.setVisibility(View.GONE);
                refreshNativeAdPanel(true);
            }
        });

        // The flag is set before show, so a back press that arrives while the dialog appears is
        // already swallowed by onKeyDown.
        loginBonusOpen = true;
        loginBonusDialog.show();
    }

    /**
     * Shows the native ad panel together with a dialog, but only when ads are not removed and the
     * panel reports a filled ad. A panel that is already visible is left as it is.
     */
    private void refreshNativeAd() {
        if (!GameStorage.adsRemoved) {
            if (!nativeAdPanel.getIsFillAD()) return;
            if (!nativeAdPanel.isShowing()) {
                nativeAdPanel.show();
            }
        }
    }

    /**
     * Asks Google Play for the details of twelve in-app products. The callback stores each result
     * in skuDetailsMap and copies its localized price string into GameConfig. Only after that does
     * it mark prices as loaded and enable the shop button.
     */
    private void queryProducts() {
        Log.d(TAG, "startQueryProduct");
        // Cleared first so that other code reading GameConfig.pricesLoaded treats prices as
        // unavailable until this query's callback completes.
        GameConfig.pricesLoaded = false;

        List<String> skuListQuery = new ArrayList<String>();
        skuListQuery.add("sku_full_weapons");
        skuListQuery.add("sku_bombs_10");
        skuListQuery.add("sku_bombs_60");
        skuListQuery.add("sku_bombs_200");
        skuListQuery.add("sku_lucky_tickets_15");
        skuListQuery.add("sku_super_tickets_5");
        skuListQuery.add("sku_special_1");
        skuListQuery.add("sku_special_2");
        skuListQuery.add("sku_special_3");
        skuListQuery.add("sku_special_4");
        skuListQuery.add("sku_special_5");
        skuListQuery.add("sku_special_6");

        SkuDetailsParams.Builder params =
                SkuDetailsParams
                        .newBuilder()
                        .setSkusList(skuListQuery)
                        .setType(BillingClient.SkuType.INAPP);

        // The query answers later through the listener; nothing in this method waits for it.
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, final List<SkuDetails> skuDetailsList) {
                try {
                    // skuLoaded becomes true as soon as any response arrives, including an error
                    // response. purchaseSku then depends only on whether the product made it into
                    // skuDetailsMap.
                    skuLoaded = true;
                    // Cleared so that a repeated query never keeps details left over from an
                    // earlier response.
                    skuDetailsMap.clear();
                    // A null list throws here. The surrounding catch logs the exception, which
                    // leaves pricesLoaded false and the shop button unchanged.
                    for (SkuDetails _details : skuDetailsList) {
                        String sku = _details.getSku();
                        skuDetailsMap.put(sku, _details);

                        switch(sku) {
                            case "sku_full_weapons":
                                GameConfig.fullWeaponsPrice = _details.getPrice();
                                break;
                            case "sku_bombs_10":
                                GameConfig.bombs10Price = _details.getPrice();
                                break;
                            case "sku_bombs_60":
                                GameConfig.bombs60Price = _details.getPrice();
                                break;
                            case "sku_bombs_200":
                                GameConfig.bombs200Price = _details.getPrice();
                                break;
                            case "sku_lucky_tickets_15":
                                GameConfig.luckyTickets15Price = _details.getPrice();
                                break;
                            case "sku_super_tickets_5":
                                GameConfig.superTickets5Price = _details.getPrice();
                                break;
                            case "sku_special_1":
                                GameConfig.special1Price = _details.getPrice();
                                break;
                            case "sku_special_2":
                                GameConfig.special2Price = _details.getPrice();
                                break;
                            case "sku_special_3":
                                GameConfig.special3Price = _details.getPrice();
                                break;
                            case "sku_special_4":
                                GameConfig.special4Price = _details.getPrice();
                                break;
                            case "sku_special_5":
                                GameConfig.special5Price = _details.getPrice();
                                break;
                            case "sku_special_6":
                                GameConfig.special6Price = _details.getPrice();
                                break;
                        }
                    }
                    // Reached only when the whole loop finishes without throwing.
                    GameConfig.pricesLoaded = true;
                    // Posting through mainHandler runs the shop button change on the thread that
                    // created the handler in onCreate, which is the main thread.
                    if (mainHandler != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                actionBar.setShopEnabled(true);
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        });
    }

    /**
     * Stores the session counter in GameState and pushes the current card lists and unlock counts
     * into the showcase. It uses the Chinese card catalog when the stored locale is Chinese.
     */
    private void refreshShowcase(int sessionCount) {
        if (sellShowcase == null) return;
        GameState.sessionCounter = sessionCount;

        if (GameStorage.isChineseLocale()) {
            sellShowcase.updateData(CardCatalog.cardClassesCn, CardCatalog.cardIdsCn, cardCounts, true);
        } else {
            sellShowcase.updateData(CardCatalog.cardClasses, CardCatalog.cardIds, cardCounts, true);
        }
    }

    private boolean tryShowLoginBonus() {
        // New users never see the bonus here, and neither does anyone whose login day has already
        // been recorded. The return value tells the caller whether the dialog was opened.
        if (GuaGuaApplication.isNewUser || !GameStorage.hasNewLoginDay(this)) return false;
        showLoginBonus(true);
        return true;
    }

    /**
     * Called when a dialog closes. If the native panel is visible, it is dismissed and a fresh ad
     * load is scheduled 30 seconds later. Removing the pending task first keeps at most one reload
     * queued. It does nothing when ads are removed or the panel is already hidden.
     */
    private void refreshNativeAdPanel(boolean needUshow) {
        if (GameStorage.adsRemoved) return;

        if (nativeAdPanel.isShowing()) {
            nativeAdPanel.dismiss(needUshow);
            delayHandler.removeCallbacks(loadNativeAdTask);
            delayHandler.postDelayed(loadNativeAdTask, 30000L);
        }
    }

    /**
     * Builds and shows one Little Mary round. It fills twelve prize slots with a chosen winner,
     * attaches a new game view over a dimmed container that blocks touches, and switches to the
     * game music. When the game reports its landing slot, the callback grants that prize and shows
     * the reward dialog. Any exception during setup is printed and the round does not appear.
     */
    private void showLittleMary() {
        try {
            // nextInt(36) yields 0 to 35, so bonus lies in 50..85. fillBonusSlots uses it to pick
            // which slot receives the rolled prize, and the game view receives it too.
            int bonus = 50 + GameStorage.random.nextInt(36);
            OfferData[] offers = new OfferData[12];
            fillBonusSlots(offers, bonus);

            littleMaryView = new LittleMaryGameView(appContext);
            littleMaryView.setGameItems(offers, bonus, littleMaryEnabled);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            littleMaryContainer.addView(littleMaryView, params);
            littleMaryContainer.setVisibility(View.VISIBLE);
            // An alpha of 0x99 over black dims the lobby to roughly sixty percent behind the game.
            littleMaryContainer.setBackgroundColor(0x99000000);
            // Returning true consumes every touch on the container, so taps cannot reach the lobby
            // while the round runs.
            littleMaryContainer.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent event) {
                    return true;
                }
            });

            // Outside the festival period the decorative top and bottom views are hidden; inside
            // it they are shown with the game.
            if (!littleMaryEnabled) {
                littleMaryTop.setVisibility(View.GONE);
                littleMaryBottom.setVisibility(View.GONE);
            } else {
                littleMaryTop.setVisibility(View.VISIBLE);
                littleMaryBottom.setVisibility(View.VISIBLE);
            }

            littleMaryShowing = true;

            Animation slideIn = AnimHelper.createTranslateAnimation(true, 0.0F, 0.0F, 0.2F, 0.0F, 150L);
            slideIn.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }
            });

            littleMaryView.startAnimation(slideIn);

            // The lobby track is stopped and released before the game track is loaded, so only one
            // track is held through Analytics at a time.
            if (musicStarted != false) {
                Analytics.stopMusic();
                Analytics.releaseMusic();
                musicStarted = false;
            }

            // The game music only starts when the user's music switch is on, and musicStarted
            // records that it did.
            if (Analytics.musicSwitch != false) {
                musicRes = R.raw.lucky_status;
                Analytics.loadMusic(appContext, R.raw.lucky_status);
                Analytics.playMusic();
                musicStarted = true;
            }

            littleMaryView.setCallBack(new LittleMaryGameView.LittleMaryCallback() {
                @Override
                public void onFinished(int slot) {
                    // slot is the index the game stopped on. Its type and amount come from
                    // rewardTable, and the matching case builds the message and grants the reward.
                    // An unknown type or a missing table leaves the video icon and an empty
                    // message.
                    int rewardIcon = R.drawable.reward_item_video;
                    StringBuffer rewardText = new StringBuffer();
                    if ((rewardTable != null) && (rewardTable[slot] != null)) {
                        switch (rewardTable[slot][0]) {
                            default:
                                break;
                            case 7777770:
                                rewardText.append(getString(
                                        R.string.dialog_reward_coins_message,
                                        new Object[]{String.format(FormatStrings.moneyFormat,
                                                Integer.valueOf(rewardTable[slot][1]))}));
                                // The balance is read before the prize is added, so the counter
                                // animates upward from the old value by the prize amount.
                                long moneyBefore = GameStorage.getMoney(appContext);
                                AnimHelper.animateNumber(actionBar.getMoneyText(), moneyBefore,
                                        rewardTable[slot][1], FormatStrings.numberFormat);
                                actionBar.getMoneyText().setText(String.format(FormatStrings.numberFormat, Long.valueOf(
                                        GameStorage.addMoney(appContext, rewardTable[slot][1]))));
                                rewardIcon = R.drawable.reward_item_coins;
                                break;
                            case 7777771:
                                rewardText.append(getString(
                                        R.string.dialog_reward_lucky_ticket_message,
                                        new Object[]{Integer.valueOf(rewardTable[slot][1])}));
                                GameStorage.addTicket(appContext, 7771, rewardTable[slot][1]);
                                rewardIcon = R.drawable.reward_item_lucky_ticket;
                                break;
                            case 7777772:
                                rewardText.append(getString(
                                        R.string.dialog_reward_super_ticket_message,
                                        new Object[]{Integer.valueOf(rewardTable[slot][1])}));
                                GameStorage.addTicket(appContext, 7772, rewardTable[slot][1]);
                                rewardIcon = R.drawable.reward_item_super_ticket;
                                break;
                            case 7777773:
                                rewardText.append(getString(
                                        R.string.dialog_reward_summon_tickets_message,
                                        new Object[]{Integer.valueOf(rewardTable[slot][1])}));
                                GameStorage.addSummonTicket(appContext, rewardTable[slot][1]);
                                rewardIcon = R.drawable.reward_item_sumon_ticket;
                                break;
                            case 7777775:
                                // The weapon prize is split evenly across four item ids; for
                                // example, 300 gives 75 each of items 3, 4, 5 and 2. Integer
                                // division drops any remainder.
                                int perWeapon = rewardTable[slot][1] / 4;
                                rewardText.append(getString(
                                        R.string.dialog_reward_weapons_message,
                                        new Object[]{Integer.valueOf(perWeapon),
                                                Integer.valueOf(perWeapon),
                                                Integer.valueOf(perWeapon),
                                                Integer.valueOf(perWeapon)}));
                                GameStorage.addItemCount(appContext, 3, perWeapon);
                                GameStorage.addItemCount(appContext, 4, perWeapon);
                                GameStorage.addItemCount(appContext, 5, perWeapon);
                                GameStorage.addItemCount(appContext, 2, perWeapon);
                                rewardIcon = R.drawable.reward_item_weapon;
                                break;
                            case 7777774:
                                rewardText.append(getString(
                                        R.string.dialog_reward_bombs_message,
                                        new Object[]{Integer.valueOf(rewardTable[slot][1])}));
                                GameStorage.addItemCount(appContext, 6, rewardTable[slot][1]);
                                rewardIcon = R.drawable.reward_item_bomb;
                                break;
                        }
                    }

                    // Removing the view and clearing littleMaryShowing lets playLittleMaryGame
                    // start another round later.
                    if (littleMaryContainer != null) {
                        littleMaryContainer.setVisibility(View.GONE);
                        littleMaryContainer.removeView(littleMaryView);
                    }

                    littleMaryView = null;
                    littleMaryShowing = false;
                    // Nothing is shown if the reward dialog is already open. When a video is
                    // ready, the message invites another round and confirming starts a video under
                    // the Little Mary placement; its reward returns here through
                    // handleRewardPlacement.
                    if (!rewardDialog.isShowing()) {
                        final boolean isRewardedVideoAvailable = IronSource.isRewardedVideoAvailable();
                        if (isRewardedVideoAvailable) {
                            rewardText.append(" ");
                            rewardText.append(getString(R.string.message_watch_video_play_little_mary_game));
                        }

                        rewardDialog.setCallBack(new RewardDialog.RewardDialogCallback() {
                            @Override
                            public void onShow() {
                                rootView.setVisibility(View.VISIBLE);
                                refreshNativeAd();
                            }

                            @Override
                            public void onConfirm() {
                                if (isRewardedVideoAvailable) {
                                    rewardedVideoPending = true;
                                    IronSource.showRewardedVideo("Lobby_Play_Little_Marry_Game");
                                }

                                Analytics.playSound(Analytics.SOUND_BUTTON);
                                // dismiss receives false when a video is about to be shown and
                                // true otherwise.
                                rewardDialog.dismiss(!isRewardedVideoAvailable);
                            }

                            @Override
                            public void close() {
                                rootView.setVisibility(View.GONE);
                                refreshNativeAdPanel(true);
                            }
                        });

                        rewardDialog.show(getString(R.string.free_spin),
                                rewardText.toString(),
                                getString(isRewardedVideoAvailable ? R.string.button_play : R.string.dialog_close),
                                rewardIcon, isRewardedVideoAvailable);
                    }

                    // Switches back to the lobby track and records it in musicRes, so onResume
                    // restarts the same track after a pause.
                    if (musicStarted) {
                        Analytics.stopMusic();
                        Analytics.releaseMusic();
                        musicStarted = false;
                    }
                    if (Analytics.musicSwitch) {
                        musicRes = R.raw.brand_new_year;
                        Analytics.loadMusic(appContext, musicRes);
                        Analytics.playMusic();
                        musicStarted = true;
                    }
                }

                @Override
                public void onLeave(int step) {
                }

                @Override
                public boolean start() {
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the twelve-slot prize table and shuffles it, rolls a weighted prize, and moves that
     * prize into slot (bonus - 1) % 12. It then turns each entry into an OfferData holding an icon
     * and a formatted label for the game view. The finished table is kept in rewardTable, which
     * onFinished reads to grant the prize.
     */
    private void fillBonusSlots(OfferData[] slots, int bonus) {
        // With bonus in 50..85 the target can be any slot from 0 to 11; for example, bonus 50
        // gives 49 % 12 = 1, and bonus 61 gives 60 % 12 = 0.
        int targetSlot = (bonus - 1) % 12;
        int[][] table = new int[12][];
        // Every {type, amount} pair appears exactly once in this table, so the search below always
        // finds the rolled prize.
        table[0] = new int[]{7777770, 3000};
        table[1] = new int[]{7777770, 5000};
        table[2] = new int[]{7777770, 10000};
        table[3] = new int[]{7777771, 1};
        table[4] = new int[]{7777771, 2};
        table[5] = new int[]{7777771, 3};
        table[6] = new int[]{7777772, 1};
        table[7] = new int[]{7777773, 1};
        table[8] = new int[]{7777775, 100};
        table[9] = new int[]{7777775, 200};
        table[10] = new int[]{7777775, 300};
        table[11] = new int[]{7777774, 1};
        rewardTable = table;
        // shuffleTable permutes the rows in place and returns the same array, so this assignment
        // keeps the same object.
        rewardTable = shuffleTable(rewardTable);

        // Weighted roll for the prize that lands on the target slot.
        int roll = GameStorage.random.nextInt(1053);
        // The thresholds split 1053 outcomes: 300 for 3,000 coins, 120 for 5,000 and 90 for
        // 10,000; 90, 60 and 30 for one, two or three 7777771 tickets; one each for the 7777772
        // and 7777773 rewards; 150, 120 and 90 for the 100, 200 and 300 weapon bundles; and one
        // for a single bomb. For example, a roll of 700 lies between 692 and 842 and picks the 100
        // weapon bundle.
        int type;
        int amount;
        if (roll < 300) {
            type = 7777770;
            amount = 3000;
        } else if (roll < 420) {
            type = 7777770;
            amount = 5000;
        } else if (roll < 510) {
            type = 7777770;
            amount = 10000;
        } else if (roll < 600) {
            type = 7777771;
            amount = 1;
        } else if (roll < 660) {
            type = 7777771;
            amount = 2;
        } else if (roll < 690) {
            type = 7777771;
            amount = 3;
        } else if (roll < 691) {
            type = 7777772;
            amount = 1;
        } else if (roll < 692) {
            type = 7777773;
            amount = 1;
        } else if (roll < 842) {
            type = 7777775;
            amount = 100;
        } else if (roll < 962) {
            type = 7777775;
            amount = 200;
        } else if (roll < 1052) {
            type = 7777775;
            amount = 300;
        } else {
            type = 7777774;
            amount = 1;
        }

        // found starts at 0, but since every rolled pair exists in the table, the loop always
        // overwrites it before the swap.
        int found = 0;
        for (int i = 0; i < 12; i++) {
            if ((rewardTable[i][0] == type) && (rewardTable[i][1] == amount)) {
                found = i;
                break;
            }
        }

        // Swapping values rather than rows puts the rolled prize at the target slot and moves that
        // slot's old prize to where the rolled one was. When found equals targetSlot the swap
        // changes nothing.
        rewardTable[found][0] = rewardTable[targetSlot][0];
        rewardTable[found][1] = rewardTable[targetSlot][1];
        rewardTable[targetSlot][0] = type;
        rewardTable[targetSlot][1] = amount;

        // Each slot gets the icon for its type and a label, formatted with moneyFormat for coins
        // and with COUNT for the other types. Every slot is marked not enabled.
        int i1 = 0;
        while (i1 < 12) {
            slots[i1] = new OfferData();
            switch (rewardTable[i1][0]) {
                case 7777770:
                    slots[i1].type = R.drawable.login_bonus_coin;
                    slots[i1].sku = String.format(FormatStrings.moneyFormat, rewardTable[i1][1]);
                    slots[i1].enabled = false;
                    break;
                case 7777771:
                    slots[i1].type = R.drawable.login_bonus_lucky;
                    slots[i1].sku = String.format(FormatStrings.COUNT, rewardTable[i1][1]);
                    slots[i1].enabled = false;
                    break;
                case 7777772:
                    slots[i1].type = R.drawable.login_bonus_super;
                    slots[i1].sku = String.format(FormatStrings.COUNT, rewardTable[i1][1]);
                    slots[i1].enabled = false;
                    break;
                case 7777773:
                    slots[i1].type = R.drawable.login_bonus_summon;
                    slots[i1].sku = String.format(FormatStrings.COUNT, rewardTable[i1][1]);
                    slots[i1].enabled = false;
                    break;
                case 7777775:
                    slots[i1].type = R.drawable.login_bonus_weapon;
                    slots[i1].sku = String.format(FormatStrings.COUNT, rewardTable[i1][1]);
                    slots[i1].enabled = false;
                    break;
                case 7777774:
                    slots[i1].type = R.drawable.login_bonus_bomb;
                    slots[i1].sku = String.format(FormatStrings.COUNT, rewardTable[i1][1]);
                    slots[i1].enabled = false;
            }

            i1 += 1;
        }
    }

    /**
     * Computes an anchored adaptive banner size for the current orientation from the screen width
     * in density-independent pixels. For example, 1080 pixels at density 2.625 gives an ad width
     * of 411.
     */
    private AdSize getBannerAdSize() {
        WindowManager wm = getWindowManager();
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize
                .getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                        this, adWidth);
    }

    /**
     * Shuffles the rows in place with Fisher-Yates. Walking i from the last index down to 1, each
     * row swaps with a random index in 0..i, so every ordering is equally likely if the random
     * source is uniform. It returns the same array, and tables with zero or one row come back
     * unchanged.
     */
    public static int[][] shuffleTable(int[][] table) {
        int index;
        int[] temp;
        for (int i = table.length - 1; i > 0; i--) {
            index = GameStorage.random.nextInt(i + 1);
            temp = table[index];
            table[index] = table[i];
            table[i] = temp;
        }
        return table;
    }

    /**
     * Sets the adaptive size on the banner and starts loading it. The listener only clears
     * adLoading when a banner arrives; a failed load leaves the flag set.
     */
    private void loadBannerAd(){
        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize = getBannerAdSize();
        bannerAdView.setAdSize(adSize);
        bannerAdView.loadAd(adRequest);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (adLoading) {
                    adLoading = false;
                }
            }
        });
    }

    /**
     * Posts a showcase refresh using the current rewarded-video availability. The rewarded-video
     * listener calls this method, so mainHandler is created here if onCreate has not created it
     * yet.
     */
    private void updateShowcase() {
        if (mainHandler == null) {
            mainHandler = new Handler();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                sellShowcase.updateState(
                        IronSource.isRewardedVideoAvailable(),
                        littleMaryEnabled);
                sellShowcase.refresh();
            }
        });
    }

    /**
     * Shows a coin reward for the amount passed in by the launching intent. The coins are added
     * only when the player confirms, and nothing happens while the reward dialog is already
     * showing.
     */
    private void showCoinReward(final int amount) {
        if (!rewardDialog.isShowing()) {
            rewardDialog.setCallBack(new RewardDialog.RewardDialogCallback() {
                @Override
                public void onShow() {
                    rootView.setVisibility(View.VISIBLE);
                    refreshNativeAd();
                }

                @Override
                public void onConfirm() {
                    Analytics.playSound(Analytics.SOUND_BUTTON);
                    rewardDialog.dismiss(true);
                    long money = GameStorage.addMoney(appContext, amount);
                    AnimHelper.animateNumber(actionBar.getMoneyText(),
                            money - amount,
                            amount,
                            FormatStrings.numberFormat);
                    actionBar.setMoneyText(String.format(FormatStrings.numberFormat, money));
                }

                @Override
                public void close() {
                    rootView.setVisibility(View.GONE);
                    refreshNativeAdPanel(true);
                }
            });
            rewardDialog.show(getString(R.string.dialog_reward_title),
                              getString(R.string.dialog_reward_coins_message, String.format(FormatStrings.moneyFormat, amount)),
                              getString(R.string.button_yeah),
                              R.drawable.reward_item_coins, false);
        }
    }

    /**
     * Requests one native ad. If it arrives after the Activity has started going away, it is
     * destroyed at once. Otherwise it replaces and destroys the previous ad, is bound into the
     * panel, and the panel is marked as filled so that refreshNativeAd may show it. Load failures
     * are only logged.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder =
                new AdLoader.Builder(this, "ca-app-pub-0000000000000000/0000000000");

        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd ad) {
                        if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                            ad.destroy();
                            return;
                        }

                        // Destroying the previous ad before keeping the new one releases the old
                        // ad's resources, since only one ad is bound to the panel.
                        if (nativeAd != null) {
                            nativeAd.destroy();
                        }
                        nativeAd = ad;
                        populateNativeAd(ad, nativeAdPanel);

                        nativeAdPanel.setIsFillAD(true);
                    }
                });

        builder.withNativeAdOptions(new NativeAdOptions.Builder().setAdChoicesPlacement(NativeAdOptions.ADCHOICES_BOTTOM_RIGHT).build());

        // Only the failure callback does real work here; the other overrides just defer to the
        // base listener.
        nativeAdListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                String error =
                        String.format(
                                "domain: %s, code: %d, message: %s",
                                adError.getDomain(), adError.getCode(), adError.getMessage());
                Log.e(TAG, "Failed to load native ad with error " + error);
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
        AdRequest adRequest = new AdRequest.Builder().build();
        AdLoader adLoader = builder.withAdListener(nativeAdListener).build();

        adLoader.loadAd(adRequest);
    }

    /**
     * Wraps loadNativeAd so that delayHandler can post, delay and cancel it through this single
     * instance.
     */
    Runnable loadNativeAdTask = new Runnable() {
        @Override
        public void run() {
            loadNativeAd();
        }
    };

    /**
     * Reuses the shared infoDialog for the about and privacy text. infoDialog's callback is
     * replaced on every show, so it behaves according to whichever flow showed it last. The action
     * button closes the dialog and opens the policy page in a viewer activity.
     */
    public void showPrivacyPolicy() {
        if (infoDialog == null) return;
        infoDialog.setTitleRes(R.string.bubble_item_about_app);
        infoDialog.setActionRes(R.string.go_privacy_website);
        infoDialog.setCloseRes(R.string.dialog_close);
        infoDialog.setCallBack(new MsgDialog.MsgCallback() {
            @Override
            public void onShown() {
                infoOpen = true;
                rootView.setVisibility(View.VISIBLE);
                refreshNativeAd();
            }

            @Override
            public void onAction() {
                infoDialog.dismiss(false);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://privacy.example/policy"));
                if (appContext != null) {
                    appContext.startActivity(intent);
                }
            }

            @Override
            public void close() {
                infoOpen = false;
                rootView.setVisibility(View.GONE);
                refreshNativeAdPanel(true);
            }
        });
        infoDialog.showLongMessage(getString(R.string.about_the_ap),
                                   true, true, Gravity.LEFT | Gravity.TOP);
    }

    /**
     * Keeps the window out of the display cutout area. onCreate calls it only on API 28 and above,
     * where layoutInDisplayCutoutMode exists.
     */
    @TargetApi(28) // Android P
    public void enableNotchMode() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
        getWindow().setAttributes(lp);
    }

    /**
     * Shows a purchase result in the second message dialog unless the Activity is finishing.
     * appContext is this Activity, so the cast holds.
     */
    public void showPurchaseSuccess(String msg) {
        if (((Activity) appContext).isFinishing()) return;

        if (purchaseDialog != null) {
            purchaseDialog.setTitleRes(R.string.purchase_success);
            purchaseDialog.setCloseRes(R.string.dialog_confirm);
            purchaseDialog.showMessage(msg, true, false);
        }
    }

    /**
     * Grants and consumes a purchase found in the purchase history, but only while the lobby is
     * marked as the current screen.
     */
    void restorePurchaseRecord(PurchaseHistoryRecord record) {
        if (GuaGuaApplication.currentScreen != 900002) return;
        grantAndConsume(record.getSkus(), record.getPurchaseToken());
    }

    /**
     * Purchases in any state other than PURCHASED, such as pending ones, are skipped, so nothing
     * is granted before payment completes.
     */
    void restorePurchase(Purchase purchase) {
        if (GuaGuaApplication.currentScreen != 900002) return;
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) return;
        grantAndConsume(purchase.getSkus(), purchase.getPurchaseToken());
    }

    /**
     * Grants the listed products and, if granting reports success, consumes the token so that
     * Google Play allows the same consumable product to be bought again. A null or empty list
     * grants and consumes nothing. grantPurchases returns true on every path, so any non-empty
     * list is consumed; the consume result is only logged.
     */
    void grantAndConsume(ArrayList<String> purchases, String token) {
        boolean success = false;
        if (purchases != null && purchases.size() > 0) {
            success = grantPurchases(purchases);
        }
        if (success) {
            ConsumeParams params = ConsumeParams
                    .newBuilder()
                    .setPurchaseToken(token)
                    .build();
            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        Log.d(TAG, "Consume Purchase OK response!");
                    }
                }
            };
            billingClient.consumeAsync(params, listener);
        }
    }

    /**
     * Routes results from child screens. 1002 restarts the battle screen, 1001 replays the last
     * scratch card, and any other non-zero multiple of 1003 opens the Nian screen for id
     * resultCode / 1003. An expired session sends the player to the launcher before any of this
     * happens.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (GuaGuaApplication.sessionExpired) {
            goToLauncher();
            return;
        }

        // Cleared on every result, so that onResume skips its work only when one of the branches
        // below starts another screen.
        returningFromGame = false;

        if (resultCode == 1002) {
            returningFromGame = true;
            Intent intent = new Intent(this, BattleField.class);
            if (data != null) {
                try {
                    // Missing extras throw and the exception is ignored; the battle screen then
                    // starts without a maker id.
                    intent.putExtra("maker_extra_id", data.getExtras().getInt("maker_extra_id"));
                } catch (Exception ignore) {
                }
            }
            intent.putExtra("requestCode", 1002);
            startActivityForResult(intent, 1002);
        } else if (resultCode == 1001) {
            if (pendingIntent != null) {
                returningFromGame = true;
                pendingIntent.getExtras().get("CardId");
                // A replay charges the card's catalog price from the stored balance, then the same
                // ScratchRoom intent starts again with request code 1001.
                int cardId = pendingIntent.getExtras().getInt("CardId");
                int price = CardCatalog.getPrices().get(cardId);
                GameStorage.addMoney(appContext, -price);
                pendingIntent.putExtra("requestCode", 1001);
                startActivityForResult(pendingIntent, 1001);
            }
        } else if (resultCode != 0 && resultCode % 1003 == 0) {
            returningFromGame = true;
            Intent intent = new Intent(this, YourNian.class);
            intent.putExtra("requestCode", 1003);
            intent.putExtra("nianId", resultCode / 1003);
            startActivityForResult(intent, 1003);
        }
    }

    /**
     * Builds the whole lobby once. It checks the locale, sets up billing, banner and native ads
     * and IronSource, creates and attaches every overlay with its callbacks, and wires the
     * showcase, shop topic and action bar. It also reads an optional reward from the launching
     * intent. Work that depends on stored data is left to onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // appContext is this Activity itself, which is why the (Activity) casts elsewhere in the
        // class succeed.
        appContext = this;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            enableNotchMode();
        }

        GameStorage.installUncaughtExceptionHandler();

        String localeTag = GuaGuaApplication.localeTag;
        // When the application's locale tag differs from the stored one, the lobby starts the
        // launcher and finishes.
        if (localeTag != null && !localeTag.equals(GameStorage.getLocaleTag())) {
            Intent intent = new Intent();
            intent.setClass(this, Launcher.class);
            startActivity(intent);
            finish();
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                             WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        setContentView(R.layout.activity_fullscreen);

        // Shared scale factor used for scratch drawing; onResume refreshes it too.
        ScratchParams.scale = getResources().getDisplayMetrics().density;

        GameStorage.initVibrator(this);
        mainHandler = new Handler();
        initBilling();

        // A stored balance of -1 marks a player with no saved data. The flag keeps the login bonus
        // from showing and holds back interstitials until three cards have been played today.
        if (GameStorage.getMoney(this) == -1L){
            // New user firstly install
            GuaGuaApplication.isNewUser = true;
        }

        adContainer = (RelativeLayout)findViewById(R.id.id_ad_container_lobby);
        adLoading = true;
        bannerAdView = new AdView(this);
        bannerAdView.setVisibility(View.VISIBLE);
        bannerAdView.setAdUnitId(GameStorage.getBannerAdId());
        adContainer.addView(bannerAdView);
        loadBannerAd();

        // Initialises IronSource for rewarded video only; the listener is attached later in
        // onResume.
        IronSource.init(this, "YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.REWARDED_VIDEO);

        delayHandler = new Handler();

        nativeAdPanel = (NativeAdPanelNew)findViewById(R.id.id_native_ad_panel_new);
        nativeAdPanel.setCallBack(new NativeAdPanelNew.AdPanelNewCallback() {
            @Override
            public void onShown() {

            }

            @Override
            public void close() {

            }
        });

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflating with a non-null root attaches the layout inside the panel and returns that
        // same root, so nativeAdPanel still refers to the panel found above.
        nativeAdPanel = (NativeAdPanelNew)inflater.inflate(R.layout.ad_unit_panel_new, nativeAdPanel);

        rootView = (RelativeLayout) findViewById(R.id.id_root_view);
        rootContainer = (RelativeLayout) findViewById(R.id.id_root_view_container);

        littleMaryContainer = (RelativeLayout) findViewById(R.id.id_little_mary_container);
        // The overlay swallows every touch, so while any dialog is up the lobby underneath cannot
        // be tapped.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });

        littleMaryEnabled = GameStorage.isSpringFestivalPeriod(this);
        littleMaryTop = findViewById(R.id.id_little_mary_ny_top);
        littleMaryBottom = findViewById(R.id.id_little_mary_ny_bottom);

        // The card purchase dialog is a child view centred in rootContainer rather than a window,
        // so it draws above the lobby inside this layout.
        cardDialog = new BuyCardDialog(this);
        cardDialog.setCallBack(new BuyCardDialog.Callback() {
            @Override
            public void onOpened() {
                rootView.setVisibility(View.VISIBLE);
                refreshNativeAd();
            }

            @Override
            public void onRewardClaimed(String message) {
                // Shows the gift message in the shared reward dialog unless that dialog is already
                // showing.
                if (!rewardDialog.isShowing()) {
                    rewardDialog.setCallBack(new RewardDialog.RewardDialogCallback() {
                        @Override
                        public void onShow() {
                            rootView.setVisibility(View.VISIBLE);
                            refreshNativeAd();
                        }

                        @Override
                        public void onConfirm() {
                            Analytics.playSound(Analytics.SOUND_BUTTON);
                            rewardDialog.dismiss(true);
                        }

                        @Override
                        public void close() {
                            rootView.setVisibility(View.GONE);
                            refreshNativeAdPanel(true);
                        }
                    });
                    rewardDialog.show(getString(R.string.title_complete_gift), message,
                                      getString(R.string.button_yeah), R.drawable.reward_item_sumon_ticket, false);
                }
            }

            @Override
            public void close() {
                cardBuyOpen = false;
                rootView.setVisibility(View.GONE);
                refreshNativeAdPanel(true);
            }

            @Override
            public void onClaimCompleted(String msg) {
                if (purchaseDialog != null) {
                    purchaseDialog.setTitleRes(R.string.title_complete_gift);
                    purchaseDialog.setCloseRes(R.string.dialog_close);
                    purchaseDialog.showMessage(msg, true, false);
                }
            }

            @Override
            public void onLotteryStarted(final int cardId, String cardClass) {
                int cardPrice = CardCatalog.getPrices().get(cardId);
                // For example, a 1,000 coin card with a 900 balance takes the else branch, and a
                // card whose catalog price is 0 does too.
                if (CardCatalog.getPrices().get(cardId).intValue() <= GameStorage.getMoney(appContext) && cardPrice != 0) {
                    Analytics.playSound(Analytics.SOUND_COIN);
                    long money = GameStorage.addMoney(appContext, -cardPrice);
                    actionBar.setMoneyText(String.format(FormatStrings.numberFormat, money));
                    Bundle bundle = new Bundle();
                    bundle.putString("CardClass", cardClass);
                    bundle.putInt("CardId", cardId);

                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(appContext, ScratchRoom.class);
                    pendingIntent = intent;
                    startActivityForResult(intent, 0);
                    cardDialog.dismiss(false);
                } else {
                    if (!rewardDialog.isShowing()) {
                        cardDialog.dismiss(false);

                        final boolean isRewardedVideoAvailable = IronSource.isRewardedVideoAvailable();

                        rewardDialog.setCallBack(new RewardDialog.RewardDialogCallback() {
                            @Override
                            public void onShow() {
                                rootView.setVisibility(View.VISIBLE);
                                refreshNativeAd();
                            }

                            @Override
                            public void onConfirm() {
                                if (isRewardedVideoAvailable) {
                                    rewardedVideoPending = true;
                                    // Rewards for the "FREE_COINS" placement come back through
                                    // handleRewardPlacement, which adds 5,000 coins.
                                    IronSource.showRewardedVideo("FREE_COINS");
                                }
                                Analytics.playSound(Analytics.SOUND_BUTTON);
                                rewardDialog.dismiss(!isRewardedVideoAvailable);
                            }

                            @Override
                            public void close() {
                                rootView.setVisibility(View.GONE);
                                refreshNativeAdPanel(true);
                            }
                        });

                        rewardDialog.show(getString(R.string.dialog_not_enough_money_title),
                                getString(isRewardedVideoAvailable ? R.string.free_coins_content
                                : R.string.dialog_not_enough_money_title),
                                getString(isRewardedVideoAvailable ? R.string.button_play : R.string.dialog_close),
                                R.drawable.reward_item_coins, isRewardedVideoAvailable);

                    }
                }
            }

            @Override
            public void onPurchaseRequested(String sku) {
                purchaseSku(sku);
            }
        });

        RelativeLayout.LayoutParams cardDialogParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        cardDialogParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootContainer.addView(cardDialog, cardDialogParams);



        // The spin dialog sells items through purchaseSku; grantPurchases refreshes its counts
        // when spinOpen is still true.
        spinDialog = new WeaponDialog(this);
        spinDialog.setCallBack(new WeaponDialog.WeaponDialogCallback() {
            @Override
            public void onShown() {
                rootView.setVisibility(View.VISIBLE);
                refreshNativeAd();
            }

            @Override
            public void close() {
                spinOpen = false;
                rootView.setVisibility(View.GONE);
                refreshNativeAdPanel(true);
            }

            @Override
            public void onSkuSelected(String sku) {
                purchaseSku(sku);
            }
        });

        RelativeLayout.LayoutParams spinDialogParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        spinDialogParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootContainer.addView(spinDialog, spinDialogParams);

        // The reward dialog comes from the layout and is shared by every reward flow. Each flow
        // sets its own callback just before showing it.
        rewardDialog = (RewardDialog)findViewById(R.id.id_reward_dialog);

        shopDialog = new IapDialog(this);
        shopDialog.setTitleRes(R.string.iap_shop);
        // Product taps in the shop go through purchaseSku, which does nothing until billing is
        // connected and the product details have loaded.
        shopDialog.setCallBack(new IapDialog.Callback() {
            @Override
            public void onOpened() {
                rootView.setVisibility(View.VISIBLE);
                refreshNativeAd();
            }

            @Override
            public void close() {
                shopOpen = false;
                rootView.setVisibility(View.GONE);
                refreshNativeAdPanel(true);
            }

            @Override
            public void onPurchaseRequested(String sku) {
                purchaseSku(sku);
            }
        });


        RelativeLayout.LayoutParams centredParams = new RelativeLayout.LayoutParams(
                                                                  RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                                  RelativeLayout.LayoutParams.WRAP_CONTENT);
        centredParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootContainer.addView(shopDialog, centredParams);


        offerDialog = new SpecialOfferView(this);
        offerDialog.setCallBack(new SpecialOfferView.Callback() {
            // A timed-out or already-bought offer is reported through purchaseDialog, which can
            // appear above the offer view.
            @Override
            public void onTimeout() {
                if (purchaseDialog != null) {
                    purchaseDialog.setTitleRes(R.string.oops);
                    purchaseDialog.setCloseRes(R.string.dialog_close);
                    purchaseDialog.showMessage(getString(R.string.purchase_time_out), true, false);
                }
            }

            @Override
            public void close() {
                // Unlike the other overlays, closing the offer clears its flag and hides the
                // overlay without refreshing the native ad panel.
                offerOpen = false;
                rootView.setVisibility(View.GONE);
            }

            @Override
            public void onPurchaseDenied() {
                if (purchaseDialog != null) {
                    purchaseDialog.setTitleRes(R.string.oops);
                    purchaseDialog.setCloseRes(R.string.dialog_close);
                    purchaseDialog.showMessage(getString(R.string.purchase_already), true, false);
                }
            }

            @Override
            public void onShown() {
                rootView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPurchase(String sku) {
                purchaseSku(sku);
            }
        });
        centredParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        centredParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootContainer.addView(offerDialog, centredParams);

        // Sends one screen view hit to the Analytics tracker and turns on Crashlytics collection.
        tracker = ((GuaGuaApplication)getApplication())
                .getTracker(GuaGuaApplication.TrackerId.APP_TRACKER);
        tracker.setScreenName("MJ-Lobby");
        tracker.enableAdvertisingIdCollection(true);
        tracker.send(new HitBuilders.AppViewBuilder().build());
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

        Bundle fbb = new Bundle();
        fbb.putString("item_category", "screen");
        fbb.putString("item_name", "MJ-Lobby");
        GuaGuaApplication.firebaseAnalytics.logEvent("view_item", fbb);

        shopTopic = (ShopTopic) findViewById(R.id.id_shop_topic);
        shopTopic.setCallBack(new ShopTopic.OnPromoClickListener() {
            @Override
            public void onPromoClick(int offerType) {
                if (!offerOpen) {
                    offerOpen = true;
                    Analytics.playSound(Analytics.SOUND_POPUP);
                    Calendar now = Calendar.getInstance();
                    int min = now.get(Calendar.MINUTE);
                    int sec = now.get(Calendar.SECOND);
                    int secondsLeft = (59 - min) * 60 + (60 - sec);
                    offerDialog.show(secondsLeft * 1000, offerType);
                }
            }
        });

        sellShowcase = (SellCardShowcase) findViewById(R.id.id_sell_card_showcase);
        sellShowcase.setCallBack(new SellCardShowcase.OnCardSelectListener() {
            @Override
            public void onSelectionCleared() {
                // Offers a Little Mary round in exchange for watching a video. With no video
                // ready, the message shows the loading text and the button only closes.
                if (!rewardDialog.isShowing()) {
                    final boolean isRewardedVideoAvailable = IronSource.isRewardedVideoAvailable();

                    rewardDialog.setCallBack(new RewardDialog.RewardDialogCallback() {
                        @Override
                        public void onShow() {
                            rootView.setVisibility(View.VISIBLE);
                            refreshNativeAd();
                        }

                        @Override
                        public void onConfirm() {
                            if (isRewardedVideoAvailable) {
                                rewardedVideoPending = true;
                                IronSource.showRewardedVideo("Lobby_Play_Little_Marry_Game");
                            }
                            Analytics.playSound(Analytics.SOUND_BUTTON);
                            rewardDialog.dismiss(!isRewardedVideoAvailable);
                        }

                        @Override
                        public void close() {
                            rootView.setVisibility(View.GONE);
                            refreshNativeAdPanel(true);
                        }
                    });
                    rewardDialog.showWithAd(getString(R.string.free_spin),
                            getString(isRewardedVideoAvailable ? R.string.normal_spin_content : R.string.button_loading),
                            getString(isRewardedVideoAvailable ? R.string.button_play : R.string.dialog_close),
                            R.drawable.reward_item_video, false, true);
                }
            }

            @Override
            public void onCardSelected(final int cardType) {
                int cardNameRes = PrefsUtil.cardNameRes[cardType];
                long stickets = GameStorage.getSummonTicket(appContext);
                if (stickets > 0L) {
                    if (infoDialog != null) {
                        infoDialog.setTitleRes(R.string.oops);
                        infoDialog.setActionRes(R.string.summon_nian);
                        infoDialog.setCloseRes(R.string.dialog_close);
                        infoDialog.setCallBack(new MsgDialog.MsgCallback() {
                            @Override
                            public void onShown() {
                                infoOpen = true;
                                rootView.setVisibility(View.VISIBLE);
                                refreshNativeAd();
                            }

                            @Override
                            public void onAction() {
                                // The ticket count is read again at tap time, since it may have
                                // changed while the dialog was open. One ticket is removed before
                                // BattleField starts with the card type as its maker id.
                                if (GameStorage.getSummonTicket(appContext) > 0L) {
                                    Analytics.playSound(Analytics.SOUND_COIN);
                                    GameStorage.vibrate(50L);
                                    GameStorage.addSummonTicket(appContext, -1L);
                                    Intent intent = new Intent(appContext, BattleField.class);
                                    intent.putExtra("maker_extra_id", cardType);
                                    intent.putExtra("requestCode", 1002);
                                    startActivityForResult(intent, 1002);
                                    infoDialog.dismiss(false);
                                }
                            }

                            @Override
                            public void close() {
                                infoOpen = false;
                                rootView.setVisibility(View.GONE);
                                refreshNativeAdPanel(true);
                            }
                        });

                        String content = appContext.getString(R.string.dialog_lock_scratch_message, getString(cardNameRes));
                        String content2 = appContext.getString(R.string.dialog_lock_scratch_message_append, stickets, getString(cardNameRes));

                        infoDialog.showMessage(content + content2, true, true);
                    }
                } else {
                    if (infoDialog != null) {
                        infoDialog.setTitleRes(R.string.oops);
                        infoDialog.setCloseRes(R.string.dialog_close);
                        infoDialog.showMessage(getString(R.string.dialog_lock_scratch_message, getString(cardNameRes)), true, false);
                    }
                }

            }

            @Override
            public void onCustomCardClicked(String sku, int cardId) {
                Analytics.playSound(Analytics.SOUND_BUTTON);
                // Opens the buy dialog titled with the card's name; cardBuyOpen lets the back key
                // close it.
                cardDialog.show(cardId, sku, getString(R.string.dialog_buy_card_title,
                        getString(CardCatalog.getNameRes().get(Integer.valueOf(cardId)).intValue())));
                cardBuyOpen = true;
            }

            @Override
            public void onSpecialCardClicked(int ticketCount) {
                if (infoDialog != null) {
                    infoDialog.setTitleRes(R.string.oops);
                    infoDialog.setCloseRes(R.string.dialog_close);
                    infoDialog.showMessage(getString(R.string.dialog_lock_scratch_message2, ticketCount, PrefsUtil.getTotalClicks(appContext)), true, false);
                }
            }
        });

        actionBar = (ActionBar) findViewById(R.id.id_action_bar);
        // Ids 14 and 13 given to these buttons are matched by the cases in onItemClick below.
        actionBar.addButton(R.string.mission_btn, 14, Analytics.SOUND_COIN);
        actionBar.setMoreEnabled(true);
        actionBar.addButton(R.string.activity_name_your_nian, 13, Analytics.SOUND_COIN);

        int[] moreItems = new int[] {
                3, // ID_STATS
                18, // login bonus
                0, // ID_TREASURE_BOWL
                15, // ID_DAILY_SPIN
                6, // ID_SHARE
                5, // ID_RATE
                10, // ID_PRIVACY
                4, // ID_SETTINGS
        };

        // Each id in moreItems is handled by a case in onItemClick; buildMenu runs after the items
        // are set.
        actionBar.setMoreItems(moreItems);
        actionBar.buildMenu();
        actionBar.setCallBack(new ActionBar.ActionListener() {
            @Override
            public void onItemClick(int itemId) {
                switch (itemId) {
                    case -1: // the bar's back button: as the back key
                        onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                        break;
                    // The treasure bowl opens without waiting for a result. setIsGoOut(true) marks
                    // the bar as leaving the lobby until onResume resets it.
                    case 0:
                        Intent bowlIntent = new Intent();
                        bowlIntent.setClass(appContext, TreasureBowl.class);
                        startActivity(bowlIntent);
                        actionBar.setIsGoOut(true);
                        break;

                    default:
                        // Every id other than -1 and 0 is handled by this inner switch.
                        switch(itemId) {
                            case 13:
                                Intent nianIntent = new Intent();
                                nianIntent.setClass(Lobby.this, YourNian.class);
                                // Started for a result, so a result that is a multiple of 1003 can
                                // bring the player straight to a specific Nian through
                                // onActivityResult.
                                startActivityForResult(nianIntent, 0);
                                actionBar.setIsGoOut(true);
                                break;
                            case 14:
                                Intent missionsIntent = new Intent();
                                missionsIntent.setClass(Lobby.this, Missions.class);
                                startActivity(missionsIntent);
                                actionBar.setIsGoOut(true);
                                break;
                            case 15:
                                spinOpen = true;
                                Analytics.playSound(Analytics.SOUND_POPUP);
                                spinDialog.show();
                                break;
                            case 3: // ID_STATS
                                if (appContext.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE) != null) {
                                    long totalMoney = PrefsUtil.getTotalEarned(appContext);
                                    int topPrize = GameStorage.getTopPrize(appContext);
                                    int clicks = PrefsUtil.getTotalClicks(appContext);
                                    int highestClicks = PrefsUtil.getMaxClicks(appContext);
                                    int bestClicks = GameStorage.getHighestClicks(appContext);
                                    long receivedMoney = GameStorage.getTotalReceivedMoney(appContext);
                                    int receivedTickets = GameStorage.getTotalTickets(appContext);
                                    int receivedPrizes = GameStorage.getWinTimes(appContext);
                                    // The win ratio is prizes * 100 / tickets; for example, 12
                                    // wins over 80 tickets shows 15.00%, and no wins shows 0.
                                    float ratio = receivedPrizes == 0 ? 0.0f : receivedPrizes * 100.0f/(receivedTickets * 1.0f);
                                    int receivedWeapons = GameStorage.getTotalWeapons(appContext);

                                    String statContent = getString(
                                            R.string.stats_detail,
                                            String.format(FormatStrings.moneyFormat, totalMoney),
                                            String.format(FormatStrings.moneyFormat, topPrize),
                                            String.format(FormatStrings.numberFormat, clicks),
                                            String.format(FormatStrings.numberFormat, highestClicks),
                                            String.format(FormatStrings.numberFormat, bestClicks),
                                            String.format(FormatStrings.moneyFormat, receivedMoney),
                                            String.format(FormatStrings.numberFormat, receivedTickets),
                                            String.format(FormatStrings.numberFormat, receivedPrizes),
                                            String.format("%.2f", ratio) + "%",
                                            String.format(FormatStrings.numberFormat, receivedWeapons)
                                    );

                                    int todayCost = GameStorage.getTodaySpendOnTickets(appContext);
                                    int todayReward = GameStorage.getTodayWinPrize(appContext);

                                    // A negative net gain is printed with a leading minus and its
                                    // absolute value; for example, spending 3,000 and winning
                                    // 1,200 prints -$1,800.
                                    int todayNetGain = todayReward - todayCost;
                                    String todayContent = getString(R.string.stats_today_message,
                                            String.format(FormatStrings.moneyFormat, GameStorage.getTodayTopPrize(appContext)),
                                            String.format(FormatStrings.numberFormat, GameStorage.getTodayTotalTickets(appContext)),
                                            String.format(FormatStrings.moneyFormat, todayCost),
                                            String.format(FormatStrings.moneyFormat, todayReward),
                                            String.format(todayNetGain >= 0 ? FormatStrings.moneyFormat : "-$%,d",
                                                    todayNetGain < 0 ? -todayNetGain : todayNetGain)
                                    );

                                    statDialog.show(statContent, todayContent);
                                }
                                break;
                            case 4: // ID_SETTINGS
                                // settingsOpen keeps a second settings dialog from opening, and
                                // the dismiss listener clears it again.
                                if (settingsOpen) return;
                                Dialog dialog = GameStorage.createSettingsDialog((Activity) appContext);
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        settingsOpen = false;
                                    }
                                });
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                                settingsOpen = true;
                                break;
                            case 5: // ID_RATE
                                showRateDialog();
                                break;
                            case 6: // ID_SHARE
                                ShareDialog shareDialog = new ShareDialog((Activity) appContext);
                                // The link is shared only when the installed share SDK reports
                                // that it can show a link share dialog.
                                if (ShareDialog.canShow(ShareLinkContent.class)) {
                                    ShareContent content = new ShareLinkContent.Builder()
                                            .setContentTitle(getString(R.string.app_name))
                                            .setContentDescription(getString(R.string.share_description))
                                            .setContentUrl(Uri.parse(getString(R.string.share_game_link)))
                                            .setImageUrl(Uri.parse(getString(R.string.share_url)))
                                            .build();

                                    shareDialog.show(content);
                                }
                                break;
                            case 7: // ID_FANS_CLUB_LINK
                                GameStorage.openLinkPreferApp(appContext, getString(R.string.fans_club_link),
                                                              getString(R.string.fans_club_id_link), true);
                                break;
                            case 8: // ID_FANS_GROUP_LINK
                                GameStorage.openLinkPreferApp(appContext, getString(R.string.fans_group_link),
                                                              getString(R.string.fans_group_id_link), true);
                                break;
                            case 9: // ID_TWITTER_LINK
                                GameStorage.openUrl(appContext, "https://twitter.com/examplestudio", "twitter://user?screen_name=examplestudio");
                                break;
                            case 10: // ID_PRIVACY
                                showPrivacyPolicy();
                                break;
                            case 18: // login bonus
                                // From the menu the bonus dialog opens even on a day already
                                // claimed; it then shows a close button instead of the claim.
                                boolean needShowBonus = GameStorage.hasNewLoginDay(appContext);
                                showLoginBonus(needShowBonus);
                                break;
                        }
                        break;
                }
            }

            @Override
            public void onShopClick() {
                // The flag is set before show so the back key can close the shop.
                shopOpen = true;
                Analytics.playSound(Analytics.SOUND_POPUP);
                shopDialog.show();
            }
        });


        // Both statDialog callbacks keep statOpen in step with the dialog, and onKeyDown relies on
        // that flag.
        statDialog = (StatDialog) findViewById(R.id.id_stats_dialog);
        statDialog.setCallBack(new StatDialog.StatsCallback() {
            @Override
            public void onShow() {
                statOpen = true;
                rootView.setVisibility(View.VISIBLE);
                refreshNativeAd();
            }

            @Override
            public void close() {
                statOpen = false;
                rootView.setVisibility(View.GONE);
                refreshNativeAdPanel(true);
            }
        });

        rateDialog = (RateDialog) findViewById(R.id.id_rate_dialog);
        rateDialog.setCallBack(new RateDialog.RateDialogCallback() {
            @Override
            public void onShown() {
                rateOpen = true;
                rootView.setVisibility(View.VISIBLE);
                refreshNativeAd();
            }

            @Override
            public void onRateLater() {
                // Opens an email chooser addressed to support. A missing handler is ignored, and
                // the rate dialog closes either way.
                try {
                    Intent mailIntent = new Intent("android.intent.action.SEND");
                    mailIntent.setType("message/rfc822");
                    mailIntent.putExtra("android.intent.extra.EMAIL",
                            new String[]{ "support@mail.example" });
                    mailIntent.putExtra("android.intent.extra.SUBJECT",
                                         getString(R.string.share_brandmark));
                    mailIntent.putExtra("android.intent.extra.TEXT", "");
                    startActivity(Intent.createChooser(mailIntent,
                            getString(R.string.go_email)));
                } catch (ActivityNotFoundException ignored) {
                }
                rateDialog.dismiss(false);
            }

            @Override
            public void onRateGood() {
                try {
                    // Opens the store listing through the market scheme. Any failure to start it
                    // is ignored, and the dialog closes either way.
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                    marketIntent.setData(Uri.parse("market://details?id=com.torletro.scratchfun_chinese_new_year"));
                    if (appContext != null)
                        appContext.startActivity(marketIntent);
                } catch (Exception ignored) {
                }
                rateDialog.dismiss(false);
            }

            @Override
            public void close() {
                rateOpen = false;
                rootView.setVisibility(View.GONE);
                refreshNativeAdPanel(true);
            }
        });

        infoDialog = (MsgDialog) findViewById(R.id.id_msg_dialog);
        // This default callback stays only until another flow shows infoDialog with its own
        // callback.
        infoDialog.setCallBack(new MsgDialog.MsgCallback() {
            @Override
            public void onShown() {
                infoOpen = true;
                rootView.setVisibility(View.VISIBLE);
                refreshNativeAd();
            }

            @Override
            public void close() {
                infoOpen = false;
                rootView.setVisibility(View.GONE);
                refreshNativeAdPanel(true);
            }

            @Override
            public void onAction() {

            }
        });

        purchaseDialog = (MsgDialog) findViewById(R.id.id_msg_dialog2);
        // purchaseDialog darkens its own background instead of using rootView. This lets it appear
        // above another open dialog without touching the overlay or the native panel.
        purchaseDialog.setCallBack(new MsgDialog.MsgCallback() {
            @Override
            public void onShown() {
                purchaseOpen = true;
                purchaseDialog.setBackgroundColor(0xBF000000);
            }

            @Override
            public void close() {
                purchaseOpen = false;
                purchaseDialog.setBackgroundColor(Color.TRANSPARENT);
            }

            @Override
            public void onAction() {

            }
        });

        rewardPending = false;

        // A positive RewardNum shows a coin reward, and -1 only sets rewardPending. Missing extras
        // throw here, and the exception is ignored.
        try {
            int rewardNum = getIntent().getExtras().getInt("RewardNum");
            if (rewardNum > 0) {
                showCoinReward(rewardNum);
                rewardPending = true;
            } else if (rewardNum == -1) {
                rewardPending = true;
            }
        } catch (Exception ignore) {
        }

        firstResume = true;

        // Lets the IronSource SDK check its adapter setup and log the result.
        IntegrationHelper.validateIntegration(this);
    }

    /**
     * Ends the billing connection and destroys both ads before the Activity goes away; the client
     * is cleared so that late history callbacks see null.
     */
    @Override
    protected void onDestroy() {
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }

        if (nativeAd != null) {
            nativeAd.destroy();
        }

        if (bannerAdView != null) {
            bannerAdView.destroy();
        }

        super.onDestroy();
    }

    /**
     * Handles only the first back press, with a repeat count of 0. It closes the topmost open
     * overlay in a fixed order, and the login bonus swallows the key entirely. With nothing open,
     * it shows a summary of today's play and the next daily mission, and leaving starts the Leave
     * screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode != KeyEvent.KEYCODE_BACK) || (event.getRepeatCount() != 0)) {
            return super.onKeyDown(keyCode, event);
        }

        if (shopOpen) {
            shopDialog.dismiss(false);
            shopOpen = false;
            return true;
        }

        if (offerOpen) {
            offerDialog.hide(false);
            offerOpen = false;
            return true;
        }

        if (cardBuyOpen) {
            cardDialog.dismiss(false);
            cardBuyOpen = false;
            return true;
        }

        if (spinOpen) {
            spinDialog.dismiss(false);
            spinOpen = false;
            return true;
        }

        if (loginBonusOpen) {
            return true;
        }

        // close2 closes the dialog through its callback, which clears statOpen, so the flag is not
        // reset here.
        if (statOpen) {
            statDialog.close2(false);
            return true;
        }

        if (infoOpen) {
            infoDialog.dismiss(false);
            infoOpen = false;
            return true;
        }

        if (purchaseOpen) {
            purchaseDialog.dismiss(false);
            purchaseOpen = false;
            return true;
        }

        if (rateOpen) {
            rateDialog.dismiss(false);
            rateOpen = false;
            return true;
        }

        if (infoOpen || ((Activity) appContext).isFinishing()) {
            return super.onKeyDown(keyCode, event);
        }

        String msg = "";
        // Today's counters are reset first if the day has changed, so the summary never mixes two
        // days.
        GameStorage.resetTodayStatsIfNeeded(this);
        int todayClicks = GameStorage.getTodayTotalTickets(this);

        // Picks the next daily mission. Fewer than 50 cards today points to the 50 card mission,
        // 50 to 99 to the 100 mission, 100 to 249 to 250, 250 to 499 to 500, and 500 to 999 to
        // 1000; from 1000 on msg stays empty. For example, 120 cards shows the 250 card mission
        // worth 2,000 coins.
        if (todayClicks >= 50) {
            if (todayClicks >= 100) {
                if (todayClicks >= 250) {
                    if (todayClicks >= 500) {
                        if (todayClicks < 1000) {
                            msg = getString(R.string.dialog_leave_ap_incoming_mission,
                                    getString(R.string.mission_daily_scratched_card_1000, todayClicks),
                                    getString(R.string.mission_earn_bomb, 1));
                        }
                    } else {
                        msg = getString(R.string.dialog_leave_ap_incoming_mission,
                                getString(R.string.mission_daily_scratched_card_500, todayClicks),
                                getString(R.string.mission_earn_weapons, 200));
                    }
                } else {
                    msg = getString(R.string.dialog_leave_ap_incoming_mission,
                            getString(R.string.mission_daily_scratched_card_250, todayClicks),
                            getString(R.string.mission_earn_money, String.format(FormatStrings.moneyFormat, 2000)));
                }
            } else {
                msg = getString(R.string.dialog_leave_ap_incoming_mission,
                        getString(R.string.mission_daily_scratched_card_100, todayClicks),
                        getString(R.string.mission_earn_weapons, 100));
            }
        } else {
            msg = getString(R.string.dialog_leave_ap_incoming_mission,
                    getString(R.string.mission_daily_scratched_card_50, todayClicks),
                    getString(R.string.mission_earn_money, String.format(FormatStrings.moneyFormat, 500)));
        }

        int todayCost = GameStorage.getTodaySpendOnTickets(this);
        int todayReward = GameStorage.getTodayWinPrize(this);
        // Uses the same sign handling as the stats dialog: a loss prints a minus and its absolute
        // value.
        int todayNetGain = todayReward - todayCost;
        String todayContent = getString(R.string.dialog_leave_ap_message,
                String.format(FormatStrings.moneyFormat, GameStorage.getTodayTopPrize(this)),
                String.format(FormatStrings.numberFormat, GameStorage.getTodayTotalTickets(this)),
                String.format(FormatStrings.moneyFormat, todayCost),
                String.format(FormatStrings.moneyFormat, todayReward),
                String.format(todayNetGain >= 0 ? FormatStrings.moneyFormat : "-$%,d",
                        todayNetGain < 0 ? -todayNetGain : todayNetGain), msg);

        if (infoDialog != null) {
            infoDialog.setTitleRes(R.string.dialog_leave_ap_title);
            infoDialog.setActionRes(R.string.dialog_ap_need_update_leave);
            infoDialog.setCloseRes(R.string.dialog_continue_play);
            infoDialog.setCallBack(new MsgDialog.MsgCallback() {
                @Override
                public void onShown() {
                    infoOpen = true;
                    rootView.setVisibility(View.VISIBLE);
                    refreshNativeAd();
                }

                @Override
                public void close() {
                    infoOpen = false;
                    rootView.setVisibility(View.GONE);
                    refreshNativeAdPanel(true);
                }

                @Override
                public void onAction() {
                    // Leaving plays a sound, starts the Leave screen and finishes the lobby.
                    Analytics.playSound(Analytics.SOUND_BUTTON);
                    infoDialog.dismiss(false);
                    Intent intent = new Intent();
                    intent.setClass(Lobby.this, Leave.class);
                    startActivity(intent);
                    finish();
                }
            });

            // Returning true consumes the back key; the default handler runs only when infoDialog
            // is missing.
            infoDialog.showLongMessage(todayContent, true, true, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends the time spent in the lobby, stops the music, and cancels any pending native ad
     * reload. It also pauses IronSource and the banner and records lastPauseTime for the timeout
     * check in onResume. The reward listener is removed unless a video is pending.
     */
    @Override
    protected void onPause() {
        super.onPause();

        tracker.send(new HitBuilders.TimingBuilder()
                .setCategory("Lobby Duration")
                .setValue(System.currentTimeMillis() - resumeTime)
                .setVariable("LobbyVariable")
                .setLabel("LobbyLabel")
                .build());

        if (Analytics.musicSwitch) {
            if (musicStarted) {
                Analytics.stopMusic();
                Analytics.releaseMusic();
                musicStarted = false;
            }
        }

        if (!GameStorage.adsRemoved) {
            delayHandler.removeCallbacks(loadNativeAdTask);
        }

        IronSource.onPause(this);
        // The listener must survive while a rewarded video covers the lobby, or the reward would
        // never reach handleRewardPlacement.
        if (!rewardedVideoPending){
            IronSource.removeRewardedVideoListener();
        }

        if (bannerAdView != null) {
            bannerAdView.pause();
        }
        GuaGuaApplication.lastPauseTime = System.currentTimeMillis();
    }

    /**
     * Rather than rebuilding from saved state, a restored lobby restarts through the launcher and
     * finishes.
     */
    @Override
    protected void onRestoreInstanceState(Bundle depersistedState) {
        super.onRestoreInstanceState(depersistedState);
        Intent intent = new Intent();
        intent.setClass(this, Launcher.class);
        startActivity(intent);
        finish();
    }

    /**
     * Refreshes everything that depends on stored data. It checks the session timeout, may show an
     * interstitial, applies one-time grants, and builds or refreshes the showcase. It also reloads
     * the user's switches and music, then may show the login bonus and the special offer. Finally
     * it attaches the reward listener and resumes the banner.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Marks the lobby as the current screen; the billing callbacks only grant while this value
        // is set.
        GuaGuaApplication.currentScreen = 900002;

        // When onActivityResult has just started another screen, the rest of the refresh is
        // skipped.
        if (returningFromGame) return;

        resumeTime = System.currentTimeMillis();

        // An expired session, or a pause longer than 900,000 ms (15 minutes), restarts the app
        // from the launcher. For example, a lobby left for 16 minutes is not resumed in place.
        if (GuaGuaApplication.sessionExpired || resumeTime - GuaGuaApplication.lastPauseTime > 15 * 60 * 1000) {
            goToLauncher();
            return;
        }

        GuaGuaApplication.onActivityResume(this);
        ScratchParams.scale = getResources().getDisplayMetrics().density;

        // Starts a native ad load right away on each full resume.
        if (!GameStorage.adsRemoved) {
            delayHandler.post(loadNativeAdTask);
        }

        IronSource.onResume(this);
        GameStorage.resetTodayStatsIfNeeded(this);

        actionBar.setIsGoOut(false);
        long money = -1;
        SharedPreferences sp = getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
        if (sp == null) {
            actionBar.setMoneyText("0");
        } else {
            try {
                InterstitialAd interstitialAd = GuaGuaApplication.getInterstitialAd(this);
                // An interstitial shows at most once every 270,000 ms (4.5 minutes). It does not
                // show while the offer or shop is open or right after a rewarded video, and new
                // users must have played at least 3 cards today first. Any exception from the ad
                // is ignored.
                if (interstitialAd != null && !offerOpen && !shopOpen && resumeTime - GuaGuaApplication.lastInterstitialTime > 270000L
                        && (!GuaGuaApplication.isNewUser || GameStorage.getTodayTotalTickets(appContext) >= 3)
                        && !rewardedVideoPending){
                    interstitialAd.show(this);
                    GuaGuaApplication.lastInterstitialTime = resumeTime;
                }
            } catch (Exception ignored) {
            }
            money = GameStorage.getMoney(this);
            // One-time starter grants, each guarded by its own flag, which is written before the
            // grant. setItemCount, setTicket and setSummonTicket replace the stored counts rather
            // than add to them.
            if (!sp.getBoolean("GOT_BOMB_WEAPON", false)) {
                sp.edit().putBoolean("GOT_BOMB_WEAPON", true).apply();
                GameStorage.setItemCount(this, 6, 2);
                GameStorage.addTotalWeapons(appContext, 2);
            }
            if (!sp.getBoolean("IS_GAVE_LUCKY_TICKETS", false)) {
                sp.edit().putBoolean("IS_GAVE_LUCKY_TICKETS", true).apply();
                GameStorage.setTicket(this, 7771, 3L);
            }
            if (!sp.getBoolean("IS_GAVE_SUMMON_TICKETS", false)) {
                sp.edit().putBoolean("IS_GAVE_SUMMON_TICKETS", true).apply();
                GameStorage.setSummonTicket(this, 3L);
            }

            boolean isRecountApplied = sp.getBoolean("IS_RECOUNT_NIAN_GENERATE_SPEED", false);

            // A -1 balance creates the new user's data. Otherwise the Nian speed recount runs
            // until it succeeds, and its flag is written only when recountNianSpeed returns true.
            if (money == -1) {
                GameStorage.initNewUserData(this);
            } else if (!isRecountApplied && PrefsUtil.recountNianSpeed(this)){
                sp.edit().putBoolean("IS_RECOUNT_NIAN_GENERATE_SPEED", true).apply();
            }
            // After new user setup the balance is read again, so the starting amount is shown
            // instead of -1.
            actionBar.setMoneyText(String.format(FormatStrings.numberFormat, money == -1 ? GameStorage.getMoney(this) : money));
        }

        if (sellShowcase != null){
            // The unlock counts are refreshed before the grid is built or updated, so the showcase
            // reflects cards unlocked while away.
            NianGameHelper.fillUnlockMap(this, cardCounts);

            if (firstResume) {
                if (GameStorage.isChineseLocale()) {
                    sellShowcase.setupGrid(CardCatalog.cardClassesCn, CardCatalog.cardIdsCn, cardCounts, true);
                } else {
                    sellShowcase.setupGrid(CardCatalog.cardClasses, CardCatalog.cardIds, cardCounts, true);
                }
                firstResume = false;
            }

            int sessionCount = NianGameHelper.getSessionCounter();
            refreshShowcase(sessionCount);

            sellShowcase.updateState(IronSource.isRewardedVideoAvailable(), littleMaryEnabled);
            sellShowcase.refresh();
        }

        if (sp != null){
            // Reloads the user's switches with these defaults: quotes on, sound on, vibration off,
            // music on.
            Analytics.quotesEnabled = sp.getBoolean("QUOTES_SWITCH", true);
            Analytics.soundEnabled = sp.getBoolean("SOUND_SWITCH", true);
            Analytics.vibrationEnabled = sp.getBoolean("VIBRATION_SWITCH", false);
            Analytics.musicSwitch = sp.getBoolean("MUSIC_SWITCH", true);
            if (Analytics.musicSwitch) {
                // The music restarts from musicRes, falling back to the lobby track, after
                // releasing any track this Activity still holds.
                if (musicRes == 0) {
                    musicRes = R.raw.brand_new_year;
                }
                if (musicStarted) {
                    Analytics.stopMusic();
                    Analytics.releaseMusic();
                    musicStarted = false;
                }
                if (Analytics.musicSwitch) {
                    Analytics.loadMusic(appContext, musicRes);
                    Analytics.playMusic();
                    musicStarted = true;
                }
            }
        }

        tryShowLoginBonus();

        // refreshOffer reports whether a special offer is currently available; it opens
        // automatically only on the first such resume.
        boolean isOfferAvailable = shopTopic.refreshOffer();

        if (!specialOfferShown && isOfferAvailable) {
            offerOpen = true;
            Analytics.playSound(Analytics.SOUND_POPUP);
            Calendar now = Calendar.getInstance();
            int min = now.get(Calendar.MINUTE);
            int sec = now.get(Calendar.SECOND);
            // Same countdown as the shop topic handler: the seconds left until the top of the
            // current hour.
            int secondsLeft = (59 - min) * 60 + (60 - sec);
            offerDialog.show(secondsLeft * 1000, shopTopic.getSpecialOfferType());
            specialOfferShown = true;
        }

        IronSource.onResume(this);

        // After a video the listener is still attached, so the pending flag is simply cleared.
        // Otherwise the listener is attached again, since onPause removed it.
        if (rewardedVideoPending) {
            rewardedVideoPending = false;
        } else {
            IronSource.setRewardedVideoListener(rewardedVideoListener);
        }

        if (bannerAdView != null) {
            bannerAdView.resume();
        }
    }

    /**
     * Rewarded-video events from IronSource. Availability turning true refreshes the showcase so
     * its video buttons update, and a reward is passed on by placement name to
     * handleRewardPlacement.
     */
    RewardedVideoListener rewardedVideoListener = new RewardedVideoListener() {
        public void onRewardedVideoAvailabilityChanged(boolean available) {
            if (available) {
                updateShowcase();
            }
        }

        public void onRewardedVideoAdOpened() {
        }

        public void onRewardedVideoAdClosed() {
        }

        public void onRewardedVideoAdStarted() {
        }

        public void onRewardedVideoAdEnded() {
        }

        public void onRewardedVideoAdRewarded(Placement placement) {
            Lobby.this.handleRewardPlacement(placement.getPlacementName());
        }

        public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
        }

        public void onRewardedVideoAdClicked(Placement placement) {
        }
    };

    /**
     * Maps each purchased product id to an item type and count, grants the items and shows a
     * success message. Bomb packs add their count of item 6 and skip the second switch. Weapon
     * packs add 9999 of each weapon item. Each special pack raises the weapon cap by 500, fills
     * the weapons, adds bombs and summon tickets, and turns its offer off.
     */
    boolean grantPurchases(ArrayList<String> skus) {
        int size = skus.size();
        int itemType = 20001;
        int count = 0;
        for (int i = 0; i < size; i++) {
            String sku = skus.get(i);
            switch (sku) {
                case "sku_special_1":
                    itemType = 2012;
                    break;
                case "sku_special_2":
                    itemType = 2013;
                    break;
                case "sku_special_3":
                    itemType = 2014;
                    break;
                case "sku_special_4":
                    itemType = 2015;
                    break;
                case "sku_special_5":
                    itemType = 2016;
                    break;
                case "sku_special_6":
                    itemType = 2017;
                    break;
                case "sku_bombs_10":
                    itemType = 20003;
                    count = 10;
                    break;
                case "sku_bombs_60":
                    itemType = 20003;
                    count = 60;
                    break;
                case "sku_super_tickets_5":
                    itemType = 2009;
                    count = 5;
                    break;
                case "sku_bombs_200":
                    itemType = 20003;
                    count = 200;
                    break;
                case "sku_full_weapons":
                    itemType = 2007;
                    break;
                case "sku_lucky_tickets_15":
                    itemType = 2008;
                    count = 15;
                    break;
                default:
                    break;
            }

            // For example, sku_bombs_60 adds 60 of item 6. The spin dialog's counts are refreshed
            // only while it is open.
            if (itemType == 20003) {
                GameStorage.addItemCount(appContext, 6, count);
                showPurchaseSuccess(getString(R.string.dialog_buy_bombs_success_message, String.valueOf(count)));
                if (spinDialog != null && spinOpen) {
                    spinDialog.refreshCounts();
                }
                continue;
            }

            switch (itemType) {
                case 2007:
                    GameStorage.addItemCount(appContext, 3, 9999);
                    GameStorage.addItemCount(appContext, 4, 9999);
                    GameStorage.addItemCount(appContext, 5, 9999);
                    GameStorage.addItemCount(appContext, 2, 9999);
                    showPurchaseSuccess(getString(R.string.dialog_buy_full_weapons_success_message));
                    if (spinDialog != null && spinOpen) {
                        spinDialog.refreshCounts();
                    }
                    break;
                case 2008:
                    GameStorage.addTicket(appContext, 7771, count);
                    showPurchaseSuccess(getString(R.string.dialog_buy_lucky_tickets_success_message, String.valueOf(count)));
                    break;
                case 2009:
                    GameStorage.addTicket(appContext, 7772, count);
                    showPurchaseSuccess(getString(R.string.dialog_buy_super_tickets_success_message, String.valueOf(count)));
                    break;
                case 2012:
                    GameStorage.addWeaponCap(appContext, 500);
                    GameStorage.addItemCount(appContext, 3, 9999);
                    GameStorage.addItemCount(appContext, 4, 9999);
                    GameStorage.addItemCount(appContext, 5, 9999);
                    GameStorage.addItemCount(appContext, 2, 9999);
                    GameStorage.addItemCount(appContext, 6, 15);
                    GameStorage.addSummonTicket(appContext, 3L);
                    // Marking special offer 1 unavailable stops it being offered again after the
                    // purchase.
                    GameStorage.setSpecialOfferAvailable(appContext, 1, false);
                    showPurchaseSuccess(getString(R.string.dialog_buy_special_offer_success_message,
                            String.valueOf(15), String.valueOf(3)));
                    break;
                case 2013:
                    GameStorage.addWeaponCap(appContext, 500);
                    GameStorage.addItemCount(appContext, 3, 9999);
                    GameStorage.addItemCount(appContext, 4, 9999);
                    GameStorage.addItemCount(appContext, 5, 9999);
                    GameStorage.addItemCount(appContext, 2, 9999);
                    GameStorage.addItemCount(appContext, 6, 50);
                    GameStorage.addSummonTicket(appContext, 10L);
                    GameStorage.setSpecialOfferAvailable(appContext, 2, false);
                    // Each special pack follows the same pattern with larger amounts; for example,
                    // sku_special_3 gives 100 bombs and 20 summon tickets.
                    showPurchaseSuccess(getString(R.string.dialog_buy_special_offer_success_message,
                            String.valueOf(50), String.valueOf(10)));
                    break;
                case 2014:
                    GameStorage.addWeaponCap(appContext, 500);
                    GameStorage.addItemCount(appContext, 3, 9999);
                    GameStorage.addItemCount(appContext, 4, 9999);
                    GameStorage.addItemCount(appContext, 5, 9999);
                    GameStorage.addItemCount(appContext, 2, 9999);
                    GameStorage.addItemCount(appContext, 6, 100);
                    GameStorage.addSummonTicket(appContext, 20L);
                    GameStorage.setSpecialOfferAvailable(appContext, 3, false);
                    showPurchaseSuccess(getString(R.string.dialog_buy_special_offer_success_message,
                            String.valueOf(100), String.valueOf(20)));
                    break;
                case 2015:
                    GameStorage.addWeaponCap(appContext, 500);
                    GameStorage.addItemCount(appContext, 3, 9999);
                    GameStorage.addItemCount(appContext, 4, 9999);
                    GameStorage.addItemCount(appContext, 5, 9999);
                    GameStorage.addItemCount(appContext, 2, 9999);
                    GameStorage.addItemCount(appContext, 6, 200);
                    GameStorage.addSummonTicket(appContext, 40L);
                    GameStorage.setSpecialOfferAvailable(appContext, 4, false);
                    showPurchaseSuccess(getString(R.string.dialog_buy_special_offer_success_message,
                            String.valueOf(200), String.valueOf(40)));
                    break;
                case 2016:
                    GameStorage.addWeaponCap(appContext, 500);
                    GameStorage.addItemCount(appContext, 3, 9999);
                    GameStorage.addItemCount(appContext, 4, 9999);
                    GameStorage.addItemCount(appContext, 5, 9999);
                    GameStorage.addItemCount(appContext, 2, 9999);
                    GameStorage.addItemCount(appContext, 6, 300);
                    GameStorage.addSummonTicket(appContext, 60L);
                    GameStorage.setSpecialOfferAvailable(appContext, 5, false);
                    showPurchaseSuccess(getString(R.string.dialog_buy_special_offer_success_message,
                            String.valueOf(300), String.valueOf(60)));
                    break;
                case 2017:
                    GameStorage.addWeaponCap(appContext, 500);
                    GameStorage.addItemCount(appContext, 3, 9999);
                    GameStorage.addItemCount(appContext, 4, 9999);
                    GameStorage.addItemCount(appContext, 5, 9999);
                    GameStorage.addItemCount(appContext, 2, 9999);
                    GameStorage.addItemCount(appContext, 6, 500);
                    GameStorage.addSummonTicket(appContext, 100L);
                    GameStorage.setSpecialOfferAvailable(appContext, 6, false);
                    showPurchaseSuccess(getString(R.string.dialog_buy_special_offer_success_message,
                            String.valueOf(500), String.valueOf(100)));
                    break;
                default:
                    break;
            }
        }
        // The only return in the method, so grantAndConsume consumes every non-empty purchase
        // list.
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Starts the launcher and finishes the lobby; used when the session has expired or timed out.
     */
    public void goToLauncher() {
        Intent intent = new Intent();
        intent.setClass(this, Launcher.class);
        startActivity(intent);

        finish();
    }

    /**
     * Binds the native ad's assets into the panel's views and registers each shown view with the
     * NativeAdView. A missing icon is removed from the layout. A missing headline or
     * call-to-action is made invisible, keeping its space. A missing advertiser is replaced with a
     * fixed label.
     */
    public void populateNativeAd(NativeAd nativeAd, View view) {

        NativeAdView nativeAdView = view.findViewById(R.id.id_native_ad_view);

        ImageView iconView = view.findViewById(R.id.id_ad_icon);

        if (nativeAd.getIcon() == null) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(nativeAd.getIcon().getDrawable());
            nativeAdView.setIconView(iconView);
        }

        TextView advertiserView = view.findViewById(R.id.id_sponsered_ad);

        if (null == nativeAd.getAdvertiser()){
            String advertiser = "Sponsored AD";
            advertiserView.setText(advertiser);
            nativeAdView.setAdvertiserView(advertiserView);
        } else {
            advertiserView.setText(nativeAd.getAdvertiser());
            nativeAdView.setAdvertiserView(advertiserView);
        }

        TextView MediaTitle = view.findViewById(R.id.id_text_title);

        if (null == nativeAd.getHeadline()){
            MediaTitle.setVisibility(View.INVISIBLE);
        } else {
            MediaTitle.setVisibility(View.VISIBLE);
            MediaTitle.setText(nativeAd.getHeadline());
            MediaTitle.setSelected(true);
            nativeAdView.setHeadlineView(MediaTitle);
        }

        Button button = view.findViewById(R.id.id_action_btn);

        if (null == nativeAd.getCallToAction()){
            button.setVisibility(View.INVISIBLE);
        } else {
            button.setVisibility(View.VISIBLE);
            button.setText(nativeAd.getCallToAction());
            nativeAdView.setCallToActionView(button);
        }

        // Used to associate the native ad object with the native ad view.
        nativeAdView.setNativeAd(nativeAd);
    }

    /**
     * Replaces any existing billing client with a new one that accepts pending purchases and
     * reports them to the listener below, then connects. A successful setup marks billing ready
     * and queries product details. A disconnect clears billingReady, which stops purchaseSku from
     * launching flows.
     */
    public void initBilling() {
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }

        PurchasesUpdatedListener purchaseListener =
                new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                        // Only handle purchases while the lobby is the current screen.
                        if (GuaGuaApplication.currentScreen != 900002) return;

                        int responseCode = billingResult.getResponseCode();

                        // Only an OK response grants anything, purchase by purchase through
                        // restorePurchase. Every other code is just logged.
                        switch (responseCode) {
                            case BillingClient.BillingResponseCode.OK:
                                if (purchases != null) {
                                    Log.d(TAG, "Lobby --- BillingClient.BillingResponseCode.OK");
                                    for (Purchase purchase : purchases) {
                                        restorePurchase(purchase);
                                    }
                                } else {
                                    Log.d(TAG, "Null Purchase List Returned from OK response!");
                                }
                                break;
                            case BillingClient.BillingResponseCode.USER_CANCELED:
                                Log.i(TAG, "onPurchasesUpdated: User canceled the purchase");
                                break;
                            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                                Log.i(TAG, "onPurchasesUpdated: The user already owns this item");
                                break;
                            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                                Log.e(TAG, "onPurchasesUpdated: Developer error means that Google Play " +
                                        "does not recognize the configuration. If you are just getting started, " +
                                        "make sure you have configured the application correctly in the " +
                                        "Google Play Console. The SKU product ID must match and the APK you " +
                                        "are using must be signed with release keys."
                                );
                                break;
                            default:
                                Log.d(TAG, "BillingResult [" + billingResult.getResponseCode() + "]: " + billingResult.getDebugMessage());
                                break;
                        }
                    }
                };

        billingClient =
                BillingClient.newBuilder(this)
                        .enablePendingPurchases()
                        .setListener(purchaseListener)
                        .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    billingReady = true;
                    queryProducts();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                billingReady = false;
            }
        });
    }

    /**
     * Starts a Little Mary round unless one is already showing; handleRewardPlacement calls it
     * after a video reward.
     */
    public void playLittleMaryGame() {
        if (littleMaryShowing) return;
        showLittleMary();
    }

    /**
     * rateOpen keeps the rate dialog from being shown twice.
     */
    public void showRateDialog() {
        if (rateOpen) return;
        rateDialog.setTitleRes(R.string.mission_rate);
        rateDialog.show();
    }

    /**
     * Launches the Google Play purchase flow for a product whose details are loaded; otherwise it
     * does nothing. If Play reports the item as already owned, it queries the purchase history and
     * passes each record to restorePurchaseRecord. That grants and consumes the record, so the
     * product can be bought again.
     */
    public void purchaseSku(String sku) {
        if (billingReady && skuLoaded && billingClient != null) {
            SkuDetails details = skuDetailsMap.get(sku);
            if (details != null) {
                BillingFlowParams pauseParams =
                        BillingFlowParams
                                .newBuilder()
                                .setSkuDetails(details)
                                .build();
                if (billingClient
                        .launchBillingFlow((Activity) appContext, pauseParams)
                        .getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    billingClient
                            .queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
                                @Override
                                public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchasesList) {
                                    // The client may have been cleared by onDestroy before this
                                    // callback arrives, so it is checked again here.
                                    if (billingClient == null) {
                                        Log.e(TAG, "Store recovery failed, mBillingClient is null.");
                                        return;
                                    }
                                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                        Log.e(TAG, "Query purchase history failed. " + billingResult.getResponseCode());
                                        return;
                                    }
                                    if (purchasesList != null && purchasesList.size() > 0) {
                                        for (PurchaseHistoryRecord record : purchasesList) {
                                            restorePurchaseRecord(record);
                                        }
                                    } else {
                                        Log.d(TAG, "Purchase history is empty.");
                                    }
                                }
                            });
                }
            }
        }
    }

    /**
     * Runs on mainHandler so the dialog and action bar work happens on the main thread's queue.
     * The Little Mary placement starts a new round. The "FREE_COINS" placement adds 5,000 coins at
     * once, shows the new balance, and opens the reward dialog, which offers another video when
     * one is ready.
     */
    private void handleRewardPlacement(final String placementName) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (placementName.equals("Lobby_Play_Little_Marry_Game")) {
                    playLittleMaryGame();
                } else if (placementName.equals("FREE_COINS")) {
                    // Coins are added before the dialog is shown, so they are kept even if the
                    // dialog is already showing and is skipped.
                    actionBar.setMoneyText(String.format(FormatStrings.numberFormat, GameStorage.addMoney(appContext, 5000L)));
                    if (!rewardDialog.isShowing()) {
                        final boolean isRewardedVideoAvailable = IronSource.isRewardedVideoAvailable();
                        rewardDialog.setCallBack(new RewardDialog.RewardDialogCallback() {
                            @Override
                            public void onShow() {
                                rootView.setVisibility(View.VISIBLE);
                                refreshNativeAd();
                            }

                            @Override
                            public void onConfirm() {
                                if (isRewardedVideoAvailable) {
                                    rewardedVideoPending = true;
                                    IronSource.showRewardedVideo("FREE_COINS");
                                }
                                Analytics.playSound(Analytics.SOUND_BUTTON);
                                rewardDialog.dismiss(!isRewardedVideoAvailable);
                            }

                            @Override
                            public void close() {
                                rootView.setVisibility(View.GONE);
                                refreshNativeAdPanel(true);
                            }
                        });

                        rewardDialog.show(getString(R.string.free_coins),
                                getString(R.string.dialog_reward_coins_message, String.format(FormatStrings.numberFormat, 5000)) +
                                        (isRewardedVideoAvailable ?
                                                getString(R.string.message_watch_video_again_for_coins,
                                                        String.format(FormatStrings.numberFormat, 5000)) : ""),
                                getString(isRewardedVideoAvailable ? R.string.button_play : R.string.dialog_close),
                                R.drawable.reward_item_coins, isRewardedVideoAvailable);
                    }
                }
            }
        });
    }
}
