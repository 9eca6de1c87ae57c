/*
 * Drives an animated lobby banner: a tappable theme image that cycles quote bubbles, a hand and a
 * blinking eye drawn over it, and a timed special-offer icon with a countdown. Setup starts in
 * onFinishInflate, but most of it waits for the ScaledImageView callback, which supplies the scale
 * and drawn size that every overlay size and margin is derived from, and sets ready.
 * computeOfferType picks an offer tier from the hour and the ticket count. showOffer and
 * refreshOffer then show the icon and run a countdown to the next full hour, which hides the icon
 * when it ends, and detaching cancels that countdown.
 */
package com.torletro.scratchfun_chinese_new_year.widget;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torletro.scratchfun_chinese_new_year.R;

import java.util.Calendar;

import app.common.AnimHelper;
import app.common.GameStorage;
import app.common.NianGameHelper;

public class ShopTopic extends RelativeLayout {
	private Context context;
	private ScaledImageView topicImage;
	private ImageView leftHandImage;
	private ImageView rightEyeImage;
	private RelativeLayout.LayoutParams promoIconParams;
	private RelativeLayout.LayoutParams promoTimeParams;
	private RelativeLayout.LayoutParams handParams;
	private RelativeLayout.LayoutParams eyeParams;
	/**
	 * Frame bitmaps whose unscaled pixel size, multiplied by scale, sets the size of each overlay
	 * view.
	 */
	BitmapDrawable handFrame1;
	BitmapDrawable handFrame2;
	BitmapDrawable eyeFrame1;
	BitmapDrawable eyeFrame2;

	private int topicWidth;
	private int topicHeight;
	private float scale;

	private ImageView promoIcon;
	private TextView promoTime;

	private ValueAnimator countdownAnimator;

	/**
	 * Set once onScaled has run. It guards showOffer and refreshOffer, because promoIcon and
	 * promoTime are only looked up there.
	 */
	private boolean ready;
	private int specialOfferType;
	/**
	 * Static, so every instance shares it. When true it skips the hour check in computeOfferType,
	 * but the ticket and availability checks still apply.
	 */
	public static boolean forceOffer = false;
	private long remainingMillis;
	private OnPromoClickListener callBack;
	private TextView quoteView;
	private boolean offerVisible;

	public ShopTopic(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * ValueAnimator needs API level 11, hence the target annotation here and on startCountdown.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void cancelCountdown() {
		if (countdownAnimator != null)
			countdownAnimator.cancel();
	}

	private void setupViews(final Context context) {
		topicImage = (ScaledImageView) this.findViewById(R.id.topic_image);
		quoteView = (TextView) this.findViewById(R.id.quote_lobby);
		topicImage.setImageResource(R.drawable.theme_lobby);
		final Animation quoteAnimation = AnimHelper.quoteBubbleAnimation(1f, 1f, 4000L);
		quoteAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// When a bubble finishes, it is hidden and the image is clicked again, which shows
				// a fresh quote. Quotes therefore keep cycling while the view is alive.
				quoteView.setVisibility(INVISIBLE);
				topicImage.performClick();
			}
		});
		// bind click event
		topicImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				quoteView.setText(NianGameHelper.getLobbyQuote(context));
				quoteView.clearAnimation();
				quoteView.startAnimation(quoteAnimation);
			}
		});
		// Everything in this callback waits for the image to report its scale and drawn size,
		// because the overlay geometry is unknown before then.
		topicImage.setCallBack(new ScaledImageView.ScaledImageCallback() {
			@Override
			public void onScaled(final float _scale, int width, int height) {
				ready = true;
				scale = _scale;
				topicWidth = width;
				topicHeight = height;
				promoIcon = (ImageView) findViewById(R.id.id_promote_purchase);
				promoTime = (TextView) findViewById(R.id.id_promote_purchase_time);
				promoIcon.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (callBack != null)
							callBack.onPromoClick(specialOfferType);
					}
				});
				// schedule for timer.
				specialOfferType = computeOfferType();
				// Counts the seconds left until the next full hour. Example: at 14:45:30 the count
				// is (59 - 45) * 60 + (60 - 30) = 870 s, so 870000 ms; at second 0 the second term
				// adds a full 60.
				if (specialOfferType > 0) {
					Calendar now = Calendar.getInstance();
					int minute = now.get(Calendar.MINUTE);
					int second = now.get(Calendar.SECOND);
					int seconds = 59 - minute;
					seconds = seconds * 60 + (60 - second);
					remainingMillis = (seconds) * 1000;
					showOffer(remainingMillis);
				}
				// bind animation
				// hand
				handFrame1 = (BitmapDrawable) getResources().getDrawable(
						R.drawable.winne_hand1);
				handFrame2 = (BitmapDrawable) getResources().getDrawable(
						R.drawable.winne_hand2);
				int handFrameHeight = handFrame1.getBitmap().getHeight();
				int handFrameWidth = handFrame1.getBitmap().getWidth();
				leftHandImage = new ImageView(context);
				final AnimationDrawable handAnimation = new AnimationDrawable();
				// The hand loops over two frames, held for 200 ms and 300 ms. start is posted so
				// it runs once the view is attached.
				handAnimation.addFrame(handFrame1, 200);
				handAnimation.addFrame(handFrame2, 300);
				handAnimation.setOneShot(false);
				leftHandImage.setImageDrawable(handAnimation);
				leftHandImage.post(new Runnable() {

					@Override
					public void run() {
						handAnimation.start();
					}
				});
				handParams = new RelativeLayout.LayoutParams(Math.round(scale
						* handFrameWidth), Math.round(scale * handFrameHeight));
				// Margins place the overlay at a fixed spot on a 720x285 reference. For example, a
				// 1080 px wide image gives round(1080 * 434 / 720) = 651 px from the left.
				handParams.leftMargin = Math.round(topicWidth * 434f / 720f);
				handParams.topMargin = Math.round(topicHeight * 143f / 285f);
				addView(leftHandImage, handParams);
				// eye
				eyeFrame1 = (BitmapDrawable) getResources().getDrawable(
						R.drawable.winne_close_eye);
				eyeFrame2 = (BitmapDrawable) getResources().getDrawable(
						R.drawable.winne_close_eye_empty);
				int eyeFrameHeight = eyeFrame1.getBitmap().getHeight();
				int eyeFrameWidth = eyeFrame1.getBitmap().getWidth();
				rightEyeImage = new ImageView(context);
				final AnimationDrawable eyeAnimation = new AnimationDrawable();
				eyeAnimation.addFrame(eyeFrame1, 300);
				// The eye holds its first frame for 300 ms and the second for 5000 ms before
				// repeating.
				eyeAnimation.addFrame(eyeFrame2, 5000);
				eyeAnimation.setOneShot(false);
				rightEyeImage.setImageDrawable(eyeAnimation);
				rightEyeImage.post(new Runnable() {

					@Override
					public void run() {
						eyeAnimation.start();
					}
				});
				// The eye size is rounded up with ceil, while the hand size uses round.
				eyeParams = new RelativeLayout.LayoutParams(
						(int) Math.ceil(scale * eyeFrameWidth),
						(int) Math.ceil(scale * eyeFrameHeight));
				eyeParams.leftMargin = Math.round(topicWidth * 572f / 720f);
				eyeParams.topMargin = Math.round(topicHeight * 127f / 285f);
				addView(rightEyeImage, eyeParams);
			}
		});
		// Shows the first quote right away.
		topicImage.performClick();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void startCountdown(long millis) {
		// Cancelling first means only one animator updates promoTime when an offer is shown again.
		cancelCountdown();
		countdownAnimator = AnimHelper.createCountdownAnimator(promoTime, millis / 1000,
				(int) (millis / 1000), millis, new AnimHelper.CountdownListener() {

					@Override
					public void onFinish() {
						// When the countdown ends, the offer icon and timer disappear until
						// showOffer runs again.
						promoTime.setVisibility(View.GONE);
						promoIcon.setVisibility(View.GONE);
						offerVisible = false;
					}
				});
		// promo
		final AnimationDrawable promoAnimation = new AnimationDrawable();
		BitmapDrawable promoFrame1 = (BitmapDrawable) getResources()
				.getDrawable(R.drawable.special_offer_icon1);
		BitmapDrawable promoFrame2 = (BitmapDrawable) getResources()
				.getDrawable(R.drawable.special_offer_icon2);
		int promoFrameWidth = promoFrame1.getBitmap().getWidth();
		int promoFrameHeight = promoFrame1.getBitmap().getHeight();
		promoIconParams = new RelativeLayout.LayoutParams(Math.round(scale
				* promoFrameWidth), Math.round(scale * promoFrameHeight));
		// Uses the same 720x285 mapping: the icon sits at the left edge, 110/285 of the height
		// down, with the timer placed just below and to its right.
		promoIconParams.leftMargin = Math.round(topicWidth * 0f / 720f);
		promoIconParams.topMargin = Math.round(topicHeight * 110f / 285f);
		promoIcon.setLayoutParams(promoIconParams);
		// promo time
		promoTimeParams = (RelativeLayout.LayoutParams) promoTime
				.getLayoutParams();
		promoTimeParams.leftMargin = Math.round(topicWidth * 46f / 720f);
		promoTimeParams.topMargin = Math.round(topicHeight * 210f / 285f);
		promoTime.setLayoutParams(promoTimeParams);
		promoAnimation.addFrame(promoFrame1, 350);
		promoAnimation.addFrame(promoFrame2, 350);
		promoAnimation.setOneShot(false);
		promoIcon.setImageDrawable(promoAnimation);
		promoIcon.post(new Runnable() {

			@Override
			public void run() {
				promoAnimation.start();
			}
		});
	}

	/**
	 * Tiers are checked from 6 down, so the highest available tier whose ticket minimum is met
	 * wins; the minimums are 100, 75, 50, 30, 15 and 5 tickets for tiers 6 to 1. Example: 60
	 * tickets with tiers 5 and 4 available returns 4. Outside the eight listed hours, and without
	 * forceOffer, it returns 0.
	 */
	public int computeOfferType() {
		Calendar now = Calendar.getInstance();
		int hourOfDay = now.get(Calendar.HOUR_OF_DAY);
		if (forceOffer || hourOfDay == 1 || hourOfDay == 3 || hourOfDay == 6
				|| hourOfDay == 9 || hourOfDay == 12 || hourOfDay == 15
				|| hourOfDay == 21 || hourOfDay == 23) {
			int tickets = GameStorage.getTotalTickets(context);
			boolean available1 = GameStorage.isSpecialOfferAvailable(context, 1);
			boolean available2 = GameStorage.isSpecialOfferAvailable(context, 2);
			boolean available3 = GameStorage.isSpecialOfferAvailable(context, 3);
			boolean available4 = GameStorage.isSpecialOfferAvailable(context, 4);
			boolean available5 = GameStorage.isSpecialOfferAvailable(context, 5);
			if (GameStorage.isSpecialOfferAvailable(context, 6)
					&& tickets >= 100)
				return 6;
			else if (available5
					&& tickets >= 75)
				return 5;
			else if (available4
					&& tickets >= 50)
				return 4;
			else if (available3
					&& tickets >= 30)
				return 3;
			else if (available2
					&& tickets >= 15)
				return 2;
			else if (available1
					&& tickets >= 5)
				return 1;
		}
		return 0;
	}

	/**
	 * Returns true only when ready and a tier applies. A zero result does not hide an offer that
	 * is already showing.
	 */
	public boolean refreshOffer() {
		if (ready) {
			specialOfferType = computeOfferType();
			if (specialOfferType > 0) {
				Calendar now = Calendar.getInstance();
				int minute = now.get(Calendar.MINUTE);
				int second = now.get(Calendar.SECOND);
				int seconds = 59 - minute;
				seconds = seconds * 60 + (60 - second);
				remainingMillis = (seconds) * 1000;
				showOffer(remainingMillis);
				return true;
			}
		}
		return false;
	}

	/**
	 * Before onScaled, promoIcon and promoTime are still null, so the ready check keeps them from
	 * being used.
	 */
	public void showOffer(long millis) {
		if (ready) {
			promoIcon.setVisibility(VISIBLE);
			promoTime.setVisibility(VISIBLE);
			offerVisible = true;
			startCountdown(millis);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setupViews(context);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the countdown so it no longer updates or hides views after detachment.
		cancelCountdown();
		super.onDetachedFromWindow();
	}

	/**
	 * 0 means no offer. The value comes from the last computeOfferType call, made in onScaled or
	 * refreshOffer.
	 */
	public int getSpecialOfferType() {
		return specialOfferType;
	}

	public interface OnPromoClickListener {
		public void onPromoClick(int promoType);
	}

	public void setCallBack(OnPromoClickListener callBack) {
		this.callBack = callBack;
	}
}
