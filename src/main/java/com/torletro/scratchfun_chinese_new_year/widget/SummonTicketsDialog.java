/*
 * Implements a summon ticket overlay. It shows the stored ticket count, two purchase options
 * priced from GameConfig and a use-ticket area, and passes each choice to a TicketCallback. show()
 * darkens the background, fills the texts, slides bgAnim in and fades the ticket container in
 * after a delay. close3 slides and fades them back out, and once the slide ends it clears the
 * background and hides the view. Views are looked up in onFinishInflate, so show, close3 and
 * refreshTicketNumber need inflation to have finished.
 */
package com.torletro.scratchfun_chinese_new_year.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torletro.scratchfun_chinese_new_year.R;

import app.common.AnimHelper;
import app.common.GameStorage;

import app.config.GameConfig;

public class SummonTicketsDialog extends RelativeLayout {
	private Context context;
	private SummonTicketsDialog self;
	private TicketCallback callback;
	private RelativeLayout ticketsContainer;
	private RelativeLayout useTicketContainer;
	private RelativeLayout bgAnim;
	private Button closeButton;
	private TextView ticketNumber;
	private View lessButton;
	private View moreButton;
	private TextView lessPrice;
	private TextView morePrice;
	private TextView lessNumber;
	private TextView moreNumber;
	
	/**
	 * A partly transparent black is set behind the dialog while it is shown. clearColor, a fully
	 * transparent value, is restored on close.
	 */
	private final int overlayColor = 0xaf000000;
	private final int clearColor = 0;

	public SummonTicketsDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		self = this;
	}

	private void initViews() {
		self = this;
		self.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consumes touches that reach the overlay, so views beneath it get none while it
				// is shown.
				return true;
			}
		});
		bgAnim = (RelativeLayout) findViewById(R.id.id_summon_tickets_bg_anim);
		ticketsContainer = (RelativeLayout) findViewById(R.id.id_summon_tickets_container);
		useTicketContainer = (RelativeLayout) findViewById(R.id.id_use_summon_ticket_container);
		OnClickListener ticketClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onUseTicket();
				}
			}
		};
		OnClickListener buySummonerTicketClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					// The sku comes from the tag set on each buy button below, which lets both
					// buttons share this one listener.
					String sku = (String) v.getTag();
					callback.onBuySku(sku);
				}
			}
		};
		useTicketContainer.setOnClickListener(ticketClick);
		ticketNumber = (TextView) findViewById(R.id.id_summon_ticket_number);
		
		lessNumber = (TextView) findViewById(R.id.id_buy_summon_ticket_less_number);
		moreNumber = (TextView) findViewById(R.id.id_buy_summon_ticket_more_number);
		// These labels are fixed text and match the counts in the sku tags set on the buttons.
		lessNumber.setText("x5");
		moreNumber.setText("x40");
		
		lessPrice = (TextView) findViewById(R.id.id_buy_summon_ticket_less_price);
		morePrice = (TextView) findViewById(R.id.id_buy_summon_ticket_more_price);
		
		lessButton = findViewById(R.id.id_buy_summon_ticket_less);
		moreButton = findViewById(R.id.id_buy_summon_ticket_more);
		
		// The tag carries the product sku passed to the buy callback
		lessButton.setTag("sku_summon_ticket_5");
		moreButton.setTag("sku_summon_ticket_40");
		
		lessButton.setOnClickListener(buySummonerTicketClickListener);
		moreButton.setOnClickListener(buySummonerTicketClickListener);
		
		closeButton = (Button) findViewById(R.id.id_close_btn);
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				close3(true);
			}
		});
	}

	public void close3(boolean hasAnim) {
		if (self != null) {
			if (hasAnim) {
				// The slide-out on bgAnim starts after a 60 ms offset. The background is cleared
				// and the view hidden only when it ends.
				Animation anim = AnimHelper.createTranslateAnimation(false, 0, 0, -1.0f, 0, 220);
				anim.setStartOffset(60);
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation arg0) {
					}
					
					@Override
					public void onAnimationRepeat(Animation arg0) {
					}
					
					@Override
					public void onAnimationEnd(Animation arg0) {
						self.setBackgroundColor(clearColor);
						self.setVisibility(View.GONE);
					}
				});
				
				bgAnim.startAnimation(anim);
				
				// The fade-out of the ticket container runs alongside the slide. It lasts 100 ms
				// and hides only the container.
				anim = new AlphaAnimation(1, 0);
				anim.setDuration(100);
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation arg0) {
					}
					
					@Override
					public void onAnimationRepeat(Animation arg0) {
					}
					
					@Override
					public void onAnimationEnd(Animation arg0) {
						ticketsContainer.setVisibility(View.GONE);
					}
				});
				
				ticketsContainer.startAnimation(anim);
				
				
			} else {
				ticketsContainer.setVisibility(View.GONE);
				self.setBackgroundColor(clearColor);
				self.setVisibility(View.GONE);
			}
			// This runs on both paths as soon as close3 is called, before any animation ends.
			// There is no null check, so setCallBack must have been called first.
			callback.close();
			
		}
	}

	public void show() {
		if (self != null) {
			self.setBackgroundColor(overlayColor);
			self.setVisibility(View.VISIBLE);
			// The stored ticket count is cast to int before it goes into the ticket_number string.
			ticketNumber.setText(getResources().getString(R.string.ticket_number, (int)(GameStorage.getSummonTicket(context))));
			lessPrice.setText(GameConfig.summonTicket5Price);
			morePrice.setText(GameConfig.summonTicket40Price);
			
			
			// The ticket container fades in after 170 ms, for 120 ms. It is made visible first so
			// that the fade is drawn.
			Animation alphaAnim = new AlphaAnimation(0, 1);
			alphaAnim.setStartOffset(170);
			alphaAnim.setDuration(120);
			ticketsContainer.setVisibility(View.VISIBLE);
			ticketsContainer.startAnimation(alphaAnim);
			
			Animation bgAnim2 = AnimHelper.createTranslateAnimation(true, 0, 0, -1.0f, 0, 250);
			bgAnim.startAnimation(bgAnim2);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	/**
	 * Rereads the stored count and updates only the label, without running show's animations
	 * again.
	 */
	public void refreshTicketNumber() {
		ticketNumber.setText(getResources().getString(R.string.ticket_number, (int)(GameStorage.getSummonTicket(context))));
	}

	public void setCallBack(TicketCallback callback2) {
		this.callback = callback2;
	}

	public interface TicketCallback {
		public void onUseTicket();
		public void onBuySku(String sku);
		public void close();
	}
}
