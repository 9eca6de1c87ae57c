/*
 * Draws a four-column grid of twenty daily login reward cells, each with a background, a reward
 * icon, a day number, an amount and a reward name. refreshBonus reads the day count and claim
 * state from GameStorage, has NianGameHelper fill the reward table, and precomputes cell and icon
 * rectangles. onDraw paints nothing until that has run, which dataReady records. The constructor
 * calls refreshBonus once, and callers can call it again to reload state and get the reward for
 * the current day. Cells before loginDays are masked, and the cell at loginDays gets the
 * highlighted background while a claim is pending.
 */
package com.torletro.scratchfun_chinese_new_year.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.torletro.scratchfun_chinese_new_year.R;

import app.common.GameStorage;
import app.common.NianGameHelper;

import app.geometry.GridSize;

public class LoginBonusView extends View
{
	private Paint paint;
	/**
	 * Day-number x offsets: onDraw gives indices 0–8 (labels 1–9) doubleDigitInset and later
	 * indices singleDigitInset.
	 */
	private float singleDigitInset;
	private float doubleDigitInset;
	private float indexTextSize;
	private float valueTextSize;
	private float indexBaseline;
	private float valueBaseline;
	private float nameBaseline;
	/**
	 * Columns step by cellSize + cellGap and rows by cellSize + cellPaddingTop, so cellPaddingTop
	 * is the vertical gap between rows.
	 */
	private float cellSize;
	private float cellGap;
	private float cellPaddingTop;
	/**
	 * These four insets shrink each cell rectangle to its icon rectangle, leaving the lower part
	 * of the cell for the amount and name text.
	 */
	private float iconInsetTop;
	private float iconInsetBottom;
	private float iconInsetLeft;
	private float iconInsetRight;
	private Bitmap coinBitmap;
	private Bitmap luckyBitmap;
	private Bitmap superBitmap;
	private Bitmap summonBitmap;
	private Bitmap bombBitmap;
	private Bitmap itemBgBitmap;
	private Bitmap itemBgTodayBitmap;
	private Bitmap itemMaskBitmap;
	private Context context;
	private RectF[] cellRects;
	private RectF[] iconRects;
	/**
	 * Twenty cells at four per row give five rows, with row = i / 4 and col = i % 4.
	 */
	private int cellCount = 20;
	/**
	 * Number of days already collected; while a bonus can still be claimed it is also the index of
	 * today's cell.
	 */
	private int loginDays = 0;
	/**
	 * onDraw reads each entry's width as a reward-kind code that picks icon and name, and its
	 * height as the amount shown.
	 */
	private GridSize[] rewards;
	private boolean dataReady = false;
	private boolean isExistLoginBonus = false;

	public LoginBonusView(Context ctx, AttributeSet attrs)
	{
		super(ctx, attrs);
		context = ctx;
		initResources();
	}

	private void initResources()
	{
		paint = new Paint();
		singleDigitInset = getResources().getDimension(R.dimen.scale_5dp);
		doubleDigitInset = getResources().getDimension(R.dimen.scale_9dp);
		indexTextSize = getResources().getDimension(R.dimen.scale_10dp);
		valueTextSize = getResources().getDimension(R.dimen.scale_11dp);
		indexBaseline = getResources().getDimension(R.dimen.scale_13dp);
		valueBaseline = getResources().getDimension(R.dimen.scale_53dp);
		nameBaseline = getResources().getDimension(R.dimen.scale_70dp);
		cellSize = getResources().getDimension(R.dimen.scale_78dp);
		cellGap = getResources().getDimension(R.dimen.scale_6dp);
		cellPaddingTop = getResources().getDimension(R.dimen.scale_3dp);
		iconInsetTop = getResources().getDimension(R.dimen.scale_3dp);
		iconInsetBottom = getResources().getDimension(R.dimen.scale_33dp);
		iconInsetLeft = getResources().getDimension(R.dimen.scale_18dp);
		iconInsetRight = getResources().getDimension(R.dimen.scale_18dp);
		coinBitmap = loadBitmap(R.drawable.login_bonus_coin);
		luckyBitmap = loadBitmap(R.drawable.login_bonus_lucky);
		superBitmap = loadBitmap(R.drawable.login_bonus_super);
		summonBitmap = loadBitmap(R.drawable.login_bonus_summon);
		bombBitmap = loadBitmap(R.drawable.login_bonus_bomb);
		itemBgBitmap = loadBitmap(R.drawable.login_bonus_item_bg);
		itemBgTodayBitmap = loadBitmap(R.drawable.login_bonus_item_bg_today);
		itemMaskBitmap = loadBitmap(R.drawable.login_bonus_item_mask);

		// dataReady is still false at construction, so the grid is built here with resetData false
		// before the first draw.
		if (!dataReady)
			refreshBonus(false);
	}

	/**
	 * Decodes a drawable with default options and returns null when no Resources object is
	 * available.
	 */
	public Bitmap loadBitmap(int resourceId)
	{
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();

		if (getResources() != null)
			bitmap = BitmapFactory.decodeResource(getResources(), resourceId, options);

		return bitmap;
	}

	/**
	 * Reloads login state, rebuilds rewards and geometry, then schedules a repaint; resetData is
	 * passed straight to GameStorage.getLoginDays.
	 */
	public GridSize refreshBonus(boolean resetData)
	{
		loginDays = GameStorage.getLoginDays(context, resetData);
		isExistLoginBonus = GameStorage.canClaimDailyLogin(context);

		// Initialize rewards array
		rewards = new GridSize[cellCount];
		// Every slot gets its own GridSize before NianGameHelper fills it.
		for (int i = 0; i < cellCount; i++)
			rewards[i] = new GridSize();

		// Fill in the reward schedule
		NianGameHelper.setRewardTable(rewards);

		// Create bounding rectangles for cells and icons
		cellRects = new RectF[cellCount];
		iconRects = new RectF[cellCount];
		for (int i = 0; i < cellCount; i++)
		{
			// Example: i = 6 gives row 1, col 2, so the cell's left edge is 2 × (cellSize +
			// cellGap) and its top edge is cellSize + cellPaddingTop.
			int row = i / 4;
			int col = i % 4;

			cellRects[i] = new RectF(
				((cellSize + cellGap) * col),
				((cellSize + cellPaddingTop) * row),
				((cellSize + cellGap) * col) + cellSize,
				((cellSize + cellPaddingTop) * row) + cellSize
			);

			iconRects[i] = new RectF(
				((cellSize + cellGap) * col) + iconInsetLeft,
				((cellSize + cellPaddingTop) * row) + iconInsetTop,
				((cellSize + cellGap) * col) + cellSize - iconInsetRight,
				((cellSize + cellPaddingTop) * row) + cellSize - iconInsetBottom
			);
		}

		dataReady = true;
		redraw();

		// With a pending claim this is today's cell, otherwise the last collected one: loginDays 3
		// returns rewards[3] or rewards[2]. With loginDays 0 and no claim the index clamps to 0.
		int resultIndex = isExistLoginBonus ? loginDays : loginDays - 1;
		if (resultIndex < 0)
			resultIndex = 0;

		return rewards[resultIndex];
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// Skips painting until refreshBonus has built the arrays the passes below index.
		if (!dataReady)
			return;

		paint.setColor(0xFFEEEEEE);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);

		for (int i = 0; i < cellCount; i++)
		{
			// Only today's cell, and only while the bonus is unclaimed, uses the highlighted
			// background.
			if (isExistLoginBonus && i == loginDays)
			{
				canvas.drawBitmap(itemBgTodayBitmap, null, cellRects[i], paint);
			}
			else
			{
				canvas.drawBitmap(itemBgBitmap, null, cellRects[i], paint);
			}
		}

		// Reward codes outside the five matched values fall back to the coin icon.
		for (int i = 0; i < cellCount; i++)
		{
			switch (rewards[i].width)
			{
				case 7777770:
					canvas.drawBitmap(coinBitmap, null, iconRects[i], paint);
					break;
				case 7777771:
					canvas.drawBitmap(luckyBitmap, null, iconRects[i], paint);
					break;
				case 7777772:
					canvas.drawBitmap(superBitmap, null, iconRects[i], paint);
					break;
				case 7777773:
					canvas.drawBitmap(summonBitmap, null, iconRects[i], paint);
					break;
				case 7777774:
					canvas.drawBitmap(bombBitmap, null, iconRects[i], paint);
					break;
				default:
					canvas.drawBitmap(coinBitmap, null, iconRects[i], paint);
					break;
			}
		}

		paint.setTextSize(indexTextSize);
		paint.setStyle(Paint.Style.FILL);

		for (int i = 0; i < cellCount; i++)
		{
			int row = i / 4;
			int col = i % 4;

			paint.setColor(0xFFFFFFFF);
			String indexText = String.valueOf(i + 1);
			// The label is drawn at the cell's left edge plus the chosen inset, on the index
			// baseline of its row.
			canvas.drawText(indexText, ((cellSize + cellGap)* col) + (i < 9 ? (doubleDigitInset) : singleDigitInset), ((cellSize + cellPaddingTop) * row) + indexBaseline, paint);
		}

		paint.setColor(0xFF000000);
		paint.setTextSize(valueTextSize);
		paint.setStyle(Paint.Style.FILL);

		for (int i = 0; i < cellCount; i++)
		{
			int row = i / 4;
			int col = i % 4;

			int value = rewards[i].height;
			String valueText;
			// Amounts above 1000 are shown bare and the rest get an x prefix, so 5 shows as x5 and
			// 2000 as 2000.
			if (value > 1000)
			{
				valueText = String.valueOf(value);
			}
			else
			{
				valueText = "x" + value;
			}

			// Centres the text horizontally: the free width cellSize minus text width is split
			// evenly on both sides.
			float valueX = ((cellSize - paint.measureText(valueText)) / 2);
			canvas.drawText(valueText, ((cellSize + cellGap)* col) + valueX, ((cellSize + cellPaddingTop) * row) + valueBaseline, paint);
		}

		paint.setColor(0xFFFFFFFF);
		paint.setTextSize(valueTextSize);
		paint.setStyle(Paint.Style.FILL);
		// Reward names may use at most 85% of the cell width.
		float maxTextWidth = cellSize * 0.85f;

		paint.setTextScaleX(1);

		for (int i = 0; i < cellCount; i++)
		{
			int row = i / 4;
			int col = i % 4;

			String rewardText;
			switch (rewards[i].width)
			{
				case 7777770:
					rewardText = getResources().getString(R.string.login_bonus_coin);
					break;
				case 7777771:
					rewardText = getResources().getString(R.string.login_bonus_lucky);
					break;
				case 7777772:
					rewardText = getResources().getString(R.string.login_bonus_super);
					break;
				case 7777773:
					rewardText = getResources().getString(R.string.login_bonus_summon);
					break;
				case 7777774:
					rewardText = getResources().getString(R.string.login_bonus_bomb);
					break;
				default:
					rewardText = getResources().getString(R.string.login_bonus_coin);
					break;
			}

			float textWidth = paint.measureText(rewardText);
			float scaleX = 1.0f;
			// Shrinks the horizontal text scale by 5% per step until the name fits; a name 1.1
			// times the limit needs two steps (scale 0.9025).
			while (textWidth > maxTextWidth)
			{
				scaleX *= 0.95f;
				paint.setTextScaleX(scaleX);
				textWidth = paint.measureText(rewardText);
			}

			float textX = ((cellSize - paint.measureText(rewardText)) / 2);
			canvas.drawText(rewardText, ((cellSize + cellGap)* col) + textX, ((cellSize + cellPaddingTop) * row) + nameBaseline, paint);
			// Resets the scale so the next cell measures its name unscaled.
			paint.setTextScaleX(1.0f);
		}

		// Drawn last so the mask covers background, icon and text of every collected day.
		for (int i = 0; i < cellCount; i++)
		{
			if (i < loginDays)
			{
				canvas.drawBitmap(itemMaskBitmap, null, cellRects[i], paint);
			}
		}
	}

	public void redraw()
	{
		invalidate();
	}

	public boolean getIsExistLoginBonus()
	{
		return isExistLoginBonus;
	}

	public int getLoginDays()
	{
		return loginDays;
	}

	/**
	 * Uses the same index choice as the value returned by refreshBonus.
	 */
	public GridSize getRedeemData()
	{
		int index = isExistLoginBonus ? loginDays : loginDays - 1;
		return rewards[index];
	}
}
