/*
 * Runs the treasure bowl screen, an Android activity where coins build up over time, are collected
 * with the receive button and raise the bowl's level with the upgrade button. Bowl state is loaded
 * into a BowlData, saved through PrefsUtil, and shown by refreshLabels and refreshReceiveButton.
 * Each dialog that opens shows a dim overlay and the native ad panel. Closing one of them hides
 * the overlay and schedules a new ad load 30 seconds later. A Play Billing client is connected in
 * onCreate and loads SKU prices; startPurchase launches a purchase, and granted purchases are then
 * consumed. The boolean open flags are shared by the dialog callbacks, their guards and the back
 * key handler.
 */
package com.torletro.scratchfun_chinese_new_year;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.torletro.scratchfun_chinese_new_year.widget.ActionBar;
import com.torletro.scratchfun_chinese_new_year.widget.MsgDialog;
import com.torletro.scratchfun_chinese_new_year.widget.NativeAdPanelNew;
import com.torletro.scratchfun_chinese_new_year.widget.RateDialog;
import com.torletro.scratchfun_chinese_new_year.widget.RewardDialog;

import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.common.AnimHelper;
import app.common.Analytics;
import app.common.FormatStrings;
import app.common.GameStorage;
import app.dialog.IapDialog;
import app.dialog.WeaponDialog;
import app.geometry.ScratchParams;

import storage.BowlData;
import app.prefs.PrefsUtil;

import app.config.GameConfig;

public class TreasureBowl extends Activity
{
	/**
	 * Full-screen overlay shown while a dialog is open; onCreate gives it a touch listener that
	 * consumes every touch so the views beneath stay inert.
	 */
	private RelativeLayout rootView;
	private RelativeLayout rootContainer;
	private NativeAd nativeAd;
	private Context context;
	/**
	 * Read from the MUSIC_SWITCH preference in onResume; onPause uses it to decide whether the
	 * music must be stopped and released.
	 */
	private boolean musicOn;
	/**
	 * Set in onResume; onPause sends the time since then as a timing hit.
	 */
	private long resumeTime;
	/**
	 * Prevents a second settings dialog from being stacked; the dialog's dismiss listener clears
	 * it.
	 */
	private boolean dialogShowing;
	private Tracker tracker;
	private AdListener adListener;
	private ActionBar actionBar;
	private RateDialog rateDialog;
	private  MsgDialog msgDialog;
	private MsgDialog purchaseDialog;
	/**
	 * These flags mark which dialog is open; onKeyDown checks them so that the back key closes
	 * that dialog instead of the activity.
	 */
	private boolean rateOpen;
	private boolean weaponOpen;
	private boolean shopOpen;
	private boolean msgOpen;
	private boolean purchaseOpen;

	private RewardDialog rewardDialog;
	private NativeAdPanelNew nativeAdPanel;

	private TextView receiveText;
	private TextView upgradeText;
	private Button receiveButton;
	private Button upgradeButton;

	/**
	 * Coins collected since the last onResume; onPause adds them to the stored total and onResume
	 * resets the sum to zero, so each visit is counted once.
	 */
	private int collectedAmount = 0;

	private BowlData bowlData;
	private TextView levelText;
	private TextView speedText;
	private WeaponDialog weaponInventory;
	private IapDialog shopDialog;
	/**
	 * Runs refreshRunnable to reload the native ad; created in onCreate before onResume first
	 * posts to it.
	 */
	private Handler refreshHandler;
	private BillingClient billingClient;

	private final String logTag = "TreasureBowl";

	/**
	 * Created in onCreate on the main thread, so work posted to it from billing callbacks runs on
	 * the UI thread.
	 */
	private Handler mainHandler;
	/**
	 * Set when the billing connection succeeds and cleared when it drops; startPurchase needs this
	 * flag together with productsLoaded.
	 */
	private boolean billingReady;
	private boolean productsLoaded;

	/**
	 * Posted by onResume and by scheduleAdRefresh to fetch a fresh native ad.
	 */
	Runnable refreshRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			loadNativeAd();
		}
	};

	/**
	 * Acts only when ads are enabled and the panel is currently showing. Removing pending
	 * callbacks before posting keeps at most one reload queued, so closing two dialogs in a row
	 * still gives a single reload 30 seconds after the last close.
	 */
	private void scheduleAdRefresh(boolean closing)
	{
		if (!GameStorage.adsRemoved)
		{
			if (nativeAdPanel.isShowing())
			{
				nativeAdPanel.dismiss(closing);
				refreshHandler.removeCallbacks(refreshRunnable);
				refreshHandler.postDelayed(refreshRunnable, 30 * 1000);
			}
		}
	}

	private void setupViews()
	{
		// The layout must be set before any findViewById below; context is assigned here because
		// the click handlers use it as the Activity.
		setContentView(R.layout.activity_treasure_bowl);
		context = this;
		// Any exception in view setup is caught and printed, so the fields assigned after the
		// failing step stay null.
		try
		{
			actionBar = findViewById(R.id.id_action_bar);
			actionBar.setBackVisible(false);

			// The button id 15 is routed to the weapon inventory case in onItemClick below.
			actionBar.addButton(R.string.button_weapon_inventory, 15, Analytics.SOUND_POPUP);

			// These overflow menu ids match the guide, rate and settings cases handled in
			// onItemClick.
			int[] itemIds = new int[3];
			itemIds[0] = 11;
			itemIds[1] = 5;
			itemIds[2] = 4;

			actionBar.setMoreItems(itemIds);
			actionBar.buildMenu();

			actionBar.setCallBack(new ActionBar.ActionListener()
			{
				@Override
				public void onShopClick()
				{
					shopOpen = true;
					Analytics.playSound(Analytics.SOUND_POPUP);
					shopDialog.show();
				}

				@Override
				public void onItemClick(int id)
				{
					// An id with no matching case does nothing.
					switch (id)
					{
						// back
						case -1:
							finish();
							break;
						// missions
						case 14:
						{
							Intent intent = new Intent();
							intent.setClass(TreasureBowl.this, Missions.class);
							startActivity(intent);
						}
						break;
						// weapon inventory
						case 15:
						{
							weaponOpen = true;
							Analytics.playSound(Analytics.SOUND_POPUP);
							weaponInventory.show();
						}
						break;
						// guide
						case 11:
						{
							// Returning while a message is open keeps its text from being
							// replaced; the guide reuses whatever callback msgDialog last
							// received.
							if (msgOpen) return;
							if (msgDialog != null)
							{
								msgDialog.setTitleRes(R.string.dialog_guild_treasure_bowl_title);
								msgDialog.setCloseRes(R.string.dialog_close);
								msgDialog.showMessage(getString(R.string.dialog_guild_treasure_bowl_message), true, false);
							}
						}
						break;
						// rate us
						case 5:
							showRateDialog();
							break;
						// settings
						case 4:
							if (dialogShowing) return;
							// The settings dialog is built by GameStorage, and its dismiss
							// listener resets dialogShowing so the menu can open it again.
							Dialog dialog = GameStorage.createSettingsDialog((Activity) context);
							dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
							{
								@Override
								public void onDismiss(DialogInterface dialog)
								{
									dialogShowing = false;
								}
							});
							dialog.setCanceledOnTouchOutside(false);
							dialog.show();
							dialogShowing = true;
							break;
					}
				}
			});

			// Shows the stored balance at startup; the receive and upgrade handlers update it
			// later.
			long currentMoney = GameStorage.getMoney(this);
			actionBar.setMoneyText(String.format(FormatStrings.moneyFormat, currentMoney));

			rateDialog = findViewById(R.id.id_rate_dialog);
			rateDialog.setCallBack(new RateDialog.RateDialogCallback()
			{
				@Override
				public void onShown()
				{
					// Marks the rate dialog open for showRateDialog and the back key, and shows
					// the overlay and any loaded ad beside it.
					rateOpen = true;
					rootView.setVisibility(View.VISIBLE);
					showNativeAd();
				}

				@Override
				public void onRateLater()
				{
					// Opens an email chooser; if no app can handle it, ActivityNotFoundException
					// is swallowed so the dialog is still dismissed.
					try
					{
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("message/rfc822");
						intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
						intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_brandmark));
						intent.putExtra(Intent.EXTRA_TEXT, "");
						startActivity(Intent.createChooser(intent, getString(R.string.go_email)));
					}
					catch (ActivityNotFoundException e)
					{
					}
					rateDialog.dismiss(false);
				}

				@Override
				public void onRateGood()
				{
					// Opens the store listing; any failure is ignored and the dialog is dismissed
					// either way.
					try
					{
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("market://details?id=com.example.scratchfun_chinese_new_year"));
						if (context != null)
							context.startActivity(intent);
					}
					catch (Exception ignore)
					{

					}
					rateDialog.dismiss(false);
				}

				@Override
				public void close()
				{
					// Clears the flag, hides the overlay and queues the next ad load.
					rateOpen = false;
					rootView.setVisibility(View.GONE);
					scheduleAdRefresh(true);
				}
			});


			// Bowl data must be loaded from preferences before refreshLabels reads the level and
			// speed from it.
			bowlData = new BowlData();

			PrefsUtil.load(this, bowlData);

			levelText = findViewById(R.id.id_treasure_bowl_level);
			speedText = findViewById(R.id.id_treasure_bowl_speed);
			upgradeText = findViewById(R.id.id_treasure_bowl_upgrade_guild);
			refreshLabels();

			receiveText = findViewById(R.id.id_treasure_bowl_receive_guild);
			receiveButton = findViewById(R.id.id_treasure_bowl_receive_btn);
			receiveButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Analytics.playSound(Analytics.SOUND_COIN);
					// Payout is units times rate; for example 4 units at a rate of 50 gives 200
					// coins. A unit count of 6 is what refreshReceiveButton shows as full.
					long elapsed = bowlData.getElapsed();

					int roundUnits = FormatStrings.clamp(elapsed, 6);
					int money = roundUnits * bowlData.getRate();

					// addMoney returns the new balance; subtracting the payout gives the starting
					// point of the count-up animation, for example a balance of 1000 after adding
					// 200 animates from 800.
					long currentMoney = GameStorage.addMoney(context, money);
					long lastTimestamp = FormatStrings.getNowStamp();
					collectedAmount += money;

					// The collection time is written to both the USER_DATA preferences and the
					// in-memory bowl data, so later elapsed readings start from this moment.
					SharedPreferences prefs = getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
					prefs.edit().putLong("TREASURE_BOWL_GOT_MONEY_TIMESTAMP", lastTimestamp).apply();

					bowlData.setLastTimestamp(lastTimestamp);

					refreshReceiveButton();

					long previous = currentMoney - money;
					AnimHelper.animateNumber(actionBar.getMoneyText(),
							previous, money, FormatStrings.moneyFormat);
					actionBar.setMoneyText(String.format(FormatStrings.moneyFormat, currentMoney));

					// The reward dialog is set up only when it is not already showing; a repeated
					// tap still credits coins but does not reopen the dialog.
					if (!rewardDialog.isShowing())
					{
						rewardDialog.setCallBack(new RewardDialog.RewardDialogCallback()
						{
							@Override
							public void onShow()
							{
								rootView.setVisibility(View.VISIBLE);
								showNativeAd();
							}

							@Override
							public void onConfirm()
							{

								Analytics.playSound(Analytics.SOUND_CLAIM);
								rewardDialog.dismiss(true);
							}

							@Override
							public void close()
							{
								rootView.setVisibility(View.GONE);
								scheduleAdRefresh(true);
							}
						});
						rewardDialog.show(getString(R.string.dialog_reward_title),
								getString(R.string.dialog_treasure_bowl_receive_message,
										String.format(FormatStrings.numberFormat, money)),
								getString(R.string.button_yeah), R.drawable.reward_item_coins, false);
					}
				}
			});

			upgradeButton = findViewById(R.id.id_treasure_bowl_upgrade_btn);
			upgradeButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Analytics.playSound(Analytics.SOUND_CLAIM);
					// Upgrading is refused while uncollected coins remain (payout above zero). It
					// is also refused when the balance is below the cost for the current level.
					// Otherwise a confirmation dialog is shown.
					long elapsed = bowlData.getElapsed();
					int roundUnits = FormatStrings.clamp(elapsed, 6);

					int money = roundUnits * bowlData.getRate();
					if (money > 0)
					{
						// Each branch replaces msgDialog's callback, so the close and shown
						// handling here overrides the one set in onCreate until it is replaced
						// again.
						if (msgOpen) return;
						if (msgDialog != null)
						{
							msgDialog.setTitleRes(R.string.dialog_treasure_bowl_upgrade_fail_title);
							msgDialog.setCloseRes(R.string.dialog_close);
							msgDialog.setCallBack(new MsgDialog.MsgCallback() {
								@Override
								public void onShown()
								{
									msgOpen = true;
									rootView.setVisibility(View.VISIBLE);
									showNativeAd();
								}
								@Override
								public void onAction()
								{

								}

								@Override
								public void close()
								{
									msgOpen = false;
									rootView.setVisibility(View.GONE);
									scheduleAdRefresh(true);
								}
							});
							msgDialog.showMessage(getString(R.string.dialog_treasure_bowl_upgrade_fail_not_receive_money,
									String.format(FormatStrings.numberFormat, money)), true, false);
						}
					}
					else if(GameStorage.getMoney(context) < bowlData.getUpgradeCost(bowlData.getLevel()))
					{
						if (msgOpen) return;
						if (msgDialog != null)
						{
							msgDialog.setTitleRes(R.string.dialog_treasure_bowl_upgrade_fail_title);
							msgDialog.setCloseRes(R.string.dialog_close);
							msgDialog.setCallBack(new MsgDialog.MsgCallback() {
								@Override
								public void onShown()
								{
									msgOpen = true;
									rootView.setVisibility(View.VISIBLE);
									showNativeAd();
								}
								@Override
								public void onAction()
								{

								}

								@Override
								public void close()
								{
									msgOpen = false;
									rootView.setVisibility(View.GONE);
									scheduleAdRefresh(true);
								}
							});
							msgDialog.showMessage(getString(R.string.dialog_treasure_bowl_upgrade_fail_not_enough_money,
									String.format(FormatStrings.numberFormat, bowlData.getUpgradeCost(bowlData.getLevel()))), true, false);
						}
					}
					else
					{
						// Cost is captured once so that onAction deducts exactly the amount shown
						// in the title.
						int upgradeCost = bowlData.getUpgradeCost(bowlData.getLevel());

						if (msgOpen) return;
						if (msgDialog != null)
						{
							msgDialog.setTitle(getString(R.string.dialog_treasure_bowl_upgrade_title,
									String.format(FormatStrings.numberFormat, upgradeCost)));
							msgDialog.setCloseRes(R.string.dialog_close);
							msgDialog.setActionRes(R.string.dialog_upgrade);
							msgDialog.setCallBack(new MsgDialog.MsgCallback()
							{
								@Override
								public void onShown()
								{
									msgOpen = true;
									rootView.setVisibility(View.VISIBLE);
									showNativeAd();
								}
								@Override
								public void onAction()
								{
									Analytics.playSound(Analytics.SOUND_POPUP);
									// The cost is deducted and the level raised by one; speed is
									// stored as level times 100, so going from level 3 to 4 stores
									// 400. The new data is then saved before the labels are
									// refreshed.
									long currentMoney = GameStorage.addMoney(context, -upgradeCost);
									bowlData.setLevel(bowlData.getLevel() + 1);
									bowlData.setSpeed(bowlData.getLevel() * 100);
									PrefsUtil.save(context, bowlData, true);

									refreshLabels();

									// Adds the cost back to get the balance before deduction, for
									// example 500 left after paying 300 animates from 800 by -300.
									long previous = currentMoney + upgradeCost;
									AnimHelper.animateNumber(actionBar.getMoneyText(),
											previous, -upgradeCost, FormatStrings.moneyFormat);
									actionBar.setMoneyText(String.format(FormatStrings.moneyFormat, currentMoney));

									msgDialog.dismiss(true);
								}

								@Override
								public void close()
								{
									msgOpen = false;
									rootView.setVisibility(View.GONE);
									scheduleAdRefresh(true);
								}
							});
							msgDialog.showMessage(getString(R.string.dialog_treasure_bowl_upgrade_message), true, true);
						}
					}
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Builds a new loader for each call. A loaded ad replaces the current one and marks the panel
	 * as filled so showNativeAd can display it. Failures are only logged, and the next attempt
	 * comes from refreshRunnable.
	 */
	private void loadNativeAd()
	{
		AdLoader.Builder builder = new AdLoader.Builder(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener()
		{
			@Override
			public void onNativeAdLoaded(NativeAd ad)
			{
				// If this callback occurs after the activity is destroyed, the ad
				// must be destroyed to avoid a memory leak.
				if (isDestroyed() || isFinishing()
						|| isChangingConfigurations())
				{
					ad.destroy();
					return;
				}

				// The previous ad is destroyed before its reference is overwritten so its
				// resources are released.
				if (nativeAd != null)
				{
					nativeAd.destroy();
				}
				nativeAd = ad;
				// Binds the new ad into the panel's views before the panel is marked as having
				// content.
				populateAdView(ad, nativeAdPanel);
				nativeAdPanel.setIsFillAD(true);
			}
		});

		NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_BOTTOM_RIGHT).build();

		builder.withNativeAdOptions(adOptions);

		adListener = new AdListener()
		{

			@Override
			public void onAdFailedToLoad(LoadAdError adError)
			{
				// The error's domain, code and message are logged; no retry is scheduled here.
				Log.e(logTag, "Failed to load native ad with error " + String.format("domain: %s, code: %d, message: %s", adError.getDomain(), adError.getCode(), adError.getMessage()));
			}

			@Override
			public void onAdClicked()
			{
				super.onAdClicked();
			}

			@Override
			public void onAdClosed()
			{
				super.onAdClosed();
			}

			@Override
			public void onAdImpression()
			{
				super.onAdImpression();
			}

			@Override
			public void onAdLoaded()
			{
				super.onAdLoaded();
			}

			@Override
			public void onAdOpened()
			{
				super.onAdOpened();
			}
		};

		AdLoader adLoader = builder.withAdListener(adListener).build();
		AdRequest request = new AdRequest.Builder().build();
		adLoader.loadAd(request);

	}



	/**
	 * Shows the panel only when ads are enabled, an ad has filled it and it is not already
	 * visible, so repeated dialog opens do not show it twice.
	 */
	private void showNativeAd()
	{
		if (!GameStorage.adsRemoved)
		{
			if (nativeAdPanel.getIsFillAD())
			{
				if(!nativeAdPanel.isShowing())
					nativeAdPanel.show();
			}
		}
	}

	/**
	 * Filled by queryProducts and read by startPurchase; a SKU with no entry here cannot be
	 * bought.
	 */
	private HashMap<String, SkuDetails> skuDetailsMap = new HashMap<>();

	/**
	 * Called once the billing connection is ready. pricesLoaded is cleared first so shared price
	 * readers treat old values as stale until the response arrives. The four in-app SKUs queried
	 * here are the same ones that grantItems maps to items.
	 */
	private void queryProducts()
	{
		Log.d(logTag, "startQueryProduct");
		GameConfig.pricesLoaded = false;
		List<String> skuList = new ArrayList<>();
		skuList.add("sku_full_weapons");
		skuList.add("sku_bombs_10");
		skuList.add("sku_bombs_60");
		skuList.add("sku_bombs_200");
		SkuDetailsParams.Builder skuDetailQuery = SkuDetailsParams.newBuilder();
		skuDetailQuery.setSkusList(skuList).setType("inapp");
		billingClient.querySkuDetailsAsync(
				skuDetailQuery.build(),
				new SkuDetailsResponseListener()
				{
					@Override
					public void onSkuDetailsResponse(com.android.billingclient.api.BillingResult billingResult, List<SkuDetails> skuDetailsList)
					{
						try
						{
							productsLoaded = true;

							// The map is rebuilt from this response so that only SKUs returned by
							// the store can be bought.
							skuDetailsMap.clear();
							for (SkuDetails skuDetails : skuDetailsList)
							{
								String sku = skuDetails.getSku();
								skuDetailsMap.put(sku, skuDetails);

								switch (sku)
								{
									case "sku_full_weapons":
										GameConfig.fullWeaponsPrice = skuDetails.getPrice();
										break;
									case "sku_bombs_10":
										GameConfig.bombs10Price = skuDetails.getPrice();
										break;
									case "sku_bombs_60":
										GameConfig.bombs60Price = skuDetails.getPrice();
										break;
									case "sku_bombs_200":
										GameConfig.bombs200Price = skuDetails.getPrice();
										break;
								}
							}
							// Prices are flagged as loaded only after every returned SKU has been
							// copied into GameConfig.
							GameConfig.pricesLoaded = true;

							// The shop button is enabled through the main-thread handler so the
							// action bar is changed on the UI thread.
							if (mainHandler != null)
								mainHandler.post(new Runnable()
								{
									@Override
									public void run()
									{
										actionBar.setShopEnabled(true);
									}
								});
						}
						catch (Exception e)
						{
							Log.e(logTag, e.toString());
						}
					}
				}
		);
	}

	/**
	 * Recomputes the payout the same way the receive button does. For example 6 units at rate 50
	 * shows 300 with the full suffix added. A payout of 0 disables the button.
	 */
	private void refreshReceiveButton()
	{
		long elapsed = bowlData.getElapsed();

		int roundUnits = FormatStrings.clamp(elapsed, 6);
		int money = roundUnits * bowlData.getRate();

		receiveText.setText(getString(R.string.treasure_bowl_receive_guild,
				String.format(FormatStrings.numberFormat, money))
				+ (6 == roundUnits ? getString(R.string.your_nian_receive_full) : ""));

		receiveButton.setEnabled(money != 0);
	}

	/**
	 * Shows the level, the current speed as level times base speed, and the upgrade cost with the
	 * next level's speed. For example level 2 with base speed 100 shows 200 now and 300 after
	 * upgrading.
	 */
	private void refreshLabels()
	{
		levelText.setText(getString(R.string.treasure_bowl_level, bowlData.getLevel()));
		speedText.setText(getString(R.string.treasure_bowl_speed,
				String.format(FormatStrings.numberFormat, bowlData.getLevel() * bowlData.getBaseSpeed())));
		upgradeText.setText(getString(R.string.treasure_bowl_upgrade_guild,
				String.format(FormatStrings.numberFormat, bowlData.getUpgradeCost(bowlData.getLevel())),
				String.format(FormatStrings.numberFormat, (bowlData.getLevel() + 1) * bowlData.getBaseSpeed())));
	}


	/**
	 * Uses its own dialog, separate from msgDialog, so a purchase notice does not replace
	 * msgDialog's callbacks. It returns without showing anything while finishing, or before
	 * onCreate has assigned purchaseDialog (initBilling runs earlier than that).
	 */
	public void showPurchaseSuccess(String message)
	{
		if (((Activity) context).isFinishing())
		{
			return;
		}

		if(purchaseDialog == null) return;

		purchaseDialog.setTitleRes(R.string.purchase_success);
		purchaseDialog.setCloseRes(R.string.dialog_confirm);
		purchaseDialog.showMessage(message, true, false);
	}

	/**
	 * Acts only while this activity's screen code, which onResume sets, is current, so other
	 * screens' restores are not granted here.
	 */
	void restorePurchase(PurchaseHistoryRecord purchase)
	{
		if (GuaGuaApplication.currentScreen != 900007)
			return;

		consumePurchase(purchase.getSkus(), purchase.getPurchaseToken());
	}

	/**
	 * Only completed purchases are granted; pending or other states are left untouched.
	 */
	void handlePurchase(Purchase purchase) {

		if (GuaGuaApplication.currentScreen != 900007) {
			return;
		}
		if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) return;

		consumePurchase(purchase.getSkus(), purchase.getPurchaseToken());
	}

	/**
	 * Items are granted first, and the purchase is consumed only when granting reports success, so
	 * a failed grant leaves the purchase unconsumed. Consuming lets the same consumable SKU be
	 * bought again; the result is only logged.
	 */
	void consumePurchase(ArrayList<String> skus, String purchaseToken)
	{
		boolean success = false;
		if (skus != null && skus.size() > 0) success = grantItems(skus);


		if (success == false)
		{
			return;
		}

		ConsumeParams consumeParams =
				ConsumeParams.newBuilder()
						.setPurchaseToken(purchaseToken)
						.build();

		com.android.billingclient.api.ConsumeResponseListener listener = new com.android.billingclient.api.ConsumeResponseListener()
		{
			@Override
			public void onConsumeResponse(com.android.billingclient.api.BillingResult billingResult, String purchaseToken)
			{
				if (billingResult.getResponseCode() == 0)
				{
					Log.d(logTag, "Consume Purchase OK response!");
				}
			}
		};
		billingClient.consumeAsync(consumeParams, listener);
	}


	/**
	 * Maps each SKU to an item kind and count. Full weapons adds 9999 to four item ids; a bomb
	 * pack adds its size to item 6, so sku_bombs_60 adds 60 and shows a message with 60. An open
	 * weapon inventory is refreshed so the new counts appear at once.
	 */
	boolean grantItems(ArrayList<String> skus)
	{
		boolean success = true;
		int countToHave = 0;

		int type = 0;
		int count = skus.size();
		for (int i = 0; i < count; i++)
		{
			String sku = skus.get(i);
			switch (sku)
			{
				case "sku_full_weapons":
					type = 2007;
					break;
				case "sku_bombs_10":
					type = 20003;
					countToHave = 10;
					break;
				case "sku_bombs_60":
					type = 20003;
					countToHave = 60;
					break;
				case "sku_bombs_200":
					type = 20003;
					countToHave = 200;
					break;
			}
			if (type == 2007)
			{
				// unlock all weapons
				GameStorage.addItemCount(context, 3, 9999);
				GameStorage.addItemCount(context, 4, 9999);
				GameStorage.addItemCount(context, 5, 9999);
				GameStorage.addItemCount(context, 2, 9999);
				showPurchaseSuccess(getString(R.string.dialog_buy_full_weapons_success_message));
				if(weaponInventory != null && weaponOpen)
				{
					weaponInventory.refreshCounts();
				}
			}
			else if(type == 20003)
			{
				GameStorage.addItemCount(context, 6, countToHave);
				showPurchaseSuccess(getString(R.string.dialog_buy_bombs_success_message, String.valueOf(countToHave)));
				if(weaponInventory != null && weaponOpen)
				{
					weaponInventory.refreshCounts();
				}
			}
		}
		return success;
	}

	/**
	 * Fills the ad layout from the ad's assets. A missing icon is removed from the layout; a
	 * missing headline or call to action is hidden but keeps its space. A missing advertiser falls
	 * back to fixed text.
	 */
	public void populateAdView(NativeAd nativeAd,View view)
	{
		NativeAdView nativeAdView = (NativeAdView) view.findViewById(R.id.id_native_ad_view);

		ImageView nativeAdIcon = (ImageView)view.findViewById(R.id.id_ad_icon);

		if (nativeAd.getIcon() == null) {
			nativeAdIcon.setVisibility(View.GONE);
		} else {
			nativeAdIcon.setVisibility(View.VISIBLE);
			nativeAdIcon.setImageDrawable(
					nativeAd.getIcon().getDrawable());
			nativeAdView.setIconView(nativeAdIcon);
		}

		TextView nativeAdSponer = (TextView)view.findViewById(R.id.id_sponsered_ad);

		if (nativeAd.getAdvertiser() == null) {
			nativeAdSponer.setText("Sponsored AD");
			nativeAdView.setAdvertiserView(nativeAdSponer);
		} else {
			nativeAdSponer.setText(nativeAd.getAdvertiser());
			nativeAdView.setAdvertiserView(nativeAdSponer);
		}



		TextView nativeAdTitle = (TextView) view.findViewById(R.id.id_text_title);

		if (nativeAd.getHeadline() == null) {
			nativeAdTitle.setVisibility(View.INVISIBLE);
		} else {
			nativeAdTitle.setVisibility(View.VISIBLE);
			nativeAdTitle.setText(nativeAd.getHeadline());
			// Selected so that a marquee ellipsize set in the layout can scroll a long headline.
			nativeAdTitle.setSelected(true);
			nativeAdView.setHeadlineView(nativeAdTitle);
		}

		Button nativeAdCallToAction = (Button) view.findViewById(R.id.id_action_btn);

		if (nativeAd.getCallToAction() == null) {
			nativeAdCallToAction.setVisibility(View.INVISIBLE);
		} else {
			nativeAdCallToAction.setVisibility(View.VISIBLE);
			nativeAdCallToAction.setText(nativeAd.getCallToAction());
			nativeAdView.setCallToActionView(nativeAdCallToAction);
		}



		// The ad is attached last, after every asset view has been registered with the
		// NativeAdView.
		nativeAdView.setNativeAd(nativeAd);
	}


	/**
	 * Ends any existing connection first so only one client holds the purchase listener. Pending
	 * purchases must be enabled for the builder to succeed. A successful setup marks billing ready
	 * and starts the product query; a disconnect clears the ready flag, which stops startPurchase
	 * until this method runs again.
	 */
	public void initBilling()
	{
		if (billingClient != null)
		{
			billingClient.endConnection();
			billingClient = null;
		}

		PurchasesUpdatedListener purchaseUpdateListener = new PurchasesUpdatedListener()
		{
			@Override
			public void onPurchasesUpdated(com.android.billingclient.api.BillingResult billingResult, List<Purchase> purchases) {
				// Purchase updates are ignored unless this screen is current, matching the checks
				// in handlePurchase and restorePurchase.
				if (GuaGuaApplication.currentScreen != 900007) {
					return;
				}
				switch (billingResult.getResponseCode()) {
					// OK
					case 0:
						if (purchases != null) {
							Log.d(logTag, "Lobby --- BillingClient.BillingResponseCode.OK");
							for (Purchase purchase : purchases) {
								handlePurchase(purchase);
							}
						} else {
							Log.d(logTag, "Null Purchase List Returned from OK response!");
						}
						break;
					// user canceled
					case 1:
						Log.i(logTag, "onPurchasesUpdated: User canceled the purchase");
						break;
					// item already owned
					case 7:
						Log.i(logTag, "onPurchasesUpdated: The user already owns this item");
						break;
					// developer error
					case 5:
						Log.e(logTag, "onPurchasesUpdated: Developer error means that Google Play " +
								"does not recognize the configuration. If you are just getting started, " +
								"make sure you have configured the application correctly in the " +
								"Google Play Console. The SKU product ID must match and the APK you " +
								"are using must be signed with release keys."
						);
						break;
					default:
						Log.d(logTag, "BillingResult [" + billingResult.getResponseCode()
								+ "]: " + billingResult.getDebugMessage());
						break;
				}
			}
		};

		billingClient = BillingClient.newBuilder(this)
				.enablePendingPurchases()
				.setListener(purchaseUpdateListener)
				.build();

		billingClient.startConnection(new com.android.billingclient.api.BillingClientStateListener()
		{
			@Override
			public void onBillingSetupFinished(com.android.billingclient.api.BillingResult billingResult)
			{
				if (billingResult.getResponseCode() == 0)
				{
					// The billing client is ready; query the products.
					billingReady = true;
					queryProducts();
				}
			}

			@Override
			public void onBillingServiceDisconnected()
			{
				billingReady = false;
			}
		});
	}


	/**
	 * Ignored while the rate dialog is already open.
	 */
	public void showRateDialog()
	{
		if (rateOpen)
			return;
		rateDialog.setTitleRes(R.string.mission_rate);
		rateDialog.show();
	}

	/**
	 * Does nothing unless billing is connected, products are loaded and the SKU was returned by
	 * the store. When the flow reports the item as already owned (code 7), the purchase history is
	 * queried and each record is passed to restorePurchase, which grants it and then consumes it.
	 */
	public void startPurchase(String sku)
	{
		if(billingReady && productsLoaded && billingClient != null)
		{
			SkuDetails skuDetail = skuDetailsMap.get(sku);
			if(skuDetail == null) return;

			com.android.billingclient.api.BillingFlowParams purcharseParams = com.android.billingclient.api.BillingFlowParams.newBuilder()
					.setSkuDetails(skuDetail)
					.build();
			com.android.billingclient.api.BillingResult responseCode = billingClient.launchBillingFlow((Activity)context, purcharseParams);
			// item already owned: restore it from the purchase history
			if(responseCode.getResponseCode() == 7)
			{
				billingClient.queryPurchaseHistoryAsync("inapp", new com.android.billingclient.api.PurchaseHistoryResponseListener()
				{
					@Override
					public void onPurchaseHistoryResponse(com.android.billingclient.api.BillingResult billingResult, List<PurchaseHistoryRecord> list)
					{
						// The client may have been ended and nulled by onDestroy before this
						// response arrives.
						if(billingClient == null)
						{
							Log.e(logTag, "Store recovery failed, mBillingClient is null.");
							return;
						}

						int responseCode = billingResult.getResponseCode();

						if (responseCode == 0)
						{
							if (list != null && list.size() > 0)
							{
								for (PurchaseHistoryRecord r : list)
								{
									restorePurchase(r);
								}
							}
							else
							{
								Log.d(logTag, "Purchase history is empty.");
							}
						}
						else
						{
							Log.e(logTag, "Query purchase history failed. " + billingResult.getResponseCode());
						}
					}
				});
			}
		}

	}

	/**
	 * Billing is started before the views are set up, so purchase callbacks can arrive while
	 * dialog fields are still null. The ad panel is found first, then the ad layout is inflated
	 * into it; inflate with a root returns that root, so the field still points to the panel. The
	 * weapon and shop dialogs are made in code and added centered in the container.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		GameStorage.installUncaughtExceptionHandler();

		// A stored locale that differs from the application's current one finishes the activity.
		String currentLocaleTag = GuaGuaApplication.localeTag;
		if (currentLocaleTag != null)
		{
			if (!currentLocaleTag.equals(GameStorage.getLocaleTag()))
			{
				finish();
			}
		}

		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		mainHandler = new Handler();

		initBilling();

		setupViews();
		rootView = findViewById(R.id.id_root_view);
		rootContainer = findViewById(R.id.id_root_view_container);
		// Returning true consumes every touch on the overlay while a dialog is up.
		rootView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return true;
			}
		});


		refreshHandler = new Handler();

		nativeAdPanel = findViewById(R.id.id_native_ad_panel_new);
		nativeAdPanel.setCallBack(new NativeAdPanelNew.AdPanelNewCallback()
		{
			@Override
			public void onShown()
			{

			}

			@Override
			public void close()
			{

			}
		});
		LayoutInflater inflater = (LayoutInflater) getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		nativeAdPanel = (NativeAdPanelNew) inflater.inflate(R.layout.ad_unit_panel_new, nativeAdPanel);

		weaponInventory = new WeaponDialog(this);
		weaponInventory.setCallBack(new WeaponDialog.WeaponDialogCallback()
		{
			@Override
			public void onShown()
			{
				rootView.setVisibility(View.VISIBLE);
				showNativeAd();
			}

			@Override
			public void close()
			{
				weaponOpen = false;
				rootView.setVisibility(View.GONE);
				scheduleAdRefresh(true);
			}

			@Override
			public void onSkuSelected(String sku)
			{
				startPurchase(sku);
			}
		});
		RelativeLayout.LayoutParams dialogLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		dialogLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The weapon inventory is added to the same container as the overlay so it is drawn above
		// it.
		rootContainer.addView(weaponInventory, dialogLayout);

		rewardDialog = findViewById(R.id.id_reward_dialog);

		msgDialog = findViewById(R.id.id_msg_dialog);
		// Default message callback; the upgrade button replaces it with its own when it opens a
		// message.
		msgDialog.setCallBack(new MsgDialog.MsgCallback() {
			@Override
			public void onShown()
			{
				msgOpen = true;
				rootView.setVisibility(View.VISIBLE);
				showNativeAd();
			}
			@Override
			public void onAction()
			{

			}

			@Override
			public void close()
			{
				msgOpen = false;
				rootView.setVisibility(View.GONE);
				scheduleAdRefresh(true);
			}
		});

		purchaseDialog = findViewById(R.id.id_msg_dialog2);
		purchaseDialog.setCallBack(new MsgDialog.MsgCallback() {
			@Override
			public void onShown()
			{
				purchaseOpen = true;
				// Dims the screen with a 75 percent opaque black while a purchase notice is shown,
				// and returns to fully transparent on close.
				purchaseDialog.setBackgroundColor(0xbf000000);
			}
			@Override
			public void onAction()
			{

			}

			@Override
			public void close()
			{
				purchaseOpen = false;
				purchaseDialog.setBackgroundColor(0x00000000);
			}
		});

		shopDialog = new IapDialog(this);
		shopDialog.setTitleRes(R.string.iap_shop);
		shopDialog.setCallBack(new IapDialog.Callback()
		{
			@Override
			public void onOpened()
			{
				rootView.setVisibility(View.VISIBLE);
				showNativeAd();
			}

			@Override
			public void close()
			{
				shopOpen = false;
				rootView.setVisibility(View.GONE);
				scheduleAdRefresh(true);
			}

			@Override
			public void onPurchaseRequested(String sku)
			{
				startPurchase(sku);
			}
		});
		RelativeLayout.LayoutParams dialogLayout2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		dialogLayout2.addRule(RelativeLayout.CENTER_IN_PARENT);
		rootContainer.addView(shopDialog, dialogLayout2);

		// Sends a screen view to the analytics tracker, then logs a view_item event to Firebase
		// Analytics.
		tracker = ((GuaGuaApplication) getApplication()).getTracker(GuaGuaApplication.TrackerId.APP_TRACKER);
		tracker.setScreenName("MJ-TreasureBowl");

		tracker.enableAdvertisingIdCollection(true);
		tracker.send(new HitBuilders.AppViewBuilder().build());
        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        Bundle bundle = new Bundle();
		bundle.putString("item_category", "screen");
		bundle.putString("item_name", "MJ-TreasureBowl");
		GuaGuaApplication.firebaseAnalytics.logEvent("view_item", bundle);
	}


	@Override
	protected void onDestroy()
	{
		// The billing connection is ended and the last ad destroyed to release them with the
		// activity.
		if (billingClient != null)
		{
			billingClient.endConnection();
			billingClient = null;
		}

		if (nativeAd != null)
		{
			nativeAd.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first press of a back key counts; held-key repeats are ignored. Dialogs are
		// closed one per press in the order weapon, rate, shop, message, purchase, and each flag
		// is cleared here directly.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			if (weaponOpen)
			{
				weaponInventory.dismiss(false);
				weaponOpen = false;
				return true;
			}

			if (rateOpen)
			{
				rateDialog.dismiss(false);
				rateOpen = false;
				return true;
			}

			if (shopOpen)
			{
				shopDialog.dismiss(false);
				shopOpen = false;
				return true;
			}

			if (msgOpen)
			{
				msgDialog.dismiss(false);
				msgOpen = false;
				return true;
			}

			if (purchaseOpen)
			{
				purchaseDialog.dismiss(false);
				purchaseOpen = false;
				return true;
			}

		}

		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onPause()
	{
		super.onPause();
		// Reports how long the screen was in the foreground since the last onResume.
		tracker.send(new HitBuilders.TimingBuilder()
				.setCategory("TreasureBowl Duration")
				.setValue(System.currentTimeMillis() - resumeTime)
				.setVariable("TreasureBowl Duration")
				.setLabel("TreasureBowl Duration")
				.build());

		if (musicOn)
		{
			Analytics.stopMusic();
			Analytics.releaseMusic();
		}
		// Adds this visit's collected coins to the stored total; onResume resets the sum to zero
		// afterwards.
		GameStorage.addTotalReceivedMoney(this, collectedAmount);
		if (!GameStorage.adsRemoved)
		{
			// Cancels any queued ad reload so none runs while paused.
			refreshHandler.removeCallbacks(refreshRunnable);
		}
		// The pause time is recorded for the session timeout check in onResume.
		GuaGuaApplication.lastPauseTime = System.currentTimeMillis();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Set first so purchase callbacks that check the screen code are accepted from now on.
		GuaGuaApplication.currentScreen = 900007;
		resumeTime = System.currentTimeMillis();
		// end the session after 15 minutes in the background
		if (resumeTime - GuaGuaApplication.lastPauseTime > 900000L)
		{
			// Marks the session as expired for the application and leaves before any music or ad
			// work starts.
			GuaGuaApplication.sessionExpired = true;
			finish();
			return;
		}
		ScratchParams.scale = getResources().getDisplayMetrics().density;
		if (!GameStorage.adsRemoved)
		{
			// Loads an ad right away on each resume.
			refreshHandler.post(refreshRunnable);
		}
		GameStorage.resetTodayStatsIfNeeded(this);
		SharedPreferences prefs = getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);

		if (prefs != null)
		{
			musicOn = prefs.getBoolean("MUSIC_SWITCH", true);
			if (musicOn)
			{
				Analytics.loadMusic(this, R.raw.scratch_room);
				Analytics.playMusic();
			}
		}
		// Reset so onPause adds only this visit's coins.
		collectedAmount = 0;

		// Elapsed time kept growing while paused, so the payout text and button state are
		// recomputed.
		refreshReceiveButton();
	}
}
