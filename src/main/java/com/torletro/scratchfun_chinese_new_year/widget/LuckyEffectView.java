/*
 * Animated overlay of rotating, growing light bursts, optional falling gift images and shrinking
 * sparkle stars, redrawn about every 30 ms while active. start sets the active and gift flags and
 * posts frameTask, which invalidates the view and reposts itself; with gifts on it seeds ten gift
 * particles above the top edge. onMeasure creates nine light particles once, because their
 * positions depend on the measured size. Each onDraw paints a particle list and then advances it,
 * recycling lights and gifts and removing faded sparkles. onDetachedFromWindow stops the frame
 * loop.
 */
package com.torletro.scratchfun_chinese_new_year.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.torletro.scratchfun_chinese_new_year.R;

import java.util.ArrayList;

import app.common.GameStorage;

import app.geometry.EffectParticle;

public class LuckyEffectView extends View
{
	private Paint paint;
	private Matrix matrix;
	private Handler handler;
	/**
	 * Chooses the gift scale in start: 2.0 when true, 1.5 otherwise.
	 */
	private boolean largeSize = false;
	private boolean initialized = false;
	/**
	 * Flipped on every spawnSparkle call, so only every second call adds a sparkle.
	 */
	private boolean spawnToggle = true;
	private boolean giftsEnabled = false;
	private boolean active = false;
	private float density;
	private int sparkleDelay = 0;
	private int starHalfWidth;
	private int starHalfHeight;
	private int lightHalfWidth;
	private int lightHalfHeight;
	/**
	 * Set in onMeasure; viewHeight is the line past which a falling gift is recycled.
	 */
	private int viewWidth;
	private int viewHeight;
	private int bgCellWidth;
	private int bgCellHeight;
	private Bitmap scratchStarBitmap;
	private Bitmap lightBgBitmap;
	private Bitmap[] giftBitmaps;
	private ArrayList<EffectParticle> lightStars;
	private ArrayList<EffectParticle> giftParticles;
	private ArrayList<EffectParticle> sparkles;

	public LuckyEffectView(Context ctx, AttributeSet attrs)
	{
		super(ctx, attrs);
		initBitmaps();
		lightStars = new ArrayList<EffectParticle>();
		giftParticles = new ArrayList<EffectParticle>();
		sparkles = new ArrayList<EffectParticle>();
		handler = new Handler();
	}

	private void initBitmaps()
	{
		// Pixel size of one scale unit, used by getVelocity and getAcceleration to scale speeds to
		// the screen.
		density = getResources().getDimension(R.dimen.scale_1dp);
		paint = new Paint();
		matrix = new Matrix();
		scratchStarBitmap = loadBitmap(R.drawable.scratch_star);
		lightBgBitmap = loadBitmap(R.drawable.lucky_star_light_bg);
		giftBitmaps = new Bitmap[4];
		giftBitmaps[0] = loadBitmap(R.drawable.gift_02);
		giftBitmaps[1] = loadBitmap(R.drawable.gift_04);
		giftBitmaps[2] = loadBitmap(R.drawable.gift_05);
		giftBitmaps[3] = loadBitmap(R.drawable.gift_06);
		// Half sizes centre a bitmap on a point and serve as the rotation and scale pivot.
		starHalfWidth = scratchStarBitmap.getWidth() / 2;
		starHalfHeight = scratchStarBitmap.getHeight() / 2;
		lightHalfWidth = lightBgBitmap.getWidth() / 2;
		lightHalfHeight = lightBgBitmap.getHeight() / 2;
	}

	public Bitmap loadBitmap(int resourceId)
	{
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();

		if (getResources() != null)
			bitmap = BitmapFactory.decodeResource(getResources(), resourceId, options);

		return bitmap;
	}

	public void start(boolean isActive, boolean showGifts)
	{
		active = isActive;
		giftsEnabled = showGifts;
		// Removing the callback first keeps repeated start calls from running several frame loops
		// at once; with isActive false the loop simply stops and onDraw returns early.
		handler.removeCallbacks(frameTask);

		if (isActive)
		{
			handler.post(frameTask);

			if (showGifts)
			{
				giftParticles.clear();
				// Gifts start at a random x and at y between -449 and -150, so they enter from
				// above at staggered times.
				for (int i = 0; i < 10; i++)
				{
					int giftIndex = GameStorage.random.nextInt(4);
					giftParticles.add(new EffectParticle(
						getBgAnimX(),
						-150 - GameStorage.random.nextInt(300),
						GameStorage.random.nextInt(360),
						255,
						largeSize ? 2.0f : 1.5f,
						giftIndex,
						giftBitmaps[giftIndex].getWidth(),
						giftBitmaps[giftIndex].getHeight(),
						getVelocity(),
						getAcceleration()
					));
				}
			}
		}
	}

	public void spawnSparkle(boolean skipBomb, boolean skipGifts, int x, int y)
	{
		if (spawnToggle)
		{
			// Subtracting the half size centres the star on the given point.
			sparkles.add(new EffectParticle(
				x - starHalfWidth,
				y - starHalfHeight,
				sparkleDelay,
				255,
				2.0f
			));
			// Grows by 5 with each added sparkle and is passed as the third constructor argument.
			sparkleDelay += 5;
		}
		spawnToggle = !spawnToggle;
	}

	/**
	 * Picks one of three equal strips, then a random x inside it: width 900 gives 300-pixel strips
	 * and zone 1 yields 300–599. Returns 0 when the width is under 3 pixels.
	 */
	public int getBgAnimX()
	{
		bgCellWidth = getMeasuredWidth() / 3;
		if (bgCellWidth > 0)
		{
			int zone = GameStorage.random.nextInt(3);
			if (zone == 0)
				return GameStorage.random.nextInt(bgCellWidth);
			if (zone == 1)
				return bgCellWidth + GameStorage.random.nextInt(bgCellWidth);
			if (zone == 2)
				return bgCellWidth * 2 + GameStorage.random.nextInt(bgCellWidth);
		}
		return 0;
	}

	public int getBgAnimY()
	{
		bgCellHeight = getMeasuredHeight() / 3;
		if (bgCellHeight > 0)
		{
			int zone = GameStorage.random.nextInt(3);
			if (zone == 0)
				return GameStorage.random.nextInt(bgCellHeight);
			if (zone == 1)
				return bgCellHeight + GameStorage.random.nextInt(bgCellHeight);
			if (zone == 2)
				return bgCellHeight * 2 + GameStorage.random.nextInt(bgCellHeight);
		}
		return 0;
	}

	/**
	 * Each run invalidates the view and reposts itself 30 ms later, until start or
	 * onDetachedFromWindow removes it.
	 */
	Runnable frameTask = new Runnable()
	{
		public void run()
		{
			invalidate();
			handler.postDelayed(this, 30);
		}
	};

	@Override
	protected void onDetachedFromWindow()
	{
		// Stops the loop so the Handler does not keep invalidating a view that is no longer
		// attached.
		handler.removeCallbacks(frameTask);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		if (!active)
			return;

		// Draw star light background
		EffectParticle particle;
		int count;
		int i;
		int cx;
		int cy;

		count = lightStars.size();
		for (i = 0; i < count; i++)
		{
			particle = lightStars.get(i);
			cx = particle.x + lightHalfWidth;
			cy = particle.y + lightHalfHeight;
			matrix.reset();
			matrix.setTranslate(particle.x, particle.y);
			matrix.postRotate(particle.angle, cx, cy);
			matrix.postScale(particle.scale, particle.scale, cx, cy);
			paint.setAlpha(particle.alpha);
			canvas.drawBitmap(lightBgBitmap, matrix, paint);
		}

		// Update light star animation state
		for (i = 0; i < count; i++)
		{
			particle = lightStars.get(i);
			// Alpha falls by 13 per frame: from 255 a light shows for 20 frames while turning 10
			// degrees and growing 8% each frame, then restarts at a new random spot.
			particle.alpha -= 13;
			if (particle.alpha > 0)
			{
				particle.angle += 10;
				particle.scale *= 1.08f;
			}
			else
			{
				particle.alpha = 255;
				particle.scale = 1.0f;
				particle.x = getBgAnimX();
				particle.y = getBgAnimY();
			}
		}

		// Draw gift particles
		if (giftsEnabled)
		{
			count = giftParticles.size();
			for (i = 0; i < count; i++)
			{
				particle = giftParticles.get(i);
				cx = particle.x + particle.width / 2;
				cy = particle.y + particle.height / 2;
				matrix.reset();
				matrix.setTranslate(particle.x, particle.y);
				matrix.postRotate(particle.angle, cx, cy);
				matrix.postScale(particle.scale, particle.scale, cx, cy);
				paint.setAlpha(particle.alpha);
				canvas.drawBitmap(giftBitmaps[particle.index], matrix, paint);
			}

			// Animate falling gifts
			for (i = 0; i < 10; i++)
			{
				particle = giftParticles.get(i);
				if (particle.y < viewHeight)
				{
					particle.angle += 3;
					particle.y += particle.velocity;
					particle.velocity += particle.acceleration;
				}
				else
				{
					particle.index = GameStorage.random.nextInt(4);
					particle.width = giftBitmaps[particle.index].getWidth();
					particle.height = giftBitmaps[particle.index].getHeight();
					particle.velocity = getVelocity();
					particle.acceleration = getAcceleration();
					particle.x = getBgAnimX();
					// Starting at minus its height places the gift just above the top edge, fully
					// hidden.
					particle.y = -particle.height;
				}
			}
		}

		// Draw sparkle stars
		count = sparkles.size();
		for (i = 0; i < count; i++)
		{
			particle = sparkles.get(i);
			cx = particle.x + starHalfWidth;
			cy = particle.y + starHalfHeight;
			matrix.reset();
			matrix.setTranslate(particle.x, particle.y);
			matrix.postRotate(particle.angle, cx, cy);
			matrix.postScale(particle.scale, particle.scale, cx, cy);
			paint.setAlpha(particle.alpha);
			canvas.drawBitmap(scratchStarBitmap, matrix, paint);
		}

		// Update sparkle animation state and remove expired particles
		int starIndex = 0;
		// starIndex advances only for surviving particles, so removing at starIndex does not skip
		// the next one, and count was taken before removals.
		for (i = 0; i < count; i++)
		{
			particle = sparkles.get(starIndex);
			// From 255, a sparkle loses 20 alpha per frame and lasts 13 frames while shrinking 15%
			// each frame.
			particle.alpha -= 20;
			if (particle.alpha > 0)
			{
				particle.angle += 10;
				particle.scale *= 0.85f;
				starIndex++;
			}
			else
			{
				sparkles.remove(starIndex);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();

		bgCellWidth = viewWidth / 3;
		bgCellHeight = viewHeight / 3;

		// Initialize light star particles
		if (!initialized)
		{
			initialized = true;
			// Starting alphas step down by 25, so the nine lights reach zero and restart on
			// different frames.
			lightStars.add(new EffectParticle(getBgAnimX(), getBgAnimY(), 0, 250, 1.0f));
			lightStars.add(new EffectParticle(getBgAnimX(), getBgAnimY(), 0, 225, 1.0f));
			lightStars.add(new EffectParticle(getBgAnimX(), getBgAnimY(), 0, 200, 1.0f));
			lightStars.add(new EffectParticle(getBgAnimX(), getBgAnimY(), 0, 175, 1.0f));
			lightStars.add(new EffectParticle(getBgAnimX(), getBgAnimY(), 0, 150, 1.0f));
			lightStars.add(new EffectParticle(getBgAnimX(), getBgAnimY(), 0, 125, 1.0f));
			lightStars.add(new EffectParticle(getBgAnimX(), getBgAnimY(), 0, 100, 1.0f));
			lightStars.add(new EffectParticle(getBgAnimX(), getBgAnimY(), 0, 75, 1.0f));
			lightStars.add(new EffectParticle(getBgAnimX(), getBgAnimY(), 0, 50, 1.0f));
		}
	}

	public float getAcceleration()
	{
		// Gives 1.0 to 1.6 in steps of 0.1, then multiplies by density / 3, so with density 3 the
		// value is unchanged.
		float value = 1.0f + (GameStorage.random.nextInt(7) / 10.0f);
		return value / (3.0f / density);
	}

	public float getVelocity()
	{
		// Base speed is 10 to 14, scaled by density / 3 in the same way as the acceleration.
		float value = 10 + GameStorage.random.nextInt(5);
		return value / (3.0f / density);
	}
}
