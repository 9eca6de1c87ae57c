/*
 * Shows a grid of cards and turns taps into calls on an OnCardSelectListener. The host sets the
 * listener and then calls setupGrid once, which builds the CardGridAdapter and the click handler.
 * After that, updateData, updateState and refresh only push new data or flags into that adapter
 * and redraw it. The cardValues map decides what a tap reports: ids in the map report their mapped
 * value, and ids outside it report their class name and id.
 */
package com.torletro.scratchfun_chinese_new_year.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.torletro.scratchfun_chinese_new_year.R;

import java.util.HashMap;

import app.common.Analytics;

import app.geometry.CardGridAdapter;

public class SellCardShowcase extends RelativeLayout {
	private GridView gridView;
	private boolean initialized = false;
	private Context _context;
	private CardGridAdapter adapter;
	/**
	 * Maps card id to the value passed to the listener. updateData replaces it, and the click
	 * handler reads this field rather than a captured copy, so taps always see the newest map.
	 */
	private HashMap<Integer, Integer> cardValues;
	private OnCardSelectListener callBack;

	public SellCardShowcase(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;
	}

	/**
	 * Does nothing until setupGrid has created the adapter.
	 */
	public void updateState(boolean hasCollectionCard, boolean pageSold) {
		if (adapter != null) {
			adapter.configure(hasCollectionCard, pageSold);
			adapter.notifyDataSetChanged();
		}
	}

	public void setupGrid(String[] cardClassnames, int[] cardIds,
			HashMap<Integer, Integer> cardValues, boolean pageSold) {
		// If any check below fails, initialized stays false, so a later call can still bind. The
		// listener must therefore be set before this call succeeds.
		if (initialized) // only bind once
			return;
		if (_context != null && callBack != null && cardClassnames != null
				&& cardIds != null && cardClassnames.length == cardIds.length) {
			this.cardValues = cardValues;
			adapter = new CardGridAdapter(_context);
			adapter.setCardClassNames(cardClassnames);
			adapter.setCardIds(cardIds);
			adapter.setUnlockedMap(cardValues);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// The adapter can show an extra highlighted reward cell that has no entry in
					// cardIds. Tapping that cell clears the selection instead of selecting a card.
					if (adapter.hasRewardCard()
							&& adapter.getHighlightPosition() == position) {
						if (callBack != null) {
							callBack.onSelectionCleared();
						}
						return;
					}
					// compensate index to match cardIds
					if (adapter.hasRewardCard()
							&& adapter.getHighlightPosition() < position)
						position--;
					// Example: with the reward cell at position 2, a tap at position 5 reads
					// cardIds[4], while taps before position 2 are used as is.
					int cardId = adapter.getCardIds()[position];
					// contains
					if (SellCardShowcase.this.cardValues.containsKey(cardId)) {
						if (callBack != null) {
							// The sound plays only for ids in the map. The nine ids listed below
							// go to onSpecialCardClicked and every other mapped id goes to
							// onCardSelected, both with the mapped value.
							Analytics.playSound(Analytics.SOUND_BUTTON);
							// these cards are reported as special cards
							if (cardId == 97
									|| cardId == 88
									|| cardId == 85
									|| cardId == 90
									|| cardId == 83
									|| cardId == 86
									|| cardId == 100
									|| cardId == 87
									|| cardId == 89)
								callBack.onSpecialCardClicked(SellCardShowcase.this.cardValues
										.get(cardId));
							else
								callBack.onCardSelected(SellCardShowcase.this.cardValues
										.get(cardId));
						}
					} else {
						try {
							if (callBack != null) {
								// Class names use the same adjusted index as cardIds, whose
								// lengths setupGrid and updateData require to be equal. Any
								// exception from the lookup or the listener is printed and the tap
								// is dropped.
								String clzz = adapter.getCardClassNames()[position];
								callBack.onCustomCardClicked(clzz,
										adapter.getCardIds()[position]);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
			initialized = true;
		}
	}

	public void refresh() {
		if (adapter == null)
			return;
		adapter.notifyDataSetChanged();
	}

	public void updateData(String[] cardClassnames, int[] cardIds,
			HashMap<Integer, Integer> cardValues, boolean pageSold) {
		// Needs the adapter from setupGrid. Null or mismatched arrays leave the old data in place.
		if (adapter == null)
			return;
		if (cardClassnames != null && cardIds != null
				&& cardClassnames.length == cardIds.length) {
			this.cardValues = cardValues;
			adapter.setCardClassNames(cardClassnames);
			adapter.setCardIds(cardIds);
			adapter.setUnlockedMap(cardValues);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The grid child exists only after inflation, so setupGrid relies on this having run
		// first.
		bindViews();
	}

	private void bindViews() {
		gridView = (GridView) findViewById(R.id.sale_card_listview);
	}

	public void setCallBack(OnCardSelectListener callBack) {
		this.callBack = callBack;
	}

	public interface OnCardSelectListener {
		public void onSelectionCleared();

		public void onCardSelected(int value);

		public void onSpecialCardClicked(int cardValue);

		public void onCustomCardClicked(String clzz, int cardId);
	}
}
