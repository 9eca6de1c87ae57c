/*
 * Implements a statistics panel that is declared in a layout: onFinishInflate looks up the child
 * views, hides the panel and tries to load an avatar bitmap from the game's files folder. show()
 * fills two scrollable text blocks and works out a world rank percentage from the stored money
 * with getWorldRankPercentage. It turns that percentage into a title with getLevelText, picks the
 * avatar and the optional user ID line, slides the inner container in and then calls the
 * callback's onShow. close2 hides the panel, either at once or after a slide-out on the inner
 * container, and then calls the callback's close. The callback is optional, and every use checks
 * it for null.
 */
package com.torletro.scratchfun_chinese_new_year.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torletro.scratchfun_chinese_new_year.GuaGuaApplication;
import com.torletro.scratchfun_chinese_new_year.R;

import app.common.AnimHelper;
import app.common.GameLevel;
import app.common.GameStorage;
import app.common.FormatStrings;

public class StatDialog extends RelativeLayout {
	private Context context;
	private StatsCallback callback;
	private RelativeLayout self = this;
	private RelativeLayout animContainer;
	private Button closeButton;
	private ScrollView detailContainer;
	private ScrollView todayDetailContainer;
	private TextView detail;
	private TextView todayDetail;
	private TextView titleText;
	private TextView nameText;
	private TextView rankText;
	private TextView idText;
	private ImageView avatar;
	private BitmapDrawable avatarDrawable;

	/**
	 * Only stores the context. Child views are looked up later, in onFinishInflate, so show and
	 * close2 need inflation to have finished first.
	 */
	public StatDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	private void initViews() {
		// The panel starts hidden, and only show makes it visible.
		self.setVisibility(View.GONE);
		self.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches that reach the panel itself are consumed, so they never pass through to
				// views underneath it.
				return true;
			}
		});
		animContainer = (RelativeLayout) findViewById(R.id.id_dialog_anim_container);
		closeButton = (Button) findViewById(R.id.id_stats_dialog_close);
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The close button always uses the animated path, so the callback's close runs
				// only when the slide-out ends.
				close2(true);
			}
		});
		detail = (TextView) findViewById(R.id.id_stats_dialog_detail);
		todayDetail = (TextView) findViewById(R.id.id_stats_dialog_today_detail);
		detailContainer = (ScrollView) findViewById(R.id.id_stats_dialog_detail_container);
		todayDetailContainer = (ScrollView) findViewById(R.id.id_stats_dialog_today_detail_container);
		avatar = (ImageView) findViewById(R.id.id_avatar);
		nameText = (TextView) findViewById(R.id.id_name);
		titleText = (TextView) findViewById(R.id.id_my_title);
		rankText = (TextView) findViewById(R.id.id_rank);
		idText = (TextView) findViewById(R.id.id_id);
		// The avatar is loaded once, when the view is inflated. If this throws or the file cannot
		// be decoded, avatarDrawable is null and show() falls back to the bundled avatar resource.
		try {
			avatarDrawable = new BitmapDrawable(getResources(), GameLevel.filesPath +  "avatar.jpg");
			if (avatarDrawable.getBitmap() == null) {
				avatarDrawable = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void close2(boolean hasAnim) {
		if (self != null) {
			if (hasAnim) {
				// The slide-out runs on animContainer, not on the panel. The panel stays visible
				// until onAnimationEnd hides it and notifies the callback.
				Animation anim = AnimHelper.createTranslateAnimation(false, 0, 0, 0.15f, -0.02f, 150);
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation arg0) {
					}
					
					@Override
					public void onAnimationRepeat(Animation arg0) {
					}
					
					@Override
					public void onAnimationEnd(Animation arg0) {
						self.setVisibility(View.GONE);
						if (callback != null) {
							callback.close();
						}
					}
				});
				
				animContainer.startAnimation(anim);
			} else {
				// Without animation, the panel is hidden and the callback notified straight away,
				// in the same order as the animated path.
				self.setVisibility(View.GONE);
				if (callback != null) {
					callback.close();
				}
			}
		}
	}
	
	/**
	 * Maps a percentage to one of twenty title strings, testing thresholds from the top down so
	 * that the first match wins. Larger percentages pick higher-numbered strings. For example, 45
	 * fails the tests at 87, 70, 60, 50 and 47, passes the test at 43 and gives stats_lv15. A
	 * value of 1 falls through to stats_lv1.
	 */
	public String getLevelText (int rankPercentage) {
		// Both ends share a result: 87 or more, or 0 or less, both give stats_lv20. From show the
		// input comes from getWorldRankPercentage, which returns 1 to 100.
		if (rankPercentage >= 87 || rankPercentage <= 0) {
			return getResources().getString(R.string.stats_lv20);
		} else if (rankPercentage >= 70) {
			return getResources().getString(R.string.stats_lv19);
		} else if (rankPercentage >= 60) {
			return getResources().getString(R.string.stats_lv18);
		} else if (rankPercentage >= 50) {
			return getResources().getString(R.string.stats_lv17);
		} else if (rankPercentage >= 47) {
			return getResources().getString(R.string.stats_lv16);
		} else if (rankPercentage >= 43) {
			return getResources().getString(R.string.stats_lv15);
		} else if (rankPercentage >= 40) {
			return getResources().getString(R.string.stats_lv14);
		} else if (rankPercentage >= 36) {
			return getResources().getString(R.string.stats_lv13);
		} else if (rankPercentage >= 33) {
			return getResources().getString(R.string.stats_lv12);
		} else if (rankPercentage >= 30) {
			return getResources().getString(R.string.stats_lv11);
		} else if (rankPercentage >= 25) {
			return getResources().getString(R.string.stats_lv10);
		} else if (rankPercentage >= 20) {
			return getResources().getString(R.string.stats_lv9);
		} else if (rankPercentage >= 17) {
			return getResources().getString(R.string.stats_lv8);
		} else if (rankPercentage >= 14) {
			return getResources().getString(R.string.stats_lv7);
		} else if (rankPercentage >= 12) {
			return getResources().getString(R.string.stats_lv6);
		} else if (rankPercentage >= 10) {
			return getResources().getString(R.string.stats_lv5);
		} else if (rankPercentage >= 8) {
			return getResources().getString(R.string.stats_lv4);
		} else if (rankPercentage >= 5) {
			return getResources().getString(R.string.stats_lv3);
		} else if (rankPercentage >= 2) {
			return getResources().getString(R.string.stats_lv2);
		} else {
			return getResources().getString(R.string.stats_lv1);
		}
	}

	/**
	 * Uses views looked up in initViews, so it only works after inflation. Every call rebuilds all
	 * the texts from current storage and application state.
	 */
	public void show(String detailText, String todayDetailText) {
		if (self != null) {
			detail.setText(detailText);
			detail.invalidate();
			todayDetail.setText(todayDetailText);
			todayDetail.invalidate();
			// Both scroll views go back to the top, so a reopened panel does not keep its old
			// scroll position.
			detailContainer.fullScroll(View.FOCUS_UP);
			todayDetailContainer.fullScroll(View.FOCUS_UP);
			// The panel is made visible before the slide-in starts, so the animation on
			// animContainer is drawn.
			self.setVisibility(View.VISIBLE);
			
			Animation anim = AnimHelper.createTranslateAnimation(true, 0, 0, 0.2f, 0, 100);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {
				}
				
				@Override
				public void onAnimationRepeat(Animation arg0) {
				}
				
				@Override
				public void onAnimationEnd(Animation arg0) {
				}
			});
			animContainer.startAnimation(anim);
			
			// The rank is recomputed from stored money on each show. For example, 50000 money
			// gives 90, and getLevelText(90) gives stats_lv20 because 90 is at least 87.
			int rankPercentage = getWorldRankPercentage();
			rankText.setText(context.getString(R.string.stats_world_rank, rankPercentage));
			titleText.setText(getLevelText(rankPercentage));
			// The decoded file is used only when the application flag is set and loading
			// succeeded. Otherwise the bundled avatar drawable is shown.
			if (GuaGuaApplication.hasAvatar  && avatarDrawable != null) {
				avatar.setBackground(avatarDrawable);
			} else {
				avatar.setBackgroundResource(R.drawable.avatar);
			}
			
			// The ID line is shown only when the flag is set and an ID exists. In every other case
			// it is removed from the layout with GONE.
			if (GuaGuaApplication.showUserId && GuaGuaApplication.userId != null) {
				idText.setVisibility(View.VISIBLE);
				idText.setText("ID: " + GuaGuaApplication.userId);
			} else {
				idText.setVisibility(View.GONE);
			}
			
			// The stored money is formatted with the shared money format and inserted into the
			// stats_my_fortune string.
			nameText.setText(context.getString(R.string.stats_my_fortune, String.format(FormatStrings.moneyFormat, GameStorage.getMoney(context))));
			if (callback != null) {
				// onShow runs once the texts are filled and the slide-in has started, not when the
				// animation finishes.
				callback.onShow();
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Child views exist only once inflation has finished, so initViews must run here and not
		// in the constructor.
		initViews();
	}

	// Maps the player's money to the "top N percent" world rank
	public int getWorldRankPercentage() {
		// Splits first at 991236 and 12153256, then into narrower bands. Each leaf checks
		// ascending exclusive upper bounds. The result runs from 100, for money under 987, down to
		// 1, for 98865698 or more. Negative money also gives 100.
		long money = GameStorage.getMoney(context);
		if (money < 991236) {
			if (money < 49585) {
				if (money < 987) {
					return 100;
				} else if (money < 3152) {
					return 99;
				} else if (money < 8969) {
					return 98;
				} else if (money < 13819) {
					return 97;
				} else if (money < 20156) {
					return 96;
				} else if (money < 26987) {
					return 95;
				} else if (money < 32896) {
					return 94;
				} else if (money < 39111) {
					return 93;
				} else if (money < 45213) {
					return 92;
				} else {
					return 91;
				}
			} else {
				if (money < 198560) {
					if (money < 64890) {
						return 90;
					} else if (money < 79086) {
						return 89;
					} else if (money < 95129) {
						return 88;
					} else if (money < 111335) {
						return 87;
					} else if (money < 126038) {
						return 86;
					} else if (money < 138968) {
						return 85;
					} else if (money < 156987) {
						return 84;
					} else if (money < 168965) {
						return 83;
					} else if (money < 185038) {
						return 82;
					} else {
						return 81;
					}
				} else {
					if (money < 361015) {
						if (money < 214568) {
							return 80;
						} else if (money < 230596) {
							return 79;
						} else if (money < 245612) {
							return 78;
						} else if (money < 258964) {
							return 77;
						} else if (money < 276321) {
							return 76;
						} else if (money < 293521) {
							return 75;
						} else if (money < 304691) {
							return 74;
						} else if (money < 321569) {
							return 73;
						} else if (money < 334659) {
							return 72;
						} else {
							return 71;
						}
					} else {
						if (money < 512364) {
							if (money < 365978) {
								return 70;
							} else if (money < 380126) {
								return 69;
							} else if (money < 395641) {
								return 68;
							} else if (money < 412359) {
								return 67;
							} else if (money < 426987) {
								return 66;
							} else if (money < 439568) {
								return 65;
							} else if (money < 456921) {
								return 64;
							} else if (money < 468955) {
								return 63;
							} else if (money < 486987) {
								return 62;
							} else {
								return 61;
							}
						} else {
							if (money < 550136) {
								return 60;
							} else if (money < 610258) {
								return 59;
							} else if (money < 651258) {
								return 58;
							} else if (money < 695871) {
								return 57;
							} else if (money < 752369) {
								return 56;
							} else if (money < 810256) {
								return 55;
							} else if (money < 855695) {
								return 54;
							} else if (money < 902365) {
								return 53;
							} else if (money < 956871) {
								return 52;
							} else {
								return 51;
							}
						}
					}
				}
			}
		} else if (money < 12153256) {
			if (money < 3524956) {
				if (money < 1246198) {
					return 50;
				} else if (money < 1516987) {
					return 49;
				} else if (money < 1752369) {
					return 48;
				} else if (money < 1998971) {
					return 47;
				} else if (money < 2269874) {
					return 46;
				} else if (money < 2534567) {
					return 45;
				} else if (money < 2769845) {
					return 44;
				} else if (money < 3056459) {
					return 43;
				} else if (money < 3264891) {
					return 42;
				} else {
					return 41;
				}
			} else {
				if (money < 6984568) {
					if (money < 3841269) {
						return 40;
					} else if (money < 4196589) {
						return 39;
					} else if (money < 4569874) {
						return 38;
					} else if (money < 4956812) {
						return 37;
					} else if (money < 5263987) {
						return 36;
					} else if (money < 5614896) {
						return 35;
					} else if (money < 5964531) {
						return 34;
					} else if (money < 6324896) {
						return 33;
					} else if (money < 6648963) {
						return 32;
					} else {
						return 31;
					}
				} else {
					if (money < 7562159) {
						return 30;
					} else if (money < 7956891) {
						return 29;
					} else if (money < 8513269) {
						return 28;
					} else if (money < 9015648) {
						return 27;
					} else if (money < 9516498) {
						return 26;
					} else if (money < 10071235) {
						return 25;
					} else if (money < 10523697) {
						return 24;
					} else if (money < 11036975) {
						return 23;
					} else if (money < 11552369) {
						return 22;
					} else {
						return 21;
					}
				}
			}
		} else {
			if (money < 72169654) {
				if (money < 24516598) {
					if (money < 14526894) {
						return 20;
					} else if (money < 17115698) {
						return 19;
					} else if (money < 19568794) {
						return 18;
					} else if (money < 22156987) {
						return 17;
					} else {
						return 16;
					}
				} else {
					if (money < 37214589) {
						if (money < 27158964) {
							return 15;
						} else if (money < 29568941) {
							return 14;
						} else if (money < 32151948) {
							return 13;
						} else if (money < 34596987) {
							return 12;
						} else {
							return 11;
						}
					} else {
						if (money < 44695213) {
							return 10;
						} else if (money < 51648974) {
							return 9;
						} else if (money < 58659874) {
							return 8;
						} else if (money < 72169548) {
							return 7;
						} else {
							return 6;
						}
					}
				}
			} else {
				if (money < 98865698) {
					if (money < 79125694) {
						return 5;
					} else if (money < 86594897) {
						return 4;
					} else if (money < 93256498) {
						return 3;
					} else {
						return 2;
					}
				} else {
					// This is the only branch that returns 1, for any money of 98865698 or more.
					return 1;
				}
			}
		}
		
	}

	/**
	 * Replaces any earlier callback. Null is accepted because show and close2 both check for it.
	 */
	public void setCallBack(StatsCallback callback2) {
		this.callback = callback2;
	}

	/**
	 * onShow is called from show after the texts are filled. close is called after the panel is
	 * set to GONE.
	 */
	public interface StatsCallback {
		public void onShow();

		public void close();
	}
}
