/*
 * Runs the missions screen: it builds a list of reward missions from stored preferences and
 * app-install checks, lets the player claim them, and pays out coins, weapons or bombs through a
 * shared reward dialog. onCreate builds the list, connects the Play Billing client and wires up
 * the dialogs, action bar and ads. onResume refreshes the install-based rows and the video row's
 * button; onPause and onDestroy release music, ad and billing resources. Purchases go from
 * launchBillingFlow, through the purchase listener or a history query, into consumePurchase and
 * then grantPurchasedItems, and each step is skipped unless GuaGuaApplication.currentScreen holds
 * the value onResume sets. Each dialog sets its own open flag and shows the rootView overlay with
 * the native ad panel; on close it hides them and reschedules the ad, and onKeyDown reads those
 * flags to close the topmost dialog on back.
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.torletro.scratchfun_chinese_new_year.widget.ActionBar;
import com.torletro.scratchfun_chinese_new_year.widget.MsgDialog;
import com.torletro.scratchfun_chinese_new_year.widget.NativeAdPanelNew;
import com.torletro.scratchfun_chinese_new_year.widget.RateDialog;
import com.torletro.scratchfun_chinese_new_year.widget.RewardDialog;

import app.common.Analytics;
import app.common.AnimHelper;
import app.common.FormatStrings;
import app.common.GameStorage;
import app.dialog.IapDialog;
import app.dialog.WeaponDialog;
import app.config.GameConfig;
import app.geometry.Mission;
import app.geometry.MissionListAdapter;
import app.geometry.ScratchParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every row in the list is identified by the int its Mission.getReward returns. Click handlers
 * pass that id to onMissionClick, and the removal loops search for it, touching only the first row
 * that matches.
 */
public class Missions extends Activity {

	private ListView missionListView;
	/**
	 * Adapter over missionItems; it is notified after each in-place edit of that list so the
	 * ListView redraws.
	 */
	private MissionListAdapter missionAdapter;
	private ActionBar actionBar;
	/**
	 * Set to this activity in onCreate; the store-link, reward and billing code read it instead of
	 * this, so it is null until onCreate has run.
	 */
	private Context context;
	/**
	 * Created on the main thread in onCreate; billing and video callbacks post UI work through it,
	 * and the fan-link missions use it to delay their reward.
	 */
	private Handler handler;
	/**
	 * Fetched in onCreate; onPause sends a timing hit with it, so onPause depends on onCreate
	 * having run first.
	 */
	private Tracker tracker;

	/**
	 * One open flag per overlay dialog. Each is set when its dialog opens and cleared in the
	 * dialog's close callback or by onKeyDown, which reads them to decide which dialog the back
	 * key closes.
	 */
	private boolean inventoryDialogOpen;
	private boolean shopDialogOpen;
	private boolean rateDialogOpen;
	private boolean purchaseDialogOpen;
	private boolean cheerupDialogOpen;
	/**
	 * Stops a second settings dialog from opening while one is up; the dialog's dismiss listener
	 * clears it.
	 */
	private boolean moreMenuOpen;

	/**
	 * Overlay made visible while a dialog is shown; its touch listener consumes every touch so the
	 * views beneath do not react.
	 */
	private RelativeLayout rootView;
	/**
	 * Container that the inventory and shop dialogs are added to in onCreate, centered by their
	 * layout rules.
	 */
	private RelativeLayout rootViewContainer;

	/**
	 * Wall-clock millis of the last onResume; onPause subtracts it from the current time to report
	 * how long the screen was on view.
	 */
	private long resumeTime;
	private RateDialog rateDialog;
	private WeaponDialog inventoryDialog;
	private RewardDialog rewardDialog;
	private IapDialog iapShopDialog;
	private MsgDialog cheerupDialog;
	private MsgDialog purchaseDialog;

	/**
	 * Rows backing missionAdapter. buildMissionList adds the video mission first, so index 0 is
	 * the row whose button text follows rewarded-video availability.
	 */
	private List<Mission> missionItems = null;
	/**
	 * True only between starting music in onResume and stopping it in onPause, so onPause does not
	 * stop music this screen never started.
	 */
	private boolean musicPlaying;

	private NativeAdPanelNew nativeAdPanel;
	private RelativeLayout adContainer;
	private Handler uiHandler;
	private NativeAd nativeAd;
	private AdListener nativeAdListener;
	/**
	 * Set in onCreate before the banner request and cleared by the banner's onAdLoaded callback.
	 */
	private boolean bannerLoading;

	private static final String TAG = "Missions";

	// ==============================LicManager begin================================

	private boolean billingConnected;
	/**
	 * Adaptive banner created in onCreate and added to adContainer; onResume, onPause and
	 * onDestroy forward the lifecycle to it.
	 */
	protected AdView bannerAd;
	/**
	 * Play Billing connection. setupBillingClient replaces it; onDestroy ends it and sets it to
	 * null, which the history callback in launchBillingFlow checks for.
	 */
	private BillingClient billingClient;

	/**
	 * Builds a fresh billing client and connects it. Any existing client is disconnected first, so
	 * only one connection is held at a time. When the service reports OK, billingConnected is set
	 * and product details are fetched; a later disconnect clears the flag, and launchBillingFlow
	 * then does nothing until this method runs again.
	 */
	public void setupBillingClient() {

		if (billingClient != null) {
			billingClient.endConnection();
			billingClient = null;
		}

		// Receives the outcome of each purchase flow started by launchBillingFlow. OK results with
		// a purchase list go to handlePurchase; cancels, already-owned, configuration errors and
		// any other codes are only logged.
		PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
			@Override
			public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {

				// The do/while(false) wrapper lets the screen check below leave with break instead
				// of nesting the rest of the body.
				do {

					// 900008 is the value onResume stores in currentScreen for this activity;
					// results that arrive while another screen is current are dropped here.
					if (GuaGuaApplication.currentScreen != 900008) break;

					int responseCode = billingResult.getResponseCode();

					if (responseCode == BillingClient.BillingResponseCode.OK) {

						if (purchases != null) {
							Log.d(TAG, "Lobby --- BillingClient.BillingResponseCode.OK");
							for (Purchase purchase : purchases) {
								handlePurchase(purchase);
							}
						} else {
							Log.d(TAG, "Null Purchase List Returned from OK response!");
						}

					} else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
						Log.i(TAG, "onPurchasesUpdated: User canceled the purchase");
					} else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
						Log.i(TAG, "onPurchasesUpdated: The user already owns this item");
					} else if (responseCode == BillingClient.BillingResponseCode.DEVELOPER_ERROR) {
						Log.e(TAG, "onPurchasesUpdated: Developer error means that Google Play " +
								"does not recognize the configuration. If you are just getting started, " +
								"make sure you have configured the application correctly in the " +
								"Google Play Console. The SKU product ID must match and the APK you " +
								"are using must be signed with release keys."
						);
					} else {
						Log.d(TAG, "BillingResult [" + billingResult.getResponseCode() + "]: " + billingResult.getDebugMessage());
					}

				} while (false);

			}
		};

		// This billing API requires enablePendingPurchases before build. Pending purchases still
		// reach handlePurchase, which skips them because their state is not PURCHASED.
		billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(purchasesUpdatedListener).build();

		// The connection is asynchronous; nothing can be queried or launched until
		// onBillingSetupFinished reports OK.
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				// Only an OK result marks the client usable; any other result leaves
				// billingConnected as it was, so launchBillingFlow keeps returning early.
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					// The BillingClient is ready. You can query purchases here.

					billingConnected = true;
					querySkuDetails();

				}
			}

			@Override
			public void onBillingServiceDisconnected() {

				// Cleared so launchBillingFlow refuses to start a flow on a dropped connection;
				// nothing in this callback reconnects.
				billingConnected = false;

			}
		});

	}

	/**
	 * Product id to details, refilled by querySkuDetails; launchBillingFlow needs the SkuDetails
	 * object from here to start a purchase.
	 */
	private HashMap<String, SkuDetails> skuDetailsMap = new HashMap<>();
	/**
	 * Set as soon as a product query answers, whatever the answer holds.
	 */
	private boolean skuDetailsLoaded;

	/**
	 * Asks Play for the four in-app products sold here, caches their details by id and copies each
	 * localized price string into a static GameConfig field. The shop button on the action bar is
	 * enabled only after this answer has been processed.
	 */
	private void querySkuDetails() {

		Log.d(TAG, "startQueryProduct");

		GameConfig.pricesLoaded = false;

		List<String> skuList = new ArrayList<>();

		// These four ids have to match both the products configured for the app in the Play
		// Console and the cases in grantPurchasedItems.
		skuList.add("sku_full_weapons");
		skuList.add("sku_bombs_10");
		skuList.add("sku_bombs_60");
		skuList.add("sku_bombs_200");

		SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();

		params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

		// UI work in this listener is posted through handler so it runs on the thread that created
		// handler in onCreate.
		billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {

			@Override
			public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {

				// A null skuDetailsList makes the loop throw; the catch logs it, the map stays
				// empty and the shop button is not enabled.
				try {

					skuDetailsLoaded = true;
					// Cleared so a repeated query, for example after setupBillingClient
					// reconnects, does not keep details for products that did not answer this
					// time.
					skuDetailsMap.clear();

					for (SkuDetails skuDetails : skuDetailsList) {

						String sku = skuDetails.getSku();

						skuDetailsMap.put(sku, skuDetails);

						// Ids not listed in this switch are still cached in the map but set no
						// price field.
						switch (sku) {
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

					if (handler != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								// The shop button is enabled only here, after the details are
								// cached and the prices are set.
								actionBar.setShopEnabled(true);
							}
						});
					}
				} catch (Exception ex) {

					// Any failure while reading the response is logged and otherwise ignored.
					Log.e(TAG, ex.toString());
				}

			}
		});

	}

	/**
	 * Handles a tap on the mission whose id is buttonType. Install-app missions open the store
	 * page until the target app is installed, then pay bombs once and store a flag. Link missions
	 * pay on tap, and the video mission plays a rewarded video. The daily card and win missions
	 * pay if today's progress meets the current stage and then replace the row with the next
	 * stage. Paid rows are removed from missionItems and the adapter is notified.
	 */
	public void onMissionClick(int buttonType) {

		// USER_DATA holds the one-time mission flags and the daily stage levels and claim
		// timestamps used below.
		SharedPreferences prefs = getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);

		switch (buttonType) {

			// Pattern shared by 1005, 1006, 1007, 1008 and 1009. If the flag is unset and the
			// target app is missing, the store page opens. If the app is present, the flag is set,
			// the row dropped and the bombs paid. Once the flag is set, a tap does nothing.
			case 1005: {

				if (prefs != null) {

					boolean missionEarned = prefs.getBoolean("MISSION_AP_LV2", false);

					boolean laPokerInstalled = GameStorage.isPackageInstalled(this, "com.bunny_scratch.las_vegas");

					if (!missionEarned) {

						if (!laPokerInstalled) {

							// If no app can handle the market: URI, starting the activity throws;
							// the exception is swallowed, so the tap just does nothing.
							try {

								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse("market://details?id=com.bunny_scratch.las_vegas"));

								Context a = context;
								if (a != null) a.startActivity(intent);

							} catch (Exception e) {
							}
						} else {

							// The flag is written before the reward, so later taps and later
							// builds of the list skip this mission.
							prefs.edit().putBoolean("MISSION_AP_LV2", true).apply();

							// Linear search for the row with this id; the loop breaks right after
							// the removal, so the shifted indices are not read again.
							int count = missionItems.size();

							for (int i = 0; i < count; i++) {

								if (missionItems.get(i).getReward() == buttonType) {
									missionItems.remove(i);
									missionAdapter.notifyDataSetChanged();
									break;
								}
							}

							// The amount paid here matches the bomb count shown on the row built
							// in buildMissionList, which is 3 for this mission.
							showBombReward(3);
						}

					}
				}
			}

			break;

			// Same flow as 1005 for a different app and flag, paying 2 bombs.
			case 1006: {

				if (prefs != null) {

					boolean missionEarned = prefs.getBoolean("MISSION_AP_LV", false);

					boolean laPokerInstalled = GameStorage.isPackageInstalled(this, "com.shocktech.scratchfun_lasvegas");

					if (!missionEarned) {

						if (!laPokerInstalled) {

							try {

								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse("market://details?id=com.shocktech.scratchfun_lasvegas"));

								Context a = context;
								if (a != null) a.startActivity(intent);

							} catch (Exception e) {
							}
						} else {

							prefs.edit().putBoolean("MISSION_AP_LV", true).apply();

							int count = missionItems.size();

							for (int i = 0; i < count; i++) {

								if (missionItems.get(i).getReward() == buttonType) {
									missionItems.remove(i);
									missionAdapter.notifyDataSetChanged();
									break;
								}
							}

							showBombReward(2);
						}

					}
				}

			}

			break;

			// Same flow as 1005 under its own flag, paying 2 bombs.
			case 1009: {

				if (prefs != null) {

					boolean missionEarned = prefs.getBoolean("MISSION_AP_FL", false);

					boolean flInstalled = GameStorage.isPackageInstalled(this, "com.bunny_scratch.fl");

					if (!missionEarned) {

						if (!flInstalled) {

							try {

								Intent intent = new Intent(Intent.ACTION_VIEW);// 构造Intent
								intent.setData(Uri.parse("market://details?id=com.bunny_scratch.fl"));

								Context a = context;
								if (a != null) a.startActivity(intent);

							} catch (Exception e) {
							}
						} else {

							prefs.edit().putBoolean("MISSION_AP_FL", true).apply();

							int count = missionItems.size();

							for (int i = 0; i < count; i++) {

								if (missionItems.get(i).getReward() == buttonType) {
									missionItems.remove(i);
									missionAdapter.notifyDataSetChanged();
									break;
								}
							}

							showBombReward(2);
						}

					}
				}
			}

			break;

			// Same flow as 1005 under its own flag, paying 2 bombs.
			case 1008: {

				if (prefs != null) {

					boolean missionEarned = prefs.getBoolean("MISSION_AP_ILLUSTRATOR", false);

					boolean illustratorInstalled = GameStorage.isPackageInstalled(this, "com.shocktech.guaguahappy");

					if (!missionEarned) {

						if (!illustratorInstalled) {

							try {

								Intent intent = new Intent(Intent.ACTION_VIEW);// 构造Intent
								intent.setData(Uri.parse("market://details?id=com.shocktech.guaguahappy"));

								Context a = context;
								if (a != null) a.startActivity(intent);

							} catch (Exception e) {
							}
						} else {

							prefs.edit().putBoolean("MISSION_AP_ILLUSTRATOR", true).apply();

							int count = missionItems.size();

							for (int i = 0; i < count; i++) {

								if (missionItems.get(i).getReward() == buttonType) {
									missionItems.remove(i);
									missionAdapter.notifyDataSetChanged();
									break;
								}
							}

							showBombReward(2);
						}

					}
				}

			}

			break;

			// Link mission: opens the social profile through GameStorage.openUrl, then sets its
			// flag, drops its row and pays 1 bomb on the tap itself.
			case 1004: {

				GameStorage.openUrl(context, "https://twitter.com/example_studio", "twitter://user?screen_name=example_studio");

				if (prefs != null)
					prefs.edit().putBoolean("MISSION_TWITTER", true).apply();

				int count = missionItems.size();

				for (int i = 0; i < count; i++) {

					if (missionItems.get(i).getReward() == buttonType) {
						missionItems.remove(i);
						missionAdapter.notifyDataSetChanged();
						break;
					}

				}

				showBombReward(1);

			}

			break;

			// Same flow as 1005 under its own flag, paying 1 bomb.
			case 1007:

			{

				if (prefs != null) {

					boolean missionEarned = prefs.getBoolean("MISSION_AP_EVO", false);

					boolean evoCatInstalled = GameStorage.isPackageInstalled(this, "com.torletro.scratchfun_xmas");

					if (!missionEarned) {

						if (!evoCatInstalled) {

							try {

								Intent intent = new Intent(Intent.ACTION_VIEW);// 构造Intent
								intent.setData(Uri.parse("market://details?id=com.torletro.scratchfun_xmas"));

								Context a = context;
								if (a != null) a.startActivity(intent);

							} catch (Exception e) {
							}
						} else {

							prefs.edit().putBoolean("MISSION_AP_EVO", true).apply();

							int count = missionItems.size();

							for (int i = 0; i < count; i++) {

								if (missionItems.get(i).getReward() == buttonType) {
									missionItems.remove(i);
									missionAdapter.notifyDataSetChanged();
									break;
								}
							}

							showBombReward(1);
						}

					}
				}

			}

			break;

			// Fan-club link mission. Unlike 1004 it pays only when a network connection is
			// reported, and the 2-bomb reward is posted through handler 3000 ms later rather than
			// shown at once.
			case 1003: {

				GameStorage.openLinkPreferApp(context, getString(R.string.fans_club_link), getString(R.string.fans_club_id_link), true);

				// With no network the link is still attempted, but the flag, the row and the
				// reward are all left for a later tap.
				if (!GameStorage.isNetworkConnected(context)) break;

				if (prefs != null)
					prefs.edit().putBoolean("MISSION_FACEBOOK", true).apply();

				int count = missionItems.size();

				for (int i = 0; i < count; i++) {

					if (missionItems.get(i).getReward() == buttonType) {
						missionItems.remove(i);
						missionAdapter.notifyDataSetChanged();
						break;
					}

				}

				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						showBombReward(2);
					}

				}, 3000);
			}

			break;

			// Same as 1003 for the fan-group link, under its own flag.
			case 1002: {

				GameStorage.openLinkPreferApp(context, getString(R.string.fans_group_link), getString(R.string.fans_group_id_link), true);

				if (!GameStorage.isNetworkConnected(context)) break;

				if (prefs != null)
					prefs.edit().putBoolean("MISSION_FACEBOOK_GROUP2", true).apply();

				int count = missionItems.size();

				for (int i = 0; i < count; i++) {

					if (missionItems.get(i).getReward() == buttonType) {
						missionItems.remove(i);
						missionAdapter.notifyDataSetChanged();
						break;
					}

				}

				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						showBombReward(2);
					}

				}, 3000);
			}

			break;

			// Video mission: it acts only when IronSource has a video ready. The pending id tells
			// onVideoRewarded what to pay, and the pending flag makes onPause and onResume keep
			// the rewarded listener registered while the video covers this activity. The row is
			// not removed, so it can be played again.
			case 1010:

				if (IronSource.isRewardedVideoAvailable()) {
					missionPendingForOffer = buttonType;
					videoOfferPending = true;
					IronSource.showRewardedVideo("Mission_Page");
				}

				break;

			// Daily scratched-card ladder, claimed one stage at a time: 2006 needs 50 cards today,
			// 2007 needs 100, 2008 needs 250, 2009 needs 500 and 2010 needs 1000.
			case 2006:
			case 2007:
			case 2008:
			case 2009:
			case 2010: {

				// cards needed to claim, cards needed for the next stage and the next stage's mission id
				int ticketToCompare = 1000;
				// 2010 matches no case in the switch below, so it keeps 1000 as its threshold and
				// 0 as nextStage, and no follow-up row is inserted after it.
				int rewardAmountForNextStage = 0;
				int nextStage = 0;

				switch (buttonType) {
					case 2006: ticketToCompare = 50; rewardAmountForNextStage = 100; nextStage = 2007; break;
					case 2007: ticketToCompare = 100; rewardAmountForNextStage = 250; nextStage = 2008; break;
					case 2008: ticketToCompare = 250; rewardAmountForNextStage = 500; nextStage = 2009; break;
					case 2009: ticketToCompare = 500; rewardAmountForNextStage = 1000; nextStage = 2010; break;
				}

				// Number of cards scratched today, as counted by GameStorage.
				int ticketProgress = GameStorage.getTodayTotalTickets(context);

				// Below the threshold, the cheer-up dialog is shown instead (unless it is already
				// open) and nothing is paid or stored.
				if (ticketProgress < ticketToCompare) {

					if (!cheerupDialogOpen && cheerupDialog != null) {
						cheerupDialog.setTitleRes(R.string.dialog_cheerup_title);
						cheerupDialog.setCloseRes(R.string.dialog_confirm);
						cheerupDialog.showMessage(getString(R.string.dialog_cheerup_message), true, false);
					}

					break;
				}

				// The stage level goes up by one for each claim and the claim time is saved;
				// buildMissionList uses both to pick today's stage and to reset it to 0 on a new
				// day.
				int index = prefs.getInt("SCRATCHED_CARDS_LEVEL", 0) + 1;

				prefs.edit().putInt("SCRATCHED_CARDS_LEVEL", index).apply();
				prefs.edit().putLong("SCRATCHED_CARDS_CLAIM_TIMESTAMP", FormatStrings.getNowStamp()).apply();

				// Payout per stage: 500 coins, 100 weapons, 2000 coins, 200 weapons, then 1 bomb.
				switch (buttonType) {
					case 2006: showCoinReward(500); break;
					case 2007: showWeaponReward(100, false); break;
					case 2008: showCoinReward(2000); break;
					case 2009: showWeaponReward(200, false); break;
					case 2010: showBombReward(1); break;
				}

				int count = missionItems.size();
				for (int i = 0; i < count; i++) {
					if (missionItems.get(i).getReward() == buttonType) {
						missionItems.remove(i);

						if (nextStage != 0) {
							// Decides whether the inserted next-stage row can be claimed now or
							// shows the unreached label with reward amount 0.
							boolean nextMissionAchieved = ticketProgress >= rewardAmountForNextStage;

							// The new level chooses the replacement row. For example, claiming
							// 2007 with 120 cards today makes index 2, so a 2008 row is inserted
							// at the same position; 120 is below its 250, so that row gets the
							// unreached label and amount 0.
							switch (index) {
								case 1: if (nextMissionAchieved) missionItems.add(i, new Mission(getString(R.string.mission_daily_scratched_card_100, GameStorage.getTodayTotalTickets(this)), getString(R.string.mission_earn_weapons, 100), getString(R.string.button_claim_gift), 1, 100, R.drawable.mission_icon_scratcher, 2007, true));
								else missionItems.add(i, new Mission(getString(R.string.mission_daily_scratched_card_100, GameStorage.getTodayTotalTickets(this)), getString(R.string.mission_earn_weapons, 100), getString(R.string.button_unreach), 1, 0, R.drawable.mission_icon_scratcher, 2007, true)); break;
								case 2: if (nextMissionAchieved) missionItems.add(i, new Mission(getString(R.string.mission_daily_scratched_card_250, GameStorage.getTodayTotalTickets(this)), getString(R.string.mission_earn_money, String.format(FormatStrings.numberFormat, 2000)), getString(R.string.button_claim_gift), 0, 2000, R.drawable.mission_icon_scratcher, 2008, true));
								else missionItems.add(i, new Mission(getString(R.string.mission_daily_scratched_card_250, GameStorage.getTodayTotalTickets(this)), getString(R.string.mission_earn_money, String.format(FormatStrings.numberFormat, 2000)), getString(R.string.button_unreach), 0, 0, R.drawable.mission_icon_scratcher, 2008, true)); break;
								case 3: if (nextMissionAchieved) missionItems.add(i, new Mission(getString(R.string.mission_daily_scratched_card_500, GameStorage.getTodayTotalTickets(this)), getString(R.string.mission_earn_weapons, 200), getString(R.string.button_claim_gift), 1, 200, R.drawable.mission_icon_scratcher, 2009, true));
								else missionItems.add(i, new Mission(getString(R.string.mission_daily_scratched_card_500, GameStorage.getTodayTotalTickets(this)), getString(R.string.mission_earn_weapons, 200), getString(R.string.button_unreach), 1, 0, R.drawable.mission_icon_scratcher, 2009, true)); break;
								case 4: if (nextMissionAchieved) missionItems.add(i, new Mission(getString(R.string.mission_daily_scratched_card_1000, GameStorage.getTodayTotalTickets(this)), getString(R.string.mission_earn_bomb, 1), getString(R.string.button_claim_gift), 2, 1, R.drawable.mission_icon_scratcher, 2010, true));
								else missionItems.add(i, new Mission(getString(R.string.mission_daily_scratched_card_1000, GameStorage.getTodayTotalTickets(this)), getString(R.string.mission_earn_bomb, 1), getString(R.string.button_unreach), 2, 0, R.drawable.mission_icon_scratcher, 2010, true)); break;
							}
						}

						// Notified once, after both the removal and the insertion, so the list
						// redraws the replaced row in place.
						missionAdapter.notifyDataSetChanged();
						break;
					}
				}

			}

			break;

			// Broke mission, listed only when the balance was under 100 at build time. It pays
			// 1000 coins with no further check and stores no flag, so it comes back whenever the
			// list is rebuilt with a low balance.
			case 1001: {

				int count = missionItems.size();

				for (int i = 0; i < count; i++) {

					if (missionItems.get(i).getReward() == buttonType) {
						missionItems.remove(i);
						missionAdapter.notifyDataSetChanged();
						break;
					}
				}

				showCoinReward(1000);
			}

			break;

			// Daily net-win ladder: 2001 needs 5,000 net winnings today, 2002 needs 20,000, 2003
			// needs 50,000, 2004 needs 100,000 and 2005 needs 500,000, each one unlocking the
			// next.
			case 2001:
			case 2002:
			case 2003:
			case 2004:
			case 2005: {

				// score needed to claim, score needed for the next stage and the next stage's mission id
				int ticketToCompare = 20000;
				int rewardAmountForNextStage = 0;
				int nextStage = 0;

				switch (buttonType) {
					case 2001: ticketToCompare = 5000; rewardAmountForNextStage = 20000; nextStage = 2002; break;
					case 2002: ticketToCompare = 20000; rewardAmountForNextStage = 50000; nextStage = 2003; break;
					case 2003: ticketToCompare = 50000; rewardAmountForNextStage = 100000; nextStage = 2004; break;
					case 2004: ticketToCompare = 100000; rewardAmountForNextStage = 500000; nextStage = 2005; break;
					case 2005: ticketToCompare = 500000; rewardAmountForNextStage = 0; nextStage = 0; break;
				}

				// Net progress is today's prizes minus today's ticket spending. For example,
				// 30,000 won and 8,000 spent gives 22,000: enough for 2002 but not for 2003's
				// 50,000. A losing day makes the value negative, which is below every threshold.
				int ticketProgress = GameStorage.getTodayWinPrize(this) - GameStorage.getTodaySpendOnTickets(this);

				if (ticketProgress < ticketToCompare) {

					if (!cheerupDialogOpen && cheerupDialog != null) {
						cheerupDialog.setTitleRes(R.string.dialog_cheerup_title);
						cheerupDialog.setCloseRes(R.string.dialog_confirm);
						cheerupDialog.showMessage(getString(R.string.dialog_cheerup_message), true, false);
					}

					break;
				}

				// Same level and timestamp bookkeeping as the card ladder, under WIN_LEVEL and its
				// own timestamp key.
				int index = prefs.getInt("WIN_LEVEL", 0) + 1;

				prefs.edit().putInt("WIN_LEVEL", index).apply();
				prefs.edit().putLong("MISSION_WIN_CLAIM_TIMESTAMP", FormatStrings.getNowStamp()).apply();

				// Payout per stage: 40, 100 and 200 weapons, then 1 bomb and 2 bombs.
				switch (buttonType) {
					case 2001: showWeaponReward(40, false); break;
					case 2002: showWeaponReward(100, false); break;
					case 2003: showWeaponReward(200, false); break;
					case 2004: showBombReward(1); break;
					case 2005: showBombReward(2); break;
				}

				int count = missionItems.size();
				for (int i = 0; i < count; i++) {

					if (missionItems.get(i).getReward() == buttonType) {
						missionItems.remove(i);

						// 2005 has nextStage 0, so its row is only removed. For the other stages
						// the replacement is chosen by the new level; for example, level 2 after
						// claiming 2002 inserts the 2003 row.
						if (nextStage != 0) {

							switch (index) {
								case 1:
									// The replacement row's title shows the current net progress
									// formatted with FormatStrings.numberFormat; the row can be
									// claimed only if that progress already meets the next
									// threshold.
									if (ticketProgress >= rewardAmountForNextStage)
										missionItems.add(i, new Mission(getString(R.string.mission_daily_win_20000, String.format(FormatStrings.numberFormat, ticketProgress)), getString(R.string.mission_earn_weapons, 100), getString(R.string.button_claim_gift), 1, 100, R.drawable.mission_icon_record, 2002, true));
									else
										missionItems.add(i, new Mission(getString(R.string.mission_daily_win_20000, String.format(FormatStrings.numberFormat, ticketProgress)), getString(R.string.mission_earn_weapons, 100), getString(R.string.button_unreach), 1, 0, R.drawable.mission_icon_record, 2002, true));
									break;

								case 2:
									if (ticketProgress >= rewardAmountForNextStage)
										missionItems.add(i, new Mission(getString(R.string.mission_daily_win_50000, String.format(FormatStrings.numberFormat, ticketProgress)), getString(R.string.mission_earn_weapons, 200), getString(R.string.button_claim_gift), 1, 200, R.drawable.mission_icon_record, 2003, true));
									else
										missionItems.add(i, new Mission(getString(R.string.mission_daily_win_50000, String.format(FormatStrings.numberFormat, ticketProgress)), getString(R.string.mission_earn_weapons, 200), getString(R.string.button_unreach), 1, 0, R.drawable.mission_icon_record, 2003, true));
									break;

								case 3:
									if (ticketProgress >= rewardAmountForNextStage)
										missionItems.add(i, new Mission(getString(R.string.mission_daily_win_100000, String.format(FormatStrings.numberFormat, ticketProgress)), getString(R.string.mission_earn_bomb, 1), getString(R.string.button_claim_gift), 2, 1, R.drawable.mission_icon_record, 2004, true));
									else
										missionItems.add(i, new Mission(getString(R.string.mission_daily_win_100000, String.format(FormatStrings.numberFormat, ticketProgress)), getString(R.string.mission_earn_bomb, 1), getString(R.string.button_unreach), 2, 0, R.drawable.mission_icon_record, 2004, true));
									break;

								case 4:
									if (ticketProgress >= rewardAmountForNextStage)
										missionItems.add(i, new Mission(getString(R.string.mission_daily_win_500000, String.format(FormatStrings.numberFormat, ticketProgress)), getString(R.string.mission_earn_bomb, 2), getString(R.string.button_claim_gift), 2, 2, R.drawable.mission_icon_record, 2005, true));
									else
										missionItems.add(i, new Mission(getString(R.string.mission_daily_win_500000, String.format(FormatStrings.numberFormat, ticketProgress)), getString(R.string.mission_earn_bomb, 2), getString(R.string.button_unreach), 2, 0, R.drawable.mission_icon_record, 2005, true));
									break;
							}
						}

						missionAdapter.notifyDataSetChanged();
						break;
					}
				}
			}
			break;
		}

	}

	/**
	 * Opens the rating dialog once; rateDialogOpen blocks a second show until the dialog's close
	 * callback or the back key clears it.
	 */
	public void onAction() {

		if (rateDialogOpen) return;

		rateDialogOpen = true;
		rateDialog.setTitleRes(R.string.mission_rate);
		rateDialog.show();

	}

	/**
	 * Starts the Play purchase UI for a product picked in the shop or inventory dialog. It returns
	 * silently unless the client is connected, details have loaded and a SkuDetails exists for the
	 * id. Completed purchases arrive through the listener built in setupBillingClient.
	 */
	public void launchBillingFlow(String skuName) {

		if (!(billingConnected && skuDetailsLoaded) || billingClient == null) return;

		SkuDetails skuDetails = skuDetailsMap.get(skuName);

		if (skuDetails == null) return;

		BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();

		// context is this activity, set in onCreate, so the cast holds; the flow needs an Activity
		// to show its UI.
		BillingResult responseCode = billingClient.launchBillingFlow((Activity) context, flowParams);

		// For an in-app product, an already-owned answer means an earlier purchase is still
		// unconsumed. The purchase history is fetched, and each record is consumed and granted,
		// which frees the product to be bought again.
		if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {

			billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
				@Override
				public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
					// The client may have been ended and set to null in onDestroy before this
					// answer arrives.
					if (billingClient == null) {
						Log.e(TAG, "Store recovery failed, mBillingClient is null.");
						return;
					}

					if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

						// A null or empty history is only logged.
						if (list != null && list.size() > 0) {

							for (PurchaseHistoryRecord purchase : list) {

								handlePurchaseHistory(purchase);

							}
						} else {
							Log.d(TAG, "Purchase history is empty.");
						}


					} else {
						Log.e(TAG, "Query purchase history failed. " + billingResult.getResponseCode());
					}


				}
			});
		}
	}

	/**
	 * Shows the purchase-result message in the purchase dialog unless the activity is already
	 * finishing.
	 */
	public void showPurchaseSuccess(String message) {

		if (((Activity) context).isFinishing()) return;

		if (purchaseDialog != null) {
			purchaseDialog.setTitleRes(R.string.purchase_success);
			purchaseDialog.setCloseRes(R.string.dialog_confirm);
			purchaseDialog.showMessage(message, true, false);
		}
	}


	/**
	 * Results are ignored while another screen is current. Purchases whose state is not PURCHASED,
	 * such as pending ones, are only logged and not consumed.
	 */
	void handlePurchase(Purchase purchase) {

		if (GuaGuaApplication.currentScreen != 900008) return;

		if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
			Log.d(TAG, "Purchase not completed, state: " + purchase.getPurchaseState());
			return;
		}

		consumePurchase(purchase.getSkus(), purchase.getPurchaseToken());

	}

	/**
	 * History records carry no purchase state, so only the screen check comes before consuming
	 * them.
	 */
	void handlePurchaseHistory(PurchaseHistoryRecord purchase) {

		if (GuaGuaApplication.currentScreen != 900008) return;

		consumePurchase(purchase.getSkus(), purchase.getPurchaseToken());
	}



	/**
	 * Consumes a purchase token and grants its items only after Play confirms the consume with OK.
	 * A null or empty product list or a null token skips the purchase entirely. A failed consume
	 * grants nothing, and the purchase can later come back through the already-owned path in
	 * launchBillingFlow.
	 */
	void consumePurchase(ArrayList<String> skuList, String token) {
		boolean validPurchase = skuList != null && skuList.size() > 0 && token != null;

		if (validPurchase) {
			ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(token).build();

			// The listener captures skuList and uses it only after the consume succeeds.
			final ConsumeResponseListener listener = new ConsumeResponseListener() {
				@Override
				public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
					if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

						Log.d(TAG, "Consume Purchase OK response!");

						grantPurchasedItems(skuList);

					}
				}
			};

			billingClient.consumeAsync(consumeParams, listener);
		}
	}

	/**
	 * Maps each consumed product id to inventory items. The full-weapons pack adds 9999 of each of
	 * items 2 to 5, and a bomb pack adds its size (10, 60 or 200) of item 6. Each grant shows the
	 * success dialog and refreshes the inventory counts if that dialog is open. The method returns
	 * true in every case.
	 */
	boolean grantPurchasedItems(ArrayList<String> skuList) {

		int count = skuList.size();

		// If the first product id is unknown, item stays at 20001, which matches no grant case
		// below.
		int item = 20001;
		int purchase = 0;

		for (int i = 0; i < count; i++) {

			String sku = skuList.get(i);

			switch (sku) {
				case "sku_full_weapons":
					item = 2007;
					break;

				case "sku_bombs_10":
					item = 20003;
					purchase = 10;
					break;

				case "sku_bombs_60":
					item = 20003;
					purchase = 60;
					break;

				case "sku_bombs_200":
					item = 20003;
					purchase = 200;
					break;


			}

			// Applies the grant chosen above; 2007 and 20003 serve only as local codes inside this
			// method.
			switch (item) {
				case 2007:
					GameStorage.addItemCount(context, 3, 9999);
					GameStorage.addItemCount(context, 4, 9999);
					GameStorage.addItemCount(context, 5, 9999);
					GameStorage.addItemCount(context, 2, 9999);
					showPurchaseSuccess(getString(R.string.dialog_buy_full_weapons_success_message));

					// Refreshed only while the inventory dialog is open, so its displayed counts
					// match the new stock.
					if (inventoryDialog != null && inventoryDialogOpen)
						inventoryDialog.refreshCounts();

					break;

				case 20003:
					GameStorage.addItemCount(context, 6, purchase);
					showPurchaseSuccess(getString(R.string.dialog_buy_bombs_success_message, String.valueOf(purchase)));

					if (inventoryDialog != null && inventoryDialogOpen)
						inventoryDialog.refreshCounts();

					break;
			}
		}
		return true;
	}
	// ==============================LicManager end==================================

	// ==============================Ads begin=======================================

	private AdSize getAdaptiveBannerSize() {
		// The screen width in dp is used as the ad width.
		Display display = getWindowManager().getDefaultDisplay();
		// Adaptive banners take their width in dp, so the pixel width is divided by density. For
		// example, 1080 px at density 2.75 gives 392 dp after truncation.
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		int adWidth = (int) (widthPixels / density);

		// The ads library picks the height for that width in the current orientation.
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}

	// ==============================Ads end=========================================

	// ==============================Activity life cycle begin=======================

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Done first, ahead of the rest of the setup below.
		GameStorage.installUncaughtExceptionHandler();

		// If the app-level locale tag differs from the one GameStorage reports, finish is
		// requested, but the rest of onCreate still runs to the end.
		if (GuaGuaApplication.localeTag != null && !GuaGuaApplication.localeTag.equals(GameStorage.getLocaleTag())) {
			finish();
		}

		//== enable hardware acceleration
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		//==

		setContentView(R.layout.activity_missions);

		// Must be set before buildMissionList, which passes context to GameStorage.
		context = this;

		// Shared scale factor taken from screen density; onResume sets it again.
		ScratchParams.scale = getResources().getDisplayMetrics().density;

		GameStorage.initVibrator(this);

		// Created on the main thread, so work posted to it runs on the UI thread.
		handler = new Handler();

		// The list and its adapter are built here, before onResume, which edits both.
		buildMissionList();

		// ==============================LicManager begin====================

		setupBillingClient();

		// ==============================LicManager end======================

		rootView = (RelativeLayout) findViewById(R.id.id_root_view);
		rootViewContainer = (RelativeLayout) findViewById(R.id.id_root_view_container);

		// While rootView is visible behind a dialog, returning true consumes every touch, so the
		// views beneath receive none.
		rootView.setOnTouchListener(new View.OnTouchListener() {  // mask root container to shield touch event

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return true;
			}

		});

		//== setup ads
		adContainer = findViewById(R.id.id_ad_container_mission);
		bannerLoading = true;

		// ==============================Ads begin===========================

		bannerAd = new AdView(this);
		bannerAd.setVisibility(View.VISIBLE);
		// The ad unit id comes from GameStorage; loadBannerAd sets the size before requesting.
		bannerAd.setAdUnitId(GameStorage.getBannerAdId());
		adContainer.addView(bannerAd);
		loadBannerAd();

		// Separate handler for native-ad loads; onResume posts adRefreshTask to it, onPause
		// removes it, and scheduleAdRefresh queues it with a delay.
		uiHandler = new Handler();

		nativeAdPanel = findViewById(R.id.id_native_ad_panel_new);
		// The panel callbacks are left empty; panel visibility is driven by showNativeAdPanel and
		// scheduleAdRefresh instead.
		nativeAdPanel.setCallBack(new NativeAdPanelNew.AdPanelNewCallback() {
			@Override
			public void onShown() {}

			@Override
			public void close() {}
		});

		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with the panel as root adds the layout's views into the panel and returns that
		// same root, so nativeAdPanel still refers to the same view and populateNativeAd finds the
		// ad views inside it.
		nativeAdPanel = (NativeAdPanelNew) mInflater.inflate(R.layout.ad_unit_panel_new, nativeAdPanel);

		// ==============================Ads end=============================

		//== setup weapons dialog
		inventoryDialog = new WeaponDialog(Missions.this);
		// The inventory dialog follows the same pattern as the other dialogs: it shows the overlay
		// and native ad when shown, hides them and reschedules the ad when closed, and forwards
		// product picks to launchBillingFlow.
		inventoryDialog.setCallBack(new WeaponDialog.WeaponDialogCallback() {

			@Override
			public void onShown() {
				rootView.setVisibility(View.VISIBLE);

				// ==============================Ads begin===========================

				showNativeAdPanel();

				// ==============================Ads end=============================
			}

			@Override
			public void close() {
				inventoryDialogOpen = false;

				rootView.setVisibility(View.GONE);

				// ==============================Ads begin===========================

				scheduleAdRefresh(true);

				// ==============================Ads end=============================

			}

			// ==============================LicManager begin====================

			@Override
			public void onSkuSelected(String skuName) {
				launchBillingFlow(skuName);
			}
			// ==============================LicManager end======================

		});

		// Wrap-content size centered in rootViewContainer.
		RelativeLayout.LayoutParams sdLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		sdLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		rootViewContainer.addView(inventoryDialog, sdLayout);
		//==

		// === setup dialog
		rewardDialog = (RewardDialog) findViewById(R.id.id_reward_dialog);

		//== init shop dialog
		iapShopDialog = new IapDialog(Missions.this);
		iapShopDialog.setTitleRes(R.string.iap_shop);
		// Shop callbacks mirror the inventory dialog's: overlay and ad on open, cleanup and ad
		// reschedule on close, and purchases forwarded to billing.
		iapShopDialog.setCallBack(new IapDialog.Callback() {

			@Override
			public void onOpened() {
				rootView.setVisibility(View.VISIBLE);

				// ==============================Ads begin===========================

				showNativeAdPanel();

				// ==============================Ads end=============================
			}

			@Override
			public void close() {
				shopDialogOpen = false;

				rootView.setVisibility(View.GONE);

				// ==============================Ads begin===========================

				scheduleAdRefresh(true);

				// ==============================Ads end=============================

			}


			// ==============================LicManager begin====================

			@Override
			public void onPurchaseRequested(String skuName) {
				launchBillingFlow(skuName);
			}
			// ==============================LicManager end======================

		});

		RelativeLayout.LayoutParams shopParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		shopParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rootViewContainer.addView(iapShopDialog, shopParams);
		//==

		//== init actionbar
		actionBar = (ActionBar) findViewById(R.id.id_action_bar);
		// The money text is hidden here, but onResume and showCoinReward still update it.
		actionBar.setMoneyVisible(false);
		// Adds the inventory button, which reports action 15 to onItemClick below.
		actionBar.addButton(R.string.button_weapon_inventory, 15, Analytics.SOUND_POPUP);
		// The overflow menu holds actions 5 (rate) and 4 (settings), both handled in onItemClick.
		actionBar.setMoreItems(new int[]{5, 4});
		actionBar.buildMenu();
		actionBar.setCallBack(new ActionBar.ActionListener() {

			@Override
			public void onItemClick(int action) {

				// Action codes: -1 closes the screen, 9 opens the social profile, 5 opens the
				// rating dialog, 4 the settings dialog and 15 the inventory.
				switch (action) {

					case -1:
						finish();
						break;

					case 9:
						GameStorage.openUrl(context, "https://twitter.com/example_studio", "twitter://user?screen_name=example_studio");
						break;

					case 5:
						onAction();
						break;

					case 4:

						// moreMenuOpen blocks a second settings dialog while one is up; the
						// dismiss listener clears the flag.
						if (moreMenuOpen) break;

						Dialog dialog = GameStorage.createSettingsDialog((Activity) context);

						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								moreMenuOpen = false;
							}

						});

						// Touches outside do not cancel it, so it closes only through its own
						// controls, each of which runs the dismiss listener.
						dialog.setCanceledOnTouchOutside(false);

						dialog.show();

						moreMenuOpen = true;

						break;

					case 15:
						// The flag is set here; the dialog's close callback and onKeyDown clear
						// it.
						inventoryDialogOpen = true;

						Analytics.playSound(Analytics.SOUND_POPUP);

						inventoryDialog.show();
						break;

				}

			}

			@Override
			public void onShopClick() {
				// Same flag handling for the shop dialog, cleared by its close callback or by
				// onKeyDown.
				shopDialogOpen = true;

				Analytics.playSound(Analytics.SOUND_POPUP);

				iapShopDialog.show();
			}

		});
		//==

		//== init rate dialog
		rateDialog = (RateDialog) findViewById(R.id.id_rate_dialog);
		rateDialog.setCallBack(new RateDialog.RateDialogCallback() {

			@Override
			public void onShown() {
				rateDialogOpen = true;
				rootView.setVisibility(View.VISIBLE);

				// ==============================Ads begin===========================

				showNativeAdPanel();

				// ==============================Ads end=============================
			}

			@Override
			public void onRateLater() {

				try {

					// Rate-later sends feedback by email through a chooser. Any
					// ActivityNotFoundException is ignored, and the dialog still closes.
					Intent intent = new Intent(Intent.ACTION_SEND);
					// message/rfc822 narrows the chooser to apps that handle email.
					intent.setType("message/rfc822");
					intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@studio.example"});
					intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_brandmark));
					intent.putExtra(Intent.EXTRA_TEXT, "");
					startActivity(Intent.createChooser(intent, getString(R.string.go_email)));

				} catch (ActivityNotFoundException ex) {
				}

				rateDialog.dismiss(false);

			}

			@Override
			public void onRateGood() {

				try {

					// Rate-good opens this app's own store page; failures are swallowed, and the
					// dialog still closes.
					Intent intent = new Intent(Intent.ACTION_VIEW);// 构造Intent
					intent.setData(Uri.parse("market://details?id=com.torletro.scratchfun_chinese_new_year"));

					Context a = context;
					if (a != null) a.startActivity(intent);

				} catch (Exception e) {
				}

				rateDialog.dismiss(false);
			}

			@Override
			public void close() {
				rateDialogOpen = false;
				rootView.setVisibility(View.GONE);

				// ==============================Ads begin===========================

				scheduleAdRefresh(true);

				// ==============================Ads end=============================
			}

		});
		//==

		//== init cheerup dialog
		cheerupDialog = (MsgDialog) findViewById(R.id.id_msg_dialog);
		// The cheer-up dialog is shown by onMissionClick when a daily stage is not reached; its
		// callbacks follow the usual overlay and ad pattern.
		cheerupDialog.setCallBack(new MsgDialog.MsgCallback() {

			@Override
			public void onShown() {
				cheerupDialogOpen = true;
				rootView.setVisibility(View.VISIBLE);


				// ==============================Ads begin===========================

				showNativeAdPanel();

				// ==============================Ads end=============================
			}

			@Override
			public void onAction() {
			}

			@Override
			public void close() {
				cheerupDialogOpen = false;
				rootView.setVisibility(View.GONE);

				// ==============================Ads begin===========================

				scheduleAdRefresh(true);

				// ==============================Ads end=============================
			}

		});
		//==

		//== init purchase dialog
		purchaseDialog = (MsgDialog) findViewById(R.id.id_msg_dialog2);
		purchaseDialog.setCallBack(new MsgDialog.MsgCallback() {

			@Override
			public void onShown() {
				purchaseDialogOpen = true;
				// 0xbf000000 is black at about 75% opacity, dimming the screen behind the purchase
				// message; close resets it to fully transparent.
				purchaseDialog.setBackgroundColor(0xbf000000);
			}

			@Override
			public void onAction() {
			}

			@Override
			public void close() {
				purchaseDialogOpen = false;
				purchaseDialog.setBackgroundColor(0x00000000);
			}

		});
		//==

		// ==============================Analytics begin===================================================

		GuaGuaApplication application = (GuaGuaApplication) getApplication();
		// The screen view is reported both to the analytics tracker and as a Firebase view_item
		// event under the same screen name.
		tracker = application.getTracker(GuaGuaApplication.TrackerId.APP_TRACKER);
		tracker.setScreenName("MJ-Missions");
		tracker.send(new HitBuilders.AppViewBuilder().build());

		// Crash collection is switched on each time this screen is created.
		FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

		Bundle firebaseBundle = new Bundle();
		firebaseBundle.putString("item_category", "screen");
		firebaseBundle.putString("item_name", "MJ-Missions");
		GuaGuaApplication.firebaseAnalytics.logEvent("view_item", firebaseBundle);

		// ==============================Analytics end=====================================================
	}

	/**
	 * Releases the billing connection and both ads. The client is set to null so that late history
	 * callbacks see it is gone.
	 */
	@Override
	protected void onDestroy() {

		// ==============================LicManager begin==================================================

		if (billingClient != null) {
			billingClient.endConnection();
			billingClient = null;
		}

		// ==============================LicManager end====================================================

		// ==============================Ads begin=========================================================

		if (nativeAd != null) {
			nativeAd.destroy();
		}
		if (bannerAd != null) {
			bannerAd.destroy();
		}

		// ==============================Ads end===========================================================

		super.onDestroy();
	}

	@Override
	protected void onStart() {

		super.onStart();

	}

	@Override
	protected void onStop() {

		super.onStop();

	}

	@Override
	protected void onResume() {

		super.onResume();

		// Marks this screen as current; the billing callbacks compare against this value and drop
		// results while another screen is current.
		GuaGuaApplication.currentScreen = 900008;

		resumeTime = System.currentTimeMillis();

		// 900000 ms is 15 minutes. For example, a return 20 minutes after the last onPause sets
		// sessionExpired and closes the screen before any refresh.
		if (resumeTime - GuaGuaApplication.lastPauseTime > 900000) {

			GuaGuaApplication.sessionExpired = true;

			finish();

			return;
		}

		ScratchParams.scale = getResources().getDisplayMetrics().density;

		// A native-ad load starts at once on each resume unless ads are removed; later loads come
		// only through scheduleAdRefresh.
		if (!GameStorage.adsRemoved)
			uiHandler.post(adRefreshTask);

		//== init game stats
		GameStorage.resetTodayStatsIfNeeded(this);
		//==

		SharedPreferences prefs = getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);

		if (prefs != null) {

			//== init actionbar items
			actionBar.setMoneyText(String.format(FormatStrings.moneyFormat, GameStorage.getMoney(this)));
			//==

			//== init sound
			Analytics.musicSwitch = prefs.getBoolean("MUSIC_SWITCH", true);

			// Music starts only when the stored switch is on; musicPlaying tells onPause to stop
			// it.
			if (Analytics.musicSwitch) {
				Analytics.loadMusic(this, R.raw.scratch_room);
				Analytics.playMusic();
				musicPlaying = true;
			}
			//==
		}


		//== refresh mission items
		int count = missionItems.size();

		// Rebuilds the install-app rows in place, since a target app may have been installed while
		// the screen was away. Each such row is removed and, unless its flag is set, put back at
		// the same index with the Download or Claim label for the current install state. Other
		// rows are left alone.
		for (int i = 0; i < count; i++) {

			switch (missionItems.get(i).getReward()) {

				case 1005: {

					missionItems.remove(i);


					boolean missionEarned = prefs.getBoolean("MISSION_AP_LV2", false);

					boolean laPokerInstalled = GameStorage.isPackageInstalled(this, "com.bunny_scratch.las_vegas");

					if (!missionEarned) {

						if (!laPokerInstalled) {
							missionItems.add(i, new Mission(getString(R.string.mission_ap_lv2), getString(R.string.mission_earn_bomb, 3), getString(R.string.button_download), 2, 3, R.drawable.lv2_icon, 1005, false));
						} else {
							missionItems.add(i, new Mission(getString(R.string.mission_ap_lv2), getString(R.string.mission_earn_bomb, 3), getString(R.string.button_claim_gift), 2, 3, R.drawable.lv2_icon, 1005, false));
						}

					}

				}

				break;

				case 1006: {

					missionItems.remove(i);
					boolean missionEarned = prefs.getBoolean("MISSION_AP_LV", false);
					boolean laPokerInstalled = GameStorage.isPackageInstalled(this, "com.shocktech.scratchfun_lasvegas");

					if (!missionEarned) {

						if (!laPokerInstalled) {

							missionItems.add(i, new Mission(getString(R.string.mission_ap_lv), getString(R.string.mission_earn_bomb, 2), getString(R.string.button_download), 2, 2, R.drawable.lv_icon, 1006, false));

						} else {
							missionItems.add(i, new Mission(getString(R.string.mission_ap_lv), getString(R.string.mission_earn_bomb, 2), getString(R.string.button_claim_gift), 2, 2, R.drawable.lv_icon, 1006, false));
						}

					}
				}

				break;

				case 1009: {

					missionItems.remove(i);
					boolean missionEarned = prefs.getBoolean("MISSION_AP_FL", false);
					boolean flInstalled = GameStorage.isPackageInstalled(this, "com.bunny_scratch.fl");

					if (!missionEarned) {

						if (!flInstalled) {
							missionItems.add(i, new Mission(getString(R.string.mission_ap_fl), getString(R.string.mission_earn_bomb, 2), getString(R.string.button_download), 2, 2, R.drawable.fl_icon, 1009, false));
						} else {
							missionItems.add(i, new Mission(getString(R.string.mission_ap_fl), getString(R.string.mission_earn_bomb, 2), getString(R.string.button_claim_gift), 2, 2, R.drawable.fl_icon, 1009, false));
						}

					}
				}

				break;

				case 1008: {

					missionItems.remove(i);
					boolean missionEarned = prefs.getBoolean("MISSION_AP_ILLUSTRATOR", false);
					boolean illustratorInstalled = GameStorage.isPackageInstalled(this, "com.shocktech.guaguahappy");

					if (!missionEarned) {

						if (!illustratorInstalled) {
							missionItems.add(i, new Mission(getString(R.string.mission_ap_illustrator), getString(R.string.mission_earn_bomb, 2), getString(R.string.button_download), 2, 2, R.drawable.il_icon, 1008, false));
						} else {
							missionItems.add(i, new Mission(getString(R.string.mission_ap_illustrator), getString(R.string.mission_earn_bomb, 2), getString(R.string.button_claim_gift), 2, 2, R.drawable.il_icon, 1008, false));
						}

					}
				}

				break;

				case 1007: {

					missionItems.remove(i);
					boolean missionEarned = prefs.getBoolean("MISSION_AP_EVO", false);
					boolean evoCatInstalled = GameStorage.isPackageInstalled(this, "com.torletro.scratchfun_xmas");

					if (!missionEarned) {

						if (!evoCatInstalled) {
							missionItems.add(i, new Mission(getString(R.string.mission_ap_evo), getString(R.string.mission_earn_bomb, 1), getString(R.string.button_download), 2, 1, R.drawable.evo_icon, 1007, false));
						} else {
							missionItems.add(i, new Mission(getString(R.string.mission_ap_evo), getString(R.string.mission_earn_bomb, 1), getString(R.string.button_claim_gift), 2, 1, R.drawable.evo_icon, 1007, false));
						}

					}

				}

				break;

			}

			missionAdapter.notifyDataSetChanged();
		}
		//==

		//== setup ads
		IronSource.onResume(this);

		// If a video was started from this screen, onPause left the listener registered so the
		// reward could still arrive, and only the flag is cleared; otherwise the listener is
		// registered fresh.
		if (videoOfferPending) {
			videoOfferPending = false;
		} else {
			IronSource.setRewardedVideoListener(videoRewardedListener);
		}

		//== refresh play mission
		if (missionItems != null && missionAdapter != null) {
			// Index 0 is the video mission; its button reads Play when a video is ready and
			// Loading otherwise.
			missionItems.get(0).setButtonText(getString(IronSource.isRewardedVideoAvailable() ? R.string.button_play : R.string.button_loading));
			missionAdapter.notifyDataSetChanged();
		}
		//==

		// ==============================Ads begin===========================

		if (bannerAd != null)
			bannerAd.resume();

		// ==============================Ads end=============================

	}

	@Override
	protected void onPause() {

		// After the superclass call, the time since onResume is sent as a timing hit under the
		// Missions Duration category.
		super.onPause();

		//== track current activity duration
		tracker.send(new HitBuilders.TimingBuilder()
				.setCategory("Missions Duration")
				.setValue(System.currentTimeMillis() - resumeTime)
				.setVariable("MissionsVariable")
				.setLabel("MissionsLabel")
				.build());
		//==

		//== release music
		if (Analytics.musicSwitch && musicPlaying) {

			// Music is stopped and released only if this screen started it.
			Analytics.stopMusic();
			Analytics.releaseMusic();
			musicPlaying = false;
		}
		//==

		// ==============================Ads begin===========================

		if (!GameStorage.adsRemoved)
			uiHandler.removeCallbacks(adRefreshTask);

		IronSource.onPause(this);

		if (!videoOfferPending) {
			// The rewarded listener is kept while a video offer is pending, because showing the
			// video pauses this activity before the reward callback arrives.
			IronSource.removeRewardedVideoListener();
		}

		if (bannerAd != null)
			bannerAd.pause();

		// ==============================Ads end=============================

		GuaGuaApplication.lastPauseTime = System.currentTimeMillis();

	}

	/**
	 * Back closes the first open dialog in this order: inventory, rate, shop, cheer-up, purchase,
	 * and the key is consumed. The shop closes only on the first key-down, not on auto-repeats.
	 * With no dialog open, the default handling applies, which ends the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (inventoryDialogOpen) {

				inventoryDialog.dismiss(false);
				inventoryDialogOpen = false;

				return true;

			} else if (rateDialogOpen) {

				rateDialog.dismiss(false);
				rateDialogOpen = false;

				return true;

			} else if (shopDialogOpen && event.getRepeatCount() == 0) {

				iapShopDialog.dismiss(false);
				shopDialogOpen = false;

				return true;

			} else if (cheerupDialogOpen) {

				cheerupDialog.dismiss(false);
				cheerupDialogOpen = false;

				return true;

			} else if (purchaseDialogOpen) {

				purchaseDialog.dismiss(false);
				purchaseDialogOpen = false;

				return true;
			}

		}

		return super.onKeyDown(keyCode, event);

	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();

	}

	// ==============================Activity life cycle end=========================

	// ==============================Mission list begin==============================

	private void buildMissionList() {

		// Fills missionItems in display order. First comes the video row, then the broke row (only
		// under 100 coins), then the current card stage and the current win stage, then one row
		// per unpaid install-app mission. Last, it attaches the adapter and both click paths.
		missionItems = new ArrayList<>();

		SharedPreferences prefs = getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);

		if (prefs != null) {

			// reward type: 0 coins, 1 weapons, 2 bombs
			missionItems.add(new Mission(getString(R.string.mission_watch_video_clip), getString(R.string.mission_earn_weapons, 100), getString(R.string.button_loading), 1, 100, R.drawable.mission_icon_video, 1010, false));

			// The broke mission is offered only when the balance is below 100 at build time.
			if (GameStorage.getMoney(context) < 100) {
				missionItems.add(new Mission(getString(R.string.mission_broke), getString(R.string.mission_earn_money, String.format(FormatStrings.numberFormat, 1000)), getString(R.string.button_claim_gift), 0, 1000, R.drawable.mission_icon_money_bag, 1001, false));
			}

			//刮刮卡任务
			if (prefs.getLong("SCRATCHED_CARDS_CLAIM_TIMESTAMP", 0) < FormatStrings.getTodayStamp() || Math.abs(prefs.getLong("SCRATCHED_CARDS_CLAIM_TIMESTAMP", 0) - FormatStrings.getNowStamp()) >= 24 * 60 * 60 * 1000)
				prefs.edit().putInt("SCRATCHED_CARDS_LEVEL", 0).apply();

			// The card level read below was reset to 0 just above if the last claim falls before
			// today's start or lies at least 24 h (86,400,000 ms) from now, so a new day or a
			// clock jump restarts the ladder at 50 cards.
			int ticketProgress = GameStorage.getTodayTotalTickets(context);
			int level = prefs.getInt("SCRATCHED_CARDS_LEVEL", 0);

			Mission currentTicketMission = null;

			// The level picks the stage row; each row is claimable (amount set) or unreached
			// (amount 0) depending on today's count. For example, level 2 with 300 cards gives a
			// claimable 2008 row worth 2000 coins. Level 5, reached after claiming 2010, matches
			// no case and leaves the row out.
			switch (level) {
				case 0: if (ticketProgress >= 50) currentTicketMission = new Mission(getString(R.string.mission_daily_scratched_card_50, GameStorage.getTodayTotalTickets(this)), getString(R.string.mission_earn_money, String.format(FormatStrings.numberFormat, 500)), getString(R.string.button_claim_gift), 0, 500, R.drawable.mission_icon_scratcher, 2006, true);
				else currentTicketMission = new Mission(getString(R.string.mission_daily_scratched_card_50, GameStorage.getTodayTotalTickets(this)), getString(R.string.mission_earn_money, String.format(FormatStrings.numberFormat, 500)), getString(R.string.button_unreach), 0, 0, R.drawable.mission_icon_scratcher, 2006, true); break;
				case 1: if (ticketProgress >= 100) currentTicketMission = new Mission(getString(R.string.mission_daily_scratched_card_100, GameStorage.getTodayTotalTickets(this)), getString(R.string.mission_earn_weapons, 100), getString(R.string.button_claim_gift), 1, 100, R.drawable.mission_icon_scratcher, 2007, true);
				else currentTicketMission = new Mission(getString(R.string.mission_daily_scratched_card_100, GameStorage.getTodayTotalTickets(this)), getString(R.string.mission_earn_weapons, 100), getString(R.string.button_unreach), 1, 0, R.drawable.mission_icon_scratcher, 2007, true); break;
				case 2: if (ticketProgress >= 250) currentTicketMission = new Mission(getString(R.string.mission_daily_scratched_card_250, GameStorage.getTodayTotalTickets(this)), getString(R.string.mission_earn_money, String.format(FormatStrings.numberFormat, 2000)), getString(R.string.button_claim_gift), 0, 2000, R.drawable.mission_icon_scratcher, 2008, true);
				else currentTicketMission = new Mission(getString(R.string.mission_daily_scratched_card_250, GameStorage.getTodayTotalTickets(this)), getString(R.string.mission_earn_money, String.format(FormatStrings.numberFormat, 2000)), getString(R.string.button_unreach), 0, 0, R.drawable.mission_icon_scratcher, 2008, true); break;
				case 3: if (ticketProgress >= 500) currentTicketMission = new Mission(getString(R.string.mission_daily_scratched_card_500, GameStorage.getTodayTotalTickets(this)), getString(R.string.mission_earn_weapons, 200), getString(R.string.button_claim_gift), 1, 200, R.drawable.mission_icon_scratcher, 2009, true);
				else currentTicketMission = new Mission(getString(R.string.mission_daily_scratched_card_500, GameStorage.getTodayTotalTickets(this)), getString(R.string.mission_earn_weapons, 200), getString(R.string.button_unreach), 1, 0, R.drawable.mission_icon_scratcher, 2009, true); break;
				case 4: if (ticketProgress >= 1000) currentTicketMission = new Mission(getString(R.string.mission_daily_scratched_card_1000, GameStorage.getTodayTotalTickets(this)), getString(R.string.mission_earn_bomb, 1), getString(R.string.button_claim_gift), 2, 1, R.drawable.mission_icon_scratcher, 2010, true);
				else currentTicketMission = new Mission(getString(R.string.mission_daily_scratched_card_1000, GameStorage.getTodayTotalTickets(this)), getString(R.string.mission_earn_bomb, 1), getString(R.string.button_unreach), 2, 0, R.drawable.mission_icon_scratcher, 2010, true); break;
			}

			if (currentTicketMission != null)
				missionItems.add(currentTicketMission);
			//==

			//赢分任务
			if (prefs.getLong("MISSION_WIN_CLAIM_TIMESTAMP", 0) < FormatStrings.getTodayStamp() || Math.abs(prefs.getLong("MISSION_WIN_CLAIM_TIMESTAMP", 0) - FormatStrings.getNowStamp()) >= 24 * 60 * 60 * 1000)
				prefs.edit().putInt("WIN_LEVEL", 0).apply();

			// Net winnings today, prizes minus ticket spending; WIN_LEVEL was reset just above in
			// the same way as the card level.
			int winProgress = GameStorage.getTodayWinPrize(this) - GameStorage.getTodaySpendOnTickets(this);
			level = prefs.getInt("WIN_LEVEL", 0);

			Mission currentWinMission = null;

			// Same stage selection as the card ladder, with thresholds from 5,000 to 500,000;
			// level 5, after 2005 is claimed, shows no win row.
			switch (level) {
				case 0: if (winProgress >= 5000) currentWinMission = new Mission(getString(R.string.mission_daily_win_5000, String.format(FormatStrings.numberFormat, winProgress)), getString(R.string.mission_earn_weapons, 40), getString(R.string.button_claim_gift), 1, 40, R.drawable.mission_icon_record, 2001, true);
				else currentWinMission = new Mission(getString(R.string.mission_daily_win_5000, String.format(FormatStrings.numberFormat, winProgress)), getString(R.string.mission_earn_weapons, 40), getString(R.string.button_unreach), 1, 0, R.drawable.mission_icon_record, 2001, true); break;
				case 1: if (winProgress >= 20000) currentWinMission = new Mission(getString(R.string.mission_daily_win_20000, String.format(FormatStrings.numberFormat, winProgress)), getString(R.string.mission_earn_weapons, 100), getString(R.string.button_claim_gift), 1, 100, R.drawable.mission_icon_record, 2002, true);
				else currentWinMission = new Mission(getString(R.string.mission_daily_win_20000, String.format(FormatStrings.numberFormat, winProgress)), getString(R.string.mission_earn_weapons, 100), getString(R.string.button_unreach), 1, 0, R.drawable.mission_icon_record, 2002, true); break;
				case 2: if (winProgress >= 50000) currentWinMission = new Mission(getString(R.string.mission_daily_win_50000, String.format(FormatStrings.numberFormat, winProgress)), getString(R.string.mission_earn_weapons, 200), getString(R.string.button_claim_gift), 1, 200, R.drawable.mission_icon_record, 2003, true);
				else currentWinMission = new Mission(getString(R.string.mission_daily_win_50000, String.format(FormatStrings.numberFormat, winProgress)), getString(R.string.mission_earn_weapons, 200), getString(R.string.button_unreach), 1, 0, R.drawable.mission_icon_record, 2003, true); break;
				case 3: if (winProgress >= 100000) currentWinMission = new Mission(getString(R.string.mission_daily_win_100000, String.format(FormatStrings.numberFormat, winProgress)), getString(R.string.mission_earn_bomb, 1), getString(R.string.button_claim_gift), 2, 1, R.drawable.mission_icon_record, 2004, true);
				else currentWinMission = new Mission(getString(R.string.mission_daily_win_100000, String.format(FormatStrings.numberFormat, winProgress)), getString(R.string.mission_earn_bomb, 1), getString(R.string.button_unreach), 2, 0, R.drawable.mission_icon_record, 2004, true); break;
				case 4: if (winProgress >= 500000) currentWinMission = new Mission(getString(R.string.mission_daily_win_500000, String.format(FormatStrings.numberFormat, winProgress)), getString(R.string.mission_earn_bomb, 2), getString(R.string.button_claim_gift), 2, 2, R.drawable.mission_icon_record, 2005, true);
				else currentWinMission = new Mission(getString(R.string.mission_daily_win_500000, String.format(FormatStrings.numberFormat, winProgress)), getString(R.string.mission_earn_bomb, 2), getString(R.string.button_unreach), 2, 0, R.drawable.mission_icon_record, 2005, true); break;
			}
			if (currentWinMission != null)
				missionItems.add(currentWinMission);
			//==

			//== init daily missions
			boolean missionEarned = prefs.getBoolean("MISSION_AP_LV2", false);
			// Install-app missions: a row appears only while its flag is unset. It is labelled
			// Download when the app is absent and Claim when it is present, and onMissionClick
			// checks the install state again on tap.
			boolean laPokerInstalled = GameStorage.isPackageInstalled(this, "com.bunny_scratch.las_vegas");

			if (!missionEarned) {

				if (!laPokerInstalled) {
					missionItems.add(new Mission(getString(R.string.mission_ap_lv2), getString(R.string.mission_earn_bomb, 3), getString(R.string.button_download), 2, 3, R.drawable.lv2_icon, 1005, false));
				} else {
					missionItems.add(new Mission(getString(R.string.mission_ap_lv2), getString(R.string.mission_earn_bomb, 3), getString(R.string.button_claim_gift), 2, 3, R.drawable.lv2_icon, 1005, false));
				}

			}

			missionEarned = prefs.getBoolean("MISSION_AP_LV", false);
			boolean laInstalled = GameStorage.isPackageInstalled(this, "com.shocktech.scratchfun_lasvegas");

			if (!missionEarned) {

				if (!laInstalled) {

					missionItems.add(new Mission(getString(R.string.mission_ap_lv), getString(R.string.mission_earn_bomb, 2), getString(R.string.button_download), 2, 2, R.drawable.lv_icon, 1006, false));

				} else {
					missionItems.add(new Mission(getString(R.string.mission_ap_lv), getString(R.string.mission_earn_bomb, 2), getString(R.string.button_claim_gift), 2, 2, R.drawable.lv_icon, 1006, false));
				}

			}

			missionEarned = prefs.getBoolean("MISSION_AP_FL", false);
			boolean flInstalled = GameStorage.isPackageInstalled(this, "com.bunny_scratch.fl");

			if (!missionEarned) {

				if (!flInstalled) {
					missionItems.add(new Mission(getString(R.string.mission_ap_fl), getString(R.string.mission_earn_bomb, 2), getString(R.string.button_download), 2, 2, R.drawable.fl_icon, 1009, false));
				} else {
					missionItems.add(new Mission(getString(R.string.mission_ap_fl), getString(R.string.mission_earn_bomb, 2), getString(R.string.button_claim_gift), 2, 2, R.drawable.fl_icon, 1009, false));
				}

			}

			missionEarned = prefs.getBoolean("MISSION_AP_ILLUSTRATOR", false);
			boolean illustratorInstalled = GameStorage.isPackageInstalled(this, "com.shocktech.guaguahappy");
			if (!missionEarned) {

				if (!illustratorInstalled) {
					missionItems.add(new Mission(getString(R.string.mission_ap_illustrator), getString(R.string.mission_earn_bomb, 2), getString(R.string.button_download), 2, 2, R.drawable.il_icon, 1008, false));
				} else {
					missionItems.add(new Mission(getString(R.string.mission_ap_illustrator), getString(R.string.mission_earn_bomb, 2), getString(R.string.button_claim_gift), 2, 2, R.drawable.il_icon, 1008, false));
				}

			}

			missionEarned = prefs.getBoolean("MISSION_AP_EVO", false);
			boolean evoCatInstalled = GameStorage.isPackageInstalled(this, "com.torletro.scratchfun_xmas");

			if (!missionEarned) {

				if (!evoCatInstalled) {
					missionItems.add(new Mission(getString(R.string.mission_ap_evo), getString(R.string.mission_earn_bomb, 1), getString(R.string.button_download), 2, 1, R.drawable.evo_icon, 1007, false));
				} else {
					missionItems.add(new Mission(getString(R.string.mission_ap_evo), getString(R.string.mission_earn_bomb, 1), getString(R.string.button_claim_gift), 2, 1, R.drawable.evo_icon, 1007, false));
				}
			}

		}

		//== init listview with items
		missionAdapter = new MissionListAdapter(getApplicationContext());
		missionAdapter.setMissions(missionItems);
		// Both the adapter's button listener and the row click below play a button sound and route
		// the row's mission id to onMissionClick.
		missionAdapter.setOnMissionClickListener(new MissionListAdapter.OnMissionClickListener() {

			@Override
			public void onMissionClick(int index) {
				Analytics.playSound(Analytics.SOUND_BUTTON);
				// index is the row position, mapped to the mission id through missionItems.
				Missions.this.onMissionClick(missionItems.get(index).getReward());
			}

		});

		missionListView = (ListView) findViewById(R.id.id_missions_listview);
		missionListView.setAdapter(missionAdapter);
		missionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Analytics.playSound(Analytics.SOUND_BUTTON);
				Missions.this.onMissionClick(missionItems.get(position).getReward());
			}

		});
		//==

	}

	// ==============================Mission list end================================

	// ==============================Rewards begin===================================

	private void showWeaponReward(final int amount, boolean accident) {

		// Weapons are split evenly over items 2 to 5 with integer division: 100 gives 25 each and
		// 40 gives 10, with any remainder dropped. The total-weapons statistic gets the full
		// amount.
		int items = amount / 4;

		GameStorage.addItemCount(context, 2, items);
		GameStorage.addItemCount(context, 3, items);
		GameStorage.addItemCount(context, 4, items);
		GameStorage.addItemCount(context, 5, items);
		GameStorage.addTotalWeapons(context, amount);

		// Items are granted before this check, so a reward earned while the dialog is already up
		// is stored but gets no dialog of its own.
		if (rewardDialog.isShowing()) return;

		// Read once: if a video is ready, the dialog offers watching another one for 100 more
		// weapons.
		final boolean videoShown = IronSource.isRewardedVideoAvailable();

		rewardDialog.setCallBack(new RewardDialog.RewardDialogCallback() {

			@Override
			public void onShow() {
				rootView.setVisibility(View.VISIBLE);

				// ==============================Ads begin===========================

				showNativeAdPanel();

				// ==============================Ads end=============================
			}

			@Override
			public void onConfirm() {

				// Confirm starts the next video as mission 1010 so onVideoRewarded pays again,
				// then dismisses with the negation of videoShown.
				if (videoShown) {
					missionPendingForOffer = 1010;
					videoOfferPending = true;
					IronSource.showRewardedVideo("Mission_Page");
				}

				rewardDialog.dismiss(!videoShown);
			}

			@Override
			public void close() {
				rootView.setVisibility(View.GONE);

				// ==============================Ads begin===========================

				scheduleAdRefresh(true);

				// ==============================Ads end=============================
			}

		});

		// The four item counts fill the message's placeholders; accident only switches to a
		// different message resource.
		String message = getString(accident ? R.string.dialog_accident_reward_weapons_message : R.string.dialog_reward_weapons_message, items, items, items, items);

		message += videoShown ? " " + getString(R.string.message_watch_video_again_for_weapons, "100") : "";

		rewardDialog.show(getString(R.string.dialog_reward_title), message, getString(videoShown ? R.string.button_play : R.string.dialog_close), R.drawable.reward_item_weapon, videoShown);

	}

	/**
	 * Adds amount bombs as item 6 and counts them in total weapons, then shows a close-only dialog
	 * unless one is already up.
	 */
	private void showBombReward(final int amount) {

		GameStorage.addItemCount(context, 6, amount);
		GameStorage.addTotalWeapons(context, amount);

		if (rewardDialog.isShowing()) return;

		rewardDialog.setCallBack(new RewardDialog.RewardDialogCallback() {

			@Override
			public void onShow() {
				rootView.setVisibility(View.VISIBLE);

				// ==============================Ads begin===========================

				showNativeAdPanel();

				// ==============================Ads end=============================
			}

			@Override
			public void close() {
				rootView.setVisibility(View.GONE);

				// ==============================Ads begin===========================

				scheduleAdRefresh(true);

				// ==============================Ads end=============================
			}

			@Override
			public void onConfirm() {
				rewardDialog.dismiss(true);
			}

		});

		rewardDialog.show(getString(R.string.dialog_reward_title), getString(R.string.dialog_reward_bombs_message, amount), getString(R.string.dialog_close), R.drawable.reward_item_bomb, false);

	}

	private void showCoinReward(int amount) {

		// addMoney returns the new balance, which the confirm callback captures.
		long myMoney = GameStorage.addMoney(context, amount);

		if (rewardDialog.isShowing()) return;

		rewardDialog.setCallBack(new RewardDialog.RewardDialogCallback() {

			@Override
			public void onShow() {
				rootView.setVisibility(View.VISIBLE);

				// ==============================Ads begin===========================

				showNativeAdPanel();

				// ==============================Ads end=============================
			}

			@Override
			public void onConfirm() {

				Analytics.playSound(Analytics.SOUND_BUTTON);

				rewardDialog.dismiss(true);

				// Animates the money text upward by amount from the old balance; a new balance of
				// 1500 after +1000, for example, animates from 500. The final text is then set.
				AnimHelper.animateNumber(actionBar.getMoneyText(), myMoney - amount, amount, FormatStrings.moneyFormat);
				actionBar.setMoneyText(String.format(FormatStrings.moneyFormat, myMoney));
			}

			@Override
			public void close() {
				rootView.setVisibility(View.GONE);

				// ==============================Ads begin===========================

				scheduleAdRefresh(true);

				// ==============================Ads end=============================
			}

		});

		rewardDialog.show(getString(R.string.dialog_reward_title), getString(R.string.dialog_reward_coins_message, String.format(FormatStrings.numberFormat, amount)), getString(R.string.button_yeah), R.drawable.reward_item_coins, false);

	}

	// ==============================Rewards end=====================================

	// ==============================Ads begin=======================================

	private void loadBannerAd() {

		AdRequest adRequest = new AdRequest.Builder().build();

		// The size has to be set before loadAd; the adaptive size comes from
		// getAdaptiveBannerSize.
		AdSize adSize = getAdaptiveBannerSize();
		bannerAd.setAdSize(adSize);
		bannerAd.loadAd(adRequest);

		// The listener is attached after loadAd and only clears bannerLoading.
		bannerAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				if (bannerLoading) bannerLoading = false;
			}
		});

	}

	/**
	 * 30,000 ms: the delay before the next native-ad request after a dialog closes.
	 */
	private static final long AD_REFRESH_INTERVAL = 30000;
	private Runnable adRefreshTask = new Runnable() {

		@Override
		public void run() {
			loadNativeAd();
		}

	};

	/**
	 * Called from the dialog close callbacks. When the native panel is showing, it is dismissed
	 * and a new native-ad load is queued 30 s later, replacing any load already queued. With ads
	 * removed or the panel hidden, nothing is rescheduled.
	 */
	private void scheduleAdRefresh(boolean forceRefresh) {

		if (GameStorage.adsRemoved || !nativeAdPanel.isShowing()) return;

		nativeAdPanel.dismiss(forceRefresh);

		// Removing first means repeated closes leave only one pending load.
		uiHandler.removeCallbacks(adRefreshTask);
		uiHandler.postDelayed(adRefreshTask, AD_REFRESH_INTERVAL);

	}

	/**
	 * Id of the mission a rewarded video was shown for; onVideoRewarded pays only for 1010.
	 */
	private int missionPendingForOffer;

	/**
	 * Posts the 100-weapon reward through handler rather than running it inline, creating the
	 * handler if onCreate has not yet set it.
	 */
	private void onVideoRewarded() {

		if (handler == null) handler = new Handler();

		if (missionPendingForOffer == 1010) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					showWeaponReward(100, false);
				}
			});
		}
	}

	/**
	 * Set when a rewarded video is shown from this screen and cleared on the next onResume; while
	 * it is set, onPause keeps the rewarded listener registered.
	 */
	private boolean videoOfferPending = false;

	/**
	 * Only availability changes and rewards are acted on; the other events are ignored.
	 */
	private RewardedVideoListener videoRewardedListener = new RewardedVideoListener() {

		@Override
		public void onRewardedVideoAdOpened() {
		}

		@Override
		public void onRewardedVideoAdClosed() {
		}

		@Override
		public void onRewardedVideoAvailabilityChanged(boolean available) {
			onVideoAvailabilityChanged();
		}

		@Override
		public void onRewardedVideoAdStarted() {
		}

		@Override
		public void onRewardedVideoAdEnded() {
		}

		@Override
		public void onRewardedVideoAdRewarded(Placement placement) {
			onVideoRewarded();
		}

		@Override
		public void onRewardedVideoAdShowFailed(IronSourceError error) {
		}

		@Override
		public void onRewardedVideoAdClicked(Placement placement) {
		}

	};

	/**
	 * Through handler, sets the video row's button to Play or Loading according to current
	 * availability.
	 */
	private void onVideoAvailabilityChanged() {

		if (handler == null) handler = new Handler();

		handler.post(new Runnable() {

			@Override
			public void run() {
				if (missionItems != null && missionAdapter != null) {
					missionItems.get(0).setButtonText(getString(IronSource.isRewardedVideoAvailable() ? R.string.button_play : R.string.button_loading));
					missionAdapter.notifyDataSetChanged();
				}
			}

		});

	}

	/**
	 * Requests one native ad. If it loads while the activity is still alive, it replaces and
	 * destroys the previous ad, is bound into the panel and marks the panel filled so
	 * showNativeAdPanel will show it. If the activity is finishing, destroyed or changing
	 * configuration, the new ad is destroyed instead. Failures are only logged.
	 */
	private void loadNativeAd() {

		AdLoader.Builder builder = new AdLoader.Builder(this, "ca-app-pub-0000000000000000/0000000000")
				.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {

					@Override
					public void onNativeAdLoaded(NativeAd ad) {

						if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
							ad.destroy();
							return;
						}

						// The previous ad is destroyed before the reference is replaced, so only
						// one native ad is held.
						if (nativeAd != null) {
							nativeAd.destroy();
						}

						nativeAd = ad;
						populateNativeAd(ad, nativeAdPanel);
						nativeAdPanel.setIsFillAD(true);

					}

				})
				.withNativeAdOptions(new NativeAdOptions.Builder()
						.setAdChoicesPlacement(NativeAdOptions.ADCHOICES_BOTTOM_RIGHT)
						.build());

		nativeAdListener = new com.google.android.gms.ads.AdListener() {

			@Override
			public void onAdFailedToLoad(LoadAdError adError) {
				Log.e(TAG, "Failed to load native ad with error " + String.format("domain: %s, code: %d, message: %s", adError.getDomain(), adError.getCode(), adError.getMessage()));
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

		AdLoader adLoader = builder.withAdListener(nativeAdListener).build();
		adLoader.loadAd(new AdRequest.Builder().build());

	}

	private void showNativeAdPanel() {

		// Shows the panel only when ads are enabled, an ad has been filled and the panel is not
		// already up.
		if (GameStorage.adsRemoved || !nativeAdPanel.getIsFillAD() || nativeAdPanel.isShowing()) return;

		nativeAdPanel.show();

	}

	/**
	 * Binds the ad's assets into the views inside the panel. A missing icon is hidden with GONE, a
	 * missing headline or call-to-action with INVISIBLE so the space stays, and a missing
	 * advertiser falls back to a fixed label. Each filled view is registered with the
	 * NativeAdView, and setNativeAd comes last, after the views are registered.
	 */
	public void populateNativeAd(NativeAd nativeAd, View unifiedNativeAdView) {

		NativeAdView adView = (NativeAdView) unifiedNativeAdView.findViewById(R.id.id_native_ad_view);

		ImageView adIcon = (ImageView) unifiedNativeAdView.findViewById(R.id.id_ad_icon);
		if (nativeAd.getIcon() == null) {
			adIcon.setVisibility(View.GONE);
		} else {
			adIcon.setVisibility(View.VISIBLE);
			adIcon.setImageDrawable(nativeAd.getIcon().getDrawable());
			adView.setIconView(adIcon);
		}

		TextView adAdvertiser = (TextView) unifiedNativeAdView.findViewById(R.id.id_sponsered_ad);
		if (nativeAd.getAdvertiser() == null) {
			adAdvertiser.setText("Sponsored AD");
			adView.setAdvertiserView(adAdvertiser);
		} else {
			adAdvertiser.setText(nativeAd.getAdvertiser());
			adView.setAdvertiserView(adAdvertiser);
		}

		TextView adTitle = (TextView) unifiedNativeAdView.findViewById(R.id.id_text_title);
		if (nativeAd.getHeadline() == null) {
			adTitle.setVisibility(View.INVISIBLE);
		} else {
			adTitle.setVisibility(View.VISIBLE);
			adTitle.setText(nativeAd.getHeadline());
			// A TextView scrolls as a marquee only while it is selected.
			adTitle.setSelected(true);
			adView.setHeadlineView(adTitle);
		}

		Button adAction = (Button) unifiedNativeAdView.findViewById(R.id.id_action_btn);
		if (nativeAd.getCallToAction() == null) {
			adAction.setVisibility(View.INVISIBLE);
		} else {
			adAction.setVisibility(View.VISIBLE);
			adAction.setText(nativeAd.getCallToAction());
			adView.setCallToActionView(adAction);
		}

		adView.setNativeAd(nativeAd);

	}

	// ==============================Ads end=========================================

}
