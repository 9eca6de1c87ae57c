/*
 * Runs a twelve-cell spinning board: a highlight steps around the cells on a Handler and shows the
 * lit cell's image and text in a centre panel. A per-step delay table speeds the highlight up at
 * the start and slows it down at the end. setGameItems fills the cells and stores the value that
 * the start button later passes to startGame as the step count. startGame builds the delay array
 * and posts stepRunnable, which re-posts itself until the steps run out, then bounces the landing
 * cell, shows the leave button and reports the index through LittleMaryCallback. currentIndex
 * carries the landing cell into the next spin, so each spin starts where the last one stopped.
 */
package app.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torletro.scratchfun_chinese_new_year.R;
import com.torletro.scratchfun_chinese_new_year.widget.LittleMaryGameItemView;

import app.common.Analytics;

public class LittleMaryGameView extends RelativeLayout {

	private Context context = null;
	
	/**
	 * The twelve cells in ring order: highlight index 0 maps to item1 and 11 to item12. Each step
	 * deselects the cell one position behind, so this order must match the order the highlight
	 * travels.
	 */
	private LittleMaryGameItemView item1;
	private LittleMaryGameItemView item2;
	private LittleMaryGameItemView item3;
	private LittleMaryGameItemView item4;
	private LittleMaryGameItemView item5;
	private LittleMaryGameItemView item6;
	private LittleMaryGameItemView item7;
	private LittleMaryGameItemView item8;
	private LittleMaryGameItemView item9;
	private LittleMaryGameItemView item10;
	private LittleMaryGameItemView item11;
	private LittleMaryGameItemView item12;
	/**
	 * Centre panel that echoes the highlighted cell's image and text; setGameItems picks its
	 * background from the newYear flag.
	 */
	private RelativeLayout focusBgLayout;
	private ImageView focusImage;
	private TextView focusNumber;
	private Button startButton;
	private Button leaveButton;
	
	/**
	 * Steps already taken in the current spin; it indexes delays and is reset to 0 when a spin
	 * ends.
	 */
	private int stepIndex;
	/**
	 * Cell the last spin landed on. The next spin's first step lights this same cell again,
	 * because step 0 adds nothing to it.
	 */
	private int currentIndex = 0;
	/**
	 * Value stored by setGameItems and handed to startGame as the step count when the start button
	 * is pressed.
	 */
	private int resultIndex;
	/**
	 * Currently lit cell, kept in 0..11 by the modulo; it is the value reported to onFinished and
	 * onLeave.
	 */
	private int highlightIndex = 0;
	/**
	 * Number of steps in the running spin, never below 25.
	 */
	private int totalSteps;
	/**
	 * Per-step waits in milliseconds, sized to totalSteps; delays[i] is the pause after step i is
	 * shown.
	 */
	private int[] delays;
	/**
	 * Shrink-then-restore pulse played on the landing cell.
	 */
	private AnimationSet bounceAnimation;
	private Handler handler;
	
	//滚动速度控制
	private static int[] frameDelays = new int[]{200, 170, 140, 120, 100, 80, 60, 40, 20, 40, 60, 80, 100, 120, 140, 170, 200, 250, 300, 320, 350, 360, 400, 500, 1000};
	
	/**
	 * Receiver for start approval, finish and leave events.
	 */
	private LittleMaryCallback callBack;
	private boolean replayable;
	private boolean newYear;
	
	/**
	 * start() decides whether a spin may begin, onFinished receives the landing cell, and onLeave
	 * receives the lit cell when the leave button is pressed.
	 */
	public interface LittleMaryCallback{
		public void onFinished(int index);
		public void onLeave(int index);
		public boolean start();
	}
	
	public LittleMaryGameView(Context context) {
		super(context);
		this.context = context;
		// A Handler created with no arguments binds to the creating thread's looper, so every step
		// tick runs on that thread.
		handler = new Handler();
		initViews(this.context);
	}
	
	private void initViews(final Context context) {
		View.inflate(context, R.layout.little_mary_game_view, this);
		item1 = (LittleMaryGameItemView) findViewById(R.id.id_mary_item_1);
		item2 = (LittleMaryGameItemView) findViewById(R.id.id_mary_item_2);
		item3 = (LittleMaryGameItemView) findViewById(R.id.id_mary_item_3);
		item4 = (LittleMaryGameItemView) findViewById(R.id.id_mary_item_4);
		item5 = (LittleMaryGameItemView) findViewById(R.id.id_mary_item_5);
		item6 = (LittleMaryGameItemView) findViewById(R.id.id_mary_item_6);
		item7 = (LittleMaryGameItemView) findViewById(R.id.id_mary_item_7);
		item8 = (LittleMaryGameItemView) findViewById(R.id.id_mary_item_8);
		item9 = (LittleMaryGameItemView) findViewById(R.id.id_mary_item_9);
		item10 = (LittleMaryGameItemView) findViewById(R.id.id_mary_item_10);
		item11 = (LittleMaryGameItemView) findViewById(R.id.id_mary_item_11);
		item12 = (LittleMaryGameItemView) findViewById(R.id.id_mary_item_12);
		
		focusBgLayout = (RelativeLayout) findViewById(R.id.id_mary_focus_item_bg);
		focusImage = (ImageView) findViewById(R.id.id_mary_focus_item);
		focusNumber = (TextView) findViewById(R.id.id_mary_focus_item_number);
		
		startButton = (Button) findViewById(R.id.id_mary_start_btn);
		startButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The spin begins only when the callback approves it; hiding the button then keeps
				// it from being pressed again mid-spin.
				if (callBack.start()){
					startButton.setVisibility(View.INVISIBLE);
					startGame(resultIndex);
				}
			}
		});
		
		leaveButton = (Button) findViewById(R.id.id_mary_leave_btn);
		leaveButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (callBack!=null){
					// After a spin this is the landing cell; before any spin it is 0.
					callBack.onLeave(highlightIndex);
				}
				
			}
		});
		// Hidden until the first spin finishes; stepRunnable makes it visible.
		leaveButton.setVisibility(View.INVISIBLE);
		
		// Shrinks the cell to 90% over the first 200 ms, then grows it back over the next 200 ms.
		// Both scales pivot on the cell centre.
		bounceAnimation = new AnimationSet(false);
		bounceAnimation.setInterpolator(new OvershootInterpolator());
		Animation scaleAnimation1 = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
		scaleAnimation1.setDuration(200);
		scaleAnimation1.setFillEnabled(true);
		Animation scaleAnimation2 = new ScaleAnimation(0.9f, 1f, 0.9f, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
		scaleAnimation2.setDuration(200);
		scaleAnimation2.setStartOffset(200);
		scaleAnimation2.setFillEnabled(true);
		// Without fill-before turned off, the delayed grow-back would apply its 0.9 start scale
		// during the first 200 ms on top of the shrink.
		scaleAnimation2.setFillBefore(false);
		bounceAnimation.addAnimation(scaleAnimation2);
		bounceAnimation.addAnimation(scaleAnimation1);
	}
	
	/**
	 * Cells are filled only from a non-null array of exactly 12 entries; otherwise they keep their
	 * old content, though the centre background and resultIndex are still updated.
	 */
	public void setGameItems(OfferData[] offers, int resultIndex, boolean newYear) {
		this.newYear = newYear;
		if (newYear) {
			focusBgLayout.setBackgroundResource(R.drawable.little_mary_center_new_year);
		} else {
			focusBgLayout.setBackgroundResource(R.drawable.little_mary_center);
		}
		this.resultIndex = resultIndex;
		if (offers!=null && offers.length==12){
			this.item1.setGameItemObjectImageResource(offers[0].type);
			this.item1.setGameItemObjectText(offers[0].sku);
			this.item1.setIsHighLight(offers[0].enabled);
			
			this.item2.setGameItemObjectImageResource(offers[1].type);
			this.item2.setGameItemObjectText(offers[1].sku);
			this.item2.setIsHighLight(offers[1].enabled);
			
			this.item3.setGameItemObjectImageResource(offers[2].type);
			this.item3.setGameItemObjectText(offers[2].sku);
			this.item3.setIsHighLight(offers[2].enabled);
			
			this.item4.setGameItemObjectImageResource(offers[3].type);
			this.item4.setGameItemObjectText(offers[3].sku);
			this.item4.setIsHighLight(offers[3].enabled);
			
			this.item5.setGameItemObjectImageResource(offers[4].type);
			this.item5.setGameItemObjectText(offers[4].sku);
			this.item5.setIsHighLight(offers[4].enabled);
			
			this.item6.setGameItemObjectImageResource(offers[5].type);
			this.item6.setGameItemObjectText(offers[5].sku);
			this.item6.setIsHighLight(offers[5].enabled);

			this.item7.setGameItemObjectImageResource(offers[6].type);
			this.item7.setGameItemObjectText(offers[6].sku);
			this.item7.setIsHighLight(offers[6].enabled);

			this.item8.setGameItemObjectImageResource(offers[7].type);
			this.item8.setGameItemObjectText(offers[7].sku);
			this.item8.setIsHighLight(offers[7].enabled);

			this.item9.setGameItemObjectImageResource(offers[8].type);
			this.item9.setGameItemObjectText(offers[8].sku);
			this.item9.setIsHighLight(offers[8].enabled);

			this.item10.setGameItemObjectImageResource(offers[9].type);
			this.item10.setGameItemObjectText(offers[9].sku);
			this.item10.setIsHighLight(offers[9].enabled);

			this.item11.setGameItemObjectImageResource(offers[10].type);
			this.item11.setGameItemObjectText(offers[10].sku);
			this.item11.setIsHighLight(offers[10].enabled);

			this.item12.setGameItemObjectImageResource(offers[11].type);
			this.item12.setGameItemObjectText(offers[11].sku);
			this.item12.setIsHighLight(offers[11].enabled);
		}
	}
	
	
	/**
	 * steps is the number of highlight moves, and the spin lands on (currentIndex + steps - 1) %
	 * 12. For example, from cell 0 with steps 30 it lands on cell 5, which is item6.
	 */
	public void startGame(int steps) {
		//最小时间25个步长
		if (steps<25)
			steps = 25;
		this.totalSteps = steps;
		
		//组装总的滚动速度
		this.delays = new int[this.totalSteps];
		int len = LittleMaryGameView.frameDelays.length;
		int index = 0;
		// Copies the 24 entries that are not 20 and expands the single 20 ms entry, so the array
		// is filled exactly. For 30 steps that gives 8 speed-up delays, six waits of 20 ms, then
		// 16 slow-down delays ending at 1000 ms.
		for (int i=0; i<len; i++)
		{
			if (LittleMaryGameView.frameDelays[i]!=20)
			{
				this.delays[index] = LittleMaryGameView.frameDelays[i];
				index++;
			}
			else
			{
				// totalSteps - 25 + 1; the earlier floor of 25 keeps this at least 1, so the 20 ms
				// phase never vanishes and index never overruns.
				int toFill = this.totalSteps - LittleMaryGameView.frameDelays.length +1;
				for (int j=0; j<toFill; j++)
				{
					this.delays[index] = 20;
					index++;
				}
			}
		}
		// Cancelling any pending tick first stops a second start from running two step chains over
		// the same counters.
		handler.removeCallbacks(this.stepRunnable);
		handler.post(this.stepRunnable);
	}
	
	/**
	 * Each run shows one step and re-posts itself; the run that comes after the last step ends the
	 * spin instead.
	 */
	Runnable stepRunnable = new Runnable(){
		
		@Override
		public void run() {
			invalidate();
			if (stepIndex < totalSteps)
			{
				
				Analytics.playSound(Analytics.SOUND_BUTTON);
				// Advances the lit cell by one per tick and wraps after 11.
				highlightIndex = (currentIndex+stepIndex)%12;
				switch (highlightIndex){
					case 0:
						focusImage.setImageResource(item1.getGameItemObjectImageResource());
						focusNumber.setText(item1.getGameItemObjectText());
						item1.select();
						// Case 0 clears item12 because the ring wraps.
						item12.deselect();
						break;
					case 1:
						focusImage.setImageResource(item2.getGameItemObjectImageResource());
						focusNumber.setText(item2.getGameItemObjectText());
						item2.select();
						item1.deselect();
						break;
					case 2:
						focusImage.setImageResource(item3.getGameItemObjectImageResource());
						focusNumber.setText(item3.getGameItemObjectText());
						item3.select();
						item2.deselect();
						break;
					case 3:
						focusImage.setImageResource(item4.getGameItemObjectImageResource());
						focusNumber.setText(item4.getGameItemObjectText());
						item4.select();
						item3.deselect();
						break;
					case 4:
						focusImage.setImageResource(item5.getGameItemObjectImageResource());
						focusNumber.setText(item5.getGameItemObjectText());
						item5.select();
						item4.deselect();
						break;
					case 5:
						focusImage.setImageResource(item6.getGameItemObjectImageResource());
						focusNumber.setText(item6.getGameItemObjectText());
						item6.select();
						item5.deselect();
						break;
					case 6:
						focusImage.setImageResource(item7.getGameItemObjectImageResource());
						focusNumber.setText(item7.getGameItemObjectText());
						item7.select();
						item6.deselect();
						break;
					case 7:
						focusImage.setImageResource(item8.getGameItemObjectImageResource());
						focusNumber.setText(item8.getGameItemObjectText());
						item8.select();
						item7.deselect();
						break;
					case 8:
						focusImage.setImageResource(item9.getGameItemObjectImageResource());
						focusNumber.setText(item9.getGameItemObjectText());
						item9.select();
						item8.deselect();
						break;
					case 9:
						focusImage.setImageResource(item10.getGameItemObjectImageResource());
						focusNumber.setText(item10.getGameItemObjectText());
						item10.select();
						item9.deselect();
						break;
					case 10:
						focusImage.setImageResource(item11.getGameItemObjectImageResource());
						focusNumber.setText(item11.getGameItemObjectText());
						item11.select();
						item10.deselect();
						break;
					case 11:
						focusImage.setImageResource(item12.getGameItemObjectImageResource());
						focusNumber.setText(item12.getGameItemObjectText());
						item12.select();
						item11.deselect();
						break;
				}
				// The next tick is scheduled before the increment, so delays[stepIndex] is the
				// wait after this step. After the last step the wait is delays[totalSteps-1], 1000
				// ms, before the finish branch runs.
				handler.postDelayed(this, delays[stepIndex]);
				stepIndex ++;
			}
			else
			{
				// At this point highlightIndex still holds the cell lit on the final step.
				Analytics.playSound(Analytics.SOUND_CLAIM);
				switch (highlightIndex){
					case 0:
						item1.startAnimation(bounceAnimation);
						break;
					case 1:
						item2.startAnimation(bounceAnimation);
						break;
					case 2:
						item3.startAnimation(bounceAnimation);
						break;
					case 3:
						item4.startAnimation(bounceAnimation);
						break;
					case 4:
						item5.startAnimation(bounceAnimation);
						break;
					case 5:
						item6.startAnimation(bounceAnimation);
						break;
					case 6:
						item7.startAnimation(bounceAnimation);
						break;
					case 7:
						item8.startAnimation(bounceAnimation);
						break;
					case 8:
						item9.startAnimation(bounceAnimation);
						break;
					case 9:
						item10.startAnimation(bounceAnimation);
						break;
					case 10:
						item11.startAnimation(bounceAnimation);
						break;
					case 11:
						item12.startAnimation(bounceAnimation);
						break;
				}
				// Saves the landing cell and resets the counter, so the next startGame continues
				// from this cell.
				currentIndex = highlightIndex;
				stepIndex = 0;
				leaveButton.setVisibility(View.VISIBLE);
				if (callBack!=null){
					callBack.onFinished(highlightIndex);
				}
			}
		}

	};
	
	public boolean getReplayable(){
		return this.replayable;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Removes any pending tick so the runnable stops re-posting and updating cells once the
		// view leaves the window.
		handler.removeCallbacks(this.stepRunnable);
		super.onDetachedFromWindow();
	}
	
	public void setCallBack(LittleMaryCallback callBack){
		this.callBack = callBack;
	}
	
	public void setReplayable(boolean replayable){
		this.replayable = replayable;
	}
}
