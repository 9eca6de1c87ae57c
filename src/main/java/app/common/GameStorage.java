/*
 * Keeps the player's persistent state in the private SharedPreferences file "USER_DATA", alongside
 * assorted device helpers for vibration, screen size, locale, links, notifications and crash
 * handling. Most methods read one key, or read it, change it and write it back, and return a
 * neutral default such as 0, false or null when the Context is null. Balances for money and the
 * ticket kinds are stored as strings of the form "Xa;Yb;Zc;W", which parseTickets and
 * formatTicketValue convert to and from a long using the shared radix fields. Prize and redeem
 * records are delimited strings that are rebuilt whole on each update. Writes use apply(), which
 * updates the in-memory preferences at once, so a read right after a write in the same process
 * sees the new value.
 */
package app.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ListAdapter;

import androidx.core.app.NotificationCompat;

import com.torletro.scratchfun_chinese_new_year.GuaGuaApplication;
import com.torletro.scratchfun_chinese_new_year.Launcher;
import com.torletro.scratchfun_chinese_new_year.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import app.geometry.SettingsAdapter;

public class GameStorage {
	
	/**
	 * Set only by initVibrator; until then vibrate does nothing.
	 */
	private static Vibrator vibrator;
	/**
	 * Shared generator; showNotification uses it to pick a message.
	 */
	public static final Random random = new Random();
	
	public static boolean adsEnabled;
	/**
	 * Weights used by parseTickets and formatTicketValue. Changing them changes what already saved
	 * balance strings decode to. formatTicketValue divides by a literal 3 for the third part, so a
	 * round trip holds only while ticketRadixC is 3.
	 */
	public static int ticketRadixA = 107;
	public static int ticketRadixB = 13;
	public static int ticketRadixC = 3;
	/** Ads removed. Nothing in the game sells ad removal, so it stays false. */
	public static boolean adsRemoved;

	/**
	 * Maps ids 1 to 6 to their own keys, and any other id yields 0. This matches setItemCount,
	 * which ignores unknown ids.
	 */
	public static int getItemCount(Context context, int itemId) {
		if (context == null) return 0;
		SharedPreferences sp = context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
		switch (itemId) {
		case 1: return sp.getInt("SCRATCHED_CARD", 0);
		case 2: return sp.getInt("RED_ENVELOPE", 0);
		case 3: return sp.getInt("FIRECRACKER", 0);
		case 4: return sp.getInt("INCENSE", 0);
		case 5: return sp.getInt("MOON_BLOCK", 0);
		case 6: return sp.getInt("BOMB", 0);
		}
		
		return 0;
	}
	
	public static void vibrate(long milliseconds) {
		// Does nothing until initVibrator has run, or while the vibration switch in Analytics is
		// off. Any exception from the service is printed and swallowed.
		if (vibrator == null || !Analytics.vibrationEnabled) return;
		try {
			vibrator.vibrate(milliseconds);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    /**
     * 0:  prize type
     * 1~19: items
     */
	public static int[][] getPrizeMap(Context context) {
		if (context == null) return null;
		SharedPreferences sp = context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
		String described_map = sp.getString("PRIZE_MAP", "");

		// The stored form is "type:item:item;type:item". For example, "5:100:200;8:50" gives rows
		// {5,100,200,0,...} and {8,50,0,...}, each padded with zeros to 20 slots.
		String[] prizes = described_map.split(";");
		if (prizes != null) {
			int prize_count = prizes.length;
			int[][] prize_map = new int[prize_count][20];
			for (int i = 0; i < prize_count; ++i) {
				String prize = prizes[i];
				String[] item_counts = prize.split(":");
				int item_count = item_counts.length;
				// A row with no item makes the whole map null and discards the other rows; this
				// includes the single empty row from an empty or missing string. A row with more
				// than 20 parts throws ArrayIndexOutOfBoundsException, and a non-number throws
				// NumberFormatException; neither is caught.
				if (item_count <= 1) return null;
				for (int j = 0; j < item_count; ++j) {
					String itemd_desc = item_counts[j];
					prize_map[i][j] = Integer.valueOf(itemd_desc);
				}
			}
			return prize_map;
		}
		
		return null;
	}

	public static int[] getRedeemMap(Context context) {
		if (context == null) return null;
		SharedPreferences sp = context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
		String redeem_names = sp.getString("REDEEM_MAP", "");

		// Example: "3;7;9" gives {3,7,9}. split drops trailing empty parts, so "3;" gives {3}.
		String[] redeems = redeem_names.split(";");
		if (redeems != null) {
			int count = redeems.length;
			int[] redeemed_arr = new int[count];
			for (int i = 0; i < count; ++i) {
				String redeem = redeems[i];
				// An empty part, as in the empty default or "3;;9", makes the result null, which
				// callers read as no redemptions.
				if ("".equals(redeem)) return null;
				redeemed_arr[i] = Integer.valueOf(redeem);
			}
			return redeemed_arr;
		}
		
		return null;
	}

	public static Dialog createSettingsDialog(final Activity ga) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(ga);
		alertBuilder.setTitle(R.string.dialog_setting_title);

		ListAdapter adapter = new SettingsAdapter(ga);
		// Rows come from SettingsAdapter. The null listener means the builder attaches no click
		// handling of its own to them.
		alertBuilder.setAdapter(adapter, null);

		alertBuilder.setNegativeButton(R.string.dialog_close, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Plays the button sound before dismissing.
				Analytics.playSound(Analytics.SOUND_BUTTON);
				
				dialog.dismiss();
			}
		});

		return alertBuilder.create();
	}
	
	public static boolean isSpecialOfferAvailable(Context context, int id) {
		if (context == null) return false;
		SharedPreferences sp = context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
		switch (id) {
		// Offer ids 1 to 6 default to available until setSpecialOfferAvailable stores false. Other
		// ids read as unavailable.
		case 1: return sp.getBoolean("SPECIAL_OFFER_1_AVAILABLE", true);
		case 2: return sp.getBoolean("SPECIAL_OFFER_2_AVAILABLE", true);
		case 3: return sp.getBoolean("SPECIAL_OFFER_3_AVAILABLE", true);
		case 4: return sp.getBoolean("SPECIAL_OFFER_4_AVAILABLE", true);
		case 5: return sp.getBoolean("SPECIAL_OFFER_5_AVAILABLE", true);
		case 6: return sp.getBoolean("SPECIAL_OFFER_6_AVAILABLE", true);
		}
		
		return false;
	}
	
	public static long getSummonTicket(Context context) {
		if (context == null) return 0;
		SharedPreferences sp = context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
		// Decoded with parseTickets, so a malformed stored string reads as 0.
		return parseTickets(sp.getString("SUMMON_TICKET", "0a;0b;0c;0"));
	}
	
	public static long getStatsTodayDate(Context context) {
		if (context == null) return 0;
		SharedPreferences sp = context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
		long date = sp.getLong("STATS_TODAY_DATE", 0);
		// The first call with no stored date records today and returns it. resetTodayStatsIfNeeded
		// therefore sees a match and resets nothing on that call.
		if (date == 0) {
			date = FormatStrings.getTodayStamp();
			sp.edit().putLong("STATS_TODAY_DATE", date).apply();
		}
		return date;
	}
	
	public static int getTodaySpendOnTickets(Context context) {
		if (context == null) return 0;
		SharedPreferences sp = context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
		return sp.getInt("STATS_TODAY_SPEND_ON_TICKETS", 0);
	}
	
	public static int getTodayTopPrize(Context context) {
		if (context == null) return 0;
		SharedPreferences sp = context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
		return sp.getInt("STATS_TODAY_TOP_PRIZE", 0);
	}
	
	public static int getTodayTotalTickets(Context context) {
		if (context == null) return 0;
		SharedPreferences sp = context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
		return sp.getInt("STATS_TODAY_TOTAL_TICKETS", 0);
	}
	
	public static int getTodayWinPrize(Context context) {
		if (context == null) return 0;
		SharedPreferences sp = context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
		return sp.getInt("STATS_TODAY_WIN_PRIZE", 0);
	}
	
	public static int getTopPrize(Context context) {
		if (context == null) return 0;
		SharedPreferences sp = context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
		return sp.getInt("STATS_TOP_PRIZE", 0);
	}
	
	public static long getTotalReceivedMoney(Context context) {
		if (context == null) return 0;
		SharedPreferences sp = context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
		return sp.getLong("STATS_TOTAL_RECEIVED_MONEY", 0);
	}
	
    public static int getTotalTickets(Context context) {
    	if (context == null) return 0;
    	SharedPreferences sp = context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
		return sp.getInt("STATS_TOTAL_TICKETS", 0);
    }
    
    public static int getTotalWeapons(Context context) {
    	if (context == null) return 0;
    	SharedPreferences sp = context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
    	return sp.getInt("STATS_TOTAL_WEAPONS", 0);
    }
    
    public static long getUsedLuckyTickets(Context context) {
    	if (context == null) return 0;
    	SharedPreferences sp = context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
		return sp.getLong("USED_LUCKY_TICKETS", 0);
    }
    
    public static long getUsedSuperTickets(Context context) {
    	if (context == null) return 0;
    	SharedPreferences sp = context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
		return sp.getLong("USED_SUPER_TICKETS", 0);
    }
    
    public static int getWeaponCap(Context context) {
    	// 999 is the floor that setWeaponCap enforces, so a null Context or a missing key reads as
    	// the minimum cap.
    	if (context == null) return 999;
    	SharedPreferences sp = context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
		return sp.getInt("WEAPON_CAP", 999);
    }
    
    public static int getWinTimes(Context context) {
    	if (context == null) return 0;
    	SharedPreferences sp = context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
    	return sp.getInt("STATS_WIN_TIMES", 0);
    }
    
	public static void installUncaughtExceptionHandler() {
		// Captured before the replacement so that other crashes still reach the previous handler.
		// Calling this method again wraps the wrapper.
		final Thread.UncaughtExceptionHandler defaultHandler
				= Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(
			new Thread.UncaughtExceptionHandler() {

				@Override
				public void uncaughtException(Thread thread, Throwable ex) {
					// Exceptions on threads whose name starts with AdWorker are only logged and
					// never passed on to the prior handler.
					if (thread.getName().startsWith("AdWorker")) {
						Log.w("ADMOB", "AdWorker thread thrown an exception.", ex);
					} else if (defaultHandler != null) {
						defaultHandler.uncaughtException(thread, ex);
					} else {
						// With no prior handler, the exception is rethrown, wrapped, from inside
						// the handler itself.
						throw new RuntimeException("No default uncaught exception handler.", ex);
					}
				}
				
			}
		);
	}
    
	/**
	 * Seeds a fresh profile: 50000 money, 300 of each item 1 to 5 (bombs untouched), and 1500
	 * total weapons, which equals those five counts. It also stores yesterday as the last login
	 * stamp, so the daily login counts as new today. Unlike most methods here, it has no null
	 * check on the Context.
	 */
	public static void initNewUserData(Context context) {
		GuaGuaApplication.isNewUser = true;
		
		SharedPreferences sp = context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
		if (sp != null) {
			sp.edit().putLong("TREASURE_BOWL_GOT_MONEY_TIMESTAMP", FormatStrings.getNowStamp()).apply();

			setMoney(context, 50000);
			setItemCount(context, 2, 300);
			setItemCount(context, 3, 300);
			setItemCount(context, 4, 300);
			setItemCount(context, 5, 300);
			setItemCount(context, 1, 300);
			addTotalWeapons(context, 1500);
			
        	sp.edit().putBoolean("IS_RECOUNT_NIAN_GENERATE_SPEED", true).apply();
        	
        	setLastLoginDayTimestamp(context, FormatStrings.getYesterdayStamp());
		}
    }
    
	/**
	 * True for any default locale whose string form starts with "zh", such as "zh_CN" or "zh_TW".
	 */
	public static boolean isChineseLocale() {
		String lang = Locale.getDefault().toString();
		try {
			if (lang.startsWith("zh")) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}
	
	public static boolean isEverSignedIn(Context context) {
		if (context == null) return false;
    	SharedPreferences sp = context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
    	if (sp != null) {
    		return sp.getBoolean("IS_EVER_SIGN_IN", false);
    	}
		return false;
	}
	
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Looks only at the active network. Null info, or a network that is neither connected nor
		// connecting, gives false.
		return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting());
	}
	
	public static boolean isPackageInstalled(Context context, String packagename) {
		if (context == null) return false;
		PackageManager pm = context.getPackageManager();
		try {
		    // The lookup succeeds only when the package is installed; NameNotFoundException means
		    // it is not.
		    pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
		    return true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		    return false;
		}
	}
	
	/**
	 * Decodes "Xa;Yb;Zc;W" as X*ticketRadixA + Y*ticketRadixB + Z*ticketRadixC + W. Example:
	 * "2a;2b;3c;1" is 2*107 + 2*13 + 3*3 + 1 = 250. Fewer than four parts, a non-number or a null
	 * string is caught and printed, and the result is then 0.
	 */
	public static long parseTickets(String tickets) {
		long retVal = 0;
		try {
			String[] vals = tickets.split(";");
			String a = vals[0].replace("a", "");
			String b = vals[1].replace("b", "");
			String c = vals[2].replace("c", "");
			retVal = Long.valueOf(a) * ticketRadixA + Long.valueOf(b) * ticketRadixB 
					+ Long.valueOf(c) * ticketRadixC + Long.valueOf(vals[3]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retVal;
	}
	
	public static boolean hasNewLoginDay(Context context) {
		if (context == null) return false;
		boolean retVal = false;
    	SharedPreferences sp = context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
    	if (sp != null) {
    		// A missing key falls back to yesterday's stamp, so a profile with no login record
    		// reports a new day. This method only reads; updateLoginDays records the day.
    		long last_login_timestamp = sp.getLong("LAST_LOGIN_DAY_TIMESTAMP", FormatStrings.getYesterdayStamp());
    		long now = FormatStrings.getTodayStamp();
    		
    		if (now > last_login_timestamp) {
    			retVal = true;
    		}
    	}
		return retVal;
	}
	
	public static long addMoney(Context context, long value) {
		if (context == null) return 0;
		SharedPreferences sp = context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
		// Reads with a default of 0, unlike getMoney, whose default decodes to -1.
		long money = parseTickets(sp.getString("MONEY", "0a;0b;0c;0"));
		money += value;
		sp.edit().putString("MONEY", formatTicketValue(money)).apply();
		// Only gains add to STATS_TOTAL_EARNED; spending leaves it unchanged.
		if (value > 0) sp.edit().putLong("STATS_TOTAL_EARNED", sp.getLong("STATS_TOTAL_EARNED", 0) + value).apply();
		return money;
	}
	
	/**
	 * Inverse of parseTickets, using truncating division. Example: 250 / 107 = 2 remainder 36,
	 * then 36 / 13 = 2 remainder 10, then 10 / 3 = 3 remainder 1, giving "2a;2b;3c;1". Negative
	 * values keep the sign in each part: -1 gives "0a;0b;0c;-1", which still decodes back to -1.
	 */
	public static String formatTicketValue(long value) {
		StringBuffer buf = new StringBuffer();
		long a = value / ticketRadixA;
		long b = ((value % ticketRadixA) / ticketRadixB);
		long c = (value % ticketRadixA) % ticketRadixB / 3;
		long t = (value % ticketRadixA) % ticketRadixB % 3;
		return buf.append(a).append("a;").append(b).append("b;").append(c)
				.append("c;").append(t).toString();
	}
	
	/**
	 * For a ticket type that setTicket does not know, nothing is stored, but the summed value is
	 * still returned.
	 */
	public static long addTicket(Context context, int ticketType, long value) {
		if (context == null) return 0;
		long tickets = getTicket(context, ticketType);
		tickets += value;
		setTicket(context, ticketType, tickets);
		return tickets;
	}
	
	/**
	 * Appends item_name to the stored ";"-joined list unless it is already there; the list is
	 * rewritten either way. Example: stored "3;7" plus 9 becomes "3;7;9", while stored "3;7" plus
	 * 7 stays "3;7".
	 */
	public static void addRedeemedItem(Context context, int item_name) {
		if (context == null) return;
		int[] redeems = getRedeemMap(context);
		boolean is_saved = false;
		int old_count = 0;
		if (redeems != null) {
			old_count = redeems.length;
			for (int i = 0; i < old_count; ++i) {
				if (item_name == redeems[i]) {
					is_saved = true;
					break;
				}
			}
		}
    	
		if (!is_saved) {
			int new_count = old_count + 1;
			int newRedeems[] = new int[new_count];
			// The new id goes last so the existing order is kept.
			newRedeems[new_count - 1] = item_name;
			for (int i = 0; i < old_count; ++i) {
				newRedeems[i] = redeems[i];
			}
			redeems = newRedeems;
		}

    	StringBuffer buffer = new StringBuffer();
    	int new_count = redeems.length;
    	for (int i = 0; i < new_count; ++i) {
    		if (i != 0) {
    			buffer.append(";");
    			buffer.append(redeems[i]);
    		} else {
    			buffer.append(redeems[i]);
    		}
    	}
    	
    	context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE).edit().putString("REDEEM_MAP", buffer.toString()).apply();
	}
	
	public static void addSummonTicket(Context context, long value) {
		if (context == null) return;
		long tickets = getSummonTicket(context);
		tickets += value;
		setSummonTicket(context, tickets);
	}
	
	/**
	 * A missing or unparseable list, where the map is null, counts as nothing redeemed.
	 */
	public static boolean isNotRedeemed(Context context, int item_name) {
		if (context == null) return false;
		int[] redeems = getRedeemMap(context);
		if (redeems == null) return true;
		int count = redeems.length;
		for (int i = 0; i < count; ++i) {
			if (redeems[i] == item_name) {
				return false;
			}
		}
		return true;
	}
	
	public static void addTotalReceivedMoney(Context context, long value) {
		if (context == null) return;
		long money = getTotalReceivedMoney(context);
		money += value;
		setTotalReceivedMoney(context, money);
	}
    
    public static void setLastLoginDayTimestamp(Context context, long time) {
    	if (context == null) return;
    	context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE).edit().putLong("LAST_LOGIN_DAY_TIMESTAMP", time).apply();
    }
    
    public static void addTotalTickets(Context context, int value) {
    	if (context == null) return;
    	int count = getTotalTickets(context);
    	count += value;
    	setTotalTickets(context, count);
    }
	
	public static void setMoney(Context context, long money) {
		if (context == null) return;
		context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE).edit().putString("MONEY", formatTicketValue(money)).apply();
	}
    
    public static void addTotalWeapons(Context context, int value) {
    	if (context == null) return;
    	int count = getTotalWeapons(context);
    	count += value;
    	setTotalWeapons(context, count);
    }
	
	/**
	 * Only types 7771 and 7772 are stored, under LUCKY_TICKET and SUPER_TICKET; other types are
	 * ignored. Values are encoded with formatTicketValue.
	 */
	public static void setTicket(Context context, int ticketType, long ticket) {
		if (context == null) return;
		SharedPreferences sp = context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
		switch (ticketType) {
		case 7771: sp.edit().putString("LUCKY_TICKET", formatTicketValue(ticket)).apply(); break;
		case 7772: sp.edit().putString("SUPER_TICKET", formatTicketValue(ticket)).apply(); break;
		}
	}
    
    public static void setUsedLuckyTickets(Context context, long value) {
    	if (context == null) return;
    	context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE).edit().putLong("USED_LUCKY_TICKETS", value).apply();
    }
    
	public static void setSpecialOfferAvailable(Context context, int id, boolean available) {
		if (context == null) return;
		SharedPreferences sp = context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
		switch (id) {
		case 1: sp.edit().putBoolean("SPECIAL_OFFER_1_AVAILABLE", available).apply(); break;
		case 2: sp.edit().putBoolean("SPECIAL_OFFER_2_AVAILABLE", available).apply(); break;
		case 3: sp.edit().putBoolean("SPECIAL_OFFER_3_AVAILABLE", available).apply(); break;
		case 4: sp.edit().putBoolean("SPECIAL_OFFER_4_AVAILABLE", available).apply(); break;
		case 5: sp.edit().putBoolean("SPECIAL_OFFER_5_AVAILABLE", available).apply(); break;
		case 6: sp.edit().putBoolean("SPECIAL_OFFER_6_AVAILABLE", available).apply(); break;
		}
	}
	
	public static void setUsedSuperTickets(Context context, long value) {
		if (context == null) return;
		context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE).edit().putLong("USED_SUPER_TICKETS", value).apply();
	}
    
    public static void setSummonTicket(Context context, long value) {
    	if (context == null) return;
    	context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE).edit().putString("SUMMON_TICKET", formatTicketValue(value)).apply();
    }
	
	/**
	 * Adds count, then clamps the result to the weapon cap. Example: cap 999, stored 990 and count
	 * 20 give 999. There is no lower bound, so a negative count can store a negative total. A
	 * total already above the cap is pulled down to it even when count is negative.
	 */
	public static int addItemCount(Context context, int itemId, int count) {
		if (context == null) return 0;
		int cap = getWeaponCap(context);
		// Bombs are not limited by the weapon cap
		if (itemId == 6) {
			cap = Integer.MAX_VALUE;
		}
		int retVal = getItemCount(context, itemId) + count;
		if (retVal > cap) {
			retVal = cap;
		}
		setItemCount(context, itemId, retVal);
		return retVal;
	}
	
	public static void setTodayDate(Context context, long date) {
		if (context == null) return;
		context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE).edit().putLong("STATS_TODAY_DATE", date).apply();
	}
	
	public static void setWeaponCap(Context context, int value) {
		if (context == null) return;

		SharedPreferences sp = context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
		int cap = value;
		// The cap never goes below 999; for example, a request for 500 stores 999.
		if (cap < 999) {
			cap = 999;
		}
		sp.edit().putInt("WEAPON_CAP", cap).apply();
	}
	
	public static void addWeaponCap(Context context, int value) {
		if (context == null) return;
		// Goes through setWeaponCap, so a cap of 1099 plus -200 stores 999 rather than 899.
		setWeaponCap(context, getWeaponCap(context) + value);
	}
    
    public static void setTopPrize(Context context, int value) {
    	if (context == null) return;
    	context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE).edit().putInt("STATS_TOP_PRIZE", value).apply();
    }
	
	public static void addWinTimes(Context context, int value) {
		if (context == null) return;
		int count = getWinTimes(context);
		count += value;
		context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE).edit().putInt("STATS_WIN_TIMES", count).apply();
	}
	
	public static void setTotalReceivedMoney(Context context, long value) {
		if (context == null) return;
		context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE).edit().putLong("STATS_TOTAL_RECEIVED_MONEY", value).apply();
	}
	
    /**
     * Advances LOGIN_DAYS once per new day in a 1-to-20 cycle: 19 becomes 20, and 20 becomes 1.
     * Today's stamp is written even on a repeat day. After this runs, hasNewLoginDay and
     * canClaimDailyLogin return false for the rest of that day, so check them first.
     */
    public static void updateLoginDays(Context context) {
    	if (context == null) return;
    	SharedPreferences sp = context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
    	if (sp != null) {
    		long last_login_day_timestamp = sp.getLong("LAST_LOGIN_DAY_TIMESTAMP", FormatStrings.getYesterdayStamp());
    		long today_timestamp = FormatStrings.getTodayStamp();
    		
    		int login_days = sp.getInt("LOGIN_DAYS", 0);
    		if (today_timestamp > last_login_day_timestamp) {
    			if (login_days < 20) {
    				++login_days;
    			} else {
    				login_days = 1;
    			}
    			sp.edit().putInt("LOGIN_DAYS", login_days).apply();
    		}
    		
    		sp.edit().putLong("LAST_LOGIN_DAY_TIMESTAMP", today_timestamp).apply();
    	}
    }
    
    public static void setTotalTickets(Context context, int value) {
    	if (context == null) return;
    	context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE).edit().putInt("STATS_TOTAL_TICKETS", value).apply();
    }
    
    public static void setTotalWeapons(Context context, int value) {
    	if (context == null) return;
    	context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE).edit().putInt("STATS_TOTAL_WEAPONS", value).apply();
    }
	
	/**
	 * @return if prize doesn't exist, return null
	 */
	public static int[] getPrizeItems(Context context, int prize_type) {
		// Finds the row whose first slot equals prize_type and copies its items, shifted down one
		// slot, into a fresh 20-slot array, so the last slot is always 0. Example: row
		// {5,100,200,0,...} for type 5 gives {100,200,0,...}.
		if (context == null) return null;
		int[][] prizeMap = getPrizeMap(context);
		
		int[] prize_items = new int[20];
		if (prizeMap != null) {
			int prize_count = prizeMap.length;
			for (int i = 0; i < prize_count; ++i) {
				if (prize_type == prizeMap[i][0]) {
					int item_count = prizeMap[i].length;
					for (int j = 1; j < item_count; ++j) {
						prize_items[j - 1] = prizeMap[i][j];
					}
					
					return prize_items;
				}
			}
		}
		
		return null;
	}

	public static void setItemCount(Context context, int itemId, int value) {
		if (context == null) return;
		SharedPreferences sp = context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
		switch (itemId) {
		case 1: sp.edit().putInt("SCRATCHED_CARD", value).apply(); break;
		case 2: sp.edit().putInt("RED_ENVELOPE", value).apply(); break;
		case 3: sp.edit().putInt("FIRECRACKER", value).apply(); break;
		case 4: sp.edit().putInt("INCENSE", value).apply(); break;
		case 5: sp.edit().putInt("MOON_BLOCK", value).apply(); break;
		case 6: sp.edit().putInt("BOMB", value).apply(); break;
		}
	}
	
	public static int getHighestClicks(Context context) {
		if (context == null) return 0;
		SharedPreferences sp = context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
		return sp.getInt("STATS_HIGHEST_CLICKS", 0);
	}

	/**
	 * When fb is set, the package lookup throws if that app is missing. Either that or a failure
	 * to start urlFb falls back to url. The fallback startActivity is outside the try, so its
	 * failure reaches the caller.
	 */
	public static void openLinkPreferApp(Context context, String url, String urlFb, boolean fb) {
		if (fb) {
        	try {
        		context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
    			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlFb));
    			context.startActivity(intent);
			} catch (Exception e) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    			context.startActivity(intent);
			}
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			context.startActivity(intent);
		}
	}
	
	public static String getBannerAdId() {
		return "YOUR_BANNER_AD_UNIT_ID";
	}

	public static boolean isScratchEffectOn(Context context) {
    	SharedPreferences sp = context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
    	if (sp != null) {
    		return sp.getBoolean("SCRATCH_EFFECT_SWITCH", true);
    	}
		return false;
	}
	
	/**
	 * Always tries urlFb first; any exception while opening it falls back to url.
	 */
	public static void openUrl(Context context, String url, String urlFb) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlFb));
			context.startActivity(intent);
		} catch (Exception e) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			context.startActivity(intent);
		}
	}
	
	public static String getInterstitialAdId() {
		return "YOUR_INTERSTITIAL_AD_UNIT_ID";
	}

	/**
	 * A null Context counts as claimable. With no stored stamp, yesterday's stamp is written for
	 * later calls, but this call still compares against 0.
	 */
	public static boolean canClaimDailyLogin(Context context) {
		if (context == null) return true;
		SharedPreferences sp = context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
		long last_login_timestamp = sp.getLong("LAST_LOGIN_DAY_TIMESTAMP", 0);
		if (last_login_timestamp == 0) {
			setLastLoginDayTimestamp(context, FormatStrings.getYesterdayStamp());
		}
		if (FormatStrings.getTodayStamp() > last_login_timestamp) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the value before the flip, not the new one, and mirrors the new value into
	 * Analytics.quotesEnabled.
	 */
	public static boolean toggleQuotes(Context context) {
		if (context == null) return false;
    	SharedPreferences sp = context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
    	if (sp != null) {
    		boolean is_on = sp.getBoolean("QUOTES_SWITCH", true);
    		sp.edit().putBoolean("QUOTES_SWITCH", !is_on).apply();
    		Analytics.quotesEnabled = !is_on;
    		return is_on;
    	}
    	return false;
	}
	
	/**
	 * Chinese locale only.
	 * January 21 - 31 (from 2020 on), February 1 - 19
	 */
	public static boolean isSpringFestivalPeriod(Context context) {
		if (context == null) return false;

		if (!isChineseLocale()) return false;
		
		// Uses the default time zone. Calendar.MONTH counts from 0, hence the +1.
		long timeNow = System.currentTimeMillis();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(timeNow));
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int date = calendar.get(Calendar.DATE);
		
		if (year >= 2020 && month == 1 && date > 20) {
			return true;
		}
		// The February window has no year check.
		if (month == 2 && date < 20) {
			return true;
		}
		return false;
	}
	
	/**
	 * Unlike the other toggles, this needs a non-null Context and returns nothing. The switch
	 * starts on.
	 */
	public static void toggleScratchEffect(Context context) {
		SharedPreferences sp = context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
		if (sp != null) {
			boolean is_on = sp.getBoolean("SCRATCH_EFFECT_SWITCH", true);
			sp.edit().putBoolean("SCRATCH_EFFECT_SWITCH", !is_on).apply();
			Analytics.scratchEffectEnabled = !is_on;
		}
	}
	
	/**
	 * Returns true if g_width/g_height lies between 0.7 and 1.4.
	 */
	public static boolean isNarrowScreen(Context context) {
		if (context == null) return false;
        final WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics(); 
		display.getMetrics(displayMetrics);
        // Example: 1080x1920 gives a ratio of 0.5625, so not narrow; 1536x2048 gives 0.75, so
        // narrow.
        final float g_width = (float) displayMetrics.widthPixels;
        final float g_height = (float) displayMetrics.heightPixels;
        if (g_width <= g_height && (g_width / g_height) >= 0.7f) {
        	return true;
        }
        if (g_width >= g_height && (g_width / g_height) <= 1.4f) {
        	return true;
        }
        return false;
	}
	
	/**
	 * Vibration starts off. Returns the previous value and mirrors the new one into
	 * Analytics.vibrationEnabled, which vibrate checks.
	 */
	public static boolean toggleVibration(Context context) {
		if (context == null) return false;
    	SharedPreferences sp = context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
    	boolean is_on = false;
    	if (sp != null) {
    		is_on = sp.getBoolean("VIBRATION_SWITCH", false);
    		sp.edit().putBoolean("VIBRATION_SWITCH", !is_on).apply();
    		Analytics.vibrationEnabled = !is_on;
    	}
    	return is_on;
	}
	
	public static boolean isLargeScreen(Context context) {
		try {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			// Pixels divided by dots per inch give physical inches per side, and the diagonal
			// follows by Pythagoras. Example: 1080x1920 at 420 dpi is about 2.57 by 4.57 inches, a
			// 5.24 inch diagonal, so not large.
			float widthDpi = metrics.widthPixels / metrics.xdpi;
			float heightDpi = metrics.heightPixels / metrics.ydpi;
			double diagonalInches = Math.sqrt(Math.pow(widthDpi, 2) + Math.pow(heightDpi, 2));
			if (diagonalInches >= 6.0) {
				return true;
			} else {
				return false;
			}
		} catch (Throwable t) {
			Log.d("TEST", "Failed to compute screen size", t);
			return false;
		}
	}

	public static void showNotification(Context context) {
		// Show a notification with a random message that opens the launcher
		PendingIntent pendingIntent =
				PendingIntent.getActivity(context, 0, new Intent(context, Launcher.class), 0);

		Resources res = context.getResources();
		String[] strs = res.getStringArray(R.array.notification_strings);
		// nextInt throws if the string array is empty.
		int str_count = strs.length;
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
		        .setSmallIcon(R.drawable.ic_launcher)
		        .setAutoCancel(true)
		        .setContentTitle(context.getText(R.string.app_name))
				.setContentText(strs[random.nextInt(str_count)])
		        .setContentIntent(pendingIntent)
		        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		NotificationManager notificationManager =
			(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 100 means each call replaces the previous notification posted with that id.
		notificationManager.notify(100, builder.build());

	}
	
	public static void updateHighestClicks(Context context, int value) {
		if (context == null) return;
		SharedPreferences sp = context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
		// Keeps the maximum; a lower or equal value writes nothing.
		int highest_clicks = sp.getInt("STATS_HIGHEST_CLICKS", 0);
		if (value > highest_clicks) {
			sp.edit().putInt("STATS_HIGHEST_CLICKS", value).apply();
		}
	}
	
	public static String getLocaleTag() {
		return Locale.getDefault().toString();
	}
	
    /**
     * Values of 20 or more read as 0, unless ignore_zero is set and the stored value is exactly
     * 20. Example: stored 20 gives 20 with ignore_zero and 0 without; stored 7 gives 7 either way.
     */
    public static int getLoginDays(Context context, boolean ignore_zero) {
    	if (context == null) return 0;
    	SharedPreferences sp = context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
    	int login_days = sp.getInt("LOGIN_DAYS", 0);
    	if (ignore_zero && login_days == 20) {
    		return 20;
    	} else if (login_days >= 20) {
    		return 0;
    	}
		return login_days;
    }
    
    /**
     * Puts prize_value into the first empty slot of the row for prize_type, or appends a new row
     * {prize_type, prize_value} when that type is absent. It then re-serialises the whole map.
     * Example: "5:100" with (5, 200) becomes "5:100:200", and with (8, 50) becomes "5:100;8:50".
     */
    public static void recordPrize(Context context, int prize_type, int prize_value) {
    	if (context == null) return;
    	int[][] prize_map = getPrizeMap(context);
    	boolean is_saved = false;
    	int old_count = 0;
    	if (prize_map != null) {
    		old_count = prize_map.length;
    		for (int i = 0; i < old_count; ++i) {
    			if (prize_type == prize_map[i][0]) {
    				is_saved = true;
    				int item_count = prize_map[i].length;
    				for (int j = 1; j < item_count; ++j) {
    					// A value already in the row ends the call without writing. Because empty
    					// slots hold 0, a prize_value of 0 matches the first empty slot and is
    					// never stored.
    					if (prize_map[i][j] == prize_value) {
    						return;
    					}
    					if (prize_map[i][j] == 0) {
    						prize_map[i][j] = prize_value;
    						break;
    					}
    				}
    				// If all 19 item slots hold other values, the new value is dropped, but the
    				// map is still rewritten.
    				break;
    			}
    		}
    	}
    	
    	// When getPrizeMap returned null for an unparseable string, old_count is 0, so the rewrite
    	// keeps only this new row.
    	if (!is_saved) {
    		int new_count = old_count + 1;
    		int[][] newPrizeMap = new int[new_count][20];
    		newPrizeMap[new_count - 1][0] = prize_type;
    		newPrizeMap[new_count - 1][1] = prize_value;
    		for (int i = 0; i < old_count; ++i) {
    			int item_count = prize_map[i].length;
    			for (int j = 0; j < item_count; ++j) {
        			newPrizeMap[i][j] = prize_map[i][j];
        		}
    		}
    		prize_map = newPrizeMap;
    	}
    	
    	StringBuffer buffer = new StringBuffer();
    	int map_count = prize_map.length;
    	for (int i = 0; i < map_count; ++i) {
    		int item_count = prize_map[i].length;
    		for (int j = 0; j < item_count; ++j) {
    			// Each row is written up to its first 0, so a row whose type slot is 0 is skipped
    			// entirely.
    			if (prize_map[i][j] != 0) {
        			if (i != 0 && j == 0) {
        				buffer.append(";");
        			} else if (j != 0) {
        				buffer.append(":");
        			}
        			buffer.append(prize_map[i][j]);
        		} else {
        			break;
        		}
    		}
    	}
    	
    	context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE).edit().putString("PRIZE_MAP", buffer.toString()).apply();
    }
    
    public static long getMoney(Context context) {
    	if (context == null) return 0;
		SharedPreferences sp = context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
		// With no MONEY key, the default decodes to -1, unlike the 0 that addMoney starts from.
		return parseTickets(sp.getString("MONEY", "0a;0b;0c;-1"));
    }
    
	/**
	 * When the stored day differs from today, zeroes the four daily counters and then stamps
	 * today.
	 */
	public static void resetTodayStatsIfNeeded(Context context) {
		if (FormatStrings.getTodayStamp() != GameStorage.getStatsTodayDate(context)) {
			SharedPreferences sp = context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
			sp.edit().putInt("STATS_TODAY_TOP_PRIZE", 0).apply();
			sp.edit().putInt("STATS_TODAY_TOTAL_TICKETS", 0).apply();
			sp.edit().putInt("STATS_TODAY_SPEND_ON_TICKETS", 0).apply();
			sp.edit().putInt("STATS_TODAY_WIN_PRIZE", 0).apply();
			GameStorage.setTodayDate(context, FormatStrings.getTodayStamp());
		}
	}
	
	/**
	 * Types other than 7771 and 7772 parse the default string and give 0.
	 */
	public static long getTicket(Context context, int ticketType) {
		if (context == null) return 0;
		SharedPreferences sp = context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
		String ticketValue = "0a;0b;0c;0";
		switch (ticketType) {
		case 7771: ticketValue = sp.getString("LUCKY_TICKET", "0a;0b;0c;0"); break;
		case 7772: ticketValue = sp.getString("SUPER_TICKET", "0a;0b;0c;0"); break;
		}
		
		return parseTickets(ticketValue);
	}
	
	public static void updateTodayStats(Context context, int topPrize, int tickets, int spendOnTickets, int winPrize) {
		SharedPreferences sp = context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
		// On the same day, the top prize keeps the maximum and the other three counters add up. On
		// a new day, all four start from the passed values. Example: with stored top 50 and
		// tickets 3, passing (80, 2, ...) on the same day gives top 80 and tickets 5.
		if (FormatStrings.getTodayStamp() == GameStorage.getStatsTodayDate(context)) {
			int stats_top_prize = sp.getInt("STATS_TODAY_TOP_PRIZE", 0);
			if (topPrize > stats_top_prize) {
				sp.edit().putInt("STATS_TODAY_TOP_PRIZE", topPrize).apply();
			}
			int stats_total_tickets = sp.getInt("STATS_TODAY_TOTAL_TICKETS", 0);
			stats_total_tickets += tickets;
			sp.edit().putInt("STATS_TODAY_TOTAL_TICKETS", stats_total_tickets).apply();
			int stats_spend_on_tickets = sp.getInt("STATS_TODAY_SPEND_ON_TICKETS", 0);
			stats_spend_on_tickets += spendOnTickets;
			sp.edit().putInt("STATS_TODAY_SPEND_ON_TICKETS", stats_spend_on_tickets).apply();
			int stats_win_prize = sp.getInt("STATS_TODAY_WIN_PRIZE", 0);
			stats_win_prize += winPrize;
			sp.edit().putInt("STATS_TODAY_WIN_PRIZE", stats_win_prize).apply();
		} else {
			sp.edit().putInt("STATS_TODAY_TOP_PRIZE", topPrize).apply();
			sp.edit().putInt("STATS_TODAY_TOTAL_TICKETS", tickets).apply();
			sp.edit().putInt("STATS_TODAY_SPEND_ON_TICKETS", spendOnTickets).apply();
			sp.edit().putInt("STATS_TODAY_WIN_PRIZE", winPrize).apply();
			GameStorage.setTodayDate(context, FormatStrings.getTodayStamp());
		}
	}

	/**
	 * Must run before vibrate has any effect. Stores the system vibrator in the shared field and
	 * returns it.
	 */
	public static Vibrator initVibrator(Context context) {
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		return vibrator;
	}
	
}
