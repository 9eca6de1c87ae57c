/*
 * Runs the screen where the player browses every nian four at a time, across fifty pages, and
 * collects the coins each one has produced. The activity keeps one NianProgress per entry of
 * nianIds, and refreshPage draws one page of them into four NianRoom views. Room callbacks lead to
 * collecting one reward, summoning, or an info dialog. Purchases go through the Play Billing
 * client set up in onCreate and end in grantItems. A native ad panel and a banner are shown behind
 * each overlay dialog, with a 30-second reload timer restarted whenever an overlay closes. Many
 * boolean flags record which overlay is open, and onKeyDown and the show guards read them.
 */
package com.torletro.scratchfun_chinese_new_year;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.torletro.scratchfun_chinese_new_year.widget.ActionBar;
import com.torletro.scratchfun_chinese_new_year.widget.BottomBar;
import com.torletro.scratchfun_chinese_new_year.widget.MsgDialog;
import com.torletro.scratchfun_chinese_new_year.widget.NativeAdPanelNew;
import com.torletro.scratchfun_chinese_new_year.widget.NianRoom;
import com.torletro.scratchfun_chinese_new_year.widget.RateDialog;
import com.torletro.scratchfun_chinese_new_year.widget.RewardDialog;
import com.torletro.scratchfun_chinese_new_year.widget.SummonTicketsDialog;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.common.Analytics;
import app.common.AnimHelper;
import app.common.FormatStrings;
import app.common.GameStorage;
import app.common.SwipeTouchListener;

import nian.NianProgress;
import app.prefs.PrefsUtil;

import app.dialog.IapDialog;
import app.dialog.WeaponDialog;

import app.geometry.ScratchParams;

import app.config.GameConfig;

/**
 * Two numbering schemes meet here. An index into nians and nianIds decides the page and room slot,
 * while the nian id stored at that index is what indexes the PrefsUtil tables (frame resources,
 * collect keys, text resources, levelTable). Mixing the two up would show or pay the wrong nian.
 */
public class YourNian extends Activity {
    private final String logTag = "YourNian";
    /**
     * Adaptive banner that onCreate creates and adds to adContainer. onPause and onResume pause
     * and resume it, and onDestroy destroys it.
     */
    protected AdView bannerAdView;

    /** 控件 */
    private ActionBar actionBar;
    private BottomBar bottomBar;
    private TextView titleText;
    private RelativeLayout swipeArea;
    private RelativeLayout rootView, rootContainer;
    private RelativeLayout adContainer;
    private NativeAdPanelNew nativeAdPanel;
    private Context context;
    private ProgressDialog progressDialog;

    /** 限制 */
    private final int maxLevel = 50;
    /**
     * One-based page number, kept between 1 and maxLevel (50) by the swipe and bottom-bar
     * handlers. Page p shows nians[(p-1)*4] through nians[(p-1)*4+3], so 50 pages cover all 200
     * entries of nianIds.
     */
    private int currentPage = 1;

    /** 广告 */
    private boolean bannerAdLoading;
    /**
     * Handler that schedules refreshTask. onResume posts the task at once and restartAdTimer
     * reposts it 30 seconds later, so each run of the task loads a fresh native ad.
     */
    private Handler adHandler;
    private AdListener adListener;
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            loadNativeAd();
        }
    };

    // 年兽排列顺序
    private final int[] nianIds = new int[] {
            1, 2, 3, 4, 5, 6, 7, 8, 9, 10,
            11, 12, 67, 73, 61, 76, 68, 62, 70, 38,
            42, 57, 72, 75, 71, 74, 53, 56, 77, 80,
            65, 78, 79, 26, 43, 59, 66, 52, 24, 64,
            25, 36, 28, 37, 32, 30, 47, 35, 51, 58,
            27, 15, 45, 33, 21, 40, 60, 17, 31, 19,
            49, 48, 20, 29, 44, 54, 46, 22, 34, 13,
            41, 55, 18, 16, 23, 14, 39, 63, 50, 69,
            81, 82, 84, 83, 88, 87, 85, 86, 89, 97,
            95, 90, 91, 93, 92, 94, 98, 100, 99, 96,
            111, 103, 108, 104, 105, 102, 109, 161, 115, 107,
            120, 106, 114, 113, 112, 110, 119, 118, 116, 117,
            131, 132, 133, 134, 140, 139, 135, 123, 137, 136,
            138, 127, 121, 130, 125, 126, 122, 129, 128, 124,
            146, 143, 158, 159, 144, 147, 141, 156, 160, 157,
            149, 150, 145, 148, 142, 155, 151, 154, 152, 153,
            163, 164, 101, 165, 162, 167, 168, 166, 176, 177,
            170, 169, 172, 178, 180, 179, 171, 173, 174, 175,
            181, 188, 184, 185, 182, 183, 190, 187, 189, 191,
            192, 186, 193, 197, 198, 200, 194, 196, 199, 195 };

    /** 年兽 */
    private NianProgress[] nians;

    /** 年兽简介 */
    private RelativeLayout nianDialog;
    /**
     * Inner container of the nian info dialog. It alone slides in and out, so the outer nianDialog
     * can stay full-screen and keep catching touches.
     */
    private RelativeLayout dialogAnimContainer;
    private TextView dialogNameText;
    private TextView dialogLevelText;
    private TextView dialogSpeedText;
    private TextView dialogAbstractText;
    private TextView dialogDetailText;
    private ScrollView abstractScroll;
    private ScrollView detailScroll;
    private ImageView dialogNianImage;
    private Button callButton;
    private Button nameInfoButton;
    private Button levelInfoButton;
    private Button closeButton;
    /**
     * Ten star views in the info dialog. showNianDialog switches all of them off, then lights the
     * first N one after another, where N comes from PrefsUtil.getStarCount of the nian's speed.
     */
    private View star1;
    private View star2;
    private View star3;
    private View star4;
    private View star5;
    private View star6;
    private View star7;
    private View star8;
    private View star9;
    private View star10;
    /**
     * True while the info dialog's first tab is selected, showing the abstract and detail text.
     * False while the level tab is selected, showing the next five levels. updateDetailText and
     * both tab touch listeners read it.
     */
    private boolean showAbstract = true;

    /** 年兽房間 */
    private NianRoom roomLeftTop;
    private NianRoom roomLeftBottom;
    private NianRoom roomRightTop;
    private NianRoom roomRightBottom;

    /** 结算 */
    private RewardDialog rewardDialog;

    /**
     * Coins collected since the last onResume, added to by collectReward and collectAllRewards.
     * onPause adds it to the stored total received, and onResume sets it back to 0 so the same
     * coins are not counted twice.
     */
    private int earnedCoins = 0;
    /**
     * Id (not index) of the nian whose info dialog is open. It is set by the room onInvite
     * callback and used by the dialog's call button and tab listeners.
     */
    private int currentNianId;
    /**
     * Index into nians that matches currentNianId. showNianInfo finds it by linear search, and the
     * tab listeners reuse it for buildLevelInfo.
     */
    private int selectedIndex = 0;
    /**
     * Main-thread handler created in onCreate. It delays the star-lighting runnables and posts the
     * shop-button change after product query. closeDialog clears every pending message on it.
     */
    private Handler handler;

    /**
     * Read from the USER_DATA preference MUSIC_SWITCH on each resume. onPause stops and releases
     * music only when it was on.
     */
    private boolean musicOn;

    /** 召唤券 */
    private SummonTicketsDialog summonTicketsDialog;

    /** 计时 */
    private long resumeTime;

    /** 对话框状态 */
    private boolean summonDialogShowing;
    /**
     * These flags mark which overlay is open. Show guards check them to avoid reopening a dialog,
     * and onKeyDown checks them to decide what the back key closes. Each one is cleared by its
     * dialog's close callback or by onKeyDown.
     */
    private boolean inventoryShowing;
    private boolean msgDialogShowing;
    private boolean shopShowing;
    private boolean helpDialogShowing;
    private boolean rateDialogShowing;
    private boolean msgDialog2Showing;
    private RateDialog rateDialog;
    private MsgDialog msgDialog;
    private MsgDialog msgDialog2;

    private WeaponDialog inventoryDialog;
    private IapDialog shopDialog;
    private NativeAd nativeAd;
    private Tracker tracker;
    /**
     * Both frames are held in fields while the two-frame animation in the info dialog runs.
     */
    private Drawable frameDrawable1;
    private Drawable frameDrawable2;

    /**
     * Builds a looping two-frame animation for the nian. Both frames and the shared frame duration
     * are looked up in PrefsUtil tables by nian id.
     */
    private void playNianAnimation(int nianId) {
        // The result is a new AnimationDrawable for each call, so opening the dialog again
        // replaces the previous animation instead of adding frames to it.
        final AnimationDrawable frameAnimation = new AnimationDrawable();
        // frame1
        frameDrawable1 = ContextCompat.getDrawable(
                this,
                PrefsUtil.frameOneResIds[nianId]);
        // frame2
        frameDrawable2 = ContextCompat.getDrawable(
                this,
                PrefsUtil.frameTwoResIds[nianId]);
        // add frames
        frameAnimation.addFrame(frameDrawable1, PrefsUtil.frameDurations[nianId]);
        frameAnimation.addFrame(frameDrawable2, PrefsUtil.frameDurations[nianId]);
        // setOneShot(false) makes the two frames alternate until the drawable is replaced.
        frameAnimation.setOneShot(false);
        // anim
        dialogNianImage.setImageDrawable(frameAnimation);
        dialogNianImage.setClickable(false);
        dialogNianImage.setFocusable(false);
        // start() is posted to the view's queue so it runs after the drawable is attached to the
        // ImageView. Starting an AnimationDrawable too early can leave it on its first frame.
        dialogNianImage.post(new Runnable() {
            @Override
            public void run() {
                frameAnimation.start();
            }
        });
    }

    /**
     * Shown when the player tries to page past maxLevel. It is skipped when msgDialog is already
     * open.
     */
    private void showDevelopingDialog() {
        if (!msgDialogShowing && msgDialog != null) {
            msgDialog.setTitleRes(R.string.dialog_developing_nian_title);
            msgDialog.setCloseRes(R.string.dialog_confirm);
            msgDialog.showMessage(getString(R.string.dialog_developing_nian_message), true, false);
        }
    }

    /** 显示年兽引进详情 */
    private void showNianDialog(final int index) {
        // Shows the info dialog for nians[index]. The container slides in over 150 ms, and the
        // call button starts its pulse only when the slide ends. Stars are reset and then relit on
        // delays. Finally the ad layer is made visible.
        if (nianDialog != null) {
            nianDialog.setVisibility(View.VISIBLE);

            // slide 动画
            Animation slideAnim = AnimHelper.createTranslateAnimation(true, 0f, 0f, 0.2f, 0f, 150L);
            // The scale animation is started from onAnimationEnd so the pulse does not compete
            // with the slide. closeDialog clears it again.
            slideAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // 召唤按钮呼吸
                    Animation scale = AnimHelper.scaleAnimation(true, 1f, 0.95f, 1f, 0.92f, 350L,
                            0.5f, 1.5f);
                    callButton.startAnimation(scale);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            dialogAnimContainer.startAnimation(slideAnim);

            // The star count depends only on the nian's current speed. The same helper sets the
            // room level frame in refreshPage, so both views agree.
            int starCount = PrefsUtil.getStarCount(nians[index].getSpeed());
            // Every star is reset first because the views are reused. Without this, stars from a
            // faster nian shown earlier would stay lit.
            star10.setBackgroundResource(R.drawable.star_off);
            star9.setBackgroundResource(R.drawable.star_off);
            star8.setBackgroundResource(R.drawable.star_off);
            star7.setBackgroundResource(R.drawable.star_off);
            star6.setBackgroundResource(R.drawable.star_off);
            star5.setBackgroundResource(R.drawable.star_off);
            star4.setBackgroundResource(R.drawable.star_off);
            star3.setBackgroundResource(R.drawable.star_off);
            star2.setBackgroundResource(R.drawable.star_off);
            star1.setBackgroundResource(R.drawable.star_off);

            // Each star lights at a fixed delay, and the gaps shrink from 120 ms down to 60 ms, so
            // the stars speed up as they fill. For example, a count of 3 lights stars 1, 2 and 3
            // at 400, 520 and 615 ms. Any of these still pending is removed by closeDialog.
            if (starCount >= 1)
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        star1.setBackgroundResource(R.drawable.star_on);
                    }
                }, 400);
            if (starCount >= 2)
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        star2.setBackgroundResource(R.drawable.star_on);
                    }
                }, 520);
            if (starCount >= 3)
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        star3.setBackgroundResource(R.drawable.star_on);
                    }
                }, 615);
            if (starCount >= 4)
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        star4.setBackgroundResource(R.drawable.star_on);
                    }
                }, 705);
            if (starCount >= 5)
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        star5.setBackgroundResource(R.drawable.star_on);
                    }
                }, 790);
            if (starCount >= 6)
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        star6.setBackgroundResource(R.drawable.star_on);
                    }
                }, 870);
            if (starCount >= 7)
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        star7.setBackgroundResource(R.drawable.star_on);
                    }
                }, 945);
            if (starCount >= 8)
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        star8.setBackgroundResource(R.drawable.star_on);
                    }
                }, 1015);
            if (starCount >= 9)
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        star9.setBackgroundResource(R.drawable.star_on);
                    }
                }, 1080);
            if (starCount >= 10)
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        star10.setBackgroundResource(R.drawable.star_on);
                    }
                }, 1140);

            // show ad
            rootView.setVisibility(View.VISIBLE);
            // rootView is the dimming and ad layer. It becomes visible with the dialog, and
            // refreshAdPanel shows the native ad if one has been loaded.
            refreshAdPanel();
        }
    }

    /**
     * Collects from every nian in one pass and returns the coin total. It writes the same
     * timestamp as each nian's collect time, in preferences and in memory, including nians that
     * yielded 0. The total is added to storage once.
     */
    private int collectAllRewards() {
        SharedPreferences sp = getSharedPreferences("USER_DATA", MODE_PRIVATE);
        int total = 0;
        long cTime = FormatStrings.getNowStamp();
        for (int i = 0, len = nianIds.length; i < len; i++) {
            int collectCount = nians[i].getCollectCount();
                // The collect count is passed through FormatStrings.clamp with 6. refreshPage
                // treats 6 as the full mark, and reward = count × speed.
                collectCount = FormatStrings.clamp(collectCount, 6);
            int reward = collectCount * nians[i].getSpeed();
            total += reward;
            // Preference keys are looked up by nian id through nianIds[i], while nians is indexed
            // by position i.
            sp.edit().putLong(PrefsUtil.collectKeys[nianIds[i]], cTime).apply();
            nians[i].setCollectTime(cTime);
        }
        // The earned total also goes into earnedCoins, which onPause adds to the lifetime total.
        GameStorage.addMoney(context, total);
        earnedCoins += total;
        return total;
    }

    /**
     * Pays out one nian's stored reward. It finds the nian's index by linear search, credits the
     * coins, stamps the collect time, and animates the money counter.
     */
    private void collectReward(int nianId) {
        // Linear search over nianIds for the index matching this id. The nian id itself is still
        // used for the preference key below.
        int index = 0;
        for (int len = nianIds.length; index < len; index++)
            if (nianId == nianIds[index])
                break;

        // Same reward rule as refreshPage: the clamped count times speed. For example, speed 150
        // with a clamped count of 6 gives 900 coins.
        int collectCount = nians[index].getCollectCount();
            collectCount = FormatStrings.clamp(collectCount, 6);
        int reward = collectCount * nians[index].getSpeed();
        // The return value of addMoney is used as the balance after adding, so the counter
        // animates from total - reward up by reward.
        long total = GameStorage.addMoney(context, reward);
        long cTime = FormatStrings.getNowStamp();
        earnedCoins += reward;

        // 更新 SP
        SharedPreferences sp = getSharedPreferences("USER_DATA", MODE_PRIVATE);
        sp.edit().putLong(PrefsUtil.collectKeys[nianId], cTime).apply();
        nians[index].setCollectTime(cTime);

        // 更新标题文字
        AnimHelper.animateNumber(actionBar.getMoneyText(),
                total - reward,
                reward,
                FormatStrings.moneyFormat);
        // Sets the final balance text as well, so the action bar shows the right amount even if
        // the number animation is cut short.
        actionBar.setMoneyText(String.format(FormatStrings.moneyFormat, total));
    }

    /**
     * Opens the info dialog for a nian id. It locates the index, fills in name, level, speed and
     * tab text, starts the frame animation, then shows the dialog. Nothing happens for a nian that
     * is not ready.
     */
    private void showNianInfo(int nianId) {
        // 定位选中 Nian
        selectedIndex = 0;
        for (int len = nianIds.length; selectedIndex < len; selectedIndex++) {
            if (nianId == nianIds[selectedIndex]) {
                break;
            }
        }

        // A nian that has not been caught yet has no info dialog. refreshPage shows such rooms as
        // uncaught.
        if (!nians[selectedIndex].isReady())
            return;

        // 显示名称、等级、速度
        dialogNameText.setText(getString(nians[selectedIndex].getNameRes()));
        // The level shown is the stored level minus one, the same offset refreshPage uses for room
        // labels. buildLevelInfo uses the stored level without the offset.
        dialogLevelText.setText(String.valueOf(nians[selectedIndex].getLevel() - 1));
        dialogSpeedText.setText(getString(R.string.your_nian_bite_speed,
                String.format(FormatStrings.numberFormat, nians[selectedIndex].getSpeed())));

        // 详细文字
        updateDetailText(nianId, selectedIndex);

        // 播放动画
        playNianAnimation(nianId);

        // 显示对话框
        showNianDialog(selectedIndex);
    }

    /** 加载原生广告 */
    private void loadNativeAd() {
        // Requests one native ad for the panel. refreshTask runs this on resume and 30 seconds
        // after an overlay closes. The loaded ad is bound into nativeAdPanel, which is then marked
        // as filled so refreshAdPanel may show it.
        AdLoader.Builder builder = new AdLoader.Builder(
                this,
                "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd ad) {
                        // An ad that arrives after the activity is finishing or being recreated is
                        // destroyed at once, so it never gets bound into dead views.
                        if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                            ad.destroy();
                            return;
                        }

                        // 释放上次广告
                        if (nativeAd != null)
                            nativeAd.destroy();

                        // The previous ad is destroyed just before the new one is stored, so only
                        // one NativeAd is held at a time. onDestroy releases the last one.
                        nativeAd = ad;
                        bindNativeAd(ad, nativeAdPanel);
                        nativeAdPanel.setIsFillAD(true);
                    }
                });
        // AdChoices icon placed at the bottom-right of the native ad view.
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_BOTTOM_RIGHT)
                .build();
        builder.withNativeAdOptions(adOptions);

        // Only load failures are acted on, by logging domain, code and message. The other
        // overrides just call the base class.
        adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
                String error = String.format(
                        "domain: %s, code: %d, message: %s",
                        errorCode.getDomain(),
                        errorCode.getCode(),
                        errorCode.getMessage());
                Log.e(logTag, "Failed to load native ad with error " + error);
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

        // A plain AdRequest is built with no extras. The listener is attached before build so load
        // failures reach it.
        AdRequest request = new AdRequest.Builder().build();
        builder.withAdListener(adListener)
                .build()
                .loadAd(request);
    }

    /**
     * Shows the native panel only when ads are not removed, an ad has been bound, and the panel is
     * not already visible. Otherwise it does nothing, so every overlay's onShown can call it
     * without checking.
     */
    private void refreshAdPanel() {
        if (!GameStorage.adsRemoved && nativeAdPanel.getIsFillAD()
                && !nativeAdPanel.isShowing()) {
            nativeAdPanel.show();
        }
    }

    /**
     * Ties the weapon inventory overlay to the ad layer: the layer shows when the overlay shows
     * and hides when it closes. It also passes SKU choices to launchPurchase.
     */
    private WeaponDialog.WeaponDialogCallback inventoryCallback = new WeaponDialog.WeaponDialogCallback() {
        @Override
        public void onShown() {
            rootView.setVisibility(View.VISIBLE);
            refreshAdPanel();
        }

        @Override
        public void close() {
            // The flag is cleared here as well as in onKeyDown, because the dialog can also be
            // closed from its own buttons.
            inventoryShowing = false;
            // hide ad
            rootView.setVisibility(View.GONE);
            // restartAdTimer hides the native panel and schedules the next ad load in 30 seconds.
            restartAdTimer(true);
        }

        @Override
        public void onSkuSelected(String skuId) {
            launchPurchase(skuId);
        }
    };

    /**
     * Callback for the summon ticket overlay. Buying goes through launchPurchase, and closing
     * clears summonDialogShowing for onKeyDown.
     */
    private SummonTicketsDialog.TicketCallback summonTicketsCallback =
            new SummonTicketsDialog.TicketCallback() {
                @Override
                public void onUseTicket() {
                    // The toast reads the ticket count from storage at the moment a ticket is
                    // used, so it shows the balance after the dialog's own change.
                    Toast.makeText(
                            context,
                            getString(R.string.toast_summon_ticket,
                                    GameStorage.getSummonTicket(context)),
                            Toast.LENGTH_LONG).show();
                }

                @Override
                public void onBuySku(String skuId) {
                    launchPurchase(skuId);
                }

                @Override
                public void close() {
                    summonDialogShowing = false;
                }
            };

    /**
     * Used for the "out of tickets" message raised from a room. It shows the ad layer like the
     * other overlays, and its action button swaps the message for the ticket overlay.
     */
    private MsgDialog.MsgCallback summonDialogCallback = new MsgDialog.MsgCallback() {
        @Override
        public void onShown() {
            msgDialogShowing = true;
            rootView.setVisibility(View.VISIBLE);
            refreshAdPanel();
        }

        @Override
        public void onAction() {
            // Dismissed without animation so the ticket overlay appears right away.
            msgDialog.dismiss(false);
            summonTicketsDialog.show();
        }

        @Override
        public void close() {
            msgDialogShowing = false;
            rootView.setVisibility(View.GONE);
            restartAdTimer(true);
        }
    };

    /**
     * Spends a summon ticket on a nian, or explains how to get one. payMode is true when called
     * from a room and false from the info dialog's call button. The two paths use different
     * message dialogs.
     */
    private void summonNian(int nianId, boolean payMode) {
        // 剩余召唤券
        long tickets = GameStorage.getSummonTicket(YourNian.this);

        // With at least one ticket, one is removed, and the activity finishes with result code
        // 1002 and the chosen id under "maker_extra_id" for the calling screen.
        if (tickets > 0) {
            // 兑换
            Analytics.playSound(Analytics.SOUND_CLAIM);
            GameStorage.vibrate(50L);
            // The ticket is removed before finish(), so the count is already lower when the caller
            // reads storage.
            GameStorage.addSummonTicket(YourNian.this, -1L);
            // result
            Intent intent = new Intent();
            intent.putExtra("maker_extra_id", nianId);
            setResult(1002, intent);
            finish();

        } else if (payMode) {
            // From a room no other overlay is open, so msgDialog and summonDialogCallback show the
            // ad layer too.
            if (!msgDialogShowing && msgDialog != null) {
                msgDialog.setTitleRes(R.string.summon_ticket);
                msgDialog.setCloseRes(R.string.dialog_close);
                msgDialog.setActionRes(R.string.button_ok);
                msgDialog.setCallBack(summonDialogCallback);
                msgDialog.showMessage(
                        getString(R.string.toast_summon_tickets_ranout),
                        true,
                        true);
            }

        } else {
            // 提示說明
            if (!msgDialog2Showing && msgDialog2 != null) {
                // From the info dialog the ad layer is already visible, so msgDialog2 is used with
                // its own dim background, set on show and cleared on close, over the open dialog
                // without touching rootView.
                msgDialog2.setTitleRes(R.string.summon_ticket);
                msgDialog2.setCloseRes(R.string.dialog_close);
                msgDialog2.setActionRes(R.string.button_ok);
                msgDialog2.setCallBack(new MsgDialog.MsgCallback() {
                    @Override
                    public void onShown() {
                        msgDialog2Showing = true;
                        msgDialog2.setBackgroundColor(0xbf000000);
                    }

                    @Override
                    public void onAction() {
                        msgDialog2.dismiss(false);
                        summonTicketsDialog.show();
                    }

                    @Override
                    public void close() {
                        msgDialog2Showing = false;
                        msgDialog2.setBackgroundColor(0x00000000);
                    }
                });
                msgDialog2.showMessage(getString(R.string.toast_summon_tickets_ranout),
                        true,
                        true);
            }
        }
    }

    /**
     * Builds the text for the level tab. It lists speeds for the current stored level and the four
     * levels after it, using PrefsUtil.calcSpeed with the given base and growth values. Each row
     * starts with that speed's star count and a ★ sign.
     */
    private String buildLevelInfo(int index, int baseValue, int growthValue) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getString(R.string.maker_nian_level_info_title));
        // 列出后续 5 个等级的速度
        for (int i = 0; i < 5; i++) {
            // The level offsets run 0 to 4. For a stored level of 3 the rows show levels 3, 4, 5,
            // 6 and 7.
            int speed = PrefsUtil.calcSpeed(nians[index].getLevel() + i, baseValue, growthValue);
            buffer.append("");
            buffer.append(PrefsUtil.getStarCount(speed));
            buffer.append("\u2605 ");
            buffer.append(getString(R.string.maker_nian_level_info,
                    nians[index].getLevel() + i,
                    String.format(FormatStrings.numberFormat, speed)));
        }
        return buffer.toString();
    }

    /**
     * Inflates the layout, then wires the action bar, bottom bar, swipe area, four rooms, rate
     * dialog, info dialog views and both tab buttons. It also builds the nians array by loading
     * each NianProgress from preferences. onCreate calls it before it looks up rootView and the
     * other overlays, so those fields are only read later, from user actions.
     */
    private void initViews() {
        setContentView(R.layout.activity_your_nian);
        context = this;

        // Exceptions while setting up the action bar and bottom bar are printed and ignored. The
        // rest of initViews then still runs.
        try {
            // 标题栏
            actionBar = (ActionBar) findViewById(R.id.id_action_bar);
            // The integer passed to addButton is the action id that onItemClick later receives. 17
            // and 15 here match the cases below.
            actionBar.addButton(R.string.summon_ticket, 17, Analytics.SOUND_POPUP);
            actionBar.setMoneyVisible(true);
            actionBar.addButton(R.string.button_weapon_inventory, 15, Analytics.SOUND_POPUP);
            // Ids for the overflow menu, handled by the matching cases in onItemClick (12 help, 5
            // rate, 4 settings).
            actionBar.setMoreItems(new int[] { 12, 5, 4 });
            actionBar.buildMenu();
            actionBar.setCallBack(new ActionBar.ActionListener() {
                @Override
                public void onShopClick() {
                    shopShowing = true;
                    Analytics.playSound(Analytics.SOUND_POPUP);
                    // 显示商城对话
                    shopDialog.show();
                }

                @Override
                public void onItemClick(int actionId) {
                    // -1 finishes the screen. The other ids open their overlays and set the
                    // matching flag so the back key and guards know about them.
                    switch (actionId) {
                        case -1:
                            finish();
                            break;
                        case 17:
                            // 召唤券
                            summonDialogShowing = true;
                            summonTicketsDialog.show();
                            break;
                        case 15:
                            // 武器库存
                            inventoryShowing = true;
                            inventoryDialog.show();
                            break;
                        case 16:
                            // 全部领取
                            try {
                                // An indeterminate progress dialog is shown, then CollectAllTask
                                // runs. The task's onPostExecute dismisses this dialog.
                                progressDialog = new ProgressDialog(context);
                                progressDialog = ProgressDialog.show(
                                        context,
                                        null,
                                        getResources().getString(R.string.dialog_nian_receive_all_progressing),
                                        true);
                                new CollectAllTask().execute((Void) null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 5:
                            // 评分
                            showRateDialog();
                            break;
                        case 4:
                            // 设置
                            if (helpDialogShowing) return;
                            // The settings dialog can be dismissed only through its own controls.
                            // Its dismiss listener clears helpDialogShowing so another one can
                            // open.
                            Dialog dialog = GameStorage.createSettingsDialog((Activity) context);
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    helpDialogShowing = false;
                                }
                            });
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                            helpDialogShowing = true;
                            break;
                        case 12:
                            // 说明
                            if (!msgDialogShowing && msgDialog != null) {
                                msgDialog.setTitleRes(R.string.dialog_guild_your_nian_title);
                                msgDialog.setCloseRes(R.string.dialog_close);
                                msgDialog.showLongMessage(
                                        getString(R.string.dialog_guild_your_nian_message),
                                        true,
                                        false,
                                        Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                            }
                            break;
                    }
                }
            });

            // 金额
            long money = GameStorage.getMoney(this);
            actionBar.setMoneyText(String.format(FormatStrings.moneyFormat, money));

            // 底部栏
            bottomBar = (BottomBar) findViewById(R.id.id_bottom_bar);
            // The bottom bar starts on page 1, so the previous button is hidden. refreshPage shows
            // or hides it again on each page change.
            bottomBar.setLeftBtn(R.string.button_previous);
            bottomBar.hideLeftButton();
            bottomBar.setRightBtn(R.string.button_next);
            bottomBar.setCenterBtn(R.string.bubble_item_receive_all_coins);
            bottomBar.setCallBack(new BottomBar.OnBottomButtonListener() {
                @Override
                public void onButtonClick(int id) {
                    // Button ids: 1 collects everything, 0 goes back a page, 2 goes forward.
                    // Forward at page maxLevel opens the developing-nian message instead.
                    switch (id) {
                        case 1:
                            // 全部领取
                            try {
                                progressDialog = new ProgressDialog(context);
                                progressDialog = ProgressDialog.show(
                                        context,
                                        null,
                                        getResources().getString(R.string.dialog_nian_receive_all_progressing),
                                        true);
                                new CollectAllTask().execute((Void) null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 0:
                            // 上一页
                            if (currentPage > 1) {
                                Analytics.playSound(Analytics.SOUND_BUTTON);
                                // 刷新页面
                                currentPage--;
                                refreshPage(currentPage);
                            }
                            break;
                        case 2:
                            // 下一页
                            if (currentPage < maxLevel) {
                                Analytics.playSound(Analytics.SOUND_BUTTON);
                                // 刷新页面
                                currentPage++;
                                refreshPage(currentPage);
                            } else {
                                showDevelopingDialog();
                            }
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 初始化数据
        int nianCount = nianIds.length;
        // One NianProgress per entry of nianIds, in the same order. initNianData fills each from
        // stored data by its id, and isReady, level, speed and collect count all come from there.
        nians = new NianProgress[nianCount];
        for (int i = 0; i < nianCount; i++) {
            nians[i] = new NianProgress();
            nians[i].setNianId(nianIds[i]);
            PrefsUtil.initNianData(this, nians[i]);
        }

        // 页面标题
        titleText = (TextView) findViewById(R.id.id_your_nian_title);

        // 主内容区域
        swipeArea = (RelativeLayout) findViewById(R.id.id_your_nian_swipe_area);
        // Swiping calls the same paging logic as the bottom-bar buttons, without the click sound.
        // onTouch hands every event to the listener's gesture detector.
        swipeArea.setOnTouchListener(new SwipeTouchListener(this) {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }

            @Override
            public void onSwipeNext() {
                if (currentPage < maxLevel) {
                    currentPage++;
                    refreshPage(currentPage);
                } else {
                    showDevelopingDialog();
                }
            }

            @Override
            public void onSwipePrev() {
                if (currentPage > 1) {
                    currentPage--;
                    refreshPage(currentPage);
                }
            }
        });

        // The four rooms map to offsets 0 to 3 of the current page: left-top, right-top,
        // left-bottom, right-bottom.
        roomLeftTop = (NianRoom) findViewById(R.id.id_nian_room_left_top);
        roomLeftBottom = (NianRoom) findViewById(R.id.id_nian_room_left_bottom);
        roomRightTop = (NianRoom) findViewById(R.id.id_nian_room_right_top);
        roomRightBottom = (NianRoom) findViewById(R.id.id_nian_room_right_bottom);

        // One callback object is shared by all four rooms. Each method gets the nian id that the
        // room received from refreshPage through setNianId.
        NianRoom.NianRoomCallback roomCallback = new NianRoom.NianRoomCallback() {
            @Override
            public void onReceive(int nianId) {
                Analytics.playSound(Analytics.SOUND_COIN);
                // Collecting pays and stamps the time but does not redraw the page. The room's
                // button and text stay as they were until the next refreshPage.
                collectReward(nianId);
            }
            @Override
            public void onCall(int nianId) {
                // payMode true: when no ticket is left, the room path uses msgDialog with the ad
                // layer.
                summonNian(nianId, true);
            }

            @Override
            public void onInvite(int nianId) {
                // currentNianId is set before showNianInfo, which may return early for an uncaught
                // nian, leaving the id set anyway.
                currentNianId = nianId;
                // 弹出年兽说明
                showNianInfo(nianId);
            }
        };
        roomLeftTop.setCallBack(roomCallback);
        roomRightTop.setCallBack(roomCallback);
        roomLeftBottom.setCallBack(roomCallback);
        roomRightBottom.setCallBack(roomCallback);

        // The rate dialog has three outcomes. "Later" opens an email chooser, "good" opens the
        // store page, and both then dismiss the dialog. close clears the flag and the ad layer.
        rateDialog = (RateDialog) findViewById(R.id.id_rate_dialog);
        rateDialog.setCallBack(new RateDialog.RateDialogCallback() {
            @Override
            public void onShown() {
                rateDialogShowing = true;
                rootView.setVisibility(View.VISIBLE);
                refreshAdPanel();
            }

            @Override
            public void onRateLater() {
                try {
                    // ActivityNotFoundException from the chooser is caught and ignored, and the
                    // dialog is dismissed either way.
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("message/rfc822");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_brandmark));
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                    startActivity(Intent.createChooser(emailIntent, getString(R.string.go_email)));
                } catch (ActivityNotFoundException ex) {
                }

                rateDialog.dismiss(false);
            }

            @Override
            public void onRateGood() {
                try {
                    // Any exception from opening the store link is swallowed, so the dialog still
                    // closes when no app handles the link.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=app.example.scratchgame"));
                    if (context != null)
                        context.startActivity(intent);
                } catch (Exception ex) {
                }

                rateDialog.dismiss(false);
            }

            @Override
            public void close() {
                rateDialogShowing = false;
                rootView.setVisibility(View.GONE);
                restartAdTimer(true);
            }
        });

        // These lookups fill the info dialog fields that showNianInfo, updateDetailText and
        // closeDialog use.
        nianDialog = (RelativeLayout) findViewById(R.id.id_your_nian_dialog);
        dialogAnimContainer = (RelativeLayout) findViewById(R.id.id_dialog_anim_container);
        dialogNameText = (TextView) findViewById(R.id.id_your_nian_dialog_name);
        dialogLevelText = (TextView) findViewById(R.id.id_your_nian_dialog_level);
        dialogSpeedText = (TextView) findViewById(R.id.id_your_nian_dialog_speed);
        dialogAbstractText = (TextView) findViewById(R.id.id_your_nian_dialog_abstract);
        dialogDetailText = (TextView) findViewById(R.id.id_your_nian_dialog_detail);
        abstractScroll = (ScrollView) findViewById(R.id.id_your_nian_dialog_abstract_container);
        detailScroll = (ScrollView) findViewById(R.id.id_your_nian_dialog_detail_container);
        dialogNianImage = (ImageView) findViewById(R.id.id_your_nian_dialog_nian);
        star1 = findViewById(R.id.id_nian_room_star_1);
        star2 = findViewById(R.id.id_nian_room_star_2);
        star3 = findViewById(R.id.id_nian_room_star_3);
        star4 = findViewById(R.id.id_nian_room_star_4);
        star5 = findViewById(R.id.id_nian_room_star_5);
        star6 = findViewById(R.id.id_nian_room_star_6);
        star7 = findViewById(R.id.id_nian_room_star_7);
        star8 = findViewById(R.id.id_nian_room_star_8);
        star9 = findViewById(R.id.id_nian_room_star_9);
        star10 = findViewById(R.id.id_nian_room_star_10);

        // 关闭
        closeButton = (Button) findViewById(R.id.id_your_nian_dialog_close);
        // The close button slides the dialog out. closeDialog also stops the call-button pulse and
        // drops pending star updates.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog(true);
            }
        });
        // 召唤
        callButton = (Button) findViewById(R.id.id_your_nian_dialog_call);
        // In non-Chinese locales the call button's text is squeezed horizontally to 0.65.
        callButton.setTextScaleX(GameStorage.isChineseLocale() ? 1.0f : 0.65f);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                summonNian(currentNianId, false);
            }
        });
        // 简介页签
        nameInfoButton = (Button) findViewById(R.id.id_your_nian_dialog_name_info);
        // Custom tab press handling. DOWN highlights the tab and records its bounds, MOVE tracks
        // whether the finger is still inside, and UP inside switches to the abstract tab only if
        // it is not already selected. UP outside falls through to CANCEL, which restores the
        // background for the current tab state.
        nameInfoButton.setOnTouchListener(new View.OnTouchListener() {
            private boolean inside = true;
            private Rect bounds;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        nameInfoButton.setBackgroundResource(R.drawable.tab_bg_on);
                        inside = true;
                        // Bounds come from getLeft/getTop, in the parent's coordinates. MOVE
                        // therefore adds the view's offset to the event position, which is
                        // relative to the view, before testing.
                        bounds = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (bounds == null)
                            bounds = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());

                        inside = bounds.contains(
                                v.getLeft() + (int) event.getX(),
                                v.getTop() + (int) event.getY());
                        break;
                    case MotionEvent.ACTION_UP:
                        if (inside) {
                            // Switching to the abstract tab only when the level tab is active
                            // keeps repeated taps from replaying the sound and text reload.
                            if (!showAbstract) {
                                Analytics.playSound(Analytics.SOUND_BUTTON);
                                showAbstract = !showAbstract;
                                updateDetailText(currentNianId, selectedIndex);
                                levelInfoButton.setBackgroundResource(R.drawable.tab_bg_off);
                            }
                            break;
                        }
                        // 手指移出按钮时恢复背景
                    case MotionEvent.ACTION_CANCEL:
                        // Reached on CANCEL, or on UP after leaving the button. This tab stays lit
                        // only if the abstract tab is the one selected.
                        nameInfoButton.setBackgroundResource(showAbstract ? R.drawable.tab_bg_on
                                : R.drawable.tab_bg_off);
                        break;
                }
                return true;
            }
        });
        // 等级页签
        levelInfoButton = (Button) findViewById(R.id.id_your_nian_dialog_level_info);
        // Mirror of the name tab listener for the level tab. It switches to the level list only
        // when the abstract tab is active, and on cancel it shows "on" only when showAbstract is
        // false.
        levelInfoButton.setOnTouchListener(new View.OnTouchListener() {
            private boolean inside = true;
            private Rect bounds;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        levelInfoButton.setBackgroundResource(R.drawable.tab_bg_on);
                        inside = true;
                        bounds = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (bounds == null)
                            bounds = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());

                        inside = bounds.contains(
                                v.getLeft() + (int) event.getX(),
                                v.getTop() + (int) event.getY());
                        break;
                    case MotionEvent.ACTION_UP:
                        if (inside) {
                            if (showAbstract) {
                                Analytics.playSound(Analytics.SOUND_BUTTON);
                                showAbstract = !showAbstract;
                                updateDetailText(currentNianId, selectedIndex);
                                nameInfoButton.setBackgroundResource(R.drawable.tab_bg_off);
                            }
                            break;
                        }
                        // 手指移出按钮时恢复背景
                    case MotionEvent.ACTION_CANCEL:
                        levelInfoButton.setBackgroundResource(showAbstract ? R.drawable.tab_bg_off
                                : R.drawable.tab_bg_on);
                        break;
                }
                return true;
            }
        });

        // Returning true consumes every touch on the dialog's full-screen background, so taps
        // never reach the rooms or swipe area underneath.
        nianDialog.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Fills both text areas of the info dialog. The abstract text always comes from
     * abstractResIds[nianId]. The second area shows detailResIds[nianId] on the abstract tab, or
     * the five-level list on the level tab. Both scroll views are then reset to the top.
     */
    private void updateDetailText(int nianId, int index) {
        int detailId = PrefsUtil.abstractResIds[nianId];
        dialogAbstractText.setText(context.getString(detailId));
        if (showAbstract) {
            detailId = PrefsUtil.detailResIds[nianId];
            dialogDetailText.setText(context.getString(detailId));
        } else {
            // Columns 7 and 8 of the nian's levelTable row are passed as buildLevelInfo's
            // baseValue and growthValue, and index picks the NianProgress for the current level.
            dialogDetailText.setText(buildLevelInfo(index,
                    PrefsUtil.levelTable[nianId][7],
                    PrefsUtil.levelTable[nianId][8]));
        }

        // scroll to top
        abstractScroll.fullScroll(ScrollView.FOCUS_UP);
        // Resetting the scroll keeps a long text from staying scrolled down after a tab switch or
        // a different nian.
        detailScroll.fullScroll(ScrollView.FOCUS_UP);
    }

    private void refreshPage(int value) {
        titleText.setText(getString(R.string.your_nian_title, currentPage, maxLevel));

        // 两端按钮
        if (currentPage == 1) {
            bottomBar.hideLeftButton();
        } else if (currentPage >= 2) {
            bottomBar.showLeftButton();
        }

        String receiveText;

        // For page 3, index is 8, so the rooms show nians[8] through nians[11], which are ids 9,
        // 10, 11 and 12. The caller passes currentPage as value.
        int index = (value - 1) * 4;
        NianProgress data0 = nians[index + 0];
        // Each of the four blocks below follows the same rule. An uncaught nian shows the uncaught
        // text. A caught nian with no reward shows the received text. Otherwise the room shows the
        // reward amount, with the full suffix added when the clamped count is exactly 6.
        boolean ready0 = data0.isReady();
        int collectCount0 = data0.getCollectCount();
            // The same clamp with 6 is used when collecting, so the amount shown matches the coins
            // paid.
            collectCount0 = FormatStrings.clamp(collectCount0, 6);
        int reward0 = data0.getSpeed() * collectCount0;
        if (ready0) {
            if (reward0 > 0) {
                receiveText = getString(R.string.your_nian_receive,
                        String.format(FormatStrings.numberFormat, reward0)) +
                        (6 == collectCount0 ? getString(R.string.your_nian_receive_full) : "");
            } else {
                receiveText = getString(R.string.your_nian_receive_received);
            }
        } else {
            receiveText = getString(R.string.your_nian_receive_uncaught);
        }

        roomLeftTop.showNianImage(data0.getNianId(), ready0);
        roomLeftTop.setNianId(data0.getNianId());
        roomLeftTop.setNianName(ready0 ? data0.getNameRes() : 0);
        roomLeftTop.setNianLevel(ready0 ? data0.getLevel() - 1 : 0);
        roomLeftTop.setReceiveText(receiveText);
        // The receive button is enabled only for a caught nian with a reward above 0, so tapping
        // it never pays 0.
        roomLeftTop.setReceiveBtnEnable(ready0 && reward0 > 0);
        // The frame follows the star count from speed, matching the stars in the info dialog.
        roomLeftTop.setLevelFrame(PrefsUtil.getStarCount(data0.getSpeed()));

        // Right-top room, index + 1, same rules as above.
        NianProgress data1 = nians[index + 1];
        boolean ready1 = data1.isReady();
        int collectCount1 = data1.getCollectCount();
            collectCount1 = FormatStrings.clamp(collectCount1, 6);
        int reward1 = data1.getSpeed() * collectCount1;
        if (ready1) {
            if (reward1 > 0) {
                receiveText = getString(R.string.your_nian_receive,
                        String.format(FormatStrings.numberFormat, reward1)) +
                        (6 == collectCount1 ? getString(R.string.your_nian_receive_full) : "");
            } else {
                receiveText = getString(R.string.your_nian_receive_received);
            }
        } else {
            receiveText = getString(R.string.your_nian_receive_uncaught);
        }

        roomRightTop.showNianImage(data1.getNianId(), ready1);
        roomRightTop.setNianId(data1.getNianId());
        roomRightTop.setNianName(ready1 ? data1.getNameRes() : 0);
        roomRightTop.setNianLevel(ready1 ? data1.getLevel() - 1 : 0);
        roomRightTop.setReceiveText(receiveText);
        roomRightTop.setReceiveBtnEnable(ready1 && reward1 > 0);
        roomRightTop.setLevelFrame(PrefsUtil.getStarCount(data1.getSpeed()));

        // Left-bottom room, index + 2.
        NianProgress data2 = nians[index + 2];
        boolean ready2 = data2.isReady();
        int collectCount2 = data2.getCollectCount();
            collectCount2 = FormatStrings.clamp(collectCount2, 6);
        int reward2 = data2.getSpeed() * collectCount2;
        if (ready2) {
            if (reward2 > 0) {
                receiveText = getString(R.string.your_nian_receive,
                        String.format(FormatStrings.numberFormat, reward2)) +
                        (6 == collectCount2 ? getString(R.string.your_nian_receive_full) : "");
            } else {
                receiveText = getString(R.string.your_nian_receive_received);
            }
        } else {
            receiveText = getString(R.string.your_nian_receive_uncaught);
        }

        roomLeftBottom.showNianImage(data2.getNianId(), ready2);
        roomLeftBottom.setNianId(data2.getNianId());
        roomLeftBottom.setNianName(ready2 ? data2.getNameRes() : 0);
        roomLeftBottom.setNianLevel(ready2 ? data2.getLevel() - 1 : 0);
        roomLeftBottom.setReceiveText(receiveText);
        roomLeftBottom.setReceiveBtnEnable(ready2 && reward2 > 0);
        roomLeftBottom.setLevelFrame(PrefsUtil.getStarCount(data2.getSpeed()));

        // Right-bottom room, index + 3.
        NianProgress data3 = nians[index + 3];
        boolean ready3 = data3.isReady();
        int collectCount3 = data3.getCollectCount();
            collectCount3 = FormatStrings.clamp(collectCount3, 6);
        int reward3 = data3.getSpeed() * collectCount3;
        if (ready3) {
            if (reward3 > 0) {
                receiveText = getString(R.string.your_nian_receive,
                        String.format(FormatStrings.numberFormat, reward3)) +
                        (6 == collectCount3 ? getString(R.string.your_nian_receive_full) : "");
            } else {
                receiveText = getString(R.string.your_nian_receive_received);
            }
        } else {
            receiveText = getString(R.string.your_nian_receive_uncaught);
        }

        roomRightBottom.showNianImage(data3.getNianId(), ready3);
        roomRightBottom.setNianId(data3.getNianId());
        roomRightBottom.setNianName(ready3 ? data3.getNameRes() : 0);
        roomRightBottom.setNianLevel(ready3 ? data3.getLevel() - 1 : 0);
        roomRightBottom.setReceiveText(receiveText);
        roomRightBottom.setReceiveBtnEnable(ready3 && reward3 > 0);
        roomRightBottom.setLevelFrame(PrefsUtil.getStarCount(data3.getSpeed()));
    }

    /**
     * Collects all rewards for the "collect all" actions. The whole collection runs in
     * onPreExecute on the main thread, and doInBackground only returns the stored result.
     * onPostExecute then dismisses the progress dialog and reports the outcome.
     */
    private class CollectAllTask extends AsyncTask<Void, Integer, Integer> {
        private int collected;

        @Override
        protected void onPreExecute() {
            // collectAllRewards writes preferences and in-memory collect times and credits storage
            // before any UI update.
            collected = collectAllRewards();
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            return collected;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // A total of 0 means every nian was empty or uncaught. The task then shows a message
            // instead of the reward dialog, and the page is not redrawn.
            if (result == 0) {
                if (!msgDialogShowing && msgDialog != null) {
                    msgDialog.setTitleRes(R.string.dialog_reward_title);
                    msgDialog.setCloseRes(R.string.dialog_close);
                    msgDialog.showMessage(
                            getString(R.string.dialog_nian_receive_none_message),
                            true,
                            false);
                }
            } else {
                // 更新标题文字
                long money = GameStorage.getMoney(context);
                // The counter animates from the balance before collection up to the current
                // balance, for example from 5,000 to 6,200 for a result of 1,200.
                AnimHelper.animateNumber(actionBar.getMoneyText(),
                        money - result,
                        result,
                        FormatStrings.moneyFormat);
                actionBar.setMoneyText(String.format(FormatStrings.moneyFormat, money));

                Analytics.playSound(Analytics.SOUND_COIN);
                // The reward dialog's callback is set again each time it is shown. Its show and
                // close toggle the ad layer like the other overlays.
                if (!rewardDialog.isShowing()) {
                    // 显示结算对话框
                    rewardDialog.setCallBack(new RewardDialog.RewardDialogCallback() {
                        @Override
                        public void onShow() {
                            // show ad
                            rootView.setVisibility(View.VISIBLE);
                            refreshAdPanel();
                        }

                        @Override
                        public void onConfirm() {
                            Analytics.playSound(Analytics.SOUND_BUTTON);
                            rewardDialog.dismiss(true);
                        }

                        @Override
                        public void close() {
                            // hide ad
                            rootView.setVisibility(View.GONE);
                            restartAdTimer(true);
                        }
                    });
                    rewardDialog.show(
                            getString(R.string.dialog_reward_title),
                            getString(R.string.dialog_nian_receive_all_message,
                                    String.format(FormatStrings.numberFormat, result)),
                            getString(R.string.button_yeah),
                            R.drawable.reward_item_coins,
                            false);
                }

                // The page is redrawn so every room reflects its newly stamped collect time.
                refreshPage(currentPage);
            }
        }

    }

    /**
     * Opens the rating overlay unless it is already showing. Its onShown callback sets
     * rateDialogShowing.
     */
    public void showRateDialog() {
        if (rateDialogShowing) return;

        rateDialog.setTitleRes(R.string.mission_rate);
        rateDialog.show();
    }

    /**
     * Hides the info dialog, with a 150 ms slide when animation is true. It then hides the ad
     * layer and restarts the ad timer. It also stops the call-button pulse and removes every
     * pending runnable on handler, including unlit stars.
     */
    public void closeDialog(boolean animation) {
        if (nianDialog != null) {
            Analytics.playSound(Analytics.SOUND_BUTTON);

            // With animation, hiding waits for onAnimationEnd, so the dialog stays visible until
            // the slide finishes.
            if (animation) {
                // slide 动画
                Animation slideAnim = AnimHelper.createTranslateAnimation(false, 0f, 0f, 0.15f, -0.02f, 150L);
                slideAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        nianDialog.setVisibility(View.GONE);
                        rootView.setVisibility(View.GONE);
                        restartAdTimer(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                dialogAnimContainer.startAnimation(slideAnim);

            } else {
                nianDialog.setVisibility(View.GONE);
                rootView.setVisibility(View.GONE);
                restartAdTimer(true);
            }
        }

        if (callButton != null) {
            callButton.clearAnimation();
        }

        if (handler != null) {
            // removeCallbacksAndMessages(null) clears every runnable on this handler, not only the
            // star ones.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Order matters here. handler and billing come first. initViews builds the views and nians.
     * The banner and native ad panel are set up next, then the entry page is read from saved state
     * or extras. The overlays and their callbacks are wired last, then analytics events are sent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameStorage.installUncaughtExceptionHandler();

        // When the application's locale tag differs from the stored one, the activity is finished.
        // The rest of onCreate still runs.
        if (GuaGuaApplication.localeTag != null
                && !GuaGuaApplication.localeTag.equals(GameStorage.getLocaleTag())) {
            finish();
        }
        // 硬件加速
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // Created on the main thread, so runnables posted to it, including those from billing
        // callbacks, touch views on the main thread.
        handler = new Handler();

        // 初始化计费
        initBillingClient();

        // 初始化控件
        initViews();

        // 横幅广告
        adContainer = (RelativeLayout) findViewById(R.id.id_ad_container_yournian);
        // bannerAdLoading is true until the banner's first onAdLoaded.
        bannerAdLoading = true;
        bannerAdView = new AdView(YourNian.this);
        bannerAdView.setVisibility(View.VISIBLE);
        bannerAdView.setAdUnitId(GameStorage.getBannerAdId());
        adContainer.addView(bannerAdView);

        loadBannerAd();

        // adHandler must exist before onResume posts refreshTask.
        adHandler = new Handler();

        // 原生广告
        nativeAdPanel = (NativeAdPanelNew) findViewById(R.id.id_native_ad_panel_new);
        nativeAdPanel.setCallBack(new NativeAdPanelNew.AdPanelNewCallback() {
            @Override
            public void onShown() {
            }

            @Override
            public void close() {
            }
        });
        LayoutInflater inflater =
                (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // inflate with a non-null root attaches the panel layout to nativeAdPanel and returns that
        // same root, so the field still refers to the panel whose callback was set above.
        nativeAdPanel = (NativeAdPanelNew) inflater.inflate(R.layout.ad_unit_panel_new,
                nativeAdPanel);

        // 设置入口参数
        try {
            if (savedInstanceState != null) {
                // The saved value is read as a String and parsed. Any failure, such as a missing
                // key, falls into the empty catch and leaves currentPage unchanged.
                int nianId = Integer.valueOf((String) savedInstanceState.getSerializable("nianId"));
                for (int i = 0, len = nianIds.length; i < len; i++) {
                    if (nianIds[i] == nianId) {
                        // Turns a position into a page. For example, id 67 sits at index 12, so
                        // currentPage = 12 / 4 + 1 = 4.
                        currentPage = i / 4 + 1;
                        break;
                    }
                }

            } else {
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    // getInt returns 0 for a missing key. 0 is not in nianIds, so the loop finds
                    // nothing and currentPage keeps its default of 1.
                    int nianId = extras.getInt("nianId");
                    for (int i = 0, len = nianIds.length; i < len; i++) {
                        if (nianIds[i] == nianId) {
                            currentPage = i / 4 + 1;
                            break;
                        }
                    }
                } else {
                    currentPage = 1;
                }
            }
        } catch (Exception ex) {
        }

        // layers
        rootView = (RelativeLayout) findViewById(R.id.id_root_view);
        rootContainer = (RelativeLayout) findViewById(R.id.id_root_view_container);
        // rootView consumes every touch while visible, so the ad layer blocks the page behind an
        // open overlay.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        summonTicketsDialog = (SummonTicketsDialog) findViewById(R.id.id_summon_tickets_dialog);
        summonTicketsDialog.setCallBack(summonTicketsCallback);

        // 武器道具对话框
        inventoryDialog = new WeaponDialog(this);
        inventoryDialog.setCallBack(inventoryCallback);
        // The inventory and shop overlays are built in code and added centered to rootContainer,
        // on top of what is already there.
        RelativeLayout.LayoutParams inventoryParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        inventoryParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootContainer.addView(inventoryDialog, inventoryParams);

        rewardDialog = (RewardDialog) findViewById(R.id.id_reward_dialog);

        // 消息1
        msgDialog = (MsgDialog) findViewById(R.id.id_msg_dialog);
        msgDialog.setCallBack(new MsgDialog.MsgCallback() {
            @Override
            public void onShown() {
                msgDialogShowing = true;
                rootView.setVisibility(View.VISIBLE);
                refreshAdPanel();
            }
            @Override
            public void onAction() {
            }
            @Override
            public void close() {
                msgDialogShowing = false;
                rootView.setVisibility(View.GONE);
                restartAdTimer(true);
            }
        });
        // 消息2
        msgDialog2 = (MsgDialog) findViewById(R.id.id_msg_dialog2);
        // msgDialog2 dims its own background only while it shows. This lets it sit over the info
        // dialog without changing rootView.
        msgDialog2.setCallBack(new MsgDialog.MsgCallback() {
            @Override
            public void onShown() {
                msgDialog2Showing = true;
                msgDialog2.setBackgroundColor(0xbf000000);
            }
            @Override
            public void onAction() {
                // do nothing
            }
            @Override
            public void close() {
                msgDialog2Showing = false;
                msgDialog2.setBackgroundColor(0x00000000);
            }
        });

        // 道具购买对话框
        shopDialog = new IapDialog(this);
        shopDialog.setTitleRes(R.string.iap_shop);
        shopDialog.setCallBack(new IapDialog.Callback() {
            @Override
            public void onOpened() {
                // show ad
                rootView.setVisibility(View.VISIBLE);
                refreshAdPanel();
            }
            @Override
            public void close() {
                shopShowing = false;
                // hide ad
                rootView.setVisibility(View.GONE);
                restartAdTimer(true);
            }
            @Override
            public void onPurchaseRequested(String skuId) {
                launchPurchase(skuId);
            }
        });
        RelativeLayout.LayoutParams shopParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        shopParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootContainer.addView(shopDialog, shopParams);

        // 分析记录
        GuaGuaApplication guaGuaApplication = (GuaGuaApplication) getApplication();
        // Screen-view hit on the app tracker. onPause later sends the time since onResume as a
        // timing hit.
        tracker = guaGuaApplication.getTracker(GuaGuaApplication.TrackerId.APP_TRACKER);
        // Set screen name.
        tracker.setScreenName("MJ-Your Nian");
        tracker.enableAdvertisingIdCollection(true);
        // send event hit.
        tracker.send(new HitBuilders.AppViewBuilder()
                .build()
        );
        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance()
                .setCrashlyticsCollectionEnabled(true);

        // The same screen view is also logged to Firebase Analytics as a view_item event.
        Bundle bundle = new Bundle();
        bundle.putString("item_category", "screen");
        bundle.putString("item_name", "MJ-Your Nian");
        GuaGuaApplication.firebaseAnalytics.logEvent("view_item", bundle);
    }

    /**
     * Releases the billing connection and both ads before the activity goes away. The client is
     * set to null, and the billing callbacks check for that.
     */
    @Override
    protected void onDestroy() {
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
        if (nativeAd != null)
            nativeAd.destroy();

        if (bannerAdView != null)
            bannerAdView.destroy();

        super.onDestroy();
    }

    /**
     * The back key closes the open overlay with the highest priority: inventory, summon tickets,
     * rate, shop, msgDialog, then msgDialog2. Only one closes per press, and its flag is cleared
     * here. With none open, or for the info dialog, the default handling applies.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // getRepeatCount() == 0 ignores auto-repeat from a held key, so holding back closes one
        // overlay at a time.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (inventoryShowing) {
                inventoryDialog.dismiss(false);
                inventoryShowing = false;
                return true;
            }
            if (summonDialogShowing) {
                summonTicketsDialog.close3(false);
                summonDialogShowing = false;
                return true;
            }
            if (rateDialogShowing) {
                rateDialog.dismiss(false);
                rateDialogShowing = false;
                return true;
            }
            if (shopShowing) {
                shopDialog.dismiss(false);
                shopShowing = false;
                return true;
            }
            if (msgDialogShowing) {
                msgDialog.dismiss(false);
                msgDialogShowing = false;
                return true;
            }
            if (msgDialog2Showing) {
                msgDialog2.dismiss(false);
                msgDialog2Showing = false;
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stops everything tied to the foreground. It sends the timing hit, releases music, cancels
     * the ad refresh, and saves earnedCoins to the lifetime total. It pauses the banner and stores
     * the pause time, which onResume uses for its session timeout.
     */
    @Override
    protected void onPause() {
        super.onPause();

        // 分析记录
        tracker.send(new HitBuilders.TimingBuilder()
                .setCategory("YourNian Duration")
                .setValue(System.currentTimeMillis() - resumeTime)
                .setVariable("YourNian Duration")
                .setLabel("YourNian Duration")
                .build());

        if (musicOn) {
            // 释放音乐
            Analytics.stopMusic();
            Analytics.releaseMusic();
        }

        // The refresh task is only ever posted when ads are not removed, so the removal is skipped
        // otherwise.
        if (!GameStorage.adsRemoved)
            adHandler.removeCallbacks(refreshTask);

        // save received coins
        GameStorage.addTotalReceivedMoney(this, earnedCoins);

        // The banner is paused after the coin total is saved. The null check covers a pause before
        // the banner was created.
        if (bannerAdView != null) {
            bannerAdView.pause();
        }

        // The pause time is stored for the next onResume on any screen that compares against it.
        GuaGuaApplication.lastPauseTime = System.currentTimeMillis();
    }

    /**
     * First sets this screen's id and checks the 15-minute session timeout. If the timeout has
     * passed, the screen finishes before any other work. Otherwise it updates the scratch scale,
     * starts the ad refresh and music, resets earnedCoins and redraws the current page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 本页面的标识
        GuaGuaApplication.currentScreen = 900006;
        // 900000 ms is 15 minutes. On timeout the screen marks the session expired and finishes
        // without starting music, ads or a redraw.
        resumeTime = System.currentTimeMillis();
        // 判断是否超过15分钟未使用
        if (resumeTime - GuaGuaApplication.lastPauseTime > 900000L) {
            GuaGuaApplication.sessionExpired = true;
            finish();
            return;
        }

        // ScratchParams.scale is set to the display density, for example 2.75 on a 440-dpi screen.
        ScratchParams.scale = getResources().getDisplayMetrics().density;

        // Posting instead of calling loadNativeAd directly lets onPause cancel it with
        // removeCallbacks.
        if (!GameStorage.adsRemoved)
            adHandler.post(refreshTask);

        GameStorage.resetTodayStatsIfNeeded(this);

        SharedPreferences sp = getSharedPreferences("USER_DATA", MODE_PRIVATE);
        if (sp != null) {
            // 读取设置 - 音乐开关
            musicOn = sp.getBoolean("MUSIC_SWITCH", true);
            if (musicOn) {
                Analytics.loadMusic(this, R.raw.scratch_room);
                Analytics.playMusic();
            }
        }

        // Reset after the pause/resume pair so onPause adds only coins earned during this visit.
        earnedCoins = 0;

        // The page is redrawn on every resume so rewards that built up while away are shown.
        refreshPage(currentPage);

        if (bannerAdView != null) {
            bannerAdView.resume();
        }
    }

    /**
     * Shows a purchase confirmation in msgDialog2 unless the activity is finishing.
     */
    public void showPurchaseSuccess(String message) {
        if (((Activity) context).isFinishing())
            return;
        if (msgDialog2 != null) {
            msgDialog2.setTitleRes(R.string.purchase_success);
            msgDialog2.setCloseRes(R.string.dialog_confirm);
            msgDialog2.showMessage(message, true, false);
        }
    }

    /**
     * Starts the Play purchase flow for a SKU. It needs a connected client, a finished product
     * query and cached SkuDetails for that id, and returns quietly otherwise. If the item is
     * already owned, it restores from purchase history instead.
     */
    public void launchPurchase(String skuId) {
        // skuLoaded is set only after queryProducts gets its response, so purchases before that
        // are ignored.
        if (!billingConnected || !skuLoaded)
            return;

        if (billingClient == null)
            return;

        // Details come only from skuDetailsMap, which queryProducts fills. An id it did not return
        // yields null here and the method returns.
        SkuDetails skuDetails = skuDetailsMap.get(skuId);
        if (skuDetails == null) {
            return;
        }

        BillingFlowParams purchaseParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        // launchBillingFlow's own result is checked at once. The outcome of a purchase that starts
        // normally arrives later in MyPurchasesResponseListener.
        BillingResult responseCode = billingClient.launchBillingFlow((Activity) context, purchaseParams);

        // 已拥有该商品时，从购买记录中恢复
        if (responseCode.getResponseCode() == 7) {
            billingClient.queryPurchaseHistoryAsync("inapp",
                    new PurchaseHistoryResponseListener() {
                        @Override
                        public void onPurchaseHistoryResponse(BillingResult billingResult,
                                               List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
                            // The client may have been released in onDestroy before this
                            // asynchronous answer arrived.
                            if (billingClient == null) {
                                Log.e(logTag, "Store recovery failed, mBillingClient is null.");
                                return;
                            }
                            if (billingResult.getResponseCode() != 0) {
                                Log.e(logTag, "Query purchase history failed. " + billingResult.getResponseCode());
                                return;
                            }
                            // Each record in the history is passed to restorePurchase, which
                            // grants and then consumes it.
                            if (purchaseHistoryRecordList != null && purchaseHistoryRecordList.size() > 0) {
                                for (PurchaseHistoryRecord purchase : purchaseHistoryRecordList) {
                                    restorePurchase(purchase);
                                }
                            } else {
                                Log.d(logTag, "Purchase history is empty.");
                            }
                        }
                    });
        }
    }

    /**
     * Receives purchase results from the billing client. Results that arrive while another screen
     * is current are ignored, and OK results are handed to handlePurchase one purchase at a time.
     */
    private class MyPurchasesResponseListener implements PurchasesUpdatedListener {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            // onResume sets currentScreen to 900006, so this screen grants purchases only while it
            // is the current one.
            if (GuaGuaApplication.currentScreen != 900006) return;

            // Result codes are billing response codes: 0 OK, 1 user canceled, 5 developer error, 7
            // item already owned. Only 0 leads to granting. The others are just logged.
            switch (billingResult.getResponseCode()) {
                case 0: // OK
                    if (purchases != null) {
                        Log.d(logTag, "Lobby --- BillingClient.BillingResponseCode.OK");
                        for(Purchase purchase : purchases) {
                            handlePurchase(purchase);
                        }
                    } else {
                        Log.d(logTag, "Null Purchase List Returned from OK response!");
                    }
                    break;
                case 1: // USER_CANCELED
                    Log.i(logTag,"onPurchasesUpdated: User canceled the purchase");
                    break;
                case 7: // ITEM_ALREADY_OWNED
                    Log.i(logTag, "onPurchasesUpdated: The user already owns this item");
                    break;
                case 5: // DEVELOPER_ERROR
                    Log.e(logTag, "onPurchasesUpdated: Developer error means that Google Play " +
                            "does not recognize the configuration. If you are just getting started, " +
                            "make sure you have configured the application correctly in the " +
                            "Google Play Console. The SKU product ID must match and the APK you " +
                            "are using must be signed with release keys."
                    );
                    break;
                default:
                    Log.d(logTag, "BillingResult [" + billingResult.getResponseCode()+"]: "
                            + billingResult.getDebugMessage());
                    break;
            }
        }
    }

    /**
     * Grants and consumes a purchase only when its state is PURCHASED. Pending purchases are
     * skipped and nothing is granted for them here.
     */
    void handlePurchase(Purchase purchase) {
        if (GuaGuaApplication.currentScreen != 900006) return;
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) return;
        // 发放并消耗
        consumePurchase(purchase.getSkus(), purchase.getPurchaseToken());
    }

    /**
     * Same grant-and-consume path for a history record. Records carry no purchase state, so no
     * state check is made.
     */
    void restorePurchase(PurchaseHistoryRecord purchase) {
        if (GuaGuaApplication.currentScreen != 900006) return;
        // 发放并消耗
        consumePurchase(purchase.getSkus(), purchase.getPurchaseToken());
    }

    /**
     * Items are granted first. The token is consumed only if grantItems returned true, so the SKUs
     * can be bought again. An empty or null SKU list grants nothing and consumes nothing.
     */
    void consumePurchase(ArrayList<String> skuIds, String purchaseToken) {
        boolean isGranted = false;
        if (skuIds != null && skuIds.size() > 0) {
            isGranted = grantItems(skuIds);
        }

        if (isGranted) {
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchaseToken)
                            .build();

            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    if (billingResult.getResponseCode() == 0) {
                        Log.d(logTag, "Consume Purchase OK response!");
                    }
                }
            };
            // The consume result is only logged on success, and granting does not wait for it.
            billingClient.consumeAsync(consumeParams, listener);
        }
    }

    /**
     * Maps each SKU to a grant. Bomb packs add 10, 60 or 200 of item 6. The full-weapons pack adds
     * 9999 each of items 2 to 5. Ticket packs add 5 or 40 summon tickets. Each grant shows a
     * success message and refreshes the open inventory or ticket view.
     */
    boolean grantItems(ArrayList<String> skuIds) {
        boolean isSuccess = true;
        int bombs = 0;
        // 2007: 全套武器, 2011: 召唤券, 20003: 炸弹
        int type = 20001;
        for  (int i = 0, len = skuIds.size(); i < len; i++) {
            String skuId = skuIds.get(i);
            // The first switch only picks the amount and grant type. The second switch applies the
            // grant, so the two must stay in step when SKUs are added.
            switch (skuId) {
                case "sku_bombs_10":
                    bombs = 10;
                    type = 20003;
                    break;
                case "sku_bombs_60":
                    bombs = 60;
                    type = 20003;
                    break;
                case "sku_bombs_200":
                    bombs = 200;
                    type = 20003;
                    break;
                case "sku_full_weapons":
                    type = 2007;
                    break;
                case "sku_summon_ticket_40":
                    bombs = 40;
                    type = 2011;
                    break;
                case "sku_summon_ticket_5":
                    bombs = 5;
                    type = 2011;
                    break;
            }

            // type starts at 20001, which has no case, so nothing is granted when the first SKU
            // matches none of the names above.
            switch (type) {
                case 2007:
                    // 补满所有道具
                    GameStorage.addItemCount(context, 3, 9999);
                    GameStorage.addItemCount(context, 4, 9999);
                    GameStorage.addItemCount(context, 5, 9999);
                    GameStorage.addItemCount(context, 2, 9999);
                    showPurchaseSuccess(getString(R.string.dialog_buy_full_weapons_success_message));
                    // 刷新显示
                    if (inventoryDialog != null && inventoryShowing) {
                        inventoryDialog.refreshCounts();
                    }
                    break;

                case 20003:
                    // 增加道具数量
                    GameStorage.addItemCount(context, 6, bombs);
                    showPurchaseSuccess(getString(R.string.dialog_buy_bombs_success_message,
                            String.valueOf(bombs)));
                    // 刷新显示
                    if (inventoryDialog != null && inventoryShowing) {
                        inventoryDialog.refreshCounts();
                    }
                    break;

                case 2011:
                    // For ticket packs, the bombs variable holds the ticket count, 5 or 40.
                    GameStorage.addSummonTicket(context, bombs);
                    showPurchaseSuccess(getString(R.string.dialog_buy_summon_tickets_success_message,
                            String.valueOf(bombs)));

                    summonTicketsDialog.refreshTicketNumber();
                    break;
            }
        }
        // The method has no failure branch and always returns true, so consumePurchase goes on to
        // consume.
        return isSuccess;
    }

    /**
     * Billing state. billingConnected follows the client's connection callbacks, and skuLoaded
     * turns true once product details have been answered. skuDetailsMap holds those details by SKU
     * for launchPurchase.
     */
    private BillingClient billingClient;
    private boolean billingConnected;
    private boolean skuLoaded;
    private HashMap<String, SkuDetails> skuDetailsMap = new HashMap<>();

    /**
     * Replaces any existing client with a new one that allows pending purchases and reports to
     * MyPurchasesResponseListener. It starts the connection, and only a successful setup (code 0)
     * marks it connected and queries products.
     */
    public void initBillingClient() {
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }

        PurchasesUpdatedListener purchaseUpdateListener = new MyPurchasesResponseListener();

        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(purchaseUpdateListener)
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                // On disconnect the flag is cleared, so launchPurchase refuses new purchases. No
                // reconnect is attempted here.
                billingConnected = false;
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == 0) {
                    billingConnected = true;
                    queryProducts();
                }
            }
        });
    }

    /**
     * Fetches details for the six in-app SKUs. It fills skuDetailsMap, copies each price into
     * GameConfig for the shop, and enables the shop button on the main thread.
     * GameConfig.pricesLoaded is false while the query is in flight.
     */
    private void queryProducts() {
        Log.d(logTag, "startQueryProduct");
        GameConfig.pricesLoaded = false;

        List<String> skuList = new ArrayList<>();
        skuList.add("sku_full_weapons");
        skuList.add("sku_bombs_10");
        skuList.add("sku_bombs_60");
        skuList.add("sku_bombs_200");
        skuList.add("sku_summon_ticket_5");
        skuList.add("sku_summon_ticket_40");

        SkuDetailsParams.Builder paramsBuilder =
                SkuDetailsParams.newBuilder();
        paramsBuilder.setSkusList(skuList).setType("inapp");
        billingClient.querySkuDetailsAsync(paramsBuilder.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                  List<SkuDetails> skuDetailsList) {
                        try {
                            // skuLoaded and the cleared map are set before the loop. If the list
                            // is null, the loop throws, the catch logs it, and the map stays
                            // empty. launchPurchase then returns at its null-details check.
                            skuLoaded = true;

                            skuDetailsMap.clear();

                            // Process the result.
                            for (SkuDetails skuDetails : skuDetailsList) {
                                String sku = skuDetails.getSku();
                                // 构建 Map
                                skuDetailsMap.put(sku, skuDetails);

                                switch (sku) {
                                    case "sku_bombs_10":
                                        GameConfig.bombs10Price = skuDetails.getPrice();
                                        break;
                                    case "sku_bombs_60":
                                        GameConfig.bombs60Price = skuDetails.getPrice();
                                        break;
                                    case "sku_bombs_200":
                                        GameConfig.bombs200Price = skuDetails.getPrice();
                                        break;
                                    case "sku_full_weapons":
                                        GameConfig.fullWeaponsPrice = skuDetails.getPrice();
                                        break;
                                    case "sku_summon_ticket_5":
                                        GameConfig.summonTicket5Price = skuDetails.getPrice();
                                        break;
                                    case "sku_summon_ticket_40":
                                        GameConfig.summonTicket40Price = skuDetails.getPrice();
                                        break;
                                }
                            }

                            // pricesLoaded becomes true only after every returned price has been
                            // copied.
                            GameConfig.pricesLoaded = true;

                            // 改变按钮状态
                            if (handler != null)
                                handler.post(new Runnable() {
                                    // The shop button is enabled through handler. handler is
                                    // cleared by closeDialog, which could drop this post if both
                                    // happen at the same moment.
                                    @Override
                                    public void run() {
                                        actionBar.setShopEnabled(true);
                                    }
                                });
                        } catch (Exception e) {
                            Log.e(logTag, e.toString());
                        }
                    }
                });
    }

    /**
     * Sets an adaptive size for the current width and loads the banner. The listener only clears
     * bannerAdLoading after the first successful load.
     */
    private void loadBannerAd() {
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize = createBannerAdSize();
        bannerAdView.setAdSize(adSize);

        // Start loading the ad
        bannerAdView.loadAd(adRequest);

        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (bannerAdLoading)
                    bannerAdLoading = false;
            }
        });
    }

    /**
     * Anchored adaptive banner sized to the display width in dp.
     */
    private AdSize createBannerAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp. For example, 1080 px at density 3.0 gives a 360 dp wide banner.
        int adWidth = (int) (widthPixels / density);

        // Get Adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Runs when an overlay closes. If the native panel is showing, it is dismissed and any pending
     * refresh is replaced by one 30 seconds away. If the panel is not showing, no new load is
     * scheduled.
     */
    private void restartAdTimer(boolean delay) {
        if (!GameStorage.adsRemoved && nativeAdPanel.isShowing()) {
            nativeAdPanel.dismiss(delay);
            adHandler.removeCallbacks(refreshTask);
            adHandler.postDelayed(refreshTask, 30000L);
        }
    }

    /** 绑定 - 原生广告 */
    public void bindNativeAd(NativeAd nativeAd, View adView) {
        // All lookups are made inside adView, the panel filled by the inflated ad layout. The
        // NativeAdView is the container the SDK tracks.
        NativeAdView nativeAdView = (NativeAdView) adView.findViewById(R.id.id_native_ad_view);

        // Bind the Icon to the ad view.
        ImageView icon = (ImageView) adView.findViewById(R.id.id_ad_icon);
        if (nativeAd.getIcon() == null) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setVisibility(View.VISIBLE);
            icon.setImageDrawable(nativeAd.getIcon().getDrawable());
            nativeAdView.setIconView(icon);
        }
        // Bind advertiser to the ad view.
        TextView tv = (TextView) adView.findViewById(R.id.id_sponsered_ad);
        // When the ad has no advertiser, the fixed "Sponsored AD" label is used and still
        // registered as the advertiser view. A missing headline or call to action hides that view
        // instead.
        if (nativeAd.getAdvertiser() == null) {
            tv.setText("Sponsored AD");
            nativeAdView.setAdvertiserView(tv);
        } else {
            tv.setText(nativeAd.getAdvertiser());
            nativeAdView.setAdvertiserView(tv);
        }
        // Bind headline to the ad view.
        TextView titleView = (TextView) adView.findViewById(R.id.id_text_title);
        if (nativeAd.getHeadline() == null) {
            titleView.setVisibility(View.INVISIBLE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(nativeAd.getHeadline());
            titleView.setSelected(true);
            nativeAdView.setHeadlineView(titleView);
        }
        // Bind the call to action button to the action button view.
        Button actionButton = (Button) adView.findViewById(R.id.id_action_btn);
        if (nativeAd.getCallToAction() == null) {
            actionButton.setVisibility(View.INVISIBLE);
        } else {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(nativeAd.getCallToAction());
            nativeAdView.setCallToActionView(actionButton);
        }
        // setNativeAd is called last, after every asset view is registered, so the SDK sees the
        // final set of views for clicks and impressions.
        nativeAdView.setNativeAd(nativeAd);
    }
}
